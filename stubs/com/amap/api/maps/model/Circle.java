// Stand-in for AMap's map SDK class com.amap.api.maps.model.Circle: a circle on the map.
package com.amap.api.maps.model;

import java.util.List;

public final class Circle extends Overlay {

    public Circle(List<Overlay> owner) {
        super(owner);
    }
}
