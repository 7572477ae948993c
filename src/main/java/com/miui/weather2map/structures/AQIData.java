/*
 * Holds one air-quality report as strings and turns it into display resources: the overall AQI, a
 * suggestion, six pollutant readings with descriptions, a publish time, spot, primary pollutant
 * and a brand list. A numeric AQI maps to a level 0..5, and that level indexes parallel arrays of
 * color, icon and string-array resources. Pollutant helpers share one index scheme and grade each
 * reading against a seven-entry breakpoint table. Instances are filled through setters or the
 * Parcel constructor, and writeToParcel must keep that constructor's field order.
 */
package com.miui.weather2map.structures;

import com.miui.weather2map.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.miui.weather2map.tools.CommonUtils;
import com.miui.weather2map.tools.TimeFormatUtils;

import java.util.ArrayList;

import miui.os.Build;

/**
 * Mutable holder: the public no-arg constructor plus setters build instances, and CREATOR rebuilds
 * them through the private Parcel constructor.
 */
public class AQIData implements Parcelable {
    /**
     * Level codes match what getAQILevel and getInternationalAQILevel return, and each code is
     * also the index into the six-entry per-level arrays below, so their order must stay aligned.
     */
    public static final int AQILEVEL_DANGEROUS = 4;
    public static final int AQILEVEL_GOOD = 0;
    public static final int AQILEVEL_HAZARDOUS = 5;
    public static final int AQILEVEL_LIGHT_POLLUTION = 2;
    public static final int AQILEVEL_MODERATE = 1;
    public static final int AQILEVEL_UNHEALTHY = 3;
    public static final int MAX_VALUE = 500;
    public static final int MAX_VALUE_CO = 150;
    public static final int MAX_VALUE_NO2 = 3840;
    public static final int MAX_VALUE_O3 = 1200;
    public static final int MAX_VALUE_PM10 = 600;
    public static final int MAX_VALUE_PM25 = 500;
    public static final int MAX_VALUE_SO2 = 800;
    public static final String NONE_DATA = "--";
    /**
     * Each breakpoint table has seven entries, but getPollutionExceededType reads only positions 2
     * and 4, so editing the other entries changes no output here.
     */
    private static final int[] PM25_ANALYSIS_TABLE = {0, 35, 75, 115, 150, 250, 500};
    private static final int[] PM10_ANALYSIS_TABLE = {0, 50, 150, 250, 350, 420, 600};
    private static final int[] NO2_ANALYSIS_TABLE = {0, 100, 200, 700, 1200, 2340, 2340};
    private static final int[] CO_ANALYSIS_TABLE = {0, 5, 10, 35, 60, 90, 90};
    private static final int[] SO2_ANALYSIS_TABLE = {0, 150, 500, 650, 800, 1600, 1600};
    private static final int[] O3_ANALYSIS_TABLE = {0, 160, 200, 300, 400, 800, 800};
    /**
     * Indexed by the 0..2 grade from getPollutionExceededType, in step with PARTICLE_STANDARD.
     */
    private static final int[] PARTICLE_STANDARD_COLOR = {
        R.color.particle_standard_not_exceeded,
        R.color.particle_standard_exceeded,
        R.color.particle_standard_serious_exceeded};
    private static final int[] PARTICLE_STANDARD = {
        R.string.particle_not_exceeded, R.string.particle_exceeded, R.string.particle_serious_exceeded};
    private static final int TYPE_EXCEEDED_THE_STANDARD = 1;
    private static final int TYPE_NOT_EXCEEDED = 0;
    private static final int TYPE_SERIOUS_EXCEEDED = 2;
    private static final int ANALYSIS_TABLE_SIZE = 7;

