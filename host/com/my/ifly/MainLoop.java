/*
 * Pumps the Robolectric main looper in 5 ms rounds until a condition holds, and gives up after ten
 * seconds of wall-clock time.
 */
package com.my.ifly;

import android.os.Looper;

import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

/**
 * Android's main loop, played under Robolectric: runs what is posted to the main thread until the
 * condition holds (at most ten seconds).
 */
public final class MainLoop {
    private MainLoop() {
    }

    public static void runUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Runs everything already posted to the main thread before each check, so answers
            // delivered through the looper are seen.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition that turns true in the last round still
            // counts.
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("timed out waiting on the main loop");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
