/*
 * Shows the result of a payment that the Alipay SDK reported as successful. initControl parses the
 * resultInfo string from PaymentOrderActivity for the total amount and trade number, and keeps the
 * order id extra for the order-detail screen. Every exit reads the "gotopaytype" preference, picks
 * a BROADCASTACTIVITYTAG from it, broadcasts that tag on the "BROADCASTACTIVITY" action and
 * finishes. The exits are the confirm button, the see-order button, the back arrow and the
 * hardware back key. Session id and token are reloaded on every resume for the pay-result query in
 * getPayResult, whose callback rewrites the status and figures on screen.
 */
package com.seltatro.wanzhou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.config.Configs;
import com.seltatro.wanzhou.dao.UserDao;
import com.seltatro.wanzhou.dataclass.PayMentResultDataClass;
import com.seltatro.wanzhou.dataclass.ShopPayResultDataClass;
import com.seltatro.wanzhou.dataclass.UserClass;
import com.seltatro.wanzhou.util.SPreferencesmyy;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 支付成功的回调界面
 */

public class PaymentSuccessActivity extends BaseActivity implements View.OnClickListener{

    @ID("rlBackPaymentSuccess")
    private RelativeLayout rlBackPaymentSuccess;
    @ID("tvConfirm")
    private TextView tvConfirm;
    @ID("tvPaymentAmount")
    private TextView tvPaymentAmount;
    @ID("tvOrderNum")
    private TextView tvOrderNum;
    @ID("tvPayStatue")
    private TextView tvPayStatue;
    @ID("tvSeeOrderDetail")
    private TextView tvSeeOrderDetail;

