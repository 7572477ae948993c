/*
 * Draws a three-row chart frame. Three dashed horizontal lines mark the row tops and a solid line
 * closes the bottom. The left edge is solid, and the right edge at viewWidth - leftPadding is
 * dashed. Each row then gets a text label or an icon placed just past that right edge, depending
 * on CommonUtils.useTextLabels. onMeasure computes the row height and the icon bounds that onDraw
 * relies on, and right-to-left layouts mirror the whole drawing.
 */
package com.miui.weather2map.view;

import com.miui.weather2map.R;

import utils.DeviceUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.miui.weather2map.tools.CommonUtils;

public class IllustrationBackground extends View {
  private int viewWidth;
  private int viewHeight;
  /**
   * One third of the measured height, using integer division; with a height of 301 it is 100,
   * leaving one pixel below the solid bottom line.
   */
  private int itemHeight;
  private Paint dashedPaint;
  private Paint solidPaint;
  private Paint textPaint;
  /**
   * The chart's right edge is drawn this far in from the view's width, and the labels and icons
   * sit in that strip.
   */
  private int leftPadding;
  private Rect textBounds;
  private Drawable[] drawables;
  private int dashedColor;
  private boolean isRightToLeft;
  private int solidColor;
  private int textColor;
  private int spacing;
  private String[] textArray;
  private int iconWidth;
  private int iconHeight;
  /**
   * Half the height of the first label's bounds, recomputed on every text draw.
   */
  private float textBaselineOffset;

  public IllustrationBackground(Context context) {
    this(context, null);
  }

  public IllustrationBackground(Context context, AttributeSet attributeSet) {
    this(context, attributeSet, 0);
  }

