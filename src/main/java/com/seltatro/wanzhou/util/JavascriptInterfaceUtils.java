/*
 * Bridge object exposed to pages in a WebView. The page calls login or authorization with the name
 * of a JavaScript function, and native code later answers by running that function in the same
 * view. login keeps the name in a static field and opens the login screen for a result.
 * authorization passes the name to the host's callback on the UI thread. The remaining methods
 * build a javascript: URL and load it on the UI thread.
 */
package com.seltatro.wanzhou.util;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.seltatro.wanzhou.activity.firstpage.LoginActivity;
import com.seltatro.wanzhou.interfacer.JsCallbackInfterface;
import com.umeng.socialize.UMShareAPI;

/**
 * H5页面调用原生功能的JS桥（网页中为 window.AppJsObj）：登录、授权
 */
public class JavascriptInterfaceUtils {

    /** 登录请求码：结果由宿主界面转给网页所在的Fragment */
    public static final int LOGIN_REQUEST = 10000;

    /** 网页登录后接收登录结果的JS函数名 */
    public static String loginBackActionJsFunction;

    private final Activity activity;
    private final WebView webView;
    private UMShareAPI mShareAPI;
    private JsCallbackInfterface jsCallback;

    /**
     * The constructor used by screens that handle authorization. The two-argument form leaves
     * jsCallback and mShareAPI null.
     */
    public JavascriptInterfaceUtils(Activity activity, WebView webView, UMShareAPI shareAPI, Object shareListener,
                                    JsCallbackInfterface jsCallback) {
        this(activity, webView);
        this.mShareAPI = shareAPI;
        this.jsCallback = jsCallback;
    }

    public JavascriptInterfaceUtils(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /** 网页请求登录：登录成功后以 callbackFn('{"sessionId":…,"token":…}') 告知网页 */
    @JavascriptInterface
    public void login(String callbackFn) {
        // Kept in a static field so that whichever screen receives the login result can find it. A
        // later login call overwrites it, so only the latest callback name is kept.
        loginBackActionJsFunction = callbackFn;
        // LOGIN_REQUEST lets the host's onActivityResult tell this result apart from others.
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), LOGIN_REQUEST);
    }

    /** 网页请求授权：以 callbackFn('{"unionId":…}') 告知网页 */
    @JavascriptInterface
    public void authorization(final String callbackFn) {
        // With no host callback, as with the two-argument constructor, the page gets no answer.
        // JavaScript interface methods run on a WebView background thread, so the host call is
        // moved to the UI thread.
        if (jsCallback != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    jsCallback.callBackAuthorization(callbackFn);
                }
            });
        }
    }

    // 以下回调网页中与方法同名的JS函数

    /** 原生界面完成后回调网页 */
    public void callBackJsFunction() {
        // Calls the page function with an empty string argument.
        callBackJsFunction("");
    }

    void callBackJsFunction(String params) {
        callJs(activity, webView, "callBackJsFunction", params);
    }

    /** 返回申请结果 */
    public void appBackApply(AppBackJsParam param) {
        // Builds the JSON by concatenation, so an id of 7 gives appBackApply('{"id":"7"}'). A null
        // id becomes the text null inside the quotes.
        callJs(activity, webView, "appBackApply", "{\"id\":\"" + param.id + "\"}");
    }

    /** 定位结果交给网页 */
    public static void backPositionFunction(String locationJson, Activity activity, WebView webView) {
        callJs(activity, webView, "backPositionFunction", locationJson);
    }

    /** 网页打开的原生网页界面关闭后回调网页 */
    public static void actWebViewCallBack(Intent data, Activity activity, WebView webView) {
        // Calls the page function with an empty string.
        callJs(activity, webView, "actWebViewCallBack", "");
    }

    private static void callJs(Activity activity, final WebView webView, final String fn, final String params) {
        // With no WebView nothing is queued, so the call is dropped.
        if (webView == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Wraps params in single quotes so the page receives one string argument. For
                // example, fn backPositionFunction with params {"a":1} loads
                // javascript:backPositionFunction('{"a":1}'). Null params become an empty string.
                webView.loadUrl("javascript:" + fn + "('" + (params == null ? "" : params) + "')");
            }
        });
    }

    /**
     * Holder for the id that appBackApply sends to the page.
     */
    public static class AppBackJsParam {
        public String id;
    }
}
