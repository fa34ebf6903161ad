/*
 * Shows the newscontent item in a WebView, titled with the item's title. It loads url, falling
 * back to contentUrl; with neither, it renders content as HTML, or the bare title when content is
 * empty.
 */
package com.seltatro.wanzhou.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.dataclass.NewListItemDataClass;

/**
 * 新闻详情：显示"newscontent"这条信息的网页（url），没有url时显示其内容
 */
public class NewDetailActivity extends BaseActivity {
    @ID("iv_back") private ImageView iv_back;
    @ID("tv_top_title") private TextView tv_top_title;
    @ID("wvNewDetail") private WebView wvNewDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_detail);
        // Requires the extras and a newscontent entry; without them, info.title throws.
        NewListItemDataClass.NewListInfo info = (NewListItemDataClass.NewListInfo) getIntent().getExtras().getSerializable("newscontent");
        tv_top_title.setText(info.title);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Installing a plain WebViewClient keeps links loading inside this WebView instead of
        // handing them to another app.
        wvNewDetail.setWebViewClient(new WebViewClient());
        // a row read back from the offline cache keeps its address as contentUrl
        String url = TextUtils.isEmpty(info.url) ? info.getContentUrl() : info.url;
        if (!TextUtils.isEmpty(url)) {
            wvNewDetail.loadUrl(url);
        } else {
            // A null base URL is used for the inline HTML.
            wvNewDetail.loadDataWithBaseURL(null, TextUtils.isEmpty(info.content) ? info.title : info.content, "text/html", "utf-8", null);
        }
    }
}
