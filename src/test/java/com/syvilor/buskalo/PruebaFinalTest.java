/*
 * Plays the unlock, final challenge and final question screens of the final test, plus the
 * achievements list, under Robolectric with Escenario's helpers. Each game is set up through the
 * map or opened directly with an Intent. It is then edited through juego() or a mapa lambda, and
 * in some tests saved with DBJuegos.actualizar before the screen opens. The tests then tap through
 * and check panels, texts, the stored game, the map's markers, and what servidor recorded for the
 * player.
 */
package com.syvilor.buskalo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syvilor.buskalo.actions.JuegoActions;
import com.syvilor.buskalo.activities.DetalleSitioFinalActivity;
import com.syvilor.buskalo.activities.MainActivity;
import com.syvilor.buskalo.activities.PistasFinalesActivity;
import com.syvilor.buskalo.activities.PreguntaDesbloqueoActivity;
import com.syvilor.buskalo.activities.PreguntaFinalActivity;
import com.syvilor.buskalo.activities.PreguntaPruebaActivity;
import com.syvilor.buskalo.db.DBJuegos;
import com.syvilor.buskalo.models.Juego;
import com.syvilor.buskalo.models.PistaFinal;
import com.syvilor.buskalo.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PruebaFinalTest extends Escenario {

    /**
     * Finds the answer button inside row i of the challenge list; getChildAt sees only rows the
     * ListView has laid out, so i counts those rows.
     */
    private static View reto(PreguntaPruebaActivity prueba, int i) {
        return ((ListView) prueba.findViewById(R.id.lista)).getChildAt(i).findViewById(R.id.btresponder);
    }

    /**
     * Each call asks JuegoActions anew, so an edit made through one call reaches later calls only
     * if getJuegoSel returns the same object.
     */
    private Juego juego() {
        return new JuegoActions(app).getJuegoSel();
    }

    @Test
    public void losLogrosListanLasPistasFinalesGanadas() {
        // Two clues are added to the stored game so the achievements screen has rows to list.
        MainActivity mapa = mapa(0, "CASCO-2099", j -> {
            for (String texto : new String[]{"Primera pista final", "Segunda pista final"}) {
                PistaFinal pista = new PistaFinal();
                pista.setPista(texto);
                j.getPistasfinales().add(pista);
            }
        });

        pulsar(mapa, R.id.btpistas);
        PistasFinalesActivity logros = siguiente();

        assertEquals("Logros", logros.getSupportActionBar().getTitle());
        ListView lista = logros.findViewById(R.id.lista);
        assertEquals(2, lista.getChildCount());
        assertEquals("Segunda pista final", texto(lista.getChildAt(1), R.id.txpista));
    }

    @Test
    public void desbloquearPideLosPuntosMinimosYSusPreguntasDejanEnElMapaSoloLaPruebaFinal() {
        MainActivity mapa = jugar(0, "CASCO-2099", true);
        // One point short of the 50 required, a dialog explains the shortfall and no screen is
        // started.
        juego().setPuntos_conseguidos(49);
        pulsar(mapa, R.id.btresolver);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("Necesitas tener como mínimo 50 puntos"));
        assertNull(shadowOf(app).getNextStartedActivity());

        juego().setPuntos_conseguidos(50);
        // With tipo_resultado 1 and a clue text set, passing this first access question stores one
        // final clue.
        juego().getPrueba_final().getPreguntas_acceso().get(0).setTipo_resultado(1);
        juego().getPrueba_final().getPreguntas_acceso().get(0).getPista_final().setPista("Pista de acceso");
        pulsar(mapa, R.id.btresolver);
        PreguntaDesbloqueoActivity acceso = siguiente();
        escribirRespuesta(acceso, "4");
        assertEquals(View.VISIBLE, visibilidad(acceso, R.id.viewfallo));
        pulsar(acceso, R.id.btreintentar);
        escribirRespuesta(acceso, "3");
        pulsar(acceso, R.id.btacierto);
        assertEquals("¿Dónde está el tesoro?", texto(acceso, R.id.txpregunta));
        assertEquals(1, new DBJuegos(app).leer(1).getPistasfinales().size());
        elegirOpcion(acceso, "Junto al río");
        pulsar(acceso, R.id.btacierto);

        // Passing the last access question closes the screen and stores desbloqueado 1. Back on
        // the map, only the final test's marker remains and the three buttons are hidden.
        assertTrue(acceso.isFinishing());
        assertEquals(1, new DBJuegos(app).leer(1).getDesbloqueado());
        volver(mapa);
        ViewGroup marcadores = marcadores(mapa);
        assertEquals(1, marcadores.getChildCount());
        assertEquals("Prueba final: la Torre del Reloj\nRealizar prueba final", rotulo(marcadores, 0));
        assertEquals(View.INVISIBLE, visibilidad(mapa, R.id.btresolver));
        assertEquals(View.INVISIBLE, visibilidad(mapa, R.id.btmisiones));
        assertEquals(View.INVISIBLE, visibilidad(mapa, R.id.btpistas));
    }

    @Test
    public void laPruebaFinalSeJuegaHastaElFinalYSuMarcadorDaElJuegoPorTerminado() throws Exception {
        // desbloqueado 1 makes marker 0 the final test's marker.
        MainActivity mapa = mapa(0, "CASCO-2099", j -> j.setDesbloqueado(1));
        pulsar(marcadores(mapa).getChildAt(0));
        DetalleSitioFinalActivity detalle = siguiente();
        assertEquals("Prueba final: la Torre del Reloj", texto(detalle, R.id.lbnombre));
        pulsar(detalle, R.id.btjugar);
        // Playing asks for confirmation, and its positive button starts the challenge screen.
        pulsar(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));

        PreguntaPruebaActivity prueba = siguiente();
        // Polls up to 50 times, 100 ms apart (about 5 s of real time), until the clock leaves
        // 00:00, so a slow start does not fail the test.
        for (int i = 0; i < 50 && texto(prueba, R.id.txfecha).equals("00:00"); i++) {
            Thread.sleep(100);
            esperar();
        }
        assertNotEquals("the clock does not run", "00:00", texto(prueba, R.id.txfecha));
        escribirRespuesta(prueba, reto(prueba, 0), "26");
        pulsar(prueba, R.id.btacierto);
        elegirOpcion(prueba, reto(prueba, 1), "Rana");
        String ganado = texto(prueba, R.id.txpuntosganados);
        // The success text gives the elapsed time as 00:ss, and the time servidor recorded after
        // continuing must appear in that same text.
        assertTrue(ganado.matches("Muy bien!\\.\nLo habeis resuelto en un tiempo de 00:\\d\\d minutos!"));
        pulsar(prueba, R.id.btacierto);
        pulsar(prueba, R.id.btcontinuar);
        assertTrue(ganado.contains(" " + servidor.jugador("CASCO-2099").getString("tiempo") + " minutos"));

        PreguntaFinalActivity fin = siguiente();
        escribirRespuesta(fin, "Álamo");
        pulsar(fin, R.id.btacierto);
        pulsar(fin, R.id.btcontinuarinfo);
        assertEquals("https://media.gameserver.example/final/vigente.html", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        elegirOpcion(fin, "Alfonso IX");
        pulsar(fin, R.id.btacierto);

        // Finishing the final questions stores realizada 1; the marker then turns pin2, and a tap
        // on it only shows a toast.
        assertTrue(fin.isFinishing());
        assertEquals(1, new DBJuegos(app).leer(1).getPrueba_final().getRealizada());
        volver(mapa);
        ViewGroup marcadores = marcadores(mapa);
        assertEquals(R.drawable.pin2, icono(marcadores, 0));
        pulsar(marcadores.getChildAt(0));
        assertEquals("Ya ha terminado la prueba final y el juego", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void enGrupoUnFalloRestaYUnAciertoSumaALosPuntosQueSeEnvianAlContinuar() {
        jugar(1, "RETIRO-2099", true);
        PreguntaPruebaActivity prueba = abrir(new Intent(app, PreguntaPruebaActivity.class));
        // In this group game the header counts points instead of time, starting at 0.
        assertEquals("0", texto(prueba, R.id.txfecha));

        escribirRespuesta(prueba, reto(prueba, 0), "1900");
        assertEquals("-3", texto(prueba, R.id.txfecha));
        pulsar(prueba, R.id.btreintentar);
        elegirOpcion(prueba, reto(prueba, 1), "Una exposición");
        // A wrong year costs 3 and the right choice adds 20, giving 17, which continuing sends to
        // servidor as tiempo.
        assertEquals("17", texto(prueba, R.id.txfecha));
        pulsar(prueba, R.id.btacierto);

        pulsar(prueba, R.id.btcontinuar);
        assertEquals("17", servidor.jugador("RETIRO-2099").optString("tiempo"));
        // A notice panel must be accepted before PreguntaFinalActivity starts.
        assertEquals(View.VISIBLE, visibilidad(prueba, R.id.viewavisocontinuar));
        pulsar(prueba, R.id.btaceptarcontinuar);
        assertTrue(siguiente() instanceof PreguntaFinalActivity);
    }

    @Test
    public void laRespuestaFinalEscritaSeComparaSinAcentosNiMayusculas() {
        jugar(0, "CASCO-2099", false);
        PreguntaFinalActivity fin = abrir(new Intent(app, PreguntaFinalActivity.class));

        // An extra letter fails, while upper case with an accent on the last letter still matches.
        escribirRespuesta(fin, "alamos");
        assertEquals(View.VISIBLE, visibilidad(fin, R.id.viewfallo));
        pulsar(fin, R.id.btreintentar);
        escribirRespuesta(fin, "ALAMÓ");
        assertEquals(View.VISIBLE, visibilidad(fin, R.id.viewacierto));
    }

    /**
     * The data has no selfie or recording among the final questions, so two of them are turned
     * into those kinds in the stored game.
     */
    @Test
    public void unaFotoYUnaGrabacionRespondenLasPreguntasFinalesYLaFotoSeGuarda() throws Exception {
        jugar(0, "CASCO-2099", false);
        // Final questions 0 and 2 become types 6 and 7, and the game is stored before the screen
        // opens.
        juego().getPrueba_final().getPreguntas_finales().get(0).setTipo_pregunta(6);
        juego().getPrueba_final().getPreguntas_finales().get(2).setTipo_pregunta(7);
        new DBJuegos(app).actualizar(juego());
        PreguntaFinalActivity fin = abrir(new Intent(app, PreguntaFinalActivity.class));

        selfieSinPermiso(fin, Manifest.permission.CAMERA);
        hacerSelfie(fin);
        pulsar(fin, R.id.btacierto);
        pulsar(fin, R.id.btcontinuarinfo);
        // The recording here uses the sound recorder action, not video capture as in
        // PreguntaActivity, and an OK result answers the question.
        IntentForResult grabadora = responderDispositivo(fin, R.id.btaudio, Activity.RESULT_OK);
        assertEquals(MediaStore.Audio.Media.RECORD_SOUND_ACTION, grabadora.intent.getAction());
        pulsar(fin, R.id.btacierto);

        assertTrue(fin.isFinishing());
        Juego guardado = new DBJuegos(app).leer(1);
        assertEquals(1, guardado.getSelfies().size());
        // The selfie from this screen is stored 600 pixels wide.
        assertEquals(600, Utils.decodeBase64(guardado.getSelfies().get(0)).getWidth());
        assertEquals(1, guardado.getPrueba_final().getRealizada());
    }

    /**
     * The data has no selfie among the access questions, so the first one is turned into one in
     * the stored game.
     */
    @Test
    public void laSelfieDeAccesoSeGuardaYDaPasoALaSiguientePregunta() throws Exception {
        jugar(0, "CASCO-2099", true);
        juego().getPrueba_final().getPreguntas_acceso().get(0).setTipo_pregunta(6);
        new DBJuegos(app).actualizar(juego());
        PreguntaDesbloqueoActivity acceso = abrir(new Intent(app, PreguntaDesbloqueoActivity.class));

        selfieSinPermiso(acceso, Manifest.permission.CAMERA);
        hacerSelfie(acceso);
        // The selfie is stored 800 pixels wide as soon as it is taken, before the success panel is
        // dismissed.
        assertEquals(800, Utils.decodeBase64(new DBJuegos(app).leer(1).getSelfies().get(0)).getWidth());
        pulsar(acceso, R.id.btacierto);
        assertEquals("¿Dónde está el tesoro?", texto(acceso, R.id.txpregunta));
    }
}
