/*
 * Caps how far the system font scale can enlarge the text, once setMaxFontScale is given a
 * positive limit.
 */
package com.miui.weather2map.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

public class AdaptiveTextView extends MiTypeNumTextView {
    private float maxFontScale = 0;
    private float originalTextSize = 0;

    public AdaptiveTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxFontScale(float maxFontScale) {
        this.maxFontScale = maxFontScale;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // With no limit set, or the same text again, the text is set with no size change.
        if (maxFontScale <= 0 || TextUtils.equals(text, getText())) {
            super.setText(text, type);
            return;
        }
        super.setText(text, type);
        float fontScale = getResources().getConfiguration().fontScale;
        // Below the limit the size is left as the system gives it.
        if (fontScale < maxFontScale) {
            return;
        }
        // The capped size is worked out once and cached: e.g. 30px at font scale 1.5 with a limit
        // of 1.2 gives 30 × 1.2 / 1.5 = 24px, reused on later calls.
        if (originalTextSize == 0) {
            originalTextSize = getTextSize() * (maxFontScale / fontScale);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
    }
}
