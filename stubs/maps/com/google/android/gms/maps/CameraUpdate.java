/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which is not served and is a map
 * renderer and service: it holds only what MainActivity calls.
 */
package com.google.android.gms.maps;

public class CameraUpdate {
}
