/*
 * A FrameLayout around the temperature graph view, which can be given a TextDrawable whose
 * MajesticText turns with horizontal drags and restarts its admission when a page is selected. The
 * constructor derives an origin and a scale pivot from dimension resources, the status bar height
 * and the layout direction. onFinishInflate looks up the children and applies that pivot, and
 * setTextSize can move it later. Scroll alpha and scale act only on the graph, around that pivot.
 * textDrawable stays null when text drawables are disabled, and each use of it checks for null
 * first.
 */
package com.miui.weather2map.view;

import res.DimenRes;
import res.IdRes;

import utils.DeviceUtils;
import utils.Logger;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.miui.weather2map.majestic.common.MajesticText;

import miuix.animation.Folme;

public class WeatherMainTemperatureView extends FrameLayout implements WeatherMainViewPager.PageSelectedListener, ActivityWeatherMainFrameLayout.DelegateTouchListener {
    private View temperatureGraph;
    private TextDrawable textDrawable;
    private WeatherMainAqiView aqiView;
    private float moveX;
    private float originX, originY;
    private float graphPivotX;
    private float graphPivotY;
    private float downX;
    private int textSize;

    public WeatherMainTemperatureView(Context context) {
        this(context, null);
    }

    public WeatherMainTemperatureView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public WeatherMainTemperatureView(Context context, final AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // When disabled, textDrawable stays null, so setMove_x and onPageSelected do nothing and
        // the graph keeps its layout background.
        if (DeviceUtils.isTextDrawableEnabled(context)) {
            this.textDrawable = new TextDrawable(context);
        }
        // dimension is half the forecast container height plus 50 pixels.
        float dimension = (getResources().getDimension(DimenRes.forecast_container_height)/2.0f)+50.0f;
        // Left-to-right uses the left offset as is; right-to-left mirrors it from the right edge.
        // Example: screen 1080, offset 60, dimension 250 gives 1080 - 60 - 250 = 770.
        this.originX = DeviceUtils.isLayoutRtl(context) ? (DeviceUtils.getScreenWidth() - getResources().getDimension(DimenRes.temperature_left_offset)) - dimension : getResources().getDimension(DimenRes.temperature_left_offset);
        this.originY = ((float) DeviceUtils.getStatusBarHeight(getContext()))+ getResources().getDimension(DimenRes.cn_line_spacing_offset) + getResources().getDimension(DimenRes.temperature_offset);
        // With the same numbers, left-to-right gives 60 + 250 = 310 and right-to-left gives 770,
        // which is 1080 - 310, the mirrored point.
        this.graphPivotX = DeviceUtils.isLayoutRtl(context) ? this.originX : this.originX + dimension;
        float f = this.originY + dimension;
        this.graphPivotY = f;
    }


    /**
     * Runs from onFinishInflate, so the children exist; the setters that touch temperatureGraph
     * must only be called after inflation.
     */
    private void initViews() {
        this.temperatureGraph = findViewById(IdRes.home_temperature_graph);
        TextDrawable textDrawable = this.textDrawable;
        if (textDrawable != null) {
            this.temperatureGraph.setBackground(textDrawable);
        }
        this.aqiView = (WeatherMainAqiView) findViewById(IdRes.main_view_temperature_aqi);
        // The pivot is applied here and not in the constructor, because the graph view did not
        // exist yet.
        this.temperatureGraph.setPivotX(this.graphPivotX);
        this.temperatureGraph.setPivotY(this.graphPivotY);
    }

    @Keep
    private float getMove_x() {
        return this.moveX;
    }

    /**保持方法，由Folme通过"move_x"属性名调用**/
    @Keep
    private void setMove_x(float move_x) {
        // f = (downX - move_x) / width. Example: downX 500, move_x 380, width 600 gives 0.2. A
        // drag to the left gives a positive value and a drag to the right a negative one. Nothing
        // is stored when textDrawable is null.
        float f;
        TextDrawable textDrawable = this.textDrawable;
        if (textDrawable != null) {
            this.moveX = move_x;
            f = (this.downX - move_x) / textDrawable.width;
            this.textDrawable.majesticText.animateRotation(false, f);
        }
    }

