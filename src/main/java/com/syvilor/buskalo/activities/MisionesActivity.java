/*
 * Lists the selected game's missions, which are the Sitio entries with tipo_sitio 1, in the game's
 * order. In a sequential game the list ends at the first unfinished mission. The list is built
 * once in onCreate and handed to MisionesListAdapter.
 */
package com.syvilor.buskalo.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;

import com.syvilor.buskalo.R;
import com.syvilor.buskalo.actions.JuegoActions;
import com.syvilor.buskalo.adapters.MisionesListAdapter;
import com.syvilor.buskalo.models.Juego;
import com.syvilor.buskalo.models.Sitio;

import java.util.ArrayList;

public class MisionesActivity extends AppCompatActivity {



    ListView lista;
    ArrayList<Sitio> lmisiones;
    MisionesListAdapter adapter;
    Juego juego;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.misiones);

        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Misiones");


        JuegoActions juegoactions=new JuegoActions(MisionesActivity.this);
        juego=juegoactions.getJuegoSel();

        lmisiones=new ArrayList<Sitio>();

        // Non-mission sites are skipped before the sequential check. For missions M1 (done), M2
        // (pending) and M3, only M1 and M2 are listed.
        for(Sitio s:juego.getSitios()){

            if(s.getTipo_sitio()!=1){
                continue;
            }

            lmisiones.add(s);
            if(juego.getSecuencial()==1 && s.getRealizado()==0){
                break;
            }

        }


        inicializarVista();
        inicializarAcciones();

    }

    private void inicializarVista(){

        lista=(ListView)findViewById(R.id.lista);

        adapter=new MisionesListAdapter(MisionesActivity.this,lmisiones);
        lista.setAdapter(adapter);
    }

    private void inicializarAcciones(){

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Redraws the rows from the lmisiones built in onCreate. The selection of missions is not
        // recomputed here.
        adapter.notifyDataSetChanged();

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
