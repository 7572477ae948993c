/*
 * Stores up to six weather indices as type-name and value pairs, using two fixed six-slot arrays
 * where setTypes and setValues write the same slot. setTypes also records which slot holds
 * humidity, feels-like and pressure, so those values can be fetched without a search. It counts
 * its accepted calls, and that count bounds the index getters. The object parcels itself, writing
 * and reading its fields in the same order.
 */
package com.miui.weather2map.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class IndicesData implements Parcelable {
    public static final String CARWASH_TYPE = "carWash";
    public static final Creator<IndicesData> CREATOR =
            new Creator<IndicesData>() {
                @Override
                public IndicesData createFromParcel(Parcel source) {
                    return new IndicesData(source);
                }

                @Override
                public IndicesData[] newArray(int size) {
                    return new IndicesData[size];
                }
            };
    public static final String FEELSLIKE_TYPE = "feelsLike";
    public static final String HUMIDITY_TYPE = "humidity";
    /**
     * Both constructors and the bounds checks use the literal 6 rather than this constant, so
     * changing the constant alone does not change the capacity.
     */
    public static final int INDEICES_NUM = 6;
    public static final String PRECIP1HR_TYPE = "precip1hr";
    public static final String PRESSURE_TYPE = "pressure";
    public static final String RESTRICTION_TYPE = "restriction";
    public static final String SPORTS_TYPE = "sports";
    public static final String UVINDEX_TYPE = "uvIndex";
    public static final String VISIBILITY_TYPE = "visibility";
    /**
     * These three fields hold slot positions, not the measured values, and -1 means that type has
     * not been set.
     */
    private int mAirPressure;
    private int mFeelsLikeIndex;
    private int mHumdityIndex;
    /**
     * Counts every accepted setTypes call, including repeats of the same slot. getType and
     * getValue treat every slot below this count as valid, so slots are meant to be filled from 0
     * upward.
     */
    private int mIndiecesNum;
    private String[] types;
    private String[] values;

    public IndicesData() {
        this.types = new String[6];
        this.values = new String[6];
        this.mHumdityIndex = -1;
        this.mIndiecesNum = 0;
        this.mFeelsLikeIndex = -1;
        this.mAirPressure = -1;
    }

    /**
     * Sets the defaults, then replaces them with the parceled values. readStringArray fills the
     * preallocated six-slot arrays, reading in the same order writeToParcel writes.
     */
    private IndicesData(Parcel in) {
        this.mHumdityIndex = -1;
        this.mIndiecesNum = 0;
        this.mFeelsLikeIndex = -1;
        this.mAirPressure = -1;
        this.types = new String[6];
        this.values = new String[6];
        in.readStringArray(this.types);
        in.readStringArray(this.values);
        this.mAirPressure = in.readInt();
        this.mFeelsLikeIndex = in.readInt();
        this.mHumdityIndex = in.readInt();
        this.mIndiecesNum = in.readInt();
    }

    /**
     * An index outside 0..5 is ignored and is not counted. Type names are compared with equals, so
     * matching is exact and case-sensitive. A later call with the same type moves the recorded
     * slot to the new index.
     */
    public void setTypes(int index, String type) {
        if (index >= 0 && index < 6) {
            if (HUMIDITY_TYPE.equals(type)) {
                this.mHumdityIndex = index;
            }
            if (FEELSLIKE_TYPE.equals(type)) {
                this.mFeelsLikeIndex = index;
            }
            if (PRESSURE_TYPE.equals(type)) {
                this.mAirPressure = index;
            }
            this.types[index] = type;
            this.mIndiecesNum++;
        }
    }

    /**
     * Does not change the count, so a value whose slot never received a type cannot be read back
     * through getValue.
     */
    public void setValues(int index, String vale) {
        if (index >= 0 && index < 6) {
            this.values[index] = vale;
        }
    }

    public String getType(int index) {
        if (index < 0 || index >= this.mIndiecesNum) {
            return "";
        }
        return this.types[index];
    }

    public String getValue(int index) {
        if (index < 0 || index >= this.mIndiecesNum) {
            return "";
        }
        return this.values[index];
    }

    public String getHumdityValue() {
        if (this.mHumdityIndex == -1) {
            return "";
        }
        return getValue(this.mHumdityIndex);
    }

    /**
     * Has no -1 check because getValue already returns "" for any negative index.
     */
    public String getFeelsLikeValue() {
        return getValue(this.mFeelsLikeIndex);
    }

    public String getAirPressureValue() {
        if (this.mAirPressure == -1) {
            return "";
        }
        return getValue(this.mAirPressure);
    }

    public int getIndiecesNum() {
        return this.mIndiecesNum;
    }

    @Override
    public String toString() {
        return "IndicesData{types=" + Arrays.toString(this.types) + ", values=" + Arrays.toString(this.values) + ", mHumdityIndex=" + this.mHumdityIndex + ", mIndiecesNum=" + this.mIndiecesNum + ", mFeelsLikeIndex=" + this.mFeelsLikeIndex + ", mAirPressure=" + this.mAirPressure + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(this.types);
        dest.writeStringArray(this.values);
        dest.writeInt(this.mAirPressure);
        dest.writeInt(this.mFeelsLikeIndex);
        dest.writeInt(this.mHumdityIndex);
        dest.writeInt(this.mIndiecesNum);
    }
}
