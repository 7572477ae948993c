/*
 * Holds the animations of one view, namely a fade style built once along with it.
 */
package miuix.animation;

import android.view.View;

/**
 * The animations of one view.
 */
public class IFolme {

    private final IVisibleStyle visible;

    IFolme(View view) {
        visible = new IVisibleStyle(view);
    }

    public IVisibleStyle visible() {
        return visible;
    }
}
