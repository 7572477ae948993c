/*
 * Shows typhoons on an AMap map around a city that arrives in the hosting activity's intent.
 * onCreate reads the city, and each onResume asks for fresh typhoon data when none has loaded yet
 * or the last request is more than ten minutes old. That request runs TyphoonDataTask in the
 * background, and the task is handed this fragment. onTyphoonDataRead turns a list of TyphoonBean
 * into TyphoonData path and forecast points, adds them to MultiTyphoonMapView and moves the
 * camera. A tap on the map hit-tests path points, fills the info bubble from the matching track or
 * forecast entry, and drops a marker there; releaseMap tears the map down from onDestroyView.
 */
package com.miui.weather2map.fragment;

import com.miui.weather2map.R;

import utils.DeviceUtils;
import utils.Logger;
import utils.TyphoonUtils;

import tasks.TyphoonDataTask;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.miui.weather2map.structures.CityData;
import com.miui.weather2map.structures.TyphoonBean;
import com.miui.weather2map.structures.TyphoonClickData;
import com.miui.weather2map.structures.TyphoonData;
import com.miui.weather2map.structures.WeatherData;
import com.miui.weather2map.tools.AqiResourceHolder;
import com.miui.weather2map.tools.BackgroundTaskRunner;
import com.miui.weather2map.tools.CommonUtils;
import com.miui.weather2map.tools.MapController;
import com.miui.weather2map.tools.NetworkUtils;
import com.miui.weather2map.tools.TimeFormatUtils;
import com.miui.weather2map.view.AMapCityMarkerView;
import com.miui.weather2map.view.AqiMapZoomView;
import com.miui.weather2map.view.BubbleLayout;
import com.miui.weather2map.view.MultiTyphoonMapView;

import java.util.Arrays;
import java.util.List;

import miuix.animation.Folme;
import miuix.appcompat.app.ActionBar;

