/*
 * Hosts the home fragment in the content frame, with a bottom menu whose entries open news,
 * convenience services and the personal centre. The news entry looks up its name and id in the
 * stored menu table before opening. Activity results for requests started by this activity itself
 * are passed on to the home fragment, which hands them to its pages.
 */
package com.seltatro.wanzhou.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.j256.ormlite.dao.Dao;
import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.activity.BaseActivity;
import com.seltatro.wanzhou.activity.ConvenienceActivity;
import com.seltatro.wanzhou.activity.NewspaperActvity;
import com.seltatro.wanzhou.activity.firstpage.F1_firstf;
import com.seltatro.wanzhou.activity.firstpage.PersonalCenterActivity;
import com.seltatro.wanzhou.dataclass.MenuClass;
import com.seltatro.wanzhou.db.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

/**
 * 主界面：首页内容和底部菜单
 */
public class MainActicityBottomMenu extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_bottom_menu);
        // After recreation the fragment manager restores the earlier home fragment, so adding
        // another here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.flContent, new F1_firstf()).commit();
        }
        findViewById(R.id.tvMenuNews).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNews();
            }
        });
        findViewById(R.id.tvMenuConvenience).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, ConvenienceActivity.class));
            }
        });
        findViewById(R.id.tvMenuMine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, PersonalCenterActivity.class));
            }
        });
    }

    /** 新闻：底部菜单表里"新闻"的名称和编号 */
    private void openNews() {
        try {
            Dao<MenuClass, Integer> menuDao = DatabaseHelper.getHelper(mContext).getDao(MenuClass.class);
            List<MenuClass> menus = menuDao.queryForEq("name", "新闻");
            // With no row named news the tap does nothing; with several rows the first is used.
            if (!menus.isEmpty()) {
                Intent intent = new Intent(mContext, NewspaperActvity.class);
                intent.putExtra("newsTitle", menus.get(0).name);
                // The id is sent as a string, so id 7 becomes "7".
                intent.putExtra("newsid", menus.get(0).id + "");
                startActivity(intent);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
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
        // Returning false leaves fling gestures unhandled here.
        return false;
    }
}
