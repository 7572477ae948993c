/*
 * Lets layouts name the UI library's list view. Every constructor passes straight to androidx's
 * RecyclerView, so its behaviour is unchanged.
 */
package miuix.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The UI library's recycler view.
 */
public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
