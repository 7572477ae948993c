/*
 * Draws an air-quality chart that switches between an hourly table of rounded bars and a daily
 * table of dots joined by lines, over six dashed grid lines. setWeatherData builds labels and
 * points on a background executor and hands them to the view in onPostResult. onPostResult then
 * sets contentWidth from the label count, and onMeasure forces that width. onDraw picks hourly or
 * daily data from the animated ratio (0 hourly, 2 daily) and fades each table through fadeAlpha. A
 * parent recycler view forwards touches to onDelegateTouch, where a short tap stores the click
 * point and animates maskRatio, which grows and fades in a bubble above the tapped point.
 * TableAccessHelper exposes each valid point of the shown table as an accessibility virtual view,
 * with the same hit band that touch uses.
 */
package com.miui.weather2map.view;

import com.miui.weather2map.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import com.miui.weather2map.structures.AqiQualityTablePoint;
import com.miui.weather2map.structures.ForecastData;
import com.miui.weather2map.structures.HourlyData;
import com.miui.weather2map.structures.PreHourData;
import com.miui.weather2map.structures.WeatherData;
import com.miui.weather2map.tools.AqiQualityTablePointFactory;
import com.miui.weather2map.tools.AqiResourceHolder;
import com.miui.weather2map.tools.BackgroundTaskRunner;
import com.miui.weather2map.tools.CommonUtils;
import com.miui.weather2map.tools.FontUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import miuix.animation.Folme;
import miuix.animation.IStateStyle;
import miuix.autodensity.AutoDensityConfig;

/**
 * Implements TouchDispatchListener so that a parent AqiQualityForecastRecyclerView can forward its
 * touch events to onDelegateTouch.
 */
public class AqiQualityForecastTable extends View implements RefreshableView.TouchDispatchListener {
    /**
     * Key of the animated value that moves between 0 (hourly table) and 2 (daily table);
     * setShowingHoursTable drives it.
     */
    private static final String TABLE_RATIO = "ratio";
    /**
     * Key of the animated value from 0 to 1 that grows and fades in the tap bubble;
     * onDelegateTouch restarts it.
     */
    private static final String TABLE_RATIO_MASK = "maskRatio";
    /**
     * The ratio midpoint between the two tables, and also the upper bound of maskRatio.
     */
    private static final float INNER_RATIO = 1.0f;
    private static final float MIN_RATIO = 0.0f;
    /**
     * Used as both the blur radius and the downward offset of the bubble shadow.
     */
    private static final float DEFAULT_SHADOW_RADIUS = 20.0f;
    /**
     * The shadow alpha is this fraction of the bubble's own alpha.
     */
    private static final float FADE_OUT_ALPHA = 0.2f;

    private int pointRadius;
    private int strokeWidth;
    private int pointWidth;
    private float[] cornerRadii;
    /**
     * Set in onDraw from ratio: 1 at ratio 0 or 2 and 0 at ratio 1, so the outgoing table fades
     * out before the incoming one fades in. applyPaintColor multiplies it into the alpha of every
     * point, bar and label colour.
     */
    private float fadeAlpha;
    private float bubbleRadius;
    private float bubbleTextSize;
    private int touchSlop;
    /**
     * Kept in [0, 1] by setMaskRatio; drawBubble maps it to the bubble scale (0.9 to 1) and alpha.
     */
    private float maskRatio;
    private PreHourData preHourData;
    private ForecastData forecastData;
    private ArrayList<String> dailyLabels;
    private ArrayList<String> hourlyLabels;
    private ArrayList<AqiQualityTablePoint> dailyPoints;
    private ArrayList<AqiQualityTablePoint> hourlyPoints;
    private IStateStyle stateStyle;
    private int labelTextSize;
    /**
     * Stays 0 until data is set, and onDraw draws nothing while it is 0. onMeasure uses it as the
     * exact width.
     */
    private int contentWidth;
    private int rowHeight;
    private int columnWidth;
    private int paddingLeft;
    private int innerPadding;
    private int smallTextSize;
    private int graphRight;
    private int textBaseline;
    private Paint textPaint;
    private Paint pointPaint;
    private Paint linePaint;
    private Paint labelPaint;
    private Paint gridPaint;
    private Paint dimTextPaint;
    private Paint bubblePaint;
    private Paint bubbleTextPaint;
    private int strokeColor;
    private int lineColor;
    private int labelColor;
    private int gridColor;
    private int dimTextColor;
    private Rect textBounds = new Rect();
    private Path roundPath = new Path();
    private RectF bubbleRect = new RectF();
    private RectF hitRect = new RectF();
    /**
     * Kept in [0, 2] by setRatio: values up to 1 draw the hourly table and values above 1 draw the
     * daily one.
     */
    private float ratio = 0.0f;
    /**
     * Down position relative to this view's left edge; -1 means no down event has been seen yet.
     */
    private float downX = -1f;
    private float downY = -1f;
    /**
     * Last tap in content coordinates (parent scroll added). -1 means no tap, and
     * setShowingHoursTable resets both values to -1 to hide the bubble.
     */
    private float clickX = -1f;
    private float clickY = -1f;
    private boolean showingHoursTable = true;
    private TableAccessHelper mAccessHelper;
    private AqiResourceHolder taskScope;
    private String regionCode;

