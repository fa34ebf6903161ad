/*
 * Passes the phonesString extra to the dialer with ACTION_DIAL, which opens the dial pad without
 * placing the call. The activity then finishes at once without showing a layout.
 */
package com.seltatro.wanzhou.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * 热线拨号：把"phonesString"的号码交给拨号盘
 */
public class HotLineCallPhone extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getIntent().getStringExtra("phonesString"))));
        finish();
    }
}
