package com.llj.common.utils;

/**
 * android.util.Log behind a switch. A null message is logged as "null" instead of throwing.
 */
public class Log {

    private static boolean sLoggable;

    public static void setLoggable(boolean loggable) {
        sLoggable = loggable;
    }

    public static void w(String tag, String msg) {
        if (sLoggable)
            android.util.Log.w(tag, String.valueOf(msg));
    }
}
