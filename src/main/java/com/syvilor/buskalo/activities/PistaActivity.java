/*
 * Shows a single clue taken from Globals.pistasel, styled by its tipo_pista. Type 0 shows enlace
 * as text with no button. Type 1 shows enlace and opens an image from the media host. Types 2 and
 * 4 show the clue text and open enlace in WebViewActivity. Type 3 hands enlace to any app that can
 * view the URI. The volver button simply finishes the activity.
 */
package com.syvilor.buskalo.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvilor.buskalo.R;
import com.syvilor.buskalo.actions.JuegoActions;
import com.syvilor.buskalo.models.Juego;
import com.syvilor.buskalo.models.Pista;
import com.syvilor.buskalo.utils.Globals;

public class PistaActivity extends AppCompatActivity {

    TextView txpista;
    ImageView imagen;
    Button btenlace;
    Button btvolver;



    Juego juego;

    Pista pista;

    JuegoActions juegoactions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pista);

        getSupportActionBar().hide();



        juegoactions=new JuegoActions(PistaActivity.this);
        juego=juegoactions.getJuegoSel();

        // Globals.pistasel must be set before this activity starts, because inicializarVista reads
        // it immediately.
        pista= Globals.pistasel;


        inicializarVista();
        inicializarAcciones();

    }

    @Override
    protected void onResume() {
        super.onResume();

        juego=juegoactions.getJuegoSel();


    }

    private void inicializarVista(){

        imagen=(ImageView)findViewById(R.id.imagen);
        txpista=(TextView)findViewById(R.id.txpista);
        btenlace=(Button)findViewById(R.id.btenlace);
        btvolver=(Button)findViewById(R.id.btvolver);

        // Type 0 is a text-only clue, so the link button is removed from the layout. Any
        // tipo_pista outside 0 to 4 leaves the layout unchanged.
        if(pista.getTipo_pista()==0){
            txpista.setText(pista.getEnlace());
            btenlace.setVisibility(View.GONE);
        }

        //IMAGEN
        else if(pista.getTipo_pista()==1){

            txpista.setText(pista.getEnlace());
            btenlace.setVisibility(View.VISIBLE);
            btenlace.setText("VER IMAGEN");

        }

        //VIDEO
        else if(pista.getTipo_pista()==2){

            txpista.setText(pista.getPista());
            btenlace.setVisibility(View.VISIBLE);
            btenlace.setText("VER VIDEO");
        }

        //VIDEO 360
        else if(pista.getTipo_pista()==3){

            txpista.setText(pista.getPista());
            btenlace.setVisibility(View.VISIBLE);
            btenlace.setText("VER VIDEO 360");

        }

        else if(pista.getTipo_pista()==4){
            txpista.setText(pista.getPista());
            btenlace.setVisibility(View.VISIBLE);
            btenlace.setText("VER HOLOGRAMA");
        }


    }

    private void inicializarAcciones(){

        btenlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The URL is built by appending pista.getImagen() directly to the host prefix,
                // with no separator added.
                if (pista.getTipo_pista() == 1) {
                    Intent nint = new Intent(PistaActivity.this,WebViewActivity.class);
                    nint.putExtra("url", "http://media.app.example"+pista.getImagen());
                    startActivity(nint);
                }


                //VIDEO 360
                else if (pista.getTipo_pista() == 3) {


                    // Uses ACTION_VIEW rather than WebViewActivity, so the system chooses the app
                    // that opens the 360 video link.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(pista.getEnlace()));
                    startActivity(intent);

                }

                else{

                    // Covers types 0, 2 and 4. A null or empty enlace makes the click do nothing.
                    if (pista.getEnlace() != null && !pista.getEnlace().equalsIgnoreCase("")) {

                        Intent nint = new Intent(PistaActivity.this,WebViewActivity.class);
                        nint.putExtra("url", pista.getEnlace());
                        startActivity(nint);

                    }

                }


            }
        });

        btvolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Finishing returns to the previous screen, the same as pressing back.
                finish();

            }
        });


    }




    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


}
