// Stand-in for Baidu's batch reverse-geocoding request (com.baidu.mapapi.search.batch.geocode).
package com.baidu.mapapi.search.batch.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.base.LanguageType;

public class ReverseGeoParams {
    LatLng location;
    LanguageType languageType = LanguageType.LanguageTypeChinese;
    int radius;

    public ReverseGeoParams location(LatLng location) {
        this.location = location;
        return this;
    }

    public ReverseGeoParams languageType(LanguageType languageType) {
        this.languageType = languageType;
        return this;
    }

    public ReverseGeoParams radius(int radius) {
        this.radius = radius;
        return this;
    }

    /**
     * The version is ignored here; the SDK sends it with the request.
     */
    public ReverseGeoParams newVersion(int version) {
        return this;
    }

    public LatLng getLocation() {
        return location;
    }
}
