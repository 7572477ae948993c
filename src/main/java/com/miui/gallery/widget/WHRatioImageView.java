/*
 * Measures an image view so that its width divided by its height matches a ratio set from
 * attributes or setWHRatio, and filters layout requests. Each layout takes a snapshot of the
 * layout params and the ratio. While ignoreLayout is set, requestLayout is dropped when the
 * current params equal the snapshot and the ratio is unchanged. Changing the params or the ratio
 * clears or breaks that match, so the next request goes through.
 */
package com.miui.gallery.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.miui.weather2map.R;

public class WHRatioImageView extends AppCompatImageView {

    /**
     * Width over height; 0 or below turns ratio sizing off.
     */
    private float whRatio = 0;
    private final LayoutSnapshot layoutState = new LayoutSnapshot();

    private boolean ignoreLayout = true;

    /**
     * Border settings read from attributes for subclasses to draw.
     */
    protected int borderColor;
    protected float borderWidth;

    public WHRatioImageView(Context context) {
        super(context);
    }

    public WHRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WHRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WHRatioImageView,
                defStyleAttr, 0);
        try {
            whRatio = array.getFloat(R.styleable.WHRatioImageView_whRatio, 0f);
            borderColor = array.getColor(R.styleable.WHRatioImageView_borderColor, 0);
            borderWidth = array.getDimension(R.styleable.WHRatioImageView_borderWidth, 0f);
        } finally {
            array.recycle();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        layoutState.params = getLayoutParams();
        layoutState.ratio = whRatio;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (whRatio > 0) {
            final int widthMode = View.MeasureSpec.getMode(widthSpec);
            final int widthSize = View.MeasureSpec.getSize(widthSpec);

            final int heightMode = View.MeasureSpec.getMode(heightSpec);
            final int heightSize = View.MeasureSpec.getSize(heightSpec);

            int w = widthSize;
            int h = heightSize;
            int m1 = widthMode;
            int m2 = heightMode;

            // An exact width takes priority: width 300 with ratio 1.5 gives height 200; failing
            // that, an exact height of 200 gives width 300. The cast truncates, so 301 / 1.5 =
            // 200.67 becomes 200. When neither side is exact, the specs pass through unchanged.
            if (widthMode == View.MeasureSpec.EXACTLY) {
                h = (int) ((float) w / whRatio);
                m2 = View.MeasureSpec.EXACTLY;
            } else if (heightMode == View.MeasureSpec.EXACTLY) {
                w = (int) ((float) h * whRatio);
                m1 = View.MeasureSpec.EXACTLY;
            }

            widthSpec = View.MeasureSpec.makeMeasureSpec(w, m1);
            heightSpec = View.MeasureSpec.makeMeasureSpec(h, m2);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public void requestLayout() {
        /* Skip the request while params and ratio are unchanged since the last layout */
        final ViewGroup.LayoutParams curParams = getLayoutParams();
        // The superclass constructor may ask for a layout before this class's fields are set.
        final ViewGroup.LayoutParams snapshotParams = layoutState == null ? null : layoutState.params;

        // Short-circuiting keeps layoutState.ratio from being read when the snapshot params are
        // null, because equals(null) is false.
        if (curParams != null && curParams.equals(snapshotParams) &&
                whRatio == layoutState.ratio && ignoreLayout) {
            return;
        }

        super.requestLayout();
    }

    public void setIgnoreLayout(boolean yes) {
        ignoreLayout = yes;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (layoutState != null) {
            // Clearing the snapshot lets the layout request raised by the new params go through,
            // even if those params compare equal to the old ones.
            layoutState.params = null;
        }
        super.setLayoutParams(params);
    }

    public void setWHRatio(float ratio) {
        // Float.compare avoids a redundant layout for an equal ratio; a new ratio also differs
        // from the snapshot, so requestLayout does not filter it out.
        if (Float.compare(ratio, whRatio) != 0) {
            whRatio = ratio;
            requestLayout();
        }
    }

    /**
     * State captured at the last onLayout, which requestLayout compares against.
     */
    private static class LayoutSnapshot {
        ViewGroup.LayoutParams params;
        float ratio;
    }
}
