/*
 * Static front over one analytics client. init creates the client and stores the app's package,
 * version code and name, and last update time in a shared map. Every track method builds its own
 * parameter map and passes it to send, which forwards it only when a client exists. Reads and
 * writes of the client go through the class lock, so init and send never run at the same time.
 */
package analytics;

import android.content.Context;

import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.onetrack.ServiceQualityEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the weather app's analytics calls into events for the analytics service. Calls before
 * {@link #init} are dropped, as there is no app to report for.
 */
public final class AnalyticsReporter {

    /**
     * Null until init runs. Every method that touches it holds the class lock.
     */
    private static OneTrack sOneTrack;
    private static final Map<String, Object> sApp = new HashMap<>();

    private AnalyticsReporter() {
    }

    public static synchronized void init(Context context, String pkgName, int verCode, String verName, long lastUpTime) {
        sOneTrack = new OneTrack(pkgName);
        // Clearing first means a repeated init replaces the earlier fields instead of merging with
        // them.
        sApp.clear();
        sApp.put("pkgName", pkgName);
        sApp.put("verCode", verCode);
        sApp.put("verName", verName);
        sApp.put("lastUpTime", lastUpTime);
    }

    /** The client events go to, or null before init. */
    public static synchronized OneTrack getOneTrack() {
        return sOneTrack;
    }

    public static void trackInit(Context context) {
        // Sends a copy, so a later init that clears sApp does not change the map already handed
        // over.
        send("init", new HashMap<>(sApp));
    }

    public static void trackDau() {
        send("dau", new HashMap<>());
    }

    public static void trackException() {
        send("exception", new HashMap<>());
    }

    public static void track(String event, Map params) {
        // Copying means changes the caller later makes to params do not reach the event.
        send(event, new HashMap<String, Object>(params));
    }

    public static void trackAd(String event, Map params, List monitorUrls) {
        Map<String, Object> all = new HashMap<String, Object>(params);
        // The monitor list goes under the adMonitor key and replaces any value params already had
        // there.
        all.put("adMonitor", monitorUrls);
        send(event, all);
    }

    public static synchronized void trackServiceQuality(ServiceQualityEvent event) {
        if (sOneTrack != null) {
            sOneTrack.trackServiceQualityEvent(event);
        }
    }

    public static void trackPageIn(String page) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        send("page_in", params);
    }

    public static void trackPageOut(String page, long duration) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("duration", duration);
        send("page_out", params);
    }

    /**
     * Shares the lock with init, so a send either finds no client and drops the event or uses the
     * client init made.
     */
    private static synchronized void send(String event, Map<String, Object> params) {
        if (sOneTrack != null) {
            sOneTrack.track(event, params);
        }
    }
}
