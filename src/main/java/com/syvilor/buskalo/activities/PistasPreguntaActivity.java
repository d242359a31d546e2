/*
 * Lists the hints for the current question of the selected site in the selected game, and lets the
 * player unlock one. onCreate resolves the game, then the site, then the question, because each
 * lookup takes the previous result. Only after that does it build the views, which read juego and
 * pregunta. Unlocking acts on the hint held in the shared Globals.pistasel, which this class reads
 * but never assigns. mostrarPista opens a confirmation panel that states the cost. Confirming
 * spends a free hint or deducts points, saves the game, refreshes the list and opens
 * PistaActivity. The return button only hides the panel.
 */
package com.syvilor.buskalo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvilor.buskalo.R;
import com.syvilor.buskalo.actions.JuegoActions;
import com.syvilor.buskalo.actions.PreguntaActions;
import com.syvilor.buskalo.actions.SitioActions;
import com.syvilor.buskalo.adapters.PistasListAdapter;
import com.syvilor.buskalo.db.DBJuegos;
import com.syvilor.buskalo.models.Juego;
import com.syvilor.buskalo.models.Pregunta;
import com.syvilor.buskalo.models.Sitio;
import com.syvilor.buskalo.utils.Globals;

public class PistasPreguntaActivity extends AppCompatActivity {


    FrameLayout viewinfo;
    TextView txinfo, txtextopista;
    JuegoActions juegoactions;
    PreguntaActions preguntaactions;
    SitioActions sitioactions;
    Juego juego;
    Sitio sitio;
    Pregunta pregunta;
    PistasListAdapter adapter;
    Button btdesbloquearpista, btvolver;
    ListView lista;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listapistas);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Pistas");
        juegoactions = new JuegoActions(this);
        sitioactions = new SitioActions(this);
        preguntaactions = new PreguntaActions(this);

        juego = juegoactions.getJuegoSel();
        sitio = sitioactions.getSitioSel(juego);
        // The question is picked by the order value that PreguntaActions reports for this site, so
        // it follows the player's current progress in that site.
        pregunta = preguntaactions.getPreguntaSel(sitio, preguntaactions.getPreguntaOrden(sitio));

        inicializarVista();
        inicializarAcciones();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void inicializarVista() {

        viewinfo = (FrameLayout) findViewById(R.id.viewinfo);
        btdesbloquearpista = (Button) findViewById(R.id.btdesbloquearpista);
        btvolver = (Button) findViewById(R.id.btvolver);
        txtextopista = (TextView) findViewById(R.id.txtextopista);
        txinfo = (TextView) findViewById(R.id.txinfo);

        // The info line depends on the number of free hints. With zero it shows a general message;
        // otherwise it shows the count, for example "Tienes 2 pistas gratis para desbloquear".
        if (juego.getPistas_disponibles() == 0) {
            txinfo.setText("Puedes desbloquear cualquier pista que tengas disponible");
        } else {
            txinfo.setText("Tienes " + juego.getPistas_disponibles() + " pistas gratis para desbloquear");
        }
        lista = (ListView) findViewById(R.id.lista);
        // The adapter wraps the question's own hint list, so notifyDataSetChanged later redraws
        // the rows from those same objects.
        adapter = new PistasListAdapter(PistasPreguntaActivity.this, pregunta.getPistas());
        lista.setAdapter(adapter);

    }

    private void inicializarAcciones() {

        // Both buttons act on the confirmation panel viewinfo, which mostrarPista makes visible.
        btdesbloquearpista.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                desbloquearPista();
            }
        });

        btvolver.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                volverPista();
            }
        });

    }

    /**
     * Globals.pistasel must already hold the chosen hint, because its points appear in the
     * message. Example: with 0 free hints and a hint worth 5 points, the text says 5 points will
     * be deducted. The panel stays visible until volverPista or desbloquearPista hides it.
     */
    public void mostrarPista() {


        if (juego.getPistas_disponibles() > 0) {
            txtextopista.setText("Vas a desbloquear una pista de forma gratuíta y no se te descontarán puntos");
            viewinfo.setVisibility(View.VISIBLE);
        } else {

            txtextopista.setText("Para desbloquear la pista se te descontarán " + Globals.pistasel.getPuntos() + " puntos.");
            viewinfo.setVisibility(View.VISIBLE);
        }


    }

    public void volverPista() {

        // Dismisses the panel without changing the game or the hint.
        viewinfo.setVisibility(View.INVISIBLE);

    }

    /**
     * Acts on the juego loaded in onCreate and on Globals.pistasel. Example: with 2 free hints,
     * the count drops to 1 and points stay the same. With 0 free hints, 10 points earned and a
     * hint worth 3, points drop to 7. In both cases the hint is marked desbloqueada = 1.
     */
    public void desbloquearPista() {

        // free hints are used first; otherwise the hint's points are deducted
        if (juego.getPistas_disponibles() > 0) {
            juego.setPistas_disponibles(juego.getPistas_disponibles() - 1);

            Globals.pistasel.setDesbloqueada(1);
        } else {
            juego.setPuntos_conseguidos(juego.getPuntos_conseguidos() - Globals.pistasel.getPuntos());

            Globals.pistasel.setDesbloqueada(1);

        }

        // The changed counters are written through DBJuegos.actualizar before the screen is
        // updated or left.
        DBJuegos db = new DBJuegos(PistasPreguntaActivity.this);
        db.actualizar(juego);
        viewinfo.setVisibility(View.INVISIBLE);
        // The info text is rebuilt from the updated free-hint count, so it matches what was just
        // saved.
        if (juego.getPistas_disponibles() == 0) {
            txinfo.setText("No tienes ninguna pista para canjear gratis");
        } else {
            txinfo.setText("Tienes " + juego.getPistas_disponibles() + " pistas gratis para canjear");
        }
        // Redraws the rows from the adapter's data after the unlock.
        adapter.notifyDataSetChanged();

        // Opens PistaActivity once the state has been saved. This screen stays on the back stack
        // underneath it.
        Intent intent = new Intent(this, PistaActivity.class);
        startActivity(intent);


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean resultado = true;
        switch (item.getItemId()) {

            // The up arrow finishes this activity, just like the back button.
            case android.R.id.home:
                finish();
                break;
            default:
                resultado = super.onOptionsItemSelected(item);
                break;
        }
        return resultado;
    }


    @Override
    public void onBackPressed() {
        // Back keeps the default behaviour and closes the screen without touching the game.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
