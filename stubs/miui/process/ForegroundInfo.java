// Stand-in for the OS vendor's framework class miui.process.ForegroundInfo: the app in front.
package miui.process;

public class ForegroundInfo {

    public String mForegroundPackageName;

    public ForegroundInfo(String foregroundPackageName) {
        mForegroundPackageName = foregroundPackageName;
    }
}
