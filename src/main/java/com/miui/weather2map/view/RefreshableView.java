/*
 * Drives a pull-to-refresh header inside a title container, made of a cloud shape image, a status
 * text and a pull text. Two animator update listeners watch the shape's horizontal translation.
 * When the shape passes a bound and comes back while shapeAnimReady is set, a frame animation
 * plays. A task posted for the length of those frames then either fades the refresh container out
 * or calls resetState, and then clears the limit flags. Views and offsets are looked up once in
 * onFinishInflate, so the private methods need inflation to have finished. Every dispatched touch
 * event goes first to an optional delegate, and this view never intercepts touches from its
 * children.
 */
package com.miui.weather2map.view;

import com.miui.weather2map.R;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import animation.FlingOutInterpolator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import utils.Logger;

public class RefreshableView extends RelativeLayout {

    /**
     * When the shape animation ends, flingPending chooses between fading out and resetState.
     * flingCompleted blocks the pull text slide-back at the end of the fade-out.
     */
    private boolean flingCompleted, flingPending;
    private float shapeTranslationX = 0F;
    private AnimatorListenerAdapter animationEndListener;
    private CityNameTitleContainer titleContainer;
    private ConstraintLayout contentLayout;
    private TextView statusText, pullText;
    private LinearLayout refreshContainer;
    private ImageView shapeImage;
    private int shapeOffsetX, headerOffsetY, pullOffset, flingOffset, shapeSize;
    private float touchDownX, touchDownY;
    /**
     * leftShapeLimit is the negation of startShapeTranX, and the left and right listeners compare
     * the shape's translationX against these two bounds.
     */
    private float leftShapeLimit, startShapeTranX;
    private boolean hasMoved = false;
    private boolean canPull = true;
    private boolean isRefreshing = false;
    private boolean shapeAnimReady = false;
    /**
     * A limit flag is set when its bound is first crossed, and a trigger flag is set when the
     * shape animation starts from that side. resetFlags clears all four so the next pull can
     * trigger again.
     */
    private boolean leftLimitReached = false, leftAnimTriggered = false;
    private boolean rightLimitReached = false, rightAnimTriggered = false;
    private boolean animating = false;
    private boolean flinging = false;
    private boolean dragging = false;
    private TouchDispatchListener touchListener;
    private boolean refreshEnabled = false;
    private boolean textResetPending = false;
    private List pendingViews = new ArrayList();
    int frameCounter = 0;
    private PullLeftListener leftListener;
    private PullRightListener rightListener;
    private NoOpUpdateListener noopListener;

    public RefreshableView(Context context) {
        super(context);
    }