    private UserClass user;
    private String sessionId = "";
    private String token = "";
    /**
     * Synchronous result string from the Alipay SDK, as forwarded by PaymentOrderActivity.
     */
    private String resultInfo;
    /**
     * getStringExtra returns null when the extra is absent, so this field's empty default does not
     * survive a missing "orderId".
     */
    private String orderId="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_success);
        initControl();
    }

    private void initControl() {
        resultInfo = getIntent().getStringExtra("resultInfo");
        PayMentResultDataClass dc = new PayMentResultDataClass();
        dc.getDataClassFromStr(resultInfo);
        orderId = getIntent().getStringExtra("orderId");
        tvConfirm.setOnClickListener(this);
        rlBackPaymentSuccess.setOnClickListener(this);
        tvSeeOrderDetail.setOnClickListener(this);
        // PaymentOrderActivity opens this screen only from its 9000 branch, so the status is set
        // without checking.
        tvPayStatue.setText("支付成功");
        // If parsing leaves alipay_trade_app_pay_response null, this line and the next throw.
        tvPaymentAmount.setText(dc.alipay_trade_app_pay_response.total_amount);
        tvOrderNum.setText(dc.alipay_trade_app_pay_response.out_trade_no);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so the credentials are re-read from the database whenever the
        // screen comes back to the foreground.
        getSessionIdAndToken();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvConfirm:
            // Both buttons fall through to the same routing.
            case R.id.tvSeeOrderDetail:
                // "shopdetail", "shopcart" and "ordercenter" map to tags 2001, 2002 and 2003,
                // which PaymentOrderActivity answers by finishing. Any other value, or an empty
                // one, sends 2000 and opens the order centre instead.
                String goToTypeSeeOrder = (String)SPreferencesmyy.getData(mContext,"gotopaytype","");
                Intent mIntentSeeOrder = new Intent("BROADCASTACTIVITY");
                if (!TextUtils.isEmpty(goToTypeSeeOrder)){
                    if (goToTypeSeeOrder.equals("shopdetail")){
                        // For example, "shopdetail" broadcasts 2001, then opens
                        // OrderDetailActivity with orderId, an empty keyType and fromType
                        // "paymentsuccess", and finishes.
                        mIntentSeeOrder.putExtra("BROADCASTACTIVITYTAG", 2001);
                        Intent intent = new Intent(mContext, OrderDetailActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("keyType", "");
                        intent.putExtra("fromType","paymentsuccess");
                        startActivity(intent);
                        // The detail screen is started before the broadcast goes out and this
                        // screen finishes.
                        sendBroadcast(mIntentSeeOrder);
                        finish();
                    }else if (goToTypeSeeOrder.equals("shopcart")){
                        mIntentSeeOrder.putExtra("BROADCASTACTIVITYTAG", 2002);
                        Intent intent = new Intent(mContext, OrderDetailActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("keyType", "");
                        intent.putExtra("fromType","paymentsuccess");
                        startActivity(intent);
                        sendBroadcast(mIntentSeeOrder);
                        finish();
                    }else if (goToTypeSeeOrder.equals("ordercenter")){
                        // Unlike the two branches above, this one adds no fromType extra to the
                        // detail intent.
                        mIntentSeeOrder.putExtra("BROADCASTACTIVITYTAG", 2003);
                        Intent intent = new Intent(mContext,OrderDetailActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("keyType","");
                        startActivity(intent);
                        sendBroadcast(mIntentSeeOrder);
                        finish();
                    }else {
                        // 2000 is not among the tags PaymentOrderActivity's receiver acts on, so
                        // it only closes if it finishes by other means.
                        mIntentSeeOrder.putExtra("BROADCASTACTIVITYTAG", 2000);
                        Intent inOrderCtenre = new Intent(this,OrderCentreActivity.class);
                        startActivity(inOrderCtenre);
                        sendBroadcast(mIntentSeeOrder);
                        finish();
                    }
                }else {
                    mIntentSeeOrder.putExtra("BROADCASTACTIVITYTAG", 2000);
                    Intent inOrderCtenre = new Intent(this,OrderCentreActivity.class);
                    startActivity(inOrderCtenre);
                    sendBroadcast(mIntentSeeOrder);
                    finish();
                }
                break;
            case R.id.rlBackPaymentSuccess:
                // Same mapping as the buttons, but the three known types only broadcast and finish
                // without opening a detail screen. For example, "shopcart" sends 2002 and the user
                // lands on whatever screen lies underneath.
                String goToType = (String)SPreferencesmyy.getData(mContext,"gotopaytype","");
                Intent mIntent = new Intent("BROADCASTACTIVITY");
                if (!TextUtils.isEmpty(goToType)){
                    if (goToType.equals("shopdetail")){
                        mIntent.putExtra("BROADCASTACTIVITYTAG", 2001);
                        sendBroadcast(mIntent);
                        finish();
                    }else if (goToType.equals("shopcart")){
                        mIntent.putExtra("BROADCASTACTIVITYTAG", 2002);
                        sendBroadcast(mIntent);
                        finish();
                    } else if (goToType.equals("ordercenter")){
                        mIntent.putExtra("BROADCASTACTIVITYTAG", 2003);
                        sendBroadcast(mIntent);
                        finish();
                    }else {
                        mIntent.putExtra("BROADCASTACTIVITYTAG", 2000);
                        Intent inOrderCtenre = new Intent(this,OrderCentreActivity.class);
                        startActivity(inOrderCtenre);
                        sendBroadcast(mIntent);
                        finish();
                    }
                }else {
                    mIntent.putExtra("BROADCASTACTIVITYTAG", 2000);
                    Intent inOrderCtenre = new Intent(this,OrderCentreActivity.class);
                    startActivity(inOrderCtenre);
                    sendBroadcast(mIntent);
                    finish();
                }
                break;
        }
    }

    private void getPayResult() {
        // Posts the app id, credentials and an order id to the pay-result endpoint; the response
        // goes to CallBackPayResult.
        RequestParams requestParamCom = new RequestParams("https://api.payment-service.example/order/getPayResult.html");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        requestParamCom.addBodyParameter("sessionId", sessionId);
        requestParamCom.addBodyParameter("token", token);
        requestParamCom.addBodyParameter("orderId", "153");
        x.http().post(requestParamCom, new CallBackPayResult());
    }


    /**
     * Only onSuccess has a body; the remaining progress callbacks are empty.
     */
    private class CallBackPayResult implements Callback.ProgressCallback<String> {

        @Override
        public void onSuccess(String s) {
            ShopPayResultDataClass dc = new ShopPayResultDataClass();
            dc.getDataClassFromStr(s);
            // The request counts as successful only when the code is "0" and data is present.
            // Otherwise the status shows failure, with the server message or a generic toast.
            if (dc != null && !TextUtils.isEmpty(dc.code) && dc.code.equals("0")&&dc.data!=null) {
               //请求数据成功
                if (!TextUtils.isEmpty(dc.data.payforStatus)){
                    // payforStatus "1" is treated as paid and "2" as failed. Any other non-empty
                    // value leaves the views unchanged and shows no toast.
                    if ("1".equals(dc.data.payforStatus)){
                        showToast("支付成功");
                        tvPayStatue.setText("支付成功");
                        if (!TextUtils.isEmpty(dc.data.orderNo)){
                            tvPaymentAmount.setText(dc.data.orderNo);
                        }else {
                            // Empty fields are shown as "0" rather than left blank.
                            tvPaymentAmount.setText("0");
                        }
                        if (!TextUtils.isEmpty(dc.data.payMoney)){
                            tvOrderNum.setText(dc.data.payMoney);
                        }else {
                            tvOrderNum.setText("0");
                        }
                    }else if ("2".equals(dc.data.payforStatus)){
                        tvPayStatue.setText("支付失败");
                        if (!TextUtils.isEmpty(dc.msg)){
                            showToast(dc.msg);
                        }else {
                            showToast("支付失败");
                        }
                    }
                }else {
                    // An empty payforStatus is treated as a failure.
                    tvPayStatue.setText("支付失败");
                    if (!TextUtils.isEmpty(dc.msg)){
                        showToast(dc.msg);
                    }else {
                        showToast("支付失败");
                    }
                }

            } else {
                tvPayStatue.setText("支付失败");
                if (dc!=null&&!TextUtils.isEmpty(dc.msg)){
                    showToast(dc.msg);
                }else {
                    showToast("获取数据失败");
                }
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {

        }

        @Override
        public void onCancelled(CancelledException e) {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onWaiting() {

        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onLoading(long l, long l1, boolean b) {

        }
    }

    /**
     * Same lookup as in PaymentOrderActivity: any exception is printed and leaves sessionId and
     * token empty.
     */
    private void getSessionIdAndToken() {
        try {
            user = new UserDao(mContext).queryForId(1);
            if (TextUtils.isEmpty(user.getSessionId())) {
                sessionId = "";
            } else {
                sessionId = user.getSessionId();
            }
            if (TextUtils.isEmpty(user.getToken())) {
                token = "";
            } else {
                token = user.getToken();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The back key runs this routing. It sends the same tags as the back arrow before the default
     * key handling is returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back skip the routing and go straight to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
        // Follows the back arrow's mapping exactly: known types only broadcast and finish, while
        // any other or empty value also opens the order centre.
        String goToType = (String)SPreferencesmyy.getData(mContext,"gotopaytype","");
        Intent mIntent = new Intent("BROADCASTACTIVITY");
        if (!TextUtils.isEmpty(goToType)){
            if (goToType.equals("shopdetail")){
                mIntent.putExtra("BROADCASTACTIVITYTAG", 2001);
                sendBroadcast(mIntent);
                finish();
            }else if (goToType.equals("shopcart")){
                mIntent.putExtra("BROADCASTACTIVITYTAG", 2002);
                sendBroadcast(mIntent);
                finish();
            } else if (goToType.equals("ordercenter")){
                mIntent.putExtra("BROADCASTACTIVITYTAG", 2003);
                sendBroadcast(mIntent);
                finish();
            }else {
                mIntent.putExtra("BROADCASTACTIVITYTAG", 2000);
                Intent inOrderCtenre = new Intent(this,OrderCentreActivity.class);
                startActivity(inOrderCtenre);
                sendBroadcast(mIntent);
                finish();
            }
        }else {
            mIntent.putExtra("BROADCASTACTIVITYTAG", 2000);
            Intent inOrderCtenre = new Intent(this,OrderCentreActivity.class);
            startActivity(inOrderCtenre);
            sendBroadcast(mIntent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
