package com.syvilor.buskalo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.syvilor.buskalo.activities.IntroActivity;
import com.syvilor.buskalo.db.DBJuegos;
import com.syvilor.buskalo.models.Juego;
import com.syvilor.buskalo.stubs.AlmacenMedios;
import com.syvilor.buskalo.stubs.ServidorJuegos;
import com.syvilor.buskalo.utils.Config;
import com.syvilor.buskalo.utils.Globals;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every run shares: the game-server stand-in on 127.0.0.1 with Config.urlbase pointing at
 * it, the media-store stand-in, the permissions a player grants, and the app's tasks run in
 * place so that each step ends before the next one. Games in stubs/juegos.json: page 0 is game 1
 * (sequential, date clock, individual final test), page 1 is game 2 (counter, group test).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Escenario {

    protected static ServidorJuegos servidor;
    protected Application app;

    @Before
    public void prepararEscenario() {
        if (servidor == null) {
            servidor = ServidorJuegos.iniciar("stubs/juegos.json");
        }
        Config.urlbase = servidor.url();
        Globals.juegosel = null;
        Globals.sitiosel = null;
        Globals.misionsel = null;
        Globals.pistasel = null;
        Globals.databaselocked = false;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(AlmacenMedios.class, "media");
    }

    protected static void esperar() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T abrir(Intent intent) {
        try {
            Class<T> clase = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(clase, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens the screen the app started last.
     */
    protected <T extends Activity> T siguiente() {
        esperar();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no se abrió ninguna pantalla", intent);
        return abrir(intent);
    }

    /**
     * Starts the launcher of the manifest, which loads the games and opens the intro.
     */
    protected IntroActivity lanzar() {
        abrir(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return siguiente();
    }

    protected static void pulsar(Activity activity, int id) {
        pulsar(activity.findViewById(id));
    }

    protected static void pulsar(View view) {
        view.performClick();
        esperar();
    }

    protected static void escribir(Activity activity, int id, String texto) {
        ((EditText) activity.findViewById(id)).setText(texto);
    }

    /**
     * Presses "Jugar" on the intro's page for the game at that position.
     */
    protected static void elegirJuego(IntroActivity intro, int posicion) {
        String nombre = new DBJuegos(intro).selectAll().get(posicion).getNombre();
        ViewPager pager = intro.findViewById(R.id.viewpager);
        pager.setCurrentItem(posicion, false);
        esperar();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View pagina = pager.getChildAt(i);
            if (((TextView) pagina.findViewById(R.id.lbnombre)).getText().toString().equals(nombre)) {
                pulsar(pagina.findViewById(R.id.btjugar));
                return;
            }
        }
        throw new AssertionError("no hay página para " + nombre);
    }

    /**
     * Fills the sign-up form and sends it.
     */
    protected static void darseDeAlta(IntroActivity intro, String codigo, String nombre) {
        escribir(intro, R.id.txcodigo, codigo);
        escribir(intro, R.id.txnombre, nombre);
        escribir(intro, R.id.txemail, nombre.toLowerCase() + "@correo.example");
        escribir(intro, R.id.txtelefono, "600000000");
        ((CheckBox) intro.findViewById(R.id.ckprivacidad)).setChecked(true);
        pulsar(intro.findViewById(R.id.viewacceso).findViewById(R.id.btjugar));
    }

    /**
     * From the launcher, signs up for the game at that page with the code and, when iniciado,
     * with its initial questions already answered; returns the screen the intro then opens.
     */
    protected <T extends Activity> T jugar(int posicion, String codigo, boolean iniciado) {
        IntroActivity intro = lanzar();
        if (iniciado) {
            DBJuegos db = new DBJuegos(app);
            Juego juego = db.leer(posicion + 1);
            juego.setIniciado(1);
            db.eliminar(juego);
            db.crear(juego);
        }
        elegirJuego(intro, posicion);
        darseDeAlta(intro, codigo, "Ana");
        return siguiente();
    }
}
