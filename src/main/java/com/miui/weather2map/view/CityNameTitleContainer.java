/*
 * Title bar that inflates its own layout into itself, then looks up the title text view and the
 * bottom scroll indicator in onFinishInflate. The city name becomes both the text and the content
 * description, so screen readers announce it. A new top margin is animated with Folme through the
 * topHeight property, whose setter writes it into the text view's top padding on each frame. Every
 * setter uses views found in onFinishInflate, so none of them may be called before inflation
 * finishes.
 */
package com.miui.weather2map.view;

import com.miui.weather2map.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import miuix.animation.Folme;

public class CityNameTitleContainer extends ConstraintLayout {
    private CustomIndicator mViewScrollIndicatorBottom;
    private TextView mTextView;
    private final int mTitleBarMarginTop = getResources().getDimensionPixelSize(R.dimen.TITLE_BAR_MARGIN_TOP);

    @Keep
    private int topHeight;

    public CityNameTitleContainer(Context context) {
        this(context, null);
    }

    public CityNameTitleContainer(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CityNameTitleContainer(@NonNull Context context, @Nullable AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.CITY_TITLE_BAR_LAYOUT, this);
    }
    @Keep
    public int getTopHeight() {
        return topHeight;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mViewScrollIndicatorBottom = findViewById(R.id.TITLE_SCROLL_INDICATOR);
        mTextView = findViewById(R.id.TITLE_VIEW);
        mTextView.setFocusable(true);
    }

    public void setTitleBarMarginTop(int i) {
        // Jumps the property to the current padding, then animates it to i. For example, padding 0
        // to i 48 drives setTopHeight through the values in between.
        Folme.useValue(this)
                .setTo("topHeight", mTextView.getPaddingTop())
                .to("topHeight", Integer.valueOf(i));
    }

    public void setTitleCityName(String string) {
        mTextView.setText(string);
        mTextView.setContentDescription(string);
    }

    @Keep
    public void setTopHeight(int n) {
        topHeight = n;
        // Only the top padding changes; the left, right and bottom padding are set to 0.
        mTextView.setPadding(
                0, n, 0,
                0);
    }

    public void setViewScrollListener(CustomIndicator.ScrollListener listener) {
        mViewScrollIndicatorBottom.setScrollListener(listener);
    }
}
