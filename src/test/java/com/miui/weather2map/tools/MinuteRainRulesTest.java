/*
 * Checks two parts of the weather map under Robolectric. The first test covers PointUtils, which
 * turns minute rain amounts into chart points, builds start points, interpolates frames and
 * compares point lists. The second covers CloudMapController, which places and zooms the camera of
 * a WeatherMapView. The view is laid out before the controller is built, so the map has a size.
 */
package com.miui.weather2map.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.miui.weather2map.structures.MinuteRainPoint;
import com.miui.weather2map.view.WeatherMapView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The minute-rain chart's points and the radar map's camera. */
@RunWith(RobolectricTestRunner.class)
public class MinuteRainRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void chartPoints() {
        // Four amounts go into a chart 660 wide and 100 high. The asserts show that Y falls from
        // 100 for no rain to 0 for the largest amount, with 0.5 landing at 50. X grows from one
        // point to the next, and only a non-zero amount counts as rain.
        ArrayList<MinuteRainPoint> points = PointUtils.buildPoints(Arrays.asList(0.0, 0.5, 1.0, 2.0), 660, 100, context);
        assertEquals(4, points.size());
        assertEquals(100, points.get(0).getPoxY(), 0);
        assertEquals(50, points.get(1).getPoxY(), 0);
        assertEquals(0, points.get(3).getPoxY(), 0);
        assertFalse(points.get(0).isRain());
        assertTrue(points.get(1).isRain());
        assertTrue(points.get(1).getPoxX() > points.get(0).getPoxX());

        // With no previous points, each of the BAR_COUNT start points sits on the given baseline
        // of 90.
        ArrayList<MinuteRainPoint> start = PointUtils.getStartPoints(null, 660, 90, context);
        assertEquals(PointUtils.BAR_COUNT, start.size());
        assertEquals(90, start.get(5).getPoxY(), 0);
        // Interpolating from null at fraction 0.5 moves point 1 halfway from 100 to its target of
        // 50, which gives 75. Starting from start points built on the same points leaves it at 50
        // at fraction 0.3.
        assertEquals(75, PointUtils.interpolate(null, points, 100, 0.5f).get(1).getPoxY(), 0);
        assertEquals(50, PointUtils.interpolate(PointUtils.getStartPoints(points, 660, 90, context), points, 100, 0.3f).get(1).getPoxY(), 0);

        // isSame compares values. A rebuild from the same amounts matches, while one changed
        // amount or a null side does not.
        assertTrue(PointUtils.isSame(points, PointUtils.buildPoints(Arrays.asList(0.0, 0.5, 1.0, 2.0), 660, 100, context)));
        assertFalse(PointUtils.isSame(points, PointUtils.buildPoints(Arrays.asList(0.0, 0.6, 1.0, 2.0), 660, 100, context)));
        assertFalse(PointUtils.isSame(null, points));
    }

    @Test
    public void radarCameraCentre() {
        WeatherMapView view = new WeatherMapView(context);
        view.layout(0, 0, 400, 600);
        CloudMapController controller = new CloudMapController(null, view);
        // With false as the second argument, the centre is taken at once and exactly one overlay
        // is added.
        controller.setCityLatLng(new LatLng(31.98, 118.73), false);
        assertEquals(31.98, controller.getLatitude(), 1e-9);
        assertEquals(118.73, controller.getLongitude(), 1e-9);
        assertEquals(1, view.getMap().getOverlays().size());
        // zoom(true) moves one level in from DEFAULT_ZOOM. moveCamera then changes the reported
        // latitude, and the first overlay is still a Marker.
        controller.zoom(true);
        assertEquals(CloudMapController.DEFAULT_ZOOM + 1, view.getMap().getCameraPosition().zoom, 0);
        controller.moveCamera(new LatLng(30.5, 114.3));
        assertEquals(30.5, controller.getLatitude(), 1e-9);
        assertTrue(view.getMap().getOverlays().get(0) instanceof Marker);
    }
}
