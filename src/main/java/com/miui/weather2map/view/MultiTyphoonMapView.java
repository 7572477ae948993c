/*
 * Draws typhoons and two extra tracks as overlays on an AMap map, and answers touch hit-tests
 * against the drawn points. addTyphoon stores a TyphoonData by id and moves or creates its center
 * marker; when the typhoon's index is 0 it also rebuilds the wind sectors. It then redraws the
 * typhoon's observed and forecast segments and point markers, and animates the camera to cover
 * every stored typhoon. Every overlay is kept in per-id maps or fields, so a redraw removes the
 * old overlays first and the clear methods can take them all off the map. Track drawing goes
 * through a shared executor, and checkHitPathPoint maps a screen point to the nearest tagged point
 * marker.
 */
package com.miui.weather2map.view;

import com.miui.weather2map.R;

import utils.DeviceUtils;
import utils.Logger;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.miui.weather2map.structures.TyphoonClickData;
import com.miui.weather2map.structures.TyphoonData;
import com.miui.weather2map.tools.PreferenceStyleable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MultiTyphoonMapView extends TextureMapView {
    /**
     * Typhoon id to its latest TyphoonData; fitBounds walks all of these values to frame the
     * camera.
     */
    private final Map typhoonDataMap;
    private final float lineWidth;
    private final float hitRadius;
    private int iconSize;
    private AMap map;
    /**
     * Typhoon id to the single marker at its latest observed point, reused and moved on later
     * updates.
     */
    private final Map centerMarkers;
    /**
     * Typhoon id to the point markers of its observed path, one per point and tagged by
     * addPointMarkers; forecastMarkers holds the same for forecast points.
     */
    private final Map pathMarkers;
    private final Map forecastMarkers;
    /**
     * Typhoon id to one polyline per consecutive pair of observed points, while forecastPolylines
     * holds a single dotted polyline per id.
     */
    private final Map pathPolylines;
    private final Map forecastPolylines;
    private final int metersPerKm;
    /**
     * Edge points of every wind sector drawn for the current center, in drawing order, so the
     * outline polygon can trace all sectors as one contour.
     */
    private final List windRadiusPoints;
    /**
     * Wind sector and outline polygons, shared by all typhoons, so drawing them for one typhoon
     * removes those of any other.
     */
    private List polygons;
    /**
     * Indexed by typhoon level 0 to 5; getLevelColor and getLevelIconRes clamp levels into this
     * range.
     */
    private final int[] levelColors;
    private final int[] levelIcons;
    private final Gson gson;
    /**
     * Overlays of the two extra tracks; each is replaced by its draw method and set to null by its
     * clear method.
     */
    private Polyline primaryTrackLine;
    private Polyline secondaryTrackLine;
    private Marker primaryLabelMarker;
    private Marker secondaryLabelMarker;
    private Circle radiusCircle;
    private final int solidPathColor;
    private final int dottedPathColor;
    private final int forecastColor;
    private Resources resources;

    public MultiTyphoonMapView(Context context) {
        this(context, null);
    }

    public MultiTyphoonMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiTyphoonMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.typhoonDataMap = new HashMap();
        this.centerMarkers = new HashMap();
        this.pathMarkers = new HashMap();
        this.forecastMarkers = new HashMap();
        this.pathPolylines = new HashMap();
        this.forecastPolylines = new HashMap();
        this.polygons = new ArrayList();
        this.lineWidth = 5.0f;
        this.hitRadius = 50.0f;
        this.iconSize = 60;
        this.metersPerKm = 1000;
        this.levelColors = new int[]{
                R.color.typhoonLevel0Color,
                R.color.typhoonLevel1Color,
                R.color.typhoonLevel2Color,
                R.color.typhoonLevel3Color,
                R.color.typhoonLevel4Color,
                R.color.typhoonLevel5Color
        };
        this.levelIcons = new int[]{
                R.drawable.typhoonLevel0Icon,
                R.drawable.typhoonLevel1Icon,
                R.drawable.typhoonLevel2Icon,
                R.drawable.typhoonLevel3Icon,
                R.drawable.typhoonLevel4Icon,
                R.drawable.typhoonLevel5Icon
        };
        this.windRadiusPoints = new ArrayList();

        this.initMap();
        this.gson = new Gson();
        resources = getResources();

        // Replaces the initial 60; createLevelIcon scales every center icon to this width and
        // height.
        this.iconSize = DeviceUtils.dpToPx(getContext(), 32.0f);

        this.solidPathColor = resources.getColor(R.color.primaryTrackColor);
        this.dottedPathColor = resources.getColor(R.color.secondaryTrackColor);
        this.forecastColor = resources.getColor(R.color.forecastPathColor);
    }

    /**
     * Removes one typhoon's path segments, forecast line and point markers from the map before a
     * redraw; its center marker and the wind polygons stay. Each branch checks the key first, so
     * an id that was never drawn does nothing.
     */
    private void clearTyphoonGraphics(String typhoonId) {
        if (this.pathPolylines.containsKey(typhoonId)) {
            // One polyline per path segment.
            for (Object polyline : (List) this.pathPolylines.remove(typhoonId)) {
                ((Polyline) polyline).remove();
            }
        }

        if (this.forecastPolylines.containsKey(typhoonId)) {
            Polyline forecastPolyline = (Polyline) this.forecastPolylines.get(typhoonId);
            if (forecastPolyline != null) {
                forecastPolyline.remove();
            }
        }

        if (this.pathMarkers.containsKey(typhoonId)) {
            List markers = (List) this.pathMarkers.get(typhoonId);
            if (markers != null) {
                Iterator markerIter = markers.iterator();

                while (markerIter.hasNext()) {
                    Marker marker = (Marker) markerIter.next();
                    marker.remove();
                }
            }

            // Dropping the key lets addPointMarkers store a fresh list without keeping references
            // to removed markers.
            this.pathMarkers.remove(typhoonId);
        }

        if (this.forecastMarkers.containsKey(typhoonId)) {
            List forecastMarkerList = (List) this.forecastMarkers.get(typhoonId);
            if (forecastMarkerList != null) {
                Iterator forecastMarkerIter = forecastMarkerList.iterator();

                while (forecastMarkerIter.hasNext()) {
                    Marker marker = (Marker) forecastMarkerIter.next();
                    marker.remove();
                }
            }

            this.forecastMarkers.remove(typhoonId);
        }
    }

    /**
     * Uses only the last observed point: the loop body acts just when i reaches the final index,
     * so a path A, B, C puts the marker at C with C's level. getPathPointLevels must be at least
     * as long as the path points, because it is read at that same index.
     */
    private void updateCenterMarker(TyphoonData typhoon) {
        if (typhoon.getPathPoints() != null && !typhoon.getPathPoints().isEmpty()) {
            Marker centerMarker = (Marker) this.centerMarkers.get(typhoon.getId());

            for (int i = 0; i < typhoon.getPathPoints().size(); i++) {
                if (i == typhoon.getPathPoints().size() - 1) {
                    LatLng center = typhoon.getPathPoints().get(i);
                    int level = typhoon.getPathPointLevels().get(i);
                    // Wind sectors are rebuilt only for the typhoon with index 0; the edge-point
                    // buffer and all wind polygons are cleared first, so sectors from an earlier
                    // center do not stay in the outline.
                    if (typhoon.getIndex() == 0) {
                        this.windRadiusPoints.clear();
                        for (Object polygon : this.polygons) {
                            ((Polygon) polygon).remove();
                        }
                        this.polygons.clear();

                        // Each positive radius adds a 90-degree sector, with angles measured
                        // counterclockwise from east as in addWindRadiusPolygon; a zero radius is
                        // skipped and adds no edge points to the outline.
                        if (typhoon.getKtsNE() > 0) {
                            this.addWindRadiusPolygon(center, typhoon.getKtsNE(), 0.0, 90.0, level);
                        }

                        if (typhoon.getKtsSE() > 0) {
                            this.addWindRadiusPolygon(
                                    center, typhoon.getKtsSE(), 90.0, 180.0, level);
                        }

                        if (typhoon.getKtsSW() > 0) {
                            this.addWindRadiusPolygon(
                                    center, typhoon.getKtsSW(), 180.0, 270.0, level);
                        }

                        if (typhoon.getKtsNW() > 0) {
                            this.addWindRadiusPolygon(
                                    center, typhoon.getKtsNW(), 270.0, 360.0, level);
                        }

                        // Drawn after all the sectors, because it traces every edge point they
                        // added.
                        this.addWindOutlinePolygon(level);
                    }

                    if (centerMarker == null) {
                        // zIndex 100 keeps the center icon above path segments (5), the forecast
                        // line (4), point markers (6), tracks (7) and labels (8).
                        MarkerOptions options =
                                (new MarkerOptions())
                                        .position(center)
                                        .anchor(0.5f, 0.5f)
                                        .icon(this.createLevelIcon(level))
                                        .zIndex(100.0f);
                        centerMarker = this.map.addMarker(options);
                        this.centerMarkers.put(typhoon.getId(), centerMarker);
                    } else {
                        // An existing marker is moved rather than recreated, and gets a fresh icon
                        // built from typhoon.getLevel().
                        centerMarker.setPosition(center);
                        centerMarker.setIcon(this.createLevelIcon(typhoon.getLevel()));
                    }
                }
            }
        }
    }

    /**
     * Creates one small circle marker per point, colored by level, and stores the list under the
     * typhoon id, replacing any earlier list, so callers clear first. A point with no level falls
     * back to typhoon.getLevel(); for example, three points with levels [1, 2] give the third
     * point the typhoon's own level.
     */
    private void addPointMarkers(
            TyphoonData typhoon, List points, List levels, boolean isForecast) {
        if (points != null && !points.isEmpty()) {
            List markers = new ArrayList();

            for (int i = 0; i < points.size(); i++) {
                LatLng point = (LatLng) points.get(i);

                int level =
                        levels != null && i < levels.size()
                                ? ((Integer) levels.get(i)).intValue()
                                : typhoon.getLevel();
                BitmapDescriptor icon = this.createCircleIcon(this.getLevelColor(level));
                MarkerOptions pointMarkerOptions =
                        (new MarkerOptions())
                                .position(point)
                                .icon(icon)
                                .anchor(0.5f, 0.5f)
                                .zIndex(6.0f);
                Marker pointMarker = this.map.addMarker(pointMarkerOptions);
                // Tag format read back through checkHitPathPoint: id, point index within this
                // list, then 0 for forecast or 1 for observed, e.g. "T7,3,1" for the fourth
                // observed point of id T7.
                pointMarker.setObject(
                        typhoon.getId() + "," + i + "," + (isForecast ? 0 : 1));
                markers.add(pointMarker);
            }

            // With no points nothing is stored, so the id has no entry in either marker map.
            if (isForecast) {
                this.forecastMarkers.put(typhoon.getId(), markers);
            } else {
                this.pathMarkers.put(typhoon.getId(), markers);
            }
        }
    }

    /**
     * Places the label's top-left corner at the north-east corner of the points' bounding box, so
     * the label extends right of and below that corner. The new marker overwrites the matching
     * field, which is why the draw methods clear the previous one first.
     */
    private void addLabelMarker(List points, String text, boolean is24h) {
        if (points != null && !points.isEmpty()) {
            LatLng rightTopPoint = this.findNorthEastCorner(points);
            if (rightTopPoint == null) return;
            
            BitmapDescriptor labelIcon = this.createLabelBitmap(text, is24h);
            MarkerOptions labelOptions =
                    (new MarkerOptions())
                            .position(rightTopPoint)
                            .anchor(0.0f, 0.0f)
                            .icon(labelIcon)
                            .zIndex(8.0f);

            if (is24h) {
                this.primaryLabelMarker = this.map.addMarker(labelOptions);
            } else {
                this.secondaryLabelMarker = this.map.addMarker(labelOptions);
            }
        }
    }

    /**
     * Frames every observed and forecast point of every stored typhoon, not only the one just
     * added.
     */
    private void fitBounds() {
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        Iterator iter = this.typhoonDataMap.values().iterator();

        while (iter.hasNext()) {
            TyphoonData typhoon = (TyphoonData) iter.next();
            if (typhoon.getPathPoints() != null) {
                Iterator pathIter = typhoon.getPathPoints().iterator();

                while (pathIter.hasNext()) {
                    LatLng point = (LatLng) pathIter.next();
                    boundsBuilder.include(point);
                }
            }

            if (typhoon.getForecastPathPoints() != null) {
                Iterator forecastIter = typhoon.getForecastPathPoints().iterator();

                while (forecastIter.hasNext()) {
                    LatLng point = (LatLng) forecastIter.next();
                    boundsBuilder.include(point);
                }
            }
        }

        LatLngBounds bounds = boundsBuilder.build();
        // 50dp of padding in pixels, e.g. 150 px on a density-3 screen.
        int paddingPx =
                (int) (50.0f * this.resources.getDisplayMetrics().density);
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, paddingPx);
        this.map.animateCamera(update);
    }

    /**
     * Euclidean pixel distance, e.g. (0,0) to (30,40) gives 50, which is exactly the hit limit in
     * checkHitPathPoint.
     */
    private float screenDistance(Point p1, Point p2) {
        return (float)
                Math.abs(
                        Math.sqrt(
                                Math.pow((double) (p1.x - p2.x), 2.0)
                                        + Math.pow((double) (p1.y - p2.y), 2.0)));
    }
    
    /**
     * Shifts a coordinate by metres with a flat-earth approximation on a sphere of radius 6378137
     * m. North offsets convert directly, so 1000 m is about 0.00898 degrees. East offsets are
     * divided by cos(latitude), so the same 1000 m is about 0.01797 degrees at 60 degrees
     * latitude, and the shift grows without bound near the poles.
     */
    public static LatLng offsetLatLng(
            LatLng latLng, double offsetEastMeters, double offsetNorthMeters) {
        double lat = Math.toRadians(latLng.latitude);
        double lng = Math.toRadians(latLng.longitude);
        double radius = 6378137.0;
        double newLat = lat + offsetNorthMeters / radius;
        double newLng = lng + offsetEastMeters / radius / Math.cos(lat);
        newLat = Math.toDegrees(newLat);
        newLng = Math.toDegrees(newLng);
        return new LatLng(newLat, newLng);
    }

    /**
     * Combines the largest latitude and the largest longitude, which may come from different
     * points, e.g. (10, 120) and (20, 110) give (20, 120); returns null for null or empty input.
     */
    private LatLng findNorthEastCorner(List points) {
        if (points != null && !points.isEmpty()) {
            LatLng maxLatPoint = (LatLng) points.get(0);
            LatLng maxLngPoint = (LatLng) points.get(0);
            Iterator iter = points.iterator();

            while (iter.hasNext()) {
                LatLng point = (LatLng) iter.next();
                if (point.latitude > maxLatPoint.latitude) {
                    maxLatPoint = point;
                }

                if (point.longitude > maxLngPoint.longitude) {
                    maxLngPoint = point;
                }
            }

            return new LatLng(maxLatPoint.latitude, maxLngPoint.longitude);
        } else {
            return null;
        }
    }
    
    // Draws "24"/"48" followed by the remaining characters of the text, one per line
    private BitmapDescriptor createLabelBitmap(String text, boolean is24h) {
        int fillColor = is24h ? this.solidPathColor : this.dottedPathColor;
        Paint textPaint = new Paint();
        textPaint.setColor(fillColor);
        textPaint.setTextSize((float) DeviceUtils.dpToPx(this.getContext(), 10.0f));
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        
        // Any "24" or "48" in the text is dropped, since the first row already draws one of them,
        // chosen by is24h.
        String numbersOnly = text.replace("24", "").replace("48", "");
        String[] characters = numbersOnly.split("");
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float charHeight = metrics.descent - metrics.ascent;
        float itemSpacing = this.resources.getDimensionPixelSize(R.dimen.labelItemSpacing);
        float labelContentWidth = this.resources.getDimensionPixelSize(R.dimen.labelContentWidth);
        // Height holds the prefix row plus one row per character, with itemSpacing between rows;
        // e.g. 3 characters, 14 px rows and 4 px spacing give 14*4 + 2*4 = 64 px, plus the 10 px
        // top margin added when the bitmap is created.
        float labelContentHeight = charHeight * (float) (characters.length + 1)
                + (float) (characters.length - 1) * itemSpacing;
        float labelPadding = (float) this.resources.getDimensionPixelSize(R.dimen.labelPadding);
        Bitmap labelBitmap = Bitmap.createBitmap(
                (int) (labelContentWidth + labelPadding),
                (int) (labelContentHeight + 10.0f),
                Bitmap.Config.ARGB_4444);
        Canvas labelCanvas = new Canvas(labelBitmap);
        // ascent is negative, so this first baseline puts the glyph tops 10 px below the top of
        // the bitmap.
        float nextY = 10.0f - metrics.ascent;
        labelCanvas.drawText(is24h ? "24" : "48", labelPadding, nextY, textPaint);
        nextY += charHeight + itemSpacing;

        String[] array = characters;
        int len = characters.length;

        for (int i = 0; i < len; i++) {
            String character = array[i];
            labelCanvas.drawText(character, labelPadding, nextY, textPaint);
            nextY += charHeight + itemSpacing;
        }

        return BitmapDescriptorFactory.fromBitmap(labelBitmap);
    }

    private void addWindRadiusPolygon(
            LatLng center,
            double radiusKm,
            double startAngle,
            double endAngle,
            int level) {
        // Sector from the center along the arc between startAngle and endAngle, one vertex per degree
        List windRadiusVertexList = new ArrayList();
        windRadiusVertexList.add(center);
        // Kilometres to metres, e.g. 250 becomes 250000 m for offsetLatLng.
        double windRadiusMeters = radiusKm * 1000.0;
        // Angle 0 points east and 90 points north, because cos gives the east offset and sin the
        // north offset. The bound is inclusive, so a 90-degree span gives 91 edge points and the
        // sector has 93 vertices, with the center at both ends.
        for (double currentAngle = startAngle; currentAngle <= endAngle; currentAngle += 1.0) {
            double rad = Math.toRadians(currentAngle);
            double windRadiusEastMeters = windRadiusMeters * Math.cos(rad);
            double windRadiusNorthMeters = windRadiusMeters * Math.sin(rad);
            LatLng windRadiusEdgePoint =
                    offsetLatLng(center, windRadiusEastMeters, windRadiusNorthMeters);
            windRadiusVertexList.add(windRadiusEdgePoint);
            // Edge points also go into the shared buffer so addWindOutlinePolygon can stroke all
            // sectors together; the center is not added there.
            this.windRadiusPoints.add(windRadiusEdgePoint);
        }
        windRadiusVertexList.add(center);
        // Stroke color 0 is transparent and the fill uses alpha 102 of 255, so sectors show as a
        // tinted area while the outline polygon draws the edge.
        PolygonOptions windRadiusOptions =
                (new PolygonOptions())
                        .addAll(windRadiusVertexList)
                        .strokeWidth(8.0f)
                        .strokeColor(0)
                        .fillColor(this.getLevelColorWithAlpha(level, 102));
        Polygon windRadiusPolygon = this.map.addPolygon(windRadiusOptions);
        this.polygons.add(windRadiusPolygon);
    }

    /**
     * Strokes a 1dp line at alpha 220 through every buffered edge point, with no fill. Adjacent
     * sectors share their boundary point, so the line runs on from one arc into the next.
     */
    private void addWindOutlinePolygon(int level) {
        PolygonOptions outlineOptions =
                new PolygonOptions()
                        .addAll(this.windRadiusPoints)
                        .strokeWidth((float) DeviceUtils.dpToPx(this.getContext(), 1.0f))
                        .strokeColor(this.getLevelColorWithAlpha(level, 220))
                        .fillColor(0);
        Polygon outlinePolygon = this.map.addPolygon(outlineOptions);
        this.polygons.add(outlinePolygon);
    }

    /**
     * Redraws one typhoon from scratch: clears its old overlays, adds the observed segments and
     * markers, then the dotted forecast line and its markers.
     */
    private void drawTyphoonPath(TyphoonData typhoon) {
        this.clearTyphoonGraphics(typhoon.getId());
        PolylineOptions pathOptions;
        Polyline pathPolyLine;
        // draw actual path
        if (typhoon.getPathPoints() != null && !typhoon.getPathPoints().isEmpty()) {
            // The loop variable is a segment index: n points give n - 1 two-point polylines, each
            // colored by the level of its starting point. A single point draws no segment but
            // still gets a marker below.
            for (int color = 0; color < typhoon.getPathPoints().size() - 1; ++color) {
                LatLng start = typhoon.getPathPoints().get(color);
                LatLng end = typhoon.getPathPoints().get(color + 1);
                List pathLevels = typhoon.getPathPointLevels();
                int level =
                        pathLevels != null && color < pathLevels.size()
                                ? (Integer) pathLevels.get(color)
                                : typhoon.getLevel();
                pathOptions =
                        new PolylineOptions()
                                .add(start)
                                .add(end)
                                .width(DeviceUtils.dpToPx(this.getContext(), 2.0f))
                                .color(this.getLevelColor(level))
                                .zIndex(5.0f);
                // The list for this id is created when the first segment is added.
                pathPolyLine = this.map.addPolyline(pathOptions);
                ((List) this.pathPolylines.computeIfAbsent(typhoon.getId(), id -> new ArrayList())).add(pathPolyLine);
            }

            this.addPointMarkers(typhoon, typhoon.getPathPoints(), typhoon.getPathPointLevels(), false);
        }

        // The forecast line starts at the last observed point so it continues the track, e.g. 5
        // observed and 3 forecast points give a 4-vertex dotted line.
        if (typhoon.getForecastPathPoints() != null && !typhoon.getForecastPathPoints().isEmpty()) {
            List drawedPoints = new ArrayList();
            if (typhoon.getPathPoints() != null && !typhoon.getPathPoints().isEmpty()) {
                // append last path point
                drawedPoints.add(typhoon.getPathPoints().get(typhoon.getPathPoints().size() - 1));
            }

            drawedPoints.addAll(typhoon.getForecastPathPoints());
            // Forecast path
            pathOptions = new PolylineOptions()
                    .addAll(drawedPoints)
                    .width(DeviceUtils.dpToPx(this.getContext(), 2.0f))
                    .color(this.forecastColor)
                    .setDottedLine(true)
                    .zIndex(4.0f);
            pathPolyLine = this.map.addPolyline(pathOptions);
            this.forecastPolylines.put(typhoon.getId(), pathPolyLine);
            // Markers cover only the forecast points, so their tag indexes count from the first
            // forecast point, not from the joined observed point.
            this.addPointMarkers(typhoon, typhoon.getForecastPathPoints(), typhoon.getForecastPointLevels(), true);
        }

    }

    /**
     * Clamps to the 6 defined levels, e.g. -2 uses level 0 and 9 uses level 5, then looks up the
     * color resource on every call.
     */
    private int getLevelColor(int level) {
        if (level < 0) {
            // keep index within bounds
            level = 0;
        } else if (level >= this.levelColors.length) {
            level = this.levelColors.length - 1;
        }

        return this.resources.getColor(this.levelColors[level]);
    }

    /**
     * Draws a 16dp filled disc with a 1dp ring. The radius is inset by the stroke width so the
     * ring, centered on the edge, stays inside the bitmap: at a 32 px diameter and 2 px stroke the
     * radius is 14 and the ring spans 13 to 15 px from the center.
     */
    private BitmapDescriptor createCircleIcon(int fillColor) {
        int circleDiameter = DeviceUtils.dpToPx(this.getContext(), 16.0f);
        int circleStroke = DeviceUtils.dpToPx(this.getContext(), 1.0f);
        Bitmap bitmap = Bitmap.createBitmap(circleDiameter, circleDiameter, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        float circleCenterOffset = (float) circleDiameter / 2.0f;
        float circleRadius = circleCenterOffset - (float) circleStroke;
        canvas.drawCircle(circleCenterOffset, circleCenterOffset, circleRadius, paint);
        // -1 is opaque white; this second pass strokes the same circle edge over the fill.
        paint.setColor(-1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth((float) circleStroke);
        canvas.drawCircle(circleCenterOffset, circleCenterOffset, circleRadius, paint);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Decodes the level icon and scales it to an iconSize square. The original is recycled only
     * when a scaled copy replaced it, because otherwise it is the very bitmap handed to the
     * descriptor.
     */
    private BitmapDescriptor createLevelIcon(int level) {
        int resId = this.getLevelIconRes(level);
        Bitmap original = BitmapFactory.decodeResource(this.resources, resId);
        Bitmap resized = original;
        if (original.getWidth() != this.iconSize || original.getHeight() != this.iconSize) {
            resized = Bitmap.createScaledBitmap(original, this.iconSize, this.iconSize, true);
            original.recycle();
        }

        return BitmapDescriptorFactory.fromBitmap(resized);
    }

    /**
     * Keeps the level's RGB and replaces its alpha, e.g. 102 for sector fills and 220 for the
     * outline.
     */
    private int getLevelColorWithAlpha(int level, int colorAlpha) {
        int color = this.getLevelColor(level);
        return Color.argb(colorAlpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Same clamping as getLevelColor, e.g. level 7 uses the level 5 icon.
     */
    private int getLevelIconRes(int level) {
        if (level < 0) {
            // keep index within bounds
            level = 0;
        } else if (level >= this.levelIcons.length) {
            level = this.levelIcons.length - 1;
        }

        return this.levelIcons[level];
    }

    private void initMap() {
        if (this.map == null) {
            this.map = this.getMap();
        }

        this.map.getUiSettings().setRotateGesturesEnabled(false);
    }

    /**
     * Replaces the primary track: the old line and label are removed, then a line at zIndex 7 and
     * a label with the "24" prefix are added. The later width call overrides 5.0f, so the line is
     * 1dp wide, and isPredict makes it dotted.
     */
    private void drawPrimaryTrack(List points, boolean isPredict) {
        this.clearPrimaryTrack();
        if (points != null && !points.isEmpty()) {
            PolylineOptions options = (new PolylineOptions()).addAll(points).width(5.0f).color(this.solidPathColor).width((float) DeviceUtils.dpToPx(this.getContext(), 1.0f)).zIndex(7.0f);
            if (isPredict) {
                options.setDottedLine(true);
            }

            this.primaryTrackLine = this.map.addPolyline(options);
            this.addLabelMarker(points, this.resources.getString(R.string.primaryTrackLabel), true);
        }
    }

    /**
     * Same as drawPrimaryTrack but with the secondary color and a "48" label; isPredict is passed
     * straight to setDottedLine.
     */
    private void drawSecondaryTrack(List points, boolean isPredict) {
        this.clearSecondaryTrack();

        if (points != null && !points.isEmpty()) {
            PolylineOptions options = (new PolylineOptions()).addAll(points).width(5.0f).color(this.dottedPathColor)
                    .setDottedLine(isPredict).width((float) DeviceUtils.dpToPx(this.getContext(), 1.0f)).zIndex(7.0f);
            this.secondaryTrackLine = this.map.addPolyline(options);
            this.addLabelMarker(points, this.resources.getString(R.string.secondaryTrackLabel), false);
        }
    }

    /**
     * Setting the fields to null makes a repeated call a no-op.
     */
    public void clearSecondaryTrack() {
        if (this.secondaryTrackLine != null) {
            this.secondaryTrackLine.remove();
            this.secondaryTrackLine = null;
        }

        if (this.secondaryLabelMarker != null) {
            this.secondaryLabelMarker.remove();
            this.secondaryLabelMarker = null;
        }
    }

    /**
     * Returns at once; drawing happens when the executor runs the task, and each run clears the
     * previous primary track first.
     */
    public void showPrimaryTrackAsync(List points, boolean isPredict) {
        PreferenceStyleable.getInstance().getExecutor().submit(() -> drawPrimaryTrack(points, isPredict));
    }

    public void showSecondaryTrackAsync(List points, boolean isPredict) {
        PreferenceStyleable.getInstance().getExecutor().submit(() -> drawSecondaryTrack(points, isPredict));
    }

    /**
     * Storing by id means a repeated id replaces the earlier data. The center marker is updated
     * before the path is redrawn, then the camera is fitted over all stored typhoons.
     */
    public void addTyphoon(TyphoonData typhoon) {
        Logger.log("Wth2:MultiTyphoonMapView", "addTyphoon()");
        if (typhoon == null) return;
        
        this.typhoonDataMap.put(typhoon.getId(), typhoon);
        this.updateCenterMarker(typhoon);
        this.drawTyphoonPath(typhoon);
        this.fitBounds();
    }

    /**
     * Returns the nearest point marker within 50 px of the touch, or null. Observed markers are
     * scanned before forecast markers, and a later candidate wins only when strictly closer, so
     * ties keep the first one found. pointIndex is 1-based and counts every marker visited across
     * all typhoons, so its value depends on HashMap iteration order.
     */
    public TyphoonClickData checkHitPathPoint(Point point) {
        Iterator pathMarkerIter = this.pathMarkers.entrySet().iterator();

        TyphoonClickData minClickData = null;
        int pointIndex = 0;

        while (pathMarkerIter.hasNext()) {
            Map.Entry markersItem = (Map.Entry) pathMarkerIter.next();
            List markers = (List) markersItem.getValue();
            Iterator markerItemIter = markers.iterator();

            while (markerItemIter.hasNext()) {
                Marker marker = (Marker) markerItemIter.next();
                pointIndex++;
                // Projects with the current camera, so the same touch can hit different markers
                // after panning or zooming.
                Point screenPt = this.map.getProjection().toScreenLocation(marker.getPosition());
                float hitRadius = this.screenDistance(point, screenPt);
                // The test is inclusive: a marker exactly 50 px away, e.g. offset (30, 40), still
                // counts.
                if (hitRadius <= 50.0f) {
                    TyphoonClickData clickData = new TyphoonClickData(
                            screenPt, marker.getObject(), hitRadius, pointIndex);
                    if (minClickData == null || clickData.getDistance() < minClickData.getDistance()) {
                        minClickData = clickData;
                    }
                }
            }
        }

        // Same scan over the forecast markers, continuing the shared pointIndex.
        Iterator forecastMarkerIter = this.forecastMarkers.entrySet().iterator();

        while (forecastMarkerIter.hasNext()) {
            Map.Entry potentialMarkerItem = (Map.Entry) forecastMarkerIter.next();
            List potentialMarkers = (List) potentialMarkerItem.getValue();
            Iterator potentialItemIter = potentialMarkers.iterator();

            while (potentialItemIter.hasNext()) {
                Marker marker = (Marker) potentialItemIter.next();
                pointIndex++;
                Point screenPt = this.map.getProjection().toScreenLocation(marker.getPosition());
                float hitRadius = this.screenDistance(point, screenPt);
                if (hitRadius <= 50.0f) {
                    TyphoonClickData clickData = new TyphoonClickData(
                            screenPt, marker.getObject(), hitRadius, pointIndex);
                    if (minClickData == null || clickData.getDistance() < minClickData.getDistance()) {
                        minClickData = clickData;
                    }
                }
            }
        }

        Logger.log(
                "Wth2:MultiTyphoonMapView", "checkHitPathPoint() minClickData=" + minClickData);
        return minClickData;
    }

    /**
     * Removes typhoon overlays, both tracks and the radius circle if one is set.
     */
    public void clearAll() {
        this.clearTyphoons();
        this.clearTracks();
        if (this.radiusCircle != null) {
            this.radiusCircle.remove();
            this.radiusCircle = null;
        }

    }

    /**
     * Removes every typhoon overlay from the map, including the wind polygons, then empties the
     * per-id maps so the next addTyphoon starts fresh. One iterator variable is reused for each
     * collection.
     */
    public void clearTyphoons() {
        Iterator centerMarkerIter = this.centerMarkers.values().iterator();
    
        while (centerMarkerIter.hasNext()) {
            Marker marker = (Marker) centerMarkerIter.next();
            marker.remove();
        }

        centerMarkerIter = this.pathPolylines.values().iterator();

        while (centerMarkerIter.hasNext()) {
            for (Object polyline : (List) centerMarkerIter.next()) {
                ((Polyline) polyline).remove();
            }
        }

        centerMarkerIter = this.forecastPolylines.values().iterator();

        while (centerMarkerIter.hasNext()) {
            Polyline polyline = (Polyline) centerMarkerIter.next();
            polyline.remove();
        }

        centerMarkerIter = this.pathMarkers.values().iterator();

        while (centerMarkerIter.hasNext()) {
            List markerList = (List) centerMarkerIter.next();
            Iterator markerIter = markerList.iterator();

            while (markerIter.hasNext()) {
                Marker marker = (Marker) markerIter.next();
                marker.remove();
            }
        }

        centerMarkerIter = this.forecastMarkers.values().iterator();

        while (centerMarkerIter.hasNext()) {
            List markerList = (List) centerMarkerIter.next();
            Iterator markerIter = markerList.iterator();

            while (markerIter.hasNext()) {
                Marker marker = (Marker) markerIter.next();
                marker.remove();
            }
        }

        Iterator polygonIter = this.polygons.iterator();

        while (polygonIter.hasNext()) {
            Polygon polygon = (Polygon) polygonIter.next();
            polygon.remove();
        }

        // The maps are cleared only after all removals, because the loops above iterate over their
        // values.
        this.typhoonDataMap.clear();
        this.centerMarkers.clear();
        this.pathPolylines.clear();
        this.forecastPolylines.clear();
        this.pathMarkers.clear();
        this.forecastMarkers.clear();
    }

    public void clearTracks() {
        this.clearPrimaryTrack();
        this.clearSecondaryTrack();
    }

    /**
     * The null checks let this run before any primary track has been drawn.
     */
    public void clearPrimaryTrack() {
        if (this.primaryTrackLine != null) {
            this.primaryTrackLine.remove();
            this.primaryTrackLine = null;
        }

        if (this.primaryLabelMarker != null) {
            this.primaryLabelMarker.remove();
            this.primaryLabelMarker = null;
        }

    }
}
