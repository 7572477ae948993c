/*
 * Extends androidx's activity with a wrapped action bar, an action-bar shadow driven by scroll
 * position, and a hook that SystemBarInsets calls with the system-bar insets.
 */
package miuix.appcompat.app;

import android.graphics.Rect;
import android.view.View;

/**
 * The UI library's activity base, over androidx's AppCompatActivity: its action bar, the scroll
 * views that lift the action bar when they scroll, and the window insets of the content.
 */
public class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity {

    /** @return the action bar, or null when the theme has none */
    public ActionBar getAppCompatActionBar() {
        androidx.appcompat.app.ActionBar bar = getSupportActionBar();
        // Each call builds a new wrapper around the same underlying bar.
        return bar == null ? null : new ActionBar(bar);
    }

    /** The action bar is raised while the view (or its first child) is scrolled from the top. */
    public void registerCoordinateScrollView(View view) {
        if (view == null) {
            return;
        }
        // Elevation is 4dp while the view can still scroll up, that is while it is away from its
        // top, and 0 at the top. At density 2.75 that is 11 px.
        View.OnScrollChangeListener listener = (v, x, y, oldX, oldY) -> {
            androidx.appcompat.app.ActionBar bar = getSupportActionBar();
            if (bar != null) {
                bar.setElevation(v.canScrollVertically(-1) ? 4 * getResources().getDisplayMetrics().density : 0);
            }
        };
        // A view holds one scroll-change listener, so this replaces any listener set earlier.
        view.setOnScrollChangeListener(listener);
        // The first child gets the listener too, for containers whose child does the scrolling.
        if (view instanceof android.view.ViewGroup && ((android.view.ViewGroup) view).getChildCount() > 0) {
            ((android.view.ViewGroup) view).getChildAt(0).setOnScrollChangeListener(listener);
        }
    }

    public void unregisterCoordinateScrollView(View view) {
        if (view == null) {
            return;
        }
        // Clears any listener, including one not set by register.
        view.setOnScrollChangeListener(null);
        if (view instanceof android.view.ViewGroup && ((android.view.ViewGroup) view).getChildCount() > 0) {
            ((android.view.ViewGroup) view).getChildAt(0).setOnScrollChangeListener(null);
        }
    }

    /** Called with the window's system-bar insets; the content may pad itself by them. */
    public void onContentInsetChanged(Rect insets) {
    }
}
