/*
 * Finds a device location through the platform LocationManager and remembers the last fix
 * returned, whose accuracy map screens read. Both public requests build a provider list and share
 * one path. The newest last-known fix is used if it is under two minutes old. Otherwise the
 * providers are asked for a current fix within a bounded wait, and the stale fix is the fallback.
 * Each returned fix is saved through setLastLocation, and getAccuracy reads it under the same
 * lock.
 */
package location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.location.AMapLocation;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Location fixes from the platform's LocationManager, and the last fix the app used, whose
 * accuracy the maps show.
 */
public final class LocationAccuracyStore {

    private static final LocationAccuracyStore INSTANCE = new LocationAccuracyStore();
    /** A last-known fix younger than this is taken without asking for a new one. */
    private static final long FRESH_MS = 2 * 60 * 1000;
    /**
     * These are upper bounds on the wait for a current fix: 5 s when the caller says a screen is
     * in the foreground, 2 s otherwise.
     */
    private static final long FOREGROUND_WAIT_MS = 5000;
    private static final long BACKGROUND_WAIT_MS = 2000;

    /**
     * Only the synchronized saveLocation and getAccuracy touch this, so the instance's monitor
     * guards it. It stays null until the first successful request.
     */
    private Location lastLocation;

    private LocationAccuracyStore() {
    }

    public static LocationAccuracyStore getInstance() {
        return INSTANCE;
    }

    /** A fix with the payload that goes to callers. */
    public static final class LocationInfo {
        private final Location fix;

        LocationInfo(Location fix) {
            this.fix = fix;
        }

        /** Latitude, longitude, accuracy, time and provider, as JSON. */
        public JSONObject getLocation() {
            try {
                return new JSONObject()
                        .put("latitude", fix.getLatitude())
                        .put("longitude", fix.getLongitude())
                        .put("accuracy", fix.getAccuracy())
                        .put("time", fix.getTime())
                        .put("provider", fix.getProvider());
            } catch (JSONException e) {
                // JSONObject.put rejects a NaN or infinite number, so a fix with such a coordinate
                // ends up here, rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }
    }

    /** A fix from the network provider, or null without one. */
    public LocationInfo requestNlpLocation(Context context, boolean foreground) {
        List<String> providers = new ArrayList<>();
        providers.add(LocationManager.NETWORK_PROVIDER);
        return request(context, providers, foreground);
    }

    /** The best fix of the enabled providers, or null without one. */
    public LocationInfo requestAmapLocation(Context context, boolean foreground) {
        LocationManager manager = context.getSystemService(LocationManager.class);
        return request(context, manager.getProviders(true), foreground);
    }

    /**
     * Takes a fresh last-known fix; else asks each enabled provider for one and waits a bounded
     * time (longer for a screen in the foreground); else takes the newest last-known fix.
     */
    @SuppressLint("MissingPermission")
    private LocationInfo request(Context context, List<String> providers, boolean foreground) {
        LocationManager manager = context.getSystemService(LocationManager.class);
        Location best = null;
        for (String provider : providers) {
            Location known = manager.getLastKnownLocation(provider);
            if (known != null && (best == null || known.getTime() > best.getTime())) {
                best = known;
            }
        }
        // Example: a fix 90 s old (90000 ≤ 120000 ms) is used at once. A fix 150 s old, or no fix
        // at all, triggers a live request. If that request yields nothing, the stale fix is still
        // returned.
        if (best == null || System.currentTimeMillis() - best.getTime() > FRESH_MS) {
            Location fresh = await(manager, providers, foreground ? FOREGROUND_WAIT_MS : BACKGROUND_WAIT_MS);
            if (fresh != null) {
                best = fresh;
            }
        }
        if (best == null) {
            return null;
        }
        // Only a fix about to be returned is saved, so a failed request leaves the previous
        // accuracy in place.
        setLastLocation(new AMapLocation(best));
        return new LocationInfo(best);
    }

    @SuppressLint("MissingPermission")
    private static Location await(LocationManager manager, List<String> providers, long waitMs) {
        Location[] found = new Location[1];
        // The count is one, so the first non-null fix from any provider ends the wait early. Later
        // fixes only overwrite the slot.
        CountDownLatch latch = new CountDownLatch(1);
        for (String provider : providers) {
            if (manager.isProviderEnabled(provider)) {
                // Runnable::run runs the callback on the thread that delivers it, without a hop. A
                // null result neither fills the slot nor releases the latch.
                manager.getCurrentLocation(provider, null, Runnable::run, location -> {
                    if (location != null) {
                        synchronized (found) {
                            found[0] = location;
                        }
                        latch.countDown();
                    }
                });
            }
        }
        try {
            // Timing out is not an error: the slot stays null and the caller falls back to the
            // last-known fix.
            latch.await(waitMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers still see it; any fix found so far is
            // returned.
            Thread.currentThread().interrupt();
        }
        synchronized (found) {
            return found[0];
        }
    }

    /** The accuracy of the last fix in metres, 0 without one. */
    public synchronized float getAccuracy(Context context) {
        // 0 also covers a stored fix that carries no accuracy value.
        return lastLocation != null && lastLocation.hasAccuracy() ? lastLocation.getAccuracy() : 0f;
    }

    public float getLastAccuracy(Context context) {
        return getAccuracy(context);
    }

    public synchronized void saveLocation(AMapLocation location) {
        lastLocation = location;
    }

    public void setLastLocation(AMapLocation location) {
        saveLocation(location);
    }
}
