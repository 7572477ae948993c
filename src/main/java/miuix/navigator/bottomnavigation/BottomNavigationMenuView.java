/*
 * Lays out bottom navigation items in one horizontal row. onMeasure works out the side margin, the
 * gap between items and each child's width, keeps the widths in itemWidths, measures every visible
 * child exactly and reports the summed widths plus gaps as its own width. onLayout then places
 * visible children side by side from the left, or from the right under RTL, reusing the gap stored
 * by onMeasure, so it depends on a measure pass having run first.
 */
package miuix.navigator.bottomnavigation;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.core.view.ViewCompat;

import menu.NavigationMenu;

import util.ViewDensityUtils;

import java.util.ArrayList;
import java.util.List;

import miuix.navigator.NavigatorDimens;
import miuix.navigator.navigation.NavigationBarItemView;
import miuix.navigator.navigation.NavigationBarMenuView;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class BottomNavigationMenuView extends NavigationBarMenuView {
    private final int itemMinWidth;
    private final int itemMaxWidth;
    private final int itemMarginHorizontal;
    private final int itemMarginVertical;
    /**
     * Gap between neighbouring items in dp, converted into itemSpacing on each measure.
     */
    private final int largeMarginDp = 11;
    private final int smallMarginDp = 8;

    private int sideMargin; // left and right margin

    /**
     * Pixel gap set in onMeasure and read again by onLayout.
     */
    private int itemSpacing;
    /**
     * Per-child widths rebuilt on each measure, indexed like the children, with 0 for GONE
     * children.
     */
    private final List itemWidths;
    private boolean itemHorizontalTranslationEnabled;

    public BottomNavigationMenuView(@NonNull Context context) {
        super(context);
        itemWidths = new ArrayList();

        // Wrap-content size with centred gravity lets the row, whose measured width is only the
        // items plus gaps, sit in the middle of a FrameLayout parent.
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        this.setLayoutParams(layoutParams);

        Resources res = getResources();
        itemMinWidth = res.getDimensionPixelSize(NavigatorDimens.bottom_navigation_item_min_width);
        itemMaxWidth = res.getDimensionPixelSize(NavigatorDimens.bottom_navigation_item_max_width);
        itemMarginHorizontal = res.getDimensionPixelSize(NavigatorDimens.bottom_navigation_item_margin_horizontal);
        itemMarginVertical = res.getDimensionPixelSize(NavigatorDimens.bottom_navigation_item_margin_vertical);
    }

    @Override
    protected NavigationBarItemView createItemView(Context context) {
        return new BottomNavigationItemView(context, getLayoutStyle());
    }

    public boolean isItemHorizontalTranslationEnabled() {
        return itemHorizontalTranslationEnabled;
    }

    public void setItemHorizontalTranslationEnabled(boolean itemHorizontalTranslationEnabled) {
        this.itemHorizontalTranslationEnabled = itemHorizontalTranslationEnabled;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int width = r - l;
        int height = b - t;
        int used = 0;

        for (int i = 0; i < count; ++i) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                // The gap is added before each visible child past index 0, and every child fills
                // the full height.
                if (i > 0) {
                    used += itemSpacing;
                }

                // Under RTL the running offset counts from the right edge, so the first child sits
                // rightmost.
                if (ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                    int itemRight = width - used;
                    child.layout(itemRight - child.getMeasuredWidth(), 0, itemRight, height);
                } else {
                    child.layout(used, 0, used + child.getMeasuredWidth(), height);
                }

                used += child.getMeasuredWidth();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        NavigationMenu menu = this.getMenu();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // count is the number of visible menu items and drives the width split, while itemCount is
        // the number of child views iterated below.
        int count = menu != null ? menu.getVisibleItems().size() : 0;
        int itemCount = getChildCount();
        float density = getContext().getResources().getDisplayMetrics().density;
        itemSpacing = ViewDensityUtils.dpToPx(density, (float) largeMarginDp);
        int availWidth;
        int itemAvgWidth;

        itemWidths.clear();

        // For count 3 the factor is 0.1125 - 0.3675 + 0.355 = 0.1, so a 1080 px width gives 108 px
        // per side; for count 5 it is 0.055, giving 59 px.
        if (useProportionalSideMargin()) {
            // side margin is a fraction of the width that depends on the item count
            sideMargin =
                    (int)
                            (((double) count * 0.0125 * (double) count
                                    - 0.1225 * (double) count
                                    + 0.355)
                            * width);
        } else {
            sideMargin = ViewDensityUtils.dpToPx(density, smallMarginDp);
        }
        // Width left for items after both side margins and count-1 gaps; with 33 px gaps, 1080 -
        // 216 - 66 = 798, an average of 266.
        availWidth = width - sideMargin * 2 - itemSpacing * (count - 1);
        itemAvgWidth = (int) (1.0f * (float) availWidth / (float) count);

        int height = MeasureSpec.getSize(heightMeasureSpec);
        int menuHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        // Unless shifting mode and horizontal translation both apply, each visible item gets the
        // average width, and the pixels lost to integer division go one each to the first visible
        // children: 800 over 3 gives 267, 267, 266.
        if (!isShifting(getLabelVisibilityMode(), count) || !this.isItemHorizontalTranslationEnabled()) {
            int extra = availWidth - count * itemAvgWidth;

            for (int i = 0; i < itemCount; ++i) {
                if (this.getChildAt(i).getVisibility() != GONE) {
                    int currentItemWidth;
                    if (extra > 0) {
                        currentItemWidth = itemAvgWidth + 1;
                        --extra;
                    } else {
                        currentItemWidth = itemAvgWidth;
                    }

                    itemWidths.add(currentItemWidth);
                } else {
                    itemWidths.add(0);
                }
            }
        } else {
            // getSelectedItemPosition must index an existing child here.
            View activeChild = this.getChildAt(this.getSelectedItemPosition());
            if (activeChild.getVisibility() != GONE) {
                activeChild.measure(
                        MeasureSpec.makeMeasureSpec(itemAvgWidth, MeasureSpec.EXACTLY),
                        menuHeightSpec);
            }

            int inactiveCount = count - (activeChild.getVisibility() != GONE ? 1 : 0);
            int unselectedItemWidth = itemAvgWidth;
            int extra = availWidth - itemAvgWidth - inactiveCount * unselectedItemWidth;

            for (int i = 0; i < itemCount; ++i) {
                if (this.getChildAt(i).getVisibility() != GONE) {
                    int currentItemWidth;
                    if (i == this.getSelectedItemPosition()) {
                        currentItemWidth = itemAvgWidth;
                    } else {
                        currentItemWidth = unselectedItemWidth;
                    }

                    if (extra > 0) {
                        ++currentItemWidth;
                        --extra;
                    }

                    itemWidths.add(currentItemWidth);
                } else {
                    itemWidths.add(0);
                }
            }
        }

        int totalWidth = 0;

        // Each visible child is measured at exactly its itemWidths entry, and that width is
        // written back into its LayoutParams.
        for (int i = 0; i < itemCount; ++i) {
            final View singleItem = getChildAt(i);
            if (singleItem.getVisibility() != GONE) {
                singleItem.measure(
                        MeasureSpec.makeMeasureSpec((Integer) itemWidths.get(i), MeasureSpec.EXACTLY),
                        menuHeightSpec);
                LayoutParams singleItemLP = singleItem.getLayoutParams();
                singleItemLP.width = singleItem.getMeasuredWidth();
                totalWidth += singleItem.getMeasuredWidth();

                // Gaps are counted the same way onLayout applies them, so the reported width
                // matches the laid-out row.
                if (i > 0) {
                    totalWidth += itemSpacing;
                }
            }
        }

        // Side margins are not part of the measured width; they only reduce the space shared among
        // items.
        setMeasuredDimension(totalWidth, height);
    }
}
