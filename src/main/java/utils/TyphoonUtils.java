/*
 * Orders typhoons by the distance in meters from a given position to each one's latest track
 * point, computed with Location.distanceBetween. It returns a new list, so the caller's list keeps
 * its order.
 */
package utils;

import android.location.Location;

import com.miui.weather2map.structures.TyphoonBean;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Typhoon helpers.
 */
public final class TyphoonUtils {

    private TyphoonUtils() {
    }

    /** @return the typhoons, nearest first by their latest track point; those without a track last */
    public static List<TyphoonBean> sortByDistance(double latitude, double longitude, List<TyphoonBean> typhoons) {
        List<TyphoonBean> sorted = new ArrayList<>(typhoons);
        sorted.sort(Comparator.comparingDouble(typhoon -> distance(latitude, longitude, typhoon)));
        return sorted;
    }

    private static double distance(double latitude, double longitude, TyphoonBean typhoon) {
        List<TyphoonBean.Track> tracks = typhoon == null ? null : typhoon.getTracks();
        if (tracks == null || tracks.isEmpty()) {
            // Null typhoons and missing or empty tracks rank after every real distance; ArrayList
            // sorting is stable, so these keep their input order among themselves.
            return Double.MAX_VALUE;
        }
        TyphoonBean.Track last = tracks.get(tracks.size() - 1);
        float[] meters = new float[1];
        Location.distanceBetween(latitude, longitude, last.getLat(), last.getLon(), meters);
        return meters[0];
    }
}
