// Stand-in for AMap's map SDK class com.amap.api.maps.model.Marker: a picture at a point.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker extends Overlay {

    private LatLng position;
    private BitmapDescriptor icon;
    private Object object;
    /**
     * Fixed at creation in this stub, whereas the SDK's Marker can change it with setVisible.
     */
    private final boolean visible;
    private float zIndex;

    public Marker(List<Overlay> owner, MarkerOptions options) {
        super(owner);
        position = options.position;
        icon = options.icon;
        visible = options.visible;
        zIndex = options.zIndex;
    }

    public void destroy() {
        remove();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public boolean isVisible() {
        return visible;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }
}
