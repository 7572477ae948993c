/*
 * Draws an optional content drawable inside a fixed square of side size, scaled to a fixed height
 * with the content's aspect ratio kept and centred in the square. The bounds are set once, in the
 * constructor. setAlpha and setColorFilter ignore their arguments.
 */
package com.miui.weather2map.view;

import com.miui.weather2map.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class AqiMinuteLayerDrawable extends Drawable {

    /**
     * Side of the square bounds, in pixels.
     */
    int size;
    /**
     * Height the content is drawn at; its width follows the aspect ratio.
     */
    int height;

    Drawable content;


    public AqiMinuteLayerDrawable(Context context) {
        this.size = context.getResources().getDimensionPixelOffset(R.dimen.aqi_minute_layer_size);
        this.height = context.getResources().getDimensionPixelOffset(R.dimen.aqi_minute_layer_icon_height);
        applyBounds();
    }


    private void applyBounds() {
        setBounds(0, 0, size, size);
    }

    public void setContent(Drawable content) {
        this.content = content;
        // Asks the host to redraw with the new content.
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (content != null) {
            // Saving and restoring keeps the centring translation from leaking into the caller's
            // canvas.
            canvas.save();
            // Example: intrinsic 40×20 with height 30 gives scale 2 and width 60; with size 80 the
            // content is translated by (10, 25).
            float scale = (float)content.getIntrinsicWidth() / content.getIntrinsicHeight();
            int width = (int)(scale * height);
            // The content's bounds are rewritten on every draw.
            content.setBounds(0, 0, width, height);
            canvas.translate((size - width) / 2f, (size - height) / 2f);
            content.draw(canvas);
            canvas.restore();
        }

    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // Reports unknown opacity, since transparency depends on the content.
        return PixelFormat.UNKNOWN;
    }
}
