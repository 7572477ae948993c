/*
 * Maps weather type codes in two ways: one method keeps the codes the tables know and folds the
 * rest into UNKNOWN, and the other sorts a code into none, rain or snow by its membership in two
 * fixed lists.
 */
package com.miui.weather2map.structures;

/**
 * Weather type codes. The icon and name tables hold the 27 types 0..26; any other code is the
 * unknown type.
 */
public final class WeatherType {

    public static final int UNKNOWN = 99;
    private static final int TYPE_COUNT = 27;

    /** Rough kinds of minute-rain weather: no precipitation, rain, snow. */
    public static final int ROUGH_NONE = 0;
    public static final int ROUGH_RAIN = 1;
    public static final int ROUGH_SNOW = 2;

    private static final int[] RAIN_TYPES = {4, 5, 6, 7, 9, 10, 17, 22, 23};
    private static final int[] SNOW_TYPES = {12, 13, 14, 15, 24, 25};

    private WeatherType() {
    }

    /** @return the code when the tables know it, else {@link #UNKNOWN} */
    public static int convertV7WeatherTypeToV6WetherType(int type) {
        // For example, 26 stays 26, while 27 and -1 both become 99.
        return type >= 0 && type < TYPE_COUNT ? type : UNKNOWN;
    }

    /** @return the rough kind of a weather type: rain, snow or none */
    public static int transformMinuteRainWeatherType(int type) {
        // Scans the rain list, then the snow list. The lists share no code, so their order does
        // not change the answer. UNKNOWN (99) is in neither and gives ROUGH_NONE.
        for (int rain : RAIN_TYPES) {
            if (rain == type) {
                return ROUGH_RAIN;
            }
        }
        for (int snow : SNOW_TYPES) {
            if (snow == type) {
                return ROUGH_SNOW;
            }
        }
        return ROUGH_NONE;
    }
}
