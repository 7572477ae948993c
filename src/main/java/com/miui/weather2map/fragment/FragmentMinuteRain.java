/*
 * Shows a city's minute-level rain forecast over a radar cloud map, with a bubble that animates in
 * when fresh data arrives. onCreate reads the city from the hosting activity's intent.
 * onViewCreated wires the map, radar and rain views through CloudMapController and seeds them from
 * the city's cached forecast. Every fetch goes through requestMinuteRain, which runs a
 * MinuteRainLoadTask in the background and delivers its result to onMinuteRainDataRead. When
 * onGeographicalChanged reports a new place, the fragment refetches for that point and marks the
 * intent so later fetches no longer count as the current location.
 */
package com.miui.weather2map.fragment;

import com.miui.weather2map.R;

import location.LocationAccuracyStore;

import loader.MinuteRainLoadTask;

import utils.DeviceUtils;
import utils.Logger;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.miui.weather2map.structures.CityData;
import com.miui.weather2map.structures.MinuteRainData;
import com.miui.weather2map.structures.WeatherData;
import com.miui.weather2map.tools.AqiResourceHolder;
import com.miui.weather2map.tools.BackgroundTaskRunner;
import com.miui.weather2map.tools.CloudMapController;
import com.miui.weather2map.tools.CommonUtils;
import com.miui.weather2map.tools.NetworkUtils;
import com.miui.weather2map.view.BubbleLayout;
import com.miui.weather2map.view.MinuteRainFallContainerIndex;
import com.miui.weather2map.view.RadarCloudImageContainer;
import com.miui.weather2map.view.RadarCloudProgressIndicatorView;
import com.miui.weather2map.view.WeatherMapView;

import miuix.animation.Folme;

public class FragmentMinuteRain extends BaseFragment {
    /**
     * Parcelled from the intent's "city_data" extra. It is null when the extra is absent or
     * unparcelling fails; in that case the map gets no city and setOriginalData makes no fetch.
     */
    private CityData cityData;
    private MinuteRainData minuteRainData;
    private long startTime;
    private CloudMapController mapController;
    private RadarCloudImageContainer radarContainer;
    private MinuteRainFallContainerIndex rainFallContainer;
    private BubbleLayout bubbleLayout;
    private boolean locationCity = true;
    public WeatherMapView mapView;
    private boolean pendingRefresh = true;
    /**
     * Cleared by the first onGeographicalChanged call for a location city, so that call leaves the
     * title from setOriginalData in place.
     */
    private boolean isFirstGeographicalUpdate = true;
    /**
     * A single holder shared by every background run; onDestroyView calls cancel() on it.
     */
    private AqiResourceHolder requestTask;

    private void refreshIfStale() {
        MinuteRainData data = minuteRainData;
        // 若当前卡片无分钟级雨量数据或者数据过时，则重新获取数据
        if (data == null
                || System.currentTimeMillis() - data.getFgUpdateTime() > 600000L) {
            // The stale limit is 600000 ms, or ten minutes: data updated 11 minutes ago gives
            // 660000 > 600000 and triggers a request at the map controller's current position.
            requestMinuteRain(mapController.getLatitude(), mapController.getLongitude(), cityData, isCurrentLocation());
        }
    }

    /**
     * After onGeographicalChanged has set the intent's extra, a recreated view or a refetch no
     * longer treats the city as the current location.
     */
    private boolean isCurrentLocation() {
        return !getActivity().getIntent().getBooleanExtra("not_current_location", false) && locationCity;
    }

    private void setupViews() {
        mapView = (WeatherMapView)rootView.findViewById(R.id.map_view);
        rainFallContainer = (MinuteRainFallContainerIndex) rootView.findViewById(R.id.minute_rain_container);
        radarContainer = (RadarCloudImageContainer) rootView.findViewById(R.id.radar_cloud_container);
        bubbleLayout = (BubbleLayout) rootView.findViewById(R.id.bubble_layout);

        // 调整ProgressBar宽度
        if (DeviceUtils.shouldAdjustProgressWidth()) {
            RadarCloudProgressIndicatorView indicatorView = rootView.findViewById(R.id.progress_indicator);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) indicatorView.getLayoutParams();
            // Widths under 1080 as reported by DeviceUtils.getScreenWidth() get the small progress
            // width.
            boolean isSmallScreenDevice = DeviceUtils.getScreenWidth() < 1080;
            int pbWidthDimen;
            if (isSmallScreenDevice) {
                pbWidthDimen = R.dimen.progress_width_small;
            } else {
                pbWidthDimen = R.dimen.progress_width;
            }
            layoutParams.width = getResources().getDimensionPixelSize(pbWidthDimen);
            indicatorView.setLayoutParams(layoutParams);
        }

