/*
 * Wraps the AMap of one TextureMapView for the air-quality screen. Station markers are rebuilt as
 * a whole from each colony and tagged with their station, so one can be raised on selection. The
 * city marker and the user's marker are single objects that are replaced or moved in place.
 * Settled camera positions go to the MapManagerListener, and background location results are
 * applied on the view's thread only while that listener is set, so destroy() stops both.
 */
package com.miui.weather2map.tools;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.miui.weather2map.structures.AqiQualityStation;
import com.miui.weather2map.structures.AqiQualityStationColony;
import com.miui.weather2map.util.AMapLocatedMarkerView;
import com.miui.weather2map.view.AMapAqiQualityMarkerView;
import com.miui.weather2map.view.AMapCityMarkerView;

import java.util.ArrayList;
import java.util.List;

import location.LocationAccuracyStore;

/**
 * The air-quality map: the camera and its zoom, the visible region, the stations' markers and the
 * selected one, the city's and the user's markers, and location updates.
 */
public class AqiMapPresenter {

    /**
     * The zoom used when centring on the city; package-private.
     */
    static final float DEFAULT_ZOOM = 11f;
    /**
     * The z-index of the selected marker. The others sit at 1, so the selected one draws on top.
     */
    private static final float SELECTED_Z = 10f;

    private final Context context;
    private final TextureMapView mapView;
    private final AMap map;
    private final List<Marker> stationMarkers = new ArrayList<>();
    private AqiLocationMapManager.MapManagerListener listener;
    private Marker cityMarker;
    private Marker locationMarker;
    private Marker selectedMarker;
    private LatLng cityLatLng;
    private LatLng locationLatLng;

