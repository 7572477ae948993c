/*
 * All three entry points draw the resource's Drawable, scaled to fill the requested box, onto a
 * new ARGB bitmap; the other two only reorder decodeBitmap's arguments.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Bitmaps of drawable resources at a given size, drawn through the Drawable so that vector art
 * works too.
 */
public final class BitmapLoader {

    private BitmapLoader() {
    }

    public static Bitmap decodeBitmap(Context context, int resId, int width, int height) {
        Drawable drawable = context.getDrawable(resId);
        // Bitmap.createBitmap rejects sizes of zero or less, so each side is raised to at least 1;
        // for example, 0 by 48 gives a 1 by 48 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        // The drawable is stretched to the whole bitmap, so its aspect ratio is not kept.
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap getBitmap(int resId, int width, int height, Context context) {
        return decodeBitmap(context, resId, width, height);
    }

    public static Bitmap decodeResource(Context context, int resId, int width, int height) {
        return decodeBitmap(context, resId, width, height);
    }
}
