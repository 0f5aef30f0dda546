package com.melnorex.utils;

/**
 * 功能描述：全局静态常量
 */
public class GlobalDefine {
    /// 读写权限
    public static final int READ_WRITE_EXTERNAL_STORAGE_CODE = 200;
    /// 摄像机权限
    public static final int CAMERA_CODE = 201;
    /// 读取手机权限状态
    public static final int READ_PHONE_STATE = 1001;


}
