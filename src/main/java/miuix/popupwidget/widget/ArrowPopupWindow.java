/*
 * Works out the popup's offset from the arrow mode, then hands off to PopupWindow's drop-down
 * placement.
 */
package miuix.popupwidget.widget;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup with an arrow toward its anchor. The arrow mode's bit 16 puts
 * the popup above the anchor and bit 8 below it; its low bits align it: 0 centred, 1 at the
 * anchor's end, 2 at its start.
 */
public class ArrowPopupWindow extends PopupWindow {

    /**
     * By default the popup sits below the anchor, centred.
     */
    private int arrowMode = 8;

    public ArrowPopupWindow(Context context) {
        super(context);
    }

    /** Sets the arrow mode. */
    public void setArrowMode(int mode) {
        arrowMode = mode;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        View content = getContentView();
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // The content is measured unconstrained so its natural size is known before it is shown.
        content.measure(unspecified, unspecified);
        int width = content.getMeasuredWidth();
        int align = arrowMode & 3;
        // Example: for an anchor 200 px wide and content 120 px wide, centred x = 40, end-aligned
        // x = 80, start-aligned x = 0. Low bits 3 also centre.
        int x = align == 1 ? anchor.getWidth() - width : align == 2 ? 0 : (anchor.getWidth() - width) / 2;
        // With an anchor 48 px tall and content 100 px tall, y = -148, which puts the popup's
        // bottom at the anchor's top.
        int y = (arrowMode & 16) != 0 ? -anchor.getHeight() - content.getMeasuredHeight() : 0;
        super.showAsDropDown(anchor, x + xoff, y + yoff);
    }
}
