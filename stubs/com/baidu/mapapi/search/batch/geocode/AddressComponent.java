// Stand-in for Baidu's address parts (com.baidu.mapapi.search.batch.geocode.AddressComponent),
// made from the platform's android.location.Address.
package com.baidu.mapapi.search.batch.geocode;

import android.location.Address;

public class AddressComponent {
    private final Address address;

    AddressComponent(Address address) {
        this.address = address;
    }

    public String getCountry() {
        return address.getCountryName();
    }

    public String getProvince() {
        return address.getAdminArea();
    }

    public String getCity() {
        return address.getSubAdminArea();
    }

    public String getDistrict() {
        return address.getLocality();
    }

    public String getTown() {
        return address.getSubLocality();
    }

    public String getStreet() {
        return address.getThoroughfare();
    }

    public String getStreetNumber() {
        return address.getSubThoroughfare();
    }
}
