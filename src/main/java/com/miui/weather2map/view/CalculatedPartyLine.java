/*
 * Draws rows of RowItem arrays directly on a LinearLayout in three passes over mRows: lines, row
 * ends, then text. The passes run only once setLinePaint has supplied a non-null paint. A width
 * set through setWidth replaces the width found by the normal measure pass, and setWidth(-1)
 * restores normal measurement. The layout direction is read from the context in each constructor
 * into a static flag shared by every instance.
 */
package com.miui.weather2map.view;

import utils.DeviceUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;

public class CalculatedPartyLine extends LinearLayout {
    /**
     * Static, so each new instance overwrites it from its own context and every existing instance
     * sees the value from the most recent construction.
     */
    private static boolean sDirectionRtl;

    protected Paint mLinePaint;

    protected Paint mTextPaint;
    /**
     * Cached copy of the text paint's size taken in setTextPaint; it does not follow later changes
     * made directly on the paint.
     */
    private float mTextSize;

    /**
     * -1 means no fixed width; any other value is forced as the measured width in onMeasure.
     */
    private int mWidth = -1;

    /**
     * One array per row; the draw passes skip null or empty arrays.
     */
    protected ArrayList<RowItem[]> mRows;

    public CalculatedPartyLine(Context context) {
        super(context);
        mRows = new ArrayList<>();
        // A LinearLayout without a background skips onDraw by default, so without this call the
        // rows would never be painted.
        setWillNotDraw(false);
        setDirection(context);
    }

    public CalculatedPartyLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRows = new ArrayList<>();
        setWillNotDraw(false);
        setDirection(context);
    }

    public CalculatedPartyLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRows = new ArrayList<>();
        setWillNotDraw(false);
        setDirection(context);
    }

    private static void setDirection(Context context) {
        sDirectionRtl = DeviceUtils.isLayoutRtl(context);
    }

    protected void drawLineRows(Canvas canvas) {
        Iterator<RowItem[]> iterator = mRows.iterator();

        while (iterator.hasNext()) {
            RowItem[] rowItemArray = iterator.next();

            if (rowItemArray == null || rowItemArray.length <= 0) {
                continue;
            }

            mLinePaint.getColor();

            if (rowItemArray.length - 1 > 0) {
                RowItem rowItem = rowItemArray[0];
                throw null;
            }
        }
    }

    protected void drawRowEnds(Canvas canvas) {
        Iterator<RowItem[]> rowIterator = mRows.iterator();

        while (rowIterator.hasNext()) {
            RowItem[] rows = rowIterator.next();

            if (rows == null || rows.length <= 0) {
                continue;
            }

            if (rows.length <= 0) {
                continue;
            }

            RowItem row = rows[0];
            throw null;
        }
    }

    protected void drawTextRows(Canvas canvas) {
        Iterator<RowItem[]> it = mRows.iterator();

        while (it.hasNext()) {
            RowItem[] rows = it.next();

            if (rows == null || rows.length <= 0) {
                continue;
            }

            mTextPaint.getColor();

            int rowIndex = 0;
            int rowLength = rows.length;
            if (rowIndex >= rowLength) {
                continue;
            }

            RowItem row = rows[rowIndex];
            throw null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The passes run in this order, so row ends paint over lines and text paints over both.
        if (mLinePaint != null && mRows != null) {
            drawLineRows(canvas);
            drawRowEnds(canvas);
            drawTextRows(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 1 << 30 is the EXACTLY mode bit; getMeasuredWidth masks off the mode bits, so
        // setWidth(300) reads back as a width of 300 while the height from super.onMeasure is
        // kept.
        if (mWidth != -1) {
            setMeasuredDimension(
                    MeasureSpec.makeMeasureSpec(mWidth, 1 << 30), getMeasuredHeightAndState());
        }
    }

    public void setLinePaint(Paint paint) {
        mLinePaint = paint;
    }

    public void setTextPaint(Paint textPaint) {
        mTextPaint = textPaint;
        if (mTextPaint != null) {
            mTextSize = mTextPaint.getTextSize();
        }
    }

    /**
     * requestLayout makes onMeasure run again so the new width takes effect.
     */
    public void setWidth(int n) {
        mWidth = n;
        requestLayout();
    }

    /**
     * Has no members; each subclass carries its own row data.
     */
    public abstract static class RowItem {
    }
}
