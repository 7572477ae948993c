// Stand-in for the OS vendor's framework class miui.os.Build: only the build flag the code reads.
package miui.os;

public class Build extends android.os.Build {

    /** True on international builds; a plain field so that either branch can be run. */
    public static boolean IS_INTERNATIONAL_BUILD = false;
}
