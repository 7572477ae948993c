/*
 * Shows an air-quality map with up to three station rows below it. Camera changes reported by the
 * map presenter are posted back to this view and become station-loading tasks. Each loaded station
 * colony goes first to an outside listener, then onto the map, and then into the rows. A located
 * city gets a nearest-station row and an area-average row; any other city gets the first three
 * best stations. onFinishInflate must run before bindCityData or any map callback, because it
 * looks up the rows and creates the presenter; when the device check disables the map, no
 * presenter exists and all map work is skipped.
 */
package com.miui.weather2map.view;

import com.miui.weather2map.R;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.miui.weather2map.structures.AqiQualityStation;
import com.miui.weather2map.structures.AqiQualityStationColony;
import com.miui.weather2map.structures.CityData;
import com.miui.weather2map.structures.CityDataLight;
import com.miui.weather2map.structures.WeatherData;
import com.miui.weather2map.tools.AqiLocationMapManager;
import com.miui.weather2map.tools.AqiMapPresenter;
import com.miui.weather2map.tools.AqiResourceHolder;
import com.miui.weather2map.tools.CommonUtils;
import com.miui.weather2map.tools.NetworkUtils;
import com.miui.weather2map.tools.ToastUtils;

import utils.DeviceUtils;
import aqi.AqiQualityLoadTask;
import location.LocationAccuracyStore;

import java.util.ArrayList;

public class AqiQualityFourthPart extends ConstraintLayout implements View.OnClickListener, AqiLocationMapManager.MapManagerListener, AqiQualityLoadTask.AqiQualityListener, AqiMapZoomView.OnMapZoomClickListener {
    private TextureMapView mapView;
    private AqiResourceHolder resourceHolder;

    private RelativeLayout nearestLayout;
    private RelativeLayout bestLayout;
    private RelativeLayout thirdLayout;
    private AqiQualityStationColony stationColony;
    private AqiQualityLoadTask stationLoadTask;
    /**
     * Stays true until the first colony loaded for a located city has moved the camera to that
     * city; later loads leave the camera alone.
     */
    private boolean firstLocate = true;
    /**
     * Zoom of the last load that was started. A different zoom forces a new load even while the
     * loaded region is still visible.
     */
    private float zoomLevel;
    private boolean locating = false;

    private CityData cityData;
    private AqiMapPresenter mapPresenter;

    /**
     * Gets every loaded colony, null included, before this view handles it; release clears it.
     */
    private AqiQualityLoadTask.AqiQualityListener responseListener;

    public AqiQualityFourthPart(Context context) {
        this(context, null);
    }

