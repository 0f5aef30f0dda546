package com.talletra.sdk;

import android.content.Context;

import com.melnorex.logger.XLogger;

/**
 * Starts the installed-app scan (GameTestTask2) and keeps its findings for the game.
 */
public class GameTestTask {

    /**
     * GameTestTask2's findings, "package->name-X&entry|...": empty before any scan.
     */
    public static String traceWares = "";

    /**
     * Runs the scan in the background unless one is running; each list is comma-separated.
     */
    public static void start(Context context, String patterns, String whitelist, String blacklist) {
        if (!GameTestTask2.isTaskRuning) {
            new GameTestTask2(patterns, whitelist, blacklist).execute(context);
        }
    }

    /**
     * Hands back the string it is given.
     */
    static String getDBString(String s) {
        return s;
    }

    /**
     * Runs when a scan ends: writes the findings under the caller's tag into the log file.
     */
    static void startTest(String from) {
        XLogger.debug(from, true, "traceWares: " + traceWares);
    }
}