public class FragmentTyphoon extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "Wth2:FragmentTyphoon";
    /**
     * 600000 ms is ten minutes, the minimum gap between two refresh requests made by
     * refreshIfStale.
     */
    private static final long SEG_DURATION_MSEC = 600000L;
    private CityData cityData;
    private long startTime;
    /**
     * Stays true unless a city read from the intent says otherwise.
     */
    private boolean locationCity = true;
    private Intent intent;
    private FragmentActivity activity;
    private Marker cityMarker;
    private boolean loaded = false;
    private MapController mapController;
    public MultiTyphoonMapView typhoonMapView;
    private AqiMapZoomView zoomView;
    private View locateButton;
    LinearLayout infoLayout;
    private TextView levelText;
    private TextView speedText;
    private TextView pressureText;
    private TextView nameText;
    private TextView timeText;
    /**
     * Raw list of TyphoonBean in the order TyphoonUtils.sortByDistance returned. It stays null
     * until data first arrives, which makes every resume until then request a refresh.
     */
    private List typhoonList;
    private AqiResourceHolder repository;
    private BubbleLayout bubbleLayout;
    /**
     * Touch position at ACTION_DOWN, kept so ACTION_UP can tell a tap from a drag.
     */
    private float downX;
    private float downY;
    /**
     * Set when a refresh is requested, not when data arrives. It starts at 0, so the first check
     * that has a list is already stale.
     */
    private long lastRefreshTime;


    private void refreshIfStale() {
        if (cityData == null) {
            Logger.debug(TAG, "checkToAutoRefresh mCityData is null");
            return;
        }
        // Example: a request at time t and a resume at t plus 11 minutes gives 660000 > 600000, so
        // data is refreshed. The timestamp is updated even when refreshTyphoonData returns early
        // for zero coordinates.
        if (typhoonList == null || System.currentTimeMillis() - lastRefreshTime > SEG_DURATION_MSEC) {
            refreshTyphoonData(CommonUtils.parseDouble(cityData.getLatitude(), 0), CommonUtils.parseDouble(cityData.getLongitude(), 0), cityData, locationCity);
            lastRefreshTime = System.currentTimeMillis();
        }
    }


    /**
     * Looks the level up by index in the typhoon_levels string array and returns an empty string
     * when the index is past the end, e.g. level 7 with a 5-entry array.
     */
    private String getLevelName(int level) {
        String[] levels = getResources().getStringArray(R.array.typhoon_levels);
        if (levels.length <= level) {
            return "";
        }
        return levels[level];
    }

    /**
     * Reads the "city_data" parcelable; when it is absent, cityData stays null and refreshIfStale
     * never requests data.
     */
    private void readCityFromIntent() {
        cityData = intent.getParcelableExtra("city_data");
        if (cityData != null) {
            Logger.debug(TAG, "is location city: " + cityData.isLocationCity());
            locationCity = cityData.isLocationCity();
            NetworkUtils.updateNetworkState(getContext());
        }
    }

    /**
     * Must run after initView, because the locate button, zoom view and map view are looked up
     * there.
     */
    private void bindListeners() {
        locateButton.setOnClickListener(this);
        zoomView.setOnMapZoomClickLisener((boolean zoomIn) -> onMapZoom(zoomIn));
        final AMap aMap = typhoonMapView.getMap();
        if (aMap != null) {
            // The map touch listener gets every touch event, so onMapTouch does its own tap
            // detection.
            aMap.setOnMapTouchListener((MotionEvent event) -> onMapTouch(aMap, event));
        }
    }

    private void initView() {
        Logger.debug(TAG, "initView");

        bubbleLayout = rootView.findViewById(R.id.bubble_layout);
        typhoonMapView = rootView.findViewById(R.id.typhoon_map_view);
        locateButton = rootView.findViewById(R.id.locate_button);
        zoomView = rootView.findViewById(R.id.zoom_view);
        infoLayout = rootView.findViewById(R.id.info_layout);
        levelText = rootView.findViewById(R.id.level_text);
        speedText = rootView.findViewById(R.id.speed_text);
        pressureText = rootView.findViewById(R.id.pressure_text);
        nameText = rootView.findViewById(R.id.name_text);
        timeText = rootView.findViewById(R.id.time_text);

        // Zoom, locate, no-network messages and camera moves all go through this controller.
        mapController = new MapController(this, typhoonMapView);
        setBubbleVisible(false);
        // Posted so the bubble has been laid out and getHeight returns its measured height when
        // the margin is computed.
        bubbleLayout.post(() -> updateBubbleMargin());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_typhoon;
    }

    @Override
    protected void initViews() {
    }

    /**
     * Nulls both fields after releasing them, so the null checks in onTyphoonDataRead and onClick
     * skip map work once the view is gone.
     */
    public void releaseMap() {
        if (typhoonMapView != null) {
            typhoonMapView.clearAll();
            typhoonMapView.onDestroy();
        }
        typhoonMapView = null;
        if (mapController != null) {
            mapController.release();
        }
        mapController = null;
    }

    private void onMapZoom(boolean isIn) {
        if (isIn) {
            mapController.zoom(true);
        } else {
            mapController.zoom(false);
        }
    }

    private void showBubbleForecast() {
        setBubbleVisible(true);
    }

    private void showBubbleTrack() {
        setBubbleVisible(true);
    }

    /**
     * Every event hides the bubble. A tap counts only when ACTION_UP lies within 10 px of
     * ACTION_DOWN on both axes: down at (100,200) and up at (105,208) is a tap, while up at
     * (100,215) is treated as a drag and ignored.
     */
    private void onMapTouch(AMap aMap, MotionEvent event) {
        setBubbleVisible(false);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float x = Math.abs(event.getX() - downX);
            float y = Math.abs(event.getY() - downY);
            if (x > 10 || y > 10) {
                return;
            }
            Point screenPoint = new Point((int) event.getX(), (int) event.getY());
            LatLng latLng = aMap.getProjection().fromScreenLocation(screenPoint);
            // When a path point is hit and carries its own screen point, the camera and marker
            // snap to that point instead of the raw touch position.
            TyphoonClickData clickData = typhoonMapView.checkHitPathPoint(screenPoint);
            if (clickData != null) {
                if (clickData.getPoint() != null) {
                    latLng = aMap.getProjection().fromScreenLocation(clickData.getPoint());
                }

                // extendMsg holds "typhoon code,point index,type" where type 0 is a forecast point
                String[] strs = clickData.getExtendMsg().split(",");
                if (strs.length < 3) {
                    Logger.warn(TAG, "extendMsg error: " + clickData.getExtendMsg());
                    return;
                }
                TyphoonBean typhoon = findTyphoonByCode(strs[0]);
                // Type 0 means a forecast point; unparseable fields fall back to 0, so they read
                // as a forecast at index 0.
                boolean forecast = CommonUtils.parseInt(strs[2], 0) == 0;
                int hourIndex = CommonUtils.parseInt(strs[1], 0);
                if (forecast) {
                    if (typhoon != null && typhoon.getForecast() != null && !typhoon.getForecast().isEmpty()) {
                        TyphoonBean.Forecast typhoonForecast = typhoon.getForecast().get(0);
                        // The index is checked against the first forecast's Xh list before the
                        // bubble is filled, as showTyphoonDialog reads the same entry.
                        if (typhoonForecast != null && typhoonForecast.getXh() != null && typhoonForecast.getXh().size() > hourIndex) {
                            showTyphoonDialog(typhoon, hourIndex, true);
                            // The 500 ms delay lets this show run after the hide posted at the
                            // start of this touch event.
                            typhoonMapView.postDelayed(() -> showBubbleForecast(), 500);
                        }
                    }
                } else if (typhoon != null && typhoon.getTracks() != null && typhoon.getTracks().size() > hourIndex) {
                    showTyphoonDialog(typhoon, hourIndex, false);
                    typhoonMapView.postDelayed(() -> showBubbleTrack(), 500);
                }
            }
            // The camera recentres on the tap, or on the hit point, whether or not a typhoon was
            // hit.
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
            // Only one marker is kept; the previous one is destroyed before a new one is added.
            if (cityMarker != null) {
                cityMarker.destroy();
            }
            MarkerOptions options = new MarkerOptions();
            options.visible(true);
            options.icon(BitmapDescriptorFactory.fromView(new AMapCityMarkerView(getContext())));
            // Anchors the icon at its horizontal centre, 30% down from its top, at the tapped
            // position.
            options.anchor(0.5f, 0.3f);
            options.position(latLng);
            cityMarker = aMap.addMarker(options);
        }
    }

    /**
     * Compares case-insensitively against the trimmed stored code and returns the first match. It
     * returns null for an empty code, before any data is loaded, or when nothing matches; entries
     * without info are skipped.
     */
    public TyphoonBean findTyphoonByCode(String code) {
        if (!TextUtils.isEmpty(code) && typhoonList != null) {
            for (TyphoonBean typhoon : (List<TyphoonBean>) typhoonList) {
                if (typhoon == null || typhoon.getInfo() == null) {
                    continue;
                }
                if (code.equalsIgnoreCase(typhoon.getInfo().getTyphoonCode().trim())) {
                    return typhoon;
                }
            }
        }
        return null;
    }

    /**
     * Sets the bottom margin to the bubble's own height plus 40 dp in pixels, and only when the
     * bubble sits in a ConstraintLayout.
     */
    private void updateBubbleMargin() {
        ViewGroup.LayoutParams layoutParams = bubbleLayout.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) layoutParams).bottomMargin = bubbleLayout.getHeight() + DeviceUtils.dpToPx(activity, 40.0f);
        }
    }

    /**
     * Fades the bubble in or out through Folme rather than toggling visibility directly.
     */
    private void animateBubble(boolean aimVisible) {
        if (aimVisible) {
            Folme.useAt(bubbleLayout).visible().show();
        } else {
            Folme.useAt(bubbleLayout).visible().hide();
        }
    }

    /**
     * A coordinate of exactly 0 stops the request, and CommonUtils.parseDouble falls back to 0 on
     * bad input, so an unparseable latitude or longitude also means no request. The
     * AqiResourceHolder is created once and reused for later refreshes, and each task runs on
     * CommonUtils.EXECUTOR.
     */
    private void refreshTyphoonData(double latitude, double longitude, CityData cityData, boolean locationCity) {
        Logger.info(TAG, "refreshTyphoonData latitude=" + latitude + " longitude=" + longitude);
        if (latitude == 0 || longitude == 0) {
            return;
        }
        if (repository == null) {
            repository = new AqiResourceHolder();
        }
        TyphoonDataTask task = new TyphoonDataTask(this, getContext());
        task.setLocation(latitude, longitude);
        task.setCityData(cityData);
        task.setLocationCity(locationCity);
        BackgroundTaskRunner.create(repository, getContext()).setTask(task).executeOn(CommonUtils.EXECUTOR);
    }

    public void onTyphoonDataRead(List typhoons) {
        // Results arriving after the activity has gone or is finishing are dropped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Logger.debug(TAG, "onTyphoonDataRead- data is null: " + (typhoons == null));
        double cityLatitude = CommonUtils.parseDouble(cityData.getLatitude(), 0);
        double cityLongitude = CommonUtils.parseDouble(cityData.getLongitude(), 0);
        LatLng latLng = null;
        if (typhoons != null && mapController != null && typhoonMapView != null) {
            // Each typhoon's position in the sorted list becomes its TyphoonData index.
            typhoonList = TyphoonUtils.sortByDistance(cityLatitude, cityLongitude, typhoons);
            for (int i = 0; i < typhoonList.size(); i++) {
                TyphoonBean typhoon = (TyphoonBean) typhoonList.get(i);
                TyphoonData data = new TyphoonData();
                data.setIndex(i);
                TyphoonBean.Info info = typhoon.getInfo();
                if (info != null) {
                    data.setName(info.getTyphoonCname());
                    data.setId(info.getTyphoonCode());
                }

                List<TyphoonBean.Track> tracks = typhoon.getTracks();
                if (tracks != null) {
                    for (int j = 0; j < tracks.size(); j++) {
                        TyphoonBean.Track track = tracks.get(j);
                        LatLng pathPoint = new LatLng(track.getLat(), track.getLon());
                        data.getPathPoints().add(pathPoint);
                        data.getPathPointLevels().add(WeatherData.getLevelType(track.getTyphoonType()));
                        // The camera target becomes the last track point of the first typhoon in
                        // the sorted list.
                        if (i == 0 && j == tracks.size() - 1) {
                            latLng = pathPoint;
                        }

                        List<TyphoonBean.KtsItem> ktsItems = track.getKts();
                        if (ktsItems != null) {
                            for (int k = 0; k < ktsItems.size(); k++) {
                                TyphoonBean.KtsItem ktsItem = ktsItems.get(k);
                                if (ktsItem != null) {
                                    // Each quadrant keeps the largest value across all kts items
                                    // of all tracks, so TyphoonData ends up with the widest extent
                                    // seen per direction.
                                    data.setKtsNW(Math.max(ktsItem.getKtsNW(), data.getKtsNW()));
                                    data.setKtsSE(Math.max(ktsItem.getKtsSE(), data.getKtsSE()));
                                    data.setKtsNE(Math.max(ktsItem.getKtsNE(), data.getKtsNE()));
                                    data.setKtsSW(Math.max(ktsItem.getKtsSW(), data.getKtsSW()));
                                }
                            }
                        }
                    }
                }

                List<TyphoonBean.Forecast> forecasts = typhoon.getForecast();
                if (forecasts != null && !forecasts.isEmpty()) {
                    // Only the first forecast is drawn, matching the entry that onMapTouch and
                    // showTyphoonDialog read.
                    TyphoonBean.Forecast forecast = forecasts.get(0);
                    if (forecast != null && forecast.getXh() != null) {
                        for (int m = 0; m < forecast.getXh().size(); m++) {
                            TyphoonBean.Xh point = forecast.getXh().get(m);
                            LatLng iconPosition = new LatLng(point.getLat(), point.getLon());
                            data.getForecastPathPoints().add(iconPosition);
                            data.getForecastPointLevels().add(WeatherData.getLevelType(point.getTyphoonType()));
                        }
                    }
                }
                typhoonMapView.addTyphoon(data);
            }

            // Fixed coordinate lists, drawn whenever data arrives with a live map, whatever the
            // typhoon list contains.
            List<LatLng> primaryTrack = Arrays.asList(
                new LatLng(34.005024, 126.993568), new LatLng(21.971252, 126.993568), new LatLng(17.965860, 118.995521),
                new LatLng(10.971050, 118.995521), new LatLng(4.486270, 113.018959), new LatLng(-0.035506, 104.998939));
            typhoonMapView.showPrimaryTrackAsync(primaryTrack, false);

            List<LatLng> secondaryTrack = Arrays.asList(
                new LatLng(-0.035506, 104.998939), new LatLng(-0.035506, 119.962318),
                new LatLng(14.968860, 131.981361), new LatLng(33.959474, 131.981361));
            typhoonMapView.showSecondaryTrackAsync(secondaryTrack, true);
        } else {
            // With no data or no map, the camera falls back to the city itself.
            latLng = new LatLng(cityLatitude, cityLongitude);
        }
        // latLng stays null when the list is empty or the first typhoon has no tracks; the camera
        // is then left where it is.
        if (mapController != null && latLng != null) {
            mapController.moveCamera(latLng, false);
        }
    }

    /**
     * Fills the bubble views. A forecast reads the Xh entry at hourIndex, and its time is the
     * forecast update time plus that point's hour; a track reads the Tracks entry at hourIndex. A
     * missing entry leaves level 0 and empty time, speed and pressure. Any exception is logged,
     * not rethrown.
     */
    public void showTyphoonDialog(TyphoonBean typhoon, int hourIndex, boolean forecast) {
        try {
            if (typhoon == null) {
                Logger.info(TAG, "setTyphoonDialogData typhoon is null");
                return;
            }
            int level = 0;
            String pressure = "";
            String updateTime = "";
            String centSpeed = "";

            if (typhoon.getInfo() != null) {
                nameText.setText(typhoon.getInfo().getTyphoonCname() + "(" + typhoon.getInfo().getTyphoonEname() + ")");
            }

            if (forecast) {
                if (typhoon.getForecast() == null || typhoon.getForecast().isEmpty()) {
                    level = 0;
                } else {
                    TyphoonBean.Forecast typhoonForecast = typhoon.getForecast().get(0);
                    if (typhoonForecast == null || typhoonForecast.getXh() == null || typhoonForecast.getXh().size() <= hourIndex) {
                        level = 0;
                    } else {
                        TyphoonBean.Xh point = typhoonForecast.getXh().get(hourIndex);
                        if (point == null) {
                            level = 0;
                        } else {
                            updateTime = TimeFormatUtils.format(TimeFormatUtils.addHours(typhoonForecast.getUpdateTime(), point.getHour()));
                            level = WeatherData.getLevelType(point.getTyphoonType());
                            centSpeed = point.getSpeed();
                            pressure = point.getMslp() + " hPa";
                        }
                    }
                }
            } else {
                if (typhoon.getTracks() == null || typhoon.getTracks().size() <= hourIndex) {
                    level = 0;
                } else {
                    TyphoonBean.Track track = typhoon.getTracks().get(hourIndex);
                    if (track == null) {
                        level = 0;
                    } else {
                        updateTime = TimeFormatUtils.format(track.getUpdateTime());
                        level = WeatherData.getLevelType(track.getTyphoonType());
                        centSpeed = track.getCentSpeed();
                        pressure = track.getMslp() + " hPa";
                    }
                }
            }
            timeText.setText(updateTime);
            levelText.setText(getLevelName(level));
            // The format gets the unit description first and the speed second.
            String speedFormat = activity.getResources().getString(R.string.typhoon_speed_format);
            String unit = DeviceUtils.getSpeedDescription(centSpeed);
            String msg = String.format(speedFormat, unit, centSpeed);
            speedText.setText(msg);
            pressureText.setText(pressure);
        } catch (Exception e) {
            Logger.error(TAG, "setTyphoonDialogData error", e);
        }
    }

    /**
     * Posted to the bubble's message queue, so the animation runs on the UI thread after anything
     * already posted there.
     */
    public void setBubbleVisible(boolean visible) {
        View view = bubbleLayout;
        if (view != null) {
            view.post((Runnable) () -> animateBubble(visible));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        if (activity == null || !CommonUtils.isEnvironmentReady(getContext())) {
            finishActivity();
            return;
        }
        intent = activity.getIntent();
        if (intent != null) {
            setThemeRes(R.style.typhoon_theme);
            readCityFromIntent();
        }
    }

    @Override
    public void onDestroyView() {
        // The map is released before the marker is destroyed and before the base view teardown.
        releaseMap();
        if (cityMarker != null) {
            cityMarker.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        typhoonMapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A stale refresh is requested before the map view resumes.
        refreshIfStale();
        typhoonMapView.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Records when the fragment became visible.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initView finds the views, bindListeners wires them, and only then is the
        // map view given the saved state.
        initView();
        bindListeners();
        typhoonMapView.onCreate(savedInstanceState);
        setupActionBar();
    }

    @Override
    public void onClick(View view) {
        // Without a network the controller shows its no-network message; otherwise it locates.
        // When there is no context, the network check is skipped and it locates anyway.
        if (view.getId() == R.id.locate_button) {
            if (mapController != null) {
                if (getContext() != null && !NetworkUtils.isNetworkAvailable(getContext())) {
                    mapController.showNoNetwork();
                } else if (mapController != null) {
                    mapController.locate(true);
                }
            }
        }
    }

    private void setupActionBar() {
        // Title and empty subtitle are set only when both the action bar and the activity exist.
        ActionBar actionBar = getActionBar();
        if (actionBar != null && getActivity() != null) {
            actionBar.setTitle(R.string.typhoon_title);
            actionBar.setSubtitle("");
            actionBar.setResizableTitle(false);
        }
    }
}
