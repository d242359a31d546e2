/*
 * Registers a game code with the server and then routes the user by the selected game's state.
 * altaCodigo runs ApiServer.checkCodigo in a background task; on success the task reloads the
 * selected game and calls cargarJuego. cargarJuego stores the game as the selection through
 * JuegoActions, then either opens the game screens or deletes an expired game and shows the
 * registration form again. Every path casts context to IntroActivity, so this class must be built
 * with that activity.
 */
package com.syvilor.buskalo.actions;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.syvilor.buskalo.activities.IntroActivity;
import com.syvilor.buskalo.activities.MainActivity;
import com.syvilor.buskalo.activities.PreguntaInicialesActivity;
import com.syvilor.buskalo.activities.WebViewActivity;
import com.syvilor.buskalo.api.ApiServer;
import com.syvilor.buskalo.db.DBJuegos;
import com.syvilor.buskalo.models.Juego;
import com.syvilor.buskalo.utils.Globals;

import java.util.Date;

public class IntroActions {

	Context context;
	
	public IntroActions(Context context)
	{
		this.context=context;
	}
	
	
	/**
	 * Returns at once; the outcome arrives later in TaskAltaCodigo.onPostExecute as a toast or a
	 * call to cargarJuego.
	 */
	public void altaCodigo(String codigo, String nombre, String email, String telefono, Juego juego)
	{
		
		new TaskAltaCodigo(codigo, nombre, email, telefono, juego).execute();
		
	}
	
	
	public void cargarJuego(Juego juego)
	{
		JuegoActions juegoactions=new JuegoActions(context);
		// Saving the selection first lets the screens started below read this game through
		// getJuegoSel. juego must be non-null: setJuegoSel skips null, but the next line would
		// then throw.
		juegoactions.setJuegoSel(juego);
		
		if (juego.getCodigo()!=null && !juego.getCodigo().equalsIgnoreCase(""))
		{
			
			Date hoy=new Date();
			
			// A null validity counts as expired. Date.after is strict, so a validity equal to the
			// current instant is still valid; one a second in the past is not.
			if (juego.getValidez()!=null && !hoy.after(juego.getValidez()))
			{
		
				IntroActivity activity=(IntroActivity)context;
				activity.ocultarAlta();
				
				// An iniciado value of 1 means the opening questions were already answered, so the
				// main screen opens directly.
				if (juego.getIniciado()==1)
				{
					Intent intent=new Intent(context,MainActivity.class);
					context.startActivity(intent);
				}
				else{
					Intent intent=new Intent(context,PreguntaInicialesActivity.class);
					context.startActivity(intent);
					
					
					// Spaces are removed before the empty check, so a value of "   " counts as no
					// video. This activity is started after the questions screen, so it opens
					// above it.
					if (juego.getVideo()!=null && !juego.getVideo().replace(" ", "").equals(""))
					{
						Intent intent2=new Intent(context,WebViewActivity.class);
						intent2.putExtra("url", juego.getVideo());
						context.startActivity(intent2);
					}
					
				}
				
			}
			else
			{
				// expired code: remove the stored game
								
				DBJuegos db=new DBJuegos(context);
				db.eliminar(juego);
				
				IntroActivity activity=(IntroActivity)context;
				activity.verAlta();
				
			}
			
			
		}
		else
		{
			IntroActivity activity=(IntroActivity)context;
			activity.verAlta();
		
		}
		
	}
	
	
	/**
	 * The form values are captured in the constructor; doInBackground ignores its varargs and the
	 * returned "ok" string carries no information.
	 */
	private class TaskAltaCodigo extends AsyncTask< String, Void, String> {
	    	
	    	ProgressDialog d;
	    	private Exception exception;
	    	
	    	String codigo;
	    	String nombre;
	    	String email;
	    	String telefono;
	    	Juego juego;
	    	boolean res;
	    	

	    	
	    	public TaskAltaCodigo(String codigo, String nombre, String email, String telefono, Juego juego) {
	    		this.codigo=codigo;
	    		this.nombre=nombre;
	    		this.email=email;
	    		this.telefono=telefono;
	    		this.juego=juego;
	    	}
	    	
	    	
	    	

	        protected void onPreExecute() {
	        	
	        } 
	    	
	        protected String doInBackground(String... urls) {
	            
	        	// res is written on the background thread and read only in onPostExecute, which
	        	// AsyncTask runs after doInBackground finishes.
	        	res=ApiServer.checkCodigo(context, codigo, nombre, email, telefono, juego);
	            
	            return "ok";
	        }

	        protected void onPostExecute(final String jsontext) {
	    			

	        	if (!res)
	        	{
	        		IntroActivity activity=(IntroActivity)context;
	        		// onPostExecute already runs on the UI thread, so this Runnable runs
	        		// immediately. The toast shows whatever text Globals.error holds at this
	        		// moment.
	        		activity.runOnUiThread(new Runnable() {
						
			        	@Override
						public void run() {
			        		Toast.makeText(context, Globals.error , Toast.LENGTH_LONG).show();
							
						}
					});
	        		
	        	}
	        	else
	        	{
	        		JuegoActions juegoactions=new JuegoActions(context);
	        		// Clearing the cache makes getJuegoSel reread the game from DBJuegos by the id
	        		// in the "juegosel" preference. The stored record, not the object passed to
	        		// altaCodigo, then decides the navigation.
	        		Globals.juegosel=null;
	        		juego=juegoactions.getJuegoSel();

	        		cargarJuego(juego);
	        	}
	        	
	    	
	        }
	        
	     }
	 
	
	
	
}
