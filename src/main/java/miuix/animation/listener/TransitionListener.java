/*
 * Callback base for FolmeStyle animations; the tag passed is the animated value's name.
 */
package miuix.animation.listener;

/**
 * Hears the end of an animation; each method does nothing unless overridden.
 */
public abstract class TransitionListener {

    public void onCancel(Object toTag) {
    }

    public void onComplete(Object toTag) {
    }
}
