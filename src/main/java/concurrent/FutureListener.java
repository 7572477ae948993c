/*
 * ThreadPool calls this once per job, after the job completes, fails or is cancelled.
 */
package concurrent;

/**
 * Hears that a job is done.
 */
public interface FutureListener<T> {
    void onFutureDone(Future<T> future);
}
