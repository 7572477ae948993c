/*
 * Single-line text view that scrolls as a marquee whenever the text overflows.
 */
package com.miui.weather2map.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

public class MarqueeTextView extends AdaptiveTextView {
  public MarqueeTextView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    initializeMarquee();
  }

  private void initializeMarquee() {
    setEllipsize(TextUtils.TruncateAt.MARQUEE);
    setSingleLine();
  }

  /**
   * TextView runs its marquee only while focused or selected, so always reporting focus keeps it
   * scrolling.
   */
  @Override
  public boolean isFocused() {
    return true;
  }
}
