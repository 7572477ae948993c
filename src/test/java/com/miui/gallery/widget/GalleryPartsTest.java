/*
 * Groups independent Robolectric checks of gallery parts: Gson deserializers for cloud-control
 * profiles and feature strategies, Glide's default decode format and TaskExecutor's main-thread
 * posting. It also covers SyncIconAlignLayout's font-scale sizing, BackgroundOutline's shape rules
 * and ShapeableImageView's corner clipping. Native graphics mode runs real rendering, so drawn
 * pixels and Outline shapes can be read back. The tests share only the application context and
 * build their own views.
 */
package com.miui.gallery.widget;

import com.miui.weather2map.R;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miui.gallery.arch.internal.TaskExecutor;
import com.miui.gallery.assistant.library.AlgorithmStrategy;
import com.miui.gallery.assistant.library.FeatureStrategy;
import com.miui.gallery.cloudcontrol.FeatureProfile;
import com.miui.gallery.ui.photodetail.SyncIconAlignLayout;
import com.miui.support.cardview.BackgroundOutline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Gallery widgets, cloud-control profiles and the main-thread executor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryPartsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void profileKeepsObjectStrategyAsTextAndUnknownStatusIsUnavailable() {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(FeatureProfile.class, new FeatureProfile.ProfileDeserializer()).create();
        // With ProfileDeserializer an object-valued strategy comes back as its compact JSON text
        // and a string strategy as the string itself; a missing name stays null.
        FeatureProfile profile = gson.fromJson(
                "{\"name\":\"map\",\"status\":\"enable\",\"strategy\":{\"abi\":[1]}}", FeatureProfile.class);
        assertEquals("map", profile.getName());
        assertEquals("{\"abi\":[1]}", profile.getStrategy());
        assertEquals(FeatureProfile.Status.ENABLE, FeatureProfile.Status.fromValue(profile.getStatus()));
        FeatureProfile bare = gson.fromJson("{\"strategy\":\"plain\",\"status\":\"Enable\"}", FeatureProfile.class);
        assertEquals("plain", bare.getStrategy());
        assertEquals(null, bare.getName());
        // Status lookup distinguishes case: "enable" gives ENABLE, while "Enable" falls to
        // UNAVAILABLE.
        assertEquals(FeatureProfile.Status.UNAVAILABLE, FeatureProfile.Status.fromValue(bare.getStatus()));
        assertNotEquals(profile, bare);

        Gson strategies = new GsonBuilder()
                .registerTypeAdapter(FeatureStrategy.class, new FeatureStrategy.Deserializer()).create();
        FeatureStrategy strategy = strategies.fromJson("{\"featureName\":\"ocr\",\"libraryId\":7,"
                + "\"soNames\":{\"arm64\":[{}],\"arm32\":[{},{}]}}", FeatureStrategy.class);
        assertEquals(7, strategy.getLibraryId());
        // Only the running ABI's entry is kept: the one-item arm64 list on arm64, otherwise the
        // two-item arm32 list.
        assertEquals(FeatureStrategy.CURRENT_ABI.equals("arm64") ? 1 : 2, strategy.getAbiItemList().getItemInfoList().size());
        // A soNames value that is a string or JSON null leaves the ABI item list null instead of
        // throwing.
        assertEquals(null, strategies.fromJson("{\"soNames\":\"none\"}", FeatureStrategy.class).getAbiItemList());
        assertEquals(null, strategies.fromJson("{\"soNames\":null}", FeatureStrategy.class).getAbiItemList());
        // Data files are told by their name's dla or dlc ending; a display name may be missing.
        assertTrue(new Gson().fromJson("{\"name\":\"model.dla\"}", AlgorithmStrategy.LibraryItemStrategy.class).isDlcFile());
        assertEquals(false, new Gson().fromJson("{\"name\":\"libocr.so\"}", AlgorithmStrategy.LibraryItemStrategy.class).isDlcFile());
    }

    @Test
    public void glideRequestsDecodeArgb8888ByDefault() {
        // The Options of a default drawable request must equal those of a fresh RequestOptions
        // with only PREFER_ARGB_8888 set.
        assertEquals(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).getOptions(),
                Glide.with(context).asDrawable().getOptions());
    }

    @Test
    public void taskExecutorRunsOnTheMainThread() throws InterruptedException {
        Thread[] ranOn = new Thread[1];
        // Posted from another thread. join ensures the post has happened, and Robolectric runs the
        // task only when the main looper is idled below.
        Thread worker = new Thread(() -> TaskExecutor.INSTANCE.postToMainThread(() -> ranOn[0] = Thread.currentThread()));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Looper.getMainLooper().getThread(), ranOn[0]);
    }

    @Test
    public void syncIconFollowsTheFontScaleWhileVisible() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LifecycleOwner owner = new LifecycleOwner() {
            final LifecycleRegistry registry = new LifecycleRegistry(this);

            @Override
            public Lifecycle getLifecycle() {
                return registry;
            }
        };
        SyncIconAlignLayout layout = new SyncIconAlignLayout(activity);
        ImageView icon = new ImageView(activity);
        TextView label = new TextView(activity);
        label.setText("Synced");
        layout.addView(icon, new LinearLayout.LayoutParams(10, 10));
        layout.addView(label);
        activity.setContentView(layout);
        // Icon size in pixels at font scale 1; the layout multiplies it by the system font scale.
        int size = context.getResources().getDimensionPixelSize(R.dimen.sync_icon_size);

        Settings.System.putFloat(activity.getContentResolver(), Settings.System.FONT_SCALE, 1.5f);
        layout.bind(icon, label, owner);
        // Idling the main looper lets any update posted by bind run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        // Width is size times scale, rounded: a 20 px icon at 1.5 becomes 30 px.
        assertEquals(Math.round(size * 1.5f), icon.getLayoutParams().width);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) icon.getLayoutParams();
        android.graphics.Paint.FontMetricsInt metrics = label.getPaint().getFontMetricsInt();
        // The top margin centers the icon on the label's font height: (descent − ascent − measured
        // icon height) / 2, times the scale, rounded. For example, a 24 px font height and a 10 px
        // icon give 7 × 1.5 = 10.5, which rounds to 11.
        assertEquals(Math.round((metrics.descent - metrics.ascent - icon.getMeasuredHeight()) / 2f * 1.5f), params.topMargin);

        Settings.System.putFloat(activity.getContentResolver(), Settings.System.FONT_SCALE, 2f);
        icon.setVisibility(View.GONE);
        ((LifecycleRegistry) owner.getLifecycle()).setCurrentState(Lifecycle.State.RESUMED);
        // While the icon is GONE, reaching RESUMED does not apply the new scale 2, so the height
        // stays at 1.5 times.
        assertEquals(Math.round(size * 1.5f), icon.getLayoutParams().height);
        icon.setVisibility(View.VISIBLE);
        layout.onResume(owner);
        // Once the icon is visible again, onResume reads the scale afresh.
        assertEquals(size * 2, icon.getLayoutParams().height);
    }

    @Test
    public void backgroundOutlineNeedsSizeAndTakesShapeOnlyWhenAttached() {
        // of(0.4f) sets the alpha that the outline takes once the provider shapes it.
        BackgroundOutline provider = new BackgroundOutline(context, 0).of(0.4f);
        Outline outline = new Outline();
        outline.setAlpha(1f);
        View view = new View(context);
        view.setBackground(new ColorDrawable(Color.RED));
        provider.getOutline(view, outline);
        // Without a size getOutline leaves the outline untouched, so the alpha set above stays 1.
        assertEquals(1f, outline.getAlpha(), 0f);

        view.layout(0, 0, 20, 10);
        view.getBackground().setBounds(0, 0, 20, 10);
        provider.getOutline(view, outline);
        assertEquals(0.4f, outline.getAlpha(), 0f);
        Rect rect = new Rect();
        // Sized but detached: the alpha is applied, yet no non-empty rectangle is set.
        assertTrue(!outline.getRect(rect) || rect.isEmpty());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(view, new FrameLayout.LayoutParams(20, 10));
        shadowOf(Looper.getMainLooper()).idle();
        provider.getOutline(view, outline);
        assertTrue(outline.getRect(rect));
        // Attached and laid out, the outline becomes the view's full 20 by 10 rectangle.
        assertEquals(new Rect(0, 0, 20, 10), rect);
    }

    @Test
    public void shapeableImageClipsItsCornersFromTheSharedRadius() {
        // radius sets 10 px on every corner, and topLeftRadius overrides the top-left one to 0.
        ShapeableImageView image = new ShapeableImageView(context, Robolectric.buildAttributeSet()
                .addAttribute(com.miui.weather2map.R.attr.radius, "10px")
                .addAttribute(com.miui.weather2map.R.attr.topLeftRadius, "0px").build());
        image.setImageDrawable(new ColorDrawable(Color.BLUE));
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        image.layout(0, 0, 40, 40);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(bitmap));
        // The square top-left corner keeps its blue pixel, the rounded top-right and bottom-left
        // corners are transparent (0), and the centre is drawn.
        assertEquals(Color.BLUE, bitmap.getPixel(0, 0));
        assertEquals(0, bitmap.getPixel(39, 0));
        assertEquals(0, bitmap.getPixel(0, 39));
        assertEquals(Color.BLUE, bitmap.getPixel(20, 20));
    }
}
