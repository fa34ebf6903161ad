/*
 * Holds a context and a WebView for a second bridge object. It declares no methods, so a page can
 * call nothing through it.
 */
package com.seltatro.wanzhou.util;

import android.content.Context;
import android.webkit.WebView;

/**
 * H5页面的第二个JS桥（网页中为 window.New_AppJsObj）；网页所在界面没有它的回调
 */
public class JavascriptInterfaceUtils_New {

    private final Context context;
    private final WebView webView;

    public JavascriptInterfaceUtils_New(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }
}
