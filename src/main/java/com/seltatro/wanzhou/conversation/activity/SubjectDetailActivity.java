/*
 * Shows one topic passed in the intent as a serialized SubjectTopListVo. Its name and reply count
 * are shown at once from that object. getDetail then posts the topic id with the stored session to
 * the server and fills in the name, content, first image and a fresh reply count. The fresh count
 * is also saved to shared preferences under a fixed key. A progress dialog covers the request from
 * the post until onFinished.
 */
package com.seltatro.wanzhou.conversation.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.activity.BaseActivity;
import com.seltatro.wanzhou.config.Configs;
import com.seltatro.wanzhou.conversation.vo.SubjectTopListVo;
import com.seltatro.wanzhou.dao.UserDao;
import com.seltatro.wanzhou.dataclass.TopicInfoDetailDataClass;
import com.seltatro.wanzhou.dataclass.UserClass;
import com.seltatro.wanzhou.util.SPreferencesmyy;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 话题详情：内容来自topicInfoDetail.html；回复数写回"TopicListDataReplyCount"，列表返回时显示
 */
public class SubjectDetailActivity extends BaseActivity {
    @ID("subject_title_back") private ImageView subject_title_back;
    @ID("subject_title_tv_name") private TextView subject_title_tv_name;
    @ID("tvSubjectName") private TextView tvSubjectName;
    @ID("tvSubjectReplyCount") private TextView tvSubjectReplyCount;
    @ID("ivSubjectImage") private ImageView ivSubjectImage;
    @ID("tvSubjectContent") private TextView tvSubjectContent;

    /**
     * Read from the intent extras key subjectTopInfo in onCreate, before any field of it is used.
     */
    private SubjectTopListVo subjectTopInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_detail);
        subjectTopInfo = (SubjectTopListVo) getIntent().getExtras().getSerializable("subjectTopInfo");
        subject_title_tv_name.setText("话题详情");
        subject_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSubjectName.setText(subjectTopInfo.getName());
        // This first count comes from the list item and is replaced by the server's count when
        // getDetail succeeds.
        tvSubjectReplyCount.setText(subjectTopInfo.getReplyCount() + "评");
        getDetail();
    }

    private void getDetail() {
        // Row 1 is the single user record seeded at application start; its session id and token go
        // with the request.
        UserClass userinfo = new UserDao(mContext).queryForId(1);
        RequestParams requestParams = new RequestParams("https://api.topics.example/topicInfoDetail.html");
        requestParams.addBodyParameter("appId", Configs.appId);
        requestParams.addBodyParameter("sessionId", userinfo.getSessionId());
        requestParams.addBodyParameter("token", userinfo.getToken());
        requestParams.addBodyParameter("id", subjectTopInfo.getId() + "");
        showProgressDialog();
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                TopicInfoDetailDataClass dc = new TopicInfoDetailDataClass();
                dc.getDataClassFromStr(result);
                // A missing data object and any code other than "0" both count as failure. The
                // server's msg is shown and nothing on screen changes.
                if (dc.data == null || !"0".equals(dc.code)) {
                    showToast(dc.msg);
                    return;
                }
                tvSubjectName.setText(dc.data.name);
                tvSubjectContent.setText(dc.data.content);
                if (!TextUtils.isEmpty(dc.data.imageUrls)) {
                    // imageUrls may hold several addresses separated by commas, and only the first
                    // is shown; "a.jpg,b.jpg" loads a.jpg.
                    ImageLoader.getInstance().displayImage(dc.data.imageUrls.split(",")[0], ivSubjectImage);
                }
                // 当前回复数：显示，并交给打开本页的列表
                try {
                    // Read straight from the raw JSON. optString returns an empty string when
                    // replyCount is absent, and the check below then leaves the shown count and
                    // the stored value unchanged.
                    String replyCount = new JSONObject(result).getJSONObject("data").optString("replyCount");
                    if (!TextUtils.isEmpty(replyCount)) {
                        tvSubjectReplyCount.setText(replyCount + "评");
                        SPreferencesmyy.setData(mContext, "TopicListDataReplyCount", replyCount);
                    }
                } catch (Exception e) {
                    // A body that cannot be read as JSON is only logged, because name, content and
                    // image have already been set.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("获取数据失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Called after success, error or cancel, so the dialog opened before the post is
                // closed in every case.
                dismissProgressDialog();
            }
        });
    }
}
