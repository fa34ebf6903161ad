/*
 * Opens a web page inside the app: the title bar text comes from the "location" extra, the address
 * from the "MyGridViewAdapter2" extra, and the back button just finishes.
 */
package com.seltatro.wanzhou.activity.webview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.activity.BaseActivity;

/**
 * 便民服务的网页：标题为"location"，打开"MyGridViewAdapter2"的链接
 */
public class BottomLifeWebView extends BaseActivity {
    @ID("iv_back") private ImageView iv_back;
    @ID("tv_top_title") private TextView tv_top_title;
    @ID("wvBottomLife") private WebView wvBottomLife;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_life_webview);
        tv_top_title.setText(getIntent().getStringExtra("location"));
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Scripts can run, and a plain WebViewClient keeps followed links inside this view instead
        // of handing them to a browser.
        wvBottomLife.getSettings().setJavaScriptEnabled(true);
        wvBottomLife.setWebViewClient(new WebViewClient());
        wvBottomLife.loadUrl(getIntent().getStringExtra("MyGridViewAdapter2"));
    }
}
