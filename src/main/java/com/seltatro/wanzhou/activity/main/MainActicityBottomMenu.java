package com.seltatro.wanzhou.activity.main;

import android.os.Bundle;
import android.view.MotionEvent;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.activity.BaseActivity;
import com.seltatro.wanzhou.activity.firstpage.F1_firstf;

/**
 * 主界面：首页内容和底部菜单
 */
public class MainActicityBottomMenu extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_bottom_menu);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.flContent, new F1_firstf()).commit();
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
