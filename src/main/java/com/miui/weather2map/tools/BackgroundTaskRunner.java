/*
 * Builds one background load. A factory returns a runner bound to an AqiResourceHolder, a setter
 * stores the TaskCallback, and execute wraps the callback in a FutureTask that is registered with
 * the holder before it runs on the given executor. The load runs off the main thread. Its result
 * is posted to the main looper and delivered only if the task was not interrupted and the holder
 * was not released.
 */
package com.miui.weather2map.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

/**
 * Loads in the background and hands the result to the main thread, unless the holder was
 * released in between.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class BackgroundTaskRunner {

    /** A background load and its main-thread result. */
    public interface TaskCallback<T> {
        T loadAqiData(Context context);

        void onResult(T result);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final AqiResourceHolder holder;
    private final Context context;
    // A raw type, hence the suppressed warnings. execute copies it, so a later setTask does not
    // change work that is already queued.
    private TaskCallback task;

    private BackgroundTaskRunner(AqiResourceHolder holder, Context context) {
        this.holder = holder;
        // The application context, so queued work does not hold a screen's context.
        this.context = context.getApplicationContext();
    }

    public static BackgroundTaskRunner create(AqiResourceHolder holder, Context context) {
        return new BackgroundTaskRunner(holder, context);
    }

    public static BackgroundTaskRunner with(AqiResourceHolder holder, Context context) {
        return create(holder, context);
    }

    public BackgroundTaskRunner setTask(TaskCallback task) {
        this.task = task;
        return this;
    }

    public BackgroundTaskRunner setCallback(TaskCallback task) {
        return setTask(task);
    }

    public BackgroundTaskRunner request(TaskCallback task) {
        return setTask(task);
    }

    public void execute(Executor executor) {
        TaskCallback current = task;
        FutureTask<Void> work = new FutureTask<>(() -> {
            // An exception thrown here is kept inside the FutureTask; with nothing calling get,
            // the work ends without a result.
            Object result = current.loadAqiData(context);
            // Interrupted by the holder's cancel, in which case the result is dropped here.
            if (!Thread.currentThread().isInterrupted()) {
                MAIN.post(() -> {
                    if (!holder.isReleased()) {
                        current.onResult(result);
                    }
                });
            }
        }, null);
        // Registered before it runs, so a cancel from the holder can reach it even if the executor
        // starts it at once.
        holder.add(work);
        executor.execute(work);
    }

    public void executeOn(Executor executor) {
        execute(executor);
    }
}
