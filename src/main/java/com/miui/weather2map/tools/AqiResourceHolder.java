/*
 * Keeps the futures of pending work in a list guarded by this object's lock; BackgroundTaskRunner
 * adds to the list and asks isReleased before delivering a result.
 */
package com.miui.weather2map.tools;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Owns the background work of a screen part: cancel() stops what runs, release() also drops the
 * results still on their way, until the part (attached again) adds new work.
 */
public class AqiResourceHolder {

    private final List<Future<?>> work = new ArrayList<>();
    private boolean released;

    synchronized void add(Future<?> future) {
        // Adding work reopens delivery after a release. Finished futures are pruned, so the list
        // holds only live work.
        released = false;
        work.removeIf(Future::isDone);
        work.add(future);
    }

    public synchronized boolean isReleased() {
        return released;
    }

    public synchronized void cancel() {
        for (Future<?> future : work) {
            // Passing true interrupts a running task, which BackgroundTaskRunner checks before
            // posting its result.
            future.cancel(true);
        }
        work.clear();
    }

    public synchronized void release() {
        cancel();
        // Unlike cancel, this also stops results already posted to the main thread, because they
        // check isReleased before delivery.
        released = true;
    }
}
