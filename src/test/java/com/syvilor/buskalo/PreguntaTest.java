/*
 * Drives PreguntaActivity, which plays the questions of one site, under Robolectric with helpers
 * inherited from Escenario. Each test opens a game's map, enters a site by its marker index, then
 * taps views and types or picks answers. It then checks which panel is visible, the live score on
 * Globals.juegosel, and the copy read back from DBJuegos with id 1. The lambdas passed to mapa
 * change the game before play, as the javadocs below say, so tests can reach cases the sample data
 * lacks. Score assertions are running totals, so each expected number depends on every earlier
 * step.
 */
package com.syvilor.buskalo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.syvilor.buskalo.activities.MainActivity;
import com.syvilor.buskalo.activities.MisionesActivity;
import com.syvilor.buskalo.activities.PreguntaActivity;
import com.syvilor.buskalo.db.DBJuegos;
import com.syvilor.buskalo.models.Juego;
import com.syvilor.buskalo.models.Pregunta;
import com.syvilor.buskalo.utils.Globals;
import com.syvilor.buskalo.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PreguntaTest extends Escenario {

    /**
     * Overwrites the game's unidadTiempo with the value passed as ms by round-tripping the game
     * through its own JSON form. Any checked exception becomes an AssertionError, so the helper
     * can be called inside a lambda that declares none and still fails the test.
     */
    private static void unidad(Juego juego, int ms) {
        try {
            JSONObject j = juego.toJson();
            j.put("unidadTiempo", ms);
            juego.loadFromJson(j);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void unSitioSeJuegaEnteroGuardaSuPistaFinalYQuedaHechoConPin2() {
        // Marker 0 is site 101, the same site the skip test later finds marked as done, and it is
        // played from its first question to its last.
        MainActivity mapa = jugar(0, "CASCO-2099", true);
        PreguntaActivity pregunta = entrar(mapa, 0);
        Juego juego = Globals.juegosel;

        escribirRespuesta(pregunta, "Reloj");
        // A correct text answer adds its 10 points at once, before the success panel is dismissed.
        assertEquals(View.VISIBLE, visibilidad(pregunta, R.id.viewacierto));
        assertEquals(10, juego.getPuntos_conseguidos());
        pulsar(pregunta, R.id.btacierto);
        assertEquals("VER IMAGEN", texto(pregunta, R.id.btenlace));
        pulsar(pregunta, R.id.btenlace);
        // The link button starts another activity and hands it the media address as the url extra.
        assertEquals("http://media.quizgame.example/img/medallon.jpg",
                shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        elegirOpcion(pregunta, "Felipe V");
        // This question grants a hint, so the help panel appears and one hint is available.
        assertEquals(View.VISIBLE, visibilidad(pregunta, R.id.viewpistaayuda));
        assertEquals(1, juego.getPistas_disponibles());
        pulsar(pregunta, R.id.btaceptarpistaayuda);
        pulsar(pregunta, R.id.btacierto);
        assertEquals("VER VÍDEO", texto(pregunta, R.id.btenlace));
        escribirRespuesta(pregunta, "Campana");
        pulsar(pregunta, R.id.btacierto);
        // After the last question the final clue panel opens, showing the clue that is later
        // stored.
        assertEquals(View.VISIBLE, visibilidad(pregunta, R.id.viewpista));
        assertTrue(texto(pregunta, R.id.txpuntospista).startsWith("Primera pista final: el tesoro está junto al río"));
        pulsar(pregunta, R.id.btaceptarpista);

        // A stored score of 35 means the choice and video questions brought 25 on top of the first
        // 10.
        assertTrue(pregunta.isFinishing());
        assertEquals(MisionesActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Juego guardado = new DBJuegos(app).leer(1);
        assertEquals(35, guardado.getPuntos_conseguidos());
        assertEquals(1, guardado.getPistas_disponibles());
        assertEquals("Primera pista final: el tesoro está junto al río", guardado.getPistasfinales().get(0).getPista());
        // Back on the map, the finished site's marker, first of two, uses the pin2 icon.
        volver(mapa);
        ViewGroup marcadores = marcadores(mapa);
        assertEquals(2, marcadores.getChildCount());
        assertEquals(R.drawable.pin2, icono(marcadores, 0));
    }

    @Test
    public void elSelfieYLaGrabacionPuntuanSoloCuandoElDispositivoLosDevuelve() throws Exception {
        // Marker 2 is entered with sites 101 and 102 passed to realizar, and its first question
        // asks for a selfie.
        PreguntaActivity pregunta = entrar(mapa(0, "CASCO-2099", j -> realizar(j, 101, 102)), 2);
        Juego juego = Globals.juegosel;

        // A cancelled camera result and a refused camera permission both leave the score at 0;
        // only the selfie from hacerSelfie earns the 10 points.
        IntentForResult camara = responderDispositivo(pregunta, R.id.btselfie, Activity.RESULT_CANCELED);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.intent.getAction());
        assertEquals(0, juego.getPuntos_conseguidos());
        selfieSinPermiso(pregunta, Manifest.permission.CAMERA);
        assertEquals(0, juego.getPuntos_conseguidos());
        hacerSelfie(pregunta);

        assertEquals(10, juego.getPuntos_conseguidos());
        Juego guardado = new DBJuegos(app).leer(1);
        assertEquals(10, guardado.getPuntos_conseguidos());
        // The stored Base64 selfie decodes to 800 pixels wide here, while the final questions in
        // PruebaFinalTest give 600.
        assertEquals(800, Utils.decodeBase64(guardado.getSelfies().get(0)).getWidth());
        pulsar(pregunta, R.id.btacierto);
        // This question records through the video capture action. A cancelled result keeps 10,
        // while an OK result with an empty Intent adds 10 more and shows success.
        IntentForResult grabadora = responderDispositivo(pregunta, R.id.btaudio, Activity.RESULT_CANCELED);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, grabadora.intent.getAction());
        assertEquals(10, juego.getPuntos_conseguidos());
        shadowOf(pregunta).receiveResult(grabadora.intent, Activity.RESULT_OK, new Intent());
        assertEquals(20, juego.getPuntos_conseguidos());
        assertEquals(View.VISIBLE, visibilidad(pregunta, R.id.viewacierto));
    }

    /**
     * The data's only information question that grants a hint is last in its mission, so the
     * stored game turns site 101's first question into one.
     */
    @Test
    public void trasUnaInformacionQueDaPistaLaSiguientePreguntaSeMuestraSinElPanelDeAyuda() {
        // Type 8 with dapista 1 makes site 101's first question an information question that
        // grants a hint.
        MainActivity mapa = mapa(0, "CASCO-2099", j -> {
            Pregunta primera = sitio(j, 101).getPreguntas().get(0);
            primera.setTipo_pregunta(8);
            primera.setDapista(1);
        });
        PreguntaActivity pregunta = entrar(mapa, 0);

        // The hint panel must close onto the next question, with the answer button shown and the
        // panel hidden.
        pulsar(pregunta, R.id.btcontinuarinfo);
        assertEquals(View.VISIBLE, visibilidad(pregunta, R.id.viewpistaayuda));
        pulsar(pregunta, R.id.btaceptarpistaayuda);

        assertEquals("Mira la imagen: ¿de quién es este medallón?", texto(pregunta, R.id.txpregunta));
        assertEquals(View.VISIBLE, visibilidad(pregunta, R.id.btresponder));
        assertNotEquals(View.VISIBLE, visibilidad(pregunta, R.id.viewpistaayuda));
        // The granted hint is already stored by the time the next question is shown.
        assertEquals(1, new DBJuegos(app).leer(1).getPistas_disponibles());
    }

    @Test
    public void lasRespuestasSeComparanSinMayusculasPeroConEspaciosYCadaFalloResta() {
        PreguntaActivity pregunta = entrar(jugar(0, "CASCO-2099", true), 0);
        Juego juego = Globals.juegosel;

        // The trailing space makes this a miss, so surrounding spaces count in the comparison.
        escribirRespuesta(pregunta, "Reloj ");
        assertEquals(View.VISIBLE, visibilidad(pregunta, R.id.viewfallo));
        pulsar(pregunta, R.id.btreintentar);
        escribirRespuesta(pregunta, "Rejol");
        // The two misses on the first question together leave -4.
        assertEquals(-4, juego.getPuntos_conseguidos());
        pulsar(pregunta, R.id.btreintentar);
        // Upper case is accepted, and its 10 points lift -4 to 6.
        escribirRespuesta(pregunta, "RELOJ");
        assertEquals(6, juego.getPuntos_conseguidos());
        pulsar(pregunta, R.id.btacierto);
        elegirOpcion(pregunta, "Carlos III");
        assertEquals(View.VISIBLE, visibilidad(pregunta, R.id.viewfallo));
        // A miss on the choice question costs 5 (6 to 1); the right choice then adds 10, giving
        // 11, which is also the stored score.
        assertEquals(1, juego.getPuntos_conseguidos());
        pulsar(pregunta, R.id.btreintentar);
        elegirOpcion(pregunta, "Felipe V");

        assertEquals(3, ((ViewGroup) pregunta.findViewById(R.id.viewopciones)).getChildCount());
        assertEquals(11, juego.getPuntos_conseguidos());
        assertEquals(11, new DBJuegos(app).leer(1).getPuntos_conseguidos());
    }

    /**
     * Ordering (9), points per image (10) and single choice (11) in site 102. Question 1022 is
     * played twice, leaving the site after its success and playing it again from the map, to see
     * both of its outcomes.
     */
    @Test
    public void lasImagenesSeOrdenanPuntuanYEligenSegunSuRespuesta() {
        // With site 101 passed to realizar, marker 1 leads to site 102, whose ordering question
        // comes first.
        MainActivity mapa = mapa(0, "CASCO-2099", j -> realizar(j, 101));
        PreguntaActivity pregunta = entrar(mapa, 1);
        Juego juego = Globals.juegosel;

        // Images are numbered in tap order, so image 3 shows 3, and the fourth row is hidden
        // because this question has only three images.
        pulsar(pregunta, R.id.btresponder, R.id.imagenr1, R.id.imagenr2, R.id.imagenr3);
        assertEquals(View.GONE, visibilidad(pregunta, R.id.viewr4));
        assertEquals("3", texto(pregunta, R.id.txorden3));
        // The order 1-2-3 is wrong and costs 5.
        pulsar(pregunta, R.id.btaceptarimagenes);
        assertEquals(-5, juego.getPuntos_conseguidos());
        pulsar(pregunta, R.id.btreintentar);
        // Repeated taps on image 2 leave it numbered 1, and the order 2-1-3 lifts the score from
        // -5 to 15.
        pulsar(pregunta, R.id.btresponder, R.id.imagenr2, R.id.imagenr2, R.id.imagenr2, R.id.imagenr1, R.id.imagenr3);
        assertEquals("1", texto(pregunta, R.id.txorden2));
        pulsar(pregunta, R.id.btaceptarimagenes);
        assertEquals(15, juego.getPuntos_conseguidos());
        pulsar(pregunta, R.id.btacierto);

        // Images 1 and 3 are chosen and accepted, so the later tap on image 2 selects nothing
        // while images 1 and 3 are marked correct.
        pulsar(pregunta, R.id.btresponder, R.id.imagenr1, R.id.imagenr3, R.id.btaceptarimagenes);
        pulsar(pregunta, R.id.imagenr2);
        assertEquals(View.VISIBLE, visibilidad(pregunta, R.id.imok1));
        assertEquals(View.VISIBLE, visibilidad(pregunta, R.id.imok3));
        assertNotEquals(View.VISIBLE, visibilidad(pregunta, R.id.viewsel2));
        pulsar(pregunta, R.id.btcontinuarimagenes);
        assertEquals("Has ganado 7 puntos!", texto(pregunta, R.id.txpuntosganados));
        assertEquals(25, juego.getPuntos_conseguidos());

        // Entering site 102 again resumes at question 1022, whose wrong outcome is shown here:
        // choosing only image 2 marks it wrong and costs 5, from 25 to 20.
        pregunta = entrar(mapa, 1);
        pulsar(pregunta, R.id.btresponder, R.id.imagenr2, R.id.btaceptarimagenes);
        assertEquals(View.VISIBLE, visibilidad(pregunta, R.id.imerror2));
        pulsar(pregunta, R.id.btcontinuarimagenes);
        assertEquals(20, juego.getPuntos_conseguidos());
        assertEquals("¿Cuál de estas imágenes es el astronauta de la fachada?", texto(pregunta, R.id.txpregunta));
        // On the single-choice question, accepting with nothing chosen is a failure.
        pulsar(pregunta, R.id.btresponder, R.id.btaceptarimagenes);
        assertEquals(View.VISIBLE, visibilidad(pregunta, R.id.viewfallo));
        pulsar(pregunta, R.id.btreintentar);
        // Tapping image 4 and then image 3 leaves one choice and no order badge, and the accepted
        // choice brings the total to 30.
        pulsar(pregunta, R.id.btresponder, R.id.imagenr4, R.id.imagenr3);
        assertNotEquals(View.VISIBLE, visibilidad(pregunta, R.id.vieworden4));
        pulsar(pregunta, R.id.btaceptarimagenes);
        assertEquals(30, juego.getPuntos_conseguidos());
    }

    @Test
    public void saltarCuestaSusPuntosTrasConfirmarYEsGratisSinCoste() {
        PreguntaActivity pregunta = entrar(jugar(0, "CASCO-2099", true), 0);
        Juego juego = Globals.juegosel;

        // The skip asks for confirmation and names the 5-point cost, and going back hides the
        // panel at no cost.
        pulsar(pregunta, R.id.btsaltar);
        assertEquals("Vas a perder 5 puntos", texto(pregunta, R.id.txpuntossalta));
        pulsar(pregunta, R.id.btvolver);
        assertNotEquals(View.VISIBLE, visibilidad(pregunta, R.id.viewsaltar));
        assertEquals(0, juego.getPuntos_conseguidos());
        pulsar(pregunta, R.id.btsaltar);
        // A confirmed skip costs 5 and moves on to the next question.
        pulsar(pregunta, R.id.btsaltarprueba);
        assertEquals(-5, juego.getPuntos_conseguidos());
        assertEquals("Mira la imagen: ¿de quién es este medallón?", texto(pregunta, R.id.txpregunta));
        // Skipping this question needs no confirmation, and the final -10 shows it cost nothing.
        pulsar(pregunta, R.id.btsaltar);
        assertEquals("Mira el vídeo: ¿qué suena al final?", texto(pregunta, R.id.txpregunta));
        assertNotEquals(View.VISIBLE, visibilidad(pregunta, R.id.viewsaltar));
        pulsar(pregunta, R.id.btsaltar);
        pulsar(pregunta, R.id.btsaltarprueba);
        assertTrue(texto(pregunta, R.id.txpuntospista).startsWith("Primera pista final"));
        pulsar(pregunta, R.id.btaceptarpista);

        // Two paid skips give -10, yet the site still counts as done and its final clue is saved,
        // just as if it had been answered.
        assertTrue(pregunta.isFinishing());
        Juego guardado = new DBJuegos(app).leer(1);
        assertEquals(-10, guardado.getPuntos_conseguidos());
        assertEquals(1, sitio(guardado, 101).getRealizado());
        assertEquals(1, guardado.getPistasfinales().size());
    }

    /**
     * Both games with a unit of 50 ms: game 1 counts dates, game 2 counts down and its first
     * question (afecta_tiempo 1) holds the clock.
     */
    @Test
    public void elRelojSumaDiasOCuentaAtrasPorUnidadYSeParaEnLaPreguntaQueLoPausa() throws Exception {
        // With 50 ms units, 400 ms of real time spans several units.
        PreguntaActivity pregunta = entrar(mapa(0, "CASCO-2099", j -> unidad(j, 50)), 0);
        Juego casco = Globals.juegosel;
        Thread.sleep(400);
        esperar();
        Calendar fecha = Calendar.getInstance();
        fecha.setTime(casco.getFecha_actual());
        // Game 1's clock moves in whole days: the day of the month advances while the hour stays
        // 10.
        assertTrue(fecha.get(Calendar.DAY_OF_MONTH) > 1);
        assertEquals(10, fecha.get(Calendar.HOUR_OF_DAY));
        assertNotEquals("01-05-2024", texto(pregunta, R.id.txfecha));

        // Game 2 counts down from 90, but its first question holds the clock, so after the same
        // wait both the counter and its label still read 90.
        pregunta = entrar(mapa(1, "RETIRO-2099", j -> unidad(j, 50)), 0);
        Juego retiro = Globals.juegosel;
        Thread.sleep(400);
        esperar();
        assertEquals(90, retiro.getContador_actual());
        assertEquals("90", texto(pregunta, R.id.txfecha));
        pulsar(pregunta, R.id.btenlace);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        elegirOpcion(pregunta, "Un rey a caballo");
        pulsar(pregunta, R.id.btacierto);
        // Once the next question is shown, the countdown runs again and drops below 90.
        Thread.sleep(400);
        esperar();
        assertTrue(retiro.getContador_actual() < 90);
        assertTrue(Integer.parseInt(texto(pregunta, R.id.txfecha)) < 90);
    }
}
