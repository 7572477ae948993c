/*
 * Adds fixed 50 px rounded corners and an optional border to the ratio-sized image view. Each size
 * change rebuilds the clip path and bounds. Each draw clips to the path, drops a recycled bitmap,
 * draws the image and then strokes the border. Before the first size change the path is null, so
 * nothing is clipped and no border is drawn.
 */
package com.miui.gallery.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class WHRatioRoundedImageView extends WHRatioImageView {
    private final int cornerRadius = 50; // 圆角的半径，可以根据需要调整
    private Path clipPath; // 圆角裁切的路径
    private Paint borderPaint;
    private RectF bounds = new RectF();

    public WHRatioRoundedImageView(Context context) {
        this(context, null);
    }

    public WHRatioRoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WHRatioRoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The border paint exists only for a positive border width; otherwise draw skips the
        // stroke.
        if (borderWidth > 0f) {
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
        }
    }

    protected void clearRecycledBitmap() {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // Drawing a recycled bitmap throws, so the image is cleared before super.draw runs.
            if (bitmap != null && bitmap.isRecycled()) {
                // Bitmap 对象已经被销毁，将设置为空的 Bitmap 对象
                setImageBitmap(null);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();
        if (clipPath != null) {
            canvas.clipPath(clipPath);
        }
        // check if bitmap is recycled
        clearRecycledBitmap();

        // 调用 ImageView 的 draw 方法，使原有的绘制功能继续工作
        super.draw(canvas);

        if (clipPath != null && borderPaint != null) {
            // The stroke is centred on the bounds edge and is still clipped, so only its inner
            // half shows.
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, borderPaint);
        }

        canvas.restoreToCount(save);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 初始化裁切路径，根据控件大小和圆角半径创建一个 RoundRect 对象
        clipPath = new Path();
        bounds.set(0, 0, w, h);

        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
    }
}
