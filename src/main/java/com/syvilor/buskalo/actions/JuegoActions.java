/*
 * Operates on the currently selected game and sends its progress to the server. The selection
 * lives in two places: Globals.juegosel in memory and the "juegosel" int preference, which
 * survives restarts. The update and check methods read the selected game, build plain values from
 * it and pass them to AsyncTasks that call ApiServer off the UI thread. cargarSitio and
 * cargarMision record a selection through SitioActions before opening a detail screen. Each method
 * that calls getJuegoSel needs a game to be selected, because it dereferences the result without a
 * null check.
 */
package com.syvilor.buskalo.actions;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.syvilor.buskalo.activities.CompeticionesActivity;
import com.syvilor.buskalo.activities.DetalleMisionActivity;
import com.syvilor.buskalo.activities.DetalleSitioActivity;
import com.syvilor.buskalo.activities.MainActivity;
import com.syvilor.buskalo.api.ApiServer;
import com.syvilor.buskalo.db.DBJuegos;
import com.syvilor.buskalo.models.Juego;
import com.syvilor.buskalo.models.Sitio;
import com.syvilor.buskalo.utils.Globals;
import com.syvilor.buskalo.utils.Utils;

import java.text.SimpleDateFormat;

public class JuegoActions {

	
	Context context;
	
	public JuegoActions(Context context)
	{
		this.context=context;
	}

	/**
	 * The memory cache is checked first. Otherwise the saved id is loaded from the database; the
	 * default of -1 means nothing is selected and null is returned. For example, a stored id of 7
	 * calls db.leer(7) and caches that result. If the read gives null, the cache stays empty and
	 * the next call reads again.
	 */
	public Juego getJuegoSel() {
		
		Juego juego=null;
		
		if (Globals.juegosel!=null)
		{
			juego=Globals.juegosel;
		}
		else
		{
		
			SharedPreferences prefs=Utils.getPrefereces(context);
			int codjuego=prefs.getInt("juegosel", -1);
		
			if (codjuego>=0)
			{
				DBJuegos db=new DBJuegos(context);
				juego=db.leer(codjuego);
				Globals.juegosel=juego;
			}
		}
		return juego;
	}


	/**
	 * Null is ignored, so the previous selection stays. commit writes the preference synchronously
	 * before the memory cache is updated.
	 */
	public void setJuegoSel(Juego juego) {
		
		if (juego!=null)
		{
		
			SharedPreferences prefs=Utils.getPrefereces(context);
			SharedPreferences.Editor edit=prefs.edit();
			edit.putInt("juegosel", juego.getId());
			edit.commit();
			
			Globals.juegosel=juego;
			
		}

	}
	
	
	public void cargarSitio(Sitio sitio)
	{
		SitioActions sitioactions=new SitioActions(context);
		sitioactions.setSitioSel(sitio);
		
		Intent intent=new Intent(context,DetalleSitioActivity.class);
		// With NO_HISTORY the site screen is dropped from the back stack once the user leaves it.
		// cargarMision does not set this flag, so the mission screen stays in history.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		
		context.startActivity(intent);
		
	}

	public void cargarMision(Sitio sitio)
	{
		SitioActions sitioactions=new SitioActions(context);
		sitioactions.setMisionSel(sitio);
		
		Intent intent=new Intent(context,DetalleMisionActivity.class);
		

		
		context.startActivity(intent);
		
	}
	
	
	/**
	 * Collects the score fields from the selected game and sends them in the background. No result
	 * is reported back to the caller.
	 */
	public void updateScore()
	{
		
		
		Juego juego=getJuegoSel();

		SharedPreferences prefs=Utils.getPrefereces(context);
		
		// The player's name is stored under a preference key equal to the game code, and is sent
		// as the score's email. If that key is missing, an empty string is sent.
		String nombre=prefs.getString(juego.getCodigo(), "");
		
		int puntos=juego.getPuntos_conseguidos();
		
		String codigo=juego.getCodigo();
		
		String fecha="";
		
		SimpleDateFormat formater=new SimpleDateFormat("dd-MM-yyyy");
		
		// The date field depends on the counter type. Type 0 with a current date gives
		// day-month-year as "dd-MM-yyyy". Type 1 gives the counter as text, so 42 becomes "42".
		// Any other type, or type 0 without a date, sends "".
		if (juego.getTipo_contador()==0 && juego.getFecha_actual()!=null)
		{
			fecha=formater.format(juego.getFecha_actual());
		}
		else if (juego.getTipo_contador()==1)
		{
			fecha=String.valueOf(juego.getContador_actual());
		}
		
		
		// "puntosgrupo" is read as a string and sent as the time field; it is "" when unset.
		String tiempo=prefs.getString("puntosgrupo", "");
		
		
		
		int pruebas=0;
		
		// Counts only sites that are done and of type 0. For example, sites with (realizado, tipo)
		// of (1,0), (1,1) and (0,0) give pruebas = 1.
		for(Sitio sitio:juego.getSitios())
		{
			if (sitio.getRealizado()==1 && sitio.getTipo_sitio()==0)
			{
				pruebas++;
			}
		}

		
		// The constructor takes pruebas before id_juego, which is the reverse of the ApiServer
		// field order used in the task.
		new UpdateScoreTask(nombre, codigo, puntos, tiempo, fecha, pruebas, juego.getId()).execute();
		
	}

	
	public void updateSelfies()
	{
	
		Juego juego=getJuegoSel();

		SharedPreferences prefs=Utils.getPrefereces(context);
		
		String nombre=prefs.getString(juego.getCodigo(), "");
		

		// The second getJuegoSel call returns the object cached by the first, so both refer to the
		// same game.
		String selfies=this.getJuegoSel().getJsonSelfies().toString();

		
		new UpdateSelfiesTask(nombre, juego.getCodigo(), selfies, juego.getId()).execute();
		
	}
	
	
/**
 * Works like updateSelfies, but the game id is not sent.
 */
public void updateVideos()
	{
	
		Juego juego=getJuegoSel();

		SharedPreferences prefs=Utils.getPrefereces(context);
		
		String nombre=prefs.getString(juego.getCodigo(), "");
		

		String videos=this.getJuegoSel().getJsonVideos().toString();

		
		new UpdateVideosTask(nombre, juego.getCodigo(), videos).execute();
	
	}
	
