/*
 * Busy-waits on the test thread while moving the main looper's clock forward 16 ms per round, so
 * posted and delayed UI work runs while real background threads finish. A condition still false
 * after 10 s of wall time fails the calling test.
 */
package com.miui.weather2map.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper, 16 ms of its clock at a time, until real background work has delivered its result. */
public final class Waits {

    private Waits() {
    }

    public static void until(BooleanSupplier condition) {
        // The deadline uses wall time because idleFor only advances the looper's simulated clock.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met in time");
            }
            Thread.onSpinWait();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }
}
