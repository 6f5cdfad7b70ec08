package com.fenletia.radiosdechile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Lets the main looper run (its clock advancing) while background work such as the app's
 * AsyncTasks and ExoPlayer's thread goes on, until a condition holds.
 */
public class Loop {

    public static void until(BooleanSupplier condition) {
        // Wall-clock limit: after 20 s the test fails instead of hanging.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("condition not reached in time");
            // Each pass moves the main looper's clock on by 50 ms, then sleeps 10 ms of real time
            // so background threads can progress. A condition that already holds returns at once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
