/*
 * Draws an image clipped to a rounded rectangle whose four corner radii come from layout
 * attributes. The radii are read once at construction. The clip path is rebuilt each time the size
 * changes, and each draw clips to that path before the image is drawn.
 */
package com.miui.gallery.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.miui.weather2map.R;

public class ShapeableImageView extends ImageView {
    private float topLeftRadius = 0;
    private float topRightRadius = 0;
    private float bottomLeftRadius = 0;
    private float bottomRightRadius = 0;

    private final Path path = new Path();

    public ShapeableImageView(Context context) {
        this(context, null);
    }

    public ShapeableImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);


    }

    private void updatePath() {
        path.rewind();

        // Holds pairs of x and y radii in the order top-left, top-right, bottom-right,
        // bottom-left, as addRoundRect expects; a radius of zero or below leaves its corner
        // square.
        float[] cornerRadii = new float[8];
        if (topLeftRadius > 0) {
            cornerRadii[0] = topLeftRadius;
            cornerRadii[1] = topLeftRadius;
        }
        if (topRightRadius > 0) {
            cornerRadii[2] = topRightRadius;
            cornerRadii[3] = topRightRadius;
        }
        if (bottomRightRadius > 0) {
            cornerRadii[4] = bottomRightRadius;
            cornerRadii[5] = bottomRightRadius;
        }
        if (bottomLeftRadius > 0) {
            cornerRadii[6] = bottomLeftRadius;
            cornerRadii[7] = bottomLeftRadius;
        }

        RectF oval = new RectF(0, 0, getWidth(), getHeight());

        path.addRoundRect(oval, cornerRadii, Path.Direction.CCW);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ShapeableImageView);

        try {
            // A corner without its own attribute falls back to radius: radius 12dp with only
            // topLeftRadius 4dp gives 4dp top-left and 12dp on the other corners, converted to
            // pixels.
            float defaultRadius = array.getDimension(R.styleable.ShapeableImageView_radius, 0);
            topLeftRadius = array.getDimension(R.styleable.ShapeableImageView_topLeftRadius, defaultRadius);
            topRightRadius = array.getDimension(R.styleable.ShapeableImageView_topRightRadius, defaultRadius);
            bottomLeftRadius = array.getDimension(R.styleable.ShapeableImageView_bottomLeftRadius, defaultRadius);
            bottomRightRadius = array.getDimension(R.styleable.ShapeableImageView_bottomRightRadius, defaultRadius);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            array.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clipping before super.onDraw makes the drawable itself follow the rounded corners.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePath();
    }
}
