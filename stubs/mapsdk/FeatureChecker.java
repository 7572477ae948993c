// Stand-in for the vendor's map SDK feature check (mapsdk.FeatureChecker): the SDK can start once
// its library is loaded.
package mapsdk;

public class FeatureChecker {

    private static volatile boolean sPrepared;

    public static void prepare() {
        sPrepared = true;
    }

    /** @return whether the SDK is prepared and its library loaded */
    public static boolean init() {
        return sPrepared && SdkLibraryManager.getInstance().getLoadStatus() == SdkLibraryManager.STATUS_LOADED;
    }
}
