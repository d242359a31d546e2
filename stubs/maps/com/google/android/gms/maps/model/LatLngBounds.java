/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which is not served and is a map
 * renderer and service: it holds only what MainActivity calls.
 */
package com.google.android.gms.maps.model;

/**
 * The map draws no camera, so the bounds keep no points.
 */
public class LatLngBounds {

    public static class Builder {

        public Builder include(LatLng punto) {
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds();
        }
    }
}
