/*
 * Lists Pregunta items as rows showing the question, an image button when the question type calls
 * for one, and a button to answer. Answering dispatches on getTipo_respuesta to the hosting
 * PreguntaPruebaActivity, so that activity must be the adapter's context.
 */
package com.syvilor.buskalo.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvilor.buskalo.R;
import com.syvilor.buskalo.activities.PreguntaPruebaActivity;
import com.syvilor.buskalo.activities.WebViewActivity;
import com.syvilor.buskalo.models.Pregunta;
import com.syvilor.buskalo.utils.Config;

import java.util.ArrayList;

public class PreguntasPruebaListAdapter extends ArrayAdapter<Pregunta> {
	private final Context context;
    private final ArrayList<Pregunta> values;
    

    public PreguntasPruebaListAdapter(Context context, ArrayList<Pregunta> values) {
        super(context, -1, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	
    	LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = vi.inflate(R.layout.itemlistpreguntaprueba, null);
		
	    final int pos = position;
	    
	    // pregunta is final so the click handlers below capture the item as it was at bind time.
	    final Pregunta pregunta = values.get(pos);
		
	    TextView txpregunta = (TextView) rowView.findViewById(R.id.txpregunta);		
		txpregunta.setText(values.get(pos).getPregunta());
		
		FrameLayout viewboton = (FrameLayout) rowView.findViewById(R.id.viewboton);		
		// A getRealizada() of 1 hides the viewboton frame and tints the row green. Any other value
		// keeps the frame shown on a transparent background.
		if (pregunta.getRealizada() == 1) {
			viewboton.setVisibility(View.GONE);
			rowView.setBackground(context.getResources().getDrawable(R.color.verdetrans));
		} else {
			viewboton.setVisibility(View.VISIBLE);
			rowView.setBackground(context.getResources().getDrawable(R.color.trans));
		}
		
		Button btimagen = (Button) rowView.findViewById(R.id.btimagen);
		// Only a getTipo_pregunta() of 1 shows the image button.
		if (pregunta.getTipo_pregunta() == 1) {
			btimagen.setVisibility(View.VISIBLE);
		} else {
			btimagen.setVisibility(View.GONE);
		}
		
		btimagen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(context, WebViewActivity.class);
				// The image path is joined to Config.urlmedia and sent under the "url" extra, e.g.
				// "p.jpg" gives urlmedia + "p.jpg".
				i.putExtra("url", Config.urlmedia + pregunta.getImagen());
				context.startActivity(i);
			}
		});
				
		Button btresponder = (Button) rowView.findViewById(R.id.btresponder);
		btresponder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {				
				// A getTipo_respuesta() of 0 calls mostrarManual and 1 calls mostrarOpciones; any
				// other value does nothing. The cast throws if the context is not a
				// PreguntaPruebaActivity.
				PreguntaPruebaActivity ppa = (PreguntaPruebaActivity) context;
				if (pregunta.getTipo_respuesta() == 0) ppa.mostrarManual(pregunta);
				else if (pregunta.getTipo_respuesta() == 1) ppa.mostrarOpciones(pregunta);
			}
		});
			
		return rowView;
    }

}
