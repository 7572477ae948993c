/*
 * Builds a fixed set of falling particles for the minute-rain chart as white translucent
 * GradientDrawables, sized in density-independent units and placed at the caller's start points or
 * at random.
 */
package com.miui.weather2map.tools;

import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;

import com.miui.weather2map.structures.WeatherType;

import java.util.ArrayList;
import java.util.Random;

/**
 * The drops (rain) or flakes (snow) that fall over the minute-rain chart; none without either.
 */
public final class ParticleBuilder {

    private static final int COUNT = 24;

    private ParticleBuilder() {
    }

    /**
     * @param weatherType the rough minute-rain type (none, rain, snow)
     * @param windowType  1 for the small window, which gets half the particles
     * @param width       the chart's width; particles fall through half of it in height
     * @param source      where particles start, when given; else spread over the width
     */
    public static RainParticle[] build(Resources resources, int weatherType, int windowType, int width, ArrayList<float[]> source) {
        // A zero or negative width also gives an empty array, since the positions are drawn from
        // it.
        if (weatherType == WeatherType.ROUGH_NONE || width <= 0) {
            return new RainParticle[0];
        }
        float density = resources.getDisplayMetrics().density;
        boolean snow = weatherType == WeatherType.ROUGH_SNOW;
        int count = windowType == 1 ? COUNT / 2 : COUNT;
        RainParticle[] particles = new RainParticle[count];
        // Seeded with the count, so every call with the same window type lays out the same random
        // positions.
        Random random = new Random(count);
        // Particles fall to half the chart width: a width of 1000 pixels gives a floor at 500.
        float bottom = width / 2f;
        for (int i = 0; i < count; i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(0xccffffff);
            drawable.setShape(snow ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            // Snow flakes are 4 by 4 dp ovals and rain drops 1.5 by 10 dp rectangles; at density 3
            // a drop is 5 by 30 pixels, because 4.5 rounds to 5.
            int w = Math.round((snow ? 4 : 1.5f) * density);
            int h = Math.round((snow ? 4 : 10) * density);
            drawable.setBounds(0, 0, w, h);
            // A source shorter than the count covers only the first particles; the rest take
            // random places.
            float x = source != null && i < source.size() ? source.get(i)[0] : random.nextFloat() * width;
            float y = source != null && i < source.size() ? source.get(i)[1] : random.nextFloat() * bottom;
            // The last two arguments differ by type: snow passes 2 dp and 0, rain passes 8 dp and
            // 10.
            particles[i] = new RainParticle(drawable, x, y, 0, bottom, (snow ? 2 : 8) * density, snow ? 0 : 10);
        }
        return particles;
    }
}
