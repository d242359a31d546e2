/*
 * Shows Competicion items in a list, one row per item, filling six text fields from the item at
 * that position. A new row layout is inflated on every getView call.
 */
package com.syvilor.buskalo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syvilor.buskalo.R;
import com.syvilor.buskalo.models.Competicion;

import java.util.ArrayList;

public class CompeticionesListAdapter extends ArrayAdapter<Competicion> {
	private final Context context;
    private final ArrayList<Competicion> values;


    public CompeticionesListAdapter(Context context, ArrayList<Competicion> values) {
        // The -1 layout id handed to the base class is never used for rows, since getView supplies
        // its own layout.
        super(context, -1, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	
    	LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = vi.inflate(R.layout.itemlistcompeticion, null);
		
	    final int pos = position;
		
	    TextView txnombre = (TextView) rowView.findViewById(R.id.txnombre);		
		txnombre.setText(values.get(pos).getNombre());
		
		TextView txpuntos = (TextView) rowView.findViewById(R.id.txpuntos);			
		// String.valueOf turns getPuntos() into text, so 12 shows as "12". Passing the number
		// straight to setText would make TextView treat it as a string resource id.
		txpuntos.setText(String.valueOf(values.get(pos).getPuntos()));
		
		TextView txtiempo = (TextView) rowView.findViewById(R.id.txtiempo);			
		txtiempo.setText(values.get(pos).getTiempo_grupal());
		
		TextView txfecha = (TextView) rowView.findViewById(R.id.txfecha);			
		txfecha.setText(values.get(pos).getFecha_acaba());
		
		TextView txhora = (TextView) rowView.findViewById(R.id.txhora);			
		txhora.setText(values.get(pos).getHora_registro());
		
		TextView txpruebas = (TextView) rowView.findViewById(R.id.txpruebas);			
		// getPruebas_realizadas() is converted the same way before setText, for the same reason.
		txpruebas.setText(String.valueOf(values.get(pos).getPruebas_realizadas()));
		
		
		return rowView;
    }
    
}
