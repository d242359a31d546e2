/*
 * Follows one site of game 1 from the first marker row of its map, reached after signing up with
 * the initial questions marked answered. The detail shows the site's name and HTML description.
 * The route button hands off to Google Maps with driving directions to the site's coordinates.
 * Jugar asks whether the player is there before opening the questions.
 */
package com.syvilor.buskalo;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.webkit.WebView;

import com.syvilor.buskalo.activities.DetalleSitioActivity;
import com.syvilor.buskalo.activities.MainActivity;
import com.syvilor.buskalo.activities.PreguntaActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetalleSitioTest extends Escenario {

    @Test
    public void elDetalleMuestraElSitioLlevaAMapsYJugarPidePresenciaAntesDeLasPreguntas() {
        MainActivity mapa = jugar(0, "CASCO-2099", true);
        pulsar(marcadores(mapa).getChildAt(0));
        DetalleSitioActivity detalle = siguiente();

        assertEquals("Plaza Mayor", texto(detalle, R.id.lbnombre));
        WebView descripcion = detalle.findViewById(R.id.webView1);
        // contains, because the paragraph is loaded as data and may sit inside more markup.
        assertTrue(shadowOf(descripcion).getLastLoadDataWithBaseURL().data
                .contains("<p>La <b>Plaza Mayor</b> es el corazón de la ciudad.</p>"));

        pulsar(detalle, R.id.btllegar);
        Intent ruta = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ruta.getAction());
        assertEquals(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"),
                ruta.getComponent());
        assertEquals("http://maps.google.com/maps?daddr=40.965,-5.664&mode=driving", ruta.getDataString());

        pulsar(detalle, R.id.btjugar);
        AlertDialog presencia = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(presencia).getMessage().toString().contains("Plaza Mayor"));
        // Answering no starts nothing; the next press brings up a new dialog.
        pulsar(presencia.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertNull(shadowOf(app).getNextStartedActivity());
        pulsar(detalle, R.id.btjugar);
        pulsar(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(PreguntaActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
