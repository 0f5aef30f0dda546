/*
 * Packs a message type, numeric return code and text into one delimited string and hands it to the
 * Unity side through UnityPlayer.UnitySendMessage, always addressed to one fixed object and
 * method. The constants are the message types and return codes callers pass in, and
 * sendRefreshMessage wraps sendMessage by adding a refresh marker after the text.
 */
package com.melnorex.utils;

import com.unity3d.player.UnityPlayer;
import com.melnorex.logger.XLogger;

/**
 * UnityPlayer辅助类
 */
public class UnityUtils
{
	private static final String TAG = "UnityPlayerUtils";

	/**
	 * Together with UNITY_FUNCTION this picks the receiver of every message, so the Unity side
	 * must use the same names.
	 */
	private static final String UNITY_OBJECT = "NativeHelper";				// 脚本名称
	private static final String UNITY_FUNCTION = "SdkCallback";				// 脚本方法名
	/**
	 * Separates the fields, so a message text that itself contains this key would split into extra
	 * fields on the receiving side.
	 */
	private static final String UNITY_PARAMS_SPLIT_KEY = "###UNITY_PARAMS_SPLIT_KEY###";

	// 返回码 [1成功回调 2错误回调 3取消回调 4更新回调 ]
	public static final int RET_SUCCESS = 0x01;
	public static final int RET_FAIL    = 0x02;
	public static final int RET_CANCEL  = 0x03;
	public static final int RET_UPDATE  = 0x04;


	// 回调消息行为
	public static final String CB_BATTERY_CHANGED = "CB_BATTERY_CHANGED";			// 电量变更
	public static final String CB_NETSTATE_CHANGED = "CB_NETSTATE_CHANGED";			// 网络变更

	public static final String CB_SDK_SWITCH_ACCOUNT = "CB_SDK_SWITCH_ACCOUNT";    // 切换账号
	public static final String CB_SDK_LOGOUT = "CB_SDK_LOGOUT";                    // 注销账号
	public static final String CB_SDK_EXIT = "CB_SDK_EXIT";                        // 退出游戏

	public static final String CB_SDK_LOGIN                   = "CB_SDK_LOGIN";     // 登录
	public static final String CB_SDK_BIND_ACCOUNT            = "CB_SDK_BIND_ACCOUNT";	// 绑定账号
	public static final String CB_SDK_PURCHASE                = "CB_SDK_PURCHASE";	// 支付
	public static final String CB_SDK_QRCODER_SCAN			  = "CB_SDK_QRCODER_SCAN";	// 二维码扫描

	public static final String CB_WECHAT_SHARE = "CB_WECHAT_SHARE";					// 微信分享

	public static final String CB_YYB_UPDATE_LOGIN_RECORD  = "CB_YYB_UPDATE_LOGIN_RECORD"; 	// 更新登录记录
	public static final String CB_LOADOBB_PROGRESS = "CB_LOADOBB_PROGRESS";
	public static final String CB_LOADOBB_FINISHED = "CB_LOADOBB_FINISHED";


	public static final String MESSAGE_TYPE_REFRESH = "MESSAGE_TYPE_REFRESH";


	/**
	 * 发送消息到Unity中
	 *
	 * @param message	消息
	 */
	public static void sendMessage(String msgType, int returnCode, String message)
	{
		// Fields go in the order type, code, text; for example type CB_SDK_LOGIN, code 1 and text
		// ok give CB_SDK_LOGIN, the key, 1, the key, then ok.
		String buffer = Common.stringFormat("%s%s%d%s%s",
				msgType, UNITY_PARAMS_SPLIT_KEY, returnCode, UNITY_PARAMS_SPLIT_KEY, message);

		XLogger.debug(TAG, "[ThreadId: %s] send message to Unity3D, message data = %s", Thread.currentThread().getId(), buffer);

		UnityPlayer.UnitySendMessage(UNITY_OBJECT, UNITY_FUNCTION, buffer);
	}

	/**
	 * 添加刷新标志
	 */
	public static void sendRefreshMessage(String msgType, int returnCode, String message)
	{
		// The marker becomes a fourth field after the text, so Unity receives type, code, message
		// and MESSAGE_TYPE_REFRESH.
		String buffer = Common.stringFormat("%s%s%s", message, UNITY_PARAMS_SPLIT_KEY, MESSAGE_TYPE_REFRESH);
		sendMessage(msgType, returnCode, buffer);
	}
}
