/*
 * Shows the final test of the selected game: its name, its remote image and its HTML description,
 * with buttons for driving directions and for starting the test. onCreate takes the game from
 * JuegoActions and the PruebaFinal straight from that game. That object must be set before
 * inicializarVista and inicializarAcciones, which read it. Starting the test goes through a
 * presence-confirmation dialog. On confirmation, PreguntaPruebaActivity opens and this screen
 * finishes.
 */
package com.syvilor.buskalo.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvilor.buskalo.R;
import com.syvilor.buskalo.actions.JuegoActions;
import com.syvilor.buskalo.models.Juego;
import com.syvilor.buskalo.models.PruebaFinal;
import com.squareup.picasso.Picasso;

public class DetalleSitioFinalActivity extends AppCompatActivity {

    TextView txnombre;
    ImageView imagen;
    Button btjugar, btllegar;
    WebView htmlview;

    JuegoActions juegoactions;

    PruebaFinal pruebafinal;
    Juego juego;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detallesitiofinal);

        getSupportActionBar().hide();

        //cargamos los objetos de acceso de bd
        juegoactions= new JuegoActions(this);

        //cargamos el objeto con el juego y la prueba final seleccionados
        juego=juegoactions.getJuegoSel();
        // No separate lookup is made: the final test comes straight from the game object. If
        // getPrueba_final returns null, the first call on pruebafinal in inicializarVista throws.
        pruebafinal=juego.getPrueba_final();

        inicializarVista();
        inicializarAcciones();
    }

    private void inicializarVista() {

        //cargamos la imagen de la prueba final desde el servidor de medios
        imagen=(ImageView)findViewById(R.id.imagen);

        // The image is fetched only for a non-null, non-empty path, which is appended to the media
        // server base. RGB_565 halves the memory per pixel and drops transparency.
        if(pruebafinal.getImagen()!=null && !pruebafinal.getImagen().equals(""))
            Picasso.with(this)
                    .load("http://media.tesoro-app.example"+pruebafinal.getImagen())
                    .config(Bitmap.Config.RGB_565)
                    .into(imagen);

        //cargamos el nombre de la prueba final
        txnombre=(TextView)findViewById(R.id.lbnombre);
        txnombre.setText(pruebafinal.getNombre());

        btllegar=(Button)findViewById(R.id.btllegar);
        btjugar=(Button)findViewById(R.id.btjugar);

        //cargamos la descripcion html del sitio desde una vista web
        htmlview=(WebView)findViewById(R.id.webView1);

        // The test description is wrapped in a fixed page that declares UTF-8 and sets justified
        // grey text.
        String html="<head> <meta charset='utf-8'></head>" +
                "<body style='text-align:justify'><span style='font-family:HelveticaNeue-Light; line-height:20px'>" +
                "<span style='font-size:19px'>" +
                "<span style='color:#777777'>" +

                pruebafinal.getDescripcion()+"</body>";

        // Escaped brackets become real tags, so &lt;i&gt;Final&lt;/i&gt; renders as an italic
        // Final. The fixed prefix contains no entities, so only the description is affected.
        html=html.replace("&lt;","<");
        html=html.replace("&gt;",">");

        // With the asset folder as base, relative references inside the description resolve to
        // bundled assets.
        htmlview.loadDataWithBaseURL("file:///android_asset/",html, "text/html", "UTF-8", null);

    }

    private void inicializarAcciones() {

        //abrir aplicacion de google maps
        btllegar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The destination comes from the final test's own coordinates, not from any site.
                // For example, 43.3 and -2.9 give daddr=43.3,-2.9 with driving mode.
                String q="http://maps.google.com/maps?daddr="+pruebafinal.getLatitud()+","+pruebafinal.getLongitud()+"&mode=driving";

                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(q));

                // Naming the Maps component sends the intent straight to that app instead of
                // showing a chooser.
                intent.setClassName("com.google.android.apps.maps",
                        "com.google.android.maps.MapsActivity");

                startActivity(intent);
            }
        });

        //accion de jugar a la prueba final
        btjugar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                AlertDialog.Builder alert = new AlertDialog.Builder(DetalleSitioFinalActivity.this);
                alert.setTitle("Localización");
                // The test name is inserted right before the question. A name like Plaza gives
                // "...realmente en Plaza.¿Estás seguro...", with no space after the period.
                alert.setMessage("No nos consta que estés realmente en " + pruebafinal.getNombre() + ".¿Estás seguro de estar ahí para realizar la prueba?");

                //disparamos el dialog para preguntar por el acceso a la prueba final
                alert.setPositiveButton("SI ESTOY", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        //cargamos la activity con el test de la prueba final
                        Intent i=new Intent(DetalleSitioFinalActivity.this,PreguntaPruebaActivity.class);
                        startActivity(i);

                        dialog.dismiss();
                        // Finishing after starting the test removes this detail screen from the
                        // back stack, so going back from the test does not return here.
                        finish();
                    }
                });

                alert.setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
                    // Cancelling only closes the dialog and keeps this screen open.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                        dialog.dismiss();
                    }
                });

                alert.show();
            }
        });
    }
}
