/*
 * A background thread samples this process's total PSS once a second through Android's Debug API.
 * It stores the value in the shared DeviceUtils.pssTotal and logs it with a timestamp.
 * Constructing the object starts the thread.
 */
package com.melnorex.utils;

import android.annotation.SuppressLint;
import android.os.Debug;

import com.melnorex.logger.XLogger;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能描述：获取当前进程的PSS
 */
public class GetCurAppPss extends Thread {

    public GetCurAppPss() {
        super("Get Pss Thread");
        // Field initializers have already run here, so run sees localMemoryInfo set.
        this.start();
    }

    /**
     * Volatile so that a write from another thread is seen by the loop, which stops at its next
     * check, about a second later at most.
     */
    public volatile boolean stopThread = false;
    private String TAG = "GetCurAppPss";
    private Debug.MemoryInfo localMemoryInfo = new Debug.MemoryInfo();
    private SimpleDateFormat sDateFormat;
    private String date;

    @SuppressLint("SimpleDateFormat")
    @Override
    public void run() {
        try {
            while (!stopThread) {
                Debug.getMemoryInfo(localMemoryInfo);
                DeviceUtils.pssTotal = localMemoryInfo.getTotalPss();
                //获取当前时间
                sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                date = sDateFormat.format(new Date());
                XLogger.debug(TAG, date + " pssTotal = " + DeviceUtils.pssTotal);
                Thread.sleep(1000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
