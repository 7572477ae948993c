/*
 * A vertical-only layout manager that keeps its own scroll position in scrollOffset and can show a
 * pinned header at adapter position 0. onLayoutChildren scraps all children, clamps the offset
 * into the scrollable range and attaches or recycles the header depending on how far the list is
 * scrolled. scrollVerticallyBy clamps each step, shifts the attached children, attaches the header
 * again when it comes back into reach, and recycles children that have left the viewport by more
 * than a band of rowCount rows.
 */
package androidx.recyclerview.widget;

import android.view.View;

import java.util.HashSet;

public class TileLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Pixels scrolled from the top; onLayoutChildren and scrollVerticallyBy keep it at zero or
     * more.
     */
    private int scrollOffset;
    private boolean hasPinnedHeader;
    /**
     * Adapter positions of attached children; 0 stands for the header and stops scrollVerticallyBy
     * from adding it twice.
     */
    private HashSet attachedPositions = new HashSet();
    private float tileHeight;
    private float tileGap;
    private int rowCount;
    private int totalHeight;

    private void validateState() {
        throw null;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    /**
     * The three scroll-bar values share pixel units: extent is the viewport height, offset is
     * scrollOffset and range is the total height, each zero when there are no children.
     */
    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }

        return getViewportHeight();
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }

        return scrollOffset;
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }

        return getTotalHeight();
    }

    public int getAdjustedItemCount(boolean includeHeader) {
        return getItemCount() - (includeHeader ? 1 : 0);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    public int getTotalHeight() {
        if (!hasPinnedHeader || getAdjustedItemCount(true) != 0) {
            throw null;
        }
        return totalHeight;
    }

    protected int getViewportHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Mirrors the box for RTL: with width 1080, l 40 and r 400 the child spans 680 to 1040.
     */
    protected void layoutChildView(View child, int l, int t, int r, int b) {
        final boolean rtl = (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
        final int parentWidth = getWidth();
        child.layout(rtl ? parentWidth - r : l, t, rtl ? parentWidth - l : r, b);
    }

    /**
     * Marks position 0 as attached and places the child at its measured size, with its top raised
     * by scrollOffset; padding top 24 and an offset of 100 give top -76.
     */
    protected void addAndLayoutView(View child) {
        attachedPositions.add(0);
        addView(child);
        final int left = getPaddingStart();
        final int top = getPaddingTop() - scrollOffset;
        layoutChildView(child, left, top, left + child.getMeasuredWidth(),
                top + child.getMeasuredHeight());
    }

    protected View obtainHeaderView(RecyclerView.Recycler recycler) {
        recycler.o(0);
        getViewportHeight();
        throw null;
    }

    /**
     * Removing 0 from the set lets scrollVerticallyBy attach the header again later.
     */
    protected void removeAndRecycleHeader(View child, RecyclerView.Recycler recycler) {
        attachedPositions.remove(0);
        removeAndRecycleView(child, recycler);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        final int itemCount = getItemCount();
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }

        // Every child goes to scrap, so the set is cleared to match an empty layout.
        detachAndScrapAttachedViews(recycler);
        attachedPositions.clear();

        View child = null;
        if (hasPinnedHeader) {
            child = obtainHeaderView(recycler);
        }

        // Keep the scroll offset within the scrollable range
        final int viewportHeight = getViewportHeight();
        // Taking min before max makes a short list rest at zero: total 800 and viewport 1000 give
        // -200, then 0.
        scrollOffset = Math.min(scrollOffset, getTotalHeight() - viewportHeight);
        scrollOffset = Math.max(0, scrollOffset);
        final boolean clipToPadding = mRecyclerView != null &&
                mRecyclerView.getClipToPadding();
        // Attach the header only while it can still be visible
        if (child != null) {
            // The header is kept while the offset is below the total height plus one row band,
            // plus top padding when not clipping; e.g. total 0, padding 0 and 2 rows of 100 with
            // gap 8 give 216.
            if (scrollOffset < totalHeight + (clipToPadding ? 0 : getPaddingTop())
                    + rowCount * (tileHeight + tileGap)) {
                addAndLayoutView(child);
            } else {
                removeAndRecycleHeader(child, recycler);
            }
        }

        final float viewportTop = clipToPadding ? 0 : getPaddingTop();
        final float viewportBottom = getHeight() - getPaddingTop()
                - (clipToPadding ? getPaddingBottom() : 0);

        if ((hasPinnedHeader ? 1 : 0) < itemCount) {
            throw null;
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec,
                          int heightSpec) {
        super.onMeasure(recycler, state, widthSpec, heightSpec);
        setMeasuredDimension(View.MeasureSpec.getSize(widthSpec),
                View.MeasureSpec.getSize(heightSpec));

        final int availablePixels = View.MeasureSpec.getSize(widthSpec);
        final int horizontalPadding = getPaddingStart() + getPaddingEnd();
        throw null;
    }

    @Override
    public void scrollToPosition(int position) {
        // Out-of-range positions are ignored; for position 0 the list scrolls by minus the offset,
        // back to the top, through the RecyclerView's own recycler and state.
        if (position >= 0 && position < getItemCount()) {
            int firstitemposition = 0;
            if (position != firstitemposition) {
                throw null;
            }
            final int deltaToTop = firstitemposition - scrollOffset;
            scrollVerticallyBy(deltaToTop, mRecyclerView.mRecycler, mRecyclerView.mState);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler,
                                  RecyclerView.State state) {
        final int itemCount = getItemCount();
        if (itemCount == 0 || dy == 0) {
            return 0;
        }

        validateState();

        final int totalHeight = getTotalHeight();
        final int viewportHeight = getViewportHeight();
        final int layoutHeight = Math.max(totalHeight, viewportHeight);

        // Example: offset 50 and dy -80 become dy -50; total 2000, viewport 800 and offset 1150
        // turn dy 100 into 50. The clamped dy is returned; layoutHeight is never below the
        // viewport, so the maximum offset is never negative.
        if (scrollOffset + dy < 0) {
            dy = -scrollOffset;
        } else if (scrollOffset + dy > layoutHeight - viewportHeight) {
            dy = layoutHeight - viewportHeight - scrollOffset;
        }
        scrollOffset += dy;

        offsetChildrenVertical(-dy);

        final boolean clipToPadding = mRecyclerView != null &&
                mRecyclerView.getClipToPadding();
        final float rowTop = rowCount * (tileHeight + tileGap);

        // Attach the header again once it comes back into reach
        if (!attachedPositions.contains(0) && hasPinnedHeader &&
                scrollOffset < totalHeight + (clipToPadding ? 0 : getPaddingTop()) + rowTop) {
            addAndLayoutView(obtainHeaderView(recycler));
        }

        final float viewportTop = clipToPadding ? 0 : getPaddingTop();
        final float viewportBottom = getHeight() - getPaddingTop()
                - (clipToPadding ? getPaddingBottom() : 0);

        if ((hasPinnedHeader ? 1 : 0) < itemCount) {
            throw null;
        }

        // Recycle views that have moved out of the visible area
        for (int i = getChildCount() - 1; i >= 0; i--) {
            final View child = getChildAt(i);

            if (child != null) {
                final RecyclerView.ViewHolder holder =
                        mRecyclerView.getChildViewHolder(child);
                int boundFlatPosition = holder.mPosition;

                final float clearListBottom = clipToPadding ? getPaddingTop() : 0;
                if (holder.isRecyclable() && (child.getY() +
                        child.getHeight() < clearListBottom - rowTop ||
                        child.getY() > getHeight() - (clipToPadding ? getPaddingBottom() : 0) + rowTop)) {
                    removeAndRecycleView(child, recycler);
                    attachedPositions.remove(boundFlatPosition);
                }
            }
        }

        return dy;
    }

}