    public AqiQualityForecastTable(Context context) {
        this(context, null);
    }

    public AqiQualityForecastTable(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Dimensions and colours are read before initPaints because the paints take their text sizes
     * and colours from those fields; the animated ratio starts at 0, the hourly table.
     */
    public AqiQualityForecastTable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimens();
        initColors();
        initPaints();
        initRatioState();
        this.mAccessHelper = new TableAccessHelper(this);
        this.taskScope = new AqiResourceHolder();
        this.regionCode = CommonUtils.getRegionCode(context);
    }

    /**
     * Fills the dot, then strokes a ring over it with strokeColor. applyPaintColor overwrites the
     * plain setColor, so both colours fade with fadeAlpha. The paint is left in STROKE style, and
     * the next call sets FILL again.
     */
    private void drawPoint(Canvas canvas, AqiQualityTablePoint point, Paint p, int color) {
        if (p != null && point != null) {
            p.setStyle(Paint.Style.FILL);
            p.setColor(color);
            applyPaintColor(p, color);
            canvas.drawCircle((float) point.getPositionX(), (float) point.getPositionY(), (float) this.pointRadius, p);
            p.setStyle(Paint.Style.STROKE);
            applyPaintColor(p, this.strokeColor);
            p.setStrokeWidth((float) this.strokeWidth);
            canvas.drawCircle((float) point.getPositionX(), (float) point.getPositionY(), (float) this.pointRadius, p);
        }
    }

    /**
     * Shrinks the size in proportion when the text is at least a column wide. For example, with
     * columnWidth 100 and a 125 px wide text at size 40, the size becomes 40*100/125 = 32. The
     * zero check guards the division.
     */
    private void fitTextSize(String text, float textSize, Paint paint) {
        paint.setTextSize(textSize);
        float tWidth = paint.measureText(text);
        if (tWidth >= ((float) this.columnWidth) && tWidth != 0.0f) {
            paint.setTextSize((textSize * ((float) this.columnWidth)) / tWidth);
        }
    }

    /**
     * Skips index 0 when its AQI string is empty, so the remaining days start at column 0. maxInfo
     * is the highest parseable AQI, starting at 0 and capped at 500; Integer.MIN_VALUE marks
     * unparsed entries. For example, values 80, 620 and an unparsed one give 500. Every entry from
     * temIndex on gets a point, even invalid ones, and the factory receives maxInfo for all of
     * them.
     */
    private ArrayList<AqiQualityTablePoint> getDailyAQI(ForecastData data) {
        ArrayList<AqiQualityTablePoint> dailyPoints = new ArrayList<>();
        if (data != null) {
            int maxInfo = 0;
            int temIndex = TextUtils.isEmpty(data.getAqi(0)) ? 1 : 0;
            for (int i = temIndex; i < data.getAqiSize(); i++) {
                int aqi = data.getAqiNum(i);
                if (Integer.MIN_VALUE != aqi) {
                    maxInfo = Math.min(Math.max(maxInfo, aqi), 500);
                }
            }
            for (int i2 = temIndex; i2 < data.getAqiSize(); i2++) {
                dailyPoints.add(AqiQualityTablePointFactory.createPointFromForecast(getContext(), data, i2, getColumnX(i2 - temIndex), maxInfo));
            }
        }
        return dailyPoints;
    }

    /**
     * Uses the same first-index skip as getDailyAQI. It visits at least indices up to 4, because
     * the loop runs while i is below the size or below 5, but it adds a label only for non-empty
     * AQI entries. Its count can therefore differ from the point count, and
     * onPopulateNodeForVirtualView uses the smaller of the two.
     */
    private ArrayList<String> getDailyLabels(ForecastData data) {
        ArrayList<String> dailyLabels = new ArrayList<>();

        if (data != null) {
            int temIndex = TextUtils.isEmpty(data.getAqi(0)) ? 1 : 0;
            int i = temIndex;
            while (i < data.getAqiSize() || i < 5) {
                if (data.getAqi(i) != null && !TextUtils.isEmpty(data.getAqi(i))) {
                    dailyLabels.add(data.getDateDesc(i, getContext(), true));
                }
                i++;
            }
        }
        return dailyLabels;
    }

