/*
 * Adds a blocking get and a cancelled check to DownloadTask's cancel and isDone, so ThreadPool
 * jobs share that handle type.
 */
package concurrent;

import download.DownloadTask;

/**
 * The result of a pool job: wait for it with get(), or cancel it.
 */
public interface Future<T> extends DownloadTask {

    /** @return the job's result, waiting for it; null when it failed or was cancelled */
    T get();

    boolean isCancelled();
}