	/**
	 * Shows or hides the competitions entry from the server's answer. context must be a
	 * MainActivity.
	 */
	public void checkCompeticiones()
	{
		
		Juego juego=getJuegoSel();
		
		new CheckCompeticiones(juego.getCodigo()).execute();
		
	}
	
	
	/**
	 * Downloads the competitions and then refreshes the screen. context must be a
	 * CompeticionesActivity, and the refresh happens whatever the download returned.
	 */
	public void getCompeticiones()
	{
		
		Juego juego=getJuegoSel();
		
		new GetCompeticiones(juego.getCodigo()).execute();
		
	}
	
	private class GetCompeticiones extends AsyncTask< String, Void, String> {


    	
    	ProgressDialog d;
    	private Exception exception;

    	String codigo;
     	
    	public GetCompeticiones(String codigo) {
    		this.codigo=codigo;
    	}

        protected void onPreExecute() {
        	
        } 
    	
        protected String doInBackground(String... urls) {
            
        	ApiServer.getCompeticiones(context, this.codigo);
            
            return "ok";
        }

        protected void onPostExecute(final String jsontext) {

        	CompeticionesActivity activity=(CompeticionesActivity)context;
        	activity.refrescar();

        }
        
     }
	
	
	
	
	private class CheckCompeticiones extends AsyncTask< String, Void, String> {


    	
    	ProgressDialog d;
    	private Exception exception;

    	String codigo;
     	boolean res;
    	
    	public CheckCompeticiones(String codigo) {
    		this.codigo=codigo;
    	}

        protected void onPreExecute() {
        	
        } 
    	
        protected String doInBackground(String... urls) {
            
        	res=ApiServer.checkCompeticiones(context, this.codigo);
            
            return "ok";
        }

        protected void onPostExecute(final String jsontext) {
    			
        	MainActivity activity=(MainActivity)context;
        	activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
		        	// true shows the competitions entry; false, including any failed check, hides
		        	// it.
		        	if (res)
		        	{
		        		activity.mostrarCompeticiones();
		        	}
		        	else
		        	{
		        		activity.ocultarCompeticiones();
		        	}
					
				}
			});
        	

        }
        
     }

	
	
	
	/**
	 * Fire-and-forget: onPostExecute is empty, so the caller learns nothing about the outcome. The
	 * same holds for the video and score tasks below.
	 */
	private class UpdateSelfiesTask extends AsyncTask< String, Void, String> {


    	
    	ProgressDialog d;
    	private Exception exception;

    	String nombre;
     	String codigo;
     	String selfies;
     	int id_juego;
     	
    	public UpdateSelfiesTask(String nombre, String codigo, String selfies, int id_juego) {
    		this.nombre=nombre;
    		this.codigo=codigo;
    		this.selfies=selfies;
    		this.id_juego=id_juego;
    	}

        protected void onPreExecute() {
        	
        } 
    	
        protected String doInBackground(String... urls) {
            
        	ApiServer.updateSelfies(context, this.nombre, this.codigo, this.selfies,this.id_juego);
            
            return "ok";
        }

        protected void onPostExecute(final String jsontext) {
    			

        	

        }
        
     }
	
	
	private class UpdateVideosTask extends AsyncTask< String, Void, String> {


    	
    	ProgressDialog d;
    	private Exception exception;

    	String nombre;
     	String codigo;
     	String videos;
	     	
    	public UpdateVideosTask(String nombre, String codigo, String videos) {
    		this.nombre=nombre;
    		this.codigo=codigo;
    		this.videos=videos;
    	}

        protected void onPreExecute() {
        	
        } 
    	
        protected String doInBackground(String... urls) {
            
        	ApiServer.updateVideos(context, this.nombre, this.codigo, this.videos);
            
            return "ok";
        }

        protected void onPostExecute(final String jsontext) {
    			

        	

        }
        
     }
	
	

	private class UpdateScoreTask extends AsyncTask< String, Void, String> {


    	
    	ProgressDialog d;
    	private Exception exception;

    	String nombre;
     	String codigo;
     	int puntos;
     	String tiempo;
		String fecha;
		int id_juego;
		int pruebas;

    	public UpdateScoreTask(String nombre, String codigo, int puntos, String tiempo, String fecha, int pruebas, int id_juego) {
    		this.nombre=nombre;
    		this.codigo=codigo;
    		this.puntos=puntos;
    		this.tiempo=tiempo;
    		this.fecha=fecha;
    		this.pruebas=pruebas;
    		this.id_juego=id_juego;
    	}

        protected void onPreExecute() {
        	
        } 
    	
        protected String doInBackground(String... urls) {
            
        	ApiServer.updateScore(context, this.nombre, this.codigo, this.puntos, this.tiempo, this.fecha, this.pruebas,this.id_juego);
            
            return "ok";
        }

        protected void onPostExecute(final String jsontext) {
    			

        	

        }
        
     }

	
	
}
