/*
 * Implementers supply the two parse methods. The defaults only forward to them, so overriding a
 * parse method changes both names.
 */
package com.miui.gallery.data;

import android.location.Address;
import android.util.Pair;

import java.util.List;

/**
 * Turns points into addresses. reverseGeoCode and reverseGeoCodeList are the provider's names for
 * the two parses.
 */
public interface GeoParser {

    Address parseFromLatLng(double latitude, double longitude);

    /** @return an address or null for each point, in order; null when the parser is not ready */
    List<Address> batchParseFromLatLngList(List<Pair<Double, Double>> latLngList);

    default Address reverseGeoCode(double latitude, double longitude) {
        return parseFromLatLng(latitude, longitude);
    }

    /**
     * Hands back whatever the batch parse returns, including null when the parser is not ready.
     */
    default List<Address> reverseGeoCodeList(List<Pair<Double, Double>> latLngList) {
        return batchParseFromLatLngList(latLngList);
    }
}
