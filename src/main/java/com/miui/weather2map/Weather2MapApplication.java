/*
 * Application subclass that opts into auto density scaling and exposes itself as a static
 * singleton once its base context is attached. When the system reports the UI-hidden trim level,
 * it reflectively asks WindowManagerGlobal to trim graphics memory, with a level chosen by SDK
 * version.
 */
package com.miui.weather2map;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

import miuix.app.Application;
import miuix.autodensity.AutoDensityApplication;

import utils.Logger;

public class Weather2MapApplication extends Application implements AutoDensityApplication {

    /**
     * Stays null until attachBaseContext runs, so getInstance returns null before then.
     */
    private static Weather2MapApplication instance;

    public static Weather2MapApplication getInstance() {
        return instance;
    }

    @Override
    public boolean isAutoDensityEnabled() {
        return true;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Assigned after super so the base context is in place before other code reaches this
        // instance.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /***************************************************************/
    // 低内存监听
    /***************************************************************/

    // 通过反射调用 WindowManagerGlobal.trimMemory 释放图形内存
    private void trimGraphicsMemory(int level) {
        try {
            // Any lookup or invocation failure is caught and logged, and no memory is trimmed.
            Class wmgCls = Class.forName("android.view.WindowManagerGlobal");
            Method method_getInstance = wmgCls.getDeclaredMethod("getInstance");
            Object wmg = method_getInstance.invoke(null);
            Method method_trimGraphicsMemory = wmgCls.getMethod("trimMemory", int.class);
            method_trimGraphicsMemory.invoke(wmg, level);
        } catch (Exception e) {
            Logger.error("recycleGraphicsMemory", "invoke error", e);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // 20: TRIM_MEMORY_UI_HIDDEN
        if (level == 20) {
            // Releases above TIRAMISU pass 40; TIRAMISU and earlier pass 80.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                trimGraphicsMemory(40);
            } else {
                trimGraphicsMemory(80);
            }
        }
    }
}
