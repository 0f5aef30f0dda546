/*
 * Stand-in for the Unity engine's UnityPlayer (the engine is not served and is not rebuilt here).
 * It holds only what the plug-in uses: the activity that whoever plays Unity sets, and
 * UnitySendMessage, which writes what would reach the game to android.util.Log.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    private static final String TAG = "UnityPlayer";

    public static Activity currentActivity;

    public static void UnitySendMessage(String object, String method, String message) {
        Log.i(TAG, "UnitySendMessage object=" + object + " method=" + method + " message=" + message);
    }
}
