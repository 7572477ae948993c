/*
 * A linear layout manager that fills and recycles into the insets of the nearest action bar
 * overlay, the same way as the grid variant, and also provides the ancestor lookup that the grid
 * and staggered managers call. Each fill refreshes the cached insets, lets the chunk loop
 * overshoot the remaining space by the inset on the side being filled, and recycles after every
 * chunk with limits moved by the opposite inset, so views under the overlay stay laid out.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import miuix.appcompat.internal.app.widget.ActionBarOverlayLayout;

public class SpringLinearLayoutManager extends LinearLayoutManager {

    private boolean mTopInsetFixed = false;
    private boolean mBottomInsetFixed = false;
    /**
     * Cached insets in pixels: recycleEndViews uses mTopInset and recycleStartViews uses
     * mBottomInset.
     */
    private int mTopInset = 0;
    private int mBottomInset = 0;
    private ActionBarOverlayLayout mActionBarOverlay;

    /**
     * Shared across chunks and reset before each layoutChunk call, so a fill pass allocates no
     * result objects.
     */
    private final LayoutChunkResult mLayoutResult = new LayoutChunkResult();

    public SpringLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
                               int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** The overlay whose insets the layout extends under is the nearest one above the list. */
    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mActionBarOverlay = findActionBarOverlay(view);
    }

    /** @return the nearest action bar overlay above the list, or null */
    static ActionBarOverlayLayout findActionBarOverlay(RecyclerView view) {
        // Starts at the list's direct parent, so the list itself is never tested; the first
        // ActionBarOverlayLayout met wins, and null comes back when the chain runs out.
        for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof ActionBarOverlayLayout) {
                return (ActionBarOverlayLayout) parent;
            }
        }
        return null;
    }

    /**
     * Nothing is recycled when the layout state disables recycling or is infinite; LAYOUT_START
     * goes to recycleStartViews and every other direction to recycleEndViews.
     */
    private void recycleSpringViews(RecyclerView.Recycler recycler, LayoutState layoutState) {
        if (!layoutState.mRecycle || layoutState.mInfinite) {
            return;
        }
        final int scrollingOffset = layoutState.mScrollingOffset;
        final int noRecycleSpace = layoutState.mNoRecycleSpace;
        if (layoutState.mLayoutDirection == LayoutState.LAYOUT_START) {
            recycleStartViews(recycler, scrollingOffset, noRecycleSpace);
        } else {
            recycleEndViews(recycler, scrollingOffset, noRecycleSpace);
        }
    }

    /**
     * Removes from the highest index downward so earlier indices stay valid; startIndex is
     * included and endIndex excluded, e.g. (0, 2) removes 1 and 0.
     */
    private void removeAndRecycleRange(RecyclerView.Recycler recycler, int startIndex, int endIndex) {
        if (startIndex == endIndex) {
            return;
        }
        if (endIndex > startIndex) {
            for (int i = endIndex - 1; i >= startIndex; i--) {
                removeAndRecycleViewAt(i, recycler);
            }
        } else {
            for (int i = startIndex; i > endIndex; i--) {
                removeAndRecycleViewAt(i, recycler);
            }
        }
    }

    private void recycleStartViews(RecyclerView.Recycler recycler, int scrollingOffset,
                                   int noRecycleSpace) {
        final int childCount = getChildCount();
        if (scrollingOffset < 0) {
            return;
        }
        final int limit = mOrientationHelper.h() - scrollingOffset
                + noRecycleSpace;
        // The first child, in scan order, whose g or q value is below limit plus the bottom inset
        // is kept along with everything before it in that order; children after it are removed,
        // and none are removed if no child qualifies.
        if (mShouldReverseLayout) {
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (mOrientationHelper.g(child) < limit + mBottomInset
                        || mOrientationHelper.q(child) < limit + mBottomInset) {
                    // stop here
                    removeAndRecycleRange(recycler, 0, i);
                    return;
                }
            }
        } else {
            for (int i = childCount - 1; i >= 0; i--) {
                View child = getChildAt(i);
                if (mOrientationHelper.g(child) < limit + mBottomInset
                        || mOrientationHelper.q(child) < limit + mBottomInset) {
                    // stop here
                    removeAndRecycleRange(recycler, childCount - 1, i);
                    return;
                }
            }
        }
    }

    private void recycleEndViews(RecyclerView.Recycler recycler, int scrollingOffset,
                                 int noRecycleSpace) {
        if (scrollingOffset < 0) {
            return;
        }
        // Example: a scrolling offset of 400 and no no-recycle space give limit 400; a top inset
        // of 150 lowers the test to 250, so the scan stops at the first child with a d or p value
        // above 250 and more children stay attached.
        final int limit = scrollingOffset - noRecycleSpace;
        final int childCount = getChildCount();
        if (mShouldReverseLayout) {
            for (int i = childCount - 1; i >= 0; i--) {
                View child = getChildAt(i);
                if (mOrientationHelper.d(child) > limit - mTopInset
                        || mOrientationHelper.p(child) > limit - mTopInset) {
                    // stop here
                    removeAndRecycleRange(recycler, childCount - 1, i);
                    return;
                }
            }
        } else {
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (mOrientationHelper.d(child) > limit - mTopInset
                        || mOrientationHelper.p(child) > limit - mTopInset) {
                    // stop here
                    removeAndRecycleRange(recycler, 0, i);
                    return;
                }
            }
        }
    }

    @Override
    int fill(RecyclerView.Recycler recycler, LayoutState layoutState,
             RecyclerView.State state, boolean stopOnFocusable) {
        final int available = layoutState.mAvailable;
        final int scrollingOffset = layoutState.mScrollingOffset;
        if (scrollingOffset != LayoutState.SCROLLING_OFFSET_NaN) {
            // Runs only when the scrolling offset is set: a negative available is added to it
            // first, so the first recycle pass accounts for space already overdrawn.
            if (available < 0) {
                layoutState.mScrollingOffset += available;
            }
            recycleSpringViews(recycler, layoutState);
        }
        int remainingSpace = layoutState.mAvailable + layoutState.mExtraFillSpace;
        final LayoutChunkResult layoutChunkResult = mLayoutResult;

        int endSpace = 0;
        // Each inset is read again on every fill, only while its fixed flag is clear, an overlay
        // exists and L() is true; otherwise the cached value is used.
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
        // endSpace becomes minus the inset, so filling continues that many pixels past the edge;
        // e.g. a 150 px bottom inset lays out items 150 px beyond it.
        // LAYOUT_END fills toward the bottom edge whether or not the layout is reversed, as in the
        // recycle helpers.
        if (layoutState.mLayoutDirection == LayoutState.LAYOUT_END) {
            // keep filling into the bottom inset
            endSpace -= mBottomInset;
        } else {
            // keep filling into the top inset
            endSpace -= mTopInset;
        }
        while ((layoutState.mInfinite || remainingSpace > endSpace) && layoutState.hasMore(state)) {
            layoutChunkResult.resetInternal();
            layoutChunk(recycler, state, layoutState, layoutChunkResult);
            if (layoutChunkResult.mFinished) {
                // No more items can be laid out.
                break;
            }
            // mLayoutDirection acts as a signed step, so the offset moves forward for LAYOUT_END
            // and backward for LAYOUT_START by the consumed size.
            layoutState.mOffset += layoutChunkResult.mConsumed * layoutState.mLayoutDirection;
            /**
             * Consume the available space if:
             * * Layout chunk did not request to be ignored
             * * OR we are laying out scrap children
             * * OR we are not doing pre-layout
             */
            if (!layoutChunkResult.mIgnoreConsumed || layoutState.mScrapList != null || !state.e()) {
                layoutState.mAvailable -= layoutChunkResult.mConsumed;
                remainingSpace -= layoutChunkResult.mConsumed;
            }

            // After each chunk the scrolling offset grows by the chunk, minus any overshoot below
            // zero, and recycling runs again so views pushed beyond the limits are released during
            // the fill.
            if (layoutState.mScrollingOffset != LayoutState.SCROLLING_OFFSET_NaN) {
                layoutState.mScrollingOffset += layoutChunkResult.mConsumed;
                if (layoutState.mAvailable < 0) {
                    layoutState.mScrollingOffset += layoutState.mAvailable;
                }
                recycleSpringViews(recycler, layoutState);
            }
            if (stopOnFocusable && layoutChunkResult.mFocusable) {
                break;
            }
        }
        // The result is the space taken from mAvailable; with a negative endSpace it can exceed
        // the starting available.
        return available - layoutState.mAvailable;
    }

}
