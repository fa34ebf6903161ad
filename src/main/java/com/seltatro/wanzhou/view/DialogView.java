/*
 * Shows a given view as a dialog without a title bar, stretched to fill the screen over a
 * transparent window background so only the content's own drawing shows.
 */
package com.seltatro.wanzhou.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 以给定布局为内容、铺满屏幕的对话框
 */
public class DialogView extends Dialog {

    public DialogView(Context context, View content) {
        super(context);
        // Must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
