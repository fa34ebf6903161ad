/*
 * Shows the order confirmation screen. It takes the recipient address id, goods ids and quantities
 * from the intent, posts them to the confirm endpoint, and fills the address block, price labels
 * and goods list from the reply. The first pay tap posts to the create endpoint. On success it
 * stores orderId, clears isFirstInto and opens PaymentOrderActivity, so later taps open
 * OrderDetailActivity instead. The address sub-screens return under request codes 1005 and 2006;
 * each result updates recAddressId and runs the confirm request again. Every request carries the
 * session id and token read from the local user record. A broadcast receiver, registered in
 * initControl and unregistered in onDestroy, closes the screen for certain tags.
 */
package com.seltatro.wanzhou.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.adapter.AffirmOrderAdapter;
import com.seltatro.wanzhou.config.Configs;
import com.seltatro.wanzhou.dao.UserDao;
import com.seltatro.wanzhou.dataclass.AddressDetailsDataClass;
import com.seltatro.wanzhou.dataclass.ConfirmOrderDataClass;
import com.seltatro.wanzhou.dataclass.DeliveryAdressDataClass;
import com.seltatro.wanzhou.dataclass.OrderConfirmDataClass;
import com.seltatro.wanzhou.dataclass.OrderCreateDataClass;
import com.seltatro.wanzhou.dataclass.UserClass;
import com.seltatro.wanzhou.view.MyListView;

import java.util.ArrayList;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.ProgressCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 确认订单
 * 
 */
