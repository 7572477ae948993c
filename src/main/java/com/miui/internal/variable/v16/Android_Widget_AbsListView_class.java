/*
 * Hooks AbsListView's draw and onLayout so that a top and/or bottom divider line is painted over
 * the list after its normal drawing. buildProxy binds both methods. handleOnLayout drops the
 * cached per-view result and then lays out, while handleDraw draws normally and then calls
 * drawSplitLines. drawSplitLines decides, once per view until its next layout, whether the list
 * meets a split action bar or sits in a dialog panel, keeps the flags and the drawable id in weak
 * maps, and paints the lines with the scroll offset undone. topLineResId and the location arrays
 * are shared by every list this instance handles and are overwritten on each call.
 */
package com.miui.internal.variable.v16;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;

import com.miui.internal.R;

import java.util.WeakHashMap;

import miui.reflect.Field;

//对AbsListView类的draw和onLayout方法进行拦截, 用于绘制列表的分割线
public class Android_Widget_AbsListView_class extends
        com.miui.internal.variable.Android_Widget_AbsListView_class {

    /**
     * Bits stored in flagsCache: bit 0 requests the top line (list inside a dialog panel) and bit
     * 1 the bottom line, so both together give 3.
     */
    private static final int FLAG_TOP_LINE = 0x1;
    private static final int FLAG_BOTTOM_LINE = 0x1 << 1;

    /**
     * Reflective handle to AbsListView's private mListPadding Rect, read only for its bottom
     * inset.
     */
    private static final Field listPaddingField = Field.of(AbsListView.class,
            "mListPadding", Rect.class);

    /**
     * Line drawable resource, either computed in drawSplitLines or restored from resIdCache; 0
     * makes getTopLineDrawable return null, so nothing is drawn.
     */
    private int topLineResId = 0;
    /**
     * Reused buffers for getLocationInWindow, where index 1 holds the window y used in the overlap
     * checks; their contents only hold within a single drawSplitLines call.
     */
    private int[] splitBarLocation = new int[2];
    private int[] customPanelLocation = new int[2];
    private int[] listLocation = new int[2];

    /**
     * Weak keys let a collected list drop out, and each entry lives until that list's next
     * onLayout.
     */
    private WeakHashMap<AbsListView, Integer> flagsCache = new WeakHashMap<AbsListView, Integer>();
    private WeakHashMap<AbsListView, Integer> resIdCache = new WeakHashMap<AbsListView, Integer>();

    @Override
    public void buildProxy() {
        //在目标类（AbsListView）中找到目标方法（draw和onLayout）并绑定
        attachMethod("draw", "(Landroid/graphics/Canvas;)V");
        attachMethod("onLayout", "(ZIIII)V");
    }

    @Override
    protected void handle() {
        handleDraw(0L, null, null);
        handleOnLayout(0L, null, false, 0, 0, 0, 0);
    }

    /**
     * The lines are painted after the list's own content so they sit on top of the children.
     */
    protected void handleDraw(long handle, AbsListView view, Canvas canvas) {
        //原始方法执行
        originalDraw(handle, view, canvas);
        //绘制分割线
        drawSplitLines(view, canvas);
    }

    protected void handleOnLayout(long handle, AbsListView view, boolean changed, int left, int top,
                                  int right, int bottom) {
        //布局变化时清除缓存
        invalidateCache(view);
        // Clearing first means the next draw recomputes the overlap from the new positions.
        originalOnLayout(handle, view, changed, left, top, right, bottom);
    }

    /**
     * handleDraw calls this to run the list's regular draw; the body here only throws
     * IllegalStateException naming this signature.
     */
    protected void originalDraw(long handle, AbsListView view, Canvas canvas) {
        throw new IllegalStateException(
                "com.miui.internal.variable.v16.Android_Widget_AbsListView_class.originalDraw(long, AbsListView, Canvas)");
    }

    protected void originalOnLayout(long handle, AbsListView view, boolean changed, int left, int top,
                                    int right, int bottom) {
        throw new IllegalStateException(
                "com.miui.internal.variable.v16.Android_Widget_AbsListView_class.originalOnLayout(long, AbsListView, boolean, int, int, int, int)");
    }

    protected void invalidateCache(AbsListView absListView) {
        flagsCache.remove(absListView);
        resIdCache.remove(absListView);
    }

    private void drawSplitLines(AbsListView listView, Canvas canvas) {
        boolean overlapWithSplitBar = false;
        boolean overlapWithDialog = false;
        Integer flags = flagsCache.get(listView);
        Integer resId = resIdCache.get(listView);
        // A miss happens on the first draw after creation or after each layout, and both maps are
        // filled together.
        if (flags == null) {
            //计算需要绘制的分割线并缓存结果
            topLineResId = 0;
            View splitActionBar = listView.getRootView().findViewById(R.id.split_action_bar);
            // A split bar with zero height counts as absent.
            if (splitActionBar != null && splitActionBar.getHeight() != 0) {
                splitActionBar.getLocationInWindow(splitBarLocation);
                listView.getLocationInWindow(listLocation);
                // The bottom line is needed when the bar's top is at or above the list's bottom;
                // for example, a bar at y=1700 and a list at y=200 with height 1600 give 1700 <=
                // 1800, so they overlap.
                overlapWithSplitBar = splitBarLocation[1] <= listLocation[1] + listView.getHeight();
                TypedValue typedValue = new TypedValue();
                // If the theme attribute does not resolve, topLineResId stays 0 and no line is
                // drawn even when the views overlap.
                if (listView.getContext().getTheme()
                        .resolveAttribute(R.attr.actionBarSplitTopLine, typedValue, true)) {
                    topLineResId = typedValue.resourceId;
                }
            }
            View parentPanel = listView.getRootView().findViewById(R.id.parentPanel);
            // Finding parentPanel marks the list as inside a dialog, which always requests the top
            // line and swaps in the light drawable over any theme drawable.
            if (parentPanel != null) {
                View customPanel = parentPanel.findViewById(miui.R.id.customPanel);
                if (customPanel != null && customPanel.getVisibility() == View.VISIBLE) {
                    customPanel.getLocationInWindow(customPanelLocation);
                    listView.getLocationInWindow(listLocation);

                    // For a list starting inside the custom panel, the bottom line requires the
                    // list to end above the panel's bottom: list y=300 with height 200 ends at
                    // 500, the panel at y=250 with height 400 ends at 650, and 500 < 650 gives
                    // true. This replaces the split bar result.
                    if (listLocation[1] >= customPanelLocation[1]) {
                        overlapWithSplitBar = listLocation[1] + listView.getHeight()
                                < customPanelLocation[1] + customPanel.getHeight();
                    } else {
                        overlapWithSplitBar = false;
                    }
                }
                topLineResId = R.drawable.action_bar_split_top_line_light;
                overlapWithDialog = true;
            }
            flags = (overlapWithDialog ? FLAG_TOP_LINE : 0)
                    | (overlapWithSplitBar ? FLAG_BOTTOM_LINE : 0);
            flagsCache.put(listView, flags);
            resIdCache.put(listView, topLineResId);
        } else {
            // Cached path that rebuilds the booleans from the bits; for example, flags 2 gives
            // only the bottom line.
            overlapWithDialog = (flags & FLAG_TOP_LINE) == FLAG_TOP_LINE;
            overlapWithSplitBar = (flags & FLAG_BOTTOM_LINE) == FLAG_BOTTOM_LINE;
            if (resId != null) {
                topLineResId = resId.intValue();
            }
        }

        if (overlapWithSplitBar || overlapWithDialog) {
            Drawable drawable = getTopLineDrawable(listView.getContext());
            if (drawable != null) {
                int count = listView.getChildCount();

                // An empty list draws no lines.
                if (count > 0) {
                    int width = listView.getWidth();
                    int height = listView.getHeight();

                    int scrollX = listView.getScrollX();
                    int scrollY = listView.getScrollY();

                    int drawableIntrinsicHeight = drawable.getIntrinsicHeight();
                    if (drawable instanceof GradientDrawable) {
                        ((GradientDrawable) drawable).setSize(width, drawableIntrinsicHeight);
                    }

                    // Translating by the scroll offset keeps the top line at the visible top while
                    // the content scrolls.
                    if (overlapWithDialog) {
                        drawable.setBounds(0, 0, width, drawableIntrinsicHeight);
                        int saveCount = canvas.save();
                        canvas.translate(scrollX, scrollY);
                        drawable.draw(canvas);
                        canvas.restoreToCount(saveCount);
                    }

                    if (overlapWithSplitBar) {
                        View lastChild = listView.getChildAt(count - 1);

                        //最后一个子项到达列表底部时才绘制底部分割线
                        boolean drawLastChild = true;
                        // For example, height 800, bottom padding 20 and a last child ending at
                        // 780 with no scroll is not below 780, so the line is drawn; a child
                        // ending at 700 leaves a gap and skips it.
                        int childBottom = lastChild.getBottom() - scrollY;
                        if (childBottom < height - getListPaddingBottom(listView)) {
                            drawLastChild = false;
                        }

                        if (drawLastChild) {
                            // The line sits flush with the bottom edge, so height 800 and a
                            // 2-pixel drawable give bounds from 798 to 800.
                            int top = height - drawable.getIntrinsicHeight();
                            drawable.setBounds(0, top, width, top + drawableIntrinsicHeight);
                            // With no scroll, the canvas needs no save or translate.
                            if (scrollX == 0 && scrollY == 0) {
                                drawable.draw(canvas);
                            } else {
                                int saveCount = canvas.save();
                                canvas.translate(scrollX, scrollY);
                                drawable.draw(canvas);
                                canvas.restoreToCount(saveCount);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Leaving out the padding lets a last child that ends at the padded edge count as reaching the
     * bottom.
     */
    private int getListPaddingBottom(AbsListView listView) {
        return ((Rect) listPaddingField.get(listView)).bottom;
    }

    private Drawable getTopLineDrawable(Context context) {
        return topLineResId > 0 ? context.getResources().getDrawable(topLineResId) : null;
    }
}
