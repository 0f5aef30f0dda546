/*
 * Plays through the plug-in's entry points in the order a game would on a phone. It writes and
 * closes the log, sends callbacks to Unity, unpacks an OBB expansion, places a WeChat pay order
 * with the loopback server, scans installed apps, and raises battery and network broadcasts. Each
 * step prints what it produced to standard output, and steps that finish on another thread are
 * waited for with MainLooper.idleUntil. It asserts nothing, so it serves as a runnable example
 * rather than a check.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.melnorex.MainLooper;
import com.melnorex.logger.Xlog;
import com.melnorex.obbHelper.OBBTask;
import com.melnorex.obbHelper.OBBTest;
import com.melnorex.obbHelper.OBBUpdateListener;
import com.melnorex.utils.UnityUtils;
import com.talletra.SystemMonitor;
import com.talletra.sdk.GameTestTask;
import com.talletra.sdk.GameTestTaskTest;
import com.talletra.sdk.pay.WeiXinPay;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import payserver.PayOrderServer;

/** Plays the game's part: calls the plug-in's entry points as Unity does on a phone and prints what comes back. */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

    @Test
    public void playTheGame() throws Exception {
        // Gives the shadow environment an external storage folder, so getExternalFilesDir has a
        // place for the log read below.
        ShadowEnvironment.addExternalDir("sdcard");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        ShadowLog.stream = System.out;

        Xlog.write("game started");
        // Flushed and closed before reading, so the file holds the line written above.
        Xlog.flush();
        Xlog.close();
        File log = new File(activity.getExternalFilesDir(null), "xLog/zz.log");
        System.out.println("== log file " + log + ":\n" + new String(Files.readAllBytes(log.toPath()), "UTF-8"));

        System.out.println("== callbacks to the game");
        UnityUtils.sendMessage(UnityUtils.CB_SDK_LOGIN, UnityUtils.RET_SUCCESS, "x");
        UnityUtils.sendRefreshMessage(UnityUtils.CB_SDK_LOGIN, UnityUtils.RET_SUCCESS, "x");

        System.out.println("== OBB expansion");
        OBBTest.makeObb(activity, "main", 1, "data/level1.bin", "level one", "data/level2.bin", "level two");
        final List<String> obb = new ArrayList<>();
        // Progress is printed as it arrives, and the finish message is kept so that the wait below
        // can end.
        new OBBTask(activity.getFilesDir() + "/res", 1, 0, "info.txt", true, new OBBUpdateListener() {
            public void OnOBBProgress(int progress) {
                System.out.println("OBB progress " + progress);
            }

            public void OnOBBFinished(boolean succ, String errMsg) {
                obb.add("OBB finished " + succ + " " + errMsg);
            }
        }).execute(activity);
        MainLooper.idleUntil(() -> !obb.isEmpty());
        System.out.println(obb.get(0));

        System.out.println("== WeChat pay order");
        PayOrderServer server = new PayOrderServer("wxappid01", "1900000109");
        // The pay call posts to this URL, taken from the property.
        System.setProperty("weixin.pay.url", server.start());
        new WeiXinPay(activity).pay(new JSONObject().put("productID", "p1").put("sAmount", "6").put("warseId", "w1")
                .put("serverId", "s1").put("charId", "c1").put("charName", "hero").put("serverName", "one")
                .put("product_name", "60 gems"));
        // Waits for any log from the WeChat SDK's tag, which appears once the order reply has been
        // handed to WeChat.
        MainLooper.idleUntil(() -> !ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").isEmpty());
        System.out.println("pay server received " + server.received);
        server.stop();

        System.out.println("== installed-app scan");
        GameTestTaskTest.install(activity, "com.some.tool", "Tool", "lib/arm64/libspeedhack.so");
        // com.some.tool has an entry matching the pattern and matches neither the pass list nor
        // the black list, so it should be reported.
        GameTestTask.start(activity, "lib/.*/libspeed.*\\.so", "com\\.android\\..*", "com\\.bad\\..*");
        MainLooper.idleUntil(() -> !GameTestTask.traceWares.isEmpty());
        System.out.println("traceWares " + GameTestTask.traceWares);

        System.out.println("== battery and network events");
        // The handler prints what the receiver registered below passes to it.
        SystemMonitor.ehList.add(new SystemMonitor.SysEventHandle() {
            public void batteryChanged(int current, int total) {
                System.out.println("battery " + current + "/" + total);
            }

            public void netState(SystemMonitor.NetState state) {
                System.out.println("network " + state);
            }

            public void sysDialogs(String reason) {
            }
        });
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(new SystemMonitor(), filter);
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        activity.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        MainLooper.idleUntil(() -> true);
    }
}
