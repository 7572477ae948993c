/*
 * Produces threads named name-1, name-2 and so on, each setting its own Android priority before
 * running its task.
 */
package threadpool;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes numbered threads of a name and an Android thread priority.
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String name;
    private final int priority;
    /**
     * The counter belongs to the factory, so two factories with the same name both start at 1.
     */
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(() -> {
            // Process.setThreadPriority(int) applies to the calling thread, so it must run inside
            // the new thread rather than in newThread.
            Process.setThreadPriority(priority);
            runnable.run();
        }, name + "-" + count.incrementAndGet());
    }
}
