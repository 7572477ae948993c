/*
 * TextView whose constructors all pass the context and attributes to applyAttributes; the
 * one-argument constructor passes null attributes.
 */
package com.miui.weather2map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class MiTypeNumTextView extends TextView {
  public MiTypeNumTextView(Context context) {
    super(context);
    applyAttributes(context, null);
  }

  public MiTypeNumTextView(Context context, @Nullable AttributeSet attributeSet) {
    super(context, attributeSet);
    applyAttributes(context, attributeSet);
  }

  public MiTypeNumTextView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);
    applyAttributes(context, attributeSet);
  }

  /**
   * Has an empty body, so the view behaves like a plain TextView, and attributeSet may be null.
   */
  private void applyAttributes(Context context, AttributeSet attributeSet) {
  }
}
