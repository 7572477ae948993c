/*
 * A SpringBackLayout that never passes pressed state on to its children and takes part in a drag
 * only by claiming its start.
 */
package miuix.navigator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import miuix.springback.view.SpringBackLayout;

public class NavigationRoot extends SpringBackLayout {
    public NavigationRoot(@NonNull Context context) {
        this(context, null);
    }

    public NavigationRoot(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The empty body stops a press on this layout from marking its children as pressed.
     */
    @Override
    protected void dispatchSetPressed(boolean pressed) {

    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        // Returning true only for ACTION_DRAG_STARTED keeps later drag events coming, while every
        // other event, drops included, is reported as unhandled.
        return event.getAction() == DragEvent.ACTION_DRAG_STARTED;
    }
}