    /**
     * Column order is the previous hour (only when preHourData exists), then the current AQI, then
     * each forecast hour. With preHourData the current value sits in column 1 and forecast i in
     * column 2+i; without it, column 0 and 1+i. maxInfo is the largest parsed value of all three
     * sources, capped at 500. An unparseable previous hour is clamped to 0, and Math.max keeps an
     * unparsed current value from lowering the maximum.
     */
    private ArrayList<AqiQualityTablePoint> getHourlyAQI(PreHourData preHourData, String currentAqi, HourlyData data) {
        ArrayList<AqiQualityTablePoint> hourlyPoints = new ArrayList<>();
        int maxInfo = Math.min(Math.max(preHourData == null ? 0 : Math.min(Math.max(0, parseAqi(preHourData.getAqi())), 500), parseAqi(currentAqi)), 500);
        if (data != null) {
            for (int i = 0; i < data.getAqiSize(); i++) {
                maxInfo = Math.min(Math.max(maxInfo, parseAqi(data.getAqi(i))), 500);
            }
        }
        int lastIndex = 0;
        if (preHourData != null) {
            hourlyPoints.add(AqiQualityTablePointFactory.createPointFromAqiString(getContext(), preHourData.getAqi(), getColumnX(0), maxInfo));
            lastIndex = 0 + 1;
        }
        hourlyPoints.add(AqiQualityTablePointFactory.createPointFromAqiString(getContext(), currentAqi, getColumnX(lastIndex), maxInfo));
        int nextValidIndex = lastIndex + 1;
        if (data != null) {
            for (int i2 = 0; i2 < data.getAqiSize(); i2++) {
                hourlyPoints.add(AqiQualityTablePointFactory.createPointFromAqiString(getContext(), data.getAqi(i2), getColumnX(nextValidIndex + i2), maxInfo));
            }
        }
        return hourlyPoints;
    }

    /**
     * Label order matches getHourlyAQI. When both sources exist, a label one hour (3600000 ms)
     * before the publish time comes first. The next label is built with the flag true from date,
     * which is still the current time when preHourData is null. Then come forecast labels at the
     * publish time plus i hours, at least five of them. With no hourly data the list is empty.
     */
    private ArrayList<String> getHourlyLabels(PreHourData preHourData, HourlyData data) {
        Date date = new Date();
        ArrayList<String> hourlyLabels = new ArrayList<>();

        if (!(preHourData == null || data == null)) {
            date.setTime(data.getPubTimeNum(getContext()) - 3600000L);
            hourlyLabels.add(data.getHoursDesc(getContext(), false, date));
        }

        if (data != null) {
            hourlyLabels.add(data.getHoursDesc(getContext(), true, date));
            int i = 0;
            while (i < data.getAqiSize() || i < 5) {
                date.setTime(data.getPubTimeNum(getContext()) + i * 3600000L);
                hourlyLabels.add(data.getHoursDesc(getContext(), false, date));
                i++;
            }
        }
        return hourlyLabels;
    }

    /**
     * An empty string gives Integer.MIN_VALUE; otherwise CommonUtils.parseInt is used with
     * Integer.MIN_VALUE as the fallback. Callers treat that value as missing.
     */
    private int parseAqi(String aqi) {
        if (!TextUtils.isEmpty(aqi)) {
            return CommonUtils.parseInt(aqi, Integer.MIN_VALUE);
        }
        return Integer.MIN_VALUE;
    }

    // Scales the alpha channel of the color by the given factor.
    private int withAlpha(int color, float alpha) {
        // The unsigned shift keeps opaque colours positive. For example, 0xFF336699 with alpha 0.2
        // gives an alpha of (int)(255*0.2) = 51, and red, green and blue stay unchanged.
        return Color.argb((int) (((-16777216 & color) >>> 24) * alpha), (16711680 & color) >> 16, (65280 & color) >> 8, color & 255);
    }

    private void initRatioState() {
        this.stateStyle = Folme.useValue(this);
        this.stateStyle.setTo("ratio", MIN_RATIO);
    }

    private void initColors() {
        this.strokeColor = getResources().getColor(R.color.aqiPointStroke);
        this.lineColor = getResources().getColor(R.color.aqiLine, null);
        this.labelColor = getResources().getColor(R.color.aqiLabel);
        this.gridColor = getResources().getColor(R.color.aqiGrid);
        this.dimTextColor = getResources().getColor(R.color.aqiDimText);
    }

