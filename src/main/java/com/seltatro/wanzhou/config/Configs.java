/*
 * Holds app-wide constants and mutable static values shared by screens, plus a helper that opens
 * the login screen.
 */
package com.seltatro.wanzhou.config;

import android.app.Activity;
import android.content.Intent;

import com.seltatro.wanzhou.activity.BaseActivity;
import com.seltatro.wanzhou.activity.firstpage.LoginActivity;

/**
 * 全局配置
 */
public class Configs {

    /** 应用编号，随每个请求发送 */
    public static String appId = "28";

    /** 服务器返回：需要登录 */
    public static final int WANT_LOGIN_CODE = 999991;

    /** 随手拍列表更新广播 */
    public static final String READILYSHOOT = "com.seltatro.wanzhou.READILYSHOOT";

    /** 无网络时显示缓存的提示 */
    public static String NOTE_MSG = "网络不可用，显示的是缓存内容";

    /** 最近的位置 */
    public static String place = "";
    /**
     * Coordinates are kept as strings next to place and stay empty until something assigns them.
     */
    public static String lng = "";
    public static String lat = "";

    /**
     * Starts login for a result with BaseActivity.LOGIN_REQUEST, so the calling activity gets the
     * outcome in onActivityResult.
     */
    public static void gotoLogin(Activity activity) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), BaseActivity.LOGIN_REQUEST);
    }
}
