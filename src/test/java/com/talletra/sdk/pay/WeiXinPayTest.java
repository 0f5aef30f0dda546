/*
 * Checks WeiXinPay.pay end to end against the loopback PayOrderServer. setUp gives the activity's
 * package a channelId of 42 in its meta-data, starts the server and points the weixin.pay.url
 * system property at it; tearDown stops the server and clears the property. The shadow records
 * every PayReq built while still running the SDK's own constructor. No WeChat app is present, so
 * the SDK logs a refused signature check, and tests wait on the main looper for that log line or
 * for a toast.
 */
package com.talletra.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import com.melnorex.MainLooper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import payserver.PayOrderServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeiXinPayTest.ShadowPayReq.class)
public class WeiXinPayTest {
    /** Keeps each PayReq that is made, to read what reached WeChat; the SDK's own code still runs. */
    @Implements(PayReq.class)
    public static class ShadowPayReq {
        /**
         * Static, so setUp clears it before each test.
         */
        static final List<PayReq> made = new ArrayList<>();
        @RealObject PayReq real;

        @Implementation
        protected void __constructor__() {
            made.add(real);
            // The real constructor runs after recording, so the request is still set up as the SDK
            // sets it.
            reflector(PayReqReflector.class, real).__constructor__();
        }
    }

    @ForType(PayReq.class)
    interface PayReqReflector {
        @Direct
        void __constructor__();
    }

    private static boolean weChatRefused() {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The SDK's log line when sending is refused; seeing it means the server's reply got
            // as far as the WeChat call.
            if (item.msg.contains("sendReq failed for wechat app signature check failed")) {
                return true;
            }
        }
        return false;
    }

    private Activity activity;
    private PayOrderServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        Bundle metaData = new Bundle();
        metaData.putInt("channelId", 42);
        // Sets the meta-data on the package info Robolectric keeps, so channelId 42 shows up in
        // the posted form.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;
        server = new PayOrderServer("wxappid01", "1900000109");
        url = server.start();
        System.setProperty("weixin.pay.url", url);
        ShadowPayReq.made.clear();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("weixin.pay.url");
    }

    static JSONObject order(String charId) throws Exception {
        // Keys as the game passes them; product_name reaches the server as productName.
        return new JSONObject().put("productID", "p1").put("sAmount", "6").put("warseId", "w1").put("serverId", "s1")
                .put("charId", charId).put("charName", "英雄").put("serverName", "一区").put("product_name", "60 gems");
    }

    @Test
    public void payPostsTheOrderAndHandsTheReplyToWeChat() throws Exception {
        new WeiXinPay(activity).pay(order("c1"));
        MainLooper.idleUntil(WeiXinPayTest::weChatRefused);

        Map<String, String> form = server.received.get(0);
        // The server parses the form into a TreeMap, so toString lists keys in sorted order, with
        // channelId taken from the meta-data.
        assertEquals("{channelId=42, charId=c1, charName=英雄, productID=p1, productName=60 gems, sAmount=6, "
                + "serverId=s1, serverName=一区, warseId=w1}", form.toString());
        PayReq req = ShadowPayReq.made.get(0);
        assertEquals("wxappid01", req.appId);
        assertEquals("1900000109", req.partnerId);
        // These values come from the server's reply: its app and partner ids, a prepay id starting
        // with "wx", the fixed package value and a 32-digit hex MD5 sign.
        assertTrue(req.prepayId.startsWith("wx"));
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals(32, req.sign.length());
        assertFalse(req.nonceStr.isEmpty() || req.timeStamp.isEmpty());
    }

    @Test
    public void aReplyOtherThan200ShowsTheNetworkToast() throws Exception {
        // The changed path matches no server context, so the reply is 404 rather than 200.
        System.setProperty("weixin.pay.url", url.replace("getorder", "nosuchorder"));
        new WeiXinPay(activity).pay(order("c1"));
        MainLooper.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowPayReq.made.isEmpty());
    }

    @Test
    public void inputMissingAKeyPostsNothing() throws Exception {
        JSONObject incomplete = order("c1");
        incomplete.remove("serverName");
        new WeiXinPay(activity).pay(incomplete);
        // The incomplete call must post nothing; waiting on the complete call's refusal leaves the
        // check to see exactly one form, from c2.
        new WeiXinPay(activity).pay(order("c2"));
        MainLooper.idleUntil(WeiXinPayTest::weChatRefused);
        assertEquals(1, server.received.size());
        assertEquals("c2", server.received.get(0).get("charId"));
    }
}
