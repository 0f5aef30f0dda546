package com.melnorex.utils;

/**
 * 设备信息
 */
public class DeviceUtils {
    /**
     * Total PSS of this process in kB, written by GetCurAppPss about once a second.
     */
    public static int pssTotal = 0;
}
