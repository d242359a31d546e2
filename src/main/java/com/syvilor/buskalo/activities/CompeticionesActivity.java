/*
 * Shows the list of competitions in a ListView. onCreate first puts a fresh empty list in the
 * shared global, then asks JuegoActions to load the competitions, and then binds an adapter over
 * that global list. refrescar redraws the list, and the action-bar up arrow closes the screen.
 */
package com.syvilor.buskalo.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;

import com.syvilor.buskalo.R;
import com.syvilor.buskalo.actions.JuegoActions;
import com.syvilor.buskalo.adapters.CompeticionesListAdapter;
import com.syvilor.buskalo.utils.Globals;

import java.util.ArrayList;

public class CompeticionesActivity extends AppCompatActivity {

    ListView lista;
    CompeticionesListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.competiciones);

        getSupportActionBar().setElevation(0);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Competición");

        // A new empty list replaces any competitions left from an earlier visit, and it is in
        // place before getCompeticiones runs and before the adapter is built on it.
        Globals.lcompeticiones = new ArrayList<>();

        JuegoActions juegoactions= new JuegoActions(this);
        juegoactions.getCompeticiones();

        inicializarVista();
        inicializarAcciones();
    }

    private void inicializarVista() {

        lista=(ListView)findViewById(R.id.lista);

        adapter=new CompeticionesListAdapter(this,Globals.lcompeticiones);
        lista.setAdapter(adapter);

    }

    private void inicializarAcciones() {

    }

    /**
     * Public so that other code can ask the ListView to redraw. adapter is only assigned in
     * onCreate, so calling this before then throws on a null adapter.
     */
    public void refrescar() {

        adapter.notifyDataSetChanged();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow only finishes this activity, which returns to whatever screen lies
            // below it on the back stack instead of starting a new parent.
            case android.R.id.home:
                // app icon in action bar clicked; goto parent activity.
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
