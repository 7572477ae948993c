/*
 * Gives gallery code the application context by returning the weather app's instance, so static
 * helpers need no Context argument.
 */
package com.miui.gallery;

import android.content.Context;

import com.miui.weather2map.Weather2MapApplication;

/**
 * The running application's context for the gallery parts. The one Application of this build is
 * the weather app's, which holds itself from attachBaseContext on, before any provider is made.
 */
public final class GalleryApp {

    private GalleryApp() {
    }

    public static Context getAppContext() {
        return Weather2MapApplication.getInstance();
    }
}
