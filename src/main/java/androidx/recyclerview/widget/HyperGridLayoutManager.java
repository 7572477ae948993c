package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import gridfactory.AspectGridState;
import gridfactory.FixedSpanGridState;
import gridfactory.LinearGridState;
import gridfactory.SpanGridState;
import gridmodel.GridState;

/**
 * A {@link GridLayoutManager} that sizes its cells from a {@link GridState} computed for the
 * current content width and places every row according to the configured horizontal gravity.
 */
public class HyperGridLayoutManager extends GridLayoutManager {

    /**
     * Rebuilt in onMeasure whenever the content width changes; every cell width and row offset
     * below is read from it.
     */
    private GridState gridState;
    private float maxCellWidth;
    private float minCellWidth;
    private float cellSpacing;
    private float rowSpacing;
    private float cellWidthFactor;
    private float cellGapStart;
    private float cellGapEnd;
    private int spanCount;
    private int fixedSpan;
    private int gridType; // selects how the grid state is computed in onMeasure
    private int gravity;
    private boolean extendLastRow;
    private boolean keepAspectRatio;
    /**
     * Content width at the last rebuild; onMeasure compares against it so the grid is recomputed
     * only on a width change or when no state exists.
     */
    private int lastContentWidth;

    /**
     * Tolerates null so onMeasure can release unconditionally, including on the very first
     * measure.
     */
    private void releaseGridState(GridState gridState) {
        if (gridState != null) {
            gridState.release();
        }
    }

    /**
     * Calculates the content width of the HyperGridLayoutManager on the RecyclerView.
     * If the RecyclerView is not available, it calculates the width based on the
     * HyperGridLayoutManager's own width. Paddings (start and end) are subtracted from the result.
     *
     * @return The content width of the HyperGridLayoutManager.
     */
    protected int getContentWidth() {
        // Start and end padding are excluded; e.g. a measured width of 1080 with 24 padding on
        // each side gives 1032.
        return (mRecyclerView == null ? getWidth() : mRecyclerView.getMeasuredWidth())
                - getPaddingStart() - getPaddingEnd();
    }

    @Override
    public void calculateItemDecorationsForChild(View child, Rect outRect) {
        if (mRecyclerView == null || gridState == null) return;
        int childAdapterPosition = mRecyclerView.getChildAdapterPosition(child);
        int currentRow = g.b(childAdapterPosition, Q());
        Rect decorInsets = mRecyclerView.getItemDecorInsetsForChild(child);
        // The last row gets no bottom gap unless extendLastRow is set, so no spacing trails the
        // final row.
        if (!extendLastRow && currentRow == g.b(getItemCount() - 1, Q())) {
            decorInsets.bottom = 0;
        } else {
            decorInsets.bottom = Math.round(rowSpacing);
        }
        int spanSize = g.f(childAdapterPosition);
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        float spacing = gridState.spacing;
        // A cell spanning several columns covers the gaps between them but not a trailing one;
        // e.g. cellWidth 100, spacing 8, span 2 gives 208.
        layoutParams.width = Math.round((gridState.cellWidth + spacing) * spanSize - spacing);
        super.calculateItemDecorationsForChild(child, outRect);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void layoutDecoratedWithMargins(View child, int left, int top, int right, int bottom) {
        if (gridState == null) return;
        // With no columns there is no row width to place against, so the child is left unplaced.
        if (gridState.columnCount <= 0) return;
        int adapterPosition = mRecyclerView.getChildAdapterPosition(child);
        int columnIndex = g.c(adapterPosition, Q());
        int spanCount = g.f(adapterPosition);
        int absoluteGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        // n cells and n - 1 gaps; e.g. 3 columns of 100 with spacing 8 give 316.
        float totalRowWidth = gridState.columnCount
                * (gridState.cellWidth + gridState.spacing) - gridState.spacing;
        float startPadding = getPaddingStart();
        if (absoluteGravity == Gravity.CENTER_HORIZONTAL) {
            // Half the leftover width goes before the row; e.g. content 400 and row 316 shift the
            // row by 42.
            startPadding += (getContentWidth() - totalRowWidth) / 2;
        } else if (absoluteGravity == Gravity.RIGHT) {
            startPadding += getContentWidth() - totalRowWidth;
        }
        float cellStartW = startPadding;
        // Adds the widths of the columnIndex adapter positions just before this one, each with its
        // trailing gap.
        for (int i = 0; i < columnIndex; i++) {
            int span = g.f(adapterPosition - columnIndex + i);
            cellStartW += span * (gridState.cellWidth + gridState.spacing);
        }
        final boolean RTL = isLayoutRTL();
        final int decoratedContentWidth = getWidth();
        float cellEndW = cellStartW
                + (spanCount * (gridState.cellWidth + gridState.spacing) - gridState.spacing);
        int l = Math.round(cellStartW);
        int r = Math.round(cellEndW);
        // In RTL the computed span is mirrored across the full view width, so the start padding is
        // counted from the right edge.
        int layoutLeft = RTL ? decoratedContentWidth - r : l;
        int layoutRight = RTL ? decoratedContentWidth - l : r;
        super.layoutDecoratedWithMargins(child, layoutLeft, top, layoutRight, bottom);
    }

    /**
     * Recomputes the grid state whenever the content width changes or no state exists yet,
     * and sets the span count to the resulting number of columns.
     *
     * @param recycler   The recycler of the RecyclerView.
     * @param state      The current state of the RecyclerView.
     * @param widthSpec  The horizontal space requirements imposed by the parent.
     * @param heightSpec The vertical space requirements imposed by the parent.
     */
    @Override
    public void onMeasure(
            RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        super.onMeasure(recycler, state, widthSpec, heightSpec);
        // An item count change alone does not trigger a rebuild, even though LinearGridState is
        // given getItemCount().
        if (lastContentWidth != getContentWidth() || gridState == null) {
            lastContentWidth = getContentWidth();
            // With keepAspectRatio and an existing state, the new state takes the previous state's
            // column count and spacing.
            if (keepAspectRatio && gridState != null) {
                GridState previous = gridState;
                gridState = AspectGridState.create(
                        lastContentWidth, previous.columnCount, previous.spacing);
                releaseGridState(previous);
            } else if (gridType == 1) {
                releaseGridState(gridState);
                gridState = LinearGridState.create(
                        lastContentWidth, cellWidthFactor,
                        cellGapStart, cellGapEnd, getItemCount());
            } else if (gridType == 2) {
                releaseGridState(gridState);
                gridState = FixedSpanGridState.create(
                        lastContentWidth, minCellWidth, maxCellWidth, cellSpacing, spanCount);
            } else if (gridType == 4) {
                releaseGridState(gridState);
                gridState = AspectGridState.create(
                        lastContentWidth, fixedSpan, cellWidthFactor);
            } else {
                releaseGridState(gridState);
                gridState = SpanGridState.create(
                        lastContentWidth, cellWidthFactor,
                        cellGapStart, cellGapEnd, spanCount);
            }
            // At least one column and no negative sizes, so the span count passed on and the
            // widths derived in layout stay valid.
            gridState.columnCount = Math.max(1, gridState.columnCount);
            gridState.cellWidth = Math.max(0, gridState.cellWidth);
            gridState.spacing = Math.max(0, gridState.spacing);
            X(gridState.columnCount);
        }
    }

    protected HyperGridLayoutManager() {
        super((Context) null, 0, 0, false);
    }

}
