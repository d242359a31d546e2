package com.syvilor.buskalo;

import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.syvilor.buskalo.activities.DetalleSitioActivity;
import com.syvilor.buskalo.activities.MainActivity;
import com.syvilor.buskalo.activities.PreguntaInicialesActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MapaTest extends Escenario {

    /**
     * The map's rows of markers, as the Google Maps stand-in draws them.
     */
    static ViewGroup marcadores(MainActivity mapa) {
        MapView mapView = mapa.findViewById(R.id.mapView);
        return (ViewGroup) ((ViewGroup) mapView.getChildAt(0)).getChildAt(0);
    }

    static String texto(ViewGroup marcadores, int i) {
        return ((TextView) ((ViewGroup) marcadores.getChildAt(i)).getChildAt(1)).getText().toString();
    }

    @Test
    public void elMapaMuestraLosSitiosYUnToqueAbreSuDetalle() {
        PreguntaInicialesActivity iniciales = jugar(1, "RETIRO-2099", false);
        pulsar(iniciales, R.id.btcontinuarinfo);
        MainActivity mapa = siguiente();

        ViewGroup marcadores = marcadores(mapa);
        assertEquals(2, marcadores.getChildCount());
        assertTrue(texto(marcadores, 0).startsWith("Estanque Grande"));
        pulsar(marcadores.getChildAt(0));
        DetalleSitioActivity detalle = siguiente();
        assertEquals("Estanque Grande", ((TextView) detalle.findViewById(R.id.lbnombre)).getText().toString());
    }
}
