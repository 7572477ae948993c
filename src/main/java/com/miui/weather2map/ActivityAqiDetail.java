/*
 * Shows an air-quality detail screen for the city passed in the launching intent. It fills a first
 * section, a third section and, when maps are allowed, a fourth map-backed card from that city's
 * weather data. Data arrives first from the intent in onCreate and later from AqiQualityRequests
 * callbacks: onAqiDataLoaded pushes fresh weather data through applyWeatherData, and onTranslated
 * rewrites the action bar subtitle. onResume decides whether to reload stale or wrong-locale data
 * and whether to translate the city name, and a pull gesture on the spring-back layout forces a
 * reload. When the map view exists, each activity lifecycle call is forwarded to it by hand.
 */
package com.miui.weather2map;

import aqi.AqiQualityLoadTask;
import aqi.AqiQualityRequests;

import utils.DeviceUtils;
import utils.Logger;

import refresh.BaseTrigger;
import refresh.RefreshTrigger;


import android.content.res.Configuration;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewStub;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.miui.weather2map.structures.AqiQualityStationColony;
import com.miui.weather2map.structures.CityData;
import com.miui.weather2map.structures.WeatherData;
import com.miui.weather2map.tools.CommonUtils;
import com.miui.weather2map.tools.MapServiceChecker;
import com.miui.weather2map.tools.NetworkUtils;
import com.miui.weather2map.tools.TimeFormatUtils;
import com.miui.weather2map.tools.ToastUtils;
import com.miui.weather2map.view.AqiQualityFirstPart;
import com.miui.weather2map.view.AqiQualityFourthPart;
import com.miui.weather2map.view.AqiQualityThirdPart;
import com.miui.weather2map.view.WeatherMapView;

import miuix.appcompat.app.SystemBarInsets;
import miuix.autodensity.AutoDensityConfig;
import miuix.core.widget.NestedScrollView;
import miuix.springback.view.SpringBackLayout;

