/*
 * Stand-in for xlog's Log facade, which is not served: keeps the implementation and level that are
 * set, and hands info lines, flush and close to the plain-text Xlog stand-in beside it.
 */
package com.tencent.mars.xlog;

import java.io.IOException;

public class Log {
    public static final int LEVEL_INFO = 2;

    private static Xlog sLogImp;
    private static int sLevel = LEVEL_INFO;

    public static void setLogImp(Xlog imp) {
        sLogImp = imp;
    }

    public static void setLevel(int level, boolean jniToo) {
        sLevel = level;
    }

    /**
     * Appends one line to the open log file; dropped without an implementation or below the level.
     */
    public static void i(String tag, String msg) throws IOException {
        if (sLogImp != null && sLevel <= LEVEL_INFO) {
            Xlog.append("I", tag, msg);
        }
    }

    public static void appenderFlush(boolean isSync) {
        Xlog.flush();
    }

    public static void appenderClose() {
        Xlog.close();
    }
}
