/*
 * Shows the launch screen by placing the guide fragment in its frame.
 */
package com.seltatro.wanzhou.activity.welcome;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.seltatro.wanzhou.R;

/**
 * 启动页：显示引导页
 */
public class WelcomeActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Added only on first creation; after recreation the fragment manager restores the
        // existing guide.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.flGuide, new GuideFragment4()).commit();
        }
    }
}
