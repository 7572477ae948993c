/*
 * Searches a view tree depth first for the first TextView whose text equals the string exactly,
 * then judges its current text colour by luminance. Below 0.5 counts as dark, so black at 0 is
 * dark and white at 1 is not.
 */
package com.miui.weather2map.testing;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Looks at what a screen shows. */
public final class Screens {

    private Screens() {
    }

    /** Whether the visible text view showing the text is drawn in a dark colour; fails when none shows it. */
    public static boolean isDarkText(View root, String text) {
        TextView view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        return Color.luminance(view.getCurrentTextColor()) < 0.5f;
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // The loop condition also guards the cast, so a plain View skips the loop and yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
