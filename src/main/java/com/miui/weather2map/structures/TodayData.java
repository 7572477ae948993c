/*
 * Holds local sunrise and sunset strings for today, tomorrow and the day after, plus an int count,
 * and carries them through a Parcel. Each *Num getter converts its stored string with
 * TimeFormatUtils.toTimestampString, using the caller's Context, and parses the result as a long.
 * The conversion therefore runs on every call and nothing is cached. The Parcel constructor and
 * writeToParcel share one order: six strings running from today to after-tomorrow, sunrise before
 * sunset, then the count.
 */
package com.miui.weather2map.structures;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.miui.weather2map.tools.CommonUtils;
import com.miui.weather2map.tools.TimeFormatUtils;

public class TodayData implements Parcelable {
    private String mSunRiseTodayLocal;
    private String mSunSetTodayLocal;
    private String mSunRiseTommrorowLocal;
    private String mSunSetTommrorowLocal;
    /**
     * Set only through its setter or the Parcel; no getter derives it from the time strings.
     */
    private int mSunRiseAndSetNum;

    public void setSunRiseTodayLocal(String mSunRiseToday) {
        this.mSunRiseTodayLocal = mSunRiseToday;
    }

    public void setSunSetTodayLocal(String mSunSetToday) {
        this.mSunSetTodayLocal = mSunSetToday;
    }

    public void setSunRiseTomorrowLocal(String mSunRiseTommrorow) {
        this.mSunRiseTommrorowLocal = mSunRiseTommrorow;
    }

    public void setSunSetTomorrowLocal(String mSunSetTommrorow) {
        this.mSunSetTommrorowLocal = mSunSetTommrorow;
    }

    public String getSunRiseTodayLocal() {
        return mSunRiseTodayLocal;
    }

    public String getSunSetTodayLocal() {
        return mSunSetTodayLocal;
    }

    public String getSunRiseTomorrowLocal() {
        return mSunRiseTommrorowLocal;
    }

    public String getSunSetTomorrowLocal() {
        return mSunSetTommrorowLocal;
    }

    public long getSunRiseTodayNum(Context context) {
        // 0L is handed to parseLongOrDefault as the fallback, and the other *Num getters below
        // follow the same pattern with their own field.
        return CommonUtils.parseLongOrDefault(TimeFormatUtils.toTimestampString(context, mSunRiseTodayLocal), 0l);
    }

    public long getSunSetTodayNum(Context context) {
        return CommonUtils.parseLongOrDefault(TimeFormatUtils.toTimestampString(context, mSunSetTodayLocal), 0l);
    }

    public long getSunRiseTomorrowNum(Context context) {
        return CommonUtils.parseLongOrDefault(TimeFormatUtils.toTimestampString(context, mSunRiseTommrorowLocal), 0l);
    }

    public long getSunSetTomorrowNum(Context context) {
        return CommonUtils.parseLongOrDefault(TimeFormatUtils.toTimestampString(context, mSunSetTommrorowLocal), 0l);
    }

    public void setSunRiseAfterTommrorrowLocal(String sunRiseAfterTommrorrowLocal) {
        this.mSunRiseAfterTommrorrowLocal = sunRiseAfterTommrorrowLocal;
    }

    public void setSunSetAfterTommrorowLocal(String sunSetAfterTommrorowLocal) {
        this.mSunSetAfterTommrorowLocal = sunSetAfterTommrorowLocal;
    }

    public void setSunRiseAndSetNum(int sunRiseAndSetNum) {
        this.mSunRiseAndSetNum = sunRiseAndSetNum;
    }

    public String getSunRiseAfterTommrorrowLocal() {
        return mSunRiseAfterTommrorrowLocal;
    }

    public String getSunSetAfterTommrorowLocal() {
        return mSunSetAfterTommrorowLocal;
    }

    public long getSunRiseAfterTomorrowNum(Context context) {
        return CommonUtils.parseLongOrDefault(TimeFormatUtils.toTimestampString(context, mSunRiseAfterTommrorrowLocal), 0l);
    }

    public long getSunSetAfterTomorrowNum(Context context) {
        return CommonUtils.parseLongOrDefault(TimeFormatUtils.toTimestampString(context, mSunSetAfterTommrorowLocal), 0l);
    }

    public int getSunRiseAndSetNum() {
        return mSunRiseAndSetNum;
    }

    /**
     * Declared after the methods, but read and written between the tomorrow fields and the count,
     * which is the order the Parcel follows.
     */
    private String mSunRiseAfterTommrorrowLocal;
    private String mSunSetAfterTommrorowLocal;

    public TodayData() {
    }

    @Override
    public String toString() {
        // Only the four today and tomorrow strings are printed; the after-tomorrow strings and the
        // count are left out.
        return "TodayData{" +
                "mSunRiseTodayLocal='" + mSunRiseTodayLocal + '\'' +
                ", mSunSetTodayLocal='" + mSunSetTodayLocal + '\'' +
                ", mSunRiseTommrorowLocal='" + mSunRiseTommrorowLocal + '\'' +
                ", mSunSetTommrorowLocal='" + mSunSetTommrorowLocal + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in the exact order that writeToParcel writes; swapping any two lines would put values
     * into the wrong fields, such as a sunset time into a sunrise field.
     */
    private TodayData(Parcel in) {
        mSunRiseTodayLocal = in.readString();
        mSunSetTodayLocal = in.readString();
        mSunRiseTommrorowLocal = in.readString();
        mSunSetTommrorowLocal = in.readString();
        mSunRiseAfterTommrorrowLocal = in.readString();
        mSunSetAfterTommrorowLocal = in.readString();
        mSunRiseAndSetNum = in.readInt();
    }

    /**
     * Used when a Parcel is read back to rebuild instances through the private constructor.
     */
    public static final Parcelable.Creator<TodayData> CREATOR = new Parcelable.Creator<TodayData>() {
        @Override
        public TodayData createFromParcel(Parcel in) {
            return new TodayData(in);
        }

        @Override
        public TodayData[] newArray(int size) {
            return new TodayData[size];
        }
    };

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(mSunRiseTodayLocal);
        dest.writeString(mSunSetTodayLocal);
        dest.writeString(mSunRiseTommrorowLocal);
        dest.writeString(mSunSetTommrorowLocal);
        dest.writeString(mSunRiseAfterTommrorrowLocal);
        dest.writeString(mSunSetAfterTommrorowLocal);
        // The count is written last as an int, matching the final readInt in the Parcel
        // constructor.
        dest.writeInt(mSunRiseAndSetNum);
    }
}
