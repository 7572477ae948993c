/*
 * Page-dot indicator whose width comes from a fixed dot count and whose dots are drawn mirrored in
 * right-to-left languages. setCurrentIndex posts the previous and new selection to a main-looper
 * handler, which calls moveToIndex on the main thread. moveToIndex starts a colour animation
 * between the two positions and may shift the visible window currentIndex..currentEndPos by one
 * position. FolPositionStatus and FolColorStatus each hold a fraction that Folme animates by
 * property name; their setters pass each frame to updateDots or applyColorFraction. Dot sizes and
 * the selected colour are static and are reloaded by every constructor, so all instances share the
 * values of the latest one.
 */
package com.miui.weather2map.view;

import com.miui.weather2map.R;

import utils.DeviceUtils;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.utils.EaseManager;

public class CustomIndicator extends View {

    /**
     * Static dimensions and colour, reassigned in initialize by every new instance.
     */
    private static float dotRadiusSmall ;
    private static float dotRadiusLarge;
    private static float dotSpacing;
    private static float dotGap;
    private static float edgeMargin;
    private static int selectedColor;

    private Context context;
    /**
     * Positions in the window and the colour indexes are looked up in this list, so they must lie
     * within its size.
     */
    private List items;
    private FolPositionStatus positionStatus;
    private ArgbEvaluator evaluator;
    private FolColorStatus colorStatus;
    private Paint mBgPaint;
    /**
     * -1 means nothing is selected yet. setCurrentIndex sends this value as the start index, and
     * the handler drops any message whose start or end is -1.
     */
    private int selectedIndex;
    private IndicatorHandler handler;

    /**
     * currentIndex and currentEndPos bound the visible window; updateCurrentIndex shifts both and
     * clamps them to 0 and itemCount - 1.
     */
    private int currentIndex;

    /**
     * -1 for a backward shift, 1 for a forward shift, 0 for none; it doubles as
     * IndicatorState.type.
     */
    private int currentDirection;
    private int currentEndPos;

    private Paint mBgPaint1;


    private boolean pendingRedraw;


    private final int typeSmall = 1;

    private final int typeMedium = 2;

    private final int typeLarge = 3;

    private final int typeGap = 4;

    private final int typeMax = 6;
    /**
     * Drives onMeasure's width and is set to typeMax (6) in the constructor.
     */
    private int totalDots;

    private boolean animationEnabled;



    private Drawable dotDrawable;

    private boolean isRtl;

    private int indicatorHeight;

    /**
     * Stays 0 unless set elsewhere; with 0 onDraw draws nothing, and the clamp in
     * updateCurrentIndex takes the window end to -1.
     */
    private int itemCount;

    public CustomIndicator(Context context) {
        this(context, null);
    }

    public CustomIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomIndicator(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        totalDots = typeMax;
        animationEnabled = true;
        selectedIndex = -1;
        currentDirection = 0;
        currentIndex = 0;
        currentEndPos = 0;
        pendingRedraw = false;
        dotDrawable = getResources().getDrawable(R.drawable.INDICATOR_DOT, null);
        positionStatus = new FolPositionStatus();
        colorStatus = new FolColorStatus();
        evaluator = new ArgbEvaluator();
        items = new ArrayList();
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        isRtl = false;
        // Runs last because it configures the paints and dotDrawable created above.
        initialize(context);
    }

