/*
 * Application subclass whose attachBaseContext override only passes the context to the superclass,
 * adding no behavior.
 */
package com.miui.weather2map.location.nopermission;

import android.app.Application;
import android.content.Context;

public class ApplicationWrapper extends Application {
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