    /**
     * Density is forced before any dimension is read so that all pixel sizes below follow it. The
     * radii array repeats the value eight times because Path.addRoundRect takes an x and a y
     * radius for each of the four corners.
     */
    private void initDimens() {
        AutoDensityConfig.forceUpdateDensity(getContext());
        this.labelTextSize = getResources().getDimensionPixelSize(R.dimen.aqiLabelTextSize);
        this.pointRadius = getResources().getDimensionPixelSize(R.dimen.aqiPointRadius);
        this.strokeWidth = getResources().getDimensionPixelSize(R.dimen.aqiPointStrokeWidth);
        this.columnWidth = getResources().getDimensionPixelSize(R.dimen.aqiColumnWidth);
        this.rowHeight = getResources().getDimensionPixelSize(R.dimen.aqiRowHeight);
        this.textBaseline = getResources().getDimensionPixelSize(R.dimen.aqiTextBaseline);
        this.innerPadding = getResources().getDimensionPixelSize(R.dimen.aqiInnerPadding);
        this.paddingLeft = getResources().getDimensionPixelSize(R.dimen.aqiPaddingLeft);
        this.smallTextSize = getResources().getDimensionPixelSize(R.dimen.aqiSmallTextSize);
        this.pointWidth = getResources().getDimensionPixelSize(R.dimen.aqiPointWidth);
        float temRadii = getResources().getDimensionPixelSize(R.dimen.aqiCornerRadius);
        this.cornerRadii = new float[]{temRadii, temRadii, temRadii, temRadii, temRadii, temRadii, temRadii, temRadii};
        this.bubbleRadius = (float) getResources().getDimensionPixelSize(R.dimen.aqiBubbleRadius);
        this.bubbleTextSize = (float) getResources().getDimensionPixelSize(R.dimen.aqiBubbleTextSize);
    }

    /**
     * gridPaint dashes 5 px on and 5 px off. linePaint's 5 px width applies to the daily
     * connecting lines, and its FILL style fills the hourly bar paths. bubbleTextPaint is opaque
     * white and centred horizontally on the x it is given.
     */
    private void initPaints() {
        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize((float) this.labelTextSize);
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setTypeface(FontUtils.defaultTypeface);
        this.pointPaint = new Paint();
        this.pointPaint.setAntiAlias(true);
        this.pointPaint.setStyle(Paint.Style.FILL);
        this.linePaint = new Paint();
        this.linePaint.setStrokeWidth(5.0f);
        this.linePaint.setAntiAlias(true);
        this.linePaint.setStyle(Paint.Style.FILL);
        this.linePaint.setColor(this.lineColor);
        this.labelPaint = new Paint();
        this.labelPaint.setStrokeWidth(2.0f);
        this.labelPaint.setAntiAlias(true);
        this.labelPaint.setTextSize((float) this.labelTextSize);
        this.labelPaint.setStyle(Paint.Style.FILL);
        this.labelPaint.setColor(this.labelColor);
        this.gridPaint = new Paint();
        this.gridPaint.setAntiAlias(true);
        this.gridPaint.setStyle(Paint.Style.FILL);
        this.gridPaint.setColor(this.gridColor);
        this.gridPaint.setStrokeWidth(1.0f);
        this.gridPaint.setPathEffect(new DashPathEffect(new float[]{5.0f, 5.0f}, 0.0f));
        this.dimTextPaint = new Paint();
        this.dimTextPaint.setTextSize((float) this.smallTextSize);
        this.dimTextPaint.setAntiAlias(true);
        this.dimTextPaint.setStyle(Paint.Style.FILL);
        this.dimTextPaint.setTypeface(FontUtils.defaultTypeface);
        this.dimTextPaint.setColor(this.dimTextColor);
        this.bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.bubblePaint.setStyle(Paint.Style.FILL);
        this.bubbleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.bubbleTextPaint.setColor(-1);
        this.bubbleTextPaint.setStyle(Paint.Style.FILL);
        this.bubbleTextPaint.setTextSize(this.bubbleTextSize);
        this.bubbleTextPaint.setTextAlign(Paint.Align.CENTER);
        this.bubbleTextPaint.setTypeface(Typeface.create("mipro-medium", 0));
    }

    /**
     * True only for column 0 when that column is real data: the previous hour in the hourly table,
     * or a non-empty first AQI in the daily one. drawLabels uses this to draw that label with
     * labelPaint instead of the dimmed, width-fitted style.
     */
    private boolean isFirstItemValid(int index) {
        if (index == 0) {
            if (this.showingHoursTable) {
                if (this.preHourData != null) {
                    return true;
                }
            } else if (!(this.forecastData == null || TextUtils.isEmpty(this.forecastData.getAqi(0)))) {
                return true;
            }
        }
        return false;
    }

    private void applyPaintColor(Paint p, int color) {
        p.setColor(withAlpha(color, this.fadeAlpha));
    }

    private float getMaskRatio() {
        return this.maskRatio;
    }

