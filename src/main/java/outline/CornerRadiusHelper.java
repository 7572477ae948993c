/*
 * Reads the cornerRadius attribute of the RoundedFrameLayout styleable from a view's layout
 * attributes, as whole pixels.
 */
package outline;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.miui.weather2map.R;

/**
 * The corner radius a rounded view is given in its layout (cornerRadius), 0 without one.
 */
public final class CornerRadiusHelper {

    private CornerRadiusHelper() {
    }

    public static int resolveCornerRadius(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundedFrameLayout);
        try {
            return array.getDimensionPixelSize(R.styleable.RoundedFrameLayout_cornerRadius, 0);
        } finally {
            // The TypedArray must be recycled after use; the finally block runs after the return
            // value is computed, so the size is read before recycling.
            array.recycle();
        }
    }
}
