/*
 * Draws a minute-by-minute precipitation chart as a row of bars with rounded tops, and may drop
 * rain particles over it. setRainData picks the bar colour through setWeatherColor, then
 * updateBezierData turns the intensity list into points and starts a 500 ms animator whose
 * listener interpolates from the previous points to the new ones and redraws. When that animator
 * ends and the data asks for falling particles, the handler steps the particles every 20 ms, asks
 * them to stop falling after three seconds, and clears them once all have finished. onLayout
 * supplies the size that point building needs, and onDraw paints the bars first and the particles
 * on top.
 */
package com.miui.weather2map.view;

import com.miui.weather2map.R;

import utils.Logger;
import utils.DeviceUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.miui.weather2map.structures.MinuteRainData;
import com.miui.weather2map.structures.MinuteRainPoint;
import com.miui.weather2map.tools.RainParticle;
import com.miui.weather2map.tools.PointUtils;
import com.miui.weather2map.tools.ParticleBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MinuteRainIllustration extends View {
    /**
     * Handler codes: MSG_REFRESH advances particles by one frame, MSG_ANIMATION_STOP tells them to
     * stop falling.
     */
    private static final int MSG_ANIMATION_STOP = 2;
    private static final int MSG_REFRESH = 1;
    private static final float RADII_CORNER = 90.0f;
    private static final String TAG = "Wth2:MinuteRainIllustration";
    /**
     * The points onDraw actually paints: the interpolation between mPreviousPoints and
     * mCurrentPoints at the animator's current fraction.
     */
    private ArrayList mAnimatedPoints;
    private ValueAnimator mAnimator;
    private AnimatorUpdater mAnimatorUpdater;
    /**
     * Eight radii in x/y pairs for top-left, top-right, bottom-right and bottom-left, so only the
     * two top corners are rounded.
     */
    private float[] mCornerRadii;
    private ArrayList mCurrentPoints;
    private String mGradientKey;
    private Handler mHandler;
    private boolean mHasGradient;
    private boolean mIsFirstPage;
    private float mNearWidth;
    private Paint mPaint;
    private LinearGradient mPaintShader;
    private Path mPath;
    private ArrayList mPreviousPoints;
    /**
     * Bars end this many pixels above the view's bottom edge, and the same value shifts each bar's
     * top upward.
     */
    private int mRainBarHeight;
    private MinuteRainData mRainData;
    private RainParticle[] mRainParticles;
    private ArrayList mRainParticlesBezierPointSource;
    private boolean mRainParticlesStarted;
    private int mSelfHeight;
    private int mSelfWidth;
    private int mStartColor;
    private int mWeatherType;
    private int mWindowType;
    /**
     * Subtracted from the height passed to point building; initDimens sets it to 0 and nothing
     * here changes it.
     */
    private int mXOffDp;
    private final boolean shouldMirror;

    /**
     * Holds the view weakly, so pending delayed messages do not keep a discarded view alive; once
     * it is collected, messages are ignored.
     */
    private static final class MessageHandler extends Handler {
        private final WeakReference mRef;

        private MessageHandler(MinuteRainIllustration illustration) {
            this.mRef = new WeakReference(illustration);
        }

        @Override
        public void handleMessage(Message message) {
            MinuteRainIllustration ref;
            super.handleMessage(message);
            if (this.mRef == null || (ref = (MinuteRainIllustration) this.mRef.get()) == null) {
                return;
            }
            switch (message.what) {
                case MinuteRainIllustration.MSG_REFRESH /* 1 */:
                    ref.getNextFrameParticleAndInvalidate();
                    return;
                case MinuteRainIllustration.MSG_ANIMATION_STOP /* 2 */:
                    ref.resetParticles();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Drives the bar growth: each animator tick rebuilds mAnimatedPoints for the current fraction
     * and requests a redraw, again through a weak reference.
     */
    private static class AnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
        private final WeakReference mRef;

        public AnimatorUpdater(MinuteRainIllustration illustration) {
            this.mRef = new WeakReference(illustration);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            MinuteRainIllustration ref;
            if (this.mRef == null || (ref = (MinuteRainIllustration) this.mRef.get()) == null) {
                return;
            }
            float fraction = animation.getAnimatedFraction();
            ref.mAnimatedPoints = PointUtils.interpolate(ref.mPreviousPoints, ref.mCurrentPoints, ref.mSelfHeight, fraction);
            ref.invalidate();
        }
    }

    public MinuteRainIllustration(Context context) {
        this(context, null);
    }

    public MinuteRainIllustration(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MinuteRainIllustration(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mGradientKey = "";
        this.mHandler = new MessageHandler(this);
        this.shouldMirror = DeviceUtils.isRtl(context);
        initPaints();
        initDimens();
    }

    /**
     * Advances every particle one frame, then either reschedules itself in 20 ms or, once all
     * report finished, clears the particles. An empty array leaves isAllFinishDrop true and stops
     * at once.
     */
    private void getNextFrameParticleAndInvalidate() {
        boolean isAllFinishDrop = true;
        if (this.mRainParticles != null) {
            for (RainParticle particle : this.mRainParticles) {
                particle.nextFrame();
                isAllFinishDrop &= particle.isFinished();
            }
            if (isAllFinishDrop) {
                stopAnimation();
            } else {
                // Removing first keeps at most one refresh queued, so frames do not pile up if a
                // refresh is also posted from elsewhere.
                this.mHandler.removeMessages(MSG_REFRESH);
                this.mHandler.sendEmptyMessageDelayed(MSG_REFRESH, 20L);
            }
            invalidate();
        }
    }

    private void initPaints() {
        this.mStartColor = getResources().getColor(R.color.rain_gradient_start);
        this.mPaint = new Paint();
        this.mPaint.setAntiAlias(true);
        this.mPaint.setStyle(Paint.Style.FILL);
        this.mPaint.setColor(getResources().getColor(R.color.rain_bar_default));
        this.mPath = new Path();
        this.mAnimatorUpdater = new AnimatorUpdater(this);
        this.mAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        this.mAnimator.setDuration(500L);
        this.mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        this.mAnimator.addUpdateListener(this.mAnimatorUpdater);
        // Particles fall only after the bars finish growing. The delayed stop message ends the
        // falling after three seconds even while refresh frames continue.
        this.mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (MinuteRainIllustration.this.mRainData.isParticleFall()) {
                    MinuteRainIllustration.this.mRainParticlesStarted = true;
                    MinuteRainIllustration.this.mHandler.sendEmptyMessage(MinuteRainIllustration.MSG_REFRESH);
                    MinuteRainIllustration.this.mHandler.sendEmptyMessageDelayed(MinuteRainIllustration.MSG_ANIMATION_STOP, 3000L);
                }
            }
        });
    }

    private void initDimens() {
        this.mXOffDp = 0;
        this.mRainBarHeight = getResources().getDimensionPixelSize(R.dimen.rain_bar_height);
        this.mCornerRadii = new float[]{RADII_CORNER, RADII_CORNER, RADII_CORNER, RADII_CORNER, 0.0f, 0.0f, 0.0f, 0.0f};
    }

    /**
     * Only asks each particle to stop falling. The refresh loop keeps running until every particle
     * reports finished, and then clears them.
     */
    private void resetParticles() {
        if (this.mRainParticles != null) {
            for (RainParticle p : this.mRainParticles) {
                p.stopFalling();
            }
        }
    }

    /**
     * Cancels both pending message types, so a later frame or stop from an older run cannot touch
     * the next particle set.
     */
    private void stopAnimation() {
        invalidate();
        this.mRainParticles = null;
        this.mRainParticlesStarted = false;
        this.mHandler.removeMessages(MSG_REFRESH);
        this.mHandler.removeMessages(MSG_ANIMATION_STOP);
    }

    /**
     * The arguments are used as the gradient's start x, start y, end x and end y, which onDraw
     * fills with the bar's left, top, right and bottom. The gradient runs from mStartColor to
     * opaque white (-1) across the bar's diagonal.
     */
    private void setGradientShader(float visibilityWidth, float top, float left, float bottom) {
        if (!this.mHasGradient) {
            this.mPaint.setShader(null);
            return;
        }
        // Reuse the cached shader while the bar bounds stay the same
        String key = visibilityWidth + "_" + top + "_" + left + "_" + bottom;
        if (!TextUtils.equals(this.mGradientKey, key) || this.mPaintShader == null) {
            this.mGradientKey = key;
            this.mPaintShader = new LinearGradient(visibilityWidth, top, left, bottom, this.mStartColor, -1, Shader.TileMode.CLAMP);
            this.mPaint.setShader(this.mPaintShader);
            return;
        }
        this.mPaint.setShader(this.mPaintShader);
    }

    /**
     * Rebuilds target points only when the view has a width and there is intensity data. It
     * restarts the grow animation only when the new points differ from the current ones, so
     * repeated layouts with the same data cause no flicker.
     */
    private void updateBezierData() {
        if (this.mSelfWidth <= 0) {
            Logger.log(TAG, "mSelfWidth=0, updateBezierData return");
            return;
        }
        if (this.mRainData == null || this.mRainData.getPrecipitationIntensity() == null) {
            return;
        }
        // Width of one bar out of 60 minute columns
        this.mNearWidth = ((this.mSelfWidth - getResources().getDimensionPixelSize(R.dimen.rain_bar_horizontal_padding)) - (getResources().getDimensionPixelSize(R.dimen.rain_bar_gap) * 60)) / 60;
        ArrayList pointsNow = PointUtils.buildPoints(this.mRainData.getPrecipitationIntensity(), this.mSelfWidth, this.mSelfHeight - this.mXOffDp, getContext());
        if (PointUtils.isSame(this.mCurrentPoints, pointsNow)) {
            return;
        }
        // cancel runs the end listener, whose particle start belongs to the old bars, so it comes
        // before the stop that clears it.
        if (this.mAnimator.isRunning()) {
            this.mAnimator.cancel();
        }
        stopAnimation();
        // The old target points become the new starting shape, so bars grow from where they were
        // instead of from zero.
        this.mPreviousPoints = PointUtils.getStartPoints(this.mCurrentPoints, this.mSelfWidth, this.mSelfHeight - this.mRainBarHeight, getContext());
        this.mCurrentPoints = pointsNow;
        // A fresh particle set is built for each new chart, but it is only drawn after the
        // animator's end listener sets mRainParticlesStarted.
        this.mRainParticles = ParticleBuilder.build(getResources(), this.mWeatherType, this.mWindowType, this.mSelfWidth, this.mRainParticlesBezierPointSource);
        // Only the first page waits a second before its bars grow.
        this.mAnimator.setStartDelay(this.mIsFirstPage ? 1000L : 0L);
        this.mAnimator.start();
    }

    /**
     * Public entry for hosts to halt particles and pending frames. The bar animator itself is left
     * as it is.
     */
    public void stop() {
        stopAnimation();
    }

    /**
     * The boolean is stored both as the first-page flag, which delays the animation by a second,
     * and as the isNight choice for the colour.
     */
    public void setRainData(MinuteRainData value, boolean isNight, int windowType) {
        this.mWindowType = windowType;
        this.mRainData = value;
        this.mIsFirstPage = isNight;
        setWeatherColor(value.getRoughWeatherType(), isNight, windowType);
        updateBezierData();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Mirror the drawing for right-to-left layouts
        if (this.shouldMirror) {
            // Flips horizontally, then shifts back into view, so a bar at x = 100 in a 1080-wide
            // view is drawn at x = 980.
            canvas.scale(-1.0f, 1.0f);
            canvas.translate(-getMeasuredWidth(), 0.0f);
        }
        if (this.mAnimatedPoints != null && this.mAnimatedPoints.size() > 0) {
            for (int i = 0; i < this.mAnimatedPoints.size(); i++) {
                if (this.mAnimatedPoints.get(i) != null) {
                    this.mPath.reset();
                    // Each bar spans from its point's x to x plus the bar width, and from the
                    // point's y minus the bar height down to that same fixed baseline.
                    this.mPath.addRoundRect(((MinuteRainPoint) this.mAnimatedPoints.get(i)).getPoxX(), ((MinuteRainPoint) this.mAnimatedPoints.get(i)).getPoxY() - this.mRainBarHeight, ((MinuteRainPoint) this.mAnimatedPoints.get(i)).getPoxX() + this.mNearWidth, this.mSelfHeight - this.mRainBarHeight, this.mCornerRadii, Path.Direction.CW);
                    setGradientShader(((MinuteRainPoint) this.mAnimatedPoints.get(i)).getPoxX(), ((MinuteRainPoint) this.mAnimatedPoints.get(i)).getPoxY() - this.mRainBarHeight, ((MinuteRainPoint) this.mAnimatedPoints.get(i)).getPoxX() + this.mNearWidth, this.mSelfHeight - this.mRainBarHeight);
                    canvas.drawPath(this.mPath, this.mPaint);
                }
            }
        }
        // Particles are drawn only after the bars finished growing and while a particle set still
        // exists.
        if (this.mRainParticlesStarted && this.mRainParticles != null) {
            for (RainParticle particle : this.mRainParticles) {
                if (particle.isVisible()) {
                    canvas.save();
                    // setMatrix replaces the canvas's whole current matrix, including the
                    // mirroring set above, with the particle's own matrix. save and restore keep
                    // that change from reaching the next particle.
                    canvas.setMatrix(particle.getMatrix());
                    canvas.translate(particle.getX(), particle.getY());
                    particle.getDrawable().draw(canvas);
                    canvas.restore();
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.mSelfWidth = getWidth();
        this.mSelfHeight = getHeight();
        // A layout during the grow animation does not rebuild points, so the running interpolation
        // is not restarted midway.
        if (this.mAnimator != null && !this.mAnimator.isRunning()) {
            updateBezierData();
        }
    }

    /**
     * Resets the gradient on every call. For weatherType 1, the first matching case among isNight,
     * window type 1 and the default decides the colour. Other types get one solid colour each.
     */
    public void setWeatherColor(int weatherType, boolean isNight, int windowType) {
        this.mWeatherType = weatherType;
        this.mHasGradient = false;
        if (weatherType == 1) {
            if (isNight) {
                this.mPaint.setColor(getResources().getColor(R.color.rain_bar_first_page));
            } else if (windowType == 1) {
                this.mPaint.setColor(getResources().getColor(R.color.rain_bar_window));
            } else {
                // Only this branch can enable the gradient, and only when the device reports
                // support. Otherwise the solid default colour is used.
                this.mHasGradient = DeviceUtils.isGradientSupported(getContext());
                this.mPaint.setColor(getResources().getColor(R.color.rain_bar_default));
            }
        } else if (weatherType == 0) {
            this.mPaint.setColor(getResources().getColor(R.color.bar_color_weather_zero));
        } else {
            this.mPaint.setColor(getResources().getColor(R.color.bar_color_other_weather));
        }
    }

    /**
     * Read only when updateBezierData starts the animator, so it affects the next restart of the
     * bars, not one already running.
     */
    public void setFirstPageViewFlag(boolean isFirstPage) {
        this.mIsFirstPage = isFirstPage;
    }
}
