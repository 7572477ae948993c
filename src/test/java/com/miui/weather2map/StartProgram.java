/*
 * A runnable entry point written as a test: it asserts nothing and only reports what the started
 * screen shows, as printed text and as an image. Native graphics mode is what makes root.draw put
 * real pixels into the bitmap. The setting is committed before the activity is built so its
 * requests go to the server just started.
 */
package com.miui.weather2map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.StoreServer;

/**
 * The program's start (README): the server stand-in starts on its store (the "store" property, else
 * stubs/server/store) and the "weather_server" setting points at it; then Robolectric starts the
 * application and MainActivity, prints the window's visible texts and writes a picture of it to
 * target/main-activity.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        // A run can choose another store directory with the "store" system property.
        File store = new File(System.getProperty("store", "stubs/server/store"));
        StoreServer server = StoreServer.start(store);
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("weather_server", server.url()).commit();
        System.out.println("Server stand-in: " + server.url() + " on " + store.getAbsolutePath());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        System.out.println("Application: " + activity.getApplication().getClass().getName());
        printTexts(root);
        // The bitmap takes the decor view's laid-out size, which is only known after
        // setup().visible() has measured and laid out the window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/main-activity.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Walks the tree depth first and prints texts in tree order. A view that is not VISIBLE,
     * INVISIBLE or GONE alike, is skipped together with all its children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