public class ActivityAqiDetail extends BaseActivity implements AqiQualityRequests.TranslationListener, AqiQualityLoadTask.AqiQualityListener,
        AqiQualityRequests.StationColonyListener {

    private SpringBackLayout springBackLayout;
    private NestedScrollView scrollView;

    private CityData cityData;
    /**
     * Last weather data shown; null means nothing is loaded yet, which makes refreshAqiData
     * request a load on the next resume.
     */
    private WeatherData weatherData;

    private AqiQualityFirstPart firstPart;
    private AqiQualityThirdPart thirdPart;
    /**
     * fourthPart and weatherMapView stay null when the map section is not inflated, so every use
     * below checks them for null first.
     */
    private AqiQualityFourthPart fourthPart;
    private WeatherMapView weatherMapView;
    private TextView noticeView;

    private ActivityAqiDetail.RefreshAction refreshAction;
    
    private long startTime;

    /**
     * Requests a load only when one of three conditions holds: there is no data yet, the data's
     * foreground update time is more than ten minutes old, or the data was fetched for another
     * locale. For example, data updated 11 minutes ago is 660000 ms old, which is above the 600000
     * ms limit, so a load starts; at 9 minutes old nothing happens. Results come back through
     * onAqiDataLoaded.
     */
    private void refreshAqiData() {
        // The data's locale is lowercased before the exact comparison, so a stored value such as
        // zh_CN matches a current locale string of zh_cn.
        if (weatherData == null || (System.currentTimeMillis() - weatherData.getFgUpdateTime() > 10 * DateUtils.MINUTE_IN_MILLIS)
                || !TextUtils.equals(CommonUtils.getLocaleString(this), weatherData.getLocale().toLowerCase())) {
            AqiQualityRequests.load(this, this, cityData);
        }
    }

    /**
     * Starts a background translation on the shared CommonUtils executor when the city was stored
     * under a locale other than the current one, compared ignoring case. The task reports back
     * through onTranslated. Nothing runs when the city or its locale is null.
     */
    private void checkTranslation() {
        if (cityData != null && cityData.getLocale() != null && !cityData.getLocale().equalsIgnoreCase(CommonUtils.getLocaleString(this))) {
            Logger.log("Wth2:ActivityAqiDetail", "checkTranslate(): begin");
            AqiQualityRequests.TranslateTask t = new AqiQualityRequests.TranslateTask(this, this, cityData);
            t.executeOnExecutor(CommonUtils.executor);
        }
    }

    /**
     * Pull-to-refresh action: only the trigger step does work, and the other phase hooks are left
     * empty.
     */
    private class RefreshAction extends BaseTrigger.Action {
        public RefreshAction(int mode) {
            super(mode);
        }

        @Override
        protected void onActionEntered() {

        }

        @Override
        protected void onActionExited() {

        }

        @Override
        protected void onActionFinished() {

        }

        @Override
        protected void onActionStart() {

        }

        @Override
        protected void onActionTriggered() {
            // Without a network the action is completed at once, so the refresh indicator closes,
            // and a toast tells the user. With a network, onAqiDataLoaded completes the gesture
            // when the result arrives as a user load.
            if (CommonUtils.isNetworkAvailable(ActivityAqiDetail.this)) {
                AqiQualityRequests.refresh(ActivityAqiDetail.this, ActivityAqiDetail.this, cityData, true);
            } else {
                completeAction();
                ToastUtils.show(ActivityAqiDetail.this, R.string.no_net);
            }
        }
    }

    /**
     * Needs springBackLayout to be found already, because the trigger attaches to it; initViews
     * calls this as its last step.
     */
    private void setupPullRefresh() {
        RefreshTrigger builder = new RefreshTrigger(this);
        refreshAction = new ActivityAqiDetail.RefreshAction(0);
        builder.addAction(refreshAction);
        builder.attach(springBackLayout);
    }

    private void initViews() {
        firstPart = findViewById(R.id.aqi_quality_first_part);
        thirdPart = findViewById(R.id.aqi_quality_third_part);

        springBackLayout = findViewById(R.id.main_springBackLayout);
        registerCoordinateScrollView(springBackLayout);
        scrollView = findViewById(R.id.detail_scroll_view);

        // The map section appears only when all three hold: maps are not disabled on the device,
        // the map service is present, and CommonUtils allows showing the map.
        boolean hasMap = !(DeviceUtils.isMapDisabled() || MapServiceChecker.isMapServiceMissing())
                && CommonUtils.canShowMap(this);

        if (hasMap) {
            ViewStub stub = findViewById(R.id.aqi_quality_fourth_fill_view);
            // findViewById returns null once the stub has been inflated or if the layout lacks it;
            // in that case the notice, the card and the map view all stay unset.
            if (stub != null) {
                noticeView = findViewById(R.id.second_location_notice_text);
                noticeView.setVisibility(View.VISIBLE);

                stub.inflate();
                fourthPart = findViewById(R.id.aqi_quality_fourth_part);
                // Registers this activity as the card's response listener.
                fourthPart.setOnAqiQualityResponseListener(this);
                weatherMapView = findViewById(R.id.weather_map_view);
                weatherMapView.setIsInScrollView(true);
                fourthPart.setClipToOutline(true);
                // Clips the card to a rounded rectangle. The rectangle is built from the card's
                // width and height at the moment the outline is queried, so it follows later
                // layout changes.
                fourthPart.setOutlineProvider(new ViewOutlineProvider() {

                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(0, 0, fourthPart.getWidth(), fourthPart.getHeight(),
                                getResources().getDimensionPixelSize(R.dimen.aqi_card_corner_radius));
                    }
                });
            }
        }

        setupPullRefresh();
    }

    /**
     * A null argument is ignored, so the screen keeps its previous data. Otherwise the data is
     * stored and pushed to each section, with the map card updated only if it was inflated.
     */
    private void applyWeatherData(final WeatherData weatherData) {
        if (weatherData != null) {
            this.weatherData = weatherData;
            firstPart.updateData(cityData, this.weatherData);
            thirdPart.setWeatherData(this.weatherData);
            if (fourthPart != null) {
                fourthPart.bindCityData(cityData, this.weatherData);
            }
        }
    }

    /**
     * Switches the map between the night and normal map styles to match the current night mode. It
     * runs from onResume, so a theme change made while the screen was paused is applied on return.
     */
    private void applyNavBarTint() {
        if (weatherMapView != null && weatherMapView.getMap() != null) {
            weatherMapView.getMap().setMapType(DeviceUtils.isNightMode(this) ? AMap.MAP_TYPE_NIGHT : AMap.MAP_TYPE_NORMAL);
        }
    }

    @Override
    public void onTranslated(CityData triple) {

        if (triple == null || cityData == null) {
            return;
        }

        if (getAppCompatActionBar() == null) {
            return;
        }

        Logger.log("Wth2:ActivityAqiDetail", "checkTranslate(): end");
        String actionBarText = triple.getDisplayName();

        if (cityData.getWeatherData() != null && cityData.getWeatherData().getAQIData() != null) {
            actionBarText = actionBarText + " " + TimeFormatUtils.formatPubTime(cityData.getWeatherData().getAQIData().getPubTimeNum(),
                    this);
        }
        getAppCompatActionBar().setSubtitle(actionBarText);
    }

    @Override
    public void onAqiDataLoaded(WeatherData weatherData, boolean fromUser) {
        if (fromUser) {
            refreshAction.completeAction();
            this.weatherData = weatherData;
            applyWeatherData(weatherData);
        } else if (weatherData != null) {
            applyWeatherData(weatherData);
        }
    }

    @Override
    public void onStationColonyLoaded(AqiQualityStationColony colony) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SystemBarInsets.apply(this);
    }

    @Override
    public void onContentInsetChanged(Rect insets) {
        super.onContentInsetChanged(insets);
        scrollView.setPadding(scrollView.getPaddingLeft(), scrollView.getPaddingTop(),
                scrollView.getPaddingRight(), insets.bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // useLightNavBar is cleared before super.onCreate because BaseActivity.onCreate reads that
        // flag to choose the detail background color for the navigation bar.
        AutoDensityConfig.init(this.getApplication());
        useLightNavBar = false;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_aqi_detail);
        SystemBarInsets.apply(this);

        // A failed unparcel leaves cityData null, and the initial data and action bar text below
        // are then skipped.
        try {
            cityData = getIntent().getParcelableExtra("city_data");
        } catch (Exception ex) {
            cityData = null;
            Log.e("Wth2:ActivityAqiDetail", "unParcel error => " + ex);
        }
        TextUtils.equals(getIntent().getStringExtra("from"), "from_notification");
        NetworkUtils.checkNetwork(this);

        // initViews must run before the map view's onCreate, because it creates weatherMapView
        // only when the map section is inflated.
        initViews();

        if (weatherMapView != null) {
            weatherMapView.onCreate(savedInstanceState);
        }

        if (cityData != null) {
            // Shows the data already cached in the intent's city right away, before any network
            // result arrives. The subtitle is built the same way as in onTranslated.
            applyWeatherData(cityData.getWeatherData());
            if (getAppCompatActionBar() != null) {
                getAppCompatActionBar().setTitle(R.string.aqi_detail_title);
                getAppCompatActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(
                        R.color.detail_background)));
                String actionBarText = cityData.getDisplayName();
                if (cityData.getWeatherData() != null && cityData.getWeatherData().getAQIData() != null) {
                    actionBarText = actionBarText + " " + TimeFormatUtils.formatPubTime(cityData.getWeatherData().getAQIData().getPubTimeNum(),
                            this);
                }
                getAppCompatActionBar().setSubtitle(actionBarText);
                getAppCompatActionBar().setResizableTitle(false);
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Unregisters the scroll view before super.onDestroy, then releases the map view and the
        // map card.
        unregisterCoordinateScrollView(springBackLayout);
        super.onDestroy();

        Logger.log("Wth2:ActivityAqiDetail", "onDestroy");

        if (weatherMapView != null) {
            weatherMapView.onDestroy();
        }

        if (fourthPart != null) {
            fourthPart.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (weatherMapView != null) {
            weatherMapView.onPause();
        }
        // Closes any popup the first section is showing when the screen pauses.
        firstPart.dismissPopup();
    }

    @Override
    protected void onResume() {
        super.onResume();

        SystemBarInsets.apply(this);
        if (weatherMapView != null) {
            weatherMapView.onResume();
        }

        // Runs after the map has resumed: the data reload check comes first, then the translation
        // check, then the map style.
        refreshAqiData();
        checkTranslation();
        applyNavBarTint();

    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (weatherMapView != null) {
            weatherMapView.onSaveInstanceState(bundle);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger.log("Wth2:ActivityAqiDetail", "onTrimMemory, level: " + level);
        // At TRIM_MEMORY_COMPLETE or any higher level, the activity finishes itself.
        if (level >= TRIM_MEMORY_COMPLETE) {
            finish();
        }
    }
}
