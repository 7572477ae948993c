/*
 * Forwards the window's system-bar insets to a UI-library activity's onContentInsetChanged each
 * time the window dispatches them.
 */
package miuix.appcompat.app;

import android.app.Activity;
import android.graphics.Insets;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;

/**
 * Applies the window's system-bar insets to an activity when the window
 * next dispatches them; safe to repeat.
 */
public final class SystemBarInsets {

    private SystemBarInsets() {
    }

    public static void apply(Activity activity) {
        if (!(activity instanceof AppCompatActivity)) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // Replaces any earlier listener on the decor view, so repeated calls leave just one.
        decor.setOnApplyWindowInsetsListener((view, insets) -> {
            Insets bars = insets.getInsets(WindowInsets.Type.systemBars());
            ((AppCompatActivity) activity).onContentInsetChanged(new Rect(bars.left, bars.top, bars.right, bars.bottom));
            // The view's default inset handling still runs after the activity is told.
            return view.onApplyWindowInsets(insets);
        });
        // Asks for a dispatch now, so the activity hears the current insets without waiting for a
        // change.
        decor.requestApplyInsets();
    }
}
