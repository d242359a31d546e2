/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which is not served and is a map
 * renderer and service: it holds only what MainActivity calls.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Draws no map: each marker is a row with its icon, title and snippet, and a tap on the row acts
 * as a tap on the marker's info window.
 */
public class MapView extends FrameLayout {

    LinearLayout marcadores;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        marcadores = new LinearLayout(context);
        marcadores.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(marcadores);
        addView(scroll);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * Hands the map over on the main thread once the current work is done, as the real view does.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(new GoogleMap(MapView.this));
            }
        });
    }
}
