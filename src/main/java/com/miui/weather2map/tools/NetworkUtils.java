package com.miui.weather2map.tools;

import com.amap.api.maps.model.LatLng;

/**
 * Network and location helpers.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /** @return the point, or null when either coordinate is missing or not a number */
    public static LatLng toLatLng(String latitude, String longitude) {
        double lat = CommonUtils.parseDouble(latitude, Double.NaN);
        double lng = CommonUtils.parseDouble(longitude, Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lng)) {
            return null;
        }
        return new LatLng(lat, lng);
    }
}
