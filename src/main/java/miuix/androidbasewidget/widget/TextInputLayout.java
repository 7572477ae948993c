/*
 * Vertical LinearLayout that holds an input field and an error line beneath it, handing the error
 * line to an IndicatorViewController built in the constructor. Styled attributes give the initial
 * error text appearance, colours, content description and live region, which reach the controller
 * before any error view exists. setError enables the indicator on the first non-empty text, shows
 * it through the controller and sets this layout's content description from the error plus the
 * input text, while empty text hides the indicator again. The controller calls applyTextAppearance
 * back to style the error view, falling back to a fixed style and colour.
 */
package miuix.androidbasewidget.widget;

import resources.Attrs;
import resources.Colors;
import resources.Styles;
import resources.Styleable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

public class TextInputLayout extends LinearLayout {
    /**
     * Indicator indexes shared with IndicatorViewController; noneIndex also marks views placed in
     * the controller's frame, and no view maps to counterIndex there.
     */
    public final int noneIndex = 0;
    public final int errorIndex = 1;
    public final int counterIndex = 2;
    /**
     * Padding values in dp, converted to pixels by setInputPadding in the constructor.
     */
    private final int paddingTopDp = 8;
    private final int paddingBottomDp = 16;
    private final int paddingStartDp = 12;
    private final int paddingEndDp = 12;
    private final IndicatorViewController indicatorController; //指示器
    private android.widget.EditText editText; //输入框
    /**
     * Last non-empty error given to setError or the error attribute; setError with empty text
     * resets it to null.
     */
    private CharSequence errorText;

    public TextInputLayout(Context context) {
        this(context, null, Attrs.textInputLayoutStyle);
    }

