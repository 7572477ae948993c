/*
 * Lets layouts name the UI library's scroll view. Every constructor passes straight to androidx's
 * NestedScrollView, so its behaviour is unchanged.
 */
package miuix.core.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The UI library's nested scroll view.
 */
public class NestedScrollView extends androidx.core.widget.NestedScrollView {

    public NestedScrollView(Context context) {
        super(context);
    }

    public NestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
