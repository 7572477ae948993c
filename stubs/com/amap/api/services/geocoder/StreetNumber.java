// Stand-in for AMap's search SDK class for the street number of an address.
package com.amap.api.services.geocoder;

public class StreetNumber {

    private final String street;

    StreetNumber(String street) {
        this.street = street;
    }

    public String getStreet() {
        return street;
    }
}