    public TextInputLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, Attrs.textInputLayoutStyle);
    }

    public TextInputLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Created before the attributes are read, because getErrorTextAppearance, used as the
        // default below, reads the controller.
        indicatorController = new IndicatorViewController(this);
        setOrientation(LinearLayout.VERTICAL);
        // Values come from the XML attributes, then the defStyleAttr theme style, then
        // Widget_TextInputLayout.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.TextInputLayout, defStyleAttr, Styles.Widget_TextInputLayout);
        errorText = a.hasValue(Styleable.TextInputLayout_error) ? a.getText(Styleable.TextInputLayout_error) : null;
        int errorTextAppearance = a.getResourceId(Styleable.TextInputLayout_errorTextAppearance, getErrorTextAppearance());
        // Without its own attribute, the content description falls back to the error text read
        // above.
        CharSequence errorContentDescription = a.hasValue(Styleable.TextInputLayout_errorContentDescription) ? a.getText(Styleable.TextInputLayout_errorContentDescription) : errorText;
        int errorAccessibilityLiveRegion = a.getInt(Styleable.TextInputLayout_errorAccessibilityLiveRegion, View.ACCESSIBILITY_LIVE_REGION_NONE);
        // Colours are overridden only when the attribute is present; otherwise the controller
        // keeps its theme-resolved list.
        if (a.hasValue(Styleable.TextInputLayout_errorTextColor)) {
            ColorStateList errorColors = a.getColorStateList(Styleable.TextInputLayout_errorTextColor);
            setErrorTextColor(errorColors);
        }
        // All values are copied into locals first, so the setters below run safely after the array
        // is recycled.
        a.recycle();
        setInputPadding(paddingStartDp, paddingEndDp, paddingTopDp, paddingBottomDp);
        setErrorTextAppearance(errorTextAppearance);
        setErrorContentDescription(errorContentDescription);
        setErrorAccessibilityLiveRegion(errorAccessibilityLiveRegion);
        // Runs after every setter has stored its value; the controller starts disabled, so no
        // error view is created here.
        setErrorEnabled(false);
    }

    private void setInputPadding(int paddingStartDp, int paddingEndDp, int paddingTopDp, int paddingBottomDp) {
        Resources resource = getResources();
        DisplayMetrics dm = resource.getDisplayMetrics();
        // Each dp value is scaled and truncated, e.g. at density 1.5, 12 dp gives 18 px, 8 gives
        // 12 and 16 gives 24.
        int start = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingStartDp, dm);
        int end = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingEndDp, dm);
        int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingTopDp, dm);
        int bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingBottomDp, dm);
        // setPadding takes left, top, right, bottom, so start and end map to left and right
        // whatever the layout direction.
        setPadding(start, top, end, bottom);
    }

    private int getErrorTextAppearance() {
        return this.indicatorController.getTextAppearance();
    }

    // 样式应用失败（异常或文本颜色为品红）时回退到默认样式与颜色
    public void applyTextAppearance(TextView textView, int textAppearance) {
        boolean fail = false;
        try {
            TextViewCompat.setTextAppearance(textView, textAppearance);
            int color = textView.getTextColors().getDefaultColor();
            // A default colour of Color.MAGENTA (0xFFFF00FF) after applying the style counts as a
            // failure.
            fail = (color == Color.MAGENTA);
        } catch (Exception ignored) {
            // Any exception from applying the style also counts as a failure.
            fail = true;
        }
        if (fail) {
            // The fallback style is applied and its colour set explicitly, so the view never keeps
            // the rejected appearance.
            TextViewCompat.setTextAppearance(textView, Styles.TextAppearance_Error_Fallback);
            textView.setTextColor(ContextCompat.getColor(getContext(), Colors.error_text_color_fallback));
        }
    }

    /**
     * @return 获取输入框 View
     */
    @Nullable
    public android.widget.EditText getEditText() {
        // Children are scanned on every call and the first EditText is cached in the field; with
        // none, the field is cleared and null returned.
        editText = null;
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            if (child instanceof android.widget.EditText) {
                editText = (android.widget.EditText) child;
                break;
            }
        }
        return editText;
    }

    /**
     * @return 获取错误描述文本
     */
    public CharSequence getError() {
        return errorText;
    }

    /**
     * @return 获取错误指示器可访问性实时区域
     */
    public int getErrorAccessibilityLiveRegion() {
        return this.indicatorController.getAccessibilityLiveRegion();
    }

    /**
     * @return 获取错误指示器内容描述说明
     */
    public CharSequence getErrorContentDescription() {
        return this.indicatorController.getContentDescription();
    }

    /**
     * @return 获取错误指示器当前文本颜色
     */
    @ColorInt
    public int getErrorCurrentTextColors() {
        return this.indicatorController.getErrorCurrentTextColor();
    }

    /**
     * @return 获取错误指示器 View
     */
    public TextView getErrorView() {
        return this.indicatorController.getErrorView();
    }

    /**
     * 设置错误描述文本。当指示器为关闭状态时会自动启用
     *
     * @param error 错误描述文本
     */
    public void setError(@Nullable final CharSequence error) {
        // While disabled, null or empty text returns without creating a view; non-empty text
        // enables first, so showError has a view to write to.
        if (!this.indicatorController.isErrorEnabled()) {
            if (TextUtils.isEmpty(error)) {
                return;
            }
            setErrorEnabled(true);
        }
        if (!TextUtils.isEmpty(error)) {
            errorText = error;
            indicatorController.showError(error);
            // getEditText also refreshes the editText field read on the next line.
            if (getEditText() != null) {
                Editable editable = editText.getText();
                // Error and input text are joined with no separator, e.g. "Required" and "ab" give
                // "Requiredab"; this sets the layout's own description, not the error view's.
                CharSequence contentDescription = editable != null ? error + editable.toString() : error;
                setContentDescription(contentDescription);
            }
        } else {
            errorText = null;
            // Hides the error view and clears its text, but leaves the indicator enabled and in
            // the view tree.
            indicatorController.restoreState();
            setContentDescription(null);
        }
    }

    /**
     * 设置错误指示器可访问性实时区域
     *
     * @param errorAccessibilityLiveRegion 可访问性实时区域状态
     */
    public void setErrorAccessibilityLiveRegion(int errorAccessibilityLiveRegion) {
        this.indicatorController.setAccessibilityLiveRegion(errorAccessibilityLiveRegion);
    }

    /**
     * 设置错误指示器内容描述说明
     *
     * @param errorContentDescription 内容描述文本
     */
    public void setErrorContentDescription(@Nullable CharSequence errorContentDescription) {
        this.indicatorController.setContentDescription(errorContentDescription);
    }

    /**
     * 设置错误指示器是否打开
     *
     * @param enabled true 打开，false 关闭
     */
    public void setErrorEnabled(boolean enabled) {
        this.indicatorController.setErrorEnabled(enabled);
    }

    /**
     * 设置错误指示器文本外观样式
     *
     * @param errorTextAppearance 样式资源
     */
    public void setErrorTextAppearance(@StyleRes int errorTextAppearance) {
        this.indicatorController.setTextAppearance(errorTextAppearance);
    }

    /**
     * 设置错误指示器文本颜色
     *
     * @param errorTextColors 颜色状态资源列表
     */
    public void setErrorTextColor(@Nullable ColorStateList errorTextColors) {
        this.indicatorController.setTextColors(errorTextColors);
    }
}
