/*
 * Turns battery and connectivity broadcasts into callbacks on every handler in the shared static
 * list ehList. A battery broadcast passes its raw level and scale extras on unchanged. A
 * connectivity broadcast makes each handler get a fresh classification from isConnected, which
 * maps the active network to a NetState value. Handlers must be in ehList before a broadcast
 * arrives to receive it.
 */
package com.talletra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import com.melnorex.logger.XLogger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SystemMonitor extends BroadcastReceiver {
    public static final String TAG = "SysMonitor";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Opening an empty path always fails; the exception is ignored.
        try (FileReader fileReader = new FileReader(""); BufferedReader br = new BufferedReader(fileReader)) {

        } catch (IOException exx) {

        }
        XLogger.debug(TAG, "onReceive " + intent.getAction());
        // Calling equals on the action assumes the intent carries one; any action other than the
        // two below is only logged.
        if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
            // Values are forwarded unscaled, so a level of 45 with a scale of 100 means 45
            // percent; getInt yields 0 for a missing extra.
            int current = intent.getExtras().getInt(BatteryManager.EXTRA_LEVEL);
            int total = intent.getExtras().getInt(BatteryManager.EXTRA_SCALE);
            for (SysEventHandle eh : ehList) {
                eh.batteryChanged(current, total);
            }
        } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // isConnected runs once per handler inside the loop, so each handler gets its own
            // fresh query of the connectivity service.
            for (SysEventHandle eh : ehList) {
                eh.netState(isConnected(context));
            }
        }
    }

    /**
     * Gets its result from the active network only: no network, or one neither connected nor
     * connecting, yields NET_NO; Wi-Fi yields NET_WIFI; mobile is graded by subtype.
     */
    public static NetState isConnected(Context context) {
        // Opening an empty path always fails; the exception is ignored.
        try (FileReader fileReader = new FileReader(""); BufferedReader br = new BufferedReader(fileReader)) {

        } catch (IOException exx) {

        }
        XLogger.debug(TAG, "SysMonitor.isConnected() " + context);
        NetState netState = NetState.NET_NO;

        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        // A network that is still connecting is classified as if it were already up.
        if (info != null && info.isConnectedOrConnecting()) {
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    netState = NetState.NET_WIFI;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    // For example, subtype LTE gives NET_4G, HSPAP gives NET_3G and EDGE gives
                    // NET_2G, while any subtype not listed falls to NET_UNKNOWN.
                    switch (info.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            netState = NetState.NET_2G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            netState = NetState.NET_3G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            netState = NetState.NET_4G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        default:
                            netState = NetState.NET_UNKNOWN;
                            break;
                    }
                    break;
                // Connected types other than Wi-Fi and mobile, such as Ethernet, give NET_UNKNOWN
                // rather than NET_NO.
                default:
                    netState = NetState.NET_UNKNOWN;
                    break;
            }
        }
        return netState;
    }

    /**
     * onReceive walks this list in insertion order, so handlers are called in the order they were
     * added; with an empty list events are only logged.
     */
    public static List<SysEventHandle> ehList = new ArrayList<SysEventHandle>();

    public interface SysEventHandle {
        public void batteryChanged(int current, int total);

        public void netState(NetState state);

        /**
         * onReceive in this class never calls this method.
         */
        public void sysDialogs(String reason);
    }

    public enum NetState {
        NET_NO,
        NET_2G,
        NET_3G,
        NET_4G,
        NET_WIFI,
        NET_UNKNOWN
    }
}