        ImageView cloudMapSourceView = rootView.findViewById(R.id.cloud_map_source);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) cloudMapSourceView.getLayoutParams();
        if (DeviceUtils.needsExtraBottomMargin(getContext())) {
            layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.cloud_map_source_margin_bottom);
        } else {
            layoutParams.bottomMargin = 0;
        }
        cloudMapSourceView.setLayoutParams(layoutParams);

        // Posted, so it runs on a later pass of the main message queue after onViewCreated has
        // returned; setRainFallWidth then reads the bubble's height at that point.
        bubbleLayout.post(this::loadInitialRainData);

        // The controller has to exist before setOriginalData runs, because that method feeds it
        // the city location.
        mapController = new CloudMapController(this, mapView);
        if (cityData != null) {
            mapController.setCityLatLng(cityData.getLatLng(), cityData.isLocationCity());
            radarContainer.setCityInfo(cityData.getExtra(), cityData.isLocationCity() ? "true" : "false");
            radarContainer.setCityDataLatLng(cityData.getLatLng());
        }

        radarContainer.setAMapController(mapController);

        mapController.setRadarContainer(radarContainer);

        mapView.setIsInScrollView(true);
        // Any drag on the map hides the bubble until onMinuteRainDataRead shows it again.
        mapView.getMap().setOnMapTouchListener(this::onMapTouch);

    }

    private void loadInitialRainData() {
        // Uses the city's cached forecast when there is one, otherwise null, which gives the
        // default margins; the bubble then starts hidden.
        if (cityData != null && cityData.getWeatherData() != null && cityData.getWeatherData().getMinuteRainData() != null) {
            setRainFallWidth(cityData.getWeatherData().getMinuteRainData(), false);
        } else {
            setRainFallWidth(null, false);
        }
        Folme.useAt(this.bubbleLayout).visible().setHide();
    }

    private void onMapTouch(MotionEvent motionEvent) {
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_MOVE) {
            scheduleBubbleVisibility(false);
        }
    }

    private void showBubble(boolean show) {
        if (show) {
            Folme.useAt(this.bubbleLayout).visible().show();
        } else {
            Folme.useAt(this.bubbleLayout).visible().hide();
        }
    }

    private void requestMinuteRain(double latitude, double longitude, CityData cityData, boolean isLocationCity) {
        // A latitude or longitude of exactly 0.0 counts as no position, so nothing is requested
        // and the bubble is left as it is.
        if (latitude == 0.0d || longitude == 0.0d) {
            return;
        }
        // The bubble stays hidden during the request and reappears only if onMinuteRainDataRead
        // accepts the result.
        scheduleBubbleVisibility(false);
        Logger.d("Wth2:FragmentMinuteRain", "refreshMinuteRainData");
        MinuteRainLoadTask task = new MinuteRainLoadTask(this);
        task.setLatLng(latitude, longitude);
        task.setCityData(cityData);
        task.setLocationCity(isLocationCity);
        if (requestTask == null) {
            requestTask = new AqiResourceHolder();
        }
        BackgroundTaskRunner.create(requestTask, getContext()).setTask(task).execute(CommonUtils.EXECUTOR);
    }

    private void setActionBarTitle(String subtitle) {
        if (getActionBar() != null) {
            getActionBar().setTitle(R.string.minute_rain_title);
            getActionBar().setSubtitle(subtitle);
            getActionBar().setResizableTitle(false);
        }
    }

    private void setOriginalData() {
        if (getContext() == null) {
            Logger.d("Wth2:FragmentMinuteRain", "setOriginalData error, context is null");
            return;
        }
        if (cityData != null) {
            setActionBarTitle(cityData.getDisplayName());
            LatLng latLng = cityData.getLatLng();
            if (cityData.isLocationCity()) {
                // A location city's stored coordinate strings are parsed into an AMapLocation for
                // the map controller.
                AMapLocation location = new AMapLocation("network");
                location.setLatitude(Double.parseDouble(cityData.getLatitude()));
                location.setLongitude(Double.parseDouble(cityData.getLongitude()));
                float lastLocationAccuracy = LocationAccuracyStore.getInstance().getLastAccuracy(getContext());
                // Stored accuracy is applied only when positive; zero or a negative value leaves
                // the location's default accuracy.
                if (lastLocationAccuracy > 0.0f) {
                    location.setAccuracy(lastLocationAccuracy);
                }
                mapController.onLocationChanged(location);
                LocationAccuracyStore.getInstance().setLastLocation(location.clone());
            }
            WeatherData weatherData = cityData.getWeatherData();
            if (weatherData != null) {
                MinuteRainData minuteRainData = weatherData.getMinuteRainData();
                this.minuteRainData = minuteRainData;
                if (minuteRainData != null) {
                    rainFallContainer.bindData(minuteRainData, true, false);
                    // Odd rainOrSnow codes pick the rain radius and even codes the default: 1
                    // gives bubble_radius_rain, 2 gives bubble_radius_default.
                    int radiusRes = this.minuteRainData.getRainOrSnow() % 2 != 0 ? R.dimen.bubble_radius_rain : R.dimen.bubble_radius_default;
                    // 设置气泡背景的半径
                    int bubbleRadius = getResources().getDimensionPixelSize(radiusRes);
                    bubbleLayout.setBubbleRadius(bubbleRadius);
                }
            }
            // After showing the cached data it always refetches, and isCurrentLocation makes an
            // earlier map move in this activity count as not current.
            requestMinuteRain(latLng.latitude, latLng.longitude, cityData, isCurrentLocation());
        }
    }

    // 调整下雨动画气泡背景宽度
    private void setRainFallWidth(MinuteRainData rainData, boolean forceWide) {
        if (getContext() == null) {
            Logger.d("Wth2:FragmentMinuteRain", "setRainFallWidth error, context is null");
            return;
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bubbleLayout.getLayoutParams();
        // The bottom margin becomes the bubble's own current height, which is zero before the
        // bubble has been laid out.
        layoutParams.bottomMargin = bubbleLayout.getHeight();
        int horizontalMargin;
        // The wide rain margin is used when forceWide is set, or when the data is valid and has an
        // odd rainOrSnow code. Null, invalid or even-coded data gets the default margin on both
        // sides.
        if ((rainData != null && rainData.isDataValid() && rainData.getRainOrSnow() % 2 != 0) || forceWide) {
            horizontalMargin = R.dimen.bubble_margin_rain;
        } else {
            horizontalMargin = R.dimen.bubble_margin_default;
        }
        layoutParams.leftMargin = getResources().getDimensionPixelSize(horizontalMargin);
        layoutParams.rightMargin = getResources().getDimensionPixelSize(horizontalMargin);
        bubbleLayout.setLayoutParams(layoutParams);
    }

    private void scheduleBubbleVisibility(boolean show) {
        if (bubbleLayout != null) {
            // View.post runs the show or hide on the UI thread, whichever thread calls this;
            // before setupViews has run, the bubble is null and the call does nothing.
            bubbleLayout.post(() -> showBubble(show));
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_minute_rain;
    }

    @Override
    protected void initViews() {

    }

    /**
     * The map view and controller are nulled after being destroyed, while radarContainer is
     * destroyed but kept.
     */
    public void releaseMapResources() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        mapView = null;
        if (mapController != null) {
            mapController.destroy();
        }
        mapController = null;
        if (radarContainer != null) {
            radarContainer.destroy();
        }
    }

    public void onGeographicalChanged(String name, double latitude, double longitude) {
        if (getContext() == null) {
            Logger.d("Wth2:FragmentMinuteRain", "onGeographicalChanged error, context is null");
            return;
        }
        // An empty name shows the default location name. Otherwise, the first call for a location
        // city only clears the flag and keeps the title from setOriginalData, and later calls show
        // the new name.
        if (TextUtils.isEmpty(name) && getContext() != null) {
            setActionBarTitle(getContext().getResources().getString(R.string.default_location_name));
        } else if (!isFirstGeographicalUpdate) {
            setActionBarTitle(name);
        } else {
            isFirstGeographicalUpdate = false;
        }
        // From here on isCurrentLocation returns false, including for refetches in refreshIfStale
        // and after the view is recreated.
        getActivity().getIntent().putExtra("not_current_location", true);
        // The new position is written back into cityData as strings, and this fetch is always made
        // as a non-current location.
        cityData.setLatitude(String.valueOf(latitude));
        cityData.setLongitude(String.valueOf(longitude));
        requestMinuteRain(latitude, longitude, cityData, false);
    }

    public void onMinuteRainDataRead(MinuteRainData minuteRainData) {
        if (getContext() == null) {
            Logger.d("Wth2:FragmentMinuteRain", "onMinuteRainDataRead error, context is null");
            return;
        }
        // A result is dropped when the fragment is detached, its activity is finishing, the data
        // is null, or the data is flagged to hide the radar toast; in each case the bubble stays
        // hidden.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Logger.d("Wth2:FragmentMinuteRain", "onMinuteRainDataRead- data is null: " + (minuteRainData == null));
        if (minuteRainData == null) {
            return;
        }
        if (minuteRainData.getIsRadarHideToast()) {
            return;
        }
        this.minuteRainData = minuteRainData;
        // The result is also stored in the city's weather data, so a recreated view's
        // loadInitialRainData starts from it.
        if (cityData != null && cityData.getWeatherData() != null) {
            cityData.getWeatherData().setMinuteRainData(minuteRainData);
        }
        rainFallContainer.bindData(minuteRainData, true, false);
        setRainFallWidth(minuteRainData, false);
        scheduleBubbleVisibility(true);

        final int radiusRes = minuteRainData.getRainOrSnow() % 2 != 0 ? R.dimen.bubble_radius_rain : R.dimen.bubble_radius_default;
        int bubbleRadius = getResources().getDimensionPixelSize(radiusRes);
        if (bubbleLayout.getBubbleRadius() != bubbleRadius) {
            bubbleLayout.setBubbleRadius(bubbleRadius);
        }
        // One-shot listener: on the rain container's next layout change it removes itself,
        // recomputes the bubble margins for this data on a later pass, and shows the bubble again,
        // so the size follows the new layout.
        rainFallContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            private void refreshRainData(MinuteRainData data) {
                setRainFallWidth(data, false);
            }

            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                rainFallContainer.removeOnLayoutChangeListener(this);
                Logger.d("Wth2:FragmentMinuteRain", "addOnLayoutChangeListener: width: " + rainFallContainer.getWidth() + ", height: " + rainFallContainer.getHeight());
                rainFallContainer.post(() -> refreshRainData(minuteRainData));
                scheduleBubbleVisibility(true);
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setThemeRes(R.style.Theme_MinuteRain);
        if (getActivity() != null) {
            // When CommonUtils.isAvailable returns false, the activity is finished and the rest of
            // setup, including reading the city, is skipped.
            if (!CommonUtils.isAvailable(getContext())) {
                finishActivity();
                return;
            }
            try {
                // An unparcelling failure is logged and leaves cityData null instead of failing
                // creation.
                cityData = (CityData) getActivity().getIntent().getParcelableExtra("city_data");
            } catch (Exception exception) {
                cityData = null;
                Log.e("Wth2:FragmentMinuteRain", "unParcel error => " + exception);
            }
            if (cityData != null) {
                Logger.d("Wth2:FragmentMinuteRain", "is location city: " + cityData.isLocationCity());
                locationCity = cityData.isLocationCity();
                // For a non-location city, onGeographicalChanged never holds back the first title
                // update.
                if (!locationCity) {
                    isFirstGeographicalUpdate = false;
                }
            }
            if (TextUtils.equals(getActivity().getIntent().getStringExtra("from"), "from_notification")) {
            }
            NetworkUtils.init(getContext());
        }
    }

    @Override
    public void onDestroyView() {
        // Map resources are released and the request holder cancelled before the base class tears
        // down the view.
        releaseMapResources();
        if (requestTask != null) {
            requestTask.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Every menu item, including home-as-up, finishes the activity.
        finishActivity();
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops the map and drops the rain animation and radar bitmaps; onResume restarts
        // the map and radar and refetches if the data is stale.
        mapView.onPause();
        rainFallContainer.release();
        radarContainer.releaseBitmaps();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshIfStale();
        mapView.onResume();
        radarContainer.onShown();
    }

    @Override
    public void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Order matters: setupViews creates mapView and mapController, mapView.onCreate then
        // receives the saved state, and only after that does setOriginalData push the city
        // location into the controller.
        setupViews();
        mapView.onCreate(bundle);
        setOriginalData();
    }
}
