/*
 * Bundles an ease style, which yields the duration and interpolator, with the listeners told when
 * each animated value ends.
 */
package miuix.animation.base;

import android.animation.TimeInterpolator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import miuix.animation.listener.TransitionListener;
import miuix.animation.utils.EaseManager;

/**
 * How an animation runs: its ease and its listeners.
 */
public class AnimConfig {

    /**
     * Without setEase, the DEFAULT style gives 300 ms with deceleration.
     */
    private EaseManager.EaseStyle ease = EaseManager.getStyle(EaseManager.EaseStyle.DEFAULT);
    private final List<TransitionListener> listeners = new ArrayList<>();

    public AnimConfig setEase(int style, float... factors) {
        // Builds a new EaseStyle from the style code and factors.
        return setEase(EaseManager.getStyle(style, factors));
    }

    public AnimConfig setEase(EaseManager.EaseStyle ease) {
        this.ease = ease;
        return this;
    }

    public AnimConfig addListeners(TransitionListener... added) {
        listeners.addAll(Arrays.asList(added));
        return this;
    }

    /**
     * Returns the live list, not a copy, and listeners fire in the order they were added.
     */
    public List<TransitionListener> getListeners() {
        return listeners;
    }

    public long getDuration() {
        return ease.getDuration();
    }

    public TimeInterpolator getInterpolator() {
        return ease.getInterpolator();
    }
}
