/*
 * Small helpers that show or hide the soft keyboard and convert dp to pixels. dip2px delegates to
 * the BaseTools singleton.
 */
package com.seltatro.wanzhou.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 键盘与尺寸工具
 */
public class AppUtil {

    /**
     * @param status "open" 打开，其他就是关闭状态
     */
    public static void KeyBoard(final View view, final String status) {
        // The keyboard call runs 300 ms later on a Timer thread, not at once, and each call
        // creates a new Timer.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager m = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Any status other than "open", including null, hides the keyboard.
                if ("open".equals(status)) {
                    m.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                } else {
                    m.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }, 300);
    }

    /**
     * Uses the same round-to-nearest formula as BaseTools.dip2px.
     */
    public static int dip2px(Context context, float dpValue) {
        return BaseTools.getInstance().dip2px(context, dpValue);
    }
}
