/*
 * Wraps String.format so callers pass a format and varargs through one call.
 */
package com.melnorex.utils;

/**
 * 通用辅助方法
 */
public class Common {

    public static String stringFormat(String format, Object... args) {
        return String.format(format, args);
    }
}
