/*
 * Runs the final test screen: it lists the final test's questions, lets the player answer each one
 * by typing or by tapping an option, and shows a success or failure panel. In individual games
 * (tipo_grupal 0) a one-second timer advances the Calendar c and stores it under "milisini", so
 * elapsed time survives a restart. In group games (tipo_grupal 1) txfecha holds a running point
 * total instead, raised by acierto and lowered by fallo. mostrarManual or mostrarOpciones must run
 * before an answer is checked, because they set preguntasel, which acierto, fallo and the
 * btacierto handler all read. Once no question is left undone, the continue panel saves the game
 * and opens PreguntaFinalActivity.
 */
package com.syvilor.buskalo.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvilor.buskalo.R;
import com.syvilor.buskalo.actions.JuegoActions;
import com.syvilor.buskalo.actions.PreguntaActions;
import com.syvilor.buskalo.adapters.PreguntasPruebaListAdapter;
import com.syvilor.buskalo.db.DBJuegos;
import com.syvilor.buskalo.models.Juego;
import com.syvilor.buskalo.models.Pregunta;
import com.syvilor.buskalo.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

public class PreguntaPruebaActivity extends AppCompatActivity {

	JuegoActions juegoactions;
	PreguntaActions preguntaactions;

	/**
	 * Static, so the timer and its task belong to the class rather than to one screen instance;
	 * onDestroy cancels them and sets them back to null.
	 */
	private static Timer timer;
	private static TimerTask timertask;

	Juego juego;
	Pregunta preguntasel;

	FrameLayout viewrespuesta,viewrespuestamanual,viewacierto,viewfallo,viewcontinuar,viewavisocontinuar;

	LinearLayout viewmultiple,viewopciones;

	Button btacierto,btreintentar,btvolver,btaceptarmanual,btvolvermanual,btvolveropciones,btcontinuar,btaceptarcontinuar,btvolvercontinuar;

	TextView txfecha,txpuntosganados,txpuntosperdidos;
	EditText txrespuestamanual;
	ListView lista;
	PreguntasPruebaListAdapter adapter;

	/**
	 * Elapsed-time clock: it starts at an hour with minutes and seconds zeroed and gains one
	 * second per tick.
	 */
	Calendar c;
	SimpleDateFormat formater;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		setContentView(R.layout.preguntaprueba);
		getSupportActionBar().hide();
		
		juegoactions=new JuegoActions(PreguntaPruebaActivity.this);
		preguntaactions=new PreguntaActions(PreguntaPruebaActivity.this);
		juego=juegoactions.getJuegoSel();
		// Shows only minutes and seconds, which turns c into an elapsed time such as 03:15.
		formater=new SimpleDateFormat("mm:ss");
				
		inicializarVista();
		inicializarAcciones();
		
		SharedPreferences prefs=Utils.getPrefereces(PreguntaPruebaActivity.this);
		//si no esta definida la registro
		long milisini=prefs.getLong("milisini", 0);
		// A stored 0 means no run has been recorded yet, so the clock starts at 00:00. Otherwise
		// it resumes from the stored value: a run saved at 00:42 resumes at 00:42.
		if(milisini==0)
		{
		SharedPreferences.Editor edit=prefs.edit();
		c=new GregorianCalendar();
		c.setTime(new Date());
		// Zeroing the minute and second makes the "mm:ss" display start from 00:00 whatever the
		// current time is.
		c.set(Calendar.MINUTE,0);
		c.set(Calendar.SECOND,0);
		edit.putLong("milisini",c.getTimeInMillis());
		edit.commit();
		}
		else
		{
		c=new GregorianCalendar();
		c.setTimeInMillis(milisini);
			
		}
		
