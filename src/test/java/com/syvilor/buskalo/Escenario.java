package com.syvilor.buskalo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.maps.MapView;
import com.syvilor.buskalo.activities.DetalleSitioActivity;
import com.syvilor.buskalo.activities.IntroActivity;
import com.syvilor.buskalo.activities.MainActivity;
import com.syvilor.buskalo.activities.PreguntaActivity;
import com.syvilor.buskalo.db.DBJuegos;
import com.syvilor.buskalo.models.Juego;
import com.syvilor.buskalo.models.Sitio;
import com.syvilor.buskalo.stubs.AlmacenMedios;
import com.syvilor.buskalo.stubs.ServidorJuegos;
import com.syvilor.buskalo.utils.Config;
import com.syvilor.buskalo.utils.Globals;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.Consumer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotEquals;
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

    /**
     * Presses the views with those ids, in order.
     */
    protected static void pulsar(Activity activity, int... ids) {
        for (int id : ids) {
            pulsar(activity.findViewById(id));
        }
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

    protected <T extends Activity> T jugar(int posicion, String codigo, boolean iniciado) {
        return jugar(posicion, codigo, "Ana", iniciado);
    }

    /**
     * From the launcher, signs up under that name for the game at that page with the code and,
     * when iniciado, with its initial questions already answered; returns the screen the intro
     * then opens.
     */
    protected <T extends Activity> T jugar(int posicion, String codigo, String nombre, boolean iniciado) {
        IntroActivity intro = lanzar();
        elegirJuego(intro, posicion);
        if (iniciado) {
            Globals.juegosel.setIniciado(1);
        }
        darseDeAlta(intro, codigo, nombre);
        return siguiente();
    }

    /**
     * Game 2's map as the app opens it the first time: sign-up, then "Continuar" on its only
     * initial question, an information page.
     */
    protected MainActivity mapaDelJuego2() {
        pulsar(jugar(1, "RETIRO-2099", false), R.id.btcontinuarinfo);
        return siguiente();
    }

    /**
     * Changes the selected game as the question screens do, stores it and comes back to the map.
     */
    protected void cambiarJuego(MainActivity mapa, Consumer<Juego> cambio) {
        cambio.accept(Globals.juegosel);
        new DBJuegos(app).actualizar(Globals.juegosel);
        volver(mapa);
    }

    /**
     * The started game's map, after the stored game is changed as given and the map shown again.
     */
    protected MainActivity mapa(int posicion, String codigo, Consumer<Juego> cambio) {
        MainActivity mapa = jugar(posicion, codigo, true);
        cambiarJuego(mapa, cambio);
        return mapa;
    }

    /**
     * The player comes back to a screen from one it opened.
     */
    protected static void volver(Activity pantalla) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(pantalla);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(pantalla);
        esperar();
    }

    /**
     * Plays the site at that row of the map: its detail, "Jugar" and the presence dialog's "SI ESTOY".
     */
    protected PreguntaActivity entrar(MainActivity mapa, int fila) {
        pulsar(marcadores(mapa).getChildAt(fila));
        DetalleSitioActivity detalle = siguiente();
        pulsar(detalle, R.id.btjugar);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return siguiente();
    }

    /**
     * The map's rows of markers, as the Google Maps stand-in draws them.
     */
    protected static ViewGroup marcadores(MainActivity mapa) {
        MapView mapView = mapa.findViewById(R.id.mapView);
        return (ViewGroup) ((ViewGroup) mapView.getChildAt(0)).getChildAt(0);
    }

    /**
     * The title and snippet of the marker at that row.
     */
    protected static String rotulo(ViewGroup marcadores, int i) {
        return ((TextView) ((ViewGroup) marcadores.getChildAt(i)).getChildAt(1)).getText().toString();
    }

    protected static int icono(ViewGroup marcadores, int i) {
        ImageView icono = (ImageView) ((ViewGroup) marcadores.getChildAt(i)).getChildAt(0);
        return shadowOf(icono.getDrawable()).getCreatedFromResId();
    }

    protected static Sitio sitio(Juego juego, int id) {
        for (Sitio s : juego.getSitios()) {
            if (s.getId() == id) {
                return s;
            }
        }
        throw new AssertionError("no hay sitio " + id);
    }

    /**
     * Marks those sites done, as the question screens do.
     */
    protected static void realizar(Juego juego, int... sitios) {
        for (int id : sitios) {
            sitio(juego, id).setRealizado(1);
        }
    }

    protected static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }

    protected static int visibilidad(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Opens the answer with "Responder", types it and accepts it.
     */
    protected static void escribirRespuesta(Activity pregunta, String respuesta) {
        escribirRespuesta(pregunta, pregunta.findViewById(R.id.btresponder), respuesta);
    }

    /**
     * Opens the answer with the given button, types it and accepts it.
     */
    protected static void escribirRespuesta(Activity pregunta, View responder, String respuesta) {
        pulsar(responder);
        escribir(pregunta, R.id.txrespuestamanual, respuesta);
        pulsar(pregunta, R.id.btaceptarmanual);
    }

    /**
     * Opens the options with "Responder" and presses the one with that text.
     */
    protected static void elegirOpcion(Activity pregunta, String opcion) {
        elegirOpcion(pregunta, pregunta.findViewById(R.id.btresponder), opcion);
    }

    /**
     * Opens the options with the given button and presses the one with that text.
     */
    protected static void elegirOpcion(Activity pregunta, View responder, String opcion) {
        pulsar(responder);
        ViewGroup opciones = pregunta.findViewById(R.id.viewopciones);
        for (int i = 0; i < opciones.getChildCount(); i++) {
            if (((TextView) opciones.getChildAt(i)).getText().toString().equals(opcion)) {
                pulsar(opciones.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no hay opción " + opcion);
    }

    /**
     * Presses a device button and answers as the camera or recorder would, with the result given.
     */
    protected static IntentForResult responderDispositivo(Activity pregunta, int boton, int resultado) {
        pulsar(pregunta, boton);
        IntentForResult pedido = shadowOf(pregunta).getNextStartedActivityForResult();
        shadowOf(pregunta).receiveResult(pedido.intent, resultado, null);
        esperar();
        return pedido;
    }

    /**
     * Presses the selfie button and answers as the camera does: it writes a 40 x 30 picture into
     * the media-store row the app passed as EXTRA_OUTPUT, keeps a 30 x 40 copy of its own in the
     * gallery after it, and returns RESULT_OK.
     */
    protected IntentForResult hacerSelfie(Activity pregunta) throws IOException {
        pulsar(pregunta, R.id.btselfie);
        IntentForResult camara = shadowOf(pregunta).getNextStartedActivityForResult();
        escribirFoto(camara.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 40, 30);
        escribirFoto(app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues()), 30, 40);
        shadowOf(pregunta).receiveResult(camara.intent, Activity.RESULT_OK, null);
        esperar();
        return camara;
    }

    private void escribirFoto(Uri fila, int ancho, int alto) throws IOException {
        String ruta;
        try (Cursor filas = app.getContentResolver().query(fila, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            filas.moveToFirst();
            ruta = filas.getString(0);
        }
        try (FileOutputStream salida = new FileOutputStream(ruta)) {
            Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
    }

    /**
     * Without that permission (camera or storage) the selfie button does not open the camera and
     * asks for both; the permission is then granted.
     */
    protected void selfieSinPermiso(Activity pregunta, String permiso) {
        shadowOf(app).denyPermissions(permiso);
        pulsar(pregunta, R.id.btselfie);
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(pregunta).getNextStartedActivityForResult().intent.getAction());
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(pregunta).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(permiso);
    }
}
