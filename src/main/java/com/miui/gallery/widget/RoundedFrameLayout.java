/*
 * Clips a frame layout and its children to a rounded rectangle whose corner radius comes from the
 * constructor or, when none is given, from the attributes.
 */
package com.miui.gallery.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import outline.CornerRadiusHelper;

public class RoundedFrameLayout extends FrameLayout {

    public RoundedFrameLayout(Context context) {
        this(context, null);
    }

    public RoundedFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, -1);
    }

    public RoundedFrameLayout(Context context, AttributeSet attrs, int defStyle, final int radius) {
        super(context, attrs, defStyle);

        // -1 marks that no explicit radius was given, so a caller cannot pass -1 as a real radius.
        final int cornerRadius = radius == -1 ? CornerRadiusHelper.resolveCornerRadius(context, attrs) : radius;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
        // Without clipping to the outline, the provider would shape only shadows and not the drawn
        // content.
        setClipToOutline(true);
    }
}
