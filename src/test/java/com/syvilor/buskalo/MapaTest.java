/*
 * Exercises the map screen: which site markers appear, how their titles and icons follow progress,
 * what tapping a marker does, where the buttons lead, and what the fake server holds after
 * progress changes. Progress is applied with cambiarJuego, and the assertions that follow each
 * call show that the map rebuilt its markers and reported to the server.
 */
package com.syvilor.buskalo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.syvilor.buskalo.activities.CompeticionesActivity;
import com.syvilor.buskalo.activities.DetalleSitioActivity;
import com.syvilor.buskalo.activities.MainActivity;
import com.syvilor.buskalo.activities.MisionesActivity;
import com.syvilor.buskalo.activities.PerfilActivity;
import com.syvilor.buskalo.activities.PistasFinalesActivity;
import com.syvilor.buskalo.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapaTest extends Escenario {

    @Test
    public void elMapaMuestraLosSitiosYUnToqueAbreSuDetalle() {
        MainActivity mapa = mapaDelJuego2();

        assertEquals(View.INVISIBLE, visibilidad(mapa, R.id.btcompeticiones));
        ViewGroup marcadores = marcadores(mapa);
        // Both of game 2's sites are shown at once, unlike the sequential game below, which
        // reveals them one at a time.
        assertEquals(2, marcadores.getChildCount());
        assertTrue(rotulo(marcadores, 0).startsWith("Estanque Grande"));
        pulsar(marcadores.getChildAt(0));
        DetalleSitioActivity detalle = siguiente();
        assertEquals("Estanque Grande", texto(detalle, R.id.lbnombre));
    }

    /**
     * Presses the button and returns the class of the activity started next, so one test can check
     * several buttons in turn.
     */
    private Class<?> abre(MainActivity mapa, int boton) {
        pulsar(mapa, boton);
        Activity pantalla = siguiente();
        return pantalla.getClass();
    }

    @Test
    public void unJuegoSecuencialMuestraHastaSuPrimerSitioSinHacerYNingunaMision() {
        MainActivity mapa = jugar(0, "CASCO-2099", true);
        ViewGroup marcadores = marcadores(mapa);
        assertEquals(1, marcadores.getChildCount());
        // Only the first site not yet done is shown, titled with its name plus the prompt to do
        // the test, and with the pin icon.
        assertEquals("Plaza Mayor\nRealizar prueba", rotulo(marcadores, 0));
        assertEquals(R.drawable.pin, icono(marcadores, 0));

        // Marking site 101 done switches its icon to pin2 and reveals the next site with pin. The
        // marker count grows 1 → 2 → 3 as 101 and then 102 are done.
        cambiarJuego(mapa, j -> realizar(j, 101));
        assertEquals(2, marcadores.getChildCount());
        assertEquals(R.drawable.pin2, icono(marcadores, 0));
        assertTrue(rotulo(marcadores, 1).startsWith("Catedral Nueva"));
        assertEquals(R.drawable.pin, icono(marcadores, 1));
        // A tap on a finished site only shows a toast; no activity is started.
        pulsar(marcadores.getChildAt(0));
        assertEquals("Ya ha realizado esta prueba", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        cambiarJuego(mapa, j -> realizar(j, 102));
        assertEquals(3, marcadores.getChildCount());
        assertTrue(rotulo(marcadores, 2).startsWith("Puente Romano"));
        assertEquals(R.drawable.pin, icono(marcadores, 2));
    }

    @Test
    public void losBotonesDelMapaAbrenSusPantallas() {
        MainActivity mapa = jugar(0, "CASCO-2099", true);

        assertEquals(View.VISIBLE, visibilidad(mapa, R.id.btcompeticiones));
        assertEquals(PerfilActivity.class, abre(mapa, R.id.btranking));
        assertEquals(PistasFinalesActivity.class, abre(mapa, R.id.btpistas));
        assertEquals(MisionesActivity.class, abre(mapa, R.id.btmisiones));
        assertEquals(CompeticionesActivity.class, abre(mapa, R.id.btcompeticiones));
    }

    @Test
    public void cadaVueltaAlMapaEnviaPuntosSelfiesYVideosAlServidor() throws Exception {
        // The separate code gives this game its own server record, which starts with "0" points.
        MainActivity mapa = jugar(0, "CASCO-2099-B", true);
        assertEquals("0", servidor.jugador("CASCO-2099-B").getString("puntos"));

        // The group points stored here are what the server record reports as "tiempo".
        Utils.getPrefereces(app).edit().putString("puntosgrupo", "7").commit();
        cambiarJuego(mapa, j -> {
            j.setPuntos_conseguidos(12);
            j.getSelfies().add("c2VsZmll");
            // Site 101 and mission 103 are both marked done, yet the record reports "1" for
            // pruebas.
            realizar(j, 101, 103);
        });

        // After the change, the record holds the game's 12 points, the preference value, the
        // selfie as a JSON array and an empty video array.
        JSONObject jugador = servidor.jugador("CASCO-2099-B");
        assertEquals("Ana", jugador.getString("email"));
        assertEquals("12", jugador.getString("puntos"));
        assertEquals("7", jugador.getString("tiempo"));
        assertEquals("01-05-2024", jugador.getString("fecha"));
        assertEquals("1", jugador.getString("pruebas"));
        assertEquals("[\"c2VsZmll\"]", jugador.getString("selfies"));
        assertEquals("[]", jugador.getString("videos"));
    }
}
