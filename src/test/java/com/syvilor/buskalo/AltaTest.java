package com.syvilor.buskalo;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;

import com.squareup.picasso.Picasso;
import com.syvilor.buskalo.activities.IntroActivity;
import com.syvilor.buskalo.activities.MainActivity;
import com.syvilor.buskalo.activities.PreguntaInicialesActivity;
import com.syvilor.buskalo.db.DBJuegos;
import com.syvilor.buskalo.models.Juego;
import com.syvilor.buskalo.stubs.ServidorJuegos;
import com.syvilor.buskalo.utils.Config;
import com.syvilor.buskalo.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AltaTest extends Escenario {

    @Test
    public void jugarEnUnJuegoSinCodigoLoEligeYMuestraElFormulario() {
        IntroActivity intro = lanzar();
        // The form stays hidden until a game is chosen.
        assertEquals(View.INVISIBLE, visibilidad(intro, R.id.viewacceso));

        elegirJuego(intro, 1);

        assertEquals(View.VISIBLE, visibilidad(intro, R.id.viewacceso));
        // Page 1 holds the game with id 2, and that id is what the preferences keep.
        assertEquals(2, Utils.getPrefereces(app).getInt("juegosel", -1));
    }

    @Test
    public void unCodigoAceptadoGuardaCodigoCaducidadYNombreYAbreLasPreguntasIniciales() throws Exception {
        // With iniciado false the initial questions are still due, so the intro opens them instead
        // of the map.
        assertEquals(PreguntaInicialesActivity.class, jugar(1, "RETIRO-2099", false).getClass());

        Juego juego = new DBJuegos(app).leer(2);
        assertEquals("RETIRO-2099", juego.getCodigo());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2099-12-31 23:59:59"), juego.getValidez());
        assertEquals("Ana", Utils.getPrefereces(app).getString("RETIRO-2099", null));
        assertEquals("ana@correo.example", servidor.jugador("RETIRO-2099").getString("email"));
        assertNull("un juego sin vídeo no abre otra página", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void elFormularioAvisaDeCadaDatoQueFaltaYNoEnviaNada() {
        IntroActivity intro = lanzar();
        elegirJuego(intro, 1);

        // Two spaces get the same warning as an empty code, so blank input counts as missing.
        avisa(intro, R.id.txcodigo, "  ", "Debe indicar el código de registro que le han facilitado");
        avisa(intro, R.id.txnombre, "", "Debe indicar un nombre o nick para jugar");
        avisa(intro, R.id.txemail, "", "Debe indicar un email para poder jugar");
        avisa(intro, R.id.txemail, "ana.correo.example", "Debe indicar un email para poder jugar");
        avisa(intro, R.id.txtelefono, "", "Debe indicar un teléfono para poder jugar");
        avisa(intro, R.id.ckprivacidad, null, "Debe aceptar la política de privacidad");

        // No case reached the point where the code is stored.
        assertNull(new DBJuegos(app).leer(2).getCodigo());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Fills the form right but for one field (null: the privacy box left unticked), sends it and
     * checks the warning.
     */
    private void avisa(IntroActivity intro, int id, String valor, String aviso) {
        // Every call refills all fields, so a bad value from the previous call is overwritten and
        // only the field under test is wrong.
        escribir(intro, R.id.txcodigo, "RETIRO-2099");
        escribir(intro, R.id.txnombre, "Ana");
        escribir(intro, R.id.txemail, "ana@correo.example");
        escribir(intro, R.id.txtelefono, "600000000");
        ((CheckBox) intro.findViewById(R.id.ckprivacidad)).setChecked(valor != null);
        if (valor != null) {
            escribir(intro, id, valor);
        }
        // Cleared so the check reads this press's toast, not one left by a previous call.
        ShadowToast.reset();
        // Looked up inside viewacceso because each game page also has a btjugar.
        pulsar(intro.findViewById(R.id.viewacceso).findViewById(R.id.btjugar));
        assertEquals(aviso, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unCodigoRechazadoMuestraElMensajeDelServidorYNoGuardaNada() {
        IntroActivity intro = lanzar();
        elegirJuego(intro, 1);

        darseDeAlta(intro, "CASCO-2099", "Ana");

        assertEquals("El código no es válido para este juego", ShadowToast.getTextOfLatestToast());
        assertNull(new DBJuegos(app).leer(2).getCodigo());
        assertEquals(View.VISIBLE, visibilidad(intro, R.id.viewacceso));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unCodigoCaducadoBorraElJuegoGuardadoYVuelveAlFormulario() {
        IntroActivity intro = lanzar();
        elegirJuego(intro, 0);

        darseDeAlta(intro, "CASCO-2020", "Ana");

        // The expired code removed game 1 from the database, leaving only game 2.
        List<Juego> guardados = new DBJuegos(app).selectAll();
        assertEquals(1, guardados.size());
        assertEquals(2, guardados.get(0).getId());
        assertEquals(View.VISIBLE, visibilidad(intro, R.id.viewacceso));
        assertEquals("", texto(intro, R.id.txcodigo));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void conUnCodigoVigenteYElJuegoEmpezadoJugarAbreElMapaSinPedirElAlta() {
        // Signs up and answers game 2's initial question, so the stored game has its code and is
        // started before the intro opens again.
        mapaDelJuego2();

        IntroActivity intro = lanzar();
        elegirJuego(intro, 1);

        assertEquals("RETIRO-2099", new DBJuegos(app).leer(2).getCodigo());
        assertEquals(View.INVISIBLE, visibilidad(intro, R.id.viewacceso));
        assertEquals(MainActivity.class, siguiente().getClass());
    }

    @Test
    public void sinServidorLaIntroAbreConLosJuegosGuardadosYElAltaAvisa() throws Exception {
        lanzar();
        ServidorJuegos caido = ServidorJuegos.iniciar("stubs/juegos.json");
        Config.urlbase = caido.url();
        caido.parar();
        // Set before the second launch so the intro's picture requests are recorded.
        List<String> imagenes = anotarImagenes();

        IntroActivity intro = lanzar();

        assertEquals(2, ((ViewPager) intro.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(2, imagenes.size());
        // startsWith, since each address carries a query after the path.
        assertTrue(imagenes.get(0), imagenes.get(0).startsWith("http://media.gameserver.example/img/juego1.jpg?"));
        assertTrue(imagenes.get(1), imagenes.get(1).startsWith("http://media.gameserver.example/img/juego2.jpg?"));
        elegirJuego(intro, 1);
        darseDeAlta(intro, "RETIRO-2099", "Ana");
        assertEquals("Ha ocurrido un error desconocido. El servidor no ha respondido",
                ShadowToast.getTextOfLatestToast());
        assertNull(new DBJuegos(app).leer(2).getCodigo());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Puts in place a Picasso that notes the address of every picture the app asks it for.
     */
    private List<String> anotarImagenes() throws Exception {
        // Picasso keeps one global instance and refuses a second, so the field is cleared by
        // reflection first.
        Field unico = Picasso.class.getDeclaredField("singleton");
        unico.setAccessible(true);
        unico.set(null, null);
        List<String> pedidas = new ArrayList<>();
        // The transformer sees every request; returning it unchanged lets loading go on.
        Picasso.setSingletonInstance(new Picasso.Builder(app).requestTransformer(peticion -> {
            pedidas.add(peticion.uri.toString());
            return peticion;
        }).build());
        return pedidas;
    }
}