    private void initialize(Context context) {
        this.context = context;
        selectedColor = this.context.getColor(R.color.INDICATOR_SELECTED_COLOR);
        dotSpacing = this.context.getResources().getDimension(R.dimen.INDICATOR_DOT_SPACING);
        dotRadiusSmall = this.context.getResources().getDimension(R.dimen.INDICATOR_DOT_RADIUS_SMALL);
        dotRadiusLarge = this.context.getResources().getDimension(R.dimen.INDICATOR_DOT_RADIUS_LARGE);
        dotGap = this.context.getResources().getDimension(R.dimen.INDICATOR_DOT_GAP);
        edgeMargin = this.context.getResources().getDimension(R.dimen.INDICATOR_EDGE_MARGIN);
        indicatorHeight = this.context.getResources().getDimensionPixelSize(R.dimen.INDICATOR_HEIGHT);
        isRtl = DeviceUtils.isRtlLanguage(this.context);
        // Bound to the main looper, so moves requested through setCurrentIndex run on the UI
        // thread whichever thread sends them.
        handler = new IndicatorHandler(this);
        mBgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mBgPaint1.setStyle(Paint.Style.STROKE);
        mBgPaint1.setColor(Color.BLUE);
        mBgPaint1.setStrokeWidth(10.0f);
        // Square bounds as tall as the view.
        dotDrawable.setBounds(0, 0, indicatorHeight, indicatorHeight);
        // Setting a listener, even one that does nothing, marks the view clickable.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Receives the position state on every animation frame, then once more with fraction 1 when
     * the animation completes or is cancelled. Type 1 and type -1 choose the forward and backward
     * handling for each position from start to end inclusive. With type 0 it only checks the items
     * and invalidates.
     */
    private void updateDots(IndicatorState indicatorState) {
        int startPos = indicatorState.startIndex;
        int endPos = indicatorState.endIndex;
        int type = indicatorState.type;
        int i = startPos;
        while (i <= endPos) {
            // requireNonNull throws NullPointerException if the list holds null at a window
            // position.
            Objects.requireNonNull(items.get(i));
            if (type == 1) {
                if (i == startPos) {
                    throw null;
                }
                if (i == startPos + 1) {
                    throw null;
                }
                if (i == startPos + 2) {
                    throw null;
                }
                if (i == endPos) {
                    if (i == itemCount - 2) {
                        throw null;
                    } else {
                        throw null;
                    }
                }
                if (i == endPos - 1) {
                    throw null;
                }
                if (i == startPos) {
                    throw null;
                }
                throw null;
            } else if (type == -1) {
                if (i == startPos) {
                    if (i == 1) {
                        throw null;
                    } else {
                        throw null;
                    }
                }
                if (i == startPos + 1) {
                    throw null;
                }
                if (i == endPos) {
                    throw null;
                }
                if (i == endPos - 1) {
                    throw null;
                }
                if (i == endPos - 2) {
                    throw null;
                }
                if (i == endPos) {
                    throw null;
                }
                throw null;
            }
            i++;
        }
        // After the loop a backward shift reaches the item just before the window and a forward
        // shift the one just after. startPositionAnimation picks -1 only when currentIndex > 0 and
        // 1 only when currentEndPos < itemCount - 1, so these indexes stay in range.
        if (type == -1) {
            Objects.requireNonNull(items.get(startPos - 1));
            throw null;
        } else if (type == 1) {
            Objects.requireNonNull(items.get(endPos + 1));
            throw null;
        }
        invalidate();
    }

    private void startColorAnimation(int startPos, int endPos) {
        colorStatus.animateTo(0.0f, 1.0f, startPos, endPos);
    }

    /**
     * Example: window 0..4 with direction 1 becomes 1..5; with direction -1 at 0..4 the start
     * would fall to -1 and is clamped to 0.
     */
    private void updateCurrentIndex() {
        if (currentDirection == -1) {
            currentIndex--;
            currentEndPos--;
        } else if (currentDirection == 1) {
            currentIndex++;
            currentEndPos++;
        }
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        if (currentEndPos >= itemCount) {
            currentEndPos = itemCount - 1;
        }
    }

    /**
     * Shifts forward when the selection sits just before the window end and the window is not
     * already at the last item. It shifts back when the selection sits just after the window start
     * and the window is not at 0. Otherwise it returns without animating. Example with itemCount
     * 10, window 0..4 and selection 3: 3 + 1 == 4 and 4 < 9, so direction is 1.
     */
    private void startPositionAnimation() {
        currentDirection = 0;
        if (selectedIndex + 1 == currentEndPos && currentEndPos < itemCount - 1) {
            currentDirection = 1;
        } else if (selectedIndex - 1 != currentIndex || currentIndex <= 0) {
            currentDirection = 0;
            return;
        } else {
            currentDirection = -1;
        }
        IndicatorState indicatorState = new IndicatorState();
        indicatorState.type = currentDirection;
        // The state keeps the window as it was before this move; updateCurrentIndex shifts the
        // window only after the animation has been started.
        indicatorState.startIndex = currentIndex;
        indicatorState.endIndex = currentEndPos;
        positionStatus.animateTo(0.0f, 1.0f, indicatorState);
        updateCurrentIndex();
    }

    /**
     * Blends from -1, which as an ARGB int is opaque white, towards selectedColor by f, between
     * the two indexes recorded in colorStatus.
     */
    private void applyColorFraction(float f) {
        Objects.requireNonNull(items.get(colorStatus.fromIndex));
        Objects.requireNonNull(items.get(colorStatus.toIndex));
        ((Integer) evaluator.evaluate(f, -1, selectedColor)).intValue();
        throw null;
    }

    /**
     * Each index is checked against the list bounds, so -1 or a past-the-end index is skipped
     * instead of throwing.
     */
    private void applyColorsAt(int startPos, int endPos) {
        if (startPos < items.size() && startPos >= 0) {
            Objects.requireNonNull(items.get(startPos));
            throw null;
        }
        if (endPos < items.size() && endPos >= 0) {
            Objects.requireNonNull(items.get(endPos));
            throw null;
        }
    }

    /**
     * selectedIndex must be updated before startPositionAnimation, because that method compares
     * the new selection with the window edges.
     */
    public void moveToIndex(int from, int to) {
        startColorAnimation(from, to);
        selectedIndex = to;
        startPositionAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isRtl) {
            // Scaling x by -1 flips the drawing off to the left of the view; translating by minus
            // the width brings it back, so position 0 lands at the right edge.
            canvas.scale(-1.0f, 1.0f);
            canvas.translate((float) (-getMeasuredWidth()), 0.0f);
        }
        if (itemCount > 0) {
            Objects.requireNonNull(items.get(0));
            throw null;
        }
    }

