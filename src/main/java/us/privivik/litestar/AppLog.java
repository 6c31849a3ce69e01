/*
 * Writes error messages to the Android log under a tag naming the caller's class, method and line.
 * The info and debug methods accept a message and do nothing with it.
 */
package us.privivik.litestar;

import android.util.Log;

public final class AppLog {
    private static String buildTag(StackTraceElement caller) {
        if (caller == null) {
            return "AndroidOnCloud";
        }
        return "AndroidOnCloud:" + caller.getClassName() + ":" + caller.getMethodName() + "():" + caller.getLineNumber();
    }

    public static final void logError(String error) {
        // Index 3 of the current thread's stack trace is taken as the code that called logError,
        // and its frame goes into the tag.
        Log.e(buildTag(Thread.currentThread().getStackTrace()[3]), error);
    }

    public static final void logInfo(String Info) {
    }

    public static final void logDebug(String debug) {
    }
}
