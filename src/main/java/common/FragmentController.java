/*
 * Tracks whether the screen is started and whether its heavy part is released. The owner calls
 * start and stop from its lifecycle and forwards onTrimMemory levels to trimMemory. hide runs at
 * most once per released period, and show runs on the next start unless the activity is finishing.
 * destroy clears both flags without running show.
 */
package common;

import android.app.Activity;
import android.content.ComponentCallbacks2;

/**
 * Frees a screen's heavy fragment when memory runs low while the screen is stopped, and brings it
 * back when the screen starts again. Nothing is hidden while the screen is started.
 */
public class FragmentController {

    private final Runnable show;
    private final Runnable hide;
    private final Activity activity;
    private boolean started;
    private boolean hidden;

    public FragmentController(Runnable show, Runnable hide, Activity activity) {
        this.show = show;
        this.hide = hide;
        this.activity = activity;
    }

    public void start() {
        started = true;
        if (hidden && !activity.isFinishing()) {
            hidden = false;
            show.run();
        }
    }

    public void stop() {
        started = false;
    }

    public void trimMemory(int level) {
        // TRIM_MEMORY_UI_HIDDEN (20) and every higher level qualify, while the lower running-state
        // levels are ignored.
        if (!started && !hidden && level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            hidden = true;
            hide.run();
        }
    }

    public void destroy() {
        started = false;
        hidden = false;
    }
}
