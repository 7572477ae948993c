// Stand-in for the vendor's map SDK helper (mapsdk.LatLngUtils).
package mapsdk;

import com.baidu.mapapi.model.LatLng;

public class LatLngUtils {

    public static LatLng toLatLng(double latitude, double longitude) {
        return new LatLng(latitude, longitude);
    }
}
