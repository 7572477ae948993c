/*
 * Draws a two-option toggle: a rounded track with a rounded thumb covering either the left or the
 * right half, and an icon centred in each half. A tap released in the left half selects the left
 * option, and a tap anywhere else selects the right one. A change sets the state at once, notifies
 * the listener, and starts a short animation whose progress onDraw uses to slide the thumb.
 * onSizeChanged must run first, because it sizes the track, the left-half hit area and the thumb.
 * An inner ExploreByTouchHelper exposes the two halves as virtual accessibility nodes whose
 * descriptions combine the selection state with the hour and daily texts.
 */
package com.miui.weather2map.view;

import com.miui.weather2map.R;

import util.BitmapLoader;
import utils.Logger;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import java.util.List;

public class AqiIndicatorView extends View {

    private static final String TAG = "Wth2:AqiIndicatorView";
    /**
     * Length of the thumb slide in milliseconds.
     */
    private static final long ANIMATION_DURATION = 200;
    private Paint leftPaint;
    private Paint rightPaint;

    /**
     * Hit area of the left option, set to the left half of the view in onSizeChanged; touch
     * handling and the accessibility helper both test against it.
     */
    private RectF leftHalfRect;

    private RectF trackRect;

    /**
     * Thumb rectangle: onSizeChanged fixes its width, top and bottom, and onDraw moves only its
     * left and right edges.
     */
    private RectF sliderRect;

    private float cornerRadius;
    private float sliderCornerRadius;

    private ValueAnimator animator;
    /**
     * 0 puts the thumb at the left rest position and 1 at the right one; onDraw multiplies it by
     * the thumb width.
     */
    private float animationProgress;

    /**
     * True means the left option is chosen; it starts true to match a progress of 0 (thumb on the
     * left).
     */
    private boolean selected = true;
    private OnAqiIndicatorSelectedListener selectedListener;

    private Bitmap leftIcon;
    private Bitmap rightIcon;
    private float iconSize;
    private Paint bitmapPaint;

    /**
     * Gap between the track edge and the thumb on the left, top and bottom; the thumb's right edge
     * sits on the midline.
     */
    private float sliderInset;

    private AqiIndicatorAccessibilityHelper accessibilityHelper;

    public AqiIndicatorView(Context context) {
        this(context, null);
    }

