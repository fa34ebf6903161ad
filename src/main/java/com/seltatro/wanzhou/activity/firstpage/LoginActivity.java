/*
 * Signs a user in with account and password. Once both fields are non-empty, it posts them with
 * the app id and the stored session id of user row 1. On a success code it writes the returned
 * token and session id back into that row, sets the "isPhoneLogined" preference and finishes with
 * RESULT_OK, which callers that started it for a result use to continue. A progress dialog covers
 * the request.
 */
package com.seltatro.wanzhou.activity.firstpage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.activity.BaseActivity;
import com.seltatro.wanzhou.config.Configs;
import com.seltatro.wanzhou.dao.UserDao;
import com.seltatro.wanzhou.dataclass.LoginDataClass;
import com.seltatro.wanzhou.dataclass.UserClass;
import com.seltatro.wanzhou.util.SPreferencesmyy;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.sql.SQLException;

/**
 * 登录：账号密码登录，成功后保存token和sessionId
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @ID("etAccount")
    private EditText etAccount;
    @ID("etPassword")
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.ivBackLogin).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBackLogin:
                finish();
                break;
            case R.id.btnLogin:
                // The account is trimmed, but the password is sent exactly as typed, so spaces
                // around a password count.
                String account = etAccount.getText().toString().trim();
                String password = etPassword.getText().toString();
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    showToast("请输入账号和密码");
                } else {
                    login(account, password);
                }
                break;
        }
    }

    private void login(String account, String password) {
        final UserDao userDao = new UserDao(mContext);
        // The user record lives at id 1; the same row is read before the request and updated after
        // it.
        final UserClass user = userDao.queryForId(1);
        RequestParams params = new RequestParams("https://api.cityapp.example/login.html");
        params.addBodyParameter("appId", Configs.appId);
        params.addBodyParameter("sessionId", user.getSessionId());
        params.addBodyParameter("account", account);
        params.addBodyParameter("password", password);
        showProgressDialog();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LoginDataClass dc = new LoginDataClass();
                dc.getDataClassFromStr(result);
                // Only code "0" with a data body counts as success; for example code "1" with msg
                // "wrong password" shows that message, and an empty msg shows the generic failure
                // text.
                if ("0".equals(dc.code) && dc.data != null) {
                    user.setToken(dc.data.token);
                    user.setSessionId(dc.data.sessionId);
                    try {
                        // A failed database write is only printed, and the screen still closes as
                        // logged in.
                        userDao.update(user);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    SPreferencesmyy.setData(mContext, "isPhoneLogined", true);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(TextUtils.isEmpty(dc.msg) ? "登录失败" : dc.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("网络连接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after success, error and cancel alike, so the dialog does not stay open.
                dismissProgressDialog();
            }
        });
    }
}
