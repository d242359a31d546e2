/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which is not served and is a map
 * renderer and service: it holds only what MainActivity calls.
 */
package com.google.android.gms.maps.model;

import android.widget.TextView;

/**
 * Shows its title and, below it, its snippet in the map's row for it.
 */
public class Marker {

    private final LatLng position;
    private final String title;
    private final TextView texto;

    public Marker(LatLng position, String title, TextView texto) {
        this.position = position;
        this.title = title;
        this.texto = texto;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setSnippet(String snippet) {
        texto.setText(snippet == null ? title : title + "\n" + snippet);
    }
}
