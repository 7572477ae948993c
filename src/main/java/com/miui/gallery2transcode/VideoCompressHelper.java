/*
 * Runs one video compression in three calls. prepareVideoCompress loads the transcoder, reads the
 * source's width and height and reports the offered resolutions. setCompressSize stores the chosen
 * size. compressVideo transcodes on a single background thread into files/compressed and reports
 * an Intent carrying a FileProvider URI. Every outcome reaches the one CompressCallback, and
 * cancelCompress or release can stop a run in progress.
 */
package com.miui.gallery2transcode;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.miui.gallery2transcode.aidl.Resolution;
import com.miui.gallery2transcode.utils.ErrorCode;
import com.xiaomi.mediatranscode.MediaTranscode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Compresses one video with the transcoder: probes its size, offers the standard resolutions no
 * larger than it, and writes the result into the app's files, shared through a content URI.
 */
public class VideoCompressHelper {

    private static final String TAG = "VideoCompressHelper";
    /**
     * Must match the authority of a FileProvider declared for this app whose paths cover
     * files/compressed; otherwise getUriForFile throws IllegalArgumentException.
     */
    static final String AUTHORITY = "com.miui.gallery2transcode.fileprovider";
    /** The standard sizes as (long side, short side). */
    private static final int[][] STANDARD = {{854, 480}, {1280, 720}, {1920, 1080}, {3840, 2160}};

    public interface CompressCallback {
        void onCompressCancel();

        void onCompressFailed(int errorType);

        void onCompressFinish(Intent intent);

        void onCompressProgress(int progress);

        void onProbeResult(int recommendIndex, List datas);
    }

    private final Context context;
    /**
     * A single thread, so compressions queue and run one after another; release shuts it down.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private CompressCallback callback;
    private String inputPath;
    private int width;
    private int height;
    /**
     * Volatile because cancelCompress writes it from the caller's thread while the worker reads it
     * after Transcode returns.
     */
    private volatile boolean cancelled;

    public VideoCompressHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setCompressCallback(CompressCallback callback) {
        this.callback = callback;
    }

    /** Loads the transcoder and probes the video; the resolutions offered arrive in onProbeResult. */
    public void prepareVideoCompress(String inputPath, long ignored) {
        // Kept for compressVideo, which names its output after this file.
        this.inputPath = inputPath;
        MediaTranscodeWrapper.init(context);
        // Without a loaded transcoder nothing else can run, so the probe stops here with
        // SO_FILE_NOT_LOAD.
        if (!MediaTranscodeWrapper.isInitialized()) {
            callback.onCompressFailed(ErrorCode.SO_FILE_NOT_LOAD.getCode());
            return;
        }
        int sourceWidth;
        int sourceHeight;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(inputPath);
            // A missing width or height parses as 0, which leaves the resolution list empty below.
            sourceWidth = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            sourceHeight = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            Log.d(TAG, "probe " + sourceWidth + "x" + sourceHeight + ", "
                    + retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) + " ms");
        } catch (RuntimeException e) {
            // Covers an unreadable source from setDataSource and a non-numeric size from parse.
            // Both end the probe with UNKNOWN_ERROR after the finally block has released the
            // retriever.
            callback.onCompressFailed(ErrorCode.UNKNOWN_ERROR.getCode());
            return;
        } finally {
            try {
                retriever.release();
            } catch (java.io.IOException ignoredError) {
                Log.w(TAG, "release", ignoredError);
            }
        }
        // Portrait only when strictly taller, so a square source counts as landscape.
        boolean portrait = sourceHeight > sourceWidth;
        int sourceShort = Math.min(sourceWidth, sourceHeight);
        List<Resolution> resolutions = new ArrayList<>();
        for (int[] size : STANDARD) {
            // Only standards whose short side fits within the source's are offered, each turned to
            // the source's orientation. A 1920x1080 source gets 854x480 (ratio 480/1080 ≈ 0.44),
            // 1280x720 (≈ 0.67) and 1920x1080 (1.0); a 1080x1920 source gets 480x854, 720x1280 and
            // 1080x1920. A source shorter than 480, or one sized 0, gets an empty list, so the
            // division never sees 0.
            if (size[1] <= sourceShort) {
                int w = portrait ? size[1] : size[0];
                int h = portrait ? size[0] : size[1];
                resolutions.add(new Resolution(w, h, size[1] / (float) sourceShort, size[1], 0));
            }
        }
        // Picks the last entry whose short side is strictly below the source's, which is the
        // largest such entry because STANDARD ascends. For a 1080p source that is index 1
        // (1280x720). When no entry is smaller, as for a 480-pixel source or an empty list, the
        // index stays 0.
        int recommend = 0;
        for (int i = 0; i < resolutions.size(); i++) {
            if (Math.min(resolutions.get(i).videoWidth, resolutions.get(i).videoHeight) < sourceShort) {
                recommend = i;
            }
        }
        // Delivered synchronously on the caller's thread before this method returns.
        callback.onProbeResult(recommend, resolutions);
    }

    private static int parse(String value) {
        // Null means the key is absent; a non-numeric value throws NumberFormatException, which
        // the probe catches.
        return value == null ? 0 : Integer.parseInt(value.trim());
    }

    /**
     * Height comes first in the arguments. The values are read only when compressVideo's worker
     * starts, so a later call still affects a queued run.
     */
    public void setCompressSize(int videoHeight, int videoWidth) {
        this.height = videoHeight;
        this.width = videoWidth;
    }

    /** Transcodes in the background; ends in finish (the output's content URI), failure or cancel. */
    public void compressVideo() {
        // Reset before queueing so that a cancel from an earlier run does not end this one at
        // once.
        cancelled = false;
        worker.execute(() -> {
            File dir = new File(context.getFilesDir(), "compressed");
            dir.mkdirs();
            // The output keeps the input's file name with a prefix, so two inputs with the same
            // name target the same output file.
            File output = new File(dir, "compressed_" + new File(inputPath).getName());
            // Blocks the worker thread until the transcoder returns. The result code picks one of
            // the three endings below, and all of them call back on this worker thread.
            int result = MediaTranscode.Transcode(inputPath, output.getPath(), width, height, callback::onCompressProgress);
            // Either the flag or the transcoder's own cancel code counts as a cancel. The partial
            // output is deleted before the callback.
            if (cancelled || result == MediaTranscode.RESULT_CANCELLED) {
                output.delete();
                callback.onCompressCancel();
            } else if (result != MediaTranscode.RESULT_OK) {
                output.delete();
                // The transcoder's own result code is passed on as the error type.
                callback.onCompressFailed(result);
            } else {
                // The URI, not the file path, is handed out, so receivers read the file through
                // the FileProvider.
                Uri uri = FileProvider.getUriForFile(context, AUTHORITY, output);
                callback.onCompressFinish(new Intent().setData(uri));
            }
        });
    }

    public void cancelCompress() {
        // The flag is set first, so the worker sees a cancel even if Transcode returns some other
        // code after Cancel.
        cancelled = true;
        MediaTranscode.Cancel();
    }

    public void release() {
        cancelCompress();
        // shutdown refuses new work, so calling compressVideo after release throws
        // RejectedExecutionException.
        worker.shutdown();
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Returns false for a directory or a missing path, as well as when the delete fails.
        return file.isFile() && file.delete();
    }
}
