package com.melnorex.logger;

import android.util.Log;

/**
 * Writes to android.util.Log at each level; with the flag true the line also goes into the log file
 * through Xlog, when Xlog has an activity. A format is applied only when there are args.
 */
public class XLogger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String format, Object... args) {
        debug(tag, false, format(format, args));
    }

    public static void debug(String tag, boolean toFile, String msg) {
        Log.d(tag, msg);
        toFile(toFile, tag, msg);
    }

    public static void error(String tag, boolean toFile, String format, Object... args) {
        String msg = format(format, args);
        Log.e(tag, msg);
        toFile(toFile, tag, msg);
    }

    public static void warning(String tag, String msg) {
        Log.w(tag, msg);
    }

    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }

    private static void toFile(boolean toFile, String tag, String msg) {
        if (toFile && Xlog.mContext != null) {
            Xlog.write(tag + ": " + msg);
        }
    }
}
