/*
 * Stand-in for the native xlog appender, which is not served: a small working replacement that
 * writes plain-text lines into one file, with only the members that com.melnorex.logger.Xlog calls.
 */
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog {
    private static Writer sWriter;
    private static boolean sConsoleLogOpen = true;

    /**
     * Makes logDir and opens logDir/namePrefix.log for appending; a file already open is closed
     * first. The cache folder, level, mode and public key are not used by this plain-text file.
     */
    public static synchronized void open(boolean isLoadLib, int level, int mode, String cacheDir, String logDir,
            String namePrefix, String pubKey) throws IOException {
        File dir = new File(logDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make log folder " + logDir);
        }
        close();
        sWriter = new FileWriter(new File(dir, namePrefix + ".log"), true);
    }

    public static void setConsoleLogOpen(boolean open) {
        sConsoleLogOpen = open;
    }

    static synchronized void append(String level, String tag, String msg) throws IOException {
        if (sWriter == null) {
            throw new IOException("log file is not open");
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        sWriter.write(time + " " + level + " " + tag + " " + msg + "\n");
        if (sConsoleLogOpen) {
            System.out.println(level + "/" + tag + ": " + msg);
        }
    }

    static synchronized void flush() {
        try {
            if (sWriter != null) {
                sWriter.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static synchronized void close() {
        try {
            if (sWriter != null) {
                sWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        sWriter = null;
    }
}
