/*
 * Container that binds MinuteRainData to its child views. It sets the description and shows or
 * hides the illustration, its background and the three level labels. When they are shown, it
 * passes the data to the illustration, then asks the background to highlight. Child references
 * come from onFinishInflate, so bindData and release must not run before inflation finishes.
 * release stops the illustration and removes the pending update runnable.
 */
package com.miui.weather2map.view;

import com.miui.weather2map.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.miui.weather2map.structures.MinuteRainData;

public class MinuteRainFallContainerIndex extends ConstraintLayout {
  private IllustrationBackground illustrationBackground;
  private TextView mChanceOfRainTextView;
  private TextView mRainLevelTextView;
  private TextView mSnowLevelTextView;
  private MinuteRainIllustration minuteRainIllustration;
  private TextView descriptionTextView;
  /**
   * Callbacks posted with this runnable are removed in release, and it is cleared to null
   * afterwards.
   */
  private Runnable mUpdateRainFallLifeScene;

  public MinuteRainFallContainerIndex(Context context) {
    this(context, null);
  }

  public MinuteRainFallContainerIndex(Context context, AttributeSet attributeSet) {
    this(context, attributeSet, 0);
  }

  public MinuteRainFallContainerIndex(Context context, AttributeSet attributeSet, int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);
  }

  public void release() {
    // Uses the reference found in onFinishInflate, so it throws if called before inflation.
    minuteRainIllustration.stop();
    removeCallbacks(mUpdateRainFallLifeScene);
    mUpdateRainFallLifeScene = null;
  }

  public void updateBackground(MinuteRainData minuteRainData, boolean highlight) {
    // Passes the data's rough weather type as the row index, then redraws the container.
    illustrationBackground.highlight(minuteRainData.getRoughWeatherType(), highlight);
    invalidate();
  }

  public void bindData(MinuteRainData minuteRainData, boolean highlight, boolean forceShow) {
    // Null or invalid data leaves every child exactly as it was.
    if (minuteRainData != null && minuteRainData.isDataValid()) {
      if (descriptionTextView != null) {
        descriptionTextView.setText(minuteRainData.getDescription());
      }
      // Shown when forceShow is set or getRainOrSnow() is odd; otherwise all five views are
      // hidden.
      if (forceShow || minuteRainData.getRainOrSnow() % 2 != 0) {
        minuteRainIllustration.setVisibility(View.VISIBLE);
        illustrationBackground.setVisibility(View.VISIBLE);
        mChanceOfRainTextView.setVisibility(View.VISIBLE);
        mRainLevelTextView.setVisibility(View.VISIBLE);
        mSnowLevelTextView.setVisibility(View.VISIBLE);
        // highlight selects the last argument (0 or 1) and is also passed on as the highlight flag.
        if (highlight) {
          minuteRainIllustration.setRainData(minuteRainData, false, 0);
        } else {
          minuteRainIllustration.setRainData(minuteRainData, false, 1);
        }
      } else {
        minuteRainIllustration.setVisibility(View.GONE);
        illustrationBackground.setVisibility(View.GONE);
        mChanceOfRainTextView.setVisibility(View.GONE);
        mRainLevelTextView.setVisibility(View.GONE);
        mSnowLevelTextView.setVisibility(View.GONE);
      }
      // Runs in both branches, so the background is updated even while it is hidden.
      updateBackground(minuteRainData, highlight);
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    descriptionTextView = findViewById(R.id.MINUTE_RAIN_DESCRIPTION);
    illustrationBackground = findViewById(R.id.ILLUSTRATION_BACKGROUND);
    minuteRainIllustration = findViewById(R.id.MINUTE_RAIN_ILLUSTRATION);
    mChanceOfRainTextView = findViewById(R.id.CHANCE_OF_RAIN_TEXT);
    mRainLevelTextView = findViewById(R.id.RAIN_LEVEL_TEXT);
    mSnowLevelTextView = findViewById(R.id.SNOW_LEVEL_TEXT);
    // Set once at inflation, before any data is bound.
    minuteRainIllustration.setFirstPageViewFlag(false);
  }
}
