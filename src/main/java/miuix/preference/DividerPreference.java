/*
 * A separator row that, after BasePreference's construction, resets clickable and both dividers to
 * false by default. On each bind it hides its item view unless the theme int check passes. The
 * shorter constructors chain to StyleRes2.dividerStyle and DefaultStyles.dividerDefault.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceViewHolder;

import device.DeviceInfo;

public class DividerPreference extends BasePreference {

    public DividerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, DefaultStyles.dividerDefault);
    }

    public DividerPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, StyleRes2.dividerStyle);
    }

    public DividerPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initFromAttributes(attrs);
    }

    /**
     * This method is private and separate from BasePreference's method of the same name. It runs
     * second, so its false defaults win, and it reads attrs without the style arguments.
     */
    private void initFromAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, PreferenceStyleable.basePreference);
        setClickable(typedArray.getBoolean(PreferenceStyleable.clickableAttr, false));
        setDividerBottom(typedArray.getBoolean(PreferenceStyleable.dividerBottomAttr, false));
        setDividerTop(typedArray.getBoolean(PreferenceStyleable.dividerTopAttr, false));
        typedArray.recycle();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View view = holder.itemView;
        TypedArray typedArray = getContext().obtainStyledAttributes(new int[] { StyleRes2.themeModeAttr });
        int i = typedArray.getInt(0, 1);
        boolean visible;
        // The row is visible when the theme int is 2, or is 1 with DeviceInfo.getSdkLevel() above
        // 1. For example, 1 at level 1 hides the row.
        if (i == 2 || (DeviceInfo.getSdkLevel() > 1 && i == 1)) {
            visible = true;
        } else {
            visible = false;
        }
        typedArray.recycle();
        // This only hides the view and never sets it visible again.
        if (!visible)
            view.setVisibility(View.GONE);
    }
}
