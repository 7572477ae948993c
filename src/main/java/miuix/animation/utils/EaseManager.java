/*
 * Maps an ease style code and its factors to a duration and an interpolator for value animations.
 */
package miuix.animation.utils;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * Ease styles. Style 0 is a spring whose first factor is its stiffness-like duration in
 * milliseconds; 1 is linear; the others decelerate.
 */
public final class EaseManager {

    private EaseManager() {
    }

    public static EaseStyle getStyle(int style, float... factors) {
        return new EaseStyle(style, factors);
    }

    public static final class EaseStyle {
        public static final int DEFAULT = -2;
        private static final long DURATION_MS = 300;
        private final int style;
        private final float[] factors;

        EaseStyle(int style, float[] factors) {
            this.style = style;
            this.factors = factors;
        }

        public long getDuration() {
            // Example: style 0 with factor 450.7 lasts 450 ms. Any other style, or style 0 without
            // factors, lasts 300 ms.
            return style == 0 && factors.length > 0 ? (long) factors[0] : DURATION_MS;
        }

        public TimeInterpolator getInterpolator() {
            // Only style 1 is linear; every other code, DEFAULT included, decelerates. Each call
            // returns a new interpolator.
            return style == 1 ? new LinearInterpolator() : new DecelerateInterpolator();
        }
    }
}
