/*
 * Shared helper singleton for toasts, hiding the keyboard, checking phone numbers and postal
 * codes, converting dp, measuring text width and fetching a server session. getSessionRequestNet
 * reads user row 1 and posts its session id and token along with device and location values. On a
 * code 0 reply it writes the new session id back into that row and then runs the caller's work. A
 * network error or a non-zero code shows a toast instead, and the work is not run.
 */
package com.seltatro.wanzhou.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.seltatro.wanzhou.application.XinhualongApplication;
import com.seltatro.wanzhou.config.Configs;
import com.seltatro.wanzhou.dao.UserDao;
import com.seltatro.wanzhou.dataclass.UserClass;
import com.seltatro.wanzhou.response.UserVisitResponseBean;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.sql.SQLException;

/**
 * 常用工具
 */
public class BaseTools {

    private static BaseTools instance;

    /**
     * Created lazily; synchronized so that concurrent first calls still produce a single instance.
     */
    public static synchronized BaseTools getInstance() {
        if (instance == null) {
            instance = new BaseTools();
        }
        return instance;
    }

    /** 取得会话后要做的事 */
    public interface GetSessionRequestNetInterFace {
        /**
         * Runs only after a code 0 reply, once the session id save has been attempted. A network
         * error, a cancellation or a non-zero code never reaches it.
         */
        void doMyWork();
    }

    public void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void closeKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** 是否为有效的手机号码 */
    public boolean isPhoneNumber(String phone) {
        // matches() tests the whole string: a 1, then a digit from 3 to 9, then nine more digits,
        // eleven in all. Null gives false, and so does a string with extra characters.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /** 是否为有效的邮政编码 */
    public boolean isPostCodeNumber(String postCode) {
        // Exactly six digits. Null, letters or any other length gives false.
        return postCode != null && postCode.matches("\\d{6}");
    }

    public int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to nearest for positive values. 240 dp at density
        // 1.5 gives 360.5, which casts to 360; 3 dp at density 2.75 gives 8.75, which casts to 8.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 文字在该TextView中的宽度 */
    public float getTextViewLength(TextView textView, String text) {
        // Measured in pixels with the view's own Paint, so the result follows its current text
        // size and typeface.
        return textView.getPaint().measureText(text);
    }

    /** 向服务器取会话，存入用户表后执行 doMyWork */
    public void getSessionRequestNet(final Context context, final GetSessionRequestNetInterFace work) {
        // Row 1 is the single user row. It can be missing before any session has been saved, hence
        // the null checks below.
        final UserDao userDao = new UserDao(context);
        UserClass user = userDao.queryForId(1);
        RequestParams params = new RequestParams("https://api.shootnews.example/userVisit.html");
        params.addBodyParameter("appId", Configs.appId);
        // A missing row or a null value is sent as an empty string rather than leaving the
        // parameter out.
        params.addBodyParameter("sessionId", user != null && user.getSessionId() != null ? user.getSessionId() : "");
        params.addBodyParameter("token", user != null && user.getToken() != null ? user.getToken() : "");
        params.addBodyParameter("phoneCode", XinhualongApplication.device_code);
        params.addBodyParameter("place", Configs.place);
        params.addBodyParameter("lng", Configs.lng);
        params.addBodyParameter("lat", Configs.lat);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                UserVisitResponseBean backdata = new Gson().fromJson(result, UserVisitResponseBean.class);
                // A null parse result or any non-zero code stops here with a toast: the fixed
                // parse-error text for null, otherwise the server's message.
                if (backdata == null || backdata.code != 0) {
                    showToast(context, backdata == null ? "数据解析错误" : backdata.message);
                    return;
                }
                // Reads row 1 again rather than reusing the earlier result, so a row created while
                // the request was pending is updated instead of created twice.
                UserClass row = userDao.queryForId(1);
                try {
                    // With no row yet, a new one gets id 1 and only sessionId, leaving the token
                    // and the other columns null. An existing row keeps its token and only
                    // sessionId changes.
                    if (row == null) {
                        row = new UserClass();
                        row.setId(1);
                        row.setSessionId(backdata.data.sessionId);
                        userDao.create(row);
                    } else {
                        row.setSessionId(backdata.data.sessionId);
                        userDao.update(row);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                work.doMyWork();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure shows a fixed message and does not run the work.
                showToast(context, "网络连接失败");
            }

            // Cancellation does nothing, so neither a toast nor the work follows.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
