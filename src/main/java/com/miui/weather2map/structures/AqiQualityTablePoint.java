/*
 * Stores one point of an AQI chart: its description and value strings, level, color, invalid flag
 * and integer x and y position. Callers set each field and read it back, and the value string is
 * read only through getAqiDesc.
 */
package com.miui.weather2map.structures;

import android.content.Context;

import com.miui.weather2map.tools.CommonUtils;

public class AqiQualityTablePoint {

    private String mAqiDesc;

    private int mAqiLevel;

    private String mAqiValue;

    private int mColor;

    private boolean mIsInvalid;

    private int mPositionX;

    private int mPositionY;

    /**
     * Returns the description when CommonUtils.isAqiDescShown(context) is true, and the raw value
     * string otherwise; either may be null if its setter was never called.
     */
    public String getAqiDesc(Context context) {
        if (CommonUtils.isAqiDescShown(context)) {
            return mAqiDesc;
        } else {
            return mAqiValue;
        }
    }

    public int getAqiLevel() {
        return mAqiLevel;
    }

    public int getColor() {
        return mColor;
    }

    public int getPositionX() {
        return mPositionX;
    }

    public int getPositionY() {
        return mPositionY;
    }

    public boolean isInvalid() {
        return mIsInvalid;
    }

    public void setAqiDesc(String aqiDesc) {
        this.mAqiDesc = aqiDesc;
    }

    public void setAqiLevel(int aqiLevel) {
        this.mAqiLevel = aqiLevel;
    }

    public void setAqiValue(String aqiValue) {
        this.mAqiValue = aqiValue;
    }

    public void setColor(int color) {
        this.mColor = color;
    }

    public void setIsInvalid(boolean isInvalid) {
        this.mIsInvalid = isInvalid;
    }

    public void setPositionX(int positionX) {
        this.mPositionX = positionX;
    }

    public void setPositionY(int positionY) {
        this.mPositionY = positionY;
    }

}
