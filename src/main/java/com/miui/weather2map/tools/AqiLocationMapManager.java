/*
 * Serves only as a namespace for the map listener; the class itself cannot be instantiated.
 */
package com.miui.weather2map.tools;

/**
 * What the air-quality map tells the part that holds it.
 */
public final class AqiLocationMapManager {

    private AqiLocationMapManager() {
    }

    /** The camera settled at this centre and zoom: one event under two names. */
    public interface MapManagerListener {
        /**
         * Implementers may override either method. By default a camera change is passed on to
         * onMapZoomChanged, so overriding onMapCameraChanged without calling it stops
         * onMapZoomChanged.
         */
        default void onMapCameraChanged(double latitude, double longitude, float zoom) {
            onMapZoomChanged(latitude, longitude, zoom);
        }

        default void onMapZoomChanged(double latitude, double longitude, float zoom) {
        }
    }
}