    public AqiQualityFourthPart(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AqiQualityFourthPart(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Rows are hidden before each rebind so rows left from an earlier, longer result do not stay
     * on screen.
     */
    private void hideSuggestLayouts() {
        this.nearestLayout.setVisibility(View.GONE);
        this.bestLayout.setVisibility(View.GONE);
        this.thirdLayout.setVisibility(View.GONE);
    }

    /**
     * Binds one station row. showDescription shows the description line. isAverage marks the area
     * average: it is titled by area, its description has no distance, and tapping it centres the
     * camera on the city rather than the station. A null station leaves the row untouched, which is why callers hide
     * the rows first.
     */
    private void bindStationLayout(final RelativeLayout relativeLayout, final AqiQualityStation aqiQualityStation, boolean showDescription, final boolean isAverage) {
        if (aqiQualityStation != null) {
            relativeLayout.setVisibility(View.VISIBLE);
            final TextView textView = (TextView) relativeLayout.findViewById(R.id.station_name);
            final TextView textView2 = (TextView) relativeLayout.findViewById(R.id.station_desc);
            final TextView textView3 = (TextView) relativeLayout.findViewById(R.id.station_hour_desc);
            textView.setText(isAverage ? aqiQualityStation.getArea() : aqiQualityStation.getPositionName());
            if (this.cityData != null) {
                // For a normal station, the description combines the station's own text with its
                // distance from the city's position. With no city bound, the description is left
                // with whatever text it had before.
                textView2.setText(isAverage ? aqiQualityStation.getStationDesc() : NetworkUtils.getStationDistanceDesc(this.cityData.getLatLng(), aqiQualityStation.getStationDesc(), aqiQualityStation.getLatitude(), aqiQualityStation.getLongitude()));
            }
            textView2.setVisibility(showDescription ? View.VISIBLE : View.GONE);
            if (!showDescription) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                // Centres the name when the description is gone. The rule stays on the view for
                // later binds of the same row.
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                textView.setLayoutParams(layoutParams);
            }
            textView3.setText(aqiQualityStation.getAqiDesc(getContext()));
            // The width fix reads measured widths, so it is posted to run after the row has been
            // laid out.
            if (DeviceUtils.needsStationWidthAdjust()) {
                textView3.post(new Runnable() {
                    public void run() {
                        adjustDescWidth(textView2, textView3, textView);
                    }
                });
            }
            textView3.setTextColor(aqiQualityStation.getAqiDescColor(getContext()));
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AqiQualityFourthPart.this.mapPresenter != null) {
                        if (isAverage) {
                            // The average row stands for the whole area, so the camera goes to the
                            // city's coordinates, turned into strings by concatenation.
                            AqiQualityFourthPart.this.mapPresenter.moveCameraTo("" + AqiQualityFourthPart.this.cityData.getLatLng().latitude, "" + AqiQualityFourthPart.this.cityData.getLatLng().longitude);
                        } else {
                            AqiQualityFourthPart.this.mapPresenter.moveCameraTo(aqiQualityStation.getLatitude(), aqiQualityStation.getLongitude());
                        }
                        AqiQualityFourthPart.this.mapPresenter.selectStation(aqiQualityStation);
                    }
                    TextUtils.isEmpty((String) v.getTag());
                }
            });
        }
    }

    /**
     * Gives the task its reference point: the bound city's position, or otherwise a LatLng built
     * from the given coordinates.
     */
    private LatLng getLatLngOrDefault(CityData cityData2, double d, double d2) {
        if (cityData2 == null) {
            return new LatLng(d, d2);
        }
        return cityData2.getLatLng();
    }

    private void initViews() {
        this.nearestLayout = (RelativeLayout) findViewById(R.id.station_nearest);
        this.bestLayout = (RelativeLayout) findViewById(R.id.station_best);
        this.thirdLayout = (RelativeLayout) findViewById(R.id.station_third);
        // With the map disabled, mapView stays null and the location icon and zoom view get no
        // listeners.
        if (!DeviceUtils.isMapDisabled()) {
            this.mapView = (TextureMapView) findViewById(R.id.weather_map_view);
            // Turns off the map's own zoom controls on the first layout pass, then removes itself
            // so it runs once. Zooming instead comes from map_zoom_view, whose clicks arrive in
            // onZoomClick.
            this.mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    AqiQualityFourthPart.this.mapView.getMap().getUiSettings().setZoomControlsEnabled(false);
                    AqiQualityFourthPart.this.mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            View findViewById = findViewById(R.id.my_location_icon);
            AqiMapZoomView aqiMapZoomView = (AqiMapZoomView) findViewById(R.id.map_zoom_view);
            findViewById.setOnClickListener(this);
            aqiMapZoomView.setOnMapZoomClickLisener(this);
        }
    }

    /**
     * The first argument is the description, the second the hour text, the third the name. The
     * hour text gets the width left over in the row: a 1000 px row with a 300 px name, a 400 px
     * description and a 20 px margin gives 1000 - (300 + 400) - 20 = 280. The width is measured
     * against bestLayout for whichever row is being bound.
     */
    private void adjustDescWidth(TextView textView, TextView textView2, TextView textView3) {
        int i = ((ViewGroup.MarginLayoutParams) textView.getLayoutParams()).leftMargin;
        textView2.setWidth((this.bestLayout.getMeasuredWidth() - (textView3.getMeasuredWidth() + textView.getMeasuredWidth())) - i);
    }

    // Reloads stations when the zoom changed or the loaded region no longer covers the map
    private void requestAqiData(float f, double d, double d2) {
        if (this.mapPresenter != null) {
            if (this.zoomLevel != f || this.stationColony == null || !this.mapPresenter.isRegionVisible(new LatLng(this.stationColony.getLeftTopLat(), this.stationColony.getLeftTopLng()), new LatLng(this.stationColony.getRightBottomLat(), this.stationColony.getRightBottomLng()))) {
                // A load still running for an earlier region is cancelled before the new one
                // starts.
                if (this.stationLoadTask != null && this.stationLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
                    this.stationLoadTask.cancel(true);
                }
                // The zoom is recorded as soon as the load starts, so further camera events at the
                // same zoom reload only if the loaded region has left the view.
                this.zoomLevel = f;
                this.stationLoadTask = new AqiQualityLoadTask();
                this.stationLoadTask.setContext(getContext().getApplicationContext());
                this.stationLoadTask.setListener(this);
                // The region is the presenter's current visible corners. If no city is bound, the
                // camera coordinates serve as the reference point.
                this.stationLoadTask.setQueryRegion(this.mapPresenter.getLeftTop(), this.mapPresenter.getRightBottom(), getLatLngOrDefault(this.cityData, d, d2));
                this.stationLoadTask.executeOnExecutor(CommonUtils.EXECUTOR, new Void[0]);
            }
        }
    }

    private void bindSuggestStations() {
        if (this.stationColony != null) {
            hideSuggestLayouts();
            AqiQualityStation aqiQualityStation = null;
            AqiQualityStation averageStation = this.stationColony.getAverageStation() == null ? null : this.stationColony.getAverageStation();
            if (this.stationColony.getMinDistanceStation() != null) {
                aqiQualityStation = this.stationColony.getMinDistanceStation();
            }
            // If both kinds exist, the first row gets the nearest station and the second the area
            // average. If only one exists, it goes in the first row. The third row is never used
            // here. Each row's tag records which kind of station it holds.
            if (averageStation != null && aqiQualityStation != null) {
                this.nearestLayout.setTag("suggest_nearest");
                bindStationLayout(this.nearestLayout, aqiQualityStation, true, false);
                this.bestLayout.setTag("suggest_best");
                bindStationLayout(this.bestLayout, averageStation, true, true);
            } else if (averageStation != null) {
                this.nearestLayout.setTag("suggest_best");
                bindStationLayout(this.nearestLayout, averageStation, true, true);
            } else if (aqiQualityStation != null) {
                this.nearestLayout.setTag("suggest_nearest");
                bindStationLayout(this.nearestLayout, aqiQualityStation, true, false);
            }
        }
    }

    private void bindBestStations() {
        if (this.stationColony != null) {
            hideSuggestLayouts();
            ArrayList<AqiQualityStation> bestStationColony = this.stationColony.getBestStationColony();
            // Fills the rows in list order with no description and ignores entries past the third.
            // For example, a list of two leaves the third row hidden by hideSuggestLayouts.
            if (bestStationColony.size() >= 1) {
                bindStationLayout(this.nearestLayout, bestStationColony.get(0), false, false);
            }
            if (bestStationColony.size() >= 2) {
                bindStationLayout(this.bestLayout, bestStationColony.get(1), false, false);
            }
            if (bestStationColony.size() >= 3) {
                bindStationLayout(this.thirdLayout, bestStationColony.get(2), false, false);
            }
        }
    }

    @Override
    public void onZoomClick(boolean isTop) {
        if (this.mapPresenter != null) {
            if (isTop) {
                // The flag is passed to the presenter unchanged; nothing happens when the map is
                // disabled or the view has been released.
                this.mapPresenter.zoom(true);
            } else {
                this.mapPresenter.zoom(false);
            }
        }
    }

    @Override
    public void onMapCameraChanged(final double latitude, final double longitude, final float zoom) {
        if (this.mapPresenter != null) {
            // View.post runs the request later on the UI thread, whatever thread delivered the
            // camera callback.
            post(new Runnable() {
                public void run() {
                    requestAqiData(zoom, latitude, longitude);
                }
            });
        }
    }

    public LatLng getCityDataLatLng() {
        if (this.cityData != null) {
            return this.cityData.getLatLng();
        }
        return null;
    }

    @Override
    public void onStationColonyLoaded(AqiQualityStationColony aqiQualityStationColony) {
        // Steps run in this order: forward to the listener, move the camera once for a located
        // city, then store and show the colony. A null colony leaves the stored colony and the
        // rows as they were. firstLocate is cleared even when there is no presenter.
        if (this.responseListener != null) {
            this.responseListener.onStationColonyLoaded(aqiQualityStationColony);
        }
        if (this.cityData != null && this.cityData.isLocationCity() && this.firstLocate) {
            if (this.mapPresenter != null) {
                this.mapPresenter.moveToLocationCity();
            }
            this.firstLocate = false;
        }
        if (aqiQualityStationColony != null) {
            this.stationColony = aqiQualityStationColony;
            if (!(this.cityData == null || this.mapPresenter == null)) {
                this.mapPresenter.showStationColony(aqiQualityStationColony, this.cityData.isLocationCity());
            }
            // Rows show the best stations when no city is bound or the city was not located, and
            // show suggestions for a located city.
            if (this.cityData == null || !this.cityData.isLocationCity()) {
                bindBestStations();
            } else {
                bindSuggestStations();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.my_location_icon && this.mapPresenter != null) {
            // When location is unavailable, this is handled like a failed fix: a toast appears and
            // no locating starts.
            if (!NetworkUtils.isLocationAvailable(getContext())) {
                onLocationResolved(null);
            } else {
                this.mapPresenter.startLocation(true);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        if (this.resourceHolder == null) {
            this.resourceHolder = new AqiResourceHolder();
        }
        if (!DeviceUtils.isMapDisabled()) {
            this.mapPresenter = new AqiMapPresenter(getContext(), this.mapView);
            this.mapPresenter.setMapListener(this);
        }
    }

    public void setOnAqiQualityResponseListener(AqiQualityLoadTask.AqiQualityListener aqiQualityListener) {
        this.responseListener = aqiQualityListener;
    }

    /**
     * The presenter is set to null after destroy, so later camera, zoom and click callbacks hit
     * their null checks and do nothing.
     */
    public void release() {
        if (this.resourceHolder != null) {
            this.resourceHolder.release();
        }
        if (this.mapPresenter != null) {
            this.mapPresenter.destroy();
            this.mapPresenter = null;
        }
        setOnAqiQualityResponseListener(null);
    }

    public void onLocationResolved(LatLng latLng) {
        this.locating = false;
        // A null result means the lookup failed: it logs a warning, shows an error toast and
        // leaves the map unchanged.
        if (latLng == null) {
            Log.w("Wth2:AqiQualityFourthPart", "locationByLatLng failed");
            ToastUtils.show(getContext(), R.string.aqi_location_error);
            return;
        }
        Log.d("Wth2:AqiQualityFourthPart", "onLocationUpdated");
        // A latitude or longitude of exactly -1.0 counts as no fix, and the bound city's position
        // is used in its place.
        if (latLng.latitude == -1.0d || latLng.longitude == -1.0d) {
            latLng = getCityDataLatLng();
        }
        this.mapPresenter.showMyLocation(latLng);
    }

    /**
     * The city is stored even when there is no presenter. For a located city, the presenter is
     * first seeded with a network-provider location parsed from the city's string coordinates;
     * Double.parseDouble throws on text that is not a number. The stored accuracy is added only if
     * it is positive, and a clone of this location is saved before live locating starts. When a
     * presenter exists, cityData2 must not be null.
     */
    public void bindCityData(CityData cityData2, WeatherData weatherData) {
        this.cityData = cityData2;
        if (this.mapPresenter != null) {
            if (cityData2.isLocationCity()) {
                AMapLocation aMapLocation = new AMapLocation("network");
                aMapLocation.setLatitude(Double.parseDouble(this.cityData.getLatitude()));
                aMapLocation.setLongitude(Double.parseDouble(this.cityData.getLongitude()));
                float a = LocationAccuracyStore.getInstance().getAccuracy(getContext());
                if (a > 0.0f) {
                    aMapLocation.setAccuracy(a);
                }
                this.mapPresenter.onLocationChanged(aMapLocation);
                LocationAccuracyStore.getInstance().saveLocation(aMapLocation.clone());
            }
            if (cityData2.isLocationCity()) {
                this.mapPresenter.startLocation(false);
            }
            this.mapPresenter.setCityLatLng(this.cityData.getLatLng());
        }
    }
}
