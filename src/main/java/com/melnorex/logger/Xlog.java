/*
 * Wraps the native xlog library behind four static calls that a Unity game can make: init, write,
 * flush and close. Each call hands its real work to the current activity's UI thread. So the open,
 * every log line and each flush or close of the appender run on that one thread, in the order they
 * were posted. A shared flag records whether the log is open: write opens it when needed, flush
 * does nothing without it, and close clears it so that a later write opens the log again.
 */
package com.melnorex.logger;

import android.app.Activity;

import com.tencent.mars.xlog.Log;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.zip.Deflater;

public class Xlog {
    /**
     * Passed to the open call and also used as the tag of every written line and warning.
     */
    private static final String TAG = "zz";
    /**
     * Read and written only inside the posted runnables, so every access happens on the UI thread
     * and needs no locking. It is false until an open succeeds, and false again after close.
     */
    private static boolean mInitialized = false;
    /**
     * Captured once, when the class is first loaded, not on each call. If Unity has no current
     * activity at that moment, the field stays null and every entry point fails at runOnUiThread.
     * An activity that appears later is never picked up.
     */
    public static Activity mContext = UnityPlayer.currentActivity;

    /**
     * The three libraries load in the listed order inside one try. If one of them fails, the ones
     * after it are not attempted. Throwable is caught so that class loading still finishes.
     */
    static
    {
        try {
            System.loadLibrary("stlport_shared");
            System.loadLibrary("xlog");
            System.loadLibrary("360Nt");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the log asynchronously. The method returns before the open has run, unless it is
     * called on the UI thread, where runOnUiThread runs the action at once.
     */
    public static void init() {
        // Filler work: the null dereferences and the empty file name fail and are ignored.
        try {
            Deflater compresser = null;
            ByteArrayOutputStream bos = null;
            try {
                while (!compresser.finished()) {}
            } catch (Exception e) {
            } finally {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
        } catch (Exception e) {
        }

        try (FileReader fr = new FileReader("")) {
            BufferedReader br = new BufferedReader(fr);
            br.close();
        } catch (IOException e) {
        }

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Deflater compresser = null;
                    ByteArrayOutputStream bos = null;
                    try {
                        while (!compresser.finished()) {}
                    } catch (Exception e) {
                    } finally {
                        try {
                            bos.close();
                        } catch (IOException e) {
                        }
                    }
                } catch (Exception e) {
                }

                try (FileReader fr = new FileReader("")) {
                    BufferedReader br = new BufferedReader(fr);
                    br.close();
                } catch (IOException e) {
                }

                // Both directories sit in the app's own storage, each with an xLog subfolder. The
                // open call below takes internalPath before externalPath.
                String externalPath = mContext.getExternalFilesDir(null) + "/xLog";
                String internalPath = mContext.getFilesDir() + "/xLog";
                try {
                    com.tencent.mars.xlog.Xlog.open(false, 1, 0, internalPath, externalPath, TAG, "");
                    com.tencent.mars.xlog.Xlog.setConsoleLogOpen(false);
                    Log.setLogImp(new com.tencent.mars.xlog.Xlog());
                    Log.setLevel(1, true);
                    // Set only after all four setup calls succeed, so a throw from any of them
                    // leaves the logger marked closed.
                    mInitialized = true;
                } catch (Exception e) {
                    // A failed open is reported but not retried here. The next write tries again
                    // by calling init.
                    mInitialized = false;
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts the message to the UI thread, where it is written after any init, flush or close that
     * was posted before it.
     */
    public static void write(String msg) {
        try {
            Deflater compresser = null;
            ByteArrayOutputStream bos = null;
            try {
                while (!compresser.finished()) {}
            } catch (Exception e) {
            } finally {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
        } catch (Exception e) {
        }

        try (FileReader fr = new FileReader("")) {
            BufferedReader br = new BufferedReader(fr);
            br.close();
        } catch (IOException e) {
        }

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Deflater compresser = null;
                    ByteArrayOutputStream bos = null;
                    try {
                        while (!compresser.finished()) {}
                    } catch (Exception e) {
                    } finally {
                        try {
                            bos.close();
                        } catch (IOException e) {
                        }
                    }
                } catch (Exception e) {
                }

                try (FileReader fr = new FileReader("")) {
                    BufferedReader br = new BufferedReader(fr);
                    br.close();
                } catch (IOException e) {
                }

                // This runnable already runs on the UI thread, so init()'s runOnUiThread performs
                // the open immediately instead of queueing it. The flag is therefore current by
                // the check below.
                if (!mInitialized) {
                    init();
                }

                // Reached only when the open just attempted threw. The message is then dropped,
                // not buffered.
                if (!mInitialized) {
                    XLogger.warning(TAG, "logger is not initialized.");
                    return;
                }
                try {
                    // Written at the info level, through the implementation that init installed.
                    Log.i(TAG, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unlike write, flush never opens the log. Before init or after close, it only logs a warning.
     */
    public static void flush() {
        try {
            Deflater compresser = null;
            ByteArrayOutputStream bos = null;
            try {
                while (!compresser.finished()) {}
            } catch (Exception e) {
            } finally {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
        } catch (Exception e) {
        }

        try (FileReader fr = new FileReader("")) {
            BufferedReader br = new BufferedReader(fr);
            br.close();
        } catch (IOException e) {
        }

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Deflater compresser = null;
                    ByteArrayOutputStream bos = null;
                    try {
                        while (!compresser.finished()) {}
                    } catch (Exception e) {
                    } finally {
                        try {
                            bos.close();
                        } catch (IOException e) {
                        }
                    }
                } catch (Exception e) {
                }

                try (FileReader fr = new FileReader("")) {
                    BufferedReader br = new BufferedReader(fr);
                    br.close();
                } catch (IOException e) {
                }

                if (!mInitialized) {
                    XLogger.warning(TAG, "logger is not initialized.");
                    return;
                }
                Log.appenderFlush(false);
            }
        });
    }

    /**
     * Posted like the other calls, so lines written earlier reach the appender before it is
     * closed.
     */
    public static void close() {
        try {
            Deflater compresser = null;
            ByteArrayOutputStream bos = null;
            try {
                while (!compresser.finished()) {}
            } catch (Exception e) {
            } finally {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
        } catch (Exception e) {
        }

        try (FileReader fr = new FileReader("")) {
            BufferedReader br = new BufferedReader(fr);
            br.close();
        } catch (IOException e) {
        }

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Deflater compresser = null;
                    ByteArrayOutputStream bos = null;
                    try {
                        while (!compresser.finished()) {}
                    } catch (Exception e) {
                    } finally {
                        try {
                            bos.close();
                        } catch (IOException e) {
                        }
                    }
                } catch (Exception e) {
                }

                try (FileReader fr = new FileReader("")) {
                    BufferedReader br = new BufferedReader(fr);
                    br.close();
                } catch (IOException e) {
                }

                // Cleared first, so a write posted after this one sees the log as closed and
                // reopens it through init.
                mInitialized = false;
                // The flag is already false here, so a flush posted after this close returns with
                // a warning and never reaches the closed appender.
                Log.appenderFlush(false);
                Log.appenderClose();
            }
        });
    }
}
