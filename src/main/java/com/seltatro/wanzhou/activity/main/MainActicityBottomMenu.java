package com.seltatro.wanzhou.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.activity.BaseActivity;
import com.seltatro.wanzhou.activity.firstpage.F1_firstf;
import com.seltatro.wanzhou.activity.firstpage.PersonalCenterActivity;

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
        findViewById(R.id.tvMenuMine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, PersonalCenterActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 本界面发起的请求（首页网页的JS桥）：结果转给首页各页；Fragment发起的已由super交给它
        if ((requestCode >> 16) == 0 && F1_firstf.instance != null) {
            F1_firstf.instance.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