    /**
     * Six entries, one per level, with the levels paired onto three icons: 0 and 1 share one, 2
     * and 3 the next, 4 and 5 the last.
     */
    private static final int[] REALTIME_AQI_ICON = {
        R.drawable.realtime_aqi_icon_low,
        R.drawable.realtime_aqi_icon_low,
        R.drawable.realtime_aqi_icon_medium,
        R.drawable.realtime_aqi_icon_medium,
        R.drawable.realtime_aqi_icon_high,
        R.drawable.realtime_aqi_icon_high};
    /**
     * Parsed into color ints once at class load and paired by level in the same way as
     * REALTIME_AQI_ICON.
     */
    private static final int[] REALTIME_AQI_ICON_LIGHT_COLOR = {
        Color.parseColor("#13cf80"),
        Color.parseColor("#13cf80"),
        Color.parseColor("#ffb950"),
        Color.parseColor("#ffb950"),
        Color.parseColor("#f95f55"),
        Color.parseColor("#f95f55")};
    private static final int[] AQI_COLOR = {
        R.color.aqi_good,
        R.color.aqi_moderate,
        R.color.aqi_light_pollution,
        R.color.aqi_unhealthy,
        R.color.aqi_dangerous,
        R.color.aqi_hazardous
    };
    private static final int[] AQI_COLOR_STROKE = {
        R.color.aqi_good_stroke,
        R.color.aqi_moderate_stroke,
        R.color.aqi_light_pollution_stroke,
        R.color.aqi_unhealthy_stroke,
        R.color.aqi_dangerous_stroke,
        R.color.aqi_hazardous_stroke
    };
    private static final int[] AQI_TEXT_COLOR = {
        R.color.aqi_good_text,
        R.color.aqi_moderate_text,
        R.color.aqi_light_pollution_text,
        R.color.aqi_unhealthy_text,
        R.color.aqi_dangerous_text,
        R.color.aqi_hazardous_text
    };
    private static final int[] AQI_TEXT_BACKGROUND_COLOR = {
        R.color.aqi_good_text_background,
        R.color.aqi_moderate_text_background,
        R.color.aqi_light_pollution_text_background,
        R.color.aqi_unhealthy_text_background,
        R.color.aqi_dangerous_text_background,
        R.color.aqi_hazardous_text_background
    };
    /**
     * Entry 1 serves only pollutant index 5 (CO); every other index uses entry 0.
     */
    private static final int[] PARTICLE_UNIT = {
        R.string.particle_unit, R.string.particle_unit_co
    };
    public static final Creator<AQIData> CREATOR = new Creator<AQIData>() {
        @Override
        public AQIData createFromParcel(Parcel parcel) {
            return new AQIData(parcel);
        }

        @Override
        public AQIData[] newArray(int size) {
            return new AQIData[size];
        }
    };
    /**
     * Raw AQI text; getAqiNum parses it and yields -1 when it is null or not an integer.
     */
    private String mAqi;
    private String mAqiSuggest;
    private ArrayList<Brand> mBrandArray;
    private String mCo;
    private String mCoDesc;
    private String mNo2;
    private String mNo2Desc;
    private String mO3;
    private String mO3Desc;
    private String mPm10;
    private String mPm10Desc;
    private String mPm25;
    private String mPm25Desc;
    private String mPrimary;
    /**
     * Publish time as stored by setPubTime; getPubTimeNum and updateSelf read it as a long and use
     * 0 when it does not parse.
     */
    private String mPubTime;
    private String mSo2;
    private String mSo2Desc;
    private String mSpot;

    /**
     * Domestic banding with upper-inclusive bounds: 1..50 gives 0, 51..100 gives 1, 101..150 gives
     * 2, 151..200 gives 3, 201..300 gives 4, and above 300 gives 5. Zero and negatives, including
     * the -1 from getAqiNum, give -1. Example: 120 fails the first test and passes 100 < 120 <=
     * 150, so it returns 2. Every static helper in this class bands with this version whatever the
     * build type.
     */
    static int getAQILevel(int aqi) {
        if (aqi <= 0 || aqi > 50) {
            if (aqi > 50 && aqi <= 100) {
                return 1;
            }
            if (aqi > 100 && aqi <= 150) {
                return 2;
            }
            if (aqi > 150 && aqi <= 200) {
                return 3;
            }
            if (aqi > 200 && aqi <= 300) {
                return 4;
            }
            if (aqi > 300) {
                return 5;
            }
            return -1;
        }
        return 0;
    }

