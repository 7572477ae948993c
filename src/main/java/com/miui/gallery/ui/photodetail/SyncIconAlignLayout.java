/*
 * Keeps a sync icon sized to the system font scale and vertically centred on a label's text. bind
 * stores both views, registers this layout as a lifecycle observer and posts a first update, and
 * each resume repeats that update. The update resizes the icon only when the font scale has
 * changed, then posts a step that sets the icon's top margin from the label's font metrics.
 */
package com.miui.gallery.ui.photodetail;

import android.content.Context;
import android.graphics.Paint;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import logging.AppLogger;
import com.miui.weather2map.R;

public class SyncIconAlignLayout extends LinearLayout implements DefaultLifecycleObserver {
    private ImageView syncIcon;
    private TextView syncLabel;
    /**
     * Last font scale applied; -1 never matches a real scale, so the first visible update always
     * resizes the icon.
     */
    private float fontScale = -1;

    public SyncIconAlignLayout(Context context) {
        super(context);
        initHorizontal();
    }

    public SyncIconAlignLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHorizontal();
    }

    public SyncIconAlignLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHorizontal();
    }

    /**
     * Returns 1 when the setting is absent, which keeps the icon at its resource size.
     */
    private float readFontScale(Context context) {
        try {
            return Settings.System.getFloat(context.getContentResolver(), Settings.System.FONT_SCALE);
        } catch (Settings.SettingNotFoundException e) {
            AppLogger.error("SyncIconAlignLayout", "getFontScale error");
            return 1;
        }
    }

    private void initHorizontal() {
        setOrientation(HORIZONTAL);
    }

    private void alignIconMargin(ViewGroup.MarginLayoutParams params, float fontScale) {
        Paint.FontMetricsInt fontMetricsInt = syncLabel.getPaint().getFontMetricsInt();
        // Half the gap between the text height (descent minus ascent) and the icon height, then
        // scaled: descent 8, ascent -32 and icon 24 give (40 - 24) / 2 = 8, and scale 1.5 makes it
        // 12 px.
        params.topMargin = Math.round(((fontMetricsInt.descent - fontMetricsInt.ascent
                - syncIcon.getMeasuredHeight()) / 2f) * fontScale);
        syncIcon.setLayoutParams(params);
    }

    private void updateIconSize() {
        if (syncIcon == null || syncLabel == null) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        // A hidden icon is skipped without caching the scale, so the next resume tries again.
        if (syncIcon.getVisibility() != VISIBLE) {
            return;
        }
        final float fontScale = readFontScale(context);
        if (fontScale != this.fontScale) {
            this.fontScale = fontScale;
            int originSize = context.getResources()
                    .getDimensionPixelSize(R.dimen.sync_icon_size);
            // The icon's parent must give it margin-capable params, or this cast throws.
            final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                    syncIcon.getLayoutParams();
            params.width = Math.round(originSize * fontScale);
            params.height = Math.round(originSize * fontScale);

            syncIcon.setLayoutParams(params);
            syncIcon.post(() -> alignIconMargin(params, fontScale));
        }
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        updateIconSize();
    }

    public void bind(ImageView syncIcon, TextView syncLabel, LifecycleOwner owner) {
        this.syncIcon = syncIcon;
        this.syncLabel = syncLabel;
        owner.getLifecycle()
                .addObserver(this);
        post(this::updateIconSize);
    }
}
