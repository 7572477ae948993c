/*
 * Streams one library file over HTTP into its target file with a shared OkHttp client, counting
 * the bytes and reporting failure as -1. checkCondition gates downloads on connectivity.
 * LibraryManager calls both from its pool thread, because download blocks until the body is read.
 */
package com.miui.gallery.net.library;

import android.content.Context;

import com.miui.gallery2transcode.utils.BaseNetworkUtils;
import com.miui.weather2map.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads library files from the library server: the "library_server" setting, else the
 * library_server_url string; a file is at "libraries/&lt;libraryId&gt;/&lt;name&gt;".
 */
public final class LibraryDownloadManager {

    /**
     * One client for all downloads, so its connections and threads are reused.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private LibraryDownloadManager() {
    }

    /** What a finished download brought. */
    public static class DownloadInfo {
        public final long libraryId;
        public final long totalBytes;

        public DownloadInfo(long libraryId, long totalBytes) {
            this.libraryId = libraryId;
            this.totalBytes = totalBytes;
        }
    }

    /** A download may start when there is a network, and an unmetered one if Wi-Fi is required. */
    public static boolean checkCondition(Context context, boolean requireWifi) {
        // With requireWifi false any connection passes. With it true, a metered connection is
        // refused.
        return BaseNetworkUtils.isNetworkConnected(context)
                && (!requireWifi || !BaseNetworkUtils.isActiveNetworkMetered(context));
    }

    /** @return the bytes written to the target, or -1 when the download failed */
    public static long download(Context context, long libraryId, String name, File target) {
        // The setting, when present, overrides the built-in server. The base must end with a
        // slash, because the path is appended to it directly.
        String base = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getString("library_server", context.getString(R.string.library_server_url));
        // For id 104706 and name a.so, the URL is the base followed by libraries/104706/a.so.
        Request request = new Request.Builder().url(base + "libraries/" + libraryId + "/" + name).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            // A failed answer returns -1 before the target is opened, so any existing file is left
            // untouched.
            if (!response.isSuccessful() || response.body() == null) {
                return -1;
            }
            long total = 0;
            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                // Copies in 8 KB chunks until end of stream, and total counts only bytes written.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    total += read;
                }
            }
            return total;
        } catch (IOException | IllegalArgumentException e) {
            target.delete();
            return -1;
        }
    }
}
