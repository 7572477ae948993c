/*
 * Opens the two map screens from one fixed sample city. fillSampleData fills a single CityData
 * with AQI readings, pollutant descriptions, minute-rain forecast text and location fields. The
 * two buttons pass that object to NavigationUtils to open the primary or the secondary screen. The
 * data is built once in onCreate before the click listeners are set, so every click sends the same
 * filled object.
 */
package com.miui.weather2map;


import android.os.Bundle;
import android.view.View;

import com.miui.weather2map.structures.AQIData;
import com.miui.weather2map.structures.Brand;
import com.miui.weather2map.structures.CityData;
import com.miui.weather2map.structures.MinuteRainData;
import com.miui.weather2map.structures.WeatherData;
import com.miui.weather2map.tools.NavigationUtils;

import java.util.ArrayList;

import miuix.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    /**
     * Created together with the activity and empty until fillSampleData runs.
     */
    private CityData cityData = new CityData();

    /**
     * Every value is a fixed literal. The weather data is built in two blocks, AQI first and
     * minute rain second, and attached to the city before the location fields are set.
     */
    private void fillSampleData() {
        cityData.setCountryCode(null);
        cityData.setDuplicated(false);
        cityData.setExtra("weathercn:101190110");
        cityData.setLocale("zh_cn");
        cityData.setPosition(0);
        cityData.setStreetName("西城路");

        WeatherData weatherData = new WeatherData();
        {
            // aqi weather data
            AQIData aqiData = new AQIData();
            // Pollutant readings are stored as strings, not numbers; for example AQI is "72" and
            // PM2.5 is "46".
            aqiData.setAqi("72");
            aqiData.setAqiSuggest("空气质量可以接受，可能对少数异常敏感的人群健康有较弱影响");
            // A single brand entry with an empty logo and an empty URL.
            Brand brand = new Brand();
            brand.setBrandId("CNEMC");
            brand.setLogo("");
            brand.setUrl("");
            ArrayList<Brand> brandArrayList = new ArrayList<>();
            brandArrayList.add(brand);
            aqiData.setBrandArray(brandArrayList);
            aqiData.setCo("0.7");
            aqiData.setCoDesc("一氧化碳是无色，无臭，无味气体，但吸入对人体有十分大的危害");
            aqiData.setNo2("15");
            aqiData.setNo2Desc("二氧化氮的主要来源是燃烧过程产生，例如供热、发电以及机动车和船舶的发动机");
            aqiData.setO3("177");
            aqiData.setO3Desc("臭氧俗称晴空杀手，无色无味，但对人体的伤害不比PM2.5低，浓度高时建议减少夏季午后的外出活动，如果不开窗效果更佳");
            aqiData.setPm10("94");
            aqiData.setPm10Desc("PM10的主要来源是建筑活动和从地表扬起的尘土，含有氧化物矿物和其他成分");
            aqiData.setPm25("46");
            aqiData.setPm25Desc("PM2.5的主要来源是燃料、木材和其他生物质燃料的燃烧");
            // The primary pollutant is left as an empty string.
            aqiData.setPrimary("");
            aqiData.setSo2("10");
            aqiData.setSo2Desc("人为的二氧化硫主要来源为家庭取暖，发电和机动车而燃烧含有硫磺的矿物燃料，以及对含有硫磺的矿物的冶炼");
            aqiData.setSpot("中国环境监测总站");

            weatherData.setAqiData(aqiData);
        }

        {
            // min rain data
            MinuteRainData minuteRainData = new MinuteRainData();
            minuteRainData.setDescription("未来两小时不会下雨，您可以放心出门~");
            // The update time is given in epoch milliseconds.
            minuteRainData.setFgUpdateTime(1711983211028L);
            minuteRainData.setHeadDescription("降水预报");
            minuteRainData.setHeadIconType("rain_0");
            minuteRainData.setIsModify(false);
            minuteRainData.setIsRadarHideToast(false);
            minuteRainData.setIsShow(false);
            minuteRainData.setMaxProbability("2小时内无降雨");
            minuteRainData.setProbabilityDesc("2小时内无降雨");
            minuteRainData.setRainOrSnow(2);
            minuteRainData.setShortDescription("2小时内无降雨");
            minuteRainData.setSubAdvise("放心出行吧");
            minuteRainData.setWeatherType("1");

            weatherData.setMinuteRainData(minuteRainData);
        }

        cityData.setWeatherData(weatherData);

        // city基本信息
        cityData.setBelongings("南京市, 江苏, 中国");
        // Latitude, longitude and city id are all passed as strings.
        cityData.setCityId("32.009_118.739");
        cityData.setLatitude("31.981805");
        cityData.setLocateFlag(1);
        cityData.setLongitude("118.738642");
        cityData.setName("建邺区");
    }

    private void onPrimaryClick(View view) {
        // Uses the application context rather than the activity; the remaining arguments are -1,
        // false and 1, the same as for the secondary screen.
        NavigationUtils.openPrimary(getApplicationContext(), cityData,
                -1, false, 1);
    }

    private void onSecondaryClick(View view) {
        NavigationUtils.openSecondary(getApplicationContext(), cityData,
                -1, false, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Must run before the listeners are set, so a click never sends an empty city.
        fillSampleData();

        findViewById(R.id.open_primary)
                .setOnClickListener(this::onPrimaryClick);
        findViewById(R.id.open_secondary)
                .setOnClickListener(this::onSecondaryClick);
    }
}
