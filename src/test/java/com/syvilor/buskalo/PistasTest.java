/*
 * Tests the hint list of the first question at a map's first site. It covers unlocking each row,
 * opening text, image and video hints, and paying with a free hint or with points, including what
 * gets saved. pistas walks from the map through the question to the hint list. boton fills the
 * list's rows so they can be reached by position. desbloquear makes the two presses that unlock a
 * hint. enlaceAbierto reads the link a hint opens.
 */
package com.syvilor.buskalo;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.syvilor.buskalo.activities.PistaActivity;
import com.syvilor.buskalo.activities.PistasPreguntaActivity;
import com.syvilor.buskalo.activities.PreguntaActivity;
import com.syvilor.buskalo.db.DBJuegos;
import com.syvilor.buskalo.models.Juego;
import com.syvilor.buskalo.utils.Globals;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PistasTest extends Escenario {

    /**
     * Opens the hint list of the first question of the map's first site.
     */
    private PistasPreguntaActivity pistas(int posicion, String codigo) {
        PreguntaActivity pregunta = entrar(jugar(posicion, codigo, true), 0);
        // The hints icon must be visible on the question, or the press below could not open the
        // list.
        assertEquals(View.VISIBLE, visibilidad(pregunta, R.id.impistas));
        pulsar(pregunta, R.id.impistas);
        return siguiente();
    }

    private static Button boton(PistasPreguntaActivity pistas, int fila) {
        ListView lista = pistas.findViewById(R.id.lista);
        // Robolectric does not lay out ListView rows by itself; populateItems creates them so
        // getChildAt returns a row.
        shadowOf(lista).populateItems();
        return lista.getChildAt(fila).findViewById(R.id.btdesbloquear);
    }

    private PistaActivity desbloquear(PistasPreguntaActivity pistas, int fila) {
        pulsar(boton(pistas, fila));
        // The row button only selects the hint; this confirm press does the unlock and starts
        // PistaActivity.
        pulsar(pistas, R.id.btdesbloquearpista);
        return siguiente();
    }

    private String enlaceAbierto(PistaActivity pista) {
        pulsar(pista, R.id.btenlace);
        // The link is not opened directly: the started activity receives it in its "url" extra.
        return shadowOf(app).getNextStartedActivity().getStringExtra("url");
    }

    @Test
    public void lasPistasDeLaPreguntaSeDesbloqueanYSeLeenSegunSuTipo() {
        PistasPreguntaActivity pistas = pistas(0, "CASCO-2099");
        assertEquals(3, ((ListView) pistas.findViewById(R.id.lista)).getAdapter().getCount());

        PistaActivity pista = desbloquear(pistas, 0);
        assertEquals("Está en la espadaña, encima del balcón central", texto(pista, R.id.txpista));
        // A text hint hides the link button, while image and video hints label it "VER IMAGEN" or
        // "VER VIDEO".
        assertEquals(View.GONE, visibilidad(pista, R.id.btenlace));
        pista = desbloquear(pistas, 1);
        assertEquals("VER IMAGEN", texto(pista, R.id.btenlace));
        assertEquals("http://media.app.example/img/pista-fachada.jpg", enlaceAbierto(pista));
        pista = desbloquear(pistas, 2);
        assertEquals("VER VIDEO", texto(pista, R.id.btenlace));
        assertEquals("https://media.gameserver.example/pistas/plaza.html", enlaceAbierto(pista));
        // All three unlocks were paid in points: the total of 12 is saved, and the score is
        // allowed to go below zero.
        assertEquals(-12, new DBJuegos(app).leer(1).getPuntos_conseguidos());
    }

    /**
     * Game 2 starts with one free hint.
     */
    @Test
    public void desbloquearGastaAntesLaPistaGratisYDespuesLosPuntosDeLaPista() {
        PistasPreguntaActivity pistas = pistas(1, "RETIRO-2099");
        // This is the live selected game; the checks below read it before anything is reloaded
        // from the database.
        Juego juego = Globals.juegosel;
        assertEquals("Tienes 1 pistas gratis para desbloquear", texto(pistas, R.id.txinfo));

        pulsar(boton(pistas, 0));
        // The free hint is spent before any points, so the score stays 0 and the free count drops
        // to 0.
        assertTrue(texto(pistas, R.id.txtextopista).contains("gratuíta"));
        pulsar(pistas, R.id.btdesbloquearpista);
        assertEquals(PistaActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, juego.getPistas_disponibles());
        assertEquals(0, juego.getPuntos_conseguidos());
        assertEquals("No tienes ninguna pista para canjear gratis", texto(pistas, R.id.txinfo));
        pulsar(boton(pistas, 1));
        assertEquals("Para desbloquear la pista se te descontarán 4 puntos.", texto(pistas, R.id.txtextopista));
        // Going back from the 4-point confirmation hides the panel and charges nothing.
        pulsar(pistas, R.id.btvolver);
        assertNotEquals(View.VISIBLE, visibilidad(pistas, R.id.viewinfo));
        assertEquals(0, juego.getPuntos_conseguidos());
        desbloquear(pistas, 1);
        // Confirming the same row charges the 4 points from the selected game.
        assertEquals(-4, juego.getPuntos_conseguidos());

        Button abierta = boton(pistas, 0);
        // A row that is already unlocked is labelled "Ver Pista" and opens the hint directly, with
        // no confirmation step.
        assertEquals("Ver Pista", abierta.getText().toString());
        pulsar(abierta);
        assertEquals(PistaActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Juego guardado = new DBJuegos(app).leer(2);
        assertEquals(-4, guardado.getPuntos_conseguidos());
        assertEquals(0, guardado.getPistas_disponibles());
        // Only the second hint of site 201's first question is checked for the saved unlocked
        // flag.
        assertEquals(1, sitio(guardado, 201).getPreguntas().get(0).getPistas().get(1).getDesbloqueada());
    }
}
