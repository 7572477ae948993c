/*
 * Receives download progress percentages, the finished file, or a coded error.
 */
package com.miui.gallery2transcode.utils;

import java.io.File;

public interface DownloadCallback {
    void onProgress(int progress);
    void onSuccess(File file);
    void onError(int code, String message);
}
