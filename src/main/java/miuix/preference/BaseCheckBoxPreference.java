/*
 * A checkbox preference that carries divider, clickability and mode settings, read once at
 * construction and exposed through the DividerSettings, ItemSettings and PreferenceAttributes
 * getters. Each constructor calls the parent first and then initFromAttributes, because that
 * method needs getContext(). The class has no setters, so the settings stay as constructed. Only
 * clickable is pushed into the view, and that happens on every bind.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceViewHolder;

import device.DeviceInfo;
import theme.ThemeAttrs;

public class BaseCheckBoxPreference extends androidx.preference.CheckBoxPreference implements DividerSettings, ItemSettings, PreferenceAttributes {

    /**
     * Applied to the item view in onBindViewHolder; it defaults to true.
     */
    private boolean clickable;
    private boolean dividerTop;
    private boolean dividerBottom;
    private boolean dividerVisible;
    private int mode;

    public BaseCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(attrs);
    }

    public BaseCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initFromAttributes(attrs);
    }

    public BaseCheckBoxPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }

    private void initFromAttributes(AttributeSet attrs) {
        boolean defaultDividerBottom;
        // dividerBottom defaults to true only when the theme int is 2, or is 1 while
        // DeviceInfo.getSdkLevel() exceeds 1. For example, a theme value of 1 at SDK level 1 gives
        // false.
        int i = ThemeAttrs.getThemeInt(getContext(), StyleRes2.themeModeAttr, 1);
        if (i == 2 || (DeviceInfo.getSdkLevel() > 1 && i == 1)) {
            defaultDividerBottom = true;
        } else {
            defaultDividerBottom = false;
        }
        // Without an AttributeSet, the same defaults are used as for absent attributes, so both
        // paths give identical results for an unstyled item.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, PreferenceStyleable.basePreference);
            this.clickable = typedArray.getBoolean(PreferenceStyleable.clickableAttr, true);
            this.dividerTop = typedArray.getBoolean(PreferenceStyleable.dividerTopAttr, true);
            this.dividerBottom = typedArray.getBoolean(PreferenceStyleable.dividerBottomAttr, defaultDividerBottom);
            this.dividerVisible = typedArray.getBoolean(PreferenceStyleable.dividerVisibleAttr, true);
            this.mode = typedArray.getInteger(PreferenceStyleable.modeAttr, 0);
            // The TypedArray is released only after every value has been copied into fields.
            typedArray.recycle();
        } else {
            this.clickable = true;
            this.dividerTop = true;
            this.dividerBottom = defaultDividerBottom;
            this.dividerVisible = true;
            this.mode = 0;
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Re-applied on each bind because a recycled item view may still carry another
        // preference's clickability.
        holder.itemView.setClickable(this.clickable);
    }

    @Override
    public boolean isDividerVisible() {
        return this.dividerVisible;
    }

    @Override
    public boolean isDividerTop() {
        return this.dividerTop;
    }

    @Override
    public int getMode() {
        return this.mode;
    }

    @Override
    public boolean isDividerBottom() {
        return this.dividerBottom;
    }
}
