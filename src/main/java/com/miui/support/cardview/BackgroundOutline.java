/*
 * Gives a view an outline that copies the shape of the view's background drawable. It then applies
 * an alpha read from a style resource, or 1.0 when the style does not set one.
 */
package com.miui.support.cardview;

import com.miui.weather2map.R;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.Keep;
import androidx.annotation.RequiresApi;

@TargetApi(21)
@Keep
@RequiresApi(21)
public class BackgroundOutline extends ViewOutlineProvider {

    private float alpha;


    /**
     * The OutlineProvider to be set for card view
     *
     * @param context  The context used to resolve the style attributes
     * @param attrsResId The style resource Id holding the outline alpha
     */
    public BackgroundOutline(Context context, int attrsResId) {
        TypedArray a = context.obtainStyledAttributes(attrsResId, R.styleable.BackgroundOutline);
        // The default of 1.0 keeps the outline fully opaque when the style omits the attribute.
        alpha = a.getFloat(R.styleable.BackgroundOutline_alpha, 1.0f);
        a.recycle();
    }

    private BackgroundOutline(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // A view with zero width or height leaves the outline untouched, alpha included.
        if(view.getWidth() != 0 && view.getHeight() != 0) {
            // A detached view still gets the alpha, but no shape is copied from its background.
            if(view.isAttachedToWindow()) {
                Drawable drawable = view.getBackground();
                if (drawable != null) {
                    drawable.getOutline(outline);
                }
            }
            outline.setAlpha(alpha);
        }
    }

    /**
     * Builds a separate provider with the given alpha; this instance keeps its own value.
     */
    public BackgroundOutline of(float alpha) {
        return new BackgroundOutline(alpha);
    }
}
