/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which is not served and is a map
 * renderer and service: it holds only what MainActivity calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdate {

    final LatLngBounds bounds;

    CameraUpdate(LatLngBounds bounds) {
        this.bounds = bounds;
    }
}
