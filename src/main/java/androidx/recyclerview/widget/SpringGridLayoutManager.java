/*
 * A grid layout manager that keeps laying out and holding rows under the insets of the nearest
 * action bar overlay instead of stopping at the list edge. onAttachedToWindow finds that overlay;
 * each fill call then copies its current top and bottom content insets into fields, lets the chunk
 * loop run that many pixels past the remaining space, and recycles with the same insets added to
 * its limits, so rows in the inset band stay attached. Until an overlay is found, or while its L()
 * check is false, the insets keep their last values, starting at zero.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import miuix.appcompat.internal.app.widget.ActionBarOverlayLayout;

public class SpringGridLayoutManager extends GridLayoutManager {

    /**
     * While a flag is set, fill leaves the matching inset as it is instead of reading it from the
     * overlay.
     */
    private boolean mTopInsetFixed = false;
    private boolean mBottomInsetFixed = false;
    private int mTopInset = 0;
    private int mBottomInset = 0;
    private ActionBarOverlayLayout mActionBarOverlay;

    /**
     * One result object is reused for every chunk; fill resets it before each layoutChunk call
     * instead of allocating one per row.
     */
    private final LayoutChunkResult mLayoutResult = new LayoutChunkResult();

    public SpringGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
                                   int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** The overlay whose insets the layout extends under is the nearest one above the list. */
    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mActionBarOverlay = SpringLinearLayoutManager.findActionBarOverlay(view);
    }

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
     * Removes children from the highest index down, so a removal never shifts an index still to be
     * visited: (0, 3) removes 2, 1, 0 and (5, 2) removes 5, 4, 3. In both forms startIndex is
     * removed and endIndex is not; equal indices remove nothing.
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
        // Example: h() at 2000, a scrolling offset of 300 and no no-recycle space give limit 1700;
        // a bottom inset of 150 moves the test to 1850, so the scan meets a qualifying child
        // sooner and fewer children are removed.
        final int limit = mOrientationHelper.h() - scrollingOffset
                + noRecycleSpace;
        if (mShouldReverseLayout) {
            // Reversed layout scans upward from index 0; the first child whose g or q value is
            // below the raised limit stays and every child before it is removed. If no child
            // qualifies, nothing is removed.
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
            // Normal layout scans down from the last index and removes every child after the first
            // one that qualifies.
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
        final int limit = scrollingOffset - noRecycleSpace;
        final int childCount = getChildCount();
        // Same pattern with the top inset lowering the limit: reversed layout drops the children
        // after the first qualifying one, normal layout the children before it.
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
        // Only when the scrolling offset is set: a negative available is folded into it before the
        // first recycle pass, so that pass uses the already over-consumed space.
        if (scrollingOffset != LayoutState.SCROLLING_OFFSET_NaN) {
            if (available < 0) {
                layoutState.mScrollingOffset += available;
            }
            recycleSpringViews(recycler, layoutState);
        }
        // Extra fill space enlarges the loop budget but is never taken from mAvailable, so it is
        // left out of the returned amount.
        int remainingSpace = layoutState.mAvailable + layoutState.mExtraFillSpace;
        final LayoutChunkResult layoutChunkResult = mLayoutResult;

        int endSpace = 0;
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
        // A negative endSpace lets the loop run until remainingSpace falls to minus the inset;
        // e.g. with a top inset of 150, chunks are laid out up to 150 px past the edge.
        // LAYOUT_END fills toward the bottom edge whether or not the layout is reversed, as in the
        // recycle helpers.
        if (layoutState.mLayoutDirection == LayoutState.LAYOUT_END) {
            // keep filling into the bottom inset
            endSpace -= mBottomInset;
        } else {
            // keep filling into the top inset
            endSpace -= mTopInset;
        }
        // Example: mAvailable 300, no extra space, bottom inset 150 and LAYOUT_END give endSpace
        // -150; chunks of 200 and 250 bring remainingSpace to 100 and then -150, which ends the
        // loop. An infinite layout state ignores the budget.
        while ((layoutState.mInfinite || remainingSpace > endSpace) && layoutState.hasMore(state)) {
            layoutChunkResult.resetInternal();
            layoutChunk(recycler, state, layoutState, layoutChunkResult);
            if (layoutChunkResult.mFinished) {
                // No more items can be laid out.
                break;
            }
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
        // Returns the drop in mAvailable; in the example above 300 - (-150) = 450, more than was
        // available because of the inset.
        return available - layoutState.mAvailable;
    }

}
