/*
 * Lists Pista items as rows with their text, their points and a button whose look and action
 * follow the unlocked state. An unlocked hint opens PistaActivity. A locked one hands control to
 * the hosting PistasPreguntaActivity through mostrarPista, so the adapter's context has to be that
 * activity. Either way the chosen hint is passed through the static Globals.pistasel, not through
 * the Intent.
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
import com.syvilor.buskalo.activities.PistasPreguntaActivity;
import com.syvilor.buskalo.models.Pista;
import com.syvilor.buskalo.utils.Globals;

import java.util.ArrayList;

public class PistasListAdapter extends ArrayAdapter<Pista> {
	private final Context context;
    private final ArrayList<Pista> values;
    

    public PistasListAdapter(Context context, ArrayList<Pista> values) {
        super(context, -1, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	
    	LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = vi.inflate(R.layout.itemlistpista, null);
		
	    final int pos = position;
	       
	    Pista pista = values.get(pos);
		
	    TextView txdefinicion = (TextView) rowView.findViewById(R.id.txdefinicion);		
		txdefinicion.setText(values.get(pos).getPista());
		
		TextView txpuntos = (TextView) rowView.findViewById(R.id.txpuntos);		
		// The points are joined to text, so 5 shows as "5 puntos".
		txpuntos.setText(values.get(pos).getPuntos() + " puntos");
		
		Button btdesbloquear = (Button) rowView.findViewById(R.id.btdesbloquear);
	     			
		// Only a getDesbloqueada() of exactly 1 counts as unlocked. Any other value gets the
		// orange "Desbloquear" button.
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
				// Globals.pistasel is set in both branches before acting, since the Intent carries
				// no extras and mostrarPista takes no argument. A ClassCastException follows if
				// the context is not a PistasPreguntaActivity.
				if (values.get(pos).getDesbloqueada() == 1) {
					Globals.pistasel = values.get(pos);
					Intent i = new Intent(context, PistaActivity.class);
					context.startActivity(i);
				} else {
					Globals.pistasel = values.get(pos);
					PistasPreguntaActivity ppa = (PistasPreguntaActivity) context;
					ppa.mostrarPista();
				}
			}
		});
		
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {				
				// Tapping the row does what the green button does but ignores locked hints, so
				// unlocking can only start from the button.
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