public class AffirmOrderActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack; // 返回按钮
    @ID(value = "listview")
    private MyListView listview; // 列表
    private AffirmOrderAdapter mAffirmOrderAdapter; // 适配器
    /**
     * Backing list shared with mAffirmOrderAdapter. The confirm callback clears and refills this
     * same instance, so the adapter shows new rows only because the reference never changes and
     * notifyDataSetChanged is called afterwards.
     */
    private ArrayList<OrderConfirmDataClass.OrderConfirmGoodsList> mGoodsList; // 商品列表
    private RelativeLayout rlDeliveryAddress; // 配送地址
    private TextView tvPayMoney; // 支付按钮
    /**
     * Read from the serializable "ConfirmOrderData" extra. It stays null if the extra is missing
     * or of another type, and then recAddressId, goodsIds and goodsNums stay null as well.
     */
    private ConfirmOrderDataClass mConfirmOrderDataClass;

    private TextView tvTitle; // 标题
    private UserClass user;
    /**
     * Starts as an empty string so both request keys still get a value when the user record can't
     * be read.
     */
    private String sessionId = "";
    private String token = "";

    private DeliveryAdressDataClass.DeliverAdress mDeliverAdress = new DeliveryAdressDataClass.DeliverAdress();

    @ID(value = "rlToAddress")
    private RelativeLayout rlToAddress; // 点击跳转添加地址

    @ID(value = "tv_name")
    private TextView tv_name;
    @ID(value = "tv_telephone")
    private TextView tv_telephone;
    @ID(value = "tv_address")
    private TextView tv_address;

    @ID(value = "rlReceiptAddress")
    private RelativeLayout rlReceiptAddress; // 点击跳转收货地址
    /**
     * Set together with recAddressId whenever an address is shown; recAddressId is the value sent
     * in requests.
     */
    private String orderUserAddressId = "";// 收货地址id
    @ID(value = "tv_shop_number")
    private TextView tv_shop_number;

    @ID(value = "tv_sum_price")
    private TextView tv_sum_price;
    @ID(value = "tv_finally_sum_price")
    private TextView tv_finally_sum_price;

    @ID(value = "tv_transportation_price")
    private TextView tv_transportation_price;

    @ID(value = "et_leave_message")
    private EditText et_leave_message;// 买家留言

    /**
     * Address id sent with both the confirm and create requests. It starts from the intent, then
     * the confirm reply, the address-detail reply or the picker result overwrite it. An empty
     * value blocks the pay button.
     */
    private String recAddressId;
    private String goodsIds;
    private String goodsNums;
    /**
     * Empty until order creation succeeds. If an orderId extra arrives, create requests send only
     * this id instead of the address and goods.
     */
    private String orderId = "";
    /**
     * True until a create request succeeds. From then on the pay button opens order details
     * instead of creating another order.
     */
    private boolean isFirstInto = true;// 判断是否是第一次点击支付

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.affirm_order_activity);
        // The keyboard starts hidden, and the window pans rather than resizes when the message
        // field takes focus.
        mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initControl();
    }

    /**
     * 初始化控件
     */
    private void initControl() {
        // Null when the extra is absent; getOrderCreate uses TextUtils.isEmpty, which treats null
        // and empty alike.
        orderId = getIntent().getStringExtra("orderId");
        // Must run before getOrderConfirm at the end of this method, because that request reads
        // sessionId and token.
        getSessionIdAndToken();
        registerBoradcastReceiver();
        rlReceiptAddress.setOnClickListener(this);
        rlToAddress.setOnClickListener(this);
        mGoodsList = new ArrayList<OrderConfirmDataClass.OrderConfirmGoodsList>();
        try {
            // getExtras() returns null when the intent has no extras. The resulting
            // NullPointerException is caught, and mConfirmOrderDataClass stays null.
            mConfirmOrderDataClass = (ConfirmOrderDataClass) getIntent().getExtras()
                    .getSerializable("ConfirmOrderData");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mConfirmOrderDataClass != null) {
            recAddressId = mConfirmOrderDataClass.recAddressId;
            goodsIds = mConfirmOrderDataClass.goodsIds;
            goodsNums = mConfirmOrderDataClass.goodsNums;
        }

        mAffirmOrderAdapter = new AffirmOrderAdapter(mContext, mGoodsList);
        listview.setAdapter(mAffirmOrderAdapter);

        tvPayMoney = (TextView) findViewById(R.id.tv_pay_money);
        tvPayMoney.setOnClickListener(this);
        ivBack = (ImageView) findViewById(R.id.subject_title_back);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.subject_title_tv_name);
        tvTitle.setText("确认订单");

        rlDeliveryAddress = (RelativeLayout) findViewById(R.id.rl_delivery_address);
        rlDeliveryAddress.setOnClickListener(this);
        // The confirm callback's onFinished dismisses this dialog, and it runs after both success
        // and error.
        showProgressDialog();
        getOrderConfirm();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables pay each time the screen returns to the foreground, for example coming back
        // from PaymentOrderActivity. The button is disabled while a create request is running.
        tvPayMoney.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // When offline, every click is answered only with a toast, including the back button.
        if (!BaseActivity.isNetworkAvailable(mContext)) {
            showToast("网络不可用");
        } else {
            switch (v.getId()) {
            // 跳转添加地址
            case R.id.rlToAddress:
                Intent intentAddRess = new Intent(this, IncreaseAddressActivity.class);
                // Request code 2006 is matched in onActivityResult, which then reloads the address
                // details from the server.
                startActivityForResult(intentAddRess, 2006);
                break;
            // 跳转选择收货地址
            case R.id.rlReceiptAddress:
                Intent inDeliveryAddress = new Intent(mContext, DeliveryAddressActivity.class);
                // Request code 1005 brings back the chosen address in the "harvestAddress" extra.
                startActivityForResult(inDeliveryAddress, 1005);
                break;
            case R.id.tv_pay_money:
                if (isFirstInto) {
                    if (!BaseActivity.isNetworkAvailable(mContext)) {
                        showToast("网络不可用");
                    } else {
                        // recAddressId is empty when no address is known. For example, after the
                        // picker returns no address it is set to "" and this toast shows.
                        if (TextUtils.isEmpty(recAddressId)) {
                            showToast("请添加收货地址");
                        } else {
                            // The button is disabled before the request so repeated taps can't
                            // send several create requests. The create callback re-enables it on a
                            // network error or a non-zero code, and onResume re-enables it too.
                            tvPayMoney.setEnabled(false);
                            getOrderCreate(recAddressId, goodsIds, goodsNums, et_leave_message.getText().toString());
                        }
                    }
                } else {
                    // 订单已创建, 跳转订单详情
                    Intent intent = new Intent(mContext, OrderDetailActivity.class);
                    // Reached only after a successful create, so orderId holds the value from that
                    // reply.
                    intent.putExtra("orderId", orderId);
                    // 标志位
                    intent.putExtra("keyType", orderId);
                    // 订单id
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("fromType", "affirmorder");
                    startActivity(intent);

                }

                break;
            case R.id.subject_title_back:
                finish();
                break;
            default:
                break;
            }

        }
    }

    /**
     * 获取sessionId,token
     * 
     */
    private void getSessionIdAndToken() {
        try {
            // Loads the user row with id 1. If the row is missing (a null user throws on the next
            // line) or the query throws, the catch keeps both values as the empty strings they
            // started with.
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

    // 获取商品订单确认接口
    private void getOrderConfirm() {
        // appId: 商城应用id
        // sessionId: 会话id
        // token: 登录token
        // recAddressId: 收货地址id
        // goodsIds: 商品ids多个半角逗号隔开
        // goodsNums: 商品购买数量多个半角逗号隔开
        RequestParams requestParamCom = new RequestParams("https://api.mall.example/order/confirm.html");
        // All six values are posted as form body fields. goodsIds and goodsNums pass through
        // unchanged as the comma-separated strings from the intent.
        requestParamCom.addBodyParameter("appId", Configs.appId);
        requestParamCom.addBodyParameter("sessionId", sessionId);
        requestParamCom.addBodyParameter("token", token);
        requestParamCom.addBodyParameter("recAddressId", recAddressId);
        requestParamCom.addBodyParameter("goodsIds", goodsIds);
        requestParamCom.addBodyParameter("goodsNums", goodsNums);
        // CallBackOrderConfirm handles the reply asynchronously and this method returns at once.
        // It is also called again from onActivityResult and from the address-detail callback.
        x.http().post(requestParamCom, new CallBackOrderConfirm());
    }

    private class CallBackOrderConfirm implements ProgressCallback<String> {

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Errors only show a toast; the list and labels keep what they showed before.
            showToast("网络连接失败");
        }

        @Override
        public void onFinished() {
            dismissProgressDialog();
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onWaiting() {
        }

        @Override
        public void onSuccess(String result) {
            OrderConfirmDataClass dc = new OrderConfirmDataClass();
            dc.getDataClassFromStr(result);
            // Only code "0" counts as success; any other code, or a missing one, leads to the
            // message toast.
            if (dc != null && !TextUtils.isEmpty(dc.code) && dc.code.equals("0")) {

                if (dc.data != null && dc.data.recAddress != null) {
                    // The server's address overrides the id that came with the intent, so later
                    // create requests use it. This assignment happens even when that id is empty.
                    recAddressId = dc.data.recAddress.orderUserAddressId;
                    tv_name.setText(dc.data.recAddress.receiverName);
                    tv_telephone.setText(dc.data.recAddress.receiverPhone);
                    tv_address.setText(dc.data.recAddress.receiverAddress);
                }
                if (dc.data != null) {
                    tv_finally_sum_price.setText(dc.data.totalMoney);

                    // 先清空数据从重新添加
                    mGoodsList.clear();

                    // 订单金额
                    tv_sum_price.setText(dc.data.orderMoney);
                    // 运费
                    tv_transportation_price.setText(dc.data.shippingFare);
                }

                if (dc.data != null && dc.data.goodsList != null) {
                    // 汇总
                    tv_shop_number.setText("共" + dc.data.goodsList.size() + "件商品");
                    // 把商品列表添加进去
                    mGoodsList.addAll(dc.data.goodsList);
                    // 刷新适配器
                    mAffirmOrderAdapter.notifyDataSetChanged();
                }

                // 设置收货地址信息
                if (dc.data != null && dc.data.recAddress != null
                        && !TextUtils.isEmpty(dc.data.recAddress.orderUserAddressId)) {
                    // The filled address block shows only when the reply holds a non-empty address
                    // id; otherwise the add-address block is shown.
                    orderUserAddressId = dc.data.recAddress.orderUserAddressId;
                    rlReceiptAddress.setVisibility(View.VISIBLE);
                    rlToAddress.setVisibility(View.GONE);
                } else { // 没有收获地址，隐藏,添加
                    rlReceiptAddress.setVisibility(View.GONE);
                    rlToAddress.setVisibility(View.VISIBLE);
                }

            } else {
                if (dc != null && !TextUtils.isEmpty(dc.msg)) {
                    showToast(dc.msg);
                } else {
                    showToast("获取数据失败");
                }

            }
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // Returning false leaves fling gestures unhandled by this screen.
        return false;
    }

    // 创建订单接口
    private void getOrderCreate(String recAddressId, String goodsIds, String goodsNums, String descn) {
        RequestParams requestParamCom = new RequestParams("https://api.mall.example/order/create.html");
        // appId: 商城应用id
        requestParamCom.addBodyParameter("appId", Configs.appId);
        // sessionId: 会话id
        requestParamCom.addBodyParameter("sessionId", sessionId);
        // token: 登录token
        requestParamCom.addBodyParameter("token", token);
        // 已有订单id时只传orderId, 否则传收货地址id、商品ids、购买数量和买家留言
        if (!TextUtils.isEmpty(orderId)) {
            requestParamCom.addBodyParameter("orderId", orderId);
        } else {
            requestParamCom.addBodyParameter("recAddressId", recAddressId);
            requestParamCom.addBodyParameter("goodsIds", goodsIds);
            requestParamCom.addBodyParameter("goodsNums", goodsNums);
            // descn carries the buyer's message exactly as typed, possibly empty.
            requestParamCom.addBodyParameter("descn", descn);
        }

        x.http().post(requestParamCom, new CallBackOrderCreate());
    }

    private class CallBackOrderCreate implements ProgressCallback<String> {

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Re-enabled so the user can retry. isFirstInto stays true, so the next tap sends
            // another create request.
            tvPayMoney.setEnabled(true);
            showToast("网络连接失败");
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onWaiting() {
        }

        @Override
        public void onSuccess(String result) {
            OrderCreateDataClass dc = new OrderCreateDataClass();
            dc.getDataClassFromStr(result);
            if (dc != null && !TextUtils.isEmpty(dc.code) && dc.code.equals("0")) {

                if (dc.data != null) {
                    // Storing the id and clearing isFirstInto before the payment screen starts
                    // means that returning here leads to order details rather than a second order.
                    orderId = dc.data.orderId;
                    // 订单已创建
                    isFirstInto = false;
                    Intent inPaymentOrder = new Intent(mContext, PaymentOrderActivity.class);
                    Bundle mBundle = new Bundle();
                    // The whole reply data object goes to the payment screen as the "OrderInfo"
                    // serializable extra.
                    mBundle.putSerializable("OrderInfo", dc.data);
                    inPaymentOrder.putExtras(mBundle);
                    startActivity(inPaymentOrder);
                }
            } else {
                // A server rejection re-enables the button, the same as a network error.
                tvPayMoney.setEnabled(true);
                if (dc != null && !TextUtils.isEmpty(dc.msg)) {
                    showToast(dc.msg);
                } else {
                    showToast("获取数据失败");
                }

            }
        }
    }

    // 收货地址详情接口
    private void getShoppingUserAddressAdd() {
        // Sends only the app id and session values, with no address id, so the server's reply
        // decides which address comes back.
        RequestParams requestParamCom = new RequestParams("https://api.mall.example/shoppingUser/addressDetails.html");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        requestParamCom.addBodyParameter("sessionId", sessionId);
        requestParamCom.addBodyParameter("token", token);
        x.http().post(requestParamCom, new CallBackShoppingUserAddressAdd());
    }

    private class CallBackShoppingUserAddressAdd implements ProgressCallback<String> {

        @Override
        public void onCancelled(CancelledException cex) {
        }

        /**
         * Errors show nothing, but onFinished still hides the dialog shown before this request.
         */
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
        }

        @Override
        public void onFinished() {
            dismissProgressDialog();
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onWaiting() {
        }

        @Override
        public void onSuccess(String result) {
            AddressDetailsDataClass dc = new AddressDetailsDataClass();
            dc.getDataClassFromStr(result);
            if (dc != null && !TextUtils.isEmpty(dc.code) && dc.code.equals("0")) {

                // An address counts as found only when its id is non-empty.
                if (dc.data != null && !TextUtils.isEmpty(dc.data.id)) {
                    tv_name.setText(dc.data.recivier);
                    tv_telephone.setText(dc.data.cellphone);
                    tv_address.setText(dc.data.fullAddress);
                    orderUserAddressId = dc.data.id;
                    // Both ids take the returned id, so the following confirm request and any
                    // later create request use the newly added address.
                    recAddressId = dc.data.id;
                    rlReceiptAddress.setVisibility(View.VISIBLE);
                    rlToAddress.setVisibility(View.GONE);
                } else {// 没有找到收获地址
                    rlReceiptAddress.setVisibility(View.GONE);
                    rlToAddress.setVisibility(View.VISIBLE);
                }
                // Confirm runs again after every successful detail reply, whether or not an
                // address was found, to refresh prices and goods. It does not run again when the
                // reply fails.
                getOrderConfirm();
            } else {
                if (dc != null && !TextUtils.isEmpty(dc.msg)) {
                    showToast(dc.msg);
                } else {
                    showToast("获取收获地址失败");
                }

            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If a sub-screen is cancelled, the current address stays as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 1005:
                mDeliverAdress = (DeliveryAdressDataClass.DeliverAdress) data.getSerializableExtra("harvestAddress");
                // Visibility isn't switched in this branch; the confirm request below sets it from
                // the server's reply.
                if (mDeliverAdress != null) {
                    tv_name.setText(mDeliverAdress.recivier);
                    tv_telephone.setText(mDeliverAdress.cellphone);
                    tv_address.setText(mDeliverAdress.fullAddress);
                    // The id is concatenated with "" so its value becomes a string; for example,
                    // 37 becomes "37".
                    orderUserAddressId = mDeliverAdress.id + "";
                    recAddressId = mDeliverAdress.id + "";
                } else {
                    // 如果删除地址的时候,地址为空,则显示第一次到达的画面
                    recAddressId = "";
                    rlReceiptAddress.setVisibility(View.GONE);
                    rlToAddress.setVisibility(View.VISIBLE);
                }
                // Runs in both branches, so prices and goods are fetched again for the new
                // recAddressId, including "".
                getOrderConfirm();
                break;
            case 2006:
                // Unlike the 1005 branch, this one shows a dialog. The detail callback's
                // onFinished hides it, and the confirm request that callback starts hides it again
                // when done.
                showProgressDialog();
                getShoppingUserAddressAdd();
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBoradcastReceiver, which initControl calls.
        unRegisterBoradcastReceiverShop();
    }

    /***
     * 广播, 收到对应通知后关闭当前页面
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the BROADCASTACTIVITY action is acted on, and it is also the only action the
            // filter registers.
            if (intent.getAction().equals("BROADCASTACTIVITY")) {
                // A missing tag defaults to 0, which falls to default and keeps the screen open.
                int tag = intent.getIntExtra("BROADCASTACTIVITYTAG", 0);
                // Tags 2001 through 2004 all finish the screen. The default label sits between the
                // cases, but switch matching ignores label order, so 2003 and 2004 still match.
                switch (tag) {
                case 2001:
                    // 完成关闭
                AffirmOrderActivity.this.finish();
                    break;
                case 2002:
                    // 完成关闭
                AffirmOrderActivity.this.finish();
                    break;
                default:
                    break;

                case 2003:
                    // 完成关闭
                AffirmOrderActivity.this.finish();
                    break;
                case 2004:
                    // 完成关闭
                    AffirmOrderActivity.this.finish();
                    break;
                }
            }
        }
    };

    /**
     * Registers mBroadcastReceiver for BROADCASTACTIVITY. It must be called before
     * unRegisterBoradcastReceiverShop, because Android throws IllegalArgumentException when a
     * receiver that was never registered is unregistered.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("BROADCASTACTIVITY");
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    public void unRegisterBoradcastReceiverShop() {
        // mBroadcastReceiver is set by its field initializer and this class never reassigns it.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }
}
