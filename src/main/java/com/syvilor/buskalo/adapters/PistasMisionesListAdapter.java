/*
 * Lists Pista rows in the itemlistpista layout with text, points and a button. The button is a
 * green "Ver Pista" once unlocked and an orange "Desbloquear" otherwise. An unlocked hint opens
 * PistaActivity; a locked one calls mostrarPista on the hosting PistasPreguntaMisionActivity,
 * which must be the context passed in or the cast throws. The selected hint travels through the
 * static Globals.pistasel, overwritten on each click.
 */
package com.syvilor.buskalo.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.syvilor.buskalo.R;
import com.syvilor.buskalo.activities.PistaActivity;
import com.syvilor.buskalo.activities.PistasPreguntaMisionActivity;
import com.syvilor.buskalo.models.Pista;
import com.syvilor.buskalo.utils.Globals;

import java.util.ArrayList;

public class PistasMisionesListAdapter extends ArrayAdapter<Pista> {
	private final Context context;
    private final ArrayList<Pista> values;
    

    public PistasMisionesListAdapter(Context context, ArrayList<Pista> values) {
        super(context, -1, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	
    	LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = vi.inflate(R.layout.itemlistpista, null);
		
	    final int pos = position;
	       
	    // pista is read once here to choose the button's look, while the click handlers fetch
	    // values.get(pos) again when tapped.
	    Pista pista = values.get(pos);
		
	    TextView txdefinicion = (TextView) rowView.findViewById(R.id.txdefinicion);		
		txdefinicion.setText(values.get(pos).getPista());
		
		TextView txpuntos = (TextView) rowView.findViewById(R.id.txpuntos);		
		// String concatenation turns getPuntos() into text, e.g. 10 becomes "10 puntos".
		txpuntos.setText(values.get(pos).getPuntos() + " puntos");
		
		Button btdesbloquear = (Button) rowView.findViewById(R.id.btdesbloquear);
	     			
		if (pista.getDesbloqueada() == 1) {
			btdesbloquear.setBackground(context.getResources().getDrawable(R.drawable.botonverde));
			btdesbloquear.setText("Ver Pista");
		} else {
			btdesbloquear.setBackground(context.getResources().getDrawable(R.drawable.botonnaranja));
			btdesbloquear.setText("Desbloquear");
		}

		btdesbloquear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {				
				// The unlocked check is repeated at click time rather than reusing the label
				// chosen above. Both branches store the hint in Globals.pistasel first, because
				// neither the Intent nor mostrarPista receives it.
				if (values.get(pos).getDesbloqueada() == 1) {
					Globals.pistasel = values.get(pos);
					Intent i = new Intent(context, PistaActivity.class);
					context.startActivity(i);
				} else {
					Globals.pistasel = values.get(pos);
					PistasPreguntaMisionActivity ppa = (PistasPreguntaMisionActivity) context;
					ppa.mostrarPista();
				}
			}
		});
		
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {				
				// A row tap opens only unlocked hints; on a locked hint it does nothing, leaving
				// unlocking to the button.
				if (values.get(pos).getDesbloqueada() == 1) {
					Globals.pistasel = values.get(pos);
					Intent i = new Intent(context, PistaActivity.class);
					context.startActivity(i);
				} 
			}
		});
			
		return rowView;
    }
    
}
