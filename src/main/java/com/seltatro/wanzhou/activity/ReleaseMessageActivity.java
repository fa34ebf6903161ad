/*
 * Publishes a post made of text and a category. Categories are fetched when the screen opens and
 * picked in ChooseColumnUpdateProblemActivity, which returns an index into mTypes. Saving checks
 * both inputs, then posts them with the stored session credentials. Success returns RESULT_OK; a
 * login-required code opens the login screen.
 */
package com.seltatro.wanzhou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.config.Configs;
import com.seltatro.wanzhou.dao.UserDao;
import com.seltatro.wanzhou.dataclass.BasicDataByTypeDataClass;
import com.seltatro.wanzhou.dataclass.DataClass;
import com.seltatro.wanzhou.dataclass.UserClass;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;

/**
 * 发布随手拍：内容和分类（分类在ChooseColumnUpdateProblemActivity中选），发布成功返回RESULT_OK
 */
public class ReleaseMessageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the category chooser; onActivityResult handles only this code.
     */
    private static final int CHOOSE_TYPE = 1001;

    @ID("etReleaseContent")
    private EditText etReleaseContent;
    @ID("tvReleaseType")
    private TextView tvReleaseType;

    /**
     * Category list from the last successful fetch. The chooser receives this list and returns a
     * position within it.
     */
    private ArrayList<BasicDataByTypeDataClass.DataListUpdateProblem> mTypes = new ArrayList<>();
    private int typeIndex = -1; // 选中的分类，-1为未选

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_message);
        findViewById(R.id.ivBackRelease).setOnClickListener(this);
        findViewById(R.id.tvReleaseSave).setOnClickListener(this);
        tvReleaseType.setOnClickListener(this);
        // Fetched once on open; tapping the category field refetches when the list is still empty.
        getBasicData();
    }

    /**
     * Reads the user stored under id 1 on every call, so a retry after login sends the new
     * credentials. A missing user or field becomes an empty string, and all three keys are always
     * sent.
     */
    private RequestParams userParams(String url) {
        UserClass user = new UserDao(mContext).queryForId(1);
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("appId", Configs.appId);
        params.addBodyParameter("sessionId", user != null && user.getSessionId() != null ? user.getSessionId() : "");
        params.addBodyParameter("token", user != null && user.getToken() != null ? user.getToken() : "");
        return params;
    }

    /** 随手拍的分类 */
    private void getBasicData() {
        RequestParams params = userParams("https://api.shootnews.example/getBasicDataByType.html");
        params.addBodyParameter("type", "SHOOT_TYPE");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BasicDataByTypeDataClass dc = new BasicDataByTypeDataClass();
                dc.getDataClassFromStr(result);
                // Only code "0" with a non-null list replaces mTypes; any other response keeps the
                // old list and shows nothing.
                if ("0".equals(dc.code) && dc.data != null && dc.data.dataList != null) {
                    mTypes.clear();
                    mTypes.addAll(dc.data.dataList);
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
            }
        });
    }

    /**
     * Checks content first, then the category, and stops at the first missing one with a toast.
     */
    private void save() {
        String content = etReleaseContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入内容");
            return;
        }
        if (typeIndex < 0) {
            showToast("请选择分类");
            return;
        }
        RequestParams params = userParams("https://api.shootnews.example/saveShootInfo.html");
        params.addBodyParameter("v", "1");
        params.addBodyParameter("content", content);
        // The server gets the chosen category's code, looked up by typeIndex in mTypes.
        params.addBodyParameter("labelId", mTypes.get(typeIndex).code);
        params.addBodyParameter("place", Configs.place);
        // The dialog opens before the request; onFinished closes it after success, error or cancel
        // alike.
        showProgressDialog("发布中...");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                DataClass dc = new DataClass();
                dc.getDataClassFromStr(result);
                if ("0".equals(dc.code)) {
                    showToast("发布成功");
                    setResult(RESULT_OK);
                    finish();
                } else if (String.valueOf(Configs.WANT_LOGIN_CODE).equals(dc.code)) {
                    // The typed content stays on screen. This activity ignores the login result,
                    // so the user taps save again, and userParams then reads the fresh
                    // credentials.
                    goToLogin();
                } else {
                    showToast(TextUtils.isEmpty(dc.msg) ? "发布失败" : dc.msg);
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
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBackRelease:
                finish();
                break;
            case R.id.tvReleaseSave:
                save();
                break;
            case R.id.tvReleaseType:
                // With no categories loaded, this tap only starts a new fetch; a later tap opens
                // the chooser.
                if (mTypes.isEmpty()) {
                    getBasicData();
                    return;
                }
                Intent intent = new Intent(mContext, ChooseColumnUpdateProblemActivity.class);
                intent.putExtra("typeUpdateProblem", mTypes);
                // With nothing chosen yet, the chooser starts at position 0.
                intent.putExtra("selectorIndex", typeIndex < 0 ? 0 : typeIndex);
                startActivityForResult(intent, CHOOSE_TYPE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHOOSE_TYPE && resultCode == RESULT_OK && data != null) {
            // A missing extra falls back to 0. The index refers to the same mTypes that was passed
            // to the chooser.
            typeIndex = data.getIntExtra("indexSelected", 0);
            tvReleaseType.setText(mTypes.get(typeIndex).name);
        }
    }
}
