// Stand-in for AMap's map SDK class com.amap.api.maps.CameraUpdate: a camera move, worked out against the map.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {

    /** @return where the camera goes from the map's current camera and size */
    abstract CameraPosition apply(AMap map);
}
