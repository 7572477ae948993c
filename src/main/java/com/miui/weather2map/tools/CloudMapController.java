/*
 * Controls the AMap of the minute-rain screen and acts as its camera listener. Every camera move
 * is passed to an optional second listener. When the camera settles, the radar container gets the
 * new centre and zoom, and a reverse-geocode lookup starts whose answer is posted to the fragment
 * as a place name with coordinates. The radar image is one marker reused for every frame, and
 * destroy() drops the fragment so that late callbacks do nothing.
 */
package com.miui.weather2map.tools;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.miui.weather2map.fragment.FragmentMinuteRain;
import com.miui.weather2map.structures.RadarCloudImageData;
import com.miui.weather2map.util.AMapLocatedMarkerView;
import com.miui.weather2map.view.AMapCityMarkerView;
import com.miui.weather2map.view.RadarCloudImageContainer;
import com.miui.weather2map.view.WeatherMapView;

import location.LocationAccuracyStore;

/**
 * The radar map of the minute-rain screen: the camera, the city's and the user's markers, the
 * radar frame shown, and the name of the place under the camera's centre, which the fragment
 * hears each time the camera settles.
 */
public class CloudMapController implements AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * The zoom used when centring on the city.
     */
    static final float DEFAULT_ZOOM = 9f;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private FragmentMinuteRain fragment;
    private final WeatherMapView mapView;
    private final AMap map;
    private GeocodeSearch geocodeSearch;
    private RadarCloudImageContainer radarContainer;
    private AMap.OnCameraChangeListener cameraListener;
    private Marker cityMarker;
    private Marker locationMarker;
    private Marker cloudMarker;

    public CloudMapController(FragmentMinuteRain fragment, WeatherMapView mapView) {
        this.fragment = fragment;
        this.mapView = mapView;
        this.map = mapView.getMap();
        // This object is the map's only camera listener; other listeners are reached through
        // setOnCameraChangeListener.
        map.setOnCameraChangeListener(this);
        try {
            geocodeSearch = new GeocodeSearch(mapView.getContext());
            geocodeSearch.setOnGeocodeSearchListener(this);
        } catch (AMapException e) {
            geocodeSearch = null;
        }
    }

    /** The camera centre's latitude. */
    public double getLatitude() {
        // Also serves as the fallback position when a geocode result lacks its query point.
        return map.getCameraPosition().target.latitude;
    }

    public double getLongitude() {
        return map.getCameraPosition().target.longitude;
    }

    public void setRadarContainer(RadarCloudImageContainer container) {
        radarContainer = container;
    }

    /** Another listener of the camera (the radar pauses while it moves). */
    public void setOnCameraChangeListener(AMap.OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    /** Marks the city and centres the camera on it. */
    public void setCityLatLng(LatLng latLng, boolean isLocationCity) {
        if (latLng == null) {
            return;
        }
        if (cityMarker != null) {
            cityMarker.destroy();
        }
        // A located city gets no city marker, but the camera still centres on it and resets the
        // zoom to DEFAULT_ZOOM.
        if (!isLocationCity) {
            cityMarker = map.addMarker(new MarkerOptions().position(latLng).anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromView(new AMapCityMarkerView(mapView.getContext()))));
        }
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM));
    }

    /** Moves the user's marker to the fix. */
    public void onLocationChanged(AMapLocation location) {
        // location must not be null. Unlike startLocation, this never tells the radar container.
        showLocation(new LatLng(location.getLatitude(), location.getLongitude()));
    }

    private void showLocation(LatLng latLng) {
        // The marker is created on the first call and only moved after that.
        if (locationMarker == null) {
            locationMarker = map.addMarker(new MarkerOptions().position(latLng).anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromView(new AMapLocatedMarkerView(mapView.getContext()))));
        } else {
            locationMarker.setPosition(latLng);
        }
    }

    /**
     * Asks for a fix in the background, moves the user's marker to it and gives it to the radar
     * container (null without one).
     */
    public void startLocation(boolean foreground) {
        CommonUtils.executor.execute(() -> {
            LocationAccuracyStore.LocationInfo info = LocationAccuracyStore.getInstance().requestAmapLocation(mapView.getContext(), foreground);
            LatLng latLng = info == null ? null
                    : new LatLng(info.getLocation().optDouble("latitude"), info.getLocation().optDouble("longitude"));
            MAIN.post(() -> {
                // Skipped when the container is not set yet or destroy has cleared the fragment.
                if (radarContainer != null && fragment != null) {
                    if (latLng != null) {
                        showLocation(latLng);
                    }
                    // Called even without a fix, in which case it gets null.
                    radarContainer.onLocationUpdated(latLng);
                }
            });
        });
    }

    public void moveCamera(LatLng latLng) {
        if (latLng != null) {
            // Keeps the current zoom.
            map.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
        }
    }

    public void zoom(boolean in) {
        float zoom = map.getCameraPosition().zoom;
        // Moves one level per step, e.g. from 9 to 10 when zooming in.
        map.animateCamera(CameraUpdateFactory.zoomTo(in ? zoom + 1 : zoom - 1));
    }

    /** Shows the frame's picture over its area, in place of the one shown before. */
    public void showCloudImage(RadarCloudImageData frame) {
        // A frame without a bitmap leaves the previous image on screen.
        if (frame.getCloudImageBitmap() == null) {
            return;
        }
        // The centre is the midpoint of the frame's corners, e.g. latitudes 30 and 32 give 31. The
        // 0.5, 0.5 anchor centres the bitmap on that point.
        LatLng center = new LatLng((frame.getLeftBottomLatitude() + frame.getRightTopLatitude()) / 2,
                (frame.getLeftBottomLongitude() + frame.getRightTopLongitude()) / 2);
        if (cloudMarker == null) {
            // Made once and reused for every frame; z-index -1 keeps it under markers drawn at
            // higher z-indexes.
            cloudMarker = map.addMarker(new MarkerOptions().position(center).anchor(0.5f, 0.5f).zIndex(-1f));
        }
        cloudMarker.setPosition(center);
        cloudMarker.setIcon(BitmapDescriptorFactory.fromBitmap(frame.getCloudImageBitmap()));
        cloudMarker.setObject(frame);
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        if (cameraListener != null) {
            cameraListener.onCameraChange(position);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        // The order is the second listener, then the radar container, then the lookup, whose
        // answer arrives later in onRegeocodeSearched.
        if (cameraListener != null) {
            cameraListener.onCameraChangeFinish(position);
        }
        if (radarContainer != null) {
            radarContainer.onMapCameraChanged(position.target.latitude, position.target.longitude, position.zoom);
        }
        if (geocodeSearch != null) {
            // An asynchronous lookup with a radius of 1000 around the settled centre and the
            // coordinate type "autonavi".
            geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(
                    new LatLonPoint(position.target.latitude, position.target.longitude), 1000f, "autonavi"));
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int code) {
        RegeocodeAddress address = result == null ? null : result.getRegeocodeAddress();
        String name = "";
        if (address != null) {
            // District first, then city, then province. An empty district with a city gives the
            // city, and a null province at that point becomes "" below.
            name = !TextUtils.isEmpty(address.getDistrict()) ? address.getDistrict()
                    : !TextUtils.isEmpty(address.getCity()) ? address.getCity() : address.getProvince();
        }
        // Uses the queried point rather than the current camera, so a late answer is paired with
        // the place it was asked about. Without a point it falls back to the current centre.
        LatLonPoint point = result == null ? null : result.getRegeocodeQuery().getPoint();
        double latitude = point == null ? getLatitude() : point.getLatitude();
        double longitude = point == null ? getLongitude() : point.getLongitude();
        String place = name == null ? "" : name;
        // Posted to the main thread, and dropped if destroy has cleared the fragment in the
        // meantime.
        MAIN.post(() -> {
            if (fragment != null) {
                fragment.onGeographicalChanged(place, latitude, longitude);
            }
        });
    }

    /**
     * Forward geocoding is never requested here, so this callback stays empty.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int code) {
    }

    public void destroy() {
        // Clearing the fragment makes pending location and geocode posts do nothing; the markers
        // stay on the map.
        fragment = null;
        map.setOnCameraChangeListener(null);
        geocodeSearch = null;
        cameraListener = null;
    }
}
