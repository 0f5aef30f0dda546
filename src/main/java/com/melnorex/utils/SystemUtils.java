/*
 * Turns an exception into one string: the full stack trace, a dash, then the message (the cause's
 * message when the cause is a RuntimeException) and the top frame's file, class, method and line.
 */
package com.melnorex.utils;

import android.util.Log;

/**
 * 系统相关辅助方法
 */
public class SystemUtils {

    public static String getExceptionError(Exception e) {
        String estr = "";
        if (e.getStackTrace().length > 0) {
            estr = "-statck0: " + e.getStackTrace()[0].getFileName() +
                    ":" + e.getStackTrace()[0].getClassName() +
                    ":" + e.getStackTrace()[0].getMethodName() +
                    ":" + e.getStackTrace()[0].getLineNumber();
        }

        String x = (e.getCause() instanceof java.lang.RuntimeException) ? e.getCause().getMessage() : e.getMessage();

        estr = x + estr;
        return estr.isEmpty() ? Log.getStackTraceString(e) : Log.getStackTraceString(e) + "-" + estr;
    }
}
