/*
 * Drives one typhoon map. Zoom steps and camera moves go straight to the AMap taken from the view.
 * locate() asks for the user's position on the shared background pool, then returns to the main
 * thread to place a single reusable marker and pan to it. release() clears the fragment and the
 * marker; a location answer still in flight then finds the fragment gone and does nothing, so
 * release must be called when the screen goes away.
 */
package com.miui.weather2map.tools;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.miui.weather2map.fragment.FragmentTyphoon;
import com.miui.weather2map.util.AMapLocatedMarkerView;
import com.miui.weather2map.view.MultiTyphoonMapView;

import location.LocationAccuracyStore;
import com.miui.weather2map.R;

/**
 * The typhoon map's camera, zoom and the user's location.
 */
public class MapController {

    /**
     * Shared by all instances; anything posted here runs on the main thread, where the map and the
     * marker are touched.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Not final because release() sets it to null, and that null is the signal the pending
     * callbacks check.
     */
    private FragmentTyphoon fragment;
    private final MultiTyphoonMapView mapView;
    private final AMap map;
    /**
     * Created on the first successful locate and only moved after that, so the map carries at most
     * one location marker.
     */
    private Marker locationMarker;

    public MapController(FragmentTyphoon fragment, MultiTyphoonMapView mapView) {
        this.fragment = fragment;
        this.mapView = mapView;
        this.map = mapView.getMap();
    }

    public void zoom(boolean in) {
        float zoom = map.getCameraPosition().zoom;
        // Steps one level from the current zoom: at zoom 10, zooming in asks for 11.
        map.animateCamera(CameraUpdateFactory.zoomTo(in ? zoom + 1 : zoom - 1));
    }

    public void moveCamera(LatLng latLng, boolean animate) {
        if (animate) {
            // changeLatLng moves the centre to the point and keeps the current zoom.
            map.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
        } else {
            map.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        }
    }

    public void showNoNetwork() {
        ToastUtils.show(mapView.getContext(), R.string.no_net);
    }

    /** Finds the user in the background, marks the place and moves there; tells when it fails. */
    public void locate(boolean foreground) {
        CommonUtils.executor.execute(() -> {
            // The request runs on a pool thread, so it may block without freezing the screen.
            LocationAccuracyStore.LocationInfo info = LocationAccuracyStore.getInstance().requestAmapLocation(mapView.getContext(), foreground);
            MAIN.post(() -> {
                // release() may have run while the request was out; returning here keeps a marker
                // from being made on a released map.
                if (fragment == null) {
                    return;
                }
                if (info == null) {
                    ToastUtils.show(mapView.getContext(), R.string.locate_failed);
                    return;
                }
                LatLng latLng = new LatLng(info.getLocation().optDouble("latitude"), info.getLocation().optDouble("longitude"));
                if (locationMarker == null) {
                    // The centre anchor puts the middle of the marker view on the point.
                    locationMarker = map.addMarker(new MarkerOptions().position(latLng).anchor(0.5f, 0.5f)
                            .icon(BitmapDescriptorFactory.fromView(new AMapLocatedMarkerView(mapView.getContext()))));
                } else {
                    locationMarker.setPosition(latLng);
                }
                moveCamera(latLng, true);
            });
        });
    }

    public void release() {
        fragment = null;
        // Destroying the marker takes it off the map; nulling the field lets a later locate build
        // a new one.
        if (locationMarker != null) {
            locationMarker.destroy();
            locationMarker = null;
        }
    }
}