    /**
     * Resolves the banded color resource to a color int; values with no level get the level-0
     * color.
     */
    public static int getAqiColor(Context context, int aqi) {
        return context.getResources().getColor(getAqiColorResId(aqi));
    }

    /**
     * Reads fields in exactly the sequence writeToParcel writes them; changing one order without
     * the other shifts every string into the wrong field. The brand list comes last and is rebuilt
     * with Brand.CREATOR.
     */
    private AQIData(Parcel parcel) {
        mAqi = parcel.readString();
        mAqiSuggest = parcel.readString();
        mNo2 = parcel.readString();
        mNo2Desc = parcel.readString();
        mPm10 = parcel.readString();
        mPm10Desc = parcel.readString();
        mPm25 = parcel.readString();
        mPm25Desc = parcel.readString();
        mSo2 = parcel.readString();
        mSo2Desc = parcel.readString();
        mCo = parcel.readString();
        mCoDesc = parcel.readString();
        mO3 = parcel.readString();
        mO3Desc = parcel.readString();
        mPubTime = parcel.readString();
        mSpot = parcel.readString();
        mPrimary = parcel.readString();
        mBrandArray = parcel.createTypedArrayList(Brand.CREATOR);
    }

    /**
     * The only path that picks its banding by build type: international builds use
     * getInternationalAQILevel, the rest use the static domestic table. Only getAqiValue calls it.
     */
    private int getAQILevel() {
        int aqiNum = getAqiNum();
        if (Build.IS_INTERNATIONAL_BUILD) {
            return getInternationalAQILevel(aqiNum);
        }
        return getAQILevel(aqiNum);
    }

    /**
     * Goes through the static domestic banding, so unlike getAqiValue it ignores the international
     * build flag.
     */
    public int getAqiColor(Context context) {
        return getAqiColor(context, getAqiNum());
    }

    /**
     * Level -1 falls back to entry 0. Example: aqi 120 gives level 2 and returns AQI_COLOR[2].
     */
    public static int getAqiColorResId(int aqi) {
        int aqiLevel = getAQILevel(aqi);
        if (aqiLevel == -1) {
            return AQI_COLOR[0];
        }
        return AQI_COLOR[aqiLevel];
    }

    public static int getAqiStrokeColorResId(int aqi) {
        int aqiLevel = getAQILevel(aqi);
        if (aqiLevel == -1) {
            return AQI_COLOR_STROKE[0];
        }
        return AQI_COLOR_STROKE[aqiLevel];
    }

    /**
     * Takes the level name from R.array.aqi_level_names at the level index, so that array needs at
     * least six entries; an unparseable mAqi gives level -1 and returns "".
     */
    public static String getAqiValue(AQIData data, Context context) {
        int aqiLevel = data.getAQILevel();
        if (aqiLevel == -1) {
            return "";
        }
        return context.getResources().getStringArray(R.array.aqi_level_names)[aqiLevel];
    }

    /**
     * Same banding and fallback as getAqiColorResId, applied to the text-background color list.
     */
    public static int getDetailAqiBackgroundColor(Context context, int aqi) {
        int aqiLevel = getAQILevel(aqi);
        if (aqiLevel == -1) {
            return context.getResources().getColor(AQI_TEXT_BACKGROUND_COLOR[0]);
        }
        return context.getResources().getColor(AQI_TEXT_BACKGROUND_COLOR[aqiLevel]);
    }

    /**
     * Uses the two-argument getColor with a null theme, unlike the other color lookups in this
     * class.
     */
    public static int getDetailAqiTextColor(Context context, int aqi) {
        int aqiLevel = getAQILevel(aqi);
        if (aqiLevel == -1) {
            return context.getResources().getColor(AQI_TEXT_COLOR[0], null);
        }
        return context.getResources().getColor(AQI_TEXT_COLOR[aqiLevel], null);
    }

