/*
 * Seek bar thumb drawable that grows and gains a shadow while pressed, and shrinks and loses the
 * shadow on release. The base class calls onPressed or onReleased from each state change; these
 * start spring animations that write scale and shadowAlpha through two FloatProperty adapters, and
 * every frame of any of the four springs invalidates the drawable so draw repaints. draw paints
 * the shadow drawable around the bounds at the current alpha, then the thumb scaled about its
 * center. The shadow drawable is static, shared by all instances, and loaded by the first
 * constructor call that has non-null resources.
 */
package miuix.androidbasewidget.internal.view;

import resource.Drawables;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import miuix.animation.physics.DynamicAnimation;
import miuix.animation.physics.SpringAnimation;
import miuix.animation.property.FloatProperty;

public class SeekBaThumbShapeDrawable extends SeekBarGradientDrawable {
    /**
     * Stays null until a constructor runs with resources; while null, drawShadow draws nothing.
     */
    private static Drawable thumbDrawable;
    private float scale = 1.0f;
    private float shadowAlpha = 0.0f;
    private SpringAnimation scaleUpAnimation = null;
    private SpringAnimation scaleDownAnimation = null;
    /**
     * Adapter that lets the springs read and write shadowAlpha on this drawable.
     */
    private FloatProperty shadowAlphaProperty = new FloatProperty("ShadowAlpha") {
        public float getShadowAlphaValue(SeekBaThumbShapeDrawable seekBaThumbShapeDrawable) {
            return seekBaThumbShapeDrawable.getShadowAlpha();
        }

        public void setShadowAlphaValue(SeekBaThumbShapeDrawable seekBaThumbShapeDrawable, float f) {
            // The shadow springs are slightly underdamped and can overshoot, so the value is
            // clamped to 0..1; for example 1.02 is stored as 1.0, keeping the alpha in drawShadow
            // within 0..255.
            if (f > 1.0f) {
                f = 1.0f;
            }
            if (f < 0.0f) {
                f = 0.0f;
            }
            seekBaThumbShapeDrawable.setShadowAlpha(f);
        }

        @Override
        public float getValue(Object drawable) {
            return getShadowAlphaValue((SeekBaThumbShapeDrawable) drawable);
        }

        @Override
        public void setValue(Object drawable, float value) {
            setShadowAlphaValue((SeekBaThumbShapeDrawable) drawable, value);
        }
    };
    private SpringAnimation shadowShowAnimation = null;
    private SpringAnimation shadowHideAnimation = null;
    /**
     * Adapter for scale; unlike the alpha adapter it does not clamp, so the scale-up spring may
     * pass its target briefly before settling.
     */
    private FloatProperty scaleProperty = new FloatProperty("Scale") {
        public float getScaleValue(SeekBaThumbShapeDrawable seekBaThumbShapeDrawable) {
            return seekBaThumbShapeDrawable.getScale();
        }

        public void setScaleValue(SeekBaThumbShapeDrawable seekBaThumbShapeDrawable, float f) {
            seekBaThumbShapeDrawable.setScale(f);
        }

        @Override
        public float getValue(Object drawable) {
            return getScaleValue((SeekBaThumbShapeDrawable) drawable);
        }

        @Override
        public void setValue(Object drawable, float value) {
            setScaleValue((SeekBaThumbShapeDrawable) drawable, value);
        }
    };
    /**
     * One listener shared by all four springs; it only asks for a redraw, since the setters
     * themselves never invalidate.
     */
    private DynamicAnimation.OnAnimationUpdateListener animationUpdateListener =
            (dynamicAnimation, value, velocity) -> onAnimationUpdate(dynamicAnimation, value, velocity);

    protected static class ThumbShapeState extends SeekBarGradientDrawable.ConstantStateHolder {
        @Override
        protected Drawable createDrawable(Resources resources, Resources.Theme theme, SeekBarGradientDrawable.ConstantStateHolder constantStateHolder) {
            return new SeekBaThumbShapeDrawable(resources, theme, constantStateHolder);
        }
    }

    public SeekBaThumbShapeDrawable() {
        initAnimations();
    }

    public SeekBaThumbShapeDrawable(Resources resources, Resources.Theme theme, SeekBarGradientDrawable.ConstantStateHolder constantStateHolder) {
        super(resources, theme, constantStateHolder);
        initAnimations();
        // Skips loading when there are no resources or the shared shadow is already loaded, so
        // only the first instance with resources loads it.
        if (resources == null || thumbDrawable != null) {
            return;
        }
        thumbDrawable = resources.getDrawable(Drawables.thumbShadow);
    }

