/*
 * Rewrites DisplayMetrics so that the display width always measures 360dp. init, called from the
 * application, scales the application's metrics first. It then registers callbacks that rescale
 * them after each configuration change, and rescale each activity's metrics before its onCreate.
 * Every entry point first checks that the application opts in.
 */
package miuix.autodensity;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * Scales the density of every screen so that a layout keeps the width it was designed for
 * (360dp), whatever the display. Only an application that implements {@link AutoDensityApplication} and answers
 * true gets the scaling.
 */
public final class AutoDensityConfig {

    private static final float DESIGN_WIDTH_DP = 360f;
    /**
     * Holds the application already set up; calling init again with it returns early.
     */
    private static Application sApplication;

    private AutoDensityConfig() {
    }

    public static void init(Application application) {
        if (sApplication == application || !isEnabled(application)) {
            return;
        }
        sApplication = application;
        forceUpdateDensity(application);
        // Rescales the application's metrics after every configuration change, such as a rotation
        // that changes the width.
        application.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                forceUpdateDensity(application);
            }

            @Override
            public void onLowMemory() {
            }
        });
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                forceUpdateDensity(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Sets the context's density so that the display's width spans the design width.
     */
    public static void forceUpdateDensity(Context context) {
        // Checks the application rather than the given context, so an activity is scaled only when
        // its app opts in.
        if (context == null || !isEnabled(context.getApplicationContext())) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: a display 1080 px wide gives density 3.0 and densityDpi 480 (3.0 × 160).
        float density = metrics.widthPixels / DESIGN_WIDTH_DP;
        if (density <= 0) {
            return;
        }
        // Keeps the user's font scale and must run before density is overwritten. With old density
        // 2.75 and scaledDensity 3.025 (scale 1.1), the new value is 3.025 / 2.75 × 3.0 = 3.3.
        metrics.scaledDensity = metrics.scaledDensity / metrics.density * density;
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }

    private static boolean isEnabled(Context application) {
        return application instanceof AutoDensityApplication && ((AutoDensityApplication) application).isAutoDensityEnabled();
    }
}
