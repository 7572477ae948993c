/*
 * Maps animation progress through the cubic ease-out 1 − (1 − t)³, so motion is fastest at the
 * start and slows to rest.
 */
package animation;

import android.view.animation.Interpolator;

/**
 * Starts fast and settles: the ease-out of a view flung away.
 */
public class FlingOutInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        // For input 0.5, remaining is 0.5 and the result is 1 − 0.125 = 0.875.
        float remaining = 1 - input;
        return 1 - remaining * remaining * remaining;
    }
}
