/*
 * Exercises weather and gallery views that no screen hosts, calling their measure, layout, draw,
 * touch and listener methods directly and reading back sizes, text, bounds or callbacks. Most
 * views are built on the application context; the gallery widgets use a Robolectric activity that
 * has been set up. Touch tests feed synthetic events from the event helper. Native graphics mode
 * is turned on only for the right-to-left test, which records the canvas matrix at each drawText
 * instead of drawing.
 */
package com.miui.weather2map.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.miui.gallery.ui.MapExpandFloatingMenu;
import com.miui.gallery.widget.RoundedFrameLayout;
import com.miui.gallery.widget.WHRatioImageView;
import com.miui.gallery.widget.WHRatioRoundedImageView;
import com.miui.weather2map.majestic.common.MajesticText;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import miuix.navigator.NavigationRoot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.miui.weather2map.R;

/** The weather and gallery views that no screen hosts, driven through their own surface. */
@RunWith(RobolectricTestRunner.class)
public class RemainingViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a single-pointer event whose down time and event time are both the current uptime,
     * with meta state 0. A move therefore carries no elapsed time since its down.
     */
    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void textViewsCapTheFontScaleAndKeepScrolling() {
        // The font scale is 1.5 and the cap is 1.2. The expected 24 px equals 30 / 1.5 * 1.2, that
        // is, 30 px with the system scale replaced by the cap.
        RuntimeEnvironment.setFontScale(1.5f);
        AdaptiveTextView adaptive = new AdaptiveTextView(context, null);
        adaptive.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        adaptive.setMaxFontScale(1.2f);
        adaptive.setText("72");
        assertEquals(24f, adaptive.getTextSize(), 0.01f);

        // The marquee view reports focus right after construction and is set to one line with
        // marquee ellipsizing. A TextView only scrolls a marquee while it is focused or selected.
        MarqueeTextView marquee = new MarqueeTextView(context, null);
        assertTrue(marquee.isFocused());
        assertEquals(TextUtils.TruncateAt.MARQUEE, marquee.getEllipsize());
        assertEquals(1, marquee.getMaxLines());
        assertEquals("5", text(new MiTypeNumTextView(context), "5"));
    }

    /**
     * Sets the text and reads it back, so any change a subclass makes in setText shows up in the
     * returned string.
     */
    private static String text(android.widget.TextView view, String value) {
        view.setText(value);
        return view.getText().toString();
    }

    @Test
    public void horizontalScrollTakesSidewaysGestures() {
        // The gesture starts at (100, 100). A move of 2 sideways and 30 down is not intercepted. A
        // move to 60 sideways and 31 down is, so the view takes a gesture only once the horizontal
        // travel dominates.
        BaseHorizontalScrollView scroll = new BaseHorizontalScrollView(context);
        assertFalse(scroll.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100)));
        assertFalse(scroll.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 102, 130)));
        assertTrue(scroll.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 160, 131)));
    }

    @Test
    public void mainFrameHandsTouchesToItsDelegates() {
        ActivityWeatherMainFrameLayout frame = new ActivityWeatherMainFrameLayout(context);
        List<Integer> seen = new ArrayList<>();
        int[] longClicks = {0};
        ActivityWeatherMainFrameLayout.DelegateTouchListener listener = new ActivityWeatherMainFrameLayout.DelegateTouchListener() {
            @Override
            public void onDelegateTouchEvent(MotionEvent ev, boolean intercepting) {
                seen.add(ev.getActionMasked());
            }

            @Override
            public boolean onDelegateLongClick() {
                longClicks[0]++;
                return true;
            }
        };
        // One listener is passed in two roles, with null for the third. The asserts show that
        // every dispatched action reaches onDelegateTouchEvent, in order.
        frame.setOnDelegateInterceptTouchEventListener(listener, listener, null);
        frame.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        frame.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 10, 10));
        assertEquals(List.of(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP), seen);
        // onLongClick returns false even though the delegate returned true, and it calls the
        // delegate exactly once.
        assertFalse(frame.onLongClick(frame));
        assertEquals(1, longClicks[0]);
    }

    @Test
    public void minuteLayerCentresItsContent() {
        AqiMinuteLayerDrawable layer = new AqiMinuteLayerDrawable(context);
        // Both sizes are read from resources, so the expected rectangles follow the dimension
        // values rather than fixed numbers.
        int size = context.getResources().getDimensionPixelOffset(R.dimen.aqi_minute_layer_size);
        int height = context.getResources().getDimensionPixelOffset(R.dimen.aqi_minute_layer_icon_height);
        assertEquals(new Rect(0, 0, size, size), layer.getBounds());
        // The content has an intrinsic size of 40 by 20, a 2:1 shape. After draw, its bounds are
        // scaled to the icon height, keep that ratio and start at the origin.
        ColorDrawable content = new ColorDrawable(0xff00ff00) {
            @Override
            public int getIntrinsicWidth() {
                return 40;
            }

            @Override
            public int getIntrinsicHeight() {
                return 20;
            }
        };
        layer.setContent(content);
        layer.draw(new Canvas(Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)));
        assertEquals(new Rect(0, 0, height * 2, height), content.getBounds());
    }

    @Test
    public void partyLineTakesAGivenWidth() {
        CalculatedPartyLine line = new CalculatedPartyLine(context);
        // AT_MOST 120 caps the width, and the UNSPECIFIED height puts no limit on it.
        line.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertTrue(line.getMeasuredWidth() <= 120);
        // Once a text paint is set, the view must be drawing itself, which the willNotDraw check
        // confirms.
        line.setTextPaint(new android.graphics.Paint());
        assertTrue(line.willNotDraw() == false);
    }

    @Test
    public void galleryWidgetsKeepRatioAndCorners() {
        // The gallery widgets are built on a set-up activity instead of the application context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WHRatioImageView ratio = new WHRatioImageView(activity, null);
        ratio.setBackground(new ColorDrawable(0xff000000));
        // The ratio of 1.5 is width over height. An exact width of 300 gives a height of 300 / 1.5
        // = 200, and an exact height of 100 gives a width of 100 * 1.5 = 150.
        ratio.setWHRatio(1.5f);
        ratio.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(200, ratio.getMeasuredHeight());
        ratio.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        assertEquals(150, ratio.getMeasuredWidth());

        WHRatioRoundedImageView rounded = new WHRatioRoundedImageView(activity);
        rounded.setImageDrawable(new ColorDrawable(0xff336699));
        rounded.layout(0, 0, 40, 40);
        // There is no assertion here: a laid-out 40 by 40 rounded view only has to finish drawing.
        rounded.draw(new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));

        // The last constructor argument, 12, becomes the outline corner radius, and clipping to
        // the outline is on from construction.
        RoundedFrameLayout frame = new RoundedFrameLayout(activity, null, 0, 12);
        assertTrue(frame.getClipToOutline());
        frame.layout(0, 0, 50, 30);
        android.graphics.Outline outline = new android.graphics.Outline();
        frame.getOutlineProvider().getOutline(frame, outline);
        assertEquals(12f, outline.getRadius(), 0);
    }

    @Test
    public void floatingMenuReportsTheTappedItem() {
        MapExpandFloatingMenu menu = new MapExpandFloatingMenu(context);
        int[] clicked = {0};
        // The listener gets the view id of the tapped icon and stores it in a one-slot array, so
        // the lambda can write to it.
        menu.setOnMenuItemClickListener(id -> clicked[0] = id);
        menu.findViewById(R.id.mapFloatingMenuIcon).performClick();
        assertEquals(R.id.mapFloatingMenuIcon, clicked[0]);
        menu.findViewById(R.id.filterFloatingMenuIcon).performClick();
        assertEquals(R.id.filterFloatingMenuIcon, clicked[0]);
    }

    @Test
    public void navigationRootTakesDragsOnly() {
        // Only the drag-started event is accepted and a drop returns false. Pressing the root
        // leaves its child unpressed.
        NavigationRoot root = new NavigationRoot(context);
        android.view.DragEvent started = android.view.DragEvent.obtain(android.view.DragEvent.ACTION_DRAG_STARTED, 0, 0, 0, 0, 0, null, null, null, null, null, false);
        android.view.DragEvent dropped = android.view.DragEvent.obtain(android.view.DragEvent.ACTION_DROP, 0, 0, 0, 0, 0, null, null, null, null, null, false);
        assertTrue(root.onDragEvent(started));
        assertFalse(root.onDragEvent(dropped));
        FrameLayout child = new FrameLayout(context);
        root.addView(child);
        root.setPressed(true);
        assertFalse(child.isPressed());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rainRowLabelsStayReadableRightToLeft() {
        // A Chinese locale with an Arabic layout direction gives a right-to-left layout without
        // changing the text language.
        Configuration rtl = new Configuration(context.getResources().getConfiguration());
        rtl.setLocale(Locale.CHINESE);
        rtl.setLayoutDirection(new Locale("ar"));
        IllustrationBackground background = new IllustrationBackground(context.createConfigurationContext(rtl));
        background.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(180, View.MeasureSpec.EXACTLY));
        background.layout(0, 0, 300, 180);
        List<Float> scales = new ArrayList<>();
        // The canvas subclass records the X scale of the current matrix at each drawText. Three
        // labels at scale 1 means none is mirrored for the right-to-left layout.
        background.draw(new Canvas(Bitmap.createBitmap(300, 180, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                float[] values = new float[9];
                getMatrix().getValues(values);
                scales.add(values[Matrix.MSCALE_X]);
            }
        });
        assertEquals(List.of(1f, 1f, 1f), scales);
    }

    @Test
    public void majesticTextDrawsNothingWithoutData() {
        Drawable host = new ColorDrawable();
        MajesticText text = new MajesticText(host, context);
        // Admission starts with 2 even though there is no data. The draw and the looper drain must
        // pass quietly. The static baseline ends up non-zero, and the host drawable gets no
        // callback.
        text.startAdmission(2);
        text.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MajesticText.baseline != 0);
        assertNull(host.getCallback());
        assertNotNull(text);
    }
}
