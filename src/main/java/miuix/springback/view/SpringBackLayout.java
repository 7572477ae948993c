/*
 * Watches touches before its first child does. Once the child is at its top and the finger has
 * moved down past the touch slop, the layout takes the gesture, moves the child by half the drag
 * and reports each step. On release it animates the child back. downY and pulling carry the
 * gesture's state from onInterceptTouchEvent to onTouchEvent.
 */
package miuix.springback.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one scrolling child that can be pulled down past its top edge; on release it springs
 * back. Listeners hear how far it is pulled and when it is let go.
 */
public class SpringBackLayout extends FrameLayout {

    /** Hears the pull of the content. */
    public interface OnPullListener {
        void onPullStart();

        void onPull(float distance);

        void onRelease(float distance);
    }

    private final List<OnPullListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private float downY;
    private boolean pulling;

    public SpringBackLayout(Context context) {
        this(context, null);
    }

    public SpringBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addOnPullListener(OnPullListener listener) {
        listeners.add(listener);
    }

    private View target() {
        // Only the first child is pulled; with no child, touches pass through.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View target = target();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every gesture starts unpulled and is measured from the finger's down position.
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // canScrollVertically(-1) is false when the child is at its top. Once this method
                // returns true, the rest of the gesture goes to onTouchEvent, so onPullStart fires
                // once per pull.
                if (target != null && !target.canScrollVertically(-1) && event.getY() - downY > touchSlop) {
                    pulling = true;
                    for (OnPullListener listener : listeners) {
                        listener.onPullStart();
                    }
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View target = target();
        // When not pulling, ordinary FrameLayout handling applies.
        if (!pulling || target == null) {
            return super.onTouchEvent(event);
        }
        // The distance is half the finger travel and never negative. A 300 px drag down moves the
        // child 150 px, and dragging back above the start holds it at 0.
        float distance = Math.max(0, event.getY() - downY) / 2;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                target.setTranslationY(distance);
                for (OnPullListener listener : listeners) {
                    listener.onPull(distance);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                // Springs back over 250 ms, and listeners hear the distance at release.
                target.animate().translationY(0).setDuration(250).start();
                for (OnPullListener listener : listeners) {
                    listener.onRelease(distance);
                }
                return true;
            default:
                // Other actions are consumed so the layout keeps receiving the gesture.
                return true;
        }
    }
}
