/*
 * Only inflates its layout; it reads no extras and declares no ID fields, so everything on screen
 * comes from that layout.
 */
package com.seltatro.wanzhou.activity;

import android.os.Bundle;

import com.seltatro.wanzhou.R;

/**
 * 商城商品搜索：承载 MoreShopMallSearchFragment（它自己加载全部商品）
 */
public class MoreSearchShopMallMsgActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moresearchshopmallmsg);
    }
}
