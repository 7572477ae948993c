/*
 * Extends ThreadPoolExecutor so that a Job sees its own future as its JobContext while it runs.
 * submit wraps each job in a JobFuture, which is both the FutureTask that runs it and the context
 * passed into it. When the task ends for any reason, done calls the optional listener. get turns
 * interruption, failure and cancellation into a null result.
 */
package concurrent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool that runs jobs and hands back their futures, telling a listener when each is done.
 */
public class ThreadPool extends ThreadPoolExecutor {

    /** A piece of work; it may look at its context to stop when cancelled. */
    public interface Job<T> {
        T run(JobContext jobContext);
    }

    public interface JobContext {
        boolean isCancelled();
    }

    public ThreadPool(int core, int max, long keepAlive, TimeUnit unit, BlockingQueue<Runnable> queue, ThreadFactory factory) {
        super(core, max, keepAlive, unit, queue, factory);
    }

    public ThreadPool(int core, int max, ThreadFactory factory) {
        // With an unbounded queue, threads beyond core are made only when the queue refuses a
        // task, which never happens here. Idle threads above core end after 10 seconds.
        this(core, max, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), factory);
    }

    /** Threads named after the pool, at the creating thread's priority. */
    public ThreadPool(int core, int max, String name) {
        this(core, max, runnable -> new Thread(runnable, name));
    }

    public void enableCoreThreadTimeOut(boolean enabled) {
        allowCoreThreadTimeOut(enabled);
    }

    public <T> Future<T> submit(Job<T> job) {
        return submit(job, null);
    }

    public <T> Future<T> submit(Job<T> job, FutureListener<T> listener) {
        JobFuture<T> future = new JobFuture<>(job, listener);
        execute(future);
        return future;
    }

    private static final class JobFuture<T> extends FutureTask<T> implements Future<T>, JobContext {
        private final FutureListener<T> listener;

        JobFuture(Job<T> job, FutureListener<T> listener) {
            this(new Object[1], job, listener);
        }

        private JobFuture(Object[] self, Job<T> job, FutureListener<T> listener) {
            // The lambda cannot refer to this before super returns, so a one-slot array carries
            // the reference. It is filled right after super, before execute can run the task.
            super(() -> job.run((JobContext) self[0]));
            self[0] = this;
            this.listener = listener;
        }

        @Override
        protected void done() {
            // done also runs on cancel, possibly on the cancelling thread while the job is still
            // stopping.
            if (listener != null) {
                listener.onFutureDone(this);
            }
        }

        @Override
        public T get() {
            try {
                return super.get();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            } catch (ExecutionException | CancellationException e) {
                return null;
            }
        }

        @Override
        public void cancel() {
            // cancel(true) interrupts a running job's thread, and the job can also poll
            // isCancelled on its context.
            cancel(true);
        }
    }
}
