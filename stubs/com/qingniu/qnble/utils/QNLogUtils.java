/*
 * Stand-in (stubs/) for the maker's log library: each line goes to android.util.Log and to the
 * external listener that QNExternalLogManager holds. The library's log files aren't kept.
 */
package com.qingniu.qnble.utils;

import android.util.Log;

import java.util.Arrays;

public class QNLogUtils {

    private static final String TAG = "QNLog";

    /** One message, or a tag followed by its message parts. */
    public static void log(String... parts) {
        if (parts.length == 1) {
            write(Log.INFO, TAG, parts[0]);
        } else {
            logAndWrite(parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        }
    }

    public static void logAndWrite(String tag, String... parts) {
        write(Log.INFO, tag, String.join("", parts));
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void companyLog(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    private static void write(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
        QNExternalLogManager.getInstance().onLog(tag + ": " + msg);
    }
}
