/*
 * Wraps the activity's androidx action bar and forwards the title, subtitle, background, up arrow
 * and hide calls to it.
 */
package miuix.appcompat.app;

import android.graphics.drawable.Drawable;

/**
 * The UI library's action bar, over the activity's real one.
 */
public class ActionBar {

    private final androidx.appcompat.app.ActionBar bar;
    /**
     * Kept on this wrapper object, starting as true.
     */
    private boolean resizableTitle = true;

    /**
     * Expects a non-null bar, since every method calls it directly.
     */
    public ActionBar(androidx.appcompat.app.ActionBar bar) {
        this.bar = bar;
    }

    /** Sets the title. */
    public void setTitle(int titleRes) {
        bar.setTitle(titleRes);
    }

    /** Sets the subtitle. */
    public void setSubtitle(CharSequence subtitle) {
        bar.setSubtitle(subtitle);
    }

    /** Sets the background. */
    public void setBackgroundDrawable(Drawable background) {
        bar.setBackgroundDrawable(background);
    }

    /** Shows the home-as-up arrow. */
    public void setDisplayHomeAsUpEnabled(boolean homeAsUp) {
        bar.setDisplayHomeAsUpEnabled(homeAsUp);
    }

    /** Whether the title may shrink to fit. */
    public void setResizableTitle(boolean resizable) {
        resizableTitle = resizable;
    }

    /** Hides the bar. */
    public void hide() {
        bar.hide();
    }
}
