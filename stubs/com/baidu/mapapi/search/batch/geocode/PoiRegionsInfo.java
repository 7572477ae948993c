// Stand-in for Baidu's region of interest (com.baidu.mapapi.search.batch.geocode.PoiRegionsInfo).
package com.baidu.mapapi.search.batch.geocode;

public class PoiRegionsInfo {
    private final String name;
    private final String tag;

    public PoiRegionsInfo(String name, String tag) {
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
