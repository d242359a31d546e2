/*
 * Shows each PistaFinal as a row holding only its getPista() text, inflating a fresh layout on
 * every getView call and setting no click handling.
 */
package com.syvilor.buskalo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syvilor.buskalo.R;
import com.syvilor.buskalo.models.PistaFinal;

import java.util.ArrayList;

public class PistasFinalesListAdapter extends ArrayAdapter<PistaFinal> {
	private final Context context;
    private final ArrayList<PistaFinal> values;


    public PistasFinalesListAdapter(Context context, ArrayList<PistaFinal> values) {
        // The -1 layout id given to the base class is never inflated for rows, since getView
        // provides them.
        super(context, -1, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	
    	LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = vi.inflate(R.layout.itemlistpistafinal, null);
		
	    final int pos = position;
		
	    TextView txpista = (TextView) rowView.findViewById(R.id.txpista);		
		txpista.setText(values.get(pos).getPista());
		
		return rowView;
    }
}