    /**
     * Returns the horizontal scroll of an AqiQualityForecastScrollView parent, or 0, so that a tap
     * can be turned into content coordinates.
     */
    private int getParentScrollX() {
        if (getParent() instanceof AqiQualityForecastScrollView) {
            return ((AqiQualityForecastScrollView) getParent()).getScrollX();
        }
        return 0;
    }

    private float getRatio() {
        return this.ratio;
    }

    /**
     * Clamps to [0, 1] and redraws; this setter and setRatio share their names with the animated
     * state keys.
     */
    private void setMaskRatio(float ratio) {
        if (ratio > INNER_RATIO) {
            ratio = INNER_RATIO;
        } else if (ratio < MIN_RATIO) {
            ratio = MIN_RATIO;
        }
        this.maskRatio = ratio;
        invalidate();
    }

    /**
     * Clamps to [0, 2] and redraws, so overshoot past either table end is cut off.
     */
    private void setRatio(float ratio) {
        if (ratio > 2.0f) {
            ratio = 2.0f;
        } else if (ratio < MIN_RATIO) {
            ratio = MIN_RATIO;
        }
        this.ratio = ratio;
        invalidate();
    }

    /**
     * For example, with paddingLeft 20, innerPadding 10 and columnWidth 100, index 2 is at x =
     * 230, the centre of that column.
     */
    private int getColumnX(int index) {
        return (this.paddingLeft + this.innerPadding) + (index * this.columnWidth);
    }

    /**
     * For example, 7 columns with the values above give contentWidth = 6*100 + 40 + 20 = 660 and
     * graphRight 640. The column centres then run from 30 to 630, leaving a 30 px margin on each
     * side.
     */
    private void updateContentWidth(int columnSize) {
        this.contentWidth = ((columnSize - 1) * this.columnWidth) + (this.paddingLeft * 2) + (this.innerPadding * 2);
        this.graphRight = this.contentWidth - this.paddingLeft;
    }

