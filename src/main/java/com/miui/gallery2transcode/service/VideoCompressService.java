/*
 * Runs video compression for other apps as a bound service that exposes the IVideoCompress binder.
 * prepare cancels any earlier work, builds a TaskInfo with its own VideoCompressManager and stores
 * it in activeTasks under a fresh id. start then queues a job on a single-thread executor that
 * first copies the source into private storage and then compresses it. The manager reports back
 * through a wrapped callback that forwards each event, tagged with the task id, to the client's
 * registered ICompressCallback. That callback also releases the task once it succeeds, fails or is
 * cancelled. stop, cleanupTask and onDestroy all tear tasks down through the same cleanup path.
 */
package com.miui.gallery2transcode.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.util.Log;

import com.miui.gallery2transcode.MediaTranscodeWrapper;
import com.miui.gallery2transcode.VideoCompressCheckHelper;
import com.miui.gallery2transcode.VideoCompressHelper;
import com.miui.gallery2transcode.VideoCompressManager;
import com.miui.gallery2transcode.aidl.ICompressCallback;
import com.miui.gallery2transcode.aidl.IVideoCompress;
import com.miui.gallery2transcode.aidl.Resolution;

import function.ThrowingConsumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class VideoCompressService extends Service {
    private static final String TAG = "VideoCompressService";
    private static final int MAX_CONCURRENT_TASKS = 1;
    /**
     * With one thread, jobs queued by start run strictly one after another in submission order.
     */
    private final ExecutorService taskExecutor = Executors.newFixedThreadPool(MAX_CONCURRENT_TASKS);
    /**
     * Binder threads, the executor thread and manager callbacks all touch this map, so it is a
     * concurrent map keyed by task id.
     */
    private final Map<String, TaskInfo> activeTasks = new ConcurrentHashMap<>();
    /**
     * Appended to the task id so that two prepare calls within the same millisecond still get
     * distinct ids, for example suffixes _1 and _2.
     */
    private final AtomicLong mTaskIdCounter = new AtomicLong(0);

    /**
     * Per-task state shared between the binder thread that creates it, the executor job that runs
     * it and the callbacks that report on it.
     */
    private static class TaskInfo {
        VideoCompressManager manager;
        RemoteCallbackList<ICompressCallback> callbacks = new RemoteCallbackList<>();
        Uri sourceUri;
        String taskId;
        String callingPackage;
        long resolutionIndex;
        boolean needsCopy;
        String fileName;
        String outputPath;

        int lastProgress;

        int targetWidth;
        int targetHeight;
    }

    private final IVideoCompress.Stub binder = new IVideoCompress.Stub() {

        @Override
        public String prepare(
                Intent intent,
                int resolutionIndex,
                ICompressCallback callback
        ) {
            Log.d(TAG, "prepare: " + intent);
            // The source is read with this service's rights, so the caller must be able to read it.
            if (checkCallingOrSelfUriPermission(intent.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("Caller may not read " + intent.getData());
            }

            // Existing tasks are cancelled before the new one is built, so the new task cannot be
            // caught by this sweep and at most one task stays active.
            stopAllTasks();

            Uri sourceUri = intent.getData();
            String fileName = getFileNameFromContentUri(sourceUri);
            new File(sourceUri.getPath());
            String taskId = "TASK_" + System.currentTimeMillis() + "_" + mTaskIdCounter.incrementAndGet();

            TaskInfo task = new TaskInfo();
            // RemoteCallbackList keeps the client's callback and drops it by itself if the client
            // process dies.
            task.callbacks.register(callback);

            task.taskId = taskId;
            task.sourceUri = sourceUri;
            task.fileName = fileName;
            task.resolutionIndex = resolutionIndex;
            task.lastProgress = 0;
            task.needsCopy = true;

            VideoCompressManager manager = new VideoCompressManager(VideoCompressService.this, taskId);
            manager.setServiceCallback(createWrappedCallback(task));
            manager.prepare(task.outputPath, task.resolutionIndex);
            task.manager = manager;

            int callingUid = Binder.getCallingUid();
            PackageManager pm = getPackageManager();
            String[] packages = pm.getPackagesForUid(callingUid);
            // onSuccess later grants read access on the result to this package; when the uid maps
            // to several packages, only the first one is used.
            task.callingPackage = (packages != null && packages.length > 0) ? packages[0] : "unknown";

            // The task becomes visible to start and stop only here, once its manager and fields
            // are set.
            activeTasks.put(taskId, task);

            Log.d(TAG, "prepare end: " + sourceUri);

            return taskId;
        }

        @Override
        public void start(String taskId, int videoWidth, int videoHeight) {
            Log.d(TAG, "start: " + taskId);
            TaskInfo task = activeTasks.get(taskId);
            // An unknown or already stopped id is ignored, and no callback is sent.
            if (task == null) return;

            task.targetWidth = videoWidth;
            task.targetHeight = videoHeight;

            // Runs on the single worker thread, so the calling binder thread returns at once.
            taskExecutor.execute(() -> {

                // Step 1: 如果需要复制文件
                if (task.needsCopy) {
                    try {
                        // Copies go to a folder of their own, so no file the app keeps is overwritten.
                        File copyDir = new File(getFilesDir(), "source");
                        // The source is streamed through a 4096-byte buffer into files/source,
                        // under the last path segment of its URI.
                        copyDir.mkdirs();
                        File outputFile = new File(copyDir, task.fileName);
                        Log.d(TAG, "开始复制文件: " + task.sourceUri);
                        long startTime = System.currentTimeMillis();

                        try (InputStream in = getContentResolver().openInputStream(task.sourceUri);
                             OutputStream out = new FileOutputStream(outputFile)) {
                            byte[] buf = new byte[4096];
                            int len;
                            while ((len = in.read(buf)) != -1) {
                                out.write(buf, 0, len);
                            }
                        } catch (IOException e) {
                            Log.e(TAG, "文件复制失败", e);
                            if (task.manager != null) {
                                // mServiceCallback is the wrapped callback, so this onError
                                // reaches the client and also cleans up the task; returning skips
                                // compression.
                                task.manager.mServiceCallback.onError(-1);
                            }
                            return;
                        } finally {
                            // Logs the elapsed copy time on success and on failure alike.
                            Log.d(TAG, "文件复制耗时: " + (System.currentTimeMillis() - startTime) + " ms");
                        }

                        // From here on, outputPath holds the copied source, which step 2 hands to
                        // manager.prepare as its input.
                        task.outputPath = outputFile.getAbsolutePath();

                    } catch (Exception e) {
                        Log.e(TAG, "任务执行失败: " + taskId, e);
                        if (task.manager != null) {
                            task.manager.mServiceCallback.onError(-1);
                        }
                        return;
                    }

                }

                // Step 2: 执行压缩
                try {
                    // Exceptions in this block are only logged; no callback is sent from here.
                    if (task.manager != null) {
                        task.manager.prepare(task.outputPath, task.resolutionIndex);
                        task.manager.setCompressSize(videoHeight, videoWidth);
                        task.manager.compressVideo();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "任务执行失败: " + taskId, e);
                }
            });
        }

        @Override
        public void stop(String taskId) {
            Log.d(TAG, "stop: " + taskId);
            // The task is removed before cancelling, so a concurrent start can no longer look it
            // up. prepare always sets manager, so it is non-null here.
            TaskInfo task = activeTasks.remove(taskId);
            if (task != null) {
                task.manager.cancelCompress();
                cleanupTask(task);
            }
        }

        @Override
        public boolean deleteFile(String filePath) {
            // The client path is joined to the files directory and then checked in canonical form.
            // For example, "../shared_prefs/x.xml" resolves beside the files directory and is
            // refused.
            String fullPath = getFilesDir() + "/" + filePath;
            Log.d(TAG, "deleteFile: " + fullPath);
            if (!isInsideFilesDir(fullPath)) {
                Log.w(TAG, "deleteFile: path outside files directory: " + fullPath);
                return false;
            }
            return VideoCompressHelper.deleteFile(fullPath);
        }

        private void stopAllTasks() {
            Log.d(TAG, "Stopping all active tasks, count: " + activeTasks.size());
            // The ids are copied first because stop removes entries from activeTasks during the
            // loop.
            List<String> taskIds = new ArrayList<>(activeTasks.keySet());
            for (String taskId : taskIds) {
                stop(taskId);
            }

            VideoCompressCheckHelper.getInstance().cancelDownload();
            MediaTranscodeWrapper.unInit();

            try {
                // Pauses for 100 ms before the new task is created; an interrupt restores the
                // thread's flag instead of failing prepare.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    };

    /**
     * The trailing separator keeps a sibling such as ".../files2" from matching the base
     * ".../files", and the target's own canonical form must lie strictly below it. An IOException
     * while resolving counts as outside.
     */
    private boolean isInsideFilesDir(String path) {
        try {
            String base = getFilesDir().getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            Log.e(TAG, "isInsideFilesDir: cannot resolve " + path, e);
            return false;
        }
    }

    private void cleanupTask(TaskInfo task) {
        // This also skips a task without a manager. Removing the task again after stop has removed
        // it does nothing.
        if (task == null || task.manager == null) return;
        task.callbacks.kill();
        task.manager.onDestroy();
        activeTasks.remove(task.taskId);
    }

    private VideoCompressManager.ServiceCallback createWrappedCallback(TaskInfo task) {
        // Each event is forwarded with this task's id; the terminal events onSuccess, onError and
        // onCancel also release the task after the broadcast.
        return new VideoCompressManager.ServiceCallback() {

            // Stops at the first failing callback and always finishes the broadcast.
            private void broadcast(ThrowingConsumer<ICompressCallback> action) {
                // A RemoteCallbackList allows one broadcast at a time, so callbacks arriving from
                // different threads are serialized on the list itself.
                synchronized (task.callbacks) {
                    int N = task.callbacks.beginBroadcast();
                    try {
                        for (int i = 0; i < N; i++) {
                            ICompressCallback callback = task.callbacks.getBroadcastItem(i);
                            if (callback != null) {
                                action.accept(callback);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        task.callbacks.finishBroadcast();
                    }
                }
            }

            @Override
            public void onProgress(int progress) {
                // Repeated values are dropped; a sequence 40, 40, 41 reaches clients as 40 and 41.
                if (task.lastProgress == progress) return;
                task.lastProgress = progress;
                broadcast(callback -> callback.onProgress(task.taskId, progress));
            }

            @Override
            public void onSuccess(Intent intent) {
                // The grant comes before the broadcast, so the client can already open the result
                // URI when onSuccess arrives.
                grantUriPermission(task.callingPackage, intent.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION);
                broadcast(callback -> callback.onSuccess(task.taskId, intent));
                cleanupTask(task);
            }

            @Override
            public void onError(int errorCode) {
                broadcast(callback -> callback.onError(task.taskId, errorCode));
                cleanupTask(task);
            }

            @Override
            public void onDownloadStart() {
                broadcast(callback -> callback.onDownloadStart(task.taskId));
            }

            @Override
            public void onDownloadProgress(int progress) {
                broadcast(callback -> callback.onDownloadProgress(task.taskId, progress));
            }

            @Override
            public void onDownloadFinish(boolean success, int errorCode) {
                broadcast(callback -> callback.onDownloadFinish(task.taskId, success, errorCode));
            }

            @Override
            public void onProbeResult(int probeResult, List<Resolution> resolution) {
                broadcast(callback -> callback.onProbeResult(task.taskId, probeResult, resolution));
            }

            @Override
            public void onCancel() {
                broadcast(callback -> callback.onCancel(task.taskId));
                cleanupTask(task);
            }
        };
    }

    /**
     * Takes the text after the last '/', so a path "/external/video/42" gives "42", and a path
     * without '/' is returned whole.
     */
    String getFileNameFromContentUri(Uri uri) {
        String path = uri.getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Every remaining task is released first; shutdownNow then interrupts a job still running
        // on the worker thread.
        activeTasks.values()
                .forEach(this::cleanupTask);
        taskExecutor.shutdownNow();
        super.onDestroy();
    }
}
