/*
 * Shows the mall landing screen: it sets the title, routes taps on back, two search entries and
 * the person-center icon through one onClick, and keeps a session id and token read from the
 * stored user record with id 1. Credentials are loaded once at setup, again before every tap and
 * again after a successful LOGIN_REQUEST result, so the person-center check sees the latest stored
 * token. Both search entries open their screen with an empty ShoppingIndexDlSecond under the key
 * shopDetailInfo.
 */
package com.seltatro.wanzhou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.dao.UserDao;
import com.seltatro.wanzhou.dataclass.ShoppingIndexDataClass;
import com.seltatro.wanzhou.dataclass.UserClass;

public class ShoppingMallListActivity extends BaseActivity implements View.OnClickListener  {
    @BaseActivity.ID("ll_back")
    private LinearLayout ll_back;

    @BaseActivity.ID("tv_main_search")
    private ImageView tv_main_search;

    @BaseActivity.ID("iv_main_personcenter")
    private ImageView iv_main_personcenter;

    @BaseActivity.ID("tv_main_title")
    private TextView tv_main_title;

    @BaseActivity.ID("llGoToSearchShopList")
    private LinearLayout llGoToSearchShopList;

    private UserClass user;
    /**
     * Both stay empty strings rather than null, so the isEmpty check in onClick never meets null;
     * they keep their last values when a lookup fails.
     */
    private String sessionId = "";
    private String token = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myshoppingmall);
        initControl();
    }

    private void initControl() {
        tv_main_title.setText("商城");
        ll_back.setOnClickListener(this);
        iv_main_personcenter.setOnClickListener(this);
        llGoToSearchShopList.setOnClickListener(this);
        tv_main_search.setOnClickListener(this);
        getSessionIdAndToken();
    }

    /**
     * Reads the user row with id 1 and copies its session id and token, turning null or empty into
     * an empty string. If the lookup throws, or yields null so the getter call throws, the
     * exception is only printed and the fields keep whatever they held before.
     */
    private void getSessionIdAndToken() {
        try {
            user = new UserDao(getApplicationContext()).queryForId(1);
            if (TextUtils.isEmpty(user.getSessionId())) {
                sessionId = "";
            } else {
                sessionId = user.getSessionId();
            }

            if (TextUtils.isEmpty((user.getToken()))) {
                token = "";
            } else {
                token = user.getToken();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Refreshing here means a token saved while another screen was open is picked up before
        // the person-center check below.
        getSessionIdAndToken();
        switch (v.getId()) {
            // title
            case R.id.ll_back:
                finish();
                break;

            case R.id.llGoToSearchShopList:
                // The two search cases differ only in the target screen; each sends a freshly
                // built, unfilled detail object.
                ShoppingIndexDataClass.ShoppingIndexDlSecond mShopDetailInfoSearch = new ShoppingIndexDataClass.ShoppingIndexDlSecond();
                Intent intentMoreShopMallMsgSearch = new Intent(mContext, MoreSearchShopMallMsgActivity.class);
                Bundle mBundleSearch = new Bundle();
                mBundleSearch.putSerializable("shopDetailInfo", mShopDetailInfoSearch);
                intentMoreShopMallMsgSearch.putExtras(mBundleSearch);
                mContext.startActivity(intentMoreShopMallMsgSearch);
                break;

            case R.id.tv_main_search:
                ShoppingIndexDataClass.ShoppingIndexDlSecond mShopDetailInfo = new ShoppingIndexDataClass.ShoppingIndexDlSecond();
                Intent intentMoreShopMallMsg = new Intent(mContext, MoreShopMallMsgActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("shopDetailInfo", mShopDetailInfo);
                intentMoreShopMallMsg.putExtras(mBundle);
                mContext.startActivity(intentMoreShopMallMsg);
                break;

            case R.id.iv_main_personcenter:
                // Only the token decides access; an empty token sends the user to login instead of
                // the personal mall screen.
                if (!TextUtils.isEmpty(token)) {
                    Intent mIntentMyShoppingMall = new Intent(mContext, MyShoppingMallActivity.class);
                    startActivity(mIntentMyShoppingMall);
                } else {
                    goToLogin();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Returning false reports flings as not handled by this screen.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code LOGIN_REQUEST re-reads the credentials; every
        // other result is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case LOGIN_REQUEST:
                    getSessionIdAndToken();
                    break;

                default:
                    break;
            }
        }
    }
}