    /**
     * The hit band is 4/3 of pointWidth (integer division) on each side of the point and the full
     * view height; pointWidth 9 gives ±12 px. The first valid point whose band contains the
     * position wins. The result is -1 when nothing matches or when either table is not loaded yet.
     */
    private int findPointIndexAt(float x, float y) {
        if (this.dailyPoints == null || this.hourlyPoints == null) {
            return -1;
        }
        RectF rectF = new RectF();
        ArrayList<AqiQualityTablePoint> points;
        if (isShowingHoursTable()) {
            points = this.hourlyPoints;
        } else {
            points = this.dailyPoints;
        }

        for (int i = 0; i < points.size(); i++) {
            final AqiQualityTablePoint point = points.get(i);
            if (!point.isInvalid()) {
                rectF.set((float) (point.getPositionX() - (this.pointWidth * 4) / 3), 0.0f, (float) (point.getPositionX() + (this.pointWidth * 4) / 3), (float) getHeight());
                if (rectF.contains(x, y)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The baseline is raised 15 px instead of 5 for the region code bo_cn. Each label is centred
     * on its column from its measured bounds. The first valid label keeps smallTextSize without
     * fitting, and the others are shrunk to the column width.
     */
    private void drawLabels(Canvas canvas, ArrayList<String> labels) {
        int baseline = !TextUtils.isEmpty(this.regionCode) && "bo_cn".equals(this.regionCode) ? this.textBaseline - 15 : this.textBaseline - 5;

        if (labels != null) {
            for (int i = 0; i < labels.size(); i++) {
                int positionX = getColumnX(i);
                if (isFirstItemValid(i)) {
                    this.labelPaint.setTextSize(this.smallTextSize);
                    this.labelPaint.getTextBounds(labels.get(i), 0, labels.get(i).length(), this.textBounds);
                    applyPaintColor(this.labelPaint, this.labelColor);
                    canvas.drawText(labels.get(i), (float) (positionX - (this.textBounds.width() >> 1)), (float) baseline, this.labelPaint);
                } else {
                    fitTextSize(labels.get(i), (float) this.smallTextSize, this.dimTextPaint);
                    this.dimTextPaint.getTextBounds(labels.get(i), 0, labels.get(i).length(), this.textBounds);
                    applyPaintColor(this.dimTextPaint, this.dimTextColor);
                    canvas.drawText(labels.get(i), (float) (positionX - (this.textBounds.width() >> 1)), (float) baseline, this.dimTextPaint);
                }
            }
        }
    }

    /**
     * The rectangle is the text width plus bubbleExpand on each side and aqiBubbleHeight tall,
     * with its bottom aqiBubbleOffset above the point. The canvas is scaled about the rectangle
     * centre from 0.9 to 1 as maskRatio goes from 0 to 1, and the fill and its shadow fade in with
     * it. The text is drawn after restore, so it is neither scaled nor faded; because scaling
     * keeps the centre, it stays centred.
     */
    private void drawBubble(Canvas canvas, float targetX, float targetY, int color, String info) {
        canvas.save();
        int bubbleExpand = getResources().getDimensionPixelSize(R.dimen.aqiBubbleExpand);
        getResources().getDimensionPixelSize(R.dimen.aqiBubbleLineSpace);
        int bubbleHeight = getResources().getDimensionPixelSize(R.dimen.aqiBubbleHeight);
        this.bubbleTextPaint.getTextBounds(info, 0, info.length(), this.textBounds);
        float y = (float) getResources().getDimensionPixelSize(R.dimen.aqiBubbleOffset);
        this.bubbleRect.set((targetX - ((float) (this.textBounds.width() >> 1))) - ((float) bubbleExpand), (targetY - y) - ((float) bubbleHeight), (targetX + ((float) (this.textBounds.width() >> 1))) + ((float) bubbleExpand), targetY - y);
        float globalScale = (this.maskRatio * 0.1f) + 0.9f;
        canvas.scale(globalScale, globalScale, this.bubbleRect.centerX(), this.bubbleRect.centerY());
        this.bubblePaint.setColor(withAlpha(color, this.maskRatio));
        this.bubblePaint.setShadowLayer(DEFAULT_SHADOW_RADIUS, 0.0f, DEFAULT_SHADOW_RADIUS, withAlpha(color, this.maskRatio * FADE_OUT_ALPHA));
        canvas.drawRoundRect(this.bubbleRect, this.bubbleRadius, this.bubbleRadius, this.bubblePaint);
        canvas.restore();
        CommonUtils.drawCenteredText(canvas, info, this.bubbleRect.centerX(), this.bubbleRect.centerY(), this.bubbleTextPaint);
    }

    // Draws bars when drawAsBars is set, otherwise dots joined by lines.
    private void drawAqiPoints(Canvas canvas, ArrayList<AqiQualityTablePoint> points, boolean drawAsBars) {
        // pointY is the bottom grid line (rowHeight*5, the last line onDraw draws), so each bar
        // runs from the point down to it. Invalid points are skipped entirely. A connecting line
        // is drawn only when the next point is also valid, and the dot is drawn after it so the
        // dot sits on top. A bubble is drawn only for a point whose hit band contains the last tap
        // and whose description is non-empty.
        int pointY = this.rowHeight * 5;
        if (points != null) {
            for (int i = 0; i < points.size(); i++) {
                final AqiQualityTablePoint point = points.get(i);
                final AqiQualityTablePoint next = i != points.size() - 1 ? points.get(i + 1) : null;
                if (!point.isInvalid()) {
                    this.hitRect.set((float) (point.getPositionX() - (this.pointWidth * 4) / 3), 0.0f, (float) (point.getPositionX() + (this.pointWidth * 4) / 3), (float) getHeight());
                    if (drawAsBars) {
                        this.roundPath.reset();
                        this.roundPath.addRoundRect((float) (point.getPositionX() - (this.pointWidth / 2)), (float) point.getPositionY(), (float) (point.getPositionX() + (this.pointWidth / 2)), (float) pointY, this.cornerRadii, Path.Direction.CCW);
                        applyPaintColor(this.linePaint, getResources().getColor(point.getColor(), null));
                        canvas.drawPath(this.roundPath, this.linePaint);
                    } else {
                        if (!(next == null || next.isInvalid())) {
                            applyPaintColor(this.linePaint, this.lineColor);
                            canvas.drawLine((float) point.getPositionX(), (float) point.getPositionY(), (float) next.getPositionX(), (float) next.getPositionY(), this.linePaint);
                        }
                        drawPoint(canvas, point, this.pointPaint, getResources().getColor(point.getColor()));
                    }
                    String aqiDesc = point.getAqiDesc(getContext());
                    if (!TextUtils.isEmpty(aqiDesc)) {
                        float f = this.clickX;
                        if (!(f == -1.0f || this.clickY == -1.0f || !this.hitRect.contains(f, this.clickY))) {
                            drawBubble(canvas, (float) point.getPositionX(), (float) point.getPositionY(), getResources().getColor(point.getColor(), null), aqiDesc);
                        }
                    }
                }
            }
        }
    }

    /**
     * Rounds up, so a partial column counts. For example, a width of 1000 with 30 px of left
     * padding and columnWidth 100 gives ceil(970/100) = 10; a zero column width gives 0.
     */
    public int getColumnCount(int measureWidth) {
        int eWidth = (measureWidth - this.paddingLeft) - this.innerPadding;
        if (this.columnWidth > 0) {
            return (int) Math.ceil((((double) eWidth) * 1.0d) / ((double) this.columnWidth));
        }
        return 0;
    }

    public boolean isShowingHoursTable() {
        return this.showingHoursTable;
    }

    /**
     * Action 0 is ACTION_DOWN and action 1 is ACTION_UP. x has getLeft subtracted to make it
     * relative to this view. It counts as a tap only when movement stays within touchSlop on both
     * axes, and touchSlop stays 0 until the view is attached. A tap adds the parent scroll and
     * restarts the bubble animation from 0 to 1.
     */
    @Override
    public void onDelegateTouch(MotionEvent ev) {
        float sY;
        if (ev.getActionMasked() == 0) {
            this.downX = ev.getX() - ((float) getLeft());
            this.downY = ev.getY();
            invalidate();
        } else if (ev.getActionMasked() == 1) {
            sY = ev.getY();
            float sX = ev.getX() - ((float) getLeft());
            if (Math.abs(sX - this.downX) <= ((float) this.touchSlop) && Math.abs(sY - this.downY) <= ((float) this.touchSlop)) {
                sX += (float) getParentScrollX();
                this.clickX = sX;
                this.clickY = sY;
                this.stateStyle.setTo(TABLE_RATIO_MASK, MIN_RATIO);
                this.stateStyle.to(TABLE_RATIO_MASK, INNER_RATIO);
            }
        }
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        // The accessibility helper sees hover events first so explore-by-touch can focus the
        // virtual point views.
        return this.mAccessHelper.dispatchHoverEvent(event) || super.dispatchHoverEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewCompat.setAccessibilityDelegate(this, this.mAccessHelper);
        if (getParent() instanceof AqiQualityForecastRecyclerView) {
            ((AqiQualityForecastRecyclerView) getParent()).setDelegateDispatchTouchEventListener(this);
        }
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the holder passed to BackgroundTaskRunner in setWeatherData.
        super.onDetachedFromWindow();
        if (this.taskScope != null) {
            this.taskScope.release();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ArrayList<AqiQualityTablePoint> points;
        if (this.contentWidth > 0) {
            for (int i = 0; i <= 5; i++) {
                float startY;
                if (i == 0) {
                    startY = 1.0f;
                } else {
                    startY = (float) (this.rowHeight * i);
                }
                canvas.drawLine((float) this.paddingLeft, startY, (float) this.graphRight, startY, this.gridPaint);
            }
            // A ratio up to 1 shows the hourly table, above 1 the daily one.
            if (this.ratio <= INNER_RATIO) {
                this.fadeAlpha = INNER_RATIO - this.ratio;
            } else {
                this.fadeAlpha = this.ratio - INNER_RATIO;
            }
            ArrayList<String> labels;
            if (this.ratio <= INNER_RATIO) {
                labels = this.hourlyLabels;
            } else {
                labels = this.dailyLabels;
            }
            drawLabels(canvas, labels);
            if (this.ratio <= INNER_RATIO) {
                points = this.hourlyPoints;
            } else {
                points = this.dailyPoints;
            }
            drawAqiPoints(canvas, points, this.ratio <= INNER_RATIO);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 1073741824 is MeasureSpec.EXACTLY, so the width is always contentWidth whatever the
        // parent offers, while the height spec passes through unchanged.
        super.onMeasure(MeasureSpec.makeMeasureSpec(this.contentWidth, 1073741824), heightMeasureSpec);
    }

    /**
     * Resizes to the label count of the chosen table when both label lists exist, then animates
     * ratio to 0 or 2. The stored tap is cleared so no bubble follows into the other table.
     */
    public void setShowingHoursTable(boolean isShowHour) {
        this.showingHoursTable = isShowHour;
        if (!(this.dailyLabels == null || this.hourlyLabels == null)) {
            if (isShowHour) {
                updateContentWidth(this.hourlyLabels.size());
            } else {
                updateContentWidth(this.dailyLabels.size());
            }
        }
        requestLayout();
        if (this.stateStyle != null) {
            if (isShowHour) {
                this.stateStyle.to(TABLE_RATIO, MIN_RATIO);
            } else {
                this.stateStyle.to(TABLE_RATIO, 2.0f);
            }
        }
        this.clickY = -1.0f;
        this.clickX = -1.0f;
    }

    /**
     * Does nothing when there is no weather data or no AQI data, and the current table stays shown
     * until the new one arrives. loadAqiData runs on CommonUtils.backgroundExecutor and only fills
     * the callback's own fields; onResult passes its null result to onPostResult.
     */
    public void setWeatherData(final WeatherData weatherData) {
        if (weatherData != null && weatherData.getAQIData() != null) {
            BackgroundTaskRunner.create(this.taskScope, getContext()).setCallback(new BackgroundTaskRunner.TaskCallback() {
                // Built in loadAqiData and handed to the view on the main thread in onPostResult,
                // so drawing, measuring and touch never see a half-built table.
                private ArrayList<String> newDailyLabels;
                private ArrayList<String> newHourlyLabels;
                private ArrayList<AqiQualityTablePoint> newDailyPoints;
                private ArrayList<AqiQualityTablePoint> newHourlyPoints;

                @Override
                public void onResult(Object result) {
                    onPostResult((Void) result);
                }

                @Override
                public Void loadAqiData(Context context) {
                    newDailyLabels = AqiQualityForecastTable.this.getDailyLabels(weatherData.getForecastData());
                    newHourlyLabels = AqiQualityForecastTable.this.getHourlyLabels(weatherData.getPreHourData(), weatherData.getHourlyData());
                    newDailyPoints = AqiQualityForecastTable.this.getDailyAQI(weatherData.getForecastData());
                    newHourlyPoints = AqiQualityForecastTable.this.getHourlyAQI(weatherData.getPreHourData(), weatherData.getAQIData().getAqi(), weatherData.getHourlyData());
                    return null;
                }

                // preHourData and forecastData are assigned here, together with the lists, because
                // isFirstItemValid reads them while drawing labels.
                public void onPostResult(Void result) {
                    AqiQualityForecastTable.this.preHourData = weatherData.getPreHourData();
                    AqiQualityForecastTable.this.forecastData = weatherData.getForecastData();
                    AqiQualityForecastTable.this.dailyLabels = newDailyLabels;
                    AqiQualityForecastTable.this.hourlyLabels = newHourlyLabels;
                    AqiQualityForecastTable.this.dailyPoints = newDailyPoints;
                    AqiQualityForecastTable.this.hourlyPoints = newHourlyPoints;
                    // Runs after the label lists are set, since the width comes from their size.
                    if (AqiQualityForecastTable.this.showingHoursTable) {
                        AqiQualityForecastTable.this.updateContentWidth(AqiQualityForecastTable.this.hourlyLabels.size());
                    } else {
                        AqiQualityForecastTable.this.updateContentWidth(AqiQualityForecastTable.this.dailyLabels.size());
                    }
                    AqiQualityForecastTable.this.requestLayout();
                }
            }).execute(CommonUtils.backgroundExecutor);
        }
    }

    /**
     * Virtual view ids are indices into whichever point list is currently shown, so they change
     * meaning when the table switches.
     */
    private class TableAccessHelper extends ExploreByTouchHelper {
        private Rect virtualRect;

        public TableAccessHelper(View view) {
            super(view);
            this.virtualRect = new Rect();
        }

        @Override
        protected int getVirtualViewAt(float x, float y) {
            return AqiQualityForecastTable.this.findPointIndexAt(x, y);
        }

        @Override
        protected void getVisibleVirtualViews(List<Integer> list) {
            ArrayList<AqiQualityTablePoint> points;
            if (AqiQualityForecastTable.this.dailyPoints != null && AqiQualityForecastTable.this.hourlyPoints != null) {
                if (AqiQualityForecastTable.this.isShowingHoursTable()) {
                    points = AqiQualityForecastTable.this.hourlyPoints;
                } else {
                    points = AqiQualityForecastTable.this.dailyPoints;
                }
                for (int i = 0; i < points.size(); i++) {
                    if (!points.get(i).isInvalid()) {
                        list.add(Integer.valueOf(i));
                    }
                }
            }
        }

        @Override
        protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
            return false;
        }

        @Override
        protected void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
            StringBuilder contentDescription = new StringBuilder();
            ArrayList<AqiQualityTablePoint> points;
            ArrayList<String> labels;
            int count;
            if (AqiQualityForecastTable.this.isShowingHoursTable()) {
                points = AqiQualityForecastTable.this.hourlyPoints;
                labels = AqiQualityForecastTable.this.hourlyLabels;
            } else {
                points = AqiQualityForecastTable.this.dailyPoints;
                labels = AqiQualityForecastTable.this.dailyLabels;
            }
            count = Math.min(points.size(), labels.size());
            if (virtualViewId < 0 || virtualViewId >= count) {
                node.setAccessibilityFocused(false);
                node.setBoundsInParent(new Rect());
                node.setContentDescription("");
                return;
            }
            AqiQualityTablePoint point = points.get(virtualViewId);
            this.virtualRect.set(point.getPositionX() - (AqiQualityForecastTable.this.pointWidth * 4) / 3, 0, point.getPositionX() + (AqiQualityForecastTable.this.pointWidth * 4) / 3, AqiQualityForecastTable.this.getHeight());
            node.setBoundsInParent(this.virtualRect);
            node.setContentDescription(contentDescription.append(labels.get(virtualViewId)).append(" ").append(AqiQualityForecastTable.this.getContext().getString(R.string.aqiDescFormat, points.get(virtualViewId).getAqiDesc(AqiQualityForecastTable.this.getContext()))).toString());
        }
    }
}