    public interface ScrollListener {
    }

    /**
     * Carries the direction (type), the window bounds and the animation progress (fraction)
     * between the position animation and updateDots.
     */
    public class IndicatorState {
        int endIndex;
        float fraction;
        int startIndex;
        int type;
    }

    private class FolPositionStatus {
        private final String propertyName = "positionFraction";
        private float positionFraction = 0.0f;
        private IndicatorState state = new IndicatorState();

        /**
         * Clamps to 0..1; for example 1.03 becomes 1.0 and -0.02 becomes 0.0.
         */
        private float clampFraction(float f) {
            return f > 1.0f ? 1.0f : f < 0.0f ? 0.0f : f;
        }

        @Keep
        public float getPositionFraction() {
            return positionFraction;
        }

        @Keep
        public void setPositionFraction(float f) {
            IndicatorState indicatorState;
            float clampFraction = clampFraction(f);
            indicatorState = state;
            indicatorState.fraction = clampFraction;
            updateDots(indicatorState);
        }

        /**
         * A type-0 state means no shift, so nothing is copied or animated.
         */
        public void animateTo(float from, float to, IndicatorState newState) {
            if (newState.type == 0) {
                return;
            }
            state.type = newState.type;
            state.startIndex = newState.startIndex;
            state.endIndex = newState.endIndex;
            AnimConfig config = new AnimConfig();
            config.setEase(EaseManager.getStyle(0, new float[] { 300.0f, 0.99f, 0.6666f }));
            config.addListeners(
                    new TransitionListener() {
                        // On both cancel and completion newState is pushed to fraction 1, so the
                        // dots settle in their end layout even when an animation is interrupted.
                        public void onCancel(Object toTag) {
                            super.onCancel(toTag);
                            newState.fraction = 1.0f;
                            updateDots(newState);
                        }

                        public void onComplete(Object toTag) {
                            super.onComplete(toTag);
                            newState.fraction = 1.0f;
                            updateDots(newState);
                        }
                    });
            // setTo resets the fraction to from without animating, so every move starts at 0
            // instead of from the last value.
            Folme.useValue(this).setTo("positionFraction", Float.valueOf(from));
            Folme.useValue(this).to("positionFraction", Float.valueOf(to), config);
        }
    }

