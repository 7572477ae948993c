/*
 * Passes listeners to and from ProcessManager's foreground-change callbacks. Each register should
 * be matched by an unregister with the same instance to end the callbacks.
 */
package install;

import miui.process.IForegroundInfoListener;
import miui.process.ProcessManager;

/**
 * Follows which app is in the foreground, so that a running app is not reinstalled under it.
 */
public final class ForegroundMonitor {

    private ForegroundMonitor() {
    }

    public static void register(IForegroundInfoListener listener) {
        ProcessManager.registerForegroundInfoListener(listener);
    }

    public static void unregister(IForegroundInfoListener listener) {
        ProcessManager.unregisterForegroundInfoListener(listener);
    }
}
