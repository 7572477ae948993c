// Stand-in for AMap's search SDK class com.amap.api.services.geocoder.RegeocodeAddress, made from the platform's
// android.location.Address.
package com.amap.api.services.geocoder;

import android.location.Address;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class RegeocodeAddress {

    private final Address address;

    RegeocodeAddress(Address address) {
        this.address = address;
    }

    public String getProvince() {
        return address.getAdminArea();
    }

    public String getCity() {
        return address.getLocality();
    }

    public String getDistrict() {
        return address.getSubLocality();
    }

    /** The thoroughfare, when the address has one. */
    public List<RegeocodeRoad> getRoads() {
        // This stub gives at most one road, the platform address's thoroughfare, unlike AMap's
        // search, which returns the roads it finds near the point.
        List<RegeocodeRoad> roads = new ArrayList<>();
        if (!TextUtils.isEmpty(address.getThoroughfare())) {
            roads.add(new RegeocodeRoad(address.getThoroughfare()));
        }
        return roads;
    }

    public StreetNumber getStreetNumber() {
        String street = address.getThoroughfare();
        return new StreetNumber(street == null ? "" : street);
    }
}
