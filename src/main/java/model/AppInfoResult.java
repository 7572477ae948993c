/*
 * Holds the app-info server's parsed reply: one item per app, giving its package, file name,
 * download URL and checksum.
 */
package model;

import java.util.List;

/**
 * The app-info server's answer: where each app's APK is and its checksum.
 */
public class AppInfoResult {
    public List<AppItem> apps;

    public static class AppItem {
        public String packageName;
        public String fileName;
        public String downloadUrl;
        public String checksum;
    }
}
