// Stand-in for AMap's map SDK class com.amap.api.maps.model.Polyline: a line through points.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends Overlay {

    private final List<LatLng> points;
    private final int color;
    private final boolean dotted;

    public Polyline(List<Overlay> owner, PolylineOptions options) {
        super(owner);
        points = new ArrayList<>(options.points);
        color = options.color;
        dotted = options.dotted;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public boolean isDottedLine() {
        return dotted;
    }
}
