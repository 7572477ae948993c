/*
 * Fades a view in or out over 200 ms through its ViewPropertyAnimator, or hides it at once.
 */
package miuix.animation;

import android.view.View;

/**
 * Shows and hides a view with a fade.
 */
public class IVisibleStyle {

    private static final long DURATION_MS = 200;
    private final View view;

    IVisibleStyle(View view) {
        this.view = view;
    }

    public void show() {
        // Cancelling first stops a pending hide, whose end action would otherwise make the view
        // invisible after it is shown.
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(DURATION_MS).start();
    }

    public void hide() {
        view.animate().cancel();
        // INVISIBLE keeps the view's layout space.
        view.animate().alpha(0f).setDuration(DURATION_MS).withEndAction(() -> view.setVisibility(View.INVISIBLE)).start();
    }

    /** Hidden at once. */
    public void setHide() {
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.INVISIBLE);
    }
}
