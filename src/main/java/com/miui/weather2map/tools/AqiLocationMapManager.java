package com.miui.weather2map.tools;

/**
 * What the air-quality map tells the part that holds it.
 */
public final class AqiLocationMapManager {

    private AqiLocationMapManager() {
    }

    public interface MapManagerListener {
        /** The camera settled at this centre and zoom. */
        void onMapCameraChanged(double latitude, double longitude, float zoom);
    }
}
