/*
 * Routes work onto the Android main thread through one Handler bound to the main Looper when the
 * class loads.
 */
package ru.pelraro.mrgservice.utils;

import android.os.Handler;
import android.os.Looper;

public final class MRGSThreadUtil {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MRGSThreadUtil() {
    }

    /**
     * Runs at once on the main thread, or posts to it from any other thread.
     */
    public static void invokeInUiThread(Runnable runnable) {
        // On the main thread the runnable finishes before this method returns; from any other
        // thread it runs later, in the main queue's order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
