/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which is not served and is a map
 * renderer and service: it holds only what MainActivity calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdateFactory {

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate();
    }
}
