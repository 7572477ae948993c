/*
 * Checks how AqiQualityTablePointFactory places an AQI value on the forecast chart's vertical
 * scale, and how AqiMapPresenter tracks the camera, visible region and zoom on a 400 by 300 map
 * view. The expected pixel values come from the same dimension resources, so they follow the
 * configured density.
 */
package com.miui.weather2map.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.miui.weather2map.structures.AqiQualityTablePoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.miui.weather2map.R;

/** The forecast chart's scale and the air-quality map's region rules. */
@RunWith(RobolectricTestRunner.class)
public class AqiMapRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only the y position is checked, with x fixed at 0.
     */
    private int pointY(String aqi, int scaleFor) {
        return AqiQualityTablePointFactory.createPointFromAqiString(context, aqi, 0, scaleFor).getPositionY();
    }

    @Test
    public void chartScaleFollowsTheHighestValue() {
        Resources res = context.getResources();
        int bottom = res.getDimensionPixelSize(R.dimen.aqi_table_padding_bottom);
        int top = res.getDimensionPixelSize(R.dimen.aqi_table_padding_top);
        int height = res.getDimensionPixelSize(R.dimen.aqi_table_section_height) * AqiQualityTablePointFactory.AqiDegree.values().length;
        // y grows downward, so AQI 0 sits lowest, at the height less the top padding, and a value
        // at the scale's top sits at the bottom padding. scaleFor sets that top: 300 reaches it
        // for 250 but not for 350.
        assertEquals(height - top, pointY("0", 250));
        assertEquals(bottom, pointY("300", 250));
        assertEquals(bottom, pointY("400", 350));
        assertTrue(pointY("300", 350) > bottom);
        // Values above the top are clamped, so 500 and 900 land alike, and a negative value lands
        // where 0 does.
        assertEquals(pointY("500", 450), pointY("900", 450));
        assertEquals(height - top, pointY("-20", 250));
        // Text that is not a number yields a point marked invalid rather than an exception.
        AqiQualityTablePoint bad = AqiQualityTablePointFactory.createPointFromAqiString(context, "n/a", 0, 250);
        assertTrue(bad.isInvalid());
    }

    @Test
    public void presenterRegionAndZoom() {
        // The map view is laid out by hand so the presenter has a size from which to derive its
        // visible region.
        TextureMapView view = new TextureMapView(context);
        view.layout(0, 0, 400, 300);
        AqiMapPresenter presenter = new AqiMapPresenter(context, view);
        float[] settled = new float[3];
        // Records the last camera latitude, longitude and zoom. A final array lets the anonymous
        // class write them.
        presenter.setMapListener(new AqiLocationMapManager.MapManagerListener() {
            @Override
            public void onMapCameraChanged(double lat, double lng, float zoom) {
                settled[0] = (float) lat;
                settled[1] = (float) lng;
                settled[2] = zoom;
            }
        });
        presenter.setCityLatLng(new LatLng(32.0, 118.7));
        // Camera updates arrive through the main looper, so it is idled before reading.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(32.0, settled[0], 1e-4);
        assertEquals(AqiMapPresenter.DEFAULT_ZOOM, settled[2], 0);

        LatLng leftTop = presenter.getLeftTop();
        LatLng rightBottom = presenter.getRightBottom();
        // The region's corners straddle the city: top-left is north and west of it, bottom-right
        // is south and east.
        assertTrue(leftTop.latitude > 32.0 && leftTop.longitude < 118.7);
        assertTrue(rightBottom.latitude < 32.0 && rightBottom.longitude > 118.7);
        // A region counts as visible when it covers the whole view. A box 0.1 degree larger on
        // every side passes, and one whose top edge is 0.01 degree lower than the view's fails.
        assertTrue(presenter.isRegionVisible(new LatLng(leftTop.latitude + 0.1, leftTop.longitude - 0.1),
                new LatLng(rightBottom.latitude - 0.1, rightBottom.longitude + 0.1)));
        assertFalse(presenter.isRegionVisible(new LatLng(leftTop.latitude - 0.01, leftTop.longitude),
                new LatLng(rightBottom.latitude, rightBottom.longitude)));

        // Zooming in adds exactly one level. Afterwards, a box from the old top-left to 0.2 degree
        // above the old bottom no longer counts as visible.
        presenter.zoom(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AqiMapPresenter.DEFAULT_ZOOM + 1, settled[2], 0);
        assertFalse(presenter.isRegionVisible(leftTop, new LatLng(rightBottom.latitude + 0.2, rightBottom.longitude)));
    }
}
