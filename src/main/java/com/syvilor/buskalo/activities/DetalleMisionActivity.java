package com.syvilor.buskalo.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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

public class DetalleMisionActivity extends AppCompatActivity {

    TextView txnombre;
    ImageView imagen;
    Button btjugar, btllegar, btubica, btcompartir;
    WebView htmlview;

    JuegoActions juegoactions;
    SitioActions sitioactions;

    Sitio sitio,siguientesitio;
    Juego juego;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detallemision);

        getSupportActionBar().hide();

        //cargamos los objetos de acceso de bd
        juegoactions= new JuegoActions(this);
        sitioactions=new SitioActions(this);

        //cargamos el objeto con el juego y la mision seleccionadas
        juego=juegoactions.getJuegoSel();
        sitio=sitioactions.getMisionSel(juego);

        //buscamos el siguiente sitio pendiente de realizar (excluyendo los de tipo 1)
        for(Sitio s : juego.getSitios()){
            if(s.getTipo_sitio()==1) continue;
            if(s.getRealizado()!=1){
                siguientesitio=s;
                break;
            }

        }

        inicializarVista();
        inicializarAcciones();
    }

    private void inicializarVista() {

        imagen=(ImageView)findViewById(R.id.imagen);

        //cargamos la imagen del sitio desde el servidor de medios
        if(sitio.getImagen()!=null && !sitio.getImagen().equals(""))
            Picasso.with(this)
                    .load("http://media.tesoro-app.example"+sitio.getImagen())
                    .config(Bitmap.Config.RGB_565)
                    .into(imagen);

        //cargamos el nombre del sitio y de la mision
        txnombre=(TextView)findViewById(R.id.lbnombre);
        txnombre.setText(sitio.getNombre());

        btllegar=(Button)findViewById(R.id.btllegar);
        btjugar=(Button)findViewById(R.id.btjugar);
        btubica=(Button)findViewById(R.id.btubica);
        btcompartir=(Button)findViewById(R.id.btcompartir);

        //ocultamos los botones de ubica y compartir en juegos no secuenciales o sin sitio pendiente
        if(juego.getSecuencial()==1 && siguientesitio!=null) {

            btubica.setVisibility(View.VISIBLE);
            btcompartir.setVisibility(View.VISIBLE);

        } else {

            btubica.setVisibility(View.GONE);
            btcompartir.setVisibility(View.GONE);
        }

        //cargamos la descripcion html del sitio desde una vista web
        htmlview=(WebView)findViewById(R.id.webView1);

        htmlview.setBackgroundColor(Color.TRANSPARENT);
        String html="<head> <meta charset='utf-8'></head>" +
                "<body style='text-align:justify'><span style='font-family:HelveticaNeue-Light; line-height:20px'>" +
                "<span style='font-size:19px'>" +
                "<span style='color:#777777'>" +

                sitio.getDescripcion()+"</body>";

        html=html.replace("&lt;","<");
        html=html.replace("&gt;",">");

        htmlview.loadDataWithBaseURL("file:///android_asset/",html, "text/html", "UTF-8", null);

    }

    private void inicializarAcciones() {

        //evento del boton jugar: abrir activity con preguntas
        btjugar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent i=new Intent(DetalleMisionActivity.this,PreguntaMisionActivity.class);
                startActivity(i);
                finish();
            }
        });

        //evento del boton llegar, abre aplicacion de google maps con la direccion de la mision
        btllegar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String q="http://maps.google.com/maps?daddr="+sitio.getLatitud()+","+sitio.getLongitud()+"&mode=driving";

                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(q));

                intent.setClassName("com.google.android.apps.maps",
                        "com.google.android.maps.MapsActivity");

                startActivity(intent);
            }
        });

        //evento del boton ubica, abre aplicacion de google maps para dar direccion
        btubica.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String q="http://maps.google.com/maps?daddr="+siguientesitio.getLatitud()+","+siguientesitio.getLongitud()+"&mode=driving";

                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(q));

                intent.setClassName("com.google.android.apps.maps",
                        "com.google.android.maps.MapsActivity");

                startActivity(intent);
            }
        });

        //evento del boton compartir, abre la aplicacion de compartir con la ubicacion de destino
        btcompartir.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String q="http://maps.google.com/maps?daddr="+siguientesitio.getLatitud()+","+siguientesitio.getLongitud()+"&mode=driving";

                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

                //abrimos un dialog de compartir y pasamos como parametro la url del recurso
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, q);
                startActivity(Intent.createChooser(sharingIntent, "Compartir ubicación"));
            }
        });
    }
}