    /**
     * Only this constructor creates the three update listeners; with the one-argument constructor
     * they stay null.
     */
    public RefreshableView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.leftListener = new PullLeftListener(this);
        this.rightListener = new PullRightListener(this);
        this.noopListener = new NoOpUpdateListener(this);
    }

    /**
     * Replaces the shape's background with the frame animation, starts it and sets the status
     * text. The follow-up task is delayed by 30 ms per frame, so 12 frames give 360 ms and the
     * task runs about when the last frame ends.
     */
    private void startShapeAnimation() {
        Logger.log("Wth2:RefreshableView", "cloudShapeAnim()");
        this.shapeImage.setBackground(null);
        // The background is cleared and the view's property animator cancelled before the frame
        // animation is set, so no running translation continues under the new frames.
        this.shapeImage.animate().cancel();
        this.shapeImage.setBackgroundResource(R.drawable.cloud_shape_anim);
        // The cast requires the resource to be an animation-list; any other drawable type throws
        // ClassCastException here.
        AnimationDrawable background = (AnimationDrawable) this.shapeImage.getBackground();
        background.start();
        this.statusText.setText(getContext().getResources().getString(R.string.refresh_shape_status));
        int duration = background.getNumberOfFrames() * 30;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // flingPending is used up here, so a later shape animation fades out again only if
                // the flag is set anew.
                if (RefreshableView.this.flingPending) {
                    RefreshableView.this.flingPending = false;
                    RefreshableView.this.startFlingOutAnim();
                } else {
                    RefreshableView.this.resetState();
                }
                // Clearing the limit and trigger flags lets both listeners fire again on the next
                // pull.
                RefreshableView.this.resetFlags();
            }
        }, duration);
    }

    /**
     * Must run after inflation, because each view is found inside the title container and the
     * shape and status views inside the refresh container.
     */
    private void bindViews() {
        this.titleContainer = (CityNameTitleContainer) findViewById(R.id.city_name_title_container);
        this.contentLayout = (ConstraintLayout) titleContainer.findViewById(R.id.title_content);
        this.refreshContainer = (LinearLayout) titleContainer.findViewById(R.id.refresh_container);
        this.pullText = (TextView) titleContainer.findViewById(R.id.pull_text);
        this.shapeImage = (ImageView) refreshContainer.findViewById(R.id.refresh_shape_image);
        this.statusText = (TextView) refreshContainer.findViewById(R.id.refresh_status_text);
        // startShapeTranX is 1.875, so leftShapeLimit becomes -1.875 and the two bounds sit on
        // either side of zero.
        this.leftShapeLimit = (this.startShapeTranX = getStartShapeAnimTranX()) * -1F;
        this.pullOffset = getContext().getResources().getDimensionPixelSize(R.dimen.refresh_pull_offset);
        // One dimension sets the shape size and both the header and shape offsets.
        int dimensionPixelSize = getContext().getResources().getDimensionPixelSize(R.dimen.refresh_shape_size);
        this.shapeSize = dimensionPixelSize;
        this.headerOffsetY = dimensionPixelSize;
        this.shapeOffsetX = dimensionPixelSize;
    }

    private void resetState() {
        Logger.log("Wth2:RefreshableView", "returnInitStateAnim()");
        // Always ends with a NullPointerException.
        throw null;
    }

    private void resetFlags() {
        this.shapeAnimReady = false;
        this.leftLimitReached = false;
        this.leftAnimTriggered = false;
        this.rightAnimTriggered = false;
        this.rightLimitReached = false;
    }

    /**
     * Plays a 300 ms shrink-and-fade on the refresh container. When it ends, the end state is
     * written into view properties and the title content is restored.
     */
    private void startFlingOutAnim() {
        Logger.log("Wth2:RefreshableView", "startHorizontalFlingRefreshViewOutAnim()");
        // Passing true makes every child animation share the set's FlingOutInterpolator.
        AnimationSet set = new AnimationSet(true);
        set.setDuration(300L);
        set.setInterpolator(new FlingOutInterpolator());
        set.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation arg1) {
                // A view Animation changes only drawing, so the end state goes into translationY
                // and alpha to keep the container hidden after the animation is gone.
                RefreshableView.this.refreshContainer.setTranslationY((float) RefreshableView.this.flingOffset);
                RefreshableView.this.refreshContainer.setAlpha(0F);
                // The pull text slides back to translationY 0 over 300 ms only when a reset is
                // pending and the fling has not completed. Clearing the flag keeps it from
                // repeating on the next fling.
                if (RefreshableView.this.textResetPending && !RefreshableView.this.flingCompleted) {
                    ObjectAnimator a = ObjectAnimator.ofFloat(
                            RefreshableView.this.pullText, "translationY",
                            new float[] {
                                    0F
                            }
                    );
                    a.setDuration(300L);
                    a.setInterpolator(new DecelerateInterpolator(1.5F));
                    a.start();
                    RefreshableView.this.textResetPending = false;
                }
                if (RefreshableView.this.animationEndListener != null) {
                    // The external listener is called with a null animator, so it must not rely on
                    // its argument.
                    RefreshableView.this.animationEndListener.onAnimationEnd(null);
                }
                // The title content returns to full opacity and no offset, whichever branches ran
                // above.
                RefreshableView.this.contentLayout.setAlpha(1F);
                RefreshableView.this.contentLayout.setTranslationY(0F);
            }

            public void onAnimationRepeat(Animation anim) {
            }

            public void onAnimationStart(Animation anim) {
            }
        });
        // Pivot type 1 is relative to the view itself, so the container shrinks to 90% about its
        // centre while it fades to transparent.
        set.addAnimation(new ScaleAnimation(1F, 0.9F, 1F, 0.9F, 1, 0.5F, 1, 0.5F));
        set.addAnimation(new AlphaAnimation(1F, 0.0f));
        this.refreshContainer.startAnimation(set);
    }

    /**
     * Fixed start translation for the shape; bindViews derives the left bound from it.
     */
    private float getStartShapeAnimTranX() {
        return 1.875F;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        try {
            if (this.touchListener != null) {
                this.touchListener.onDelegateTouch(e);
            }
            return super.dispatchTouchEvent(e);
        } catch (IllegalArgumentException error) {
            Logger.logError("Wth2:RefreshableView", "dispatchTouchEvent", error);
            return false;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        try {
            int action = e.getAction();
            float rawY = e.getRawY();
            float rawX = e.getRawX();
            switch (action) {
                case 0: {
                    this.touchDownY = rawY;
                    this.touchDownX = rawX;
                    break;
                }
                case 1: {
                    break;
                }
                case 2: {
                    Math.abs(rawX - this.touchDownX);
                    break;
                }
                case 3: {
                    break;
                }
            }
        } catch (IllegalArgumentException error) {
            Logger.logError("Wth2:RefreshableView", "onInterceptTouchEvent", error);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public void setCanPull(boolean canPull) {
        this.canPull = canPull;
    }

    /**
     * Passing null stops the forwarding done in dispatchTouchEvent.
     */
    public void setDelegateDispatchTouchEventListener(TouchDispatchListener touchdispatcherlistener) {
        this.touchListener = touchdispatcherlistener;
    }

    public void setIsRefreshing(boolean isRefreshing) {
        this.isRefreshing = isRefreshing;
    }

    public void setRefreshListener(RefreshListener refreshlistener) {
    }

    public static interface RefreshListener {
    }

    public static interface TouchDispatchListener {

        public abstract void onDelegateTouch(MotionEvent motionevent);
    }

    /**
     * Update listener for a leftward swing. The first frame at or below leftShapeLimit marks the
     * bound, and a later frame back at or above it starts the shape animation once, if
     * shapeAnimReady is set. With a bound of -1.875, frames 0, -2 and -1 mark the bound at -2 and
     * trigger at -1. Once the view has been collected, updates do nothing.
     */
    private static class PullLeftListener implements ValueAnimator.AnimatorUpdateListener {

        private final WeakReference viewRef;
        public PullLeftListener(RefreshableView view) {
            this.viewRef = new WeakReference<>(view);
        }

        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            RefreshableView view = (RefreshableView) this.viewRef.get();
            if (view != null) {
                view.shapeTranslationX = view.shapeImage.getTranslationX();
                if (!view.leftLimitReached && view.shapeTranslationX <= view.leftShapeLimit) {
                    view.leftLimitReached = true;
                    // Returning here stops the frame that crossed the bound from also triggering,
                    // so the trigger needs a later frame.
                    return;
                }
                if (view.leftLimitReached && !view.leftAnimTriggered && view.shapeTranslationX >= view.leftShapeLimit) {
                    // When not ready, leftAnimTriggered stays false, so a later frame can still
                    // trigger.
                    if (view.shapeAnimReady) {
                        view.startShapeAnimation();
                        view.leftAnimTriggered = true;
                    }
                }
            }
        }
    }

    /**
     * Mirror of the left listener, with startShapeTranX as the bound. With 1.875, frames 0, 2 and
     * 1 mark the bound at 2 and trigger at 1.
     */
    private static class PullRightListener implements ValueAnimator.AnimatorUpdateListener {

        private final WeakReference viewRef;
        public PullRightListener(RefreshableView view) {
            this.viewRef = new WeakReference<>(view);
        }

        public void onAnimationUpdate(ValueAnimator valueanimator) {
            RefreshableView view = (RefreshableView) this.viewRef.get();
            if (view != null) {
                view.shapeTranslationX = view.shapeImage.getTranslationX();
                if (!view.rightLimitReached && view.shapeTranslationX >= view.startShapeTranX) {
                    view.rightLimitReached = true;
                    return;
                }
                if (view.rightLimitReached && !view.rightAnimTriggered && view.shapeTranslationX <= view.startShapeTranX) {
                    if (view.shapeAnimReady) {
                        view.startShapeAnimation();
                        view.rightAnimTriggered = true;
                    }
                }
            }
        }
    }

    /**
     * Holds the view weakly like the other listeners but ignores every update.
     */
    private static class NoOpUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private final WeakReference viewRef;
        public NoOpUpdateListener(RefreshableView view) {
            this.viewRef = new WeakReference<>(view);
        }

        public void onAnimationUpdate(ValueAnimator anim) {
        }
    }
}
