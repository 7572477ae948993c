// Stand-in for the vendor's analytics service client com.xiaomi.onetrack.OneTrack: it keeps the
// events it is handed instead of sending them; nothing goes over the network.
package com.xiaomi.onetrack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OneTrack {

    /** One event as it would be sent: its name and parameters. */
    public static final class Event {
        public final String name;
        public final Map<String, Object> params;
        public final ServiceQualityEvent quality;

        Event(String name, Map<String, Object> params, ServiceQualityEvent quality) {
            this.name = name;
            this.params = params;
            this.quality = quality;
        }
    }

    private final String appId;
    private final List<Event> events = Collections.synchronizedList(new ArrayList<>());

    public OneTrack(String appId) {
        this.appId = appId;
    }

    public void track(String name, Map<String, Object> params) {
        events.add(new Event(name, new HashMap<>(params), null));
    }

    public void trackServiceQualityEvent(ServiceQualityEvent event) {
        events.add(new Event("service_quality", new HashMap<>(), event));
    }

    public List<Event> getEvents() {
        return new ArrayList<>(events);
    }
}
