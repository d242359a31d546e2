/*
 * Checks the app's start-up path. The launcher stores the games read from the stub data, and the
 * intro shows one page per game. The intro asks for every missing permission in a single request.
 * A game written with crear and then actualizar reads back through leer with both its nested
 * content and its progress. Each test builds its own state on the shared app before asserting.
 */
package com.syvilor.buskalo;

import android.Manifest;
import android.support.v4.view.ViewPager;

import com.syvilor.buskalo.activities.IntroActivity;
import com.syvilor.buskalo.db.DBJuegos;
import com.syvilor.buskalo.models.Juego;
import com.syvilor.buskalo.models.PistaFinal;

import org.json.JSONObject;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class InicioTest extends Escenario {

    @Test
    public void elLanzadorGuardaLosJuegosYLaIntroLosPagina() {
        IntroActivity intro = lanzar();

        // Both games are already database rows by the time lanzar returns, so this count checks
        // the storing step separately from the paging.
        assertEquals(2, new DBJuegos(app).selectAll().size());
        ViewPager pager = intro.findViewById(R.id.viewpager);
        // The intro shows one page per stored game, so two rows give an adapter count of 2.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("La ruta del Casco Antiguo", texto(pager.getChildAt(0), R.id.lbnombre));
    }

    @Test
    public void laIntroPideEnUnaSolaPeticionLosPermisosQueFaltan() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        IntroActivity intro = lanzar();

        // Only the last request is compared, so the test fails if the permissions are split over
        // several requests or asked in another order. WRITE_EXTERNAL_STORAGE is expected alongside
        // the two denied ones.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(intro).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void unJuegoGuardadoSeLeeConSuContenidoYProgreso() throws Exception {
        String texto = new String(Files.readAllBytes(Paths.get("stubs/juegos.json")), StandardCharsets.UTF_8);
        Juego juego = new Juego(new JSONObject(texto).getJSONArray("juegos").getJSONObject(0));
        DBJuegos db = new DBJuegos(app);
        db.crear(juego);
        juego.setCodigo("CASCO-2099");
        juego.setValidez(new Date(4102444799000L));
        juego.setPuntos_conseguidos(35);
        juego.getSitios().get(0).setRealizado(1);
        PistaFinal pista = new PistaFinal();
        pista.setPista("junto al río");
        juego.getPistasfinales().add(pista);
        juego.getSelfies().add("c2VsZmll");
        // Progress set after crear reaches the database only through this call.
        db.actualizar(juego);

        Juego leido = db.leer(juego.getId());

        assertEquals("CASCO-2099", leido.getCodigo());
        assertEquals(juego.getValidez(), leido.getValidez());
        // These counts come from the stub data, not from the edits above, so they show that
        // actualizar kept the content crear stored.
        assertEquals(5, leido.getSitios().size());
        assertEquals(1, leido.getSitios().get(0).getRealizado());
        assertEquals(3, leido.getSitios().get(0).getPreguntas().size());
        assertEquals(5, leido.getPreguntasiniciales().size());
        assertEquals(50, leido.getPrueba_final().getPuntos_minimos());
        assertEquals(3, leido.getPrueba_final().getPreguntas_finales().size());
        assertEquals(35, leido.getPuntos_conseguidos());
        assertEquals("junto al río", leido.getPistasfinales().get(0).getPista());
        assertEquals("c2VsZmll", leido.getSelfies().get(0));
    }
}
