/*
 * Turns up to 60 intensity values into chart points, each placed by barX in a fixed column and
 * given a height from its clamped intensity. getStartPoints and interpolate serve the change
 * animation: the old points, or a flat row at the baseline, are blended toward the new ones by a
 * fraction. isSame compares two point sets.
 */
package com.miui.weather2map.tools;

import android.content.Context;

import com.miui.weather2map.structures.MinuteRainPoint;

import java.util.ArrayList;
import java.util.List;

import com.miui.weather2map.R;

/**
 * The points of the minute-rain chart: one bar a minute for 60 minutes, whose top is lower the
 * less rain falls (intensity 0 to 1 of the height).
 */
public final class PointUtils {

    public static final int BAR_COUNT = 60;

    private PointUtils() {
    }

    private static float barX(Context context, int width, int index) {
        int padding = context.getResources().getDimensionPixelSize(R.dimen.rain_bar_horizontal_padding);
        int gap = context.getResources().getDimensionPixelSize(R.dimen.rain_bar_gap);
        // The padding and all 60 gaps come off the width first; with width 1080, padding 60 and
        // gap 4, each bar is (1080 - 60 - 240) / 60 = 13 pixels wide.
        float barWidth = (width - padding - gap * BAR_COUNT) / (float) BAR_COUNT;
        // Half the padding sits on the left, so in the same example bar 0 starts at 30 and bar 1
        // at 47.
        return padding / 2f + index * (barWidth + gap);
    }

    /** One point a minute, for at most 60 minutes of the series. */
    public static ArrayList<MinuteRainPoint> buildPoints(List<Double> intensities, int width, int height, Context context) {
        ArrayList<MinuteRainPoint> points = new ArrayList<>();
        // A series longer than 60 is cut off; a shorter one gives fewer points.
        for (int i = 0; i < Math.min(BAR_COUNT, intensities.size()); i++) {
            // A null value counts as no rain, and values are clamped to 0..1: 1.4 becomes 1 and
            // -0.2 becomes 0.
            double intensity = Math.max(0, Math.min(1, intensities.get(i) == null ? 0 : intensities.get(i)));
            // y grows downward, so more rain raises the top of the bar: with height 200, intensity
            // 0.25 puts it at 150.
            MinuteRainPoint point = new MinuteRainPoint(barX(context, width, i), (float) (height - intensity * height));
            point.setRain(intensity > 0);
            point.setPrecipitationProbability(intensity);
            points.add(point);
        }
        return points;
    }

    /** Where an animation to new points starts: the old points, or flat bars at the baseline. */
    public static ArrayList<MinuteRainPoint> getStartPoints(List<MinuteRainPoint> current, int width, int baseline, Context context) {
        ArrayList<MinuteRainPoint> start = new ArrayList<>();
        if (current != null && !current.isEmpty()) {
            for (MinuteRainPoint point : current) {
                // A new point is built from each old one instead of adding the old object itself.
                start.add(new MinuteRainPoint(point));
            }
            return start;
        }
        // With no current points, 60 bars sit flat at the baseline, whatever the size of the next
        // set.
        for (int i = 0; i < BAR_COUNT; i++) {
            start.add(new MinuteRainPoint(barX(context, width, i), baseline));
        }
        return start;
    }

    /** The points part way (fraction 0 to 1) from one set to the other; a missing start is the bottom. */
    public static ArrayList<MinuteRainPoint> interpolate(List<MinuteRainPoint> from, List<MinuteRainPoint> to, int height, float fraction) {
        ArrayList<MinuteRainPoint> points = new ArrayList<>();
        if (to == null) {
            return points;
        }
        for (int i = 0; i < to.size(); i++) {
            MinuteRainPoint end = to.get(i);
            // Points past the end of from, or every point when from is null, start at the bottom
            // edge, height.
            float startY = from != null && i < from.size() ? from.get(i).getPoxY() : height;
            MinuteRainPoint point = new MinuteRainPoint(end);
            // Only y is blended, and the other values come from the point built from end; with
            // start 200, end 100 and fraction 0.5 the top lands at 150.
            point.setPoxY(startY + (end.getPoxY() - startY) * fraction);
            points.add(point);
        }
        return points;
    }

    public static boolean isSame(List<MinuteRainPoint> a, List<MinuteRainPoint> b) {
        // Two null lists give false; otherwise the answer rests on List.equals, and so on how
        // MinuteRainPoint compares its points.
        return a != null && a.equals(b);
    }
}
