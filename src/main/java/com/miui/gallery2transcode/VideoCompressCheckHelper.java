/*
 * Downloads two native libraries into the app-private "libs" directory, one after the other, and
 * reports start, progress and outcome to registered listeners. startDownloadWithCheck rejects a
 * second request while one runs and reports a network error when offline. Otherwise startDownload
 * fetches libc++_shared_old.so, and on its success downloadLibTranscode fetches libtranscode.so.
 * Two atomic flags are shared by the callbacks: isDownloading spans the whole two-step chain, and
 * isCancelled, set by cancelDownload, is checked in every callback, where a cancel deletes both
 * files and finishes with DOWNLOAD_CANCELLED. Availability simply means both files exist.
 */
package com.miui.gallery2transcode;

import android.content.Context;
import android.util.Log;

import com.miui.gallery2transcode.utils.BaseNetworkUtils;
import com.miui.gallery2transcode.utils.DownloadCallback;
import com.miui.gallery2transcode.utils.ErrorCode;
import com.miui.gallery2transcode.utils.SoDownloader;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoCompressCheckHelper {
    private static final String TAG = "VideoCompressCheckHelper";
    /**
     * A single eagerly built instance, so every caller shares the same flags, downloader and
     * listener list.
     */
    private static VideoCompressCheckHelper sInstance = new VideoCompressCheckHelper();

    /**
     * Copy-on-write, so listeners can be added or removed while a notify loop is iterating.
     */
    private List<VideoCompressDownloadStateListener> listeners = new CopyOnWriteArrayList<>();
    private Context mContext;
    private SoDownloader soDownloader;
    private AtomicBoolean isDownloading = new AtomicBoolean(false);
    private AtomicBoolean isCancelled = new AtomicBoolean(false);

    /**
     * Missing files are skipped; a failed delete is only logged, and a SecurityException is caught
     * and logged rather than thrown.
     */
    private void deleteFile(Context context, String libName) {
        try {
            File libDir = context.getDir("libs", Context.MODE_PRIVATE);
            File file = new File(libDir, libName);
            if (file.exists()) {
                boolean deleted = file.delete();
                Log.d(TAG, "Deleted " + libName + ": " + (deleted ? "成功" : "失败"));
            }
        } catch (SecurityException e) {
            Log.e(TAG, "删除文件时发生安全异常: " + libName, e);
        }
    }

    private void downloadLibTranscode(Context context) {
        soDownloader.downloadSoSync("libtranscode.so", new DownloadCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                // A pending cancel takes precedence over the reported error and is finished
                // through handleDownloadCancellation instead.
                if (isCancelled.get()) {
                    handleDownloadCancellation(context);
                    return;
                }
                isDownloading.set(false);
                // Both files are removed when the second step fails, so no partial download is
                // left behind; isVideoCompressAvailable needs both files.
                deleteFile(context, "libtranscode.so");
                deleteFile(context, "libc++_shared_old.so");
                notifyDownloadFinish(false, errorCode);
                Log.e(TAG, "Download libtranscode.so failed: " + errorMessage);
            }

            @Override
            public void onProgress(int progress) {
                if (isCancelled.get()) {
                    handleDownloadCancellation(context);
                    return;
                }
                notifyDownloadProgress(progress);
            }

            @Override
            public void onSuccess(File downloadedFile) {
                if (isCancelled.get()) {
                    handleDownloadCancellation(context);
                    return;
                }
                // isDownloading is cleared only here, on an error or on cancellation, so the flag
                // covers both downloads.
                isDownloading.set(false);
                notifyDownloadFinish(true, 0);
            }
        });
    }

    public static VideoCompressCheckHelper getInstance() {
        return sInstance;
    }

    /**
     * Resets both flags so that a later startDownloadWithCheck can run and the next run starts
     * uncancelled; both files are removed whichever step was running.
     */
    private void handleDownloadCancellation(Context context) {
        isDownloading.set(false);
        isCancelled.set(false);
        deleteFile(context, "libc++_shared_old.so");
        deleteFile(context, "libtranscode.so");
        notifyDownloadFinish(false, ErrorCode.DOWNLOAD_CANCELLED.getCode());
        Log.d(TAG, "Download cancelled");
    }

    private void notifyDownloadFinish(boolean success, int errorCode) {
        for (VideoCompressDownloadStateListener listener : listeners) {
            listener.onDownloadFinish(success, errorCode);
        }
    }

    private void notifyDownloadProgress(int progress) {
        for (VideoCompressDownloadStateListener listener : listeners) {
            listener.onDownloading(progress);
        }
    }

    private void notifyDownloadStart() {
        for (VideoCompressDownloadStateListener listener : listeners) {
            listener.onDownloadStart();
        }
    }

    /**
     * The downloader is reused across runs and is built from the first context passed in.
     */
    private void startDownload(Context context) {
        if (soDownloader == null) {
            soDownloader = new SoDownloader(context);
        }
        // Set before the first download begins, so cancelDownload and startDownloadWithCheck see a
        // running download.
        isDownloading.set(true);
        notifyDownloadStart();
        soDownloader.downloadSoSync("libc++_shared_old.so", new DownloadCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                if (isCancelled.get()) {
                    handleDownloadCancellation(context);
                    return;
                }
                isDownloading.set(false);
                deleteFile(context, "libc++_shared_old.so");
                notifyDownloadFinish(false, errorCode);
                Log.e(TAG, "Download libc++_shared_old.so failed: " + errorMessage);
            }

            @Override
            public void onProgress(int progress) {
                if (isCancelled.get()) {
                    handleDownloadCancellation(context);
                    return;
                }
                notifyDownloadProgress(progress);
            }

            @Override
            public void onSuccess(File downloadedFile) {
                if (isCancelled.get()) {
                    handleDownloadCancellation(context);
                    return;
                }
                // The second library starts only after the first succeeds; progress from both
                // steps goes to the same onDownloading.
                downloadLibTranscode(context);
            }
        });
    }

    public void addDownloadStateListener(VideoCompressDownloadStateListener listener) {
        // A listener already in the list is not added again, so it does not receive each event
        // twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void cancelDownload() {
        // A cancel while idle is ignored; otherwise the flag is acted on only at the next download
        // callback.
        if (isDownloading.get()) {
            isCancelled.set(true);
            Log.d(TAG, "Download cancellation requested");
        }
    }

    public boolean isCancelled() {
        return isCancelled.get();
    }

    public boolean isDownloading() {
        return isDownloading.get();
    }

    public boolean isVideoCompressAvailable(Context context) {
        File libDir = context.getDir("libs", Context.MODE_PRIVATE);
        File cppFile = new File(libDir, "libc++_shared_old.so");
        File transcodeFile = new File(libDir, "libtranscode.so");
        // Checks only that both files exist, not their content or whether they load.
        boolean available = cppFile.exists() && transcodeFile.exists();
        Log.d(TAG, "isVideoCompressAvailable: " + available);
        return available;
    }

    public void removeDownloadStateListener(VideoCompressDownloadStateListener listener) {
        listeners.remove(listener);
    }

    public void startDownloadWithCheck(Context context) {
        // Locks on the instance so two callers cannot both pass the isDownloading check before
        // startDownload sets it.
        synchronized (this) {
            if (isDownloading.get()) {
                Log.d(TAG, "已存在下载任务，等待完成");
                return;
            }

            // Offline requests still notify listeners with a failed finish, though no
            // onDownloadStart was sent.
            if (!BaseNetworkUtils.isNetworkConnected(context)) {
                notifyDownloadFinish(false, ErrorCode.NETWORK_UNAVAILABLE.getCode());
                Log.d(TAG, "当前网络不可用");
                return;
            }

            // Both branches store the application context and start the download, so the metered
            // check affects only logging.
            if (BaseNetworkUtils.isActiveNetworkMetered(context)) {
                Log.d(TAG, "当前网络为WIFI，但为非移动网络");
                mContext = context.getApplicationContext();
                startDownload(context);
            } else {
                mContext = context.getApplicationContext();
                startDownload(context);
            }
        }
    }
}
