// Stand-in for AMap's map SDK class com.amap.api.maps.model.Polygon: a filled shape.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon extends Overlay {

    private final List<LatLng> points;

    public Polygon(List<Overlay> owner, PolygonOptions options) {
        super(owner);
        points = new ArrayList<>(options.points);
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