    @Override
    public void onDelegateTouchEvent(MotionEvent motionEvent, boolean z) {
        // When touch effects are disabled, every event is ignored, including down, so downX keeps
        // its earlier value.
        if (DeviceUtils.isTouchEffectDisabled()) {
            return;
        }
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            this.downX = motionEvent.getRawX();
            setTouchActive(true);
            // Seeding "move_x" with the down position makes the first rotation (downX - downX) /
            // width = 0.
            Folme.useValue(this).setTo("move_x", this.downX);
        } else if (motionEvent.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Each move sets "move_x" to the current raw X, which reaches setMove_x and updates
            // the rotation.
            Folme.useValue(this).setTo("move_x", motionEvent.getRawX());
        } else if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP || motionEvent.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // Up and cancel only clear the touch-active state; "move_x" keeps its last value.
            setTouchActive(false);
        }
    }

    @Override
    public boolean onDelegateLongClick() {
        return false;
    }

    public void setTouchActive(boolean active) {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void onPageSelected(int i) {
        TextDrawable textDrawable = this.textDrawable;
        if (textDrawable != null) {
            // The selected page index is passed straight to startAdmission.
            textDrawable.majesticText.startAdmission(i);
        }
    }

    // Hide the view once it is almost fully transparent.
    @Override
    protected boolean onSetAlpha(int alpha) {
        // The same VISIBLE/GONE switch as the AQI view, with alpha on a 0 to 255 scale.
        setVisibility(alpha <= 5 ? GONE : VISIBLE);
        return super.onSetAlpha(alpha);
    }

    public void setScrollAlpha(final float alpha) {
        // Alpha and scale change only the graph, not this container, and scaling happens around
        // the pivot set in initViews or setTextSize.
        this.temperatureGraph.setAlpha(alpha);
    }

    public void setScrollScale(final float scale) {
        this.temperatureGraph.setScaleX(scale);
        this.temperatureGraph.setScaleY(scale);
    }

    public void setTextSize(int textSize) {

        // A size of zero or less, or an unchanged size, is ignored, so repeated calls leave the
        // pivot alone.
        if (textSize <= 0 || this.textSize == textSize) {
            return;
        }

        this.textSize = textSize;
        // The pivot becomes the origin plus half the text size on both axes, with no
        // layout-direction branch, and it replaces the constructor's pivot. Example: originX 60
        // and textSize 200 give 260.
        this.graphPivotX = this.originX + (((float) textSize) / 2.0f);
        float f = this.originY + (((float) textSize) / 2.0f);
        this.graphPivotY = f;
        this.temperatureGraph.setPivotX(this.graphPivotX);
        this.temperatureGraph.setPivotY(f);
    }

    /**
     * Delegates all drawing to MajesticText and records its bounds size, whose width is the
     * divisor in setMove_x.
     */
    public static class TextDrawable extends Drawable {
        private int height;
        private MajesticText majesticText;
        private int width;

        private TextDrawable(Context context) {
            this.majesticText = new MajesticText(this, context);
        }

        public void draw(Canvas canvas) {
            this.majesticText.draw(canvas);
        }

        public int getOpacity() {
            // 0 is PixelFormat.UNKNOWN.
            return 0;
        }

        @Override
        protected void onBoundsChange(Rect rect) {
            super.onBoundsChange(rect);
            this.width = rect.width();
            this.height = rect.height();
            Logger.log("Wth2:WeatherMainTemperatureView", "onBoundsChange " + this.width + " " + this.height);
        }

        /**
         * Alpha and color filter requests are ignored; what is drawn depends only on MajesticText.
         */
        public void setAlpha(int alpha) {
        }

        public void setColorFilter(ColorFilter colorFilter) {
        }
    }
}
