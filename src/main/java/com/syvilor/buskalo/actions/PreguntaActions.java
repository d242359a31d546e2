/*
 * Picks a site's questions by position after sorting them by their orden value. Both
 * getPreguntaSel and getPreguntaOrden sort the site's own list in place before reading it, so
 * callers see it reordered afterwards.
 */
package com.syvilor.buskalo.actions;

import android.content.Context;

import com.syvilor.buskalo.models.Pregunta;
import com.syvilor.buskalo.models.Sitio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PreguntaActions {

	Context context;
	
	public PreguntaActions(Context context)
	{
		this.context=context;
	}

	/**
	 * numero is a zero-based position in the sorted list. A position at or past the end returns
	 * null; callers must pass numero >= 0.
	 */
	public Pregunta getPreguntaSel(Sitio sitio, int numero) {
		


		ordenarPreguntas(sitio.getPreguntas());
		
		if (numero>=sitio.getPreguntas().size())
		{
			return null;
		}
		
		return sitio.getPreguntas().get(numero);

	}
	
	
	/**
	 * Returns the index of the first unanswered question in sorted order. For example, orden
	 * [3,1,2] with realizada [0,1,1] sorts to realizada [1,1,0] and returns 2. It also returns 0
	 * when every question is answered or the list is empty.
	 */
	public int getPreguntaOrden(Sitio sitio) {


		ordenarPreguntas(sitio.getPreguntas());
		
		for (int u=0; u<sitio.getPreguntas().size(); u++)
		{
			if (sitio.getPreguntas().get(u).getRealizada()==0)
			{
				return u;
			}
		}
		
		return 0;


	}
	
	
	public void ordenarPreguntas(ArrayList<Pregunta> lpreguntas)
	{
		Collections.sort(lpreguntas, new PreguntasComparator());
		
	}
	
	
	/**
	 * Sorts by ascending orden. Collections.sort is stable, so questions with equal orden keep
	 * their relative order.
	 */
	public static class PreguntasComparator implements Comparator<Pregunta> {

	    public int compare(Pregunta p1, Pregunta p2) {
	        
	    	
	    	int miorden=p1.getOrden();
			int suorden=p2.getOrden();
			
			return miorden-suorden;
	    	
	    }
	}
	
}
