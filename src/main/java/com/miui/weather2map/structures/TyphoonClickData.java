/*
 * Holds an android.graphics.Point, an untyped extra message, a float distance and an int num, all
 * fixed at construction since there are no setters.
 */
package com.miui.weather2map.structures;

import android.graphics.Point;

public class TyphoonClickData {

    private Point point;
    private Object extendMsg;
    private float distance;
    private int num;

    public TyphoonClickData(Point point, Object extendMsg, float distance, int num) {
        this.point = point;
        this.extendMsg = extendMsg;
        this.distance = distance;
        this.num = num;
    }

    public float getDistance() {
        return distance;
    }

    /**
     * Returns a String extra as is; any other object, or null, yields an empty string, while
     * toString still prints the raw object.
     */
    public String getExtendMsg() {
        if (extendMsg instanceof String) {
            return (String) this.extendMsg;
        } else {
            return "";
        }
    }

    public int getNum() {
        return num;
    }

    public Point getPoint() {
        return point;
    }

    @Override
    public String toString() {
        return "TyphoonClickData{" +
                "point=" + point +
                ", extendMsg=" + extendMsg +
                ", distance=" + distance +
                ", num=" + num +
                '}';
    }
}
