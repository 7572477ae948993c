// Stand-in for AMap's map SDK class com.amap.api.maps.model.PolylineOptions: what a new line is.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PolylineOptions {

    final List<LatLng> points = new ArrayList<>();
    /**
     * Polyline copies neither width nor zIndex here, whereas the SDK draws the line with them.
     */
    float width = 10f;
    int color = 0xff000000;
    float zIndex;
    boolean dotted;

    public PolylineOptions add(LatLng... added) {
        Collections.addAll(points, added);
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> added) {
        for (LatLng point : added) {
            points.add(point);
        }
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public PolylineOptions setDottedLine(boolean dotted) {
        this.dotted = dotted;
        return this;
    }
}
