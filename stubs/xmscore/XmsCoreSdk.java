// Stand-in for the vendor's XMS core SDK switch (xmscore.XmsCoreSdk): keeps whether it is on.
package xmscore;

public class XmsCoreSdk {

    private static volatile boolean sEnabled;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static boolean isEnabled() {
        return sEnabled;
    }
}
