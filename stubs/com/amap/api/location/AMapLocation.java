// Stand-in for AMap's location SDK class com.amap.api.location.AMapLocation: a platform Location.
// Fixes come from the platform LocationManager.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    @Override
    public AMapLocation clone() {
        return new AMapLocation(this);
    }
}
