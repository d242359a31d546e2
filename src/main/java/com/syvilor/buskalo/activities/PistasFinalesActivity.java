/*
 * Shows the achievements list for the selected game. onCreate loads that game through JuegoActions
 * and then builds a list of the game's final hints with PistasFinalesListAdapter. The up arrow in
 * the action bar closes the screen.
 */
package com.syvilor.buskalo.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;

import com.syvilor.buskalo.R;
import com.syvilor.buskalo.actions.JuegoActions;
import com.syvilor.buskalo.adapters.PistasFinalesListAdapter;
import com.syvilor.buskalo.models.Juego;

public class PistasFinalesActivity extends AppCompatActivity {

    ListView lista;
    PistasFinalesListAdapter adapter;
    Juego juego;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pistasfinales);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Logros");

        JuegoActions juegoactions = new JuegoActions(this);
        // The game must be loaded before inicializarVista, because the adapter is built from
        // juego.getPistasfinales().
        juego = juegoactions.getJuegoSel();

        inicializarVista();
        inicializarAcciones();
    }

    private void inicializarVista() {

        lista = (ListView) findViewById(R.id.lista);
        adapter = new PistasFinalesListAdapter(this, juego.getPistasfinales());
        lista.setAdapter(adapter);
    }

    private void inicializarAcciones() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean resultado = true;
        switch (item.getItemId()) {

            // The up arrow finishes this activity. Any other item falls through to the default
            // handling, and its result is returned.
            case android.R.id.home:
                finish();
                break;
            default:
                resultado = super.onOptionsItemSelected(item);
                break;
        }
        return resultado;
    }
}
