/*
 * Builds and drives the error line shown beneath a TextInputLayout. The first addIndicatorView
 * call appends a horizontal row to the layout with a weighted frame inside it, and the error
 * TextView goes into that frame; viewCount tracks added views so the row can be hidden once all
 * are removed. Text appearance, colours, content description and live region are cached in fields,
 * so they can be set before the error view exists and are applied when setErrorEnabled(true)
 * creates it. showError and restoreState move currentState between noneIndex and errorIndex
 * through pendingState, showing the error view or hiding it and clearing its text.
 */
package miuix.androidbasewidget.widget;

import resources.Attrs;
import resources.Colors;
import resources.Ids;
import resources.Styles;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class IndicatorViewController {
    private final Context context;
    private final TextInputLayout inputLayout; //输入框父容器
    private FrameLayout indicatorFrame; //指示器容器 (LinearLayout子View)
    /**
     * Left margin of the row in dp; setContainerMargin converts it to pixels, e.g. 8 dp at density
     * 2.75 gives 22 px.
     */
    private final int indentDp = 8; //指示器左外边距
    /**
     * Views added by addIndicatorView minus views removed; when a removal brings it to 0, the row
     * becomes GONE.
     */
    private int viewCount;
    private LinearLayout indicatorLayout; //指示器水平排列容器

    private boolean errorEnabled; //错误指示器开启状态
    private TextView errorView; //错误指示器 View
    private CharSequence errorText; //错误指示器文本
    /**
     * Cached so each newly created error view gets the same colours; starts from the theme
     * attribute or the default colour resource.
     */
    private ColorStateList textColors;
    private int textAppearance;
    private CharSequence contentDescription;
    private int accessibilityLiveRegion;
    /**
     * Either noneIndex (0) or errorIndex (1) of the layout; it starts at noneIndex because int
     * fields default to 0.
     */
    private int currentState;
    /**
     * Target for updateState: showError sets it to errorIndex, and restoreState resets it to
     * noneIndex when leaving the error state.
     */
    private int pendingState;

    public IndicatorViewController(TextInputLayout inputLayout) {
        context = inputLayout.getContext();
        this.inputLayout = inputLayout;
        // Resolved here so that the layout constructor, which runs after this, can use
        // getTextAppearance as its default style.
        textColors = resolveColorStateList(Attrs.errorTextColor);
        textAppearance = resolveResourceId(Attrs.errorTextAppearance);
    }

    /**
     * 将对应的指示器添加到 View Tree
     *
     * @param indicatorView 指示器 View
     * @param index         指示器位置表
     */
    void addIndicatorView(TextView indicatorView, int index) {
        // The container is built lazily on the first add and reused afterwards.
        if (indicatorLayout == null && indicatorFrame == null) {
            indicatorLayout = new LinearLayout(context);
            indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Appended as the last child of the vertical layout, so the row sits below the
            // children present at that moment.
            inputLayout.addView(indicatorLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Must follow addView, because setContainerMargin casts the params assigned by addView
            // to LinearLayout.LayoutParams.
            setContainerMargin(indentDp);
            indicatorFrame = new FrameLayout(context);
            // Width 0 with weight 1 lets the frame take whatever horizontal space the row's other
            // children leave.
            LinearLayout.LayoutParams frameLP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            indicatorLayout.addView(indicatorFrame, frameLP);
        }
        // noneIndex marks a view for the frame, and the error view is added with noneIndex, so it
        // lands there; any other index is appended to the row at wrap-content size.
        if (isFrameIndex(index)) {
            indicatorFrame.setVisibility(View.VISIBLE);
            indicatorFrame.addView(indicatorView);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            indicatorLayout.addView(indicatorView, lp);
        }
        indicatorLayout.setVisibility(View.VISIBLE);
        viewCount++;
    }

    public int getAccessibilityLiveRegion() {
        return accessibilityLiveRegion;
    }

    public CharSequence getContentDescription() {
        return contentDescription;
    }


    public int getTextAppearance() {
        return textAppearance;
    }

    /**
     * Only errorIndex maps to a view, so noneIndex, counterIndex or any other value gives null,
     * and callers skip the null.
     */
    private TextView getIndicatorView(int type) {
        if (type != inputLayout.errorIndex) {
            return null;
        }
        return errorView;
    }

    /**
     * @return 获取错误指示器View
     */
    public TextView getErrorView() {
        return errorView;
    }

    /**
     * @return 获取错误指示器当前文本颜色
     */
    public int getErrorCurrentTextColor() {
        if (errorView != null) {
            return errorView.getCurrentTextColor();
        }
        // Returned while error is disabled and no error view exists.
        return -1;
    }

    private int resolveResourceId(int attrResId) {
        TypedValue typedValue = new TypedValue();
        int resId = Styles.TextAppearance_Error;
        // With resolveRefs true, references are followed to the final resource id; if the theme
        // lacks the attribute, the default style is kept.
        if (context.getTheme().resolveAttribute(attrResId, typedValue, true)) {
            resId = typedValue.resourceId;
        }
        return resId;
    }


    private ColorStateList resolveColorStateList(int attrResId) {
        TypedValue typedValue = new TypedValue();
        int resId = Colors.error_text_color;
        if (context.getTheme().resolveAttribute(attrResId, typedValue, true)) {
            resId = typedValue.resourceId;
        }
        // Same lookup as resolveResourceId, falling back to the default colour resource when the
        // theme has no value.
        return ContextCompat.getColorStateList(context, resId);
    }


    /**
     * States here are only noneIndex and errorIndex, so a change none to error shows the error
     * view and error to none hides it.
     */
    private void changeState(int oldIndicator, int newIndicator) {
        if (oldIndicator == newIndicator) {
            return;
        }
        if (newIndicator != inputLayout.noneIndex) {
            TextView newView = getIndicatorView(newIndicator);
            if (newView != null) {
                newView.setVisibility(View.VISIBLE);
                // Alpha is reset to fully opaque so the view shows whatever alpha it had before.
                newView.setAlpha(1);
            }
        }

        if (oldIndicator != inputLayout.noneIndex) {
            TextView oldView = getIndicatorView(oldIndicator);
            if (oldView != null) {
                // INVISIBLE keeps the view's space in the frame; only the error view also has its
                // text cleared.
                oldView.setVisibility(View.INVISIBLE);
                if (oldIndicator == inputLayout.errorIndex) {
                    oldView.setText(null);
                }
            }
        }
        currentState = newIndicator;
    }

    private void setContainerMargin(int leftDp) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicatorLayout.getLayoutParams();
        // The dp value becomes pixels and the cast truncates, e.g. 8 dp at density 1.75 gives 14
        // px.
        lp.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDp, context.getResources().getDisplayMetrics()), 0, 0, 0);
        indicatorLayout.setLayoutParams(lp);
    }

    /**
     * GONE makes the row take no space in the vertical layout once no indicator views remain.
     */
    private void hideIfEmpty(ViewGroup indicatorLayout, int count) {
        if (count == 0) {
            indicatorLayout.setVisibility(View.GONE);
        }
    }

    private void updateState(int oldIndicator, int newIndicator) {
        if (oldIndicator == newIndicator) {
            return;
        }
        changeState(oldIndicator, newIndicator);
    }

    /**
     * noneIndex doubles as the index for views placed in the frame rather than directly in the
     * row.
     */
    boolean isFrameIndex(int index) {
        return index == inputLayout.noneIndex;
    }

    /**
     * @return 错误指示器开启状态
     */
    public boolean isErrorEnabled() {
        return errorEnabled;
    }

    void removeIndicatorView(TextView indicatorView, int index) {
        if (indicatorLayout == null) {
            return;
        }
        if (isFrameIndex(index) && indicatorFrame != null) {
            indicatorFrame.removeView(indicatorView);
        } else {
            indicatorLayout.removeView(indicatorView);
        }
        viewCount--;
        hideIfEmpty(indicatorLayout, viewCount);
    }

    /**
     * From errorIndex this sets pending to noneIndex, so updateState hides the view and clears its
     * text; from noneIndex both states are already equal and nothing changes.
     */
    public void restoreState() {
        if (currentState == inputLayout.errorIndex) {
            pendingState = inputLayout.noneIndex;
        }
        updateState(currentState, pendingState);
    }

    public void setAccessibilityLiveRegion(int accessibilityLiveRegion) {
        this.accessibilityLiveRegion = accessibilityLiveRegion;
        if (errorView != null) {
            errorView.setAccessibilityLiveRegion(accessibilityLiveRegion);
        }
    }

    public void setContentDescription(CharSequence contentDescription) {
        this.contentDescription = contentDescription;
        if (errorView != null) {
            errorView.setContentDescription(contentDescription);
        }
    }

    /**
     * 设置错误指示器是否开启。当启用时，将往 View Tree 添加错误指示器 View
     *
     * @param enabled true 启用，false 不启用
     */
    public void setErrorEnabled(boolean enabled) {
        // Repeated calls with the same value are ignored, so enabling twice does not add a second
        // view.
        if (errorEnabled == enabled) {
            return;
        }
        if (enabled) {
            // A fresh view is built on each enable, since disabling drops the previous one.
            errorView = new AppCompatTextView(context);
            errorView.setId(Ids.error_text);
            errorView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            // Appearance is applied before colours, so a non-null cached colour list overrides the
            // appearance's text colour.
            setTextAppearance(textAppearance);
            setTextColors(textColors);
            setContentDescription(contentDescription);
            setAccessibilityLiveRegion(accessibilityLiveRegion);
            // Starts invisible; showError makes it visible.
            errorView.setVisibility(View.INVISIBLE);
            addIndicatorView(errorView, inputLayout.noneIndex);
        } else {
            // restoreState must run while errorView is still set, because changeState finds the
            // view through getIndicatorView; it hides the view and clears its text before removal.
            restoreState();
            removeIndicatorView(errorView, inputLayout.noneIndex);
            errorView = null;
        }
        errorEnabled = enabled;
    }

    /**
     * 设置错误指示器 TextAppearance
     *
     * @param textAppearance style 资源
     */
    public void setTextAppearance(int textAppearance) {
        this.textAppearance = textAppearance;
        if (errorView != null) {
            inputLayout.applyTextAppearance(errorView, textAppearance);
        }
    }

    /**
     * 设置错误指示器文本颜色
     *
     * @param textColors 颜色状态资源列表
     */
    public void setTextColors(ColorStateList textColors) {
        this.textColors = textColors;
        // A null list is still stored but leaves the view's current colour unchanged.
        if (errorView != null && textColors != null) {
            errorView.setTextColor(textColors);
        }
    }

    /**
     * 展示错误指示器
     *
     * @param errorText 错误描述文本
     */
    public void showError(CharSequence errorText) {
        // From noneIndex, pendingState becomes errorIndex and updateState shows the view; when
        // already in error, pending already equals errorIndex, so only the text and the
        // announcement change.
        this.errorText = errorText;
        errorView.setText(errorText);
        int oldState = currentState;
        if (oldState != inputLayout.errorIndex) {
            pendingState = inputLayout.errorIndex;
        }
        updateState(oldState, pendingState);
        // Spoken by accessibility services on every call, even when the state did not change.
        errorView.announceForAccessibility(errorText);
    }

    @Retention(RetentionPolicy.SOURCE)
    private @interface IndicatorIndex {
    }
}
