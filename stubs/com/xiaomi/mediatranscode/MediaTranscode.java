// Stand-in for the vendor's native video transcoder com.xiaomi.mediatranscode.MediaTranscode. Init
// checks by name that the downloaded libraries are in place (nothing native is loaded); the
// transcode copies the input stream to the output, reporting progress, and can be cancelled.
package com.xiaomi.mediatranscode;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaTranscode {

    /** Hears the transcode's progress, 0 to 100. */
    public interface ProgressListener {
        void onProgress(int percent);
    }

    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = -1;
    public static final int RESULT_CANCELLED = 1;
    private static final String[] LIBRARIES = {"libc++_shared_old.so", "libtranscode.so"};
    private static volatile boolean sInitialized;
    private static volatile boolean sCancelled;

    public static void Init(Context context) {
        File dir = context.getDir("libs", Context.MODE_PRIVATE);
        for (String library : LIBRARIES) {
            if (!new File(dir, library).isFile()) {
                throw new UnsatisfiedLinkError("missing " + library);
            }
        }
        sInitialized = true;
    }

    public static void UnInit() {
        if (!sInitialized) {
            throw new UnsatisfiedLinkError("not loaded");
        }
        sInitialized = false;
    }

    public static void Cancel() {
        sCancelled = true;
    }

    /** @return RESULT_OK, RESULT_CANCELLED or RESULT_FAILED */
    public static int Transcode(String input, String output, int width, int height, ProgressListener listener) {
        if (!sInitialized || width <= 0 || height <= 0) {
            return RESULT_FAILED;
        }
        sCancelled = false;
        File source = new File(input);
        long total = Math.max(1, source.length());
        long done = 0;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(output)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (sCancelled) {
                    return RESULT_CANCELLED;
                }
                out.write(buffer, 0, read);
                done += read;
                listener.onProgress((int) (done * 100 / total));
            }
        } catch (IOException e) {
            return RESULT_FAILED;
        }
        return sCancelled ? RESULT_CANCELLED : RESULT_OK;
    }
}