    private class FolColorStatus {
        private final String propertyName = "colorFraction";
        private float colorFraction = 0.0f;
        public int fromIndex;
        public int toIndex;

        /**
         * Stores the two indexes that applyColorFraction reads on each frame.
         */
        public void animateTo(float from, float to, int startPos, int endPos) {
            fromIndex = startPos;
            toIndex = endPos;
            AnimConfig config = new AnimConfig();
            config.setEase(EaseManager.getStyle(0, new float[] { 300.0f, 0.99f, 0.6666f }));
            config.addListeners(
                    new TransitionListener() {
                        public void onCancel(Object toTag) {
                            super.onCancel(toTag);
                            // A cancelled colour animation applies colours to both positions
                            // directly through applyColorsAt.
                            applyColorsAt(startPos, endPos);
                        }

                        public void onComplete(Object toTag) {
                            super.onComplete(toTag);
                        }
                    });
            Folme.useValue(this).setTo("colorFraction", Float.valueOf(from));
            Folme.useValue(this).to("colorFraction", Float.valueOf(to), config);
        }

        @Keep
        public float getColorFraction() {
            return colorFraction;
        }

        @Keep
        public void setColorFraction(float f) {
            colorFraction = f;
            applyColorFraction(f);
        }
    }

    /**
     * Static, and it holds the view only through a WeakReference, so messages still queued do not
     * keep a detached indicator alive.
     */
    private static class IndicatorHandler extends Handler {
        private int endIndex;
        private WeakReference<CustomIndicator> indicatorRef;
        private int startIndex;

        public IndicatorHandler(CustomIndicator carouselIndicator) {
            super(Looper.getMainLooper());
            indicatorRef = new WeakReference(carouselIndicator);
        }

        public void handleMessage(Message message) {
            super.handleMessage(message);
            Bundle data = message.getData();
            // Missing keys read as -1, and the move is skipped in that case.
            startIndex = data.getInt("start_index", -1);
            endIndex = data.getInt("end_index", -1);
            if (startIndex != -1
                    && endIndex != -1
                    && indicatorRef != null
                    && indicatorRef.get() != null) {
                indicatorRef.get()
                        .moveToIndex(startIndex, endIndex);
            }
        }
    }

    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo accessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(accessibilityNodeInfo);
        accessibilityNodeInfo.addAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
        accessibilityNodeInfo.addAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
        accessibilityNodeInfo.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS);
        // Range type 0 with unbounded minimum and maximum and a current value of 0.
        accessibilityNodeInfo.setRangeInfo(AccessibilityNodeInfo.RangeInfo.obtain(0, Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY, 0.0f));
    }

    /**
     * Returns true only when the superclass handled the action.
     */
    public boolean performAccessibilityAction(int i, Bundle bundle) {
        if (super.performAccessibilityAction(i, bundle)) {
            return true;
        }
        isEnabled();
        return false;
    }

    /**
     * Ignores the parent's specs. Example: 6 dots, dotGap 20 and edgeMargin 10 give 5 * 20 + 20 =
     * 120 pixels wide, indicatorHeight tall.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(
                (int) ((((float) (totalDots - 1)) * dotGap)
                        + (edgeMargin * 2.0f)), indicatorHeight);
    }

    /**
     * Goes through the handler instead of calling moveToIndex directly; the message carries the
     * current selection as the start and index as the end.
     */
    public void setCurrentIndex(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("start_index", selectedIndex);
        bundle.putInt("end_index", index);
        Message message = Message.obtain();
        message.setData(bundle);
        handler.sendMessage(message);
    }

    public void setScrollListener(ScrollListener listener) {
    }
}
