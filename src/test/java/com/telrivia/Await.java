/*
 * Pumps Robolectric's main looper until a condition holds, failing the test after ten seconds.
 * result builds on it to wait for an AtomicReference that a callback fills, so tests can block on
 * the library's asynchronous answers.
 */
package com.telrivia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Waits for the shop service's answers: runs the main looper until a condition holds. */
public class Await {
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // This is checked only after the condition, so a condition met on the last pass still
            // returns; the failing assertion is what ends the loop on timeout.
            assertTrue("no answer in 10 s", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static <T> T result(AtomicReference<T> value) {
        until(() -> value.get() != null);
        return value.get();
    }
}
