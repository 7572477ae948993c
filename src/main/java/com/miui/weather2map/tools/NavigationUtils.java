/*
 * Both public methods build the same explicit intent through open(), differing only in the screen
 * class they name, and pass the city along as an extra under EXTRA_CITY_DATA.
 */
package com.miui.weather2map.tools;

import android.content.Context;
import android.content.Intent;

import com.miui.weather2map.structures.CityData;

/**
 * Opens the detail screens for a city. The caller may pass the application context, so each
 * screen starts in a new task.
 */
public final class NavigationUtils {

    /**
     * The opened screens must read the city back with this same key.
     */
    public static final String EXTRA_CITY_DATA = "city_data";

    private NavigationUtils() {
    }

    public static void openPrimary(Context context, CityData cityData, int index, boolean fromWidget, int source) {
        open(context, "com.miui.weather2map.ActivityAqiDetail", cityData);
    }

    public static void openSecondary(Context context, CityData cityData, int index, boolean fromWidget, int source) {
        open(context, "com.miui.weather2map.ActivityMinuteRain", cityData);
    }

    private static void open(Context context, String screen, CityData cityData) {
        // setClassName with a context resolves the class inside that context's own package, so the
        // named screen must be part of this app.
        Intent intent = new Intent().setClassName(context, screen);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_CITY_DATA, cityData);
        context.startActivity(intent);
    }
}
