/*
 * A common handle for stopping work and checking whether it has ended.
 */
package download;

/**
 * A download under way, which can be cancelled.
 */
public interface DownloadTask {

    void cancel();

    boolean isDone();
}
