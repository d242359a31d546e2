/*
 * Shows the profile for the selected game. It displays the player name stored in preferences under
 * the game code, the points, a counter shown either as a date or as a number, group points from
 * preferences, and the first selfie or a default picture. The labels change with tipo_contador and
 * tipo_grupal. All data is read once, when the view is set up in onCreate.
 */
package com.syvilor.buskalo.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvilor.buskalo.R;
import com.syvilor.buskalo.actions.JuegoActions;
import com.syvilor.buskalo.models.Juego;
import com.syvilor.buskalo.utils.Utils;

import java.text.SimpleDateFormat;

public class PerfilActivity extends AppCompatActivity {

    TextView txnombre;
    TextView txpuntos;
    ImageView imagen;
    TextView txtitulofecha;
    TextView txtitulopuntos;
    TextView txtitulogrupal;
    TextView txfecha;
    TextView txfecha2;

    Juego juego;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.perfil);

        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Perfil");

        JuegoActions juegoactions=new JuegoActions(PerfilActivity.this);
        juego=juegoactions.getJuegoSel();


        inicializarVista();
        inicializarAcciones();
    }

    private void inicializarVista(){

        txnombre=(TextView)findViewById(R.id.txnombre);
        txpuntos=(TextView)findViewById(R.id.txpuntos);
        txfecha=(TextView)findViewById(R.id.txfecha);
        txfecha2=(TextView)findViewById(R.id.txfecha2);
        imagen=(ImageView)findViewById(R.id.imagenperfil);
        txtitulofecha=(TextView)findViewById(R.id.txtitulofecha);
        txtitulopuntos=(TextView)findViewById(R.id.txtitulopuntos);
        txtitulogrupal=(TextView)findViewById(R.id.txtitulogrupal);

        //Poner datos personalizados por el tipo
        if(juego.getTipo_contador()==0){
            // Type 0 shows plain points and a date. Type 1 gives the same fields a healing theme.
            // Any other value keeps the layout's own text.
            txtitulopuntos.setText("Puntos");
            txtitulofecha.setText("Fecha actual");
        }
        else if(juego.getTipo_contador()==1){
            txtitulopuntos.setText("Poder de curación");
            txtitulofecha.setText("Personas sin contaminar");
        }

        // Any tipo_grupal value other than 0 or 1 keeps the layout's label.
        if(juego.getTipo_grupal()==0){
            txtitulogrupal.setText("Puntos prueba grupal");
        }
        else if(juego.getTipo_grupal()==1){
            txtitulogrupal.setText("Grado de conocimiento");
        }


        SharedPreferences prefs = Utils.getPrefereces(PerfilActivity.this);


        // The player name is stored under the game's code as the key. An empty string is shown
        // when none is saved.
        txnombre.setText(prefs.getString(juego.getCodigo(), ""));
        txpuntos.setText(String.valueOf(juego.getPuntos_conseguidos()));

        // Formats the date as day-month-year with a four-digit year.
        SimpleDateFormat formater = new SimpleDateFormat("dd-MM-yyyy");

        // With tipo_contador 0 and no date, txfecha keeps its layout text. Type 1 shows the
        // numeric counter instead.
        if(juego.getTipo_contador()==0 && juego.getFecha_actual()!=null){
            txfecha.setText(formater.format(juego.getFecha_actual()));
        }
        else if(juego.getTipo_contador()==1){
            txfecha.setText(String.valueOf(juego.getContador_actual()));
        }


        // Group points are read from the "puntosgrupo" preference, with an empty string as the
        // default.
        txfecha2.setText(prefs.getString("puntosgrupo", ""));


        if(juego.getSelfies()!=null && juego.getSelfies().size()>0){
            // Only the first selfie is shown, decoded from its Base64 string by
            // Utils.decodeBase64.
            imagen.setImageBitmap(Utils.decodeBase64(juego.getSelfies().get(0)));
        }
        else{
            imagen.setImageDrawable(getResources().getDrawable(R.drawable.user));
        }

    }

    private void inicializarAcciones(){

    }

    /**
     * The up arrow finishes the activity and consumes the event. Every other item goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean back = false;

        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            finish(); // close this activity and return to preview activity (if there is any)

            back=true;

        }

        if(back){
            return   true;
        }
        else{
            return super.onOptionsItemSelected(item);
        }

    }
}
