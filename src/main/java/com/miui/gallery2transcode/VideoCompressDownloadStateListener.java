/*
 * Receives download start, progress updates and a final result with error code.
 */
package com.miui.gallery2transcode;

public interface VideoCompressDownloadStateListener {
    void onDownloadStart();

    void onDownloading(int progress);

    void onDownloadFinish(boolean result, int errorCode);
}
