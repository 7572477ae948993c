// Stand-in for AMap's map SDK: what the map keeps for one added marker, line, polygon or circle.
package com.amap.api.maps.model;

import java.util.List;

public abstract class Overlay {

    private final List<Overlay> owner;

    protected Overlay(List<Overlay> owner) {
        this.owner = owner;
        owner.add(this);
    }

    /** Takes it off the map. */
    public void remove() {
        owner.remove(this);
    }

    public boolean isRemoved() {
        return !owner.contains(this);
    }
}
