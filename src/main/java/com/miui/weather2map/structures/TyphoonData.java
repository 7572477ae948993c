/*
 * Plain holder for one typhoon's id, name, level and index, its path points and forecast points
 * each with a level per point, and four kts values. The four lists have no setters: each getter
 * creates an empty ArrayList on first call and returns that same list afterwards, so callers fill
 * it through the getter.
 */
package com.miui.weather2map.structures;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 台风数据
 */
public class TyphoonData {

    // 台风id
    private String id;
    // 台风名称
    private String name;
    // 台风等级
    private int level;
    private int index;
    // 路径点
    private List<LatLng> pathPoints;
    // 每个点的等级
    private List<Integer> pathPointLevels;
    // 预报路径点
    private List<LatLng> forecastPathPoints;
    // 预报点 每个点的等级
    private List<Integer> forecastPointLevels;

    /**
     * Four int kts values with plain accessors; each is 0 until set.
     */
    private int ktsNW;

    private int ktsNE;

    private int ktsSW;

    private int ktsSE;

    /**
     * Never returns null: a null field is replaced by a new ArrayList that is kept, so repeated
     * calls return the same list and additions persist.
     */
    public List<LatLng> getForecastPathPoints() {
        if (forecastPathPoints == null){
            forecastPathPoints = new ArrayList<>();
        }
        return forecastPathPoints;
    }

    public List<Integer> getForecastPointLevels() {
        if (forecastPointLevels == null){
            forecastPointLevels = new ArrayList<>();
        }
        return forecastPointLevels;
    }

    public String getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public int getKtsNE() {
        return ktsNE;
    }

    public int getKtsNW() {
        return ktsNW;
    }

    public int getKtsSE() {
        return ktsSE;
    }

    public int getKtsSW() {
        return ktsSW;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    /**
     * Nothing here ties this list's size to pathPoints; adding a point together with its level is
     * up to the caller.
     */
    public List<Integer> getPathPointLevels() {
        if (pathPointLevels == null){
            pathPointLevels = new ArrayList<>();
        }
        return pathPointLevels;
    }

    public List<LatLng> getPathPoints() {
        if (pathPoints == null){
            pathPoints = new ArrayList<>();
        }
        return pathPoints;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setKtsNE(int ktsNE) {
        this.ktsNE = ktsNE;
    }

    public void setKtsNW(int ktsNW) {
        this.ktsNW = ktsNW;
    }

    public void setKtsSE(int ktsSE) {
        this.ktsSE = ktsSE;
    }

    public void setKtsSW(int ktsSW) {
        this.ktsSW = ktsSW;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }
}
