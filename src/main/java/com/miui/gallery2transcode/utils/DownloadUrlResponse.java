/*
 * Gson model of the download-URL reply; data or url may be null when absent, and callers check
 * each level.
 */
package com.miui.gallery2transcode.utils;

import com.google.gson.annotations.SerializedName;

public class DownloadUrlResponse {
    @SerializedName("data")
    private DownloadData data;

    public DownloadData getData() { return data; }

    public static class DownloadData {
        @SerializedName("url")
        private String url;

        public String getUrl() { return url; }
    }
}