    public AqiIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AqiIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAccessibility();
        initViews(context, attrs, defStyleAttr);
    }

    private void initAccessibility() {
        // Registering the helper as delegate routes accessibility node queries to the inner class,
        // and dispatchHoverEvent feeds it hover events.
        accessibilityHelper = new AqiIndicatorAccessibilityHelper(this);
        ViewCompat.setAccessibilityDelegate(this, accessibilityHelper);
    }

    private void initPaints() {
        leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        leftPaint.setStyle(Paint.Style.FILL);
        leftPaint.setColor(getResources().getColor(R.color.aqi_indicator_background, null));

        rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rightPaint.setStyle(Paint.Style.FILL);
        rightPaint.setColor(getResources().getColor(R.color.aqi_indicator_slider, null));
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        initPaints();

        trackRect = new RectF();
        sliderRect = new RectF();
        leftHalfRect = new RectF();
        cornerRadius = getResources().getDimensionPixelSize(R.dimen.aqi_indicator_corner_radius);
        sliderCornerRadius = getResources().getDimensionPixelSize(R.dimen.aqi_indicator_slider_corner_radius);
        sliderInset = getResources().getDimensionPixelSize(R.dimen.aqi_indicator_slider_inset);
        iconSize = getResources().getDimensionPixelSize(R.dimen.aqi_indicator_icon_size);
        // Both icons are requested at iconSize square, which onDraw relies on when it centres
        // them.
        leftIcon = BitmapLoader.getBitmap(R.drawable.aqi_indicator_hour, (int) iconSize, (int) iconSize, getContext());
        rightIcon = BitmapLoader.getBitmap(R.drawable.aqi_indicator_daily, (int) iconSize, (int) iconSize, getContext());

        // The 0 to 1 range is only a default, because onTouchEvent resets the values to 1→0 or 0→1
        // before each start, so one animator drives both directions.
        animator = ValueAnimator.ofFloat(0, 1).setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(animation -> onAnimationUpdate(animation));
    }

    /**
     * Each frame stores the animated value and redraws, and onDraw turns it into the thumb
     * position.
     */
    private void onAnimationUpdate(ValueAnimator animation) {
        animationProgress = (float) animation.getAnimatedValue();
        invalidate();
    }

    /**
     * Last size from onSizeChanged, used by the accessibility helper to build node bounds.
     */
    private float viewWidth, viewHeight;

    /**
     * Texts inserted into the accessibility descriptions of the hour (left) and daily (right)
     * nodes; empty until the setters are called.
     */
    private String hourDesc = "";
    private String dailyDesc = "";

    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        // The helper sees hover events first, so explore-by-touch can focus a virtual half, and
        // normal handling runs only when the helper does not consume the event.
        return accessibilityHelper.dispatchHoverEvent(event) || super.dispatchHoverEvent(event);
    }

    /**
     * True while the left (hour) option is selected.
     */
    public boolean isLeftSelected() {
        return selected;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, leftPaint);
        // Thumb left = inset + progress × thumb width. Example: w = 200 and inset = 4 give a width
        // of 100 − 4 = 96, so progress 0 puts left at 4 and progress 1 puts it at 100, with the
        // right edge at 196 and the same 4 px gap as on the left.
        float left = sliderInset + animationProgress * sliderRect.width();
        // Only the horizontal position changes; the width is carried over from the current
        // rectangle.
        sliderRect.set(left, sliderRect.top, left + sliderRect.width(), sliderRect.bottom);
        Logger.log(TAG, "left: " + sliderRect.left);
        canvas.drawRoundRect(sliderRect, sliderCornerRadius, sliderCornerRadius, rightPaint);
        // Each icon is centred on the thumb's rest position for its side. In the example above,
        // the left icon centre is 4 + 48 = 52 and the right icon centre is 200 − 4 − 48 = 148,
        // which is the thumb centre at progress 1. Both icons are vertically centred.
        canvas.drawBitmap(leftIcon,
                sliderInset + sliderRect.width() / 2 - iconSize / 2, (getHeight() - iconSize) / 2, bitmapPaint);
        canvas.drawBitmap(rightIcon,
                getWidth() - sliderInset - sliderRect.width() / 2 - iconSize / 2, (getHeight() - iconSize) / 2, bitmapPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        Logger.log(TAG, "width: " + w + " height: " + h);
        viewWidth = w;
        viewHeight = h;
        trackRect.set(0, 0, w, h);
        leftHalfRect.set(0, 0, w / 2, h);
        // The thumb spans from the inset to the integer midline (w >> 1), inset from the top and
        // bottom.
        sliderRect.set(sliderInset, sliderInset, w >> 1, h - sliderInset);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP changes state, and the method returns true for every event so the view
        // keeps receiving the gesture through to its UP.
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            final float x = event.getX();
            final float y = event.getY();
            // Any release point outside the left half, including points past the right edge,
            // counts as choosing the right option.
            if (leftHalfRect.contains(x, y)) {
                // Tapping the side that is already selected does nothing: no animation and no
                // callback.
                if (!selected) {
                    // Plays the slide backwards so the thumb returns to the left.
                    animator.setFloatValues(1, 0);
                    animator.start();
                    // The state and the listener change when the tap is released, not when the
                    // animation ends.
                    selected = true;
                    if (selectedListener != null) {
                        selectedListener.onSelectedChanged(true);
                    }
                }
            } else {
                if (selected) {
                    // Plays the slide forwards so the thumb moves to the right half.
                    animator.setFloatValues(0, 1);
                    animator.start();
                    selected = false;
                    if (selectedListener != null) {
                        selectedListener.onSelectedChanged(false);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Sets the argument formatted into the right (daily) node's description.
     */
    public void setmDailyDesc(String dailyDesc) {
        this.dailyDesc = dailyDesc;
    }

    public void setmHourDesc(String hourDesc) {
        this.hourDesc = hourDesc;
    }

    /**
     * The listener is optional; a null value simply turns off notifications.
     */
    public void setonAqiIndicatorSelectedListener(OnAqiIndicatorSelectedListener listener) {
        selectedListener = listener;
    }

    /**
     * Virtual id 0 is the left (hour) half and id 1 is the right (daily) half.
     */
    private class AqiIndicatorAccessibilityHelper extends ExploreByTouchHelper {

        /**
         * Reused for each node's bounds so populating nodes does not allocate.
         */
        private Rect tempRect = new Rect();

        AqiIndicatorAccessibilityHelper(View host) {
            super(host);
        }

        @Override
        protected int getVirtualViewAt(float x, float y) {
            // Every point outside the left half maps to id 1, so this returns only 0 or 1.
            return leftHalfRect.contains(x, y) ? 0 : 1;
        }

        @Override
        protected void getVisibleVirtualViews(List list) {
            // Both halves are always reported, left first.
            list.add(0);
            list.add(1);
        }

        @Override
        protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
            // Returns false for every action, so actions on the virtual nodes are not handled
            // here.
            return false;
        }

        @Override
        protected void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
            // The left node covers the left half of the last known size, and its description
            // format depends on whether the left option is selected, with hourDesc as the
            // argument.
            if (virtualViewId == 0) {
                tempRect.set(0, 0, (int) (viewWidth / 2), (int) viewHeight);
                node.setBoundsInParent(tempRect);
                node.setContentDescription(getResources().getString(
                        selected ? R.string.aqi_indicator_selected_desc : R.string.aqi_indicator_unselected_desc,
                        hourDesc));
            } else {
                // The right node covers the right half, and its format choice is the reverse of
                // the left node's, because selected describes the left option.
                tempRect.set((int) (viewWidth / 2), 0, (int) viewWidth, (int) viewHeight);
                node.setBoundsInParent(tempRect);
                node.setContentDescription(getResources().getString(
                        selected ? R.string.aqi_indicator_unselected_desc : R.string.aqi_indicator_selected_desc,
                        dailyDesc));
            }

            // Both nodes are marked clickable and advertise the click action.
            node.setClickable(true);
            // 16 is the accessibility click action
            node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
        }
    }

    /**
     * Called only on an actual change, with true when the left option becomes selected and false
     * for the right.
     */
    public interface OnAqiIndicatorSelectedListener {

        void onSelectedChanged(boolean selected);
    }
}
