/*
 * Static wrappers that send SDK messages to Android's log under one shared tag, at debug, verbose
 * or error level.
 */
package ru.pelraro.mrgservice;

import android.util.Log;

/**
 * The SDK's log, under the tag "MRGService".
 */
public final class MRGSLog {
    private static final String TAG = "MRGService";

    private MRGSLog() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    /**
     * Logs the name of the calling method.
     */
    public static void function() {
        // Index 3 is read as the caller's frame, past the stack-walk frames and this method's own,
        // so the log names whoever called function.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
        Log.v(TAG, caller.getClassName() + "." + caller.getMethodName());
    }

    public static void vp(String message) {
        Log.v(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
