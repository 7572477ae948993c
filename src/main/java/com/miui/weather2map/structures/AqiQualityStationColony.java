/*
 * Groups the stations of one map query: a list of all stations, a list of best stations, the
 * nearest and the average station, and the corner coordinates of the covered area. The lists are
 * created in the constructor and filled through the add methods. The getters return these same
 * list objects, not copies, so changes a caller makes show up here. Corner coordinates are stored
 * as strings and parsed to double only when read.
 */
package com.miui.weather2map.structures;

import com.miui.weather2map.tools.CommonUtils;

import java.util.ArrayList;

public class AqiQualityStationColony {

    private ArrayList<AqiQualityStation> mStationColony;

    private ArrayList<AqiQualityStation> mBestStationColony;

    private AqiQualityStation mMinDistanceStation;

    private AqiQualityStation mAverageStation;

    private String mLeftTopLat;

    private String mLeftTopLng;

    private String mRightBottomLat;

    private String mRightBottomLng;

    /**
     * Both lists start empty, so getStationColony and getBestStationColony never return null.
     */
    public AqiQualityStationColony() {
        mStationColony = new ArrayList<>();
        mBestStationColony = new ArrayList<>();
    }

    public void addBestStationItem(AqiQualityStation item) {
        mBestStationColony.add(item);
    }

    public void addStationItem(AqiQualityStation item) {
        mStationColony.add(item);
    }

    public AqiQualityStation getAverageStation() {
        return mAverageStation;
    }

    public ArrayList<AqiQualityStation> getBestStationColony() {
        return mBestStationColony;
    }

    /**
     * Parsed on every call, passing 0 as the default value for an unset or non-numeric corner; the
     * other three corner getters work the same way.
     */
    public double getLeftTopLat() {
        return CommonUtils.parseDouble(mLeftTopLat, 0);
    }

    public double getLeftTopLng() {
        return CommonUtils.parseDouble(mLeftTopLng, 0);
    }

    public AqiQualityStation getMinDistanceStation() {
        return mMinDistanceStation;
    }

    public double getRightBottomLat() {
        return CommonUtils.parseDouble(mRightBottomLat, 0);
    }

    public double getRightBottomLng() {
        return CommonUtils.parseDouble(mRightBottomLng, 0);
    }

    public ArrayList<AqiQualityStation> getStationColony() {
        return mStationColony;
    }

    public void setAverageStation(AqiQualityStation averageStation) {
        this.mAverageStation = averageStation;
    }

    public void setLeftTopLat(String leftTopLat) {
        this.mLeftTopLat = leftTopLat;
    }

    public void setLeftTopLng(String leftTopLng) {
        this.mLeftTopLng = leftTopLng;
    }

    public void setMinDistanceStation(AqiQualityStation minDistanceStation) {
        this.mMinDistanceStation = minDistanceStation;
    }

    public void setRightBottomLat(String rightBottomLat) {
        this.mRightBottomLat = rightBottomLat;
    }

    public void setRightBottomLng(String rightBottomLng) {
        this.mRightBottomLng = rightBottomLng;
    }
}
