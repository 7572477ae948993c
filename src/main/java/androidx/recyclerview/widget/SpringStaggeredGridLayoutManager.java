/*
 * A staggered grid layout manager whose e0 override, when the list does not clip to its padding,
 * pushes the values it writes to E()'s result outward by the insets of the nearest action bar
 * overlay, which onAttachedToWindow finds.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

import miuix.appcompat.internal.app.widget.ActionBarOverlayLayout;

public class SpringStaggeredGridLayoutManager extends OriginalStaggeredGridLayoutManager {

    private boolean mTopInsetFixed = false;
    private boolean mBottomInsetFixed = false;
    private int mTopInset = 0;
    private int mBottomInset = 0;
    private ActionBarOverlayLayout mActionBarOverlay;

    public SpringStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
                                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** The overlay whose insets the layout extends under is the nearest one above the list. */
    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mActionBarOverlay = SpringLinearLayoutManager.findActionBarOverlay(view);
    }

    @Override
    protected void e0(int layoutDirection, RecyclerView.State state) {
        i_2 anchorInfo = E();
        anchorInfo.b = 0;
        anchorInfo.c = layoutDirection;

        int extraForEnd;
        int extraForStart;

        // Extra space from c.n() goes to one side only, and only during a smooth scroll that has a
        // target position; comparing that target with layoutDirection against i picks the side.
        // Otherwise both extras are zero.
        if (isSmoothScrolling()) {
            final int scrollPosition = state.c();
            if (scrollPosition != RecyclerView.NO_POSITION) {
                if (i == (scrollPosition < layoutDirection)) {
                    // get layout end
                    extraForEnd = c.n();
                    extraForStart = 0;
                } else {
                    // get layout start
                    extraForStart = c.n();
                    extraForEnd = 0;
                }
            } else {
                extraForEnd = 0;
                extraForStart = 0;
            }
        } else {
            extraForEnd = 0;
            extraForStart = 0;
        }

        if (getClipToPadding()) {
            anchorInfo.f = c.m() - extraForStart;
            anchorInfo.g = c.i() + extraForEnd;
        } else {
            // The insets are refreshed only on this unclipped path, under the same conditions as
            // in the linear and grid managers.
            if (!mTopInsetFixed
                    && mActionBarOverlay != null
                    && mActionBarOverlay.L()) {
                if (mTopInset != mActionBarOverlay.getContentInset().top) {
                    mTopInset = mActionBarOverlay.getContentInset().top;
                }
            }
            if (!mBottomInsetFixed
                    && mActionBarOverlay != null
                    && mActionBarOverlay.L()) {
                if (mBottomInset != mActionBarOverlay.getContentInset().bottom) {
                    mBottomInset = mActionBarOverlay.getContentInset().bottom;
                }
            }
            // Example: no smooth scroll, top inset 150 and bottom inset 90 give f = -150 and g =
            // c.h() + 90, instead of c.m() and c.i() on the clipped path.
            anchorInfo.g = c.h() + extraForEnd + mBottomInset;
            anchorInfo.f = -extraForStart - mTopInset;
        }
        anchorInfo.h = false;
        anchorInfo.a = true;
        anchorInfo.i = c.k() == 0 && c.h() == 0;
    }

}
