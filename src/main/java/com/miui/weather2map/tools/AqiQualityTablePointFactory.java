/*
 * Turns an AQI value, given as a string or read from forecast data by index, into a chart point
 * with x, y, color, label and an invalid flag. Both public methods share calcPositionY, which
 * picks a vertical scale top from the AqiDegree limits and maps the clamped value into a height
 * built from one section per degree. An empty, unparseable or missing value yields a point with
 * only setIsInvalid(true) applied, so callers should check that flag before reading other fields.
 */
package com.miui.weather2map.tools;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.miui.weather2map.R;

import com.miui.weather2map.structures.AQIData;
import com.miui.weather2map.structures.AqiQualityTablePoint;
import com.miui.weather2map.structures.ForecastData;

/**
 * AqiQualityTablePoint 生成工厂
 */
public abstract class AqiQualityTablePointFactory {

    /**
     * 根据目标AQI值计算Y坐标
     *
     * @param resource        资源
     * @param aqi             AQI值
     * @param heightExpectedY 用于确定纵轴刻度上限的AQI值
     * @return Y坐标
     */
    private static int calcPositionY(Resources resource, int aqi, int heightExpectedY) {

        // Both paddings come from dimension resources in pixels and shrink the band the values are
        // spread over.
        int PADDING_Bottom = resource.getDimensionPixelSize(R.dimen.aqi_table_padding_bottom); // 底部留空
        int PADDING_TOP = resource.getDimensionPixelSize(R.dimen.aqi_table_padding_top); // 顶部留空
        // The scale top steps with the expected peak: up to 300 gives 300, up to 400 gives 400,
        // anything higher gives 500.
        int fracAqi = 0; // 纵轴刻度上限
        if (heightExpectedY <= AqiDegree.LIGHT_POLLUTION.limit) {
            fracAqi = AqiDegree.LIGHT_POLLUTION.limit;
        } else if (heightExpectedY <= AqiDegree.UNHEALTHY.limit) {
            fracAqi = AqiDegree.UNHEALTHY.limit;
        } else {
            fracAqi = AqiDegree.DANGEROUS.limit;
        }
        // One section height per AqiDegree value, five sections in all.
        int limitHeight = resource.getDimensionPixelSize(R.dimen.aqi_table_section_height) * AqiDegree.values().length;
        aqi = aqi > AqiDegree.DANGEROUS.limit ? AqiDegree.DANGEROUS.limit : aqi < 0 ? 0 : aqi; // 限定AQi值的范围0到500
        // Example: section height 40px gives limitHeight 200; with both paddings 10 and fracAqi
        // 300, aqi 150 gives 150/300 × 180 = 90, plus 10 = 100, so y = 100. Aqi 0 gives 200 − 10 =
        // 190 and aqi 300 gives 200 − 190 = 10, so larger values sit higher on screen; the float
        // result is truncated to int.
        int resultY = limitHeight - (int) (aqi * 1.0f / fracAqi * (limitHeight - PADDING_Bottom - PADDING_TOP) + PADDING_TOP);
        return resultY;
    }

    /**
     * 根据AQI字符串生成点坐标
     *
     * @param context 上下文
     * @param aqi     AQI参数
     * @param x       X轴坐标
     * @param y       用于确定纵轴刻度上限的AQI值
     * @return 点坐标
     */
    public static AqiQualityTablePoint createPointFromAqiString(Context context, String aqi, int x, int y) {
        AqiQualityTablePoint point = new AqiQualityTablePoint();
        int aqiPositionY;
        int aqiNum;
        String aqiDesc = null;
        int aqiColor;
        int aqiPositionX;
        if (!TextUtils.isEmpty(aqi)) {
            // Integer.MIN_VALUE is the sentinel for text that does not parse; the same sentinel
            // marks a missing forecast value below.
            aqiNum = CommonUtils.parseInt(aqi, Integer.MIN_VALUE);
            if (Integer.MIN_VALUE != aqiNum) {
                aqiColor = AQIData.getAqiColorResId(aqiNum);
                aqiPositionY = calcPositionY(context.getResources(), aqiNum, y);
                aqiDesc = AQIData.getTitle(aqiNum, context);
                aqiPositionX = x;
                point.setPositionX(aqiPositionX);
                point.setPositionY(aqiPositionY);
                point.setColor(aqiColor);
                // The label keeps the input text as given and appends the level title after one
                // space.
                point.setAqiDesc(aqi + " " + aqiDesc);
                point.setAqiValue(String.valueOf(aqi));
                point.setIsInvalid(false);
            } else {
                point.setIsInvalid(true);
            }
        } else {
            point.setIsInvalid(true);
        }
        return point;
    }

    /**
     * 根据天气预报数据生成点坐标
     *
     * @param context      上下文
     * @param forecastData 天气数据
     * @param position     数据索引
     * @param x            X 坐标
     * @param y            用于确定纵轴刻度上限的AQI值
     * @return 点坐标
     */
    public static AqiQualityTablePoint createPointFromForecast(Context context, ForecastData forecastData,
                                                               int position, int x, int y) {
        AqiQualityTablePoint point = new AqiQualityTablePoint();
        // With null forecast data no setter runs, so the point keeps whatever state its no-arg
        // constructor gives it.
        if (forecastData != null) {

            int aqiPositionY;
            int aqiNum;
            int aqiLevel;
            int aqiColor;
            String aqiDesc = null;
            int aqiPositionX;

            // position is handed straight to ForecastData; any range check lives there.
            aqiNum = forecastData.getAqiNum(position);

            if (Integer.MIN_VALUE != aqiNum) {
                aqiLevel = ForecastData.getAqiLevel(aqiNum);
                aqiColor = AQIData.getAqiColorResId(aqiNum);
                aqiPositionY = calcPositionY(context.getResources(), aqiNum, y);
                aqiDesc = forecastData.getAqiDesc(position, context);
                aqiPositionX = x;

                point.setPositionX(aqiPositionX);
                point.setPositionY(aqiPositionY);
                point.setColor(aqiColor);
                point.setAqiDesc(aqiNum + " " + aqiDesc);
                point.setAqiValue(String.valueOf(aqiNum));
                // Only this path fills aqiLevel; the string path leaves it unset.
                point.setAqiLevel(aqiLevel);
                point.setIsInvalid(false);

            } else {
                point.setIsInvalid(true);
            }
        }
        return point;
    }


    /**
     * Five AQI bands of 100 each; calcPositionY reads only limit, plus the count of values for the
     * chart height. Each limit equals preSectionLimit plus curSectionSpan, and baseSection is the
     * band index from 0 to 4.
     */
    public enum AqiDegree {

        /**
         * 优
         */
        GOOD(100, 0, 100, 0),

        /**
         * 良
         */
        MODERATE(200, 100, 100, 1),

        /**
         * 轻度污染
         */
        LIGHT_POLLUTION(300, 200, 100, 2),

        /**
         * 中度污染
         */
        UNHEALTHY(400, 300, 100, 3),

        /**
         * 重度污染
         */
        DANGEROUS(500, 400, 100, 4);

        private final int limit;

        private final int baseSection;

        private final int curSectionSpan;

        private final int preSectionLimit;

        /**
         * Parameters come in a different order from the field declarations: limit,
         * preSectionLimit, curSectionSpan, baseSection.
         */
        AqiDegree(int limit, int preSectionLimit, int curSectionSpan, int baseSection) {
            this.limit = limit;
            this.baseSection = baseSection;
            this.curSectionSpan = curSectionSpan;
            this.preSectionLimit = preSectionLimit;
        }
    }
}
