/*
 * A non-interactive text row whose comment text and vertical margins come from style attributes.
 * The constructor reads alignMode and the text, overrides the base clickable and divider defaults
 * with false, and caches two margin dimensions. On each bind, the theme mode picks large or small
 * spacing, and getMargins turns that choice and alignMode into top and bottom margins. The row's
 * gravity then follows whether the two margins match.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceViewHolder;

import device.DeviceInfo;

public class CommentPreference extends BasePreference{

    /**
     * A value of -1 gives symmetric margins sized by the theme, 1 gives a large top and small
     * bottom, and any other value gives small margins on both sides.
     */
    private int alignMode = -1;
    private CharSequence commentText = "";
    private int largeMargin;
    private int smallMargin;

    public CommentPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr ,DefaultStyles.commentDefault);
    }

    public CommentPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        // The two-argument form passes StyleRes2.commentStyle as the theme attribute and, through
        // the three-argument form, DefaultStyles.commentDefault as the fallback style.
        this(context, attrs, StyleRes2.commentStyle);
    }

    public CommentPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, PreferenceStyleable.commentStyleable, defStyleAttr, defStyleRes);
        this.alignMode = typedArray.getInt(PreferenceStyleable.alignModeAttr, -1);
        // A string reference is resolved with getString; a literal value is read with getText.
        int i = typedArray.getResourceId(PreferenceStyleable.commentTextAttr, 0);
        if (i != 0) {
            this.commentText = context.getString(i);
        } else {
            this.commentText = typedArray.getText(PreferenceStyleable.commentTextAttr);
        }
        // These run after BasePreference has set its own defaults, so an attribute left unset ends
        // as false for a comment row.
        setClickable(typedArray.getBoolean(PreferenceStyleable.clickableAttr, false));
        setDividerBottom(typedArray.getBoolean(PreferenceStyleable.dividerBottomAttr, false));
        setDividerTop(typedArray.getBoolean(PreferenceStyleable.dividerTopAttr, false));
        this.smallMargin = context.getResources().getDimensionPixelSize(Dimens.smallMarginRes);
        this.largeMargin = context.getResources().getDimensionPixelSize(Dimens.largeMarginRes);
        typedArray.recycle();
    }

    // Returns the top and bottom margins for the comment text.
    private int[] getMargins(boolean large) {
        int top;
        int bottom;
        // Example: alignMode -1 with large true gives {largeMargin, largeMargin}, alignMode 1
        // gives {largeMargin, smallMargin} whatever large is, and alignMode 0 gives {smallMargin,
        // smallMargin}.
        if (this.alignMode == -1) {
            if (large) {
                top = this.largeMargin;
            } else {
                top = this.smallMargin;
            }
            bottom = top;
        } else if (this.alignMode == 1) {
            top = this.largeMargin;
            bottom = this.smallMargin;
        } else {
            top = this.smallMargin;
            bottom = top;
        }
        return new int[] { top, bottom };
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View view = holder.itemView;
        TextView textView = (TextView)view.findViewById(ViewIds.commentTextView);
        LinearLayout linearLayout = null;
        if (view instanceof LinearLayout)
            linearLayout = (LinearLayout)view;
        if (textView != null) {
            // The cast requires the text view's parent to have given it LinearLayout params.
            ViewGroup.MarginLayoutParams marginLayoutParams = (LinearLayout.LayoutParams)textView.getLayoutParams();
            TypedArray typedArray = getContext().obtainStyledAttributes(new int[] { StyleRes2.themeModeAttr });
            int themeMode;
            try {
                themeMode = typedArray.getInt(0, 1);
            } catch (Throwable e) {
                if (typedArray != null) {
                    try {
                        typedArray.recycle();
                    } catch (Throwable suppressed) {
                        e.addSuppressed(suppressed);
                    }
                }
                throw e;
            }
            typedArray.recycle();
            boolean useLargeMargin;
            // Same theme rule that BasePreference uses for its bottom divider default.
            if (themeMode == 2 || (DeviceInfo.getSdkLevel() > 1 && themeMode == 1)) {
                useLargeMargin = true;
            } else {
                useLargeMargin = false;
            }
            int[] margins = getMargins(useLargeMargin);
            if (linearLayout != null) {
                // Unequal margins pin the text to the top, and equal ones center it. This applies only when the item view
                // itself is a LinearLayout.
                if (margins[0] != margins[1]) {
                    linearLayout.setGravity(Gravity.TOP);
                } else {
                    linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                }
            }
            // Mutates the existing params in place and forces the horizontal margins to 0.
            marginLayoutParams.setMargins(0, margins[0], 0, margins[1]);
            textView.setText(this.commentText);
        }
    }
}
