/*
 * Tests SystemMonitor, a broadcast receiver that passes battery and network changes to the
 * handlers in the static ehList, and its isConnected lookup that maps the active network to a
 * NetState. Handlers added to ehList would outlive a test, so tearDown clears the list. Broadcasts
 * are delivered on the main looper, so the first test idles it before checking the events.
 */
package com.talletra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SystemMonitorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Its shadow sets which network the code under test sees as active.
     */
    private final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    @After
    public void tearDown() {
        SystemMonitor.ehList.clear();
    }

    private void setNetwork(int type, int subtype) {
        // Builds a connected network of the given type and subtype and makes it the active one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype,
                true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void registeredMonitorHandsEventsToEachHandler() {
        final List<String> events = new ArrayList<>();
        SystemMonitor.ehList.add(new SystemMonitor.SysEventHandle() {
            public void batteryChanged(int current, int total) {
                events.add(current + "/" + total);
            }

            public void netState(SystemMonitor.NetState state) {
                events.add(state.name());
            }

            public void sysDialogs(String reason) {
                events.add(reason);
            }
        });
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The filter covers battery and connectivity only, so the screen-off broadcast below never
        // reaches the receiver.
        context.registerReceiver(new SystemMonitor(), filter);
        setNetwork(ConnectivityManager.TYPE_WIFI, 0);

        // Level 45 of scale 100 reaches the handler as batteryChanged(45, 100).
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // Screen-off adds no event, and sysDialogs is never called.
        assertEquals("[45/100, NET_WIFI]", events.toString());
    }

    @Test
    public void isConnectedTellsTheNetworkKind() {
        setNetwork(ConnectivityManager.TYPE_WIFI, 0);
        assertEquals(SystemMonitor.NetState.NET_WIFI, SystemMonitor.isConnected(context));
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        // LTE counts as NET_4G, and below EDGE counts as NET_2G.
        assertEquals(SystemMonitor.NetState.NET_4G, SystemMonitor.isConnected(context));
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals(SystemMonitor.NetState.NET_2G, SystemMonitor.isConnected(context));
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network the result is NET_NO rather than an exception.
        assertEquals(SystemMonitor.NetState.NET_NO, SystemMonitor.isConnected(context));
    }
}