    public AqiMapPresenter(Context context, TextureMapView mapView) {
        this.context = context;
        this.mapView = mapView;
        this.map = mapView.getMap();
        map.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            // Moves in progress are ignored; only the settled position reaches the listener.
            @Override
            public void onCameraChange(CameraPosition position) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition position) {
                // The listener may be null before setMapListener is called or after destroy.
                if (listener != null) {
                    listener.onMapCameraChanged(position.target.latitude, position.target.longitude, position.zoom);
                }
            }
        });
    }

    public void setMapListener(AqiLocationMapManager.MapManagerListener listener) {
        this.listener = listener;
    }

    /** Marks the city and centres the camera on it. */
    public void setCityLatLng(LatLng latLng) {
        // Stored even when null, which makes moveToLocationCity do nothing afterwards.
        cityLatLng = latLng;
        if (latLng == null) {
            return;
        }
        if (cityMarker != null) {
            // Only one city marker exists at a time: the old one is destroyed before the new one
            // is added.
            cityMarker.destroy();
        }
        cityMarker = map.addMarker(new MarkerOptions().position(latLng).anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromView(new AMapCityMarkerView(context))));
        // Jumps without animation and resets the zoom to DEFAULT_ZOOM, whereas the other moves
        // animate and keep the current zoom.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM));
    }

    public void moveToLocationCity() {
        if (cityLatLng != null) {
            map.animateCamera(CameraUpdateFactory.changeLatLng(cityLatLng));
        }
    }

    public void moveCameraTo(String latitude, String longitude) {
        // When NetworkUtils.toLatLng gives null, the camera stays where it is.
        LatLng target = NetworkUtils.toLatLng(latitude, longitude);
        if (target != null) {
            map.animateCamera(CameraUpdateFactory.changeLatLng(target));
        }
    }

    public void zoom(boolean in) {
        float zoom = map.getCameraPosition().zoom;
        // Steps one level from the current zoom, e.g. from 11 to 12 when zooming in or to 10 when
        // zooming out.
        map.animateCamera(CameraUpdateFactory.zoomTo(in ? zoom + 1 : zoom - 1));
    }

    /** The map's top-left corner. */
    public LatLng getLeftTop() {
        // Screen pixel (0, 0) converted through the map projection.
        return map.getProjection().fromScreenLocation(new Point(0, 0));
    }

    /** The map's bottom-right corner. */
    public LatLng getRightBottom() {
        // Before layout the view's size is 0, so this corner is the same point as getLeftTop.
        return map.getProjection().fromScreenLocation(new Point(mapView.getWidth(), mapView.getHeight()));
    }

    /** Whether everything the map shows lies inside the region between the two corners. */
    public boolean isRegionVisible(LatLng leftTop, LatLng rightBottom) {
        LatLng visibleLeftTop = getLeftTop();
        LatLng visibleRightBottom = getRightBottom();
        // Each visible edge must lie on or inside the region's edge: the top no further north, the
        // left no further west, the bottom no further south, the right no further east. A region
        // from 40N 116E to 39N 117E holds a view from 39.9N 116.1E to 39.1N 116.9E, but not a view
        // whose top is at 40.1N.
        return visibleLeftTop.latitude <= leftTop.latitude && visibleLeftTop.longitude >= leftTop.longitude
                && visibleRightBottom.latitude >= rightBottom.latitude && visibleRightBottom.longitude <= rightBottom.longitude;
    }

    /** Replaces the station markers with those of the colony. */
    public void showStationColony(AqiQualityStationColony colony, boolean isLocationCity) {
        // The old markers and the selection are cleared first, so selectedMarker never points at a
        // destroyed marker, even when the new colony is null or empty.
        for (Marker marker : stationMarkers) {
            marker.destroy();
        }
        stationMarkers.clear();
        selectedMarker = null;
        if (colony == null || colony.getStationColony() == null) {
            return;
        }
        for (AqiQualityStation station : colony.getStationColony()) {
            LatLng position = NetworkUtils.toLatLng(station.getLatitude(), station.getLongitude());
            if (position == null) {
                // Stations without a usable position get no marker.
                continue;
            }
            AMapAqiQualityMarkerView view = new AMapAqiQualityMarkerView(context);
            view.setAqiData(station.getAqiValue(), station.getAqiValue());
            Marker marker = map.addMarker(new MarkerOptions().position(position)
                    .icon(BitmapDescriptorFactory.fromView(view)).zIndex(1f));
            // Tagging the marker with its station lets selectStation find it through equals.
            marker.setObject(station);
            stationMarkers.add(marker);
        }
    }

    /** Raises the station's marker above the others. */
    public void selectStation(AqiQualityStation station) {
        for (Marker marker : stationMarkers) {
            // station must not be null. If no marker matches, the current selection stays;
            // selecting the selected station again leaves it raised.
            if (station.equals(marker.getObject())) {
                if (selectedMarker != null) {
                    selectedMarker.setZIndex(1f);
                }
                marker.setZIndex(SELECTED_Z);
                selectedMarker = marker;
            }
        }
    }

    /** Moves the user's marker to the fix. */
    public void onLocationChanged(Location location) {
        if (location != null) {
            // Location fixes move the marker but never the camera.
            showMyLocation(new LatLng(location.getLatitude(), location.getLongitude()), false);
        }
    }

    /** Marks the user's location and centres the camera on it. */
    public void showMyLocation(LatLng latLng) {
        showMyLocation(latLng, true);
    }

    private void showMyLocation(LatLng latLng, boolean moveCamera) {
        if (latLng == null) {
            return;
        }
        locationLatLng = latLng;
        // The marker is created on the first call and only moved after that.
        if (locationMarker == null) {
            locationMarker = map.addMarker(new MarkerOptions().position(latLng).anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromView(new AMapLocatedMarkerView(context))));
        } else {
            locationMarker.setPosition(latLng);
        }
        if (moveCamera) {
            map.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
        }
    }

    /** Asks for a fix in the background; it moves the user's marker, and the camera when asked for. */
    public void startLocation(boolean moveCamera) {
        // The request runs on the shared executor and is also passed moveCamera. When no fix is
        // found, nothing happens.
        CommonUtils.executor.execute(() -> {
            LocationAccuracyStore.LocationInfo info = LocationAccuracyStore.getInstance().requestAmapLocation(context, moveCamera);
            if (info == null) {
                return;
            }
            LatLng latLng = new LatLng(info.getLocation().optDouble("latitude"), info.getLocation().optDouble("longitude"));
            // Markers are changed on the view's thread. A null listener, as after destroy, drops
            // the fix.
            mapView.post(() -> {
                if (listener != null) {
                    showMyLocation(latLng, moveCamera);
                }
            });
        });
    }

    public void destroy() {
        // Cleared first so that location results still in flight are dropped.
        listener = null;
        map.setOnCameraChangeListener(null);
        for (Marker marker : stationMarkers) {
            marker.destroy();
        }
        stationMarkers.clear();
        if (cityMarker != null) {
            cityMarker.destroy();
        }
        if (locationMarker != null) {
            locationMarker.destroy();
        }
    }
}