    /**
     * Formats in two steps: the level's detail title is formatted with aqi, and that result fills
     * the level's append pattern. Example: 80 gives level 1, so aqi_detail_titles[1] is formatted
     * with 80 and then wrapped by aqi_title_appends[1].
     */
    public static String getDetailTitleWithAppend(int aqi, Context context) {
        int aqiLevel = getAQILevel(aqi);
        if (aqiLevel == -1) {
            return "";
        }
        return String.format(context.getResources().getStringArray(R.array.aqi_title_appends)[aqiLevel], String.format(context.getResources().getStringArray(R.array.aqi_detail_titles)[aqiLevel], aqi));
    }

    /**
     * International banding that includes 0: 0..50 gives 0, 51..100 gives 1, 101..200 gives 2,
     * 201..300 gives 3, 301..400 gives 4, and above 400 gives 5; only negatives give -1. Example:
     * 180 is level 2 here but level 3 under the domestic getAQILevel, and 0 is level 0 here but -1
     * there.
     */
    private static int getInternationalAQILevel(int aqi) {
        if (aqi >= 0 && aqi <= 50) {
            return 0;
        }
        if (aqi > 50 && aqi <= 100) {
            return 1;
        }
        if (aqi > 100 && aqi <= 200) {
            return 2;
        }
        if (aqi > 200 && aqi <= 300) {
            return 3;
        }
        if (aqi > 300 && aqi <= 400) {
            return 4;
        }
        if (aqi > 400) {
            return 5;
        }
        return -1;
    }

    /**
     * i must be a 0..2 grade as produced by getPollutionExceededType, since PARTICLE_STANDARD has
     * three entries.
     */
    private String getParticleStandardDesc(Resources resources, int i) {
        return resources.getString(PARTICLE_STANDARD[i]);
    }

    private int getParticleStandardDescColor(Resources resources, int i) {
        return resources.getColor(PARTICLE_STANDARD_COLOR[i]);
    }

    /**
     * A reading at or below table[2] grades 0, at or below table[4] grades 1, and above that
     * grades 2. Example: PM2.5 at 80 with PM25_ANALYSIS_TABLE is over 75 but not over 150, so it
     * grades 1. A null table, or one whose length is not 7, always grades 0.
     */
    private int getPollutionExceededType(int[] table, double d) {
        if (table != null && table.length == 7) {
            if (d <= table[2]) {
                return 0;
            }
            if (d <= table[4]) {
                return 1;
            }
            return 2;
        }
        return 0;
    }

    /**
     * Level -1 falls back to entry 0; for example, aqi 250 gives level 4 and the shared icon for
     * levels 4 and 5.
     */
    public static int getRealTimeAqiIcon(int aqi) {
        int aqiLevel = getAQILevel(aqi);
        if (aqiLevel == -1) {
            return REALTIME_AQI_ICON[0];
        }
        return REALTIME_AQI_ICON[aqiLevel];
    }

    public static int getRealTimeAqiIconLightColor(int aqi) {
        int aqiLevel = getAQILevel(aqi);
        if (aqiLevel == -1) {
            return REALTIME_AQI_ICON_LIGHT_COLOR[0];
        }
        return REALTIME_AQI_ICON_LIGHT_COLOR[aqiLevel];
    }

    /**
     * Formats the level's aqi_titles pattern with aqi; level -1 gives "".
     */
    public static String getTitle(int aqi, Context context) {
        int aqiLevel = getAQILevel(aqi);
        if (aqiLevel == -1) {
            return "";
        }
        return String.format(context.getResources().getStringArray(R.array.aqi_titles)[aqiLevel], aqi);
    }

    /**
     * The formatted aqi_titles entry becomes the argument of the level's aqi_title_appends
     * pattern.
     */
    public static String getTitleWithAppend(int aqi, Context context) {
        int aqiLevel = getAQILevel(aqi);
        if (aqiLevel == -1) {
            return "";
        }
        return String.format(context.getResources().getStringArray(R.array.aqi_title_appends)[aqiLevel], String.format(context.getResources().getStringArray(R.array.aqi_titles)[aqiLevel], aqi));
    }

