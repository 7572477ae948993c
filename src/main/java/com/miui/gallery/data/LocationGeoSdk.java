/*
 * Singleton whose ensureInit holds the instance lock, so racing first callers run
 * FeatureChecker.prepare once and later callers return at once.
 */
package com.miui.gallery.data;

import mapsdk.FeatureChecker;

/**
 * The geo SDK behind reverse geocoding; set up once.
 */
public final class LocationGeoSdk {

    private static final LocationGeoSdk INSTANCE = new LocationGeoSdk();
    private boolean initialized;

    private LocationGeoSdk() {
    }

    public static LocationGeoSdk getInstance() {
        return INSTANCE;
    }

    /** Prepares the SDK on the first call; later calls do nothing. */
    public synchronized void ensureInit() {
        if (!initialized) {
            FeatureChecker.prepare();
            // Set only after prepare returns, so if prepare throws, the next call tries again.
            initialized = true;
        }
    }
}
