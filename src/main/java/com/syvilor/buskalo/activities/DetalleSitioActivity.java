/*
 * Shows one site of the selected game: its name, its remote image and its HTML description, with
 * buttons for directions and for playing. onCreate reads the selected game through JuegoActions
 * and the selected site of that game through SitioActions. Both must be set before
 * inicializarVista and inicializarAcciones run, because those read sitio directly. Playing goes
 * through a dialog that asks the player to confirm being on site before the question screen opens.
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
import com.syvilor.buskalo.actions.SitioActions;
import com.syvilor.buskalo.models.Juego;
import com.syvilor.buskalo.models.Sitio;
import com.squareup.picasso.Picasso;

public class DetalleSitioActivity extends AppCompatActivity {

    TextView txnombre;
    ImageView imagen;
    Button btjugar, btllegar;
    WebView htmlview;

    JuegoActions juegoactions;
    SitioActions sitioactions;

    Sitio sitio;
    Juego juego;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detallesitio);

        getSupportActionBar().hide();

        //cargamos los objetos de acceso de bd
        juegoactions= new JuegoActions(this);
        sitioactions=new SitioActions(this);

        //cargamos el objeto con el juego y el sitio seleccionados
        juego=juegoactions.getJuegoSel();
        // getSitioSel takes the game loaded on the line above, so the game must be read first.
        sitio=sitioactions.getSitioSel(juego);

        inicializarVista();
        inicializarAcciones();
    }

    private void inicializarVista() {

        imagen=(ImageView)findViewById(R.id.imagen);

        // The image is requested only for a non-null, non-empty path, which is appended to the
        // media server base. Otherwise the ImageView is left untouched. RGB_565 uses two bytes per
        // pixel instead of four, so the image has no transparency.
        if(sitio.getImagen()!=null && !sitio.getImagen().equals(""))
            Picasso.with(this)
                    .load("http://media.tesoro-app.example"+sitio.getImagen())
                    .config(Bitmap.Config.RGB_565)
                    .into(imagen);

        txnombre=(TextView)findViewById(R.id.lbnombre);
        txnombre.setText(sitio.getNombre());

        btllegar=(Button)findViewById(R.id.btllegar);
        btjugar=(Button)findViewById(R.id.btjugar);

        htmlview=(WebView)findViewById(R.id.webView1);
        // The description is wrapped in a fixed page that declares UTF-8 and sets justified grey
        // text.
        String html="<head> <meta charset='utf-8'></head>" +
                "<body style='text-align:justify'><span style='font-family:HelveticaNeue-Light; line-height:20px'>" +
                "<span style='font-size:19px'>" +
                "<span style='color:#777777'>" +

                sitio.getDescripcion()+"</body>";

        // Escaped angle brackets are turned back into markup, so a stored description like
        // &lt;b&gt;Hola&lt;/b&gt; renders as a bold Hola. The fixed prefix holds no entities, so
        // only the description changes.
        html=html.replace("&lt;","<");
        html=html.replace("&gt;",">");

        // With the asset folder as base URL, relative references in the description resolve
        // against the app's bundled assets. The UTF-8 argument matches the charset declared in the
        // meta tag.
        htmlview.loadDataWithBaseURL("file:///android_asset/",html, "text/html", "UTF-8", null);

    }

    private void inicializarAcciones() {

        btllegar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Only the destination and driving mode are given. For example, latitude 43.3 and
                // longitude -2.9 give daddr=43.3,-2.9.
                String q="http://maps.google.com/maps?daddr="+sitio.getLatitud()+","+sitio.getLongitud()+"&mode=driving";

                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(q));

                // setClassName targets the Google Maps activity directly, so no chooser of other
                // URL handlers is offered.
                intent.setClassName("com.google.android.apps.maps",
                        "com.google.android.maps.MapsActivity");

                startActivity(intent);
            }
        });

        btjugar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                //disparamos el dialog con el mensaje de confirmar la presencia en el sitio
                AlertDialog.Builder alert = new AlertDialog.Builder(DetalleSitioActivity.this);
                alert.setTitle("Localización");
                alert.setMessage("No nos consta que estés realmente en " + sitio.getNombre() + ".¿Estás seguro de estar ahí para realizar la prueba?");

                //si se confirma la presencia lanzamos la activity de preguntas
                alert.setPositiveButton("SI ESTOY", new DialogInterface.OnClickListener() {
                    // Confirming opens PreguntaActivity, and this screen stays on the back stack
                    // beneath it.
                    public void onClick(DialogInterface dialog, int whichButton) {

                        Intent i=new Intent(DetalleSitioActivity.this,PreguntaActivity.class);
                        startActivity(i);

                        dialog.dismiss();

                    }
                });

                //si se cancela el dialog se queda sin realizar accion
                alert.setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
                    // Cancelling only closes the dialog. Nothing is launched.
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
