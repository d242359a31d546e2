/*
 * Checks the profile screen opened by the map's ranking button. Game 2 shows its own titles,
 * values and the default user picture, while game 1 shows points, a date, the group score and its
 * first selfie. A last test covers game 1's video page, which loads its link and leads to the
 * initial questions when closed. The values are set on the selected game and in preferences before
 * the profile opens, so it reads them when it is created.
 */
package com.syvilor.buskalo;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;

import com.syvilor.buskalo.activities.MainActivity;
import com.syvilor.buskalo.activities.PerfilActivity;
import com.syvilor.buskalo.activities.PreguntaInicialesActivity;
import com.syvilor.buskalo.activities.WebViewActivity;
import com.syvilor.buskalo.models.Juego;
import com.syvilor.buskalo.utils.Globals;
import com.syvilor.buskalo.utils.Utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PerfilTest extends Escenario {

    @Test
    public void elPerfilMuestraNombrePuntosContadorYLaImagenPorDefecto() {
        MainActivity mapa = mapaDelJuego2();

        pulsar(mapa, R.id.btranking);
        PerfilActivity perfil = siguiente();

        assertEquals("Ana", texto(perfil, R.id.txnombre));
        // Game 2 uses its own labels for the three counters; its group field stays empty.
        assertEquals("Poder de curación", texto(perfil, R.id.txtitulopuntos));
        assertEquals("0", texto(perfil, R.id.txpuntos));
        assertEquals("Personas sin contaminar", texto(perfil, R.id.txtitulofecha));
        assertEquals("90", texto(perfil, R.id.txfecha));
        assertEquals("Grado de conocimiento", texto(perfil, R.id.txtitulogrupal));
        assertEquals("", texto(perfil, R.id.txfecha2));
        ImageView imagen = perfil.findViewById(R.id.imagenperfil);
        // With no selfies, the picture falls back to the user drawable resource.
        assertEquals(R.drawable.user, shadowOf(imagen.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void elPerfilDeUnJuegoConFechaMuestraLaFechaElResultadoGrupalYLaPrimeraSelfie() {
        MainActivity mapa = jugar(0, "CASCO-2099", true);
        // What the selfie questions and the group challenge keep as the player goes on.
        Juego juego = Globals.juegosel;
        // These changes are made only on the in-memory selected game and never saved, yet the
        // profile shows them.
        juego.setPuntos_conseguidos(25);
        juego.getSelfies().add(Utils.encodeTobase64(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        juego.getSelfies().add(Utils.encodeTobase64(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
        // This preference value appears under the group points title.
        Utils.getPrefereces(app).edit().putString("puntosgrupo", "12").commit();

        pulsar(mapa, R.id.btranking);
        PerfilActivity perfil = siguiente();

        assertEquals("Puntos", texto(perfil, R.id.txtitulopuntos));
        assertEquals("25", texto(perfil, R.id.txpuntos));
        assertEquals("Fecha actual", texto(perfil, R.id.txtitulofecha));
        assertEquals("01-05-2024", texto(perfil, R.id.txfecha));
        assertEquals("Puntos prueba grupal", texto(perfil, R.id.txtitulogrupal));
        assertEquals("12", texto(perfil, R.id.txfecha2));
        ImageView imagen = perfil.findViewById(R.id.imagenperfil);
        assertEquals(40, ((BitmapDrawable) imagen.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void laPaginaDelVideoCargaSuEnlaceYVolverLaCierra() {
        // With false, jugar stops on the game's video page instead of the map.
        WebViewActivity pagina = jugar(0, "CASCO-2099", false);

        WebView web = pagina.findViewById(R.id.webview);
        assertEquals("https://media.gameserver.example/video/intro-casco.html", shadowOf(web).getLastLoadedUrl());
        pulsar(pagina, R.id.btvolver);
        assertTrue(pagina.isFinishing());
        // Closing the page finishes it and the initial questions screen is started next.
        assertEquals(PreguntaInicialesActivity.class, siguiente().getClass());
    }
}
