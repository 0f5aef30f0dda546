/*
 * Checks the message UnityUtils hands to Unity, as a UnityPlayer stub logs it: the callback name,
 * result code and data joined by the split key, sent to NativeHelper's SdkCallback.
 * sendRefreshMessage adds a refresh marker at the end.
 */
package com.melnorex.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityUtilsTest {
    private static final String KEY = "###UNITY_PARAMS_SPLIT_KEY###";

    private static String lastToUnity() {
        // Takes the first UnityPlayer log entry, so each test sends a single message.
        return ShadowLog.getLogsForTag("UnityPlayer").get(0).msg;
    }

    @Test
    public void sendMessageReachesTheGameObject() {
        // RET_SUCCESS appears in the message as 1, and RET_FAIL below as 2.
        UnityUtils.sendMessage(UnityUtils.CB_SDK_BIND_ACCOUNT, UnityUtils.RET_SUCCESS, "x");
        assertEquals("UnitySendMessage object=NativeHelper method=SdkCallback message=CB_SDK_BIND_ACCOUNT" + KEY + "1" + KEY + "x",
                lastToUnity());
    }

    @Test
    public void sendRefreshMessageAddsTheRefreshField() {
        UnityUtils.sendRefreshMessage(UnityUtils.CB_SDK_PURCHASE, UnityUtils.RET_FAIL, "y");
        assertEquals("UnitySendMessage object=NativeHelper method=SdkCallback message=CB_SDK_PURCHASE" + KEY + "2" + KEY + "y"
                + KEY + "MESSAGE_TYPE_REFRESH", lastToUnity());
    }
}