  public IllustrationBackground(Context context, AttributeSet attributeSet, int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);
    textBounds = new Rect();
    textColor = getResources().getColor(R.color.ILLUSTRATION_TEXT_COLOR);
    dashedColor = getResources().getColor(R.color.ILLUSTRATION_DASHED_COLOR);
    solidColor = getResources().getColor(R.color.ILLUSTRATION_SOLID_COLOR);
    initPaints();
  }

  private void initPaints() {
    leftPadding = getResources().getDimensionPixelSize(R.dimen.ILLUSTRATION_LEFT_PADDING);
    spacing = getResources().getDimensionPixelSize(R.dimen.ILLUSTRATION_SPACING);

    textPaint = new Paint();
    textPaint.setAntiAlias(true);
    textPaint.setStyle(Paint.Style.FILL);
    textPaint.setColor(textColor);
    textPaint.setTextSize(getResources().getDimension(R.dimen.ILLUSTRATION_TEXT_SIZE));
    textPaint.setTypeface(Typeface.create("mipro-regular", Typeface.NORMAL));

    dashedPaint = new Paint();
    dashedPaint.setAntiAlias(true);
    dashedPaint.setStyle(Paint.Style.STROKE);
    dashedPaint.setColor(dashedColor);
    dashedPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.ILLUSTRATION_DASHED_STROKE_WIDTH));
    // Dashes and gaps of 5.5 pixels each, with the pattern starting 2.75 pixels in, halfway
    // through the first dash.
    dashedPaint.setPathEffect(new DashPathEffect(new float[] { 5.5f, 5.5f }, 2.75f));

    solidPaint = new Paint();
    solidPaint.setAntiAlias(true);
    solidPaint.setStyle(Paint.Style.FILL);
    solidPaint.setColor(solidColor);
    solidPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.ILLUSTRATION_SOLID_STROKE_WIDTH));
    
    // onDraw draws labels or icons only when this array has exactly three entries.
    textArray = getResources().getStringArray(R.array.ILLUSTRATION_ROW_LABELS);
    drawables = new Drawable[] {
        getResources().getDrawable(R.drawable.ILLUSTRATION_ROW_TOP),
        getResources().getDrawable(R.drawable.ILLUSTRATION_ROW_MIDDLE),
        getResources().getDrawable(R.drawable.ILLUSTRATION_ROW_BOTTOM)
    };
    iconWidth = getResources().getDimensionPixelSize(R.dimen.ILLUSTRATION_ICON_WIDTH);
    iconHeight = getResources().getDimensionPixelSize(R.dimen.ILLUSTRATION_ICON_HEIGHT);
    isRightToLeft = DeviceUtils.isLayoutRtl(getContext());
  }

  /**
   * Only a true flag changes anything: both line paints take the highlight colour and the text
   * colour is reset. A false flag leaves the colours as they are, and index is not read.
   */
  public void highlight(int index, boolean highlight) {
    if (highlight) {
      int highlightColor = getResources().getColor(R.color.ILLUSTRATION_HIGHLIGHT_COLOR);
      dashedPaint.setColor(highlightColor);
      solidPaint.setColor(highlightColor);
      textPaint.setColor(getResources().getColor(R.color.ILLUSTRATION_TEXT_COLOR));
      invalidate();
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Saved so the right-to-left mirroring below is undone by the restore at the end.
    canvas.save();
    if (isRightToLeft) {
      canvas.scale(-1.0f, 1.0f);
      canvas.translate(-getMeasuredWidth(), 0);
    }
    
    // Example with itemHeight 100: dashed lines at y 0, 100 and 200, then the solid line at 300.
    for (int i = 0; i < 3; i++) {
      canvas.drawLine(0, itemHeight * i, viewWidth - leftPadding, itemHeight * i, dashedPaint);
    }
    canvas.drawLine(0, itemHeight * 3, viewWidth - leftPadding, itemHeight * 3, solidPaint);
    canvas.drawLine(0, 0, 0, viewHeight, solidPaint);
    canvas.drawLine(viewWidth - leftPadding, 0, viewWidth - leftPadding, viewHeight, dashedPaint);
    
    if (textArray != null && textArray.length == 3) {
      if (CommonUtils.useTextLabels(getContext())) {
        for (int i = 0; i < textArray.length; i++) {
          String text = textArray[i];
          // Every row measures the first label, so all labels share one vertical offset whatever
          // their own glyphs.
          textPaint.getTextBounds(textArray[0], 0, textArray[0].length(), textBounds);
          textBaselineOffset = textBounds.height() >> 1;
          // Baseline at the row middle plus half the text height, which centres the text; with
          // itemHeight 100 and text height 20, row 1 gets y = 100 + 50 + 10 = 160.
          float y = i * itemHeight + (itemHeight >> 1) + textBaselineOffset;
          float x = (viewWidth - leftPadding) + spacing;
          canvas.save();
          if (isRightToLeft) {
            // A second mirror about the label's middle turns its glyphs the right way round.
            canvas.scale(-1.0f, 1.0f, x + textPaint.measureText(text) / 2, y);
          }
          canvas.drawText(text, x, y, textPaint);
          canvas.restore();
        }
      } else {
        // Draws at the bounds set in onMeasure, so onMeasure must run before the first draw.
        for (int i = 0; i < drawables.length; i++) {
          Drawable drawable = drawables[i];
          drawable.draw(canvas);
        }
      }
    }
    canvas.restore();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    viewWidth = getMeasuredWidth();
    viewHeight = getMeasuredHeight();
    itemHeight = viewHeight / 3;
    for (int i = 0; i < drawables.length; i++) {
      Drawable drawable = drawables[i];
      int left = (viewWidth - leftPadding) + spacing;
      // Each icon starts half its own height below its row top; with itemHeight 100 and iconHeight
      // 40, row 1 spans y 120 to 160.
      int top = (i * itemHeight) + (iconHeight >> 1);
      int right = (viewWidth - leftPadding) + spacing + iconWidth;
      int bottom = (i * itemHeight) + (iconHeight >> 1) + iconHeight;
      drawable.setBounds(left, top, right, bottom);
    }
  }
}
