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
public final class BackgroundTaskRunner<T> {

    /** A background load and its main-thread result. */
    public interface TaskCallback<T> {
        T loadAqiData(Context context);

        void onResult(T result);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final AqiResourceHolder holder;
    private final Context context;
    private TaskCallback<T> task;

    private BackgroundTaskRunner(AqiResourceHolder holder, Context context) {
        this.holder = holder;
        this.context = context.getApplicationContext();
    }

    public static <T> BackgroundTaskRunner<T> create(AqiResourceHolder holder, Context context) {
        return new BackgroundTaskRunner<>(holder, context);
    }

    public static <T> BackgroundTaskRunner<T> with(AqiResourceHolder holder, Context context) {
        return create(holder, context);
    }

    public BackgroundTaskRunner<T> setTask(TaskCallback<T> task) {
        this.task = task;
        return this;
    }

    public BackgroundTaskRunner<T> setCallback(TaskCallback<T> task) {
        return setTask(task);
    }

    public BackgroundTaskRunner<T> request(TaskCallback<T> task) {
        return setTask(task);
    }

    public void execute(Executor executor) {
        TaskCallback<T> current = task;
        FutureTask<Void> work = new FutureTask<>(() -> {
            T result = current.loadAqiData(context);
            if (!Thread.currentThread().isInterrupted()) {
                MAIN.post(() -> {
                    if (!holder.isReleased()) {
                        current.onResult(result);
                    }
                });
            }
        }, null);
        if (holder.add(work)) {
            executor.execute(work);
        }
    }

    public void executeOn(Executor executor) {
        execute(executor);
    }
}
