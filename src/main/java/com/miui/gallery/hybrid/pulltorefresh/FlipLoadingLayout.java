/*
 * Draws the pull-to-refresh arrow and flips it half a turn when the pull crosses the release
 * point. The constructor builds two opposite 150 ms rotations whose direction depends on the pull
 * mode. The release and pull callbacks play those rotations, while the refreshing and reset
 * callbacks swap the arrow and the progress view. A newly set drawable is centred in a square view
 * and turned to point along the pull.
 */
package com.miui.gallery.hybrid.pulltorefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import resources.PullToRefreshResources;

@SuppressLint("ViewConstructor")
public class FlipLoadingLayout extends LoadingLayout {
    /**
     * These two half turns share one angle and run in opposite directions, so playing one after
     * the other returns the arrow exactly to rest.
     */
    private final Animation flipToFlippedAnimation;
    private final Animation flipToNormalAnimation;

    public FlipLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation orientation, TypedArray typedArray) {
        super(context, mode, orientation, typedArray);
        // Pulling from the start turns counter-clockwise (-180) and every other mode turns
        // clockwise (180).
        int angle = mode == PullToRefreshBase.Mode.PULL_FROM_START ? -180 : 180;
        Interpolator interpolator = LoadingLayout.ANIMATION_INTERPOLATOR;
        // Pivot type 1 is relative to the view itself, so 0.5f pivots on its centre. Fill-after
        // keeps the arrow flipped once the animation ends.
        this.flipToFlippedAnimation = new RotateAnimation(0.0f, (float) angle, 1, 0.5f, 1, 0.5f);
        this.flipToFlippedAnimation.setInterpolator(interpolator);
        this.flipToFlippedAnimation.setDuration(150);
        this.flipToFlippedAnimation.setFillAfter(true);
        this.flipToNormalAnimation = new RotateAnimation((float) angle, 0.0f, 1, 0.5f, 1, 0.5f);
        this.flipToNormalAnimation.setInterpolator(interpolator);
        this.flipToNormalAnimation.setDuration(150);
        this.flipToNormalAnimation.setFillAfter(true);
    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {
    }

    @Override
    protected void pullToRefreshImpl() {
        // Comparing with the current animation skips the reverse flip when the arrow was never
        // flipped, such as at the start of a pull.
        if (this.flipToFlippedAnimation == this.headerImage.getAnimation()) {
            this.headerImage.startAnimation(this.flipToNormalAnimation);
        }
    }

    @Override
    protected void releaseToRefreshImpl() {
        this.headerImage.startAnimation(this.flipToFlippedAnimation);
    }

    @Override
    protected void refreshingImpl() {
        // Clearing removes the filled-after rotation; the spinner replaces the arrow while refreshing.
        this.headerImage.clearAnimation();
        this.headerImage.setVisibility(View.INVISIBLE);
        this.headerProgress.setVisibility(View.VISIBLE);
    }

    @Override
    protected void resetImpl() {
        this.headerImage.clearAnimation();
        this.headerProgress.setVisibility(View.GONE);
        this.headerImage.setVisibility(View.VISIBLE);
    }

    /**
     * Picks the fixed rotation that points the drawable along the pull. End mode gives 90
     * horizontally and 180 vertically. Start mode gives 270 horizontally and 0 vertically. Any
     * other mode stays at 0.
     */
    private float getDrawableRotationAngle() {
        float angle = 0.0f;
        switch (mode) {
            case PULL_FROM_END:
                if (scrollDirection == PullToRefreshBase.Orientation.HORIZONTAL) {
                    angle = 90.0f;
                } else {
                    angle = 180.0f;
                }
                break;
            case PULL_FROM_START:
                if (scrollDirection == PullToRefreshBase.Orientation.HORIZONTAL) {
                    angle = 270.0f;
                    break;
                }
                break;
        }
        return angle;
    }

    @Override
    protected void onLoadingDrawableSet(Drawable imageDrawable) {
        if (imageDrawable != null) {
            int dHeight = imageDrawable.getIntrinsicHeight();
            int dWidth = imageDrawable.getIntrinsicWidth();
            ViewGroup.LayoutParams lp = this.headerImage.getLayoutParams();
            // The view becomes a square on the drawable's larger side, so the drawable fits at any
            // quarter turn. For example, a 40x60 drawable gives a 60x60 view.
            lp.width = Math.max(dHeight, dWidth);
            lp.height = lp.width;
            this.headerImage.requestLayout();
            this.headerImage.setScaleType(ImageView.ScaleType.MATRIX);
            Matrix matrix = new Matrix();
            // The translate runs first to centre the drawable (by 10,0 in that example), then the
            // rotation turns it about the square's centre (30,30) so it stays in place.
            matrix.postTranslate(((float) (lp.width - dWidth)) / 2.0f, ((float) (lp.height - dHeight)) / 2.0f);
            matrix.postRotate(getDrawableRotationAngle(), ((float) lp.width) / 2.0f, ((float) lp.height) / 2.0f);
            this.headerImage.setImageMatrix(matrix);
        }
    }

    @Override
    protected int getDefaultDrawableResId() {
        return PullToRefreshResources.defaultFlipDrawable;
    }
}
