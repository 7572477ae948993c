/*
 * Serializes one-time setup and teardown of the MediaTranscode native library behind a shared lock
 * and a single worker thread. init and unInit each hand the native call to the worker and wait up
 * to DEFAULT_TIMEOUT_MS for its result while holding the lock, so callers block and cannot overlap
 * each other. The static isInitialized flag changes only after the worker reports success, and
 * unInit returns early unless it is set.
 */
package com.miui.gallery2transcode;

import android.content.Context;
import android.util.Log;

import com.xiaomi.mediatranscode.MediaTranscode;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class MediaTranscodeWrapper {
    /**
     * One worker thread, so the native Init and UnInit calls run in submission order and never in
     * parallel.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Object lock = new Object();
    /**
     * Guarded by lock, and written only when a worker call returns true within the timeout.
     */
    private static boolean isInitialized = false;
    private static final long DEFAULT_TIMEOUT_MS = 3000;

    public static void init(Context context) {
        Log.d("MediaTranscode", "init");
        synchronized (lock) {
            if (!isInitialized) {
                // The callable captures context and turns any Exception into false, so a failure
                // arrives as a result rather than as an ExecutionException.
                Future<Boolean> future = executor.submit(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        try {
                            MediaTranscode.Init(context.getApplicationContext());
                            return true;
                        } catch (Exception e) {
                            Log.e("MediaTranscode", "Init failed inside worker", e);
                            return false;
                        }
                    }
                });

                try {
                    // Blocks the caller, still holding lock, for at most 3000 ms; isInitialized
                    // stays false on timeout, failure or interruption, so a later init call tries
                    // again.
                    boolean result = future.get(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                    if (result) {
                        isInitialized = true;
                        Log.d("MediaTranscode", "Native library initialized");
                    } else {
                        Log.e("MediaTranscode", "Init failed");
                    }
                } catch (TimeoutException e) {
                    // cancel(true) asks for the worker thread to be interrupted; isInitialized is
                    // left false.
                    future.cancel(true);
                    Log.e("MediaTranscode", "Init timeout after " + DEFAULT_TIMEOUT_MS + "ms", e);
                } catch (ExecutionException | InterruptedException e) {
                    Log.e("MediaTranscode", "Init failed", e);
                }
            }
        }
    }


    public static boolean isInitialized(){
        // Reading under lock means a caller waits while init or unInit holds it, up to the
        // timeout.
        synchronized (lock){
            Log.d("MediaTranscode", "isInitialized: " + isInitialized);
            return isInitialized;
        }
    }

    public static void unInit() {
        Log.d("MediaTranscode", "unInit");
        synchronized (lock) {
            if (!isInitialized) {
                Log.w("MediaTranscode", "Library not initialized, skipping unInit");
                return;
            }

            Future<Boolean> future = executor.submit(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    try {
                        MediaTranscode.UnInit();
                        return true;
                    } catch (UnsatisfiedLinkError e) {
                        Log.e("MediaTranscode", "Native library not loaded during unInit", e);
                        return false;
                    } catch (Exception e) {
                        Log.e("MediaTranscode", "UnInit failed inside worker", e);
                        return false;
                    }
                }
            });

            try {
                boolean result = future.get(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                if (result) {
                    // Cleared only on a confirmed release; on failure or timeout the flag stays
                    // true, so unInit can be tried again.
                    isInitialized = false;
                    Log.d("MediaTranscode", "Native library released");
                } else {
                    Log.e("MediaTranscode", "UnInit failed");
                }
            } catch (TimeoutException e) {
                future.cancel(true);
                Log.e("MediaTranscode", "UnInit timeout after " + DEFAULT_TIMEOUT_MS + "ms", e);
            } catch (ExecutionException | InterruptedException e) {
                Log.e("MediaTranscode", "UnInit failed", e);
            }
        }
    }

}
