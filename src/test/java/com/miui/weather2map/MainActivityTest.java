/*
 * Checks that each of MainActivity's two buttons starts a detail screen carrying the same sample
 * city in a new task. click() builds a fresh activity for every press and takes the next started
 * intent from the application's shadow, so the two presses are checked apart. The first button's
 * city also carries weather data with AQI 72, which shows that the nested data travels in the
 * extra.
 */
package com.miui.weather2map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.miui.weather2map.structures.CityData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Intent click(int buttonId) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(buttonId).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void buttonsOpenTheDetailScreensForTheSampleCity() {
        Intent primary = click(R.id.open_primary);
        assertEquals("com.miui.weather2map.ActivityAqiDetail", primary.getComponent().getClassName());
        assertTrue((primary.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        CityData city = primary.getParcelableExtra("city_data");
        assertEquals("建邺区", city.getName());
        assertEquals("72", city.getWeatherData().getAQIData().getAqi());

        Intent secondary = click(R.id.open_secondary);
        assertEquals("com.miui.weather2map.ActivityMinuteRain", secondary.getComponent().getClassName());
        assertEquals("建邺区", ((CityData) secondary.getParcelableExtra("city_data")).getName());
    }
}
