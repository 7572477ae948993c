// Stand-in for AMap's map SDK class com.amap.api.maps.model.CameraPosition: where the camera looks, at what zoom.
package com.amap.api.maps.model;

/**
 * Holds only target and zoom, whereas the SDK's class also carries tilt and bearing.
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
