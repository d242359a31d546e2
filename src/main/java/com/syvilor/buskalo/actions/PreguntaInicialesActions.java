/*
 * Returns an opening question by position from the given list. The list is sorted in place by
 * ascending orden before the lookup, which leaves it reordered for the caller.
 */
package com.syvilor.buskalo.actions;

import android.content.Context;

import com.syvilor.buskalo.models.Pregunta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PreguntaInicialesActions {

	Context context;
	
	public PreguntaInicialesActions(Context context)
	{
		this.context=context;
	}

	/**
	 * numero counts from zero in the sorted list. A value at or beyond the size returns null; it
	 * must be non-negative.
	 */
	public Pregunta getPreguntaSel(ArrayList<Pregunta> preguntas, int numero) {
		


		ordenarPreguntas(preguntas);
		
		if (numero>=preguntas.size())
		{
			return null;
		}
		
		return preguntas.get(numero);

	}
	
	
	
	
	
	
	
	public void ordenarPreguntas(ArrayList<Pregunta> lpreguntas)
	{
		Collections.sort(lpreguntas, new PreguntasComparator());
		
	}
	
	
	/**
	 * Sorts by ascending orden. Ties stay in their current order since Collections.sort is stable.
	 */
	public static class PreguntasComparator implements Comparator<Pregunta> {

	    public int compare(Pregunta p1, Pregunta p2) {
	        
	    	
	    	int miorden=p1.getOrden();
			int suorden=p2.getOrden();
			
			return miorden-suorden;
	    	
	    }
	}
	
}
