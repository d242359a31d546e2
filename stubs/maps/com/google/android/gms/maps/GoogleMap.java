/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which is not served and is a map
 * renderer and service: it holds only what MainActivity calls.
 */
package com.google.android.gms.maps;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final MapView mapView;
    private OnInfoWindowClickListener listener;

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * Ignores the type in this stub, unlike Google Maps, which switches the displayed map tiles.
     */
    public void setMapType(int type) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void clear() {
        mapView.marcadores.removeAllViews();
    }

    /**
     * Does nothing in this stub, unlike Google Maps, which moves the camera as the update
     * describes.
     */
    public void animateCamera(CameraUpdate update) {
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.listener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        LinearLayout fila = new LinearLayout(mapView.getContext());
        fila.setGravity(Gravity.CENTER_VERTICAL);
        ImageView icono = new ImageView(mapView.getContext());
        icono.setImageResource(options.getIcon().getResourceId());
        fila.addView(icono);
        TextView texto = new TextView(mapView.getContext());
        fila.addView(texto);
        final Marker marker = new Marker(options.getPosition(), options.getTitle(), texto);
        marker.setSnippet(options.getSnippet());
        fila.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onInfoWindowClick(marker);
                }
            }
        });
        mapView.marcadores.addView(fila);
        return marker;
    }
}
