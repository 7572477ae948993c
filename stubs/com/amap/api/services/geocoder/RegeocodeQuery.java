// Stand-in for AMap's search SDK class com.amap.api.services.geocoder.RegeocodeQuery: a point to look up.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

    private final LatLonPoint point;
    private String extensions = "base";

    /**
     * This stub ignores the radius and coordinate type, unlike AMap's query, which keeps them for
     * the search.
     */
    public RegeocodeQuery(LatLonPoint point, float radius, String coordinateType) {
        this.point = point;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    public void setExtensions(String extensions) {
        this.extensions = extensions;
    }
}
