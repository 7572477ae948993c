/*
 * Read-only holder for a city entry's affiliation, keys, coordinates, name, status and time zone
 * shift. All fields are kept as strings, including the coordinates and time zone shift, and
 * nothing is parsed or checked here.
 */
package com.miui.weather2map.structures;

//不用管多余的字段
public class CityJsonBean {
    private String affiliation;
    private String key;
    private String latitude;
    private String locationKey;
    private String longitude;
    private String name;
    private String status;
    private String timeZoneShift;

    public String getAffiliation() {
        return affiliation;
    }

    public String getKey() {
        return key;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLocationKey() {
        return locationKey;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getTimeZoneShift() {
        return timeZoneShift;
    }

    /**
     * The output is labelled CityDataJsonBean and lists fields in a different order from their
     * declarations.
     */
    @Override
    public String toString() {
        return "CityDataJsonBean{" +
                "affiliation='" + affiliation + '\'' +
                ", key='" + key + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", locationKey='" + locationKey + '\'' +
                ", name='" + name + '\'' +
                ", status='" + status + '\'' +
                ", timeZoneShift='" + timeZoneShift + '\'' +
                '}';
    }
}
