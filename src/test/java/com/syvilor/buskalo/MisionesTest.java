/*
 * Plays game 1's missions from the list opened by the map's missions button. It covers the mission
 * detail's locate, share and route buttons, answering a mission question with and without hints,
 * and the state saved afterwards: done flag, points, free hints, final hints and selfies. The
 * missions listed depend on what is done, which abrirMisiones sets before opening. A last test
 * checks that game 2's detail hides locating.
 */
package com.syvilor.buskalo;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.syvilor.buskalo.activities.DetalleMisionActivity;
import com.syvilor.buskalo.activities.MainActivity;
import com.syvilor.buskalo.activities.MisionesActivity;
import com.syvilor.buskalo.activities.PistaActivity;
import com.syvilor.buskalo.activities.PistasPreguntaMisionActivity;
import com.syvilor.buskalo.activities.PreguntaMisionActivity;
import com.syvilor.buskalo.db.DBJuegos;
import com.syvilor.buskalo.models.Juego;
import com.syvilor.buskalo.models.Pregunta;
import com.syvilor.buskalo.utils.Utils;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MisionesTest extends Escenario {

    /**
     * Opens the missions list from the map of game 1, after marking the given missions done.
     */
    private MisionesActivity abrirMisiones(int... hechas) {
        // The varargs are passed on to realizar, so a call with no arguments opens the list with
        // nothing done.
        MainActivity mapa = mapa(0, "CASCO-2099", j -> realizar(j, hechas));
        pulsar(mapa, R.id.btmisiones);
        return siguiente();
    }

    @Test
    public void unaMisionSeJuegaDesdeLaListaConSuPistaYQuedaHecha() {
        ListView lista = abrirMisiones().findViewById(R.id.lista);
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals("Misión: el escudo perdido", texto(lista.getChildAt(0), R.id.txpregunta));
        pulsar(lista.getChildAt(0).findViewById(R.id.btresponder));
        DetalleMisionActivity detalle = siguiente();

        String ruta = "http://maps.google.com/maps?daddr=40.965,-5.664&mode=driving";
        pulsar(detalle, R.id.btubica);
        // Locate and share carry the same route link. Share is sent through a chooser, so the real
        // intent is read from EXTRA_INTENT.
        assertEquals(ruta, shadowOf(app).getNextStartedActivity().getDataString());
        pulsar(detalle, R.id.btcompartir);
        Intent compartir = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(ruta, compartir.getStringExtra(Intent.EXTRA_TEXT));
        pulsar(detalle, R.id.btllegar);
        Intent llegar = shadowOf(app).getNextStartedActivity();
        // The route button targets the maps app component directly, with a destination different
        // from the locate link.
        assertEquals(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"),
                llegar.getComponent());
        assertEquals("http://maps.google.com/maps?daddr=40.9635,-5.67&mode=driving", llegar.getDataString());
        pulsar(detalle, R.id.btjugar);
        PreguntaMisionActivity pregunta = siguiente();
        // Opening the question finishes the detail, so going back does not return to it.
        assertTrue(detalle.isFinishing());

        pulsar(pregunta, R.id.impistas);
        PistasPreguntaMisionActivity pistas = siguiente();
        View fila = ((ListView) pistas.findViewById(R.id.lista)).getChildAt(0);
        assertEquals("2 puntos", texto(fila, R.id.txpuntos));
        // The first press on a row selects the hint and the second press confirms it, which then
        // opens PistaActivity.
        pulsar(fila.findViewById(R.id.btdesbloquear));
        pulsar(pistas, R.id.btdesbloquearpista);
        PistaActivity pista = siguiente();
        assertEquals("Tiene cuernos y está sobre un puente", texto(pista, R.id.txpista));

        escribirRespuesta(pregunta, "toro");
        pulsar(pregunta, R.id.btacierto);
        pulsar(pregunta, R.id.btcontinuarinfo);
        // Pressing this one last, after the success and info steps, is what finishes the question
        // and saves the game.
        pulsar(pregunta, R.id.btaceptarpistaayuda);

        assertTrue(pregunta.isFinishing());
        Juego guardado = new DBJuegos(app).leer(1);
        assertEquals(1, sitio(guardado, 103).getRealizado());
        // 10 - 2: the 2 points of the hint unlocked above come off the mission's score.
        assertEquals(10 - 2, guardado.getPuntos_conseguidos());
        // This mission leaves the game with one free hint to spend later.
        assertEquals(1, guardado.getPistas_disponibles());
    }

    @Test
    public void unaMisionHechaSeTineSinBotonYSuPistaFinalSeGuardaAlTerminarLaSiguiente() {
        ListView lista = abrirMisiones(103).findViewById(R.id.lista);
        assertEquals(2, lista.getAdapter().getCount());
        View hecha = lista.getChildAt(0);
        // A done mission's row gets the verdetrans background and loses its answer button area.
        assertEquals(app.getResources().getColor(R.color.verdetrans),
                ((ColorDrawable) hecha.getBackground()).getColor());
        assertEquals(View.GONE, hecha.findViewById(R.id.viewboton).getVisibility());

        pulsar(lista.getChildAt(1).findViewById(R.id.btresponder));
        pulsar(this.<DetalleMisionActivity>siguiente(), R.id.btjugar);
        PreguntaMisionActivity pregunta = siguiente();
        elegirOpcion(pregunta, "Sobre una calavera");
        pulsar(pregunta, R.id.btacierto);
        // Answering mission 105 correctly shows its final hint. Accepting it saves the hint into
        // the game's final hints along with 15 points.
        assertTrue(texto(pregunta, R.id.txpuntospista)
                .startsWith("Pista de la misión: la rana trae suerte"));
        pulsar(pregunta, R.id.btaceptarpista);

        assertTrue(pregunta.isFinishing());
        Juego guardado = new DBJuegos(app).leer(1);
        assertEquals(1, sitio(guardado, 105).getRealizado());
        assertEquals(15, guardado.getPuntos_conseguidos());
        assertEquals("Pista de la misión: la rana trae suerte", guardado.getPistasfinales().get(0).getPista());
    }

    @Test
    public void sinSitioPendienteElDetalleNoUbicaNiComparte() {
        // With sites 101, 102 and 104 done there is no pending site to point at, so the detail
        // hides both locate and share.
        ListView lista = abrirMisiones(101, 102, 104).findViewById(R.id.lista);
        pulsar(lista.getChildAt(0).findViewById(R.id.btresponder));
        DetalleMisionActivity detalle = siguiente();

        assertEquals(View.GONE, visibilidad(detalle, R.id.btubica));
        assertEquals(View.GONE, visibilidad(detalle, R.id.btcompartir));
    }

    /**
     * The data's missions have no image or selfie questions, so the stored game turns mission
     * 103's two questions into an ordering and a single choice, and adds a selfie.
     */
    @Test
    public void lasImagenesYLaSelfieDeUnaMisionSeCierranAlResolverse() throws Exception {
        MainActivity mapa = mapa(0, "CASCO-2099", j -> {
            ArrayList<Pregunta> preguntas = sitio(j, 103).getPreguntas();
            for (Pregunta p : preguntas) {
                p.setImagenr1("/img/a.jpg");
                p.setImagenr2("/img/b.jpg");
                p.setRespuesta("2,1");
            }
            preguntas.get(0).setTipo_pregunta(9);
            preguntas.get(1).setTipo_pregunta(11);
            preguntas.get(1).setRespuesta("2");
            preguntas.get(1).setDapista(0);
            preguntas.add(new Pregunta());
            preguntas.get(2).setTipo_pregunta(6);
            preguntas.get(2).setOrden(3);
        });
        pulsar(mapa, R.id.btmisiones);
        ListView lista = this.<MisionesActivity>siguiente().findViewById(R.id.lista);
        pulsar(lista.getChildAt(0).findViewById(R.id.btresponder));
        pulsar(this.<DetalleMisionActivity>siguiente(), R.id.btjugar);
        PreguntaMisionActivity pregunta = siguiente();

        // The presses run in order. Tapping image 1 then image 2 does not match the stored order
        // "2,1", so the failure view shows and the image panel closes.
        pulsar(pregunta, R.id.btresponder, R.id.imagenr1, R.id.imagenr2, R.id.btaceptarimagenes);
        assertEquals(View.VISIBLE, visibilidad(pregunta, R.id.viewfallo));
        assertNotEquals(View.VISIBLE, visibilidad(pregunta, R.id.viewrespuestaimagen));
        // Retrying with image 2 then image 1 matches "2,1" and counts as correct.
        pulsar(pregunta, R.id.btreintentar, R.id.btresponder, R.id.imagenr2, R.id.imagenr1, R.id.btaceptarimagenes);
        assertEquals(View.VISIBLE, visibilidad(pregunta, R.id.viewacierto));
        assertNotEquals(View.VISIBLE, visibilidad(pregunta, R.id.viewrespuestaimagen));
        pulsar(pregunta, R.id.btacierto);

        // Accepting without picking an image fails; picking image 2 matches the answer "2".
        pulsar(pregunta, R.id.btresponder, R.id.btaceptarimagenes);
        assertEquals(View.VISIBLE, visibilidad(pregunta, R.id.viewfallo));
        pulsar(pregunta, R.id.btreintentar, R.id.btresponder, R.id.imagenr2, R.id.btaceptarimagenes);
        assertNotEquals(View.VISIBLE, visibilidad(pregunta, R.id.viewrespuestaimagen));
        pulsar(pregunta, R.id.btacierto);

        selfieSinPermiso(pregunta, Manifest.permission.CAMERA);
        hacerSelfie(pregunta);
        // The stored selfie decodes to a bitmap 600 pixels wide.
        assertEquals(600, Utils.decodeBase64(new DBJuegos(app).leer(1).getSelfies().get(0)).getWidth());
    }

    @Test
    public void enUnJuegoNoSecuencialElDetalleNoUbicaNiComparte() {
        // Game 2 hides locate and share even though none of its sites are done.
        MainActivity mapa = jugar(1, "RETIRO-2099", true);
        pulsar(mapa, R.id.btmisiones);
        ListView lista = this.<MisionesActivity>siguiente().findViewById(R.id.lista);
        pulsar(lista.getChildAt(0).findViewById(R.id.btresponder));
        DetalleMisionActivity detalle = siguiente();

        assertEquals("Misión: los barcos del estanque", texto(detalle, R.id.lbnombre));
        assertEquals(View.GONE, visibilidad(detalle, R.id.btubica));
        assertEquals(View.GONE, visibilidad(detalle, R.id.btcompartir));
    }
}
