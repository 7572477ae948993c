// Stand-in for the OS vendor's framework class miui.process.ProcessManager: it keeps the
// foreground listeners and tells them of each foreground change it is given.
package miui.process;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProcessManager {

    private static final List<IForegroundInfoListener> LISTENERS = new CopyOnWriteArrayList<>();

    public static void registerForegroundInfoListener(IForegroundInfoListener listener) {
        LISTENERS.add(listener);
    }

    public static void unregisterForegroundInfoListener(IForegroundInfoListener listener) {
        LISTENERS.remove(listener);
    }

    /** The system's report that another app came to the front. */
    public static void notifyForegroundChanged(String packageName) {
        for (IForegroundInfoListener listener : LISTENERS) {
            listener.onForegroundInfoChanged(new ForegroundInfo(packageName));
        }
    }
}
