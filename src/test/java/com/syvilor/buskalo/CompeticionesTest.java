package com.syvilor.buskalo;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.syvilor.buskalo.activities.CompeticionesActivity;
import com.syvilor.buskalo.activities.MainActivity;
import com.syvilor.buskalo.utils.Utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class CompeticionesTest extends Escenario {

    /**
     * The competitions screen's row for that player, as its list draws it.
     */
    private static View fila(CompeticionesActivity competiciones, String nombre) {
        ListView lista = competiciones.findViewById(R.id.lista);
        ListAdapter adapter = lista.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View fila = adapter.getView(i, null, lista);
            if (texto(fila, R.id.txnombre).equals(nombre)) {
                return fila;
            }
        }
        fail("no hay fila para " + nombre);
        return null;
    }

    @Test
    public void laCompeticionListaLaFilaDeCadaJugadorConLoQueEnvio() throws Exception {
        // Game 1 has competitions on.
        MainActivity mapa = jugar(0, "CASCO-2099-B", "Marta", true);
        // What the question screens keep as the player goes on: points, site 101 and mission 103
        // done, the group result; the map sends them when the player comes back to it.
        Utils.getPrefereces(app).edit().putString("puntosgrupo", "12").commit();
        cambiarJuego(mapa, j -> {
            j.setPuntos_conseguidos(35);
            realizar(j, 101, 103);
        });

        pulsar(mapa, R.id.btcompeticiones);
        View fila = fila(siguiente(), "Marta");
        assertEquals("35", texto(fila, R.id.txpuntos));
        assertEquals("12", texto(fila, R.id.txtiempo));
        assertEquals("01-05-2024", texto(fila, R.id.txfecha));
        assertEquals(servidor.jugador("CASCO-2099-B").getString("hora_registro"), texto(fila, R.id.txhora));
        assertEquals("1", texto(fila, R.id.txpruebas));
    }
}
