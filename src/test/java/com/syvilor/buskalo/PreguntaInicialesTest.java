/*
 * Drives game 1's initial questions, reached from its video page. The tests cover wrong and right
 * answers, skips with and without cost, camera and recorder results, and the saved game once the
 * info question leads to the map. Every failure and paid skip lowers the saved points, so each
 * test ends by checking the sum.
 */
package com.syvilor.buskalo;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.syvilor.buskalo.activities.MainActivity;
import com.syvilor.buskalo.activities.PreguntaInicialesActivity;
import com.syvilor.buskalo.activities.WebViewActivity;
import com.syvilor.buskalo.db.DBJuegos;
import com.syvilor.buskalo.models.Juego;
import com.syvilor.buskalo.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Game 1's initial questions: 1001 typed "Tormes" (+5/-1, skip 3), 1002 options "Oeste" (+5/-1,
 * free skip), 1003 selfie (+5, skip 2), 1004 recording (+5, free skip), 1005 information.
 */
public class PreguntaInicialesTest extends Escenario {

    private PreguntaInicialesActivity preguntas() {
        // The game must open on its video page; siguiente then hands over the questions screen.
        assertTrue(jugar(0, "CASCO-2099", false) instanceof WebViewActivity);
        return siguiente();
    }

    @Test
    public void lasPreguntasInicialesPuntuanYAlAcabarGuardanElJuegoIniciadoYAbrenElMapa() throws Exception {
        PreguntaInicialesActivity p = preguntas();

        escribirRespuesta(p, "Duero");
        assertEquals(View.VISIBLE, visibilidad(p, R.id.viewfallo));
        pulsar(p, R.id.btreintentar);
        escribirRespuesta(p, "Tormes");
        // Sum so far: "Duero" cost 1 point and "Tormes" earned 5.
        pulsar(p, R.id.btacierto);
        elegirOpcion(p, "Oeste");
        pulsar(p, R.id.btacierto);
        // The camera permission is denied first; hacerSelfie then goes through to the camera.
        selfieSinPermiso(p, Manifest.permission.CAMERA);
        IntentForResult camara = hacerSelfie(p);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.intent.getAction());
        Uri fila = camara.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written to a new row under external images, given as the EXTRA_OUTPUT URI.
        assertTrue(fila.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        assertEquals("Has ganado 5 puntos!", texto(p, R.id.txpuntosganados));
        pulsar(p, R.id.btacierto);
        // A RESULT_OK from the recorder counts as a correct answer.
        IntentForResult grabadora = responderDispositivo(p, R.id.btaudio, Activity.RESULT_OK);
        assertEquals(MediaStore.Audio.Media.RECORD_SOUND_ACTION, grabadora.intent.getAction());
        pulsar(p, R.id.btacierto);
        assertEquals("Ya podéis empezar. Id a la Plaza Mayor.", texto(p, R.id.txpregunta));
        pulsar(p, R.id.btcontinuarinfo);

        assertTrue(siguiente() instanceof MainActivity);
        Juego guardado = new DBJuegos(app).leer(1);
        assertEquals(1, guardado.getIniciado());
        // -1 + 5 + 5 + 5 + 5 = 19: one failure and four correct answers; the info question adds
        // nothing.
        assertEquals(-1 + 5 + 5 + 5 + 5, guardado.getPuntos_conseguidos());
        assertEquals(1, guardado.getSelfies().size());
        Bitmap selfie = Utils.decodeBase64(guardado.getSelfies().get(0));
        assertEquals(600, selfie.getWidth());
        // The stored selfie is 600 by 450.
        assertEquals(450, selfie.getHeight());
    }

    @Test
    public void saltarCuestaLoQueDiceLaPreguntaYSinCosteNoPideConfirmacion() {
        PreguntaInicialesActivity p = preguntas();

        pulsar(p, R.id.btsaltar);
        assertEquals("Vas a perder 3 puntos", texto(p, R.id.txpuntossalta));
        // Going back keeps the same question and charges nothing.
        pulsar(p, R.id.btvolver);
        assertEquals("¿Qué río pasa por la ciudad?", texto(p, R.id.txpregunta));
        pulsar(p, R.id.btsaltar);
        pulsar(p, R.id.btsaltarprueba);
        // The second question skips for free: no confirmation panel appears, and it goes straight
        // to the selfie question.
        pulsar(p, R.id.btsaltar);
        assertEquals(View.INVISIBLE, visibilidad(p, R.id.viewsaltar));
        assertEquals("Haced un selfie del equipo", texto(p, R.id.txpregunta));
        pulsar(p, R.id.btsaltar);
        assertEquals("Vas a perder 2 puntos", texto(p, R.id.txpuntossalta));
        pulsar(p, R.id.btsaltarprueba);
        pulsar(p, R.id.btsaltar);

        assertEquals("Ya podéis empezar. Id a la Plaza Mayor.", texto(p, R.id.txpregunta));
        // The info question offers no skip button.
        assertEquals(View.GONE, visibilidad(p, R.id.btsaltar));
        // -3 - 2 = -5 from the two paid skips.
        assertEquals(-5, new DBJuegos(app).leer(1).getPuntos_conseguidos());
    }

    @Test
    public void cadaFalloRestaDeNuevoYLaRespuestaEscritaIgnoraMayusculasPeroNoEspacios() {
        PreguntaInicialesActivity p = preguntas();

        // The trailing space makes the answer wrong, while "TORMES" below is accepted.
        escribirRespuesta(p, "Tormes ");
        pulsar(p, R.id.btreintentar);
        escribirRespuesta(p, "TORMES");
        assertEquals(View.VISIBLE, visibilidad(p, R.id.viewacierto));
        pulsar(p, R.id.btacierto);
        elegirOpcion(p, "Norte");
        assertEquals("Has perdido 1 puntos", texto(p, R.id.txpuntosperdidos));
        pulsar(p, R.id.btreintentar);
        elegirOpcion(p, "Oeste");
        pulsar(p, R.id.btacierto);

        // -1 + 5 - 1 + 5 = 8: each failure costs again, even on a question already failed once.
        assertEquals(-1 + 5 - 1 + 5, new DBJuegos(app).leer(1).getPuntos_conseguidos());
    }

    @Test
    public void sinFotoNiGrabacionDelDispositivoNoHayAciertoNiSelfie() {
        PreguntaInicialesActivity p = preguntas();
        pulsar(p, R.id.btsaltar);
        pulsar(p, R.id.btsaltarprueba);
        // Skipping questions 1001 (paid, 3 points) and 1002 (free) reaches the selfie question.
        pulsar(p, R.id.btsaltar);

        selfieSinPermiso(p, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A cancelled camera result gives no success view and stores no selfie.
        responderDispositivo(p, R.id.btselfie, Activity.RESULT_CANCELED);
        assertEquals(View.INVISIBLE, visibilidad(p, R.id.viewacierto));
        // The selfie question is skipped for 2 points, bringing the total to -5.
        pulsar(p, R.id.btsaltar);
        pulsar(p, R.id.btsaltarprueba);
        responderDispositivo(p, R.id.btaudio, Activity.RESULT_CANCELED);

        assertEquals(View.INVISIBLE, visibilidad(p, R.id.viewacierto));
        // The cancelled recording leaves the player on the same question.
        assertEquals("Grabad el grito de guerra del equipo", texto(p, R.id.txpregunta));
        Juego guardado = new DBJuegos(app).leer(1);
        assertEquals(-5, guardado.getPuntos_conseguidos());
        assertEquals(0, guardado.getSelfies().size());
    }
}
