/*
 * Lets the user pay for an order that has already been created. The order passed in the starting
 * intent supplies the amount shown and the order id. Tapping the Alipay row posts that id, with
 * the stored session id and token, to fetch the server-built payment string, and payV2 hands that
 * string to the Alipay PayTask on a background thread. The SDK result comes back through mHandler
 * on the main thread, which opens PaymentSuccessActivity or the order centre and then finishes. A
 * receiver for the "BROADCASTACTIVITY" action is registered in initControl and removed in
 * onDestroy; it closes this screen when tags 2001 to 2003 arrive.
 */
package com.seltatro.wanzhou.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.config.Configs;
import com.seltatro.wanzhou.dao.UserDao;
import com.seltatro.wanzhou.dataclass.AlipayConfigDataClass;
import com.seltatro.wanzhou.dataclass.OrderCreateDataClass;
import com.seltatro.wanzhou.dataclass.UserClass;
import com.seltatro.wanzhou.util.PayResult;
import com.seltatro.wanzhou.util.SPreferencesmyy;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 生成订单的支付方式选择界面
 */

public class PaymentOrderActivity extends BaseActivity implements View.OnClickListener {

    @ID("linearAlipay")
    private LinearLayout linearAlipay;
    @ID("linearWeChat")
    private LinearLayout linearWeChat;
    @ID("tvMoney")
    private TextView tvMoney;
    @ID("ivBackPaymentOrder")
    private ImageView ivBackPaymentOrder;

    /**
     * Order passed in under the "OrderInfo" extra; when it is null, the amount text is left
     * untouched and orderId stays null.
     */
    private OrderCreateDataClass.OrderCreateData mOrderCreateData;
    private UserClass user;
    /**
     * Both start as empty strings, so requests send empty values rather than null when the
     * stored-user lookup fails.
     */
    private String sessionId = "";
    private String token = "";
    /**
     * Order id sent with the config request and later forwarded to the success screen.
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_order);
        initControl();
    }

    private void initControl() {
        // Credentials are read before any click can trigger a request, and the receiver registered
        // here is the one onDestroy removes.
        getSessionIdAndToken();
        registerBoradcastReceiver();
        // The starting intent must carry extras: getExtras() returns null otherwise, and this line
        // throws.
        mOrderCreateData = (OrderCreateDataClass.OrderCreateData) getIntent().getExtras().getSerializable("OrderInfo");
        if (mOrderCreateData!=null){
            if (!TextUtils.isEmpty(mOrderCreateData.moneyStr)){
                tvMoney.setText(mOrderCreateData.moneyStr);
            }else {
                // Clears the amount view rather than leaving whatever text it held.
                tvMoney.setText("");
            }
           orderId = mOrderCreateData.orderId;
        }

        ivBackPaymentOrder.setOnClickListener(this);
        linearAlipay.setOnClickListener(this);
        linearWeChat.setOnClickListener(this);
    }

    private void getSessionIdAndToken() {
        try {
            // Any exception from the lookup or the getters is printed and leaves sessionId and
            // token at their empty defaults.
            user = new UserDao(getApplicationContext()).queryForId(1);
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

    @Override
    public void onClick(View v) {
        // The network check covers every click, so while offline even the back arrow only shows
        // the toast and does not finish.
        if (!BaseActivity.isNetworkAvailable(mContext)) {
            showToast("网络不可用");
        } else {
            switch (v.getId()) {
                case R.id.ivBackPaymentOrder:
                    finish();
                    break;
                case R.id.linearAlipay:
                    // Payment starts by fetching a payment string for this order from the server;
                    // payV2 runs only if that request reports success.
                    getAlipayConfig(orderId);
                    break;
            }
        }
    }

    /**
     * Tag for the Message that carries the SDK result from the pay thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The preference flag is stored before leaving this screen.
                        SPreferencesmyy.setData(mContext, "isRefreshData2", true);
                        showToast("支付成功");
                        //该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Intent intent = new Intent(mContext, PaymentSuccessActivity.class);
                        intent.putExtra("orderId", orderId);
                        // The raw result string lets PaymentSuccessActivity parse the amount and
                        // trade number from it.
                        intent.putExtra("resultInfo", resultInfo);
                        startActivity(intent);
                        finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Intent mIntent = new Intent("BROADCASTACTIVITY");
                        // Tag 2005 is broadcast on the same action, but this class's own receiver
                        // acts only on 2001–2003, so the broadcast does not close this screen.
                        mIntent.putExtra("BROADCASTACTIVITYTAG", 2005);
                        sendBroadcast(mIntent);
                        showToast("支付失败");
                        Intent inOrderCtenre = new Intent(mContext,OrderCentreActivity.class);
                        startActivity(inOrderCtenre);
                        finish();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * PayTask.payV2 blocks until the user leaves the Alipay flow, which is why it runs on a new
     * thread; true asks the SDK to show its loading dialog.
     */
    public void payV2(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PaymentOrderActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Hands the result map to the main thread, where mHandler decides which screen
                // comes next.
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void getAlipayConfig(String orderId){
        // Form-encoded POST to the payment-configuration endpoint; all four values go in the body.
        RequestParams requestParamCom = new RequestParams("https://api.payment-service.example/order/getAlipayConfig.html");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        requestParamCom.addBodyParameter("sessionId", sessionId);
        requestParamCom.addBodyParameter("token", token);
        requestParamCom.addBodyParameter("orderId",orderId);
        x.http().post(requestParamCom,new CallBackAlipayConfig());
    }
    /**
     * Only onSuccess has a body; the other progress callbacks are empty.
     */
    private class CallBackAlipayConfig implements Callback.ProgressCallback<String> {
        @Override
        public void onSuccess(String s) {
            AlipayConfigDataClass dc = new AlipayConfigDataClass();
            dc.getDataClassFromStr(s);
            // A code of "0" means the server built the payment string, carried in dc.data, which
            // payV2 then passes to the SDK.
            if (dc!=null&&!TextUtils.isEmpty(dc.code)&&dc.code.equals("0")){
                //生成支付信息成功
                payV2(dc.data);
            }else {
                // Shows the server's message if there is one, and otherwise a generic failure
                // text.
                if (dc!=null&&!TextUtils.isEmpty(dc.msg)){
                    showToast(dc.msg);
                }else {
                    showToast("获取支付信息失败");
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
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver that initControl registered in onCreate.
        unRegisterBoradcastReceiverShop();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("BROADCASTACTIVITY")) {
                int tag = intent.getIntExtra("BROADCASTACTIVITYTAG", 0);
                // Tags 2001, 2002 and 2003 all close this screen. Any other tag, including the
                // 2000 and 2005 sent by the payment screens, is ignored.
                switch (tag) {
                    case 2001:
                        finish();
                        break;
                    case 2002:
                        finish();
                        break;
                    case 2003:
                        finish();
                        break;
                }
            }
        }
    };

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("BROADCASTACTIVITY");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    public void unRegisterBoradcastReceiverShop() {
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }
}
