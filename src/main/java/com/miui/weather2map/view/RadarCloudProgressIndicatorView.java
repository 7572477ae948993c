/*
 * Draws a play/pause button beside a timeline with tick dividers, centered time labels and a
 * vertical cursor. A ValueAnimator runs 0 to 1 every five seconds, repeating forever; each update
 * moves the cursor and reports the fraction to the listener. A tap on the button flips the playing
 * flag and calls onPlayToggled. A drag on the timeline cancels the animator and reports each
 * position, and on release restarts it from there if playing. onSizeChanged computes the
 * rectangles that drawing and hit tests use. endAnimation removes the update listeners and
 * resumeAnimation adds the stored one back.
 */
package com.miui.weather2map.view;

import com.miui.weather2map.R;

import util.BitmapLoader;
import utils.DeviceUtils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.miui.weather2map.tools.TimeFormatUtils;
import com.miui.weather2map.tools.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class RadarCloudProgressIndicatorView extends View {
    private Paint fillPaint;
    private Bitmap pauseIcon;
    private Bitmap playIcon;
    private Paint bitmapPaint;
    private Paint tickPaint;
    private Paint cursorPaint;
    private Paint textPaint;
    /**
     * 5 by default, or 4 on tablets that are not wide screen or are narrower than 1080.
     */
    private int tickCount;
    /**
     * Holds exactly tickCount labels, one per timeline segment.
     */
    private List tickLabels;
    private float thumbRadius;
    private RectF barRect;
    /**
     * Hit area of the play/pause button.
     */
    private RectF touchRect;
    private boolean playing;
    private boolean pressedOnIcon;
    private OnProgressChangeListener progressListener;
    /**
     * Timeline area; cursorX and the drag fractions are measured against it.
     */
    private RectF progressRect;
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener;

    private float cornerRadius;
    private float horizontalPadding;
    private float iconSize;
    private float largeIconSize;
    private float leftGap;
    private float rightGap;
    private float viewHeight;
    private float topOffset;
    private float tickHeight;
    private float tickSpacing;
    private float cursorX;
    private long startTime;
    private long endTime;
    private int color;
    private ValueAnimator animator;
    /**
     * Fraction of the last drag; play() starts from it when the animator has not been started.
     */
    private float savedProgress;
    private boolean dragging;

    public RadarCloudProgressIndicatorView(Context context) {
        this(context, null);
    }

    public RadarCloudProgressIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarCloudProgressIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        tickCount = 5;
        playing = false;
        pressedOnIcon = false;
        dragging = false;

        tickLabels = new ArrayList(5);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Labels the middle of segment index among tickCount equal parts: start + (end - start) / (2 *
     * tickCount) * (2 * index + 1), in long division. For example, with start 0, end 1000 and 5
     * ticks, the step is 100, so index 0 gives 100 and index 4 gives 900.
     */
    private String formatTickTime(int index) {
        long startTime1 = this.startTime;
        return TimeFormatUtils.formatTime(((this.endTime - startTime1) / ((long) (this.tickCount * 2)) * ((long) ((index * 2) + 1))) + startTime1);
    }

    private void initAnimator() {
        animator = ValueAnimator.ofFloat(0, 1.0f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(5 * 1000);
        // The listener is kept in a field so that resumeAnimation can re-add it after
        // removeAllUpdateListeners.
        this.animatorUpdateListener = animation -> onAnimationUpdate(animation);
        animator.addUpdateListener(this.animatorUpdateListener);
    }

    private void initResources() {
        this.barRect = new RectF();
        this.touchRect = new RectF();
        this.progressRect = new RectF();
        loadDimensions();
        // Tablets drop to 4 ticks unless they are wide screen and at least 1080 wide.
        if (DeviceUtils.isTablet()) {
            if (!DeviceUtils.isWideScreen(getContext()) || DeviceUtils.getScreenWidth() < 1080) {
                tickCount = 4; // fewer tick marks when space is limited
            }
        }
        pauseIcon = BitmapLoader.decodeResource(getContext(), R.drawable.pause_icon, (int) iconSize, (int) iconSize);
        playIcon = BitmapLoader.decodeResource(getContext(), R.drawable.play_icon, (int) largeIconSize, (int) largeIconSize);
        color = getResources().getColor(R.color.indicator_color, null);

        String label = getResources().getString(R.string.tick_label_placeholder);
        // The list is filled to tickCount entries here because setTimeRange uses set(i, ...),
        // which throws on an index past the list's size.
        for (int i = 0; i < tickCount; i++) {
            tickLabels.add(label);
        }
    }

    private void loadDimensions() {
        cornerRadius = getResources().getDimensionPixelSize(R.dimen.corner_radius);
        horizontalPadding = (float)getResources().getDimensionPixelSize(R.dimen.horizontal_padding);
        iconSize = getResources().getDimensionPixelSize(R.dimen.icon_size);
        // The play icon is drawn 1.33 times the size of the pause icon.
        largeIconSize = this.iconSize * 1.33f;
        leftGap = getResources().getDimensionPixelSize(R.dimen.left_gap);
        rightGap = getResources().getDimensionPixelSize(R.dimen.right_gap);
        viewHeight = getResources().getDimensionPixelSize(R.dimen.view_height);
        topOffset = getResources().getDimensionPixelSize(R.dimen.top_offset);
        tickHeight = getResources().getDimensionPixelSize(R.dimen.tick_height);
    }

    private void initPaints() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getResources().getColor(R.color.bar_background, null));
        fillPaint.setStrokeWidth(1);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        tickPaint.setStrokeWidth(1.375f);
        tickPaint.setColor(getResources().getColor(R.color.tick_color, null));

        cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cursorPaint.setStyle(Paint.Style.FILL);
        cursorPaint.setColor(getResources().getColor(R.color.cursor_color, null));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size));
        textPaint.setTypeface(Typeface.create("mipro-medium", Typeface.NORMAL));
        textPaint.setColor(getResources().getColor(R.color.tick_text_color, null));
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Paints come first, then the resources that fix tickCount before the labels are built,
        // then the animator.
        initPaints();
        initResources();
        initAnimator();
    }

    private void onAnimationUpdate(ValueAnimator animation) {
        float progress = (float) animation.getAnimatedValue();
        // A value of exactly 1.0, such as end() produces, is not forwarded; the cursor still moves
        // to the right edge.
        if (progressListener != null && progress != 1.0f) {
            progressListener.onProgressChanged(progress);
        }

        cursorX = progressRect.left + progress * progressRect.width();
        invalidate();
    }

    private void handleTouch(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A press starts a drag only inside the timeline, which begins after the button and
            // leftGap, so it does not overlap touchRect. For example, with left 100 and width 400,
            // x = 300 gives 0.5.
            if (progressRect.contains(eventX, eventY)) {
                cursorX = Math.min(Math.max(eventX, progressRect.left), progressRect.right);
                savedProgress = (cursorX - progressRect.left) / progressRect.width();
                dragging = true;

                if (progressListener != null) {
                    progressListener.onProgressChanged(savedProgress);
                }

                if (animator.isRunning()) {
                    animator.cancel();
                }
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Moves are ignored unless the press started inside the timeline.
            if (dragging) {
                cursorX = Math.min(Math.max(eventX, progressRect.left), progressRect.right);
                savedProgress = (cursorX - progressRect.left) / progressRect.width();
                if (progressListener != null) {
                    progressListener.onProgressChanged(savedProgress);
                }
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // While paused, the animator is not restarted; savedProgress keeps the position for
            // the next play().
            if (dragging && playing) {
                cursorX = Math.min(Math.max(eventX, progressRect.left), progressRect.right);
                float progress = (cursorX - progressRect.left) / progressRect.width();

                // Seeks to the same fraction of the 5000 ms cycle before starting, so playback
                // continues from the release point.
                animator.setCurrentPlayTime((long)(5 * 1000 * progress));
                animator.start();
            }

            dragging = false;
        }
    }

    public void release() {
        endAnimation();
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * Re-adds the update listener that endAnimation removed, and starts only when playing is
     * wanted, frames exist and the network is available.
     */
    public void resumeAnimation(boolean play, boolean imageListExist) {
        animator.addUpdateListener(animatorUpdateListener);
        if (animator != null && play && imageListExist && CommonUtils.isNetworkAvailable(getContext())) {
            animator.start();
        }
    }

    void pause() {
        animator.pause();
    }

    public void endAnimation() {
        if (animator != null) {
            animator.end();
            animator.removeAllUpdateListeners();
        }
    }

    /**
     * Recomputes every tick label from the new range.
     */
    void setTimeRange(long startTime1, long endTime1) {
        startTime = startTime1;
        endTime = endTime1;
        for (int i = 0; i < tickCount; i++) {
            tickLabels.set(i, formatTickTime(i));
        }
    }

    void play() {
        playing = true;
        // A paused animator still counts as started, so it resumes where it stopped; otherwise it
        // starts at savedProgress, which is 0 before any drag.
        if (animator.isStarted()) {
            animator.resume();
        } else {
            animator.setCurrentFraction(savedProgress);
            animator.start();
        }
    }

    // Render process
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // fill progress bar
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getResources().getColor(R.color.bar_background, null));
        // The rounded background covers the whole bar below topOffset.
        canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, fillPaint);

        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setColor(getResources().getColor(R.color.button_stroke_color, null));
        fillPaint.setStyle(Paint.Style.FILL);

        fillPaint.setColor(getResources().getColor(R.color.button_fill_color, null));
        // The button circle is centered vertically in the bar and sits horizontalPadding from the
        // left.
        canvas.drawCircle(horizontalPadding + thumbRadius, viewHeight / 2 + topOffset, thumbRadius, fillPaint);

        // draw play or pause button icon
        if (playing) {
            canvas.drawBitmap(pauseIcon, horizontalPadding + thumbRadius - iconSize / 2, viewHeight / 2 - iconSize / 2 + topOffset, bitmapPaint);
        } else {
            canvas.drawBitmap(playIcon, horizontalPadding + thumbRadius - largeIconSize / 2, viewHeight / 2 - largeIconSize / 2 + topOffset, bitmapPaint);
        }

        // draw dividers
        float tickSpacingStart = horizontalPadding + thumbRadius * 2 + leftGap;
        float top = viewHeight / 2 + topOffset - tickHeight / 2;
        float bottom = viewHeight / 2 + topOffset + tickHeight / 2;
        // Starting at 1 draws tickCount - 1 dividers, only between segments and not at the outer
        // edges.
        for (int i = 1; i < tickCount; i++) {
            float startX = tickSpacingStart + i * tickSpacing;
            canvas.drawLine(startX, top, startX, bottom, tickPaint);
        }

        // draw cursor line
        canvas.drawLine(cursorX, topOffset, cursorX, getHeight(), cursorPaint);

        // draw texts
        for (int i = 0; i < tickLabels.size(); i++) {
            String label = (String) this.tickLabels.get(i);
            textPaint.setColor(getResources().getColor(R.color.tick_text_color, null));
            // Each label is centered in its segment at (i + 0.5) * tickSpacing from the timeline's
            // start.
            CommonUtils.drawCenteredText(canvas, label, tickSpacingStart + ((float)i + 0.5f) * tickSpacing, viewHeight / 2 + topOffset, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width comes from the parent spec; the height is always viewHeight + topOffset.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), (int)(viewHeight + topOffset));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // The button radius is half of the height left after padding on both sides. For example,
        // viewHeight 60 and padding 6 give a radius of 24.
        thumbRadius = (viewHeight - 2 * horizontalPadding) / 2;
        // The width left after the button and gaps is split into tickCount segments. For example,
        // w 500, padding 6, radius 24, leftGap 10 and rightGap 16 give 420 / 5 = 84. progressRect
        // below has the same 420 width, so the labels line up with the cursor range.
        tickSpacing = (w - horizontalPadding - thumbRadius * 2 - rightGap - leftGap) / tickCount;

        barRect.set(0.0f, topOffset, w, h);
        touchRect.set(horizontalPadding, topOffset + horizontalPadding, horizontalPadding + 2 * thumbRadius, h - horizontalPadding);
        progressRect.set(horizontalPadding + 2 * thumbRadius + leftGap, topOffset, w - rightGap, h);
        // After a resize the cursor returns to the timeline's start.
        cursorX = progressRect.left;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The release that toggles does not need to land on the button; only the press must.
            if (touchRect.contains(eventX, eventY)) {
                pressedOnIcon = true;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (pressedOnIcon) {
                // The flag flips here before the listener runs, so the listener sees the state
                // that follows the tap.
                playing = !playing;

                if (progressListener != null) {
                    progressListener.onPlayToggled();
                }
            }

            pressedOnIcon = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            pressedOnIcon = false;
        }

        // Every event also goes to the drag logic, and true is returned so the rest of the gesture
        // arrives here.
        handleTouch(event);
        invalidate();
        return true;
    }

    public void setOnRadarCloudProgressListener(OnProgressChangeListener progressChangeListener) {
        this.progressListener = progressChangeListener;
    }

    /**
     * onProgressChanged receives fractions in [0, 1] from animator updates and drags;
     * onPlayToggled follows a tap on the button.
     */
    public interface OnProgressChangeListener {
        void onProgressChanged(float progress);

        void onPlayToggled();
    }
}
