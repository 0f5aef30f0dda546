package com.talletra;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.unity3d.player.UnityPlayer;

/**
 * 渠道信息: the channel id that the game's manifest gives as meta-data "channelId".
 */
public class ChannelInfoMgr {

    /**
     * Read through Unity's current activity; 0 where there is no activity or no such meta-data.
     */
    public static int getChannelId() {
        Activity activity = UnityPlayer.currentActivity;
        if (activity == null) {
            return 0;
        }
        try {
            ApplicationInfo info = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? 0 : info.metaData.getInt("channelId");
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
