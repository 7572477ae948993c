// Stand-in for AMap's search SDK class com.amap.api.services.geocoder.GeocodeResult (forward geocoding, never asked).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
