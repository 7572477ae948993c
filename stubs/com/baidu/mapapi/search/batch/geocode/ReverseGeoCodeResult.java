// Stand-in for Baidu's reverse-geocoding result (com.baidu.mapapi.search.batch.geocode), made
// from the platform's Address: its first address line is the description and its feature the POI.
package com.baidu.mapapi.search.batch.geocode;

import android.location.Address;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReverseGeoCodeResult {
    private final Address address;

    ReverseGeoCodeResult(Address address) {
        this.address = address;
    }

    public AddressComponent getAddressComponent() {
        return new AddressComponent(address);
    }

    public String getSematicDescription() {
        return address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : address.getFeatureName();
    }

    public List<PoiInfo> getPois() {
        List<PoiInfo> pois = new ArrayList<>();
        if (address.getFeatureName() != null) {
            pois.add(new PoiInfo(address.getFeatureName(), address.getPremises() != null ? address.getPremises() : "place"));
        }
        return pois;
    }

    public List<PoiRegionsInfo> getPoiRegions() {
        // This stub always gives an empty list, unlike Baidu's result, which carries the regions
        // its service found.
        return Collections.emptyList();
    }
}