    /**
     * Nests three formats from inner to outer: aqi_titles[level] with aqi, then
     * aqi_title_appends[level], then aqi_title_prefixes[level]; all three arrays are indexed up to
     * 5.
     */
    public static String getTitleWithPrefixAndAppend(int aqi, Context context) {
        int aqiLevel = getAQILevel(aqi);
        if (aqiLevel == -1) {
            return "";
        }
        return String.format(context.getResources().getStringArray(R.array.aqi_title_prefixes)[aqiLevel], String.format(context.getResources().getStringArray(R.array.aqi_title_appends)[aqiLevel], String.format(context.getResources().getStringArray(R.array.aqi_titles)[aqiLevel], aqi)));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAqi() {
        return mAqi;
    }

    /**
     * Catches any exception, so null, empty or non-integer text such as "12.5" all give -1, which
     * both banding methods map to level -1.
     */
    public int getAqiNum() {
        try {
            return Integer.valueOf(mAqi).intValue();
        } catch (Exception e) {
            return -1;
        }
    }

    public String getAqiSuggest() {
        return mAqiSuggest;
    }

    public ArrayList<Brand> getBrandArray() {
        return mBrandArray;
    }

    public String getCo() {
        return mCo;
    }

    public String getCoDesc() {
        return mCoDesc;
    }

    public String getNo2() {
        return mNo2;
    }

    public String getNo2Desc() {
        return mNo2Desc;
    }

    public String getO3() {
        return mO3;
    }

    public String getO3Desc() {
        return mO3Desc;
    }

    public String getPm10() {
        return mPm10;
    }

    public String getPm10Desc() {
        return mPm10Desc;
    }

    public String getPm25() {
        return mPm25;
    }

    public String getPm25Desc() {
        return mPm25Desc;
    }

    /**
     * Index scheme shared by every getPollutionItem method: 0 PM2.5, 1 PM10, 2 SO2, 3 NO2, 4 O3, 5
     * CO; any other index here gives null.
     */
    public String getPollutionItemDesc(int i) {
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            if (i != 5) {
                                return null;
                            }
                            return getCoDesc();
                        }
                        return getO3Desc();
                    }
                    return getNo2Desc();
                }
                return getSo2Desc();
            }
            return getPm10Desc();
        }
        return getPm25Desc();
    }

    /**
     * Parses the matching reading with CommonUtils.parseDouble, passing 0.0 as its second
     * argument, grades it against that pollutant's table and returns the text for that grade. An
     * index outside 0..5 returns the PARTICLE_STANDARD[0] text.
     */
    public String getPollutionItemParticleStandardDesc(Resources resources, int i) {
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            if (i != 5) {
                                return resources.getString(PARTICLE_STANDARD[0]);
                            }
                            return getParticleStandardDesc(resources, getPollutionExceededType(CO_ANALYSIS_TABLE, CommonUtils.parseDouble(getCo(), 0.0d)));
                        }
                        return getParticleStandardDesc(resources, getPollutionExceededType(O3_ANALYSIS_TABLE, CommonUtils.parseDouble(getO3(), 0.0d)));
                    }
                    return getParticleStandardDesc(resources, getPollutionExceededType(NO2_ANALYSIS_TABLE, CommonUtils.parseDouble(getNo2(), 0.0d)));
                }
                return getParticleStandardDesc(resources, getPollutionExceededType(SO2_ANALYSIS_TABLE, CommonUtils.parseDouble(getSo2(), 0.0d)));
            }
            return getParticleStandardDesc(resources, getPollutionExceededType(PM10_ANALYSIS_TABLE, CommonUtils.parseDouble(getPm10(), 0.0d)));
        }
        return getParticleStandardDesc(resources, getPollutionExceededType(PM25_ANALYSIS_TABLE, CommonUtils.parseDouble(getPm25(), 0.0d)));
    }

    /**
     * Uses the same index-to-table pairing as getPollutionItemParticleStandardDesc and returns the
     * matching color; both methods must change together so text and color agree.
     */
    public int getPollutionItemParticleStandardDescColor(Resources resources, int i) {
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            if (i != 5) {
                                return resources.getColor(PARTICLE_STANDARD_COLOR[0]);
                            }
                            return getParticleStandardDescColor(resources, getPollutionExceededType(CO_ANALYSIS_TABLE, CommonUtils.parseDouble(getCo(), 0.0d)));
                        }
                        return getParticleStandardDescColor(resources, getPollutionExceededType(O3_ANALYSIS_TABLE, CommonUtils.parseDouble(getO3(), 0.0d)));
                    }
                    return getParticleStandardDescColor(resources, getPollutionExceededType(NO2_ANALYSIS_TABLE, CommonUtils.parseDouble(getNo2(), 0.0d)));
                }
                return getParticleStandardDescColor(resources, getPollutionExceededType(SO2_ANALYSIS_TABLE, CommonUtils.parseDouble(getSo2(), 0.0d)));
            }
            return getParticleStandardDescColor(resources, getPollutionExceededType(PM10_ANALYSIS_TABLE, CommonUtils.parseDouble(getPm10(), 0.0d)));
        }
        return getParticleStandardDescColor(resources, getPollutionExceededType(PM25_ANALYSIS_TABLE, CommonUtils.parseDouble(getPm25(), 0.0d)));
    }

    /**
     * A null Resources returns null before the index is checked; an unknown index also returns
     * null.
     */
    public String getPollutionItemTitle(Resources resources, int i) {
        if (resources == null) {
            return null;
        }
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            if (i != 5) {
                                return null;
                            }
                            return resources.getString(R.string.pollution_title_co);
                        }
                        return resources.getString(R.string.pollution_title_o3);
                    }
                    return resources.getString(R.string.pollution_title_no2);
                }
                return resources.getString(R.string.pollution_title_so2);
            }
            return resources.getString(R.string.pollution_title_pm10);
        }
        return resources.getString(R.string.pollution_title_pm25);
    }

    /**
     * Only index 5 gets PARTICLE_UNIT[1]; indexes 0..4 and any unknown index share
     * PARTICLE_UNIT[0].
     */
    public String getPollutionItemUnit(Resources resources, int i) {
        if (i != 0 && i != 1 && i != 2 && i != 3 && i != 4) {
            if (i != 5) {
                return resources.getString(PARTICLE_UNIT[0]);
            }
            return resources.getString(PARTICLE_UNIT[1]);
        }
        return resources.getString(PARTICLE_UNIT[0]);
    }

    /**
     * Returns the raw reading string without parsing it; an unknown index gives null.
     */
    public String getPollutionItemValue(int i) {
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            if (i != 5) {
                                return null;
                            }
                            return getCo();
                        }
                        return getO3();
                    }
                    return getNo2();
                }
                return getSo2();
            }
            return getPm10();
        }
        return getPm25();
    }

    public String getPrimary() {
        return mPrimary;
    }

    public String getPubTime() {
        return mPubTime;
    }

    /**
     * Long.parseLong throws NumberFormatException for null as well as for bad text, so both cases
     * give 0.
     */
    public long getPubTimeNum() {
        try {
            return Long.parseLong(mPubTime);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getSo2() {
        return mSo2;
    }

    public String getSo2Desc() {
        return mSo2Desc;
    }

    public String getSpot() {
        return mSpot;
    }

    public void setAqi(String aqi) {
        mAqi = aqi;
    }

    public void setAqiSuggest(String aqiSuggest) {
        mAqiSuggest = aqiSuggest;
    }

    public void setBrandArray(ArrayList<Brand> arrayList) {
        mBrandArray = arrayList;
    }

    public void setCo(String co) {
        mCo = co;
    }

    public void setCoDesc(String coDesc) {
        mCoDesc = coDesc;
    }

    public void setNo2(String no2) {
        mNo2 = no2;
    }

    public void setNo2Desc(String no2Desc) {
        mNo2Desc = no2Desc;
    }

    public void setO3(String o3) {
        mO3 = o3;
    }

    public void setO3Desc(String o3Desc) {
        mO3Desc = o3Desc;
    }

    public void setPm10(String pm10) {
        mPm10 = pm10;
    }

    public void setPm10Desc(String pm10Desc) {
        mPm10Desc = pm10Desc;
    }

    public void setPm25(String pm25) {
        mPm25 = pm25;
    }

    public void setPm25Desc(String pm25Desc) {
        mPm25Desc = pm25Desc;
    }

    public void setPrimary(String primary) {
        mPrimary = primary;
    }

    /**
     * Stores the result of TimeFormatUtils.formatPubTime, not pubTime itself; getPubTimeNum later
     * parses that stored text as a long.
     */
    public void setPubTime(String pubTime, Context context) {
        mPubTime = TimeFormatUtils.formatPubTime(context, pubTime);
    }

    public void setSo2(String so2) {
        mSo2 = so2;
    }

    public void setSo2Desc(String so2Desc) {
        mSo2Desc = so2Desc;
    }

    public void setSpot(String spot) {
        mSpot = spot;
    }

    /**
     * Leaves every field null until setters run, so getAqiNum gives -1 and getPubTimeNum gives 0.
     */
    public AQIData() {
    }

    @Override
    public String toString() {
        return "AQIData{mAqi='" + mAqi + "'" + "mAqiSuggest='" + mAqiSuggest + '\'' + ", mNo2='" + mNo2 + '\'' + ", mNo2Desc='" + mNo2Desc + '\'' + ", mPm10='" + mPm10 + '\'' + ", mPm10Desc='" + mPm10Desc + '\'' + ", mPm25='" + mPm25 + '\'' + ", mPm25Desc='" + mPm25Desc + '\'' + ", mSo2='" + mSo2 + '\'' + ", mSo2Desc='" + mSo2Desc + '\'' + ", mCo='" + mCo + '\'' + ", mCoDesc='" + mCoDesc + '\'' + ", mO3='" + mO3 + '\'' + ", mO3Desc='" + mO3Desc + '\'' + ", mPubTime='" + mPubTime + '\'' + ", mSpot='" + mSpot + '\'' + ", mPrimary='" + mPrimary + '\'' + ", mBrandArray=" + mBrandArray + '}';
    }

    /**
     * Merges only when the incoming publish time is strictly later, so equal times, or both
     * unparseable (0 against 0), change nothing. Only the publish time, AQI and suggestion are
     * copied, and each keeps its current value when the incoming one is null or empty. Pollutant
     * readings, descriptions, spot, primary and brands are left untouched.
     */
    public void updateSelf(AQIData data) {
        if (data == null) {
            return;
        }
        if (data.getPubTimeNum() > getPubTimeNum()) {
            mPubTime = TextUtils.isEmpty(data.mPubTime) ? mPubTime : data.mPubTime;
            mAqi = TextUtils.isEmpty(data.mAqi) ? mAqi : data.mAqi;
            mAqiSuggest = TextUtils.isEmpty(data.mAqiSuggest) ? mAqiSuggest : data.mAqiSuggest;
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mAqi);
        parcel.writeString(mAqiSuggest);
        parcel.writeString(mNo2);
        parcel.writeString(mNo2Desc);
        parcel.writeString(mPm10);
        parcel.writeString(mPm10Desc);
        parcel.writeString(mPm25);
        parcel.writeString(mPm25Desc);
        parcel.writeString(mSo2);
        parcel.writeString(mSo2Desc);
        parcel.writeString(mCo);
        parcel.writeString(mCoDesc);
        parcel.writeString(mO3);
        parcel.writeString(mO3Desc);
        parcel.writeString(mPubTime);
        parcel.writeString(mSpot);
        parcel.writeString(mPrimary);
        parcel.writeTypedList(mBrandArray);
    }
}
