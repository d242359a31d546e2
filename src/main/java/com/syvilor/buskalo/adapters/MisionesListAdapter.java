/*
 * Shows one row per Sitio with its name. Done rows are tinted green with no button; the others get
 * a button that loads that mission. Loading goes through JuegoActions and then closes the hosting
 * MisionesActivity, so the adapter must be built with that activity as its context.
 */
package com.syvilor.buskalo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvilor.buskalo.R;
import com.syvilor.buskalo.actions.JuegoActions;
import com.syvilor.buskalo.activities.MisionesActivity;
import com.syvilor.buskalo.models.Sitio;

import java.util.ArrayList;

public class MisionesListAdapter extends ArrayAdapter<Sitio> {
	private final Context context;
    private final ArrayList<Sitio> values;


    public MisionesListAdapter(Context context, ArrayList<Sitio> values) {
        // The -1 layout id passed up is not used for rows; getView inflates itemlistmisiones
        // itself.
        super(context, -1, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	
    	LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = vi.inflate(R.layout.itemlistmisiones, null);
		
	    final int pos = position;
	    
	    Sitio sitio = values.get(pos);
		
	    TextView txpregunta = (TextView) rowView.findViewById(R.id.txpregunta);		
		txpregunta.setText(values.get(pos).getNombre());
		
		FrameLayout viewboton = (FrameLayout) rowView.findViewById(R.id.viewboton);		
		// Only a getRealizado() of 1 marks the row done. Every other value keeps the button frame
		// visible on a transparent background.
		if (sitio.getRealizado() == 1) {
			viewboton.setVisibility(View.GONE);
			rowView.setBackground(context.getResources().getDrawable(R.color.verdetrans));
		} else {
			viewboton.setVisibility(View.VISIBLE);
			rowView.setBackground(context.getResources().getDrawable(R.color.trans));
		}
				
		Button btresponder = (Button) rowView.findViewById(R.id.btresponder);
		
		btresponder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {				
				// The state is read again at click time, and only 0 loads the mission. The cast to
				// MisionesActivity throws ClassCastException if the adapter's context is any other
				// kind.
				if (values.get(pos).getRealizado() == 0) {
					JuegoActions ja = new JuegoActions(context);
					ja.cargarMision(values.get(pos));
					MisionesActivity ma = (MisionesActivity) getContext();
					ma.finish();
				}
			}
		});
			
		return rowView;
    }

}
