// Stand-in for Baidu's point of interest (com.baidu.mapapi.search.batch.geocode.PoiInfo).
package com.baidu.mapapi.search.batch.geocode;

public class PoiInfo {
    private final String name;
    private final String tag;

    public PoiInfo(String name, String tag) {
        this.name = name;
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }
}
