/*
 * Tells whether the map library's main class can be loaded in this app.
 */
package com.miui.weather2map.tools;

/**
 * Whether the map SDK is in the app.
 */
public final class MapServiceChecker {

    private MapServiceChecker() {
    }

    public static boolean isMapServiceMissing() {
        try {
            // Loading the class by name rather than by a direct reference keeps this check itself
            // from failing when the class is absent.
            Class.forName("com.amap.api.maps.AMap");
            return false;
        } catch (ClassNotFoundException e) {
            return true;
        }
    }
}
