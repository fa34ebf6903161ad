/*
 * Shows whether a user is logged in, judged by a non-empty token on user row 1, and puts "my mall"
 * and "my topic" behind login. When logged out, those entries open the login screen for a result
 * under their own request code. A RESULT_OK answer refreshes the label and then opens the page
 * first asked for. The invite entry opens without a login check.
 */
package com.seltatro.wanzhou.activity.firstpage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.activity.BaseActivity;
import com.seltatro.wanzhou.activity.InviteFrendsFlowActivity;
import com.seltatro.wanzhou.activity.MyShoppingMallActivity;
import com.seltatro.wanzhou.activity.MyTopicActivity;
import com.seltatro.wanzhou.dao.UserDao;
import com.seltatro.wanzhou.dataclass.UserClass;

/**
 * 个人中心：登录状态，未登录时点击去登录
 */
public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {

    /** 去"我的话题"之前先登录 */
    private static final int MY_TOPIC_LOGIN_REQUEST = 2006;
    /** 去"我的商城"之前先登录 */
    private static final int MY_MALL_LOGIN_REQUEST = 2007;

    @ID("tvPersonalLogin")
    private TextView tvPersonalLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        findViewById(R.id.ivBackPersonal).setOnClickListener(this);
        tvPersonalLogin.setOnClickListener(this);
        findViewById(R.id.tvPersonalMyMall).setOnClickListener(this);
        findViewById(R.id.tvPersonalMyTopic).setOnClickListener(this);
        findViewById(R.id.tvPersonalInvite).setOnClickListener(this);
        showLoginState();
    }

    /**
     * The row is read on every call, so a token just written by the login screen shows here
     * without any caching.
     */
    private boolean isLogined() {
        UserClass user = new UserDao(mContext).queryForId(1);
        return user != null && !TextUtils.isEmpty(user.getToken());
    }

    private void showLoginState() {
        tvPersonalLogin.setText(isLogined() ? "已登录" : "未登录，点击登录");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBackPersonal:
                finish();
                break;
            case R.id.tvPersonalLogin:
                // Tapping the label does nothing once logged in.
                if (!isLogined()) {
                    goToLogin();
                }
                break;
            case R.id.tvPersonalMyMall:
                if (isLogined()) {
                    startActivity(new Intent(mContext, MyShoppingMallActivity.class));
                } else {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), MY_MALL_LOGIN_REQUEST);
                }
                break;
            case R.id.tvPersonalMyTopic:
                if (isLogined()) {
                    startActivity(new Intent(mContext, MyTopicActivity.class));
                } else {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), MY_TOPIC_LOGIN_REQUEST);
                }
                break;
            case R.id.tvPersonalInvite:
                startActivity(new Intent(mContext, InviteFrendsFlowActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for this code refreshes the label, even a cancelled login, because the state
        // is read again rather than taken from resultCode.
        if (requestCode == LOGIN_REQUEST) {
            showLoginState();
        } else if (requestCode == MY_TOPIC_LOGIN_REQUEST && resultCode == RESULT_OK) {
            showLoginState();
            startActivity(new Intent(mContext, MyTopicActivity.class));
        } else if (requestCode == MY_MALL_LOGIN_REQUEST && resultCode == RESULT_OK) {
            showLoginState();
            startActivity(new Intent(mContext, MyShoppingMallActivity.class));
        }
    }
}
