/*
 * A plain preference with the same divider, clickability and mode settings, read at construction
 * with identical defaults. It adds setters for clickable, dividerTop and dividerBottom, so
 * subclasses can replace those defaults after the super constructor runs, and CommentPreference
 * and DividerPreference both do so. dividerVisible and mode stay as read.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import device.DeviceInfo;
import theme.ThemeAttrs;

public class BasePreference extends Preference implements DividerSettings, ItemSettings, PreferenceAttributes {

	private boolean clickable;
	private boolean dividerTop;
	private boolean dividerBottom;
	private boolean dividerVisible;
	private int mode;

	public BasePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initFromAttributes(attrs);
	}

	public BasePreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initFromAttributes(attrs);
	}

	public BasePreference(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initFromAttributes(attrs);
	}

	private void initFromAttributes(AttributeSet attrs) {
		boolean defaultDividerBottom;
		// Same rule as the checkbox variant: a theme int of 2, or 1 above SDK level 1, turns the
		// bottom divider on by default.
		int i = ThemeAttrs.getThemeInt(getContext(), StyleRes2.themeModeAttr, 1);
		if (i == 2 || (DeviceInfo.getSdkLevel() > 1 && i == 1)) {
			defaultDividerBottom = true;
		} else {
			defaultDividerBottom = false;
		}
		// A null AttributeSet skips the styled lookup and takes the fallback defaults directly.
		if (attrs != null) {
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs, PreferenceStyleable.basePreference);
			this.clickable = typedArray.getBoolean(PreferenceStyleable.clickableAttr, true);
			this.dividerTop = typedArray.getBoolean(PreferenceStyleable.dividerTopAttr, true);
			this.dividerBottom = typedArray.getBoolean(PreferenceStyleable.dividerBottomAttr, defaultDividerBottom);
			this.dividerVisible = typedArray.getBoolean(PreferenceStyleable.dividerVisibleAttr, true);
			this.mode = typedArray.getInteger(PreferenceStyleable.modeAttr, 0);
			typedArray.recycle();
		} else {
			this.clickable = true;
			this.dividerTop = true;
			this.dividerBottom = defaultDividerBottom;
			this.dividerVisible = true;
			this.mode = 0;
		}
	}

	public void setDividerBottom(boolean dividerBottom) {
		this.dividerBottom = dividerBottom;
	}

	/**
	 * The value is only stored and reaches the view at the next onBindViewHolder, so changing it
	 * on a bound item shows no effect until the item is rebound.
	 */
	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	public void setDividerTop(boolean dividerTop) {
		this.dividerTop = dividerTop;
	}

	@Override
	public void onBindViewHolder(PreferenceViewHolder holder) {
		super.onBindViewHolder(holder);
		// Setting it on every bind keeps a reused view from holding an earlier item's state.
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