    private void drawShadow(Canvas canvas) {
        Rect bounds = getBounds();
        if (thumbDrawable != null) {
            // The shadow box is the thumb bounds grown by half the size difference on each side,
            // so the shadow stays centered: a 60x60 shadow around a 40x40 thumb gives a difference
            // of 20 and 10 extra pixels per side. An odd difference such as 21 is halved to 10,
            // leaving the box one pixel short.
            int intrinsicWidth = thumbDrawable.getIntrinsicWidth() - getIntrinsicWidth();
            int intrinsicHeight = thumbDrawable.getIntrinsicHeight() - getIntrinsicHeight();
            thumbDrawable.setBounds((bounds.left - (intrinsicWidth / 2)) - 0, bounds.top - (intrinsicHeight / 2), bounds.right + (intrinsicWidth / 2) + 0, bounds.bottom + (intrinsicHeight / 2));
            // Maps the 0..1 alpha to 0..255, truncating; 0.5 gives 127.
            thumbDrawable.setAlpha((int) (this.shadowAlpha * 255.0f));
            thumbDrawable.draw(canvas);
        }
    }

    /**
     * Called by both constructors, so every instance owns its own four springs before any state
     * change reaches onPressed or onReleased.
     */
    private void initAnimations() {
        // Pressing grows the thumb to 3.19 times its size; because draw scales the canvas, the
        // thumb can be painted beyond its bounds.
        this.scaleUpAnimation = new SpringAnimation(this, this.scaleProperty, 3.19f);
        this.scaleUpAnimation.getSpring().setStiffness(986.96f);
        this.scaleUpAnimation.getSpring().setDampingRatio(0.7f);
        this.scaleUpAnimation.setMinimumVisibleChange(0.002f);
        this.scaleUpAnimation.addUpdateListener(this.animationUpdateListener);
        this.scaleDownAnimation = new SpringAnimation(this, this.scaleProperty, 1.0f);
        this.scaleDownAnimation.getSpring().setStiffness(986.96f);
        this.scaleDownAnimation.getSpring().setDampingRatio(0.8f);
        this.scaleDownAnimation.setMinimumVisibleChange(0.002f);
        this.scaleDownAnimation.addUpdateListener(this.animationUpdateListener);
        this.shadowShowAnimation = new SpringAnimation(this, this.shadowAlphaProperty, 1.0f);
        this.shadowShowAnimation.getSpring().setStiffness(986.96f);
        this.shadowShowAnimation.getSpring().setDampingRatio(0.99f);
        this.shadowShowAnimation.setMinimumVisibleChange(0.00390625f);
        this.shadowShowAnimation.addUpdateListener(this.animationUpdateListener);
        this.shadowHideAnimation = new SpringAnimation(this, this.shadowAlphaProperty, 0.0f);
        this.shadowHideAnimation.getSpring().setStiffness(986.96f);
        this.shadowHideAnimation.getSpring().setDampingRatio(0.99f);
        this.shadowHideAnimation.setMinimumVisibleChange(0.00390625f);
        this.shadowHideAnimation.addUpdateListener(this.animationUpdateListener);
    }

    private void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
        invalidateSelf();
    }

    @Override
    protected SeekBarGradientDrawable.ConstantStateHolder createConstantState() {
        return new ThumbShapeState();
    }

    @Override
    protected void onPressed() {
        // The opposite scale spring is cancelled first so only one spring writes scale at a time;
        // the new spring then starts from whatever value the cancelled one left.
        if (this.scaleDownAnimation.isRunning()) {
            this.scaleDownAnimation.cancel();
        }
        // The running check keeps repeated pressed state changes from restarting a spring that is
        // already moving.
        if (!this.scaleUpAnimation.isRunning()) {
            this.scaleUpAnimation.start();
        }
        // Same pairing for the shadow: hide is stopped before show is started.
        if (this.shadowHideAnimation.isRunning()) {
            this.shadowHideAnimation.cancel();
        }
        if (this.shadowShowAnimation.isRunning()) {
            return;
        }
        this.shadowShowAnimation.start();
    }

    @Override
    protected void onReleased() {
        // Runs for every state change that lacks state_pressed, not only on release, so the
        // running checks avoid restarting the shrink and hide springs.
        if (this.scaleUpAnimation.isRunning()) {
            this.scaleUpAnimation.cancel();
        }
        if (!this.scaleDownAnimation.isRunning()) {
            this.scaleDownAnimation.start();
        }
        if (this.shadowShowAnimation.isRunning()) {
            this.shadowShowAnimation.cancel();
        }
        if (this.shadowHideAnimation.isRunning()) {
            return;
        }
        this.shadowHideAnimation.start();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Integer center of the bounds; bounds from 0 to 41 give 20.
        int centerX = (bounds.right + bounds.left) / 2;
        int centerY = (bounds.top + bounds.bottom) / 2;
        // The shadow is drawn unscaled; only the thumb itself is scaled around its center.
        drawShadow(canvas);
        // save and restore confine the scale to the thumb so later drawing on this canvas is not
        // scaled.
        canvas.save();
        float scale = this.scale;
        canvas.scale(scale, scale, centerX, centerY);
        super.draw(canvas);
        canvas.restore();
    }

    public float getScale() {
        return this.scale;
    }

    public float getShadowAlpha() {
        return this.shadowAlpha;
    }

    /**
     * Stores the value as given with no redraw; the animation listener triggers the repaint.
     */
    public void setScale(float f) {
        this.scale = f;
    }

    /**
     * Stores the value as given; clamping to 0..1 happens only in shadowAlphaProperty.
     */
    public void setShadowAlpha(float f) {
        this.shadowAlpha = f;
    }
}