	//el timer solo es util en pruebas individuales
	if(juego.getTipo_grupal()==0)
	{
	// Runs on the Timer's background thread, where only c is advanced. The preference write and
	// the txfecha update go to the UI thread, and each tick persists the new time so reopening the
	// screen resumes from it.
	timertask=new TimerTask() {
		public void run() {
			//cuidado porque esta llamada es en otro thread
			c.add(Calendar.SECOND,1);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						//guardo el tiempo transcurrido en las preferencias
						SharedPreferences prefs=Utils.getPrefereces(PreguntaPruebaActivity.this);
						
						SharedPreferences.Editor edit=prefs.edit();
						edit.putLong("milisini",c.getTimeInMillis());
						edit.commit();
						txfecha.setText(formater.format(c.getTime()));
						System.out.println("timer");
					}
				});
			
		}
	};
	}
	// hay is true as soon as one question has realizada 0. An empty question list leaves it false,
	// so the game counts as finished.
	boolean hay=false;
	for (Pregunta preg : juego.getPrueba_final().getPreguntas_prueba()) {
	
		if(preg.getRealizada()==0)
		{
			hay=true;
			break;
		}
	}
	viewacierto.setVisibility(View.INVISIBLE);
	if(juego.getTipo_grupal()==0)
	{
	//si ya estan todas realizadas
	if(hay==false)
	{

		// Every question is already done, so the saved final time is shown and the timer is never
		// started.
		txfecha.setText(juego.getPrueba_final().getTiempo()  );
		viewcontinuar.setVisibility(View.VISIBLE);

	}
	else
	{
		//inicializo el contador
	timer = new Timer("Timer");
	//tiempo para empezar y realizar tic tac
	timer.scheduleAtFixedRate(timertask, 1000, 1000);

	}
	}
	else
	{
	//muestro los puntos obtenidos
		String puntosgrupal=prefs.getString("puntosgrupo","0");

	// Group games show the total stored under "puntosgrupo", defaulting to "0". acierto and fallo
	// parse this text back as an integer.
	txfecha.setText(puntosgrupal);

	viewcontinuar.setVisibility(View.VISIBLE);

	}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Binds the views and fills txfecha from the game's date or counter according to
	 * tipo_contador; onCreate may overwrite that text.
	 */
	private void inicializarVista() 
	{


		

		viewrespuesta=(FrameLayout) findViewById(R.id.viewrespuesta);
		viewrespuestamanual=(FrameLayout) findViewById(R.id.viewrespuestamanual);
		viewmultiple=(LinearLayout) findViewById(R.id.viewmultiple);
		viewopciones=(LinearLayout) findViewById(R.id.viewopciones);
		viewacierto=(FrameLayout) findViewById(R.id.viewacierto);
		viewfallo=(FrameLayout) findViewById(R.id.viewfallo);
		viewavisocontinuar=(FrameLayout) findViewById(R.id.viewavisocontinuar);
		
		btacierto=(Button) findViewById(R.id.btacierto);
		btreintentar=(Button) findViewById(R.id.btreintentar);
		btvolver=(Button) findViewById(R.id.btvolver);
		btaceptarmanual=(Button) findViewById(R.id.btaceptarmanual);
		btvolvermanual=(Button) findViewById(R.id.btvolvermanual);
		btvolveropciones=(Button) findViewById(R.id.btvolveropciones);
		btaceptarcontinuar=(Button) findViewById(R.id.btaceptarcontinuar);
		btvolvercontinuar=(Button) findViewById(R.id.btvolvercontinuar);
		
		txpuntosganados=(TextView) findViewById(R.id.txpuntosganados);
		txpuntosperdidos=(TextView) findViewById(R.id.txpuntosperdidos);
		txrespuestamanual=(EditText) findViewById(R.id.txrespuestamanual);
		txfecha=(TextView) findViewById(R.id.txfecha);
		if(juego.getTipo_contador()==0)
		{
		txfecha.setText(formater.format(juego.getFecha_actual()) );
		}
		else
		{
		txfecha.setText(formater.format(juego.getContador_actual()) );	
		}
		
		viewcontinuar=(FrameLayout) findViewById(R.id.viewcontinuar);
		btcontinuar=(Button) findViewById(R.id.btcontinuar);
		
		lista=(ListView) findViewById(R.id.lista);
		// The adapter gets the same question list, so setRealizada followed by
		// notifyDataSetChanged refreshes the rows.
		adapter=new PreguntasPruebaListAdapter(PreguntaPruebaActivity.this,juego.getPrueba_final().getPreguntas_prueba() );
		lista.setAdapter(adapter);
	}
	private void inicializarAcciones() 
	{
		// A question is marked done only here, after acierto has run, which is why acierto's count
		// leaves the current question out. When none remain, txfecha's text becomes the test time,
		// the game is saved, the timer stops and continue appears.
		btacierto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				

				preguntasel.setRealizada(1);

				boolean hay=false;
				for (Pregunta preg : juego.getPrueba_final().getPreguntas_prueba()) {
				
					if(preg.getRealizada()==0)
					{
						hay=true;
						break;
					}
				}
				viewacierto.setVisibility(View.INVISIBLE);

				if(hay==false)
				{
					juego.getPrueba_final().setTiempo(txfecha.getText().toString());
					DBJuegos db=new  DBJuegos(PreguntaPruebaActivity.this);
					db.actualizar(juego);
					// timer is null in group games, and when the screen opened with every question
					// already done.
					if(timer!=null)
					{
						timertask.cancel();
						timer.cancel();
					}
					viewcontinuar.setVisibility(View.VISIBLE);		

				}
					adapter.notifyDataSetChanged();




			}
		});
		btreintentar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				viewfallo.setVisibility(View.INVISIBLE);
			}
		});
		btaceptarmanual.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				

				//quito el teclado
				Utils.hideKeyboard(PreguntaPruebaActivity.this);
				
				// Compares case-insensitively, so "paris" matches "Paris".
				if(txrespuestamanual.getText().toString().equalsIgnoreCase(preguntasel.getRespuesta() ))
	    		{

		    		acierto();

	    		}
	    		else
	    		{
	    			//fallo	    			
	    			fallo();

	    		}
			}
		});

		btvolvermanual.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				

				viewrespuestamanual.setVisibility(View.INVISIBLE);
				txrespuestamanual.setText("");
			}
		});
		btvolveropciones.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				

				viewrespuesta.setVisibility(View.INVISIBLE);
			}
		});
		// Group games store the current total as "puntosgrupo" so a reopened screen shows it. The
		// game is then saved and the score updated before deciding whether to leave.
		btcontinuar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				

				if(juego.getTipo_grupal()==1)
				{
					SharedPreferences prefs=Utils.getPrefereces(PreguntaPruebaActivity.this);

					SharedPreferences.Editor edit=prefs.edit();
					edit.putString("puntosgrupo",txfecha.getText().toString());
					edit.commit();
				}
				DBJuegos db=new  DBJuegos(PreguntaPruebaActivity.this);
				db.actualizar(juego);

				JuegoActions actions=new JuegoActions(PreguntaPruebaActivity.this);
				actions.updateScore();
				
				boolean hay=false;
				for (Pregunta preg : juego.getPrueba_final().getPreguntas_prueba()) {
				
					if(preg.getRealizada()==0)
					{
						hay=true;
						break;
					}
				}
				// Only group games reach this point with questions still pending, because onCreate
				// shows continue to them from the start. They get a warning panel first.
				if(juego.getTipo_grupal()==1 && hay==true)
				{
					viewavisocontinuar.setVisibility(View.VISIBLE);
				}
				else
				{
					Intent intent=new Intent(PreguntaPruebaActivity.this,PreguntaFinalActivity.class);
					startActivity(intent);
					finish();	
				}
				
			}
		});
		// Confirming the warning leaves for PreguntaFinalActivity even though questions are
		// pending.
		btaceptarcontinuar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				

					Intent intent=new Intent(PreguntaPruebaActivity.this,PreguntaFinalActivity.class);
					startActivity(intent);
					finish();	
				
			}
		});
		btvolvercontinuar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				

					viewavisocontinuar.setVisibility(View.INVISIBLE);
				
			}
		});
	}
	/**
	 * Empty, so the back button does nothing; the screen is left only through the continue paths.
	 */
	public void onBackPressed() {

		//no puede hacer back
	};

	/**
	 * Clearing the static timer and task stops ticks after the screen is gone and lets the next
	 * instance create fresh ones.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if(timer!=null)
		{
			timertask.cancel();
			timer.cancel();
			timertask=null;
			timer=null;
		}



	}

	/**
	 * The question stays unmarked, so it can be tried again. Individual games only show a retry
	 * message.
	 */
	private void fallo() {
		
		if(juego.getTipo_grupal()==0)
		{
			txpuntosperdidos.setText("Inténtalo de nuevo!" );			
			viewfallo.setVisibility(View.VISIBLE);
			viewrespuesta.setVisibility(View.INVISIBLE);
			viewrespuestamanual.setVisibility(View.INVISIBLE);
			txrespuestamanual.setText("");
		}
		else
		{
			//le quito los puntos al contador
			int puntos= new Integer(txfecha.getText().toString());
			// A total of 10 with puntos_fallo 3 becomes 7; nothing stops it going below zero.
			puntos-=preguntasel.getPuntos_fallo();
			txfecha.setText(String.valueOf(puntos) );
			txpuntosperdidos.setText("Habeis perdido "+preguntasel.getPuntos_fallo()+" de vuestro grado de conocimiento");	
			viewfallo.setVisibility(View.VISIBLE);
			viewrespuesta.setVisibility(View.INVISIBLE);
			viewrespuestamanual.setVisibility(View.INVISIBLE);
			txrespuestamanual.setText("");
		}
		
	}

	/**
	 * Counts questions already done, not including the current one, which btacierto marks later.
	 * With 5 questions and 4 done, realizadas is 4 == 5-1, so this is the last one.
	 */
	private void acierto() {
		//saco el total de preguntas y lo comparo.
	int realizadas=0;
			for (Pregunta preg : juego.getPrueba_final().getPreguntas_prueba()) {

					if(preg.getRealizada()==1)
					{
						realizadas++;

					}
			}

		// On the last question of an individual game, the timer stops and the elapsed time is
		// reported and stored under "puntosgrupo".
		if(juego.getTipo_grupal()==0)
		{
			//la pregunta actual aun no esta marcada como realizada
			if(realizadas==juego.getPrueba_final().getPreguntas_prueba().size()-1)
			{
				//paro el contador y muestro el dialogo
				if(timer!=null)
				{
					timertask.cancel();
					timer.cancel();
				}
				txpuntosganados.setText("Muy bien!.\nLo habeis resuelto en un tiempo de "+txfecha.getText().toString()+" minutos!" );
				SharedPreferences prefs=Utils.getPrefereces(PreguntaPruebaActivity.this);
				
				SharedPreferences.Editor edit=prefs.edit();
				edit.putString("puntosgrupo",txfecha.getText().toString());
				edit.commit();
			}
			else
			{
				txpuntosganados.setText("Muy bien!" );
			}
		}
		else if(juego.getTipo_grupal()==1)
		{
			int puntos= new Integer(txfecha.getText().toString());
			// A total of 7 with puntos_acierto 5 becomes 12.
			puntos+=preguntasel.getPuntos_acierto();

			txfecha.setText(String.valueOf(puntos) );

			
			if(realizadas==juego.getPrueba_final().getPreguntas_prueba().size()-1)
			{
				txpuntosganados.setText("Muy bien!.\nHabeis conseguido un grado de conocimiento de "+txfecha.getText().toString()+"" );	
			}
			else
			{
				txpuntosganados.setText("Muy bien!.\nHabeis sumado "+preguntasel.getPuntos_acierto()+" a vustro grado de conocimiento!" );
			}
			
			
			

		}
		
		
		// Shows the success panel; its btacierto button completes the step by marking the question
		// done.
		viewacierto.setVisibility(View.VISIBLE);
		viewrespuesta.setVisibility(View.INVISIBLE);
		viewrespuestamanual.setVisibility(View.INVISIBLE);
		txrespuestamanual.setText("");
	}


	/**
	 * Sets preguntasel and opens the typed-answer panel with an empty field.
	 */
	public void mostrarManual(Pregunta preg)
	{
		preguntasel=preg;

		txrespuestamanual.setText("");
		viewrespuestamanual.setVisibility(View.VISIBLE);
		
	}
	/**
	 * Rebuilds the option list for preg, removing the previous question's options and adding one
	 * tappable TextView per option; each tap is checked against the answer.
	 */
	public void mostrarOpciones(Pregunta preg)
	{
		viewrespuesta.setVisibility(View.VISIBLE);
		preguntasel=preg;
		
		viewopciones.removeAllViews();
		//creo las opciones
		for (final String respuesta : preguntasel.getOpciones()) {

			TextView textView=new TextView(PreguntaPruebaActivity.this);
			textView.setText(respuesta);
			textView.setTextSize(30);
			
			textView.setTextColor(Color.BLACK);
			textView.setPadding(20, 25, 20, 25);
			textView.setGravity(Gravity.CENTER);
			
			//el evento
			textView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(respuesta.equalsIgnoreCase(preguntasel.getRespuesta() ))
		    		{

			    		acierto();

		    		}
		    		else
		    		{
		    			//fallo
		    			
		    			fallo();

		    		}
												
				}
			});
			
			viewopciones.addView(textView);
		}		
	}



}
