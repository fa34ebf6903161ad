/*
 * Shows one order's details and offers the actions that fit its status. onCreate reads the order
 * id and key type from the Intent and loads the session id and token from the stored user. It then
 * binds the views, starts an address lookup and posts the detail request, which onResume repeats.
 * The detail reply fills the shared goods list and CargoVo and sets the refund flags, and then
 * addDataToControl and changeStatusTextRandom pick labels and buttons by payForStatus. Button taps
 * lead to confirmation dialogs that post cancel or confirm-receipt requests, to order creation and
 * payment, to a batch add-to-cart, or to the evaluation screen. For unpaid orders a Timer counts
 * down on its own thread and hands each tick to the Handler for display; onStop cancels it, and a
 * broadcast receiver registered in onResume closes the screen on certain tags.
 */
package com.seltatro.wanzhou.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.adapter.GoodsDetailAdapter;
import com.seltatro.wanzhou.config.Configs;
import com.seltatro.wanzhou.dao.UserDao;
import com.seltatro.wanzhou.dataclass.AddressDetailsDataClass;
import com.seltatro.wanzhou.dataclass.CargoVo;
import com.seltatro.wanzhou.dataclass.GoodsVo;
import com.seltatro.wanzhou.dataclass.OrderCreateDataClass;
import com.seltatro.wanzhou.dataclass.OrderDetailDataClass;
import com.seltatro.wanzhou.dataclass.ShoppingCartDataClass;
import com.seltatro.wanzhou.dataclass.UserClass;
import com.seltatro.wanzhou.fragement.OrderCentreFragment;
import com.seltatro.wanzhou.response.AllBackData;
import com.seltatro.wanzhou.view.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 页面说明：订单详情页面
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 返回
     */
    private ImageView ivBack;

    /**
     * 倒计时、订单号/快递单号标签
     */
    private TextView tvFlagName;
    //商品清单
    private List<GoodsVo> goodsVos;
    /**
     * 订单状态名称
     */
    private TextView tvPayStatusStr;
    /**
     * 订单号、快递单号
     */
    private TextView tvOrderNumber;
    /**
     * 快递公司
     */
    private TextView tvExpressCompany;
    /**
     * 时间信息
     */
    private TextView tvShipmentsInfo;
    /**
     * 收货人
     */
    private TextView tvDeliver;
    /**
     * 联系电话
     */
    private TextView tvPhone;
    /**
     * 收货地址
     */
    private TextView tvAdress;
    /**
     *运费价格
     */
    private TextView tvTransPrice;
    /**
     * 留言信息
     */
    private TextView tvtLeaveMesage;
    /**
     * 商品列表
     */
    private MyListView myListView;
    /**
     * 商品数量
     */
    private TextView tvGoodsCount;
    /**
     * 商品总价
     */
    private TextView tvSumPrice;

    /**
     * 去支付、确认收货、再次购买
     */
    private TextView tvRandomFunction;
    /**
     * 取消订单、去评价
     */
    private TextView tvRandomFunctionTwo;
    /**
     * Action bar whose visibility each status case sets alongside the two function buttons, often
     * several times, so the last assignment in a case decides.
     */
    private RelativeLayout rlFunction;

    /**
     * 列表适配器
     */
    private GoodsDetailAdapter goodsDetailAdapter;
    /**
     * Order from the latest successful detail response; it is replaced only when that response
     * carries a non-empty goods list.
     */
    private CargoVo cargoVo;
    private String orderId = "";
    /**
     * Passed to the order list fragment's refresh after a cancel or confirm-receipt succeeds; left
     * empty, that refresh is skipped.
     */
    private String keyType = "";
    /**
     * Default to empty strings so every request still sends the fields when the stored user cannot
     * be read.
     */
    private String sessionId = "";
    private String token = "";

    /**
     * Only one Timer is scheduled at a time: status 1 cancels and replaces it, its own task
     * cancels it once mss goes below zero, and onStop cancels it.
     */
    private Timer timer;
    /**
     * What-code that tags countdown messages; the TimerTask sets it and handleMessage checks it,
     * so other messages on this Handler are ignored.
     */
    private int CUTDOWN = 291;
    /**
     * Remaining unpaid time in milliseconds, parsed from diffTime and lowered by 1000 each tick;
     * while it is 0 no countdown is started.
     */
    private long mss = 0;

    /**
     * 从哪个页面跳转过来
     */
    private String fromType;

    /**
     * 退款标识
     */
    private boolean isNoRefundFlag = false;
    /**
     * Each is set by setRefundStatus when any goods item has refund code 2, 3 or 4 (isNoRefundFlag
     * covers 1). They are only ever set to true, never cleared, so once set they stay set across
     * later detail reloads while this activity lives.
     */
    private boolean isRefundFlag = false;
    private boolean isRefundFlagSuccessful = false;
    private boolean isRefundFlagFailed = false;
    /**
     * Parallel lists of goods ids and quantities for the re-buy request; index i in both describes
     * the same item.
     */
    private ArrayList<String> mAlGids;
    private ArrayList<String> mAlQs;

    /**
     * Built with the no-argument constructor while the activity is constructed, so it is bound to
     * the main thread's Looper and handleMessage may change views even though the Timer sends from
     * its own thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CUTDOWN) {
                // obj carries the boxed value of mss taken when the message was built, so the
                // label shows that snapshot rather than reading mss again.
                long currentMss = (long) msg.obj;

                tvFlagName.setText(changeformatTime(currentMss));
            }
        }
    };

    /**
     * Filled from the address-details reply; getOrderCreate sends it only when there is no order
     * id.
     */
    private String recAddressId;
    private String goodsIds;
    private String goodsNums;
    /**
     * Receives the same id as recAddressId from the address-details reply.
     */
    private String orderUserAddressId = "";
    /**
     * Stored user row; stays null if the lookup throws.
     */
    private UserClass user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail_activity);
        orderId = getIntent().getStringExtra("orderId");
        //订单类型
        keyType = getIntent().getStringExtra("keyType");
        // Must run before initControl and requiredData, because both post requests that carry
        // sessionId and token.
        getSessionIdAndToken();
        initControl();
        requiredData();
    }

    /**
     * 初始化用户数据
     */
    private void getSessionIdAndToken() {
        try {

            // Reads the user with id 1; if it is absent or the read throws, the catch below leaves
            // sessionId and token at their empty defaults.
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

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the detail every time the screen returns, so on first launch the detail is
        // requested twice (here and in onCreate); the reload also restarts the countdown that
        // onStop cancelled.
        requiredData();
        // Registered on each resume and released only in onDestroy.
        registerBoradcastReceiverShop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBoradcastReceiverShop();
    }


    /**
     * 初始化控件
     */
    private void initControl() {
        mAlGids = new ArrayList<String>();
        mAlQs = new ArrayList<String>();
        timer = new Timer();
        goodsVos = new ArrayList<>();
        // The values compared later are affirmorder and paymentsuccess; each check first guards
        // against null with TextUtils.isEmpty.
        fromType = getIntent().getStringExtra("fromType");
        // Started early so recAddressId is usually set before the pay button is tapped; the reply
        // is asynchronous, so it can still be unset at that moment.
        getShoppingUserAddressAdd();
        myListView = getView(R.id.listview);
        // The adapter keeps this same list object; the detail callback clears and refills it in
        // place and calls notifyDataSetChanged, so goodsVos must not be reassigned.
        goodsDetailAdapter = new GoodsDetailAdapter(mContext, goodsVos);
        myListView.setAdapter(goodsDetailAdapter);
        ivBack = getView(R.id.subject_title_back);
        ivBack.setOnClickListener(this);

        tvFlagName = getView(R.id.tv_flage_name);
        tvOrderNumber = getView(R.id.tv_order_number);
        tvExpressCompany = getView(R.id.tv_express_company);
        tvPayStatusStr = getView(R.id.tv_pay_status_str);
        tvDeliver = getView(R.id.tv_name);
        tvPhone = getView(R.id.tv_telephone);
        tvAdress = getView(R.id.tv_address);
        tvTransPrice = getView(R.id.tv_transportation_price);
        tvtLeaveMesage = getView(R.id.tv_leave_message);

        //使TextView可滚动
        tvtLeaveMesage.setMovementMethod(new ScrollingMovementMethod());
        tvGoodsCount = getView(R.id.tv_goods_count);
        tvSumPrice = getView(R.id.tv_sum_price);

        tvRandomFunction = getView(R.id.tv_randmom_fuction_one);
        tvRandomFunctionTwo = getView(R.id.tv_randmom_fuction_two);
        tvShipmentsInfo = getView(R.id.rl_shipments_time);
        rlFunction = getView(R.id.rl_function);

    }

    /**
     * 初始化数据
     */
    private void requiredData() {
        // The reply goes to CallBack type 0, which fills the goods list and the screen.
        RequestParams params = new RequestParams("https://api.shop.example/order/detail.html");
        params.addBodyParameter("appId", Configs.appId);
        params.addBodyParameter("sessionId", sessionId);
        params.addBodyParameter("token", token);
        params.addBodyParameter("orderId", orderId);
        x.http().post(params, new CallBack(0));
    }

    /**
     * Called from CallBack.onSuccess inside its try, so if payForStatus is not a number
     * Integer.parseInt throws and the catch only prints it, leaving the texts set above but no
     * status buttons or listeners.
     */
    private void addDataToControl(CargoVo cargoVo) {
        if (cargoVo != null) {

            tvPayStatusStr.setText(cargoVo.payForStatusStr);
            tvDeliver.setText(cargoVo.recAddress.receiverName);
            tvPhone.setText(cargoVo.recAddress.receiverPhone);
            tvAdress.setText(cargoVo.recAddress.receiverAddress);
            tvtLeaveMesage.setText(cargoVo.descn);
            tvGoodsCount.setText("共" + cargoVo.goodsCount + "件商品");
            tvSumPrice.setText(cargoVo.orderMoney);
            tvTransPrice.setText(cargoVo.shippingFare);
            tvShipmentsInfo.setText(cargoVo.timeStr);

            int status = Integer.parseInt(cargoVo.payForStatus);
            changeStatusTextRandom(status, cargoVo);
        }

    }

    /**
     * Sets the flag label, the number line and both function buttons for the status, then attaches
     * click handlers that switch on that same status. Statuses 3 and 7 depend on goodsVos and the
     * refund flags already set by the detail callback. A status outside 1 to 7 changes no view in
     * the switch, but the listeners are still replaced.
     */
    private void changeStatusTextRandom(final int status, CargoVo cargoVo) {
        switch (status) {
            case 1:
                //待支付
                if (!cargoVo.diffTime.isEmpty()) {
                    // diffTime is read as milliseconds: with 3725000 the label first shows
                    // 1小时2分钟5秒.
                    mss = Long.parseLong(cargoVo.diffTime);
                }
                tvFlagName.setText(changeformatTime(mss));
                tvOrderNumber.setText("内未支付将关闭订单");
                tvFlagName.setTextColor(getResources().getColor(R.color.red));

                // With mss at 0 no Timer starts and the label stays at 0小时0分钟0秒.
                if (mss != 0) {
                    //已取消的Timer不能再调度，重新创建
                    timer.cancel();
                    timer = new Timer();
                    // Delay 0 and period 1000, so the first run fires at once and already
                    // subtracts a second; the first tick shows one second less than diffTime.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            mss -= 1000;
                            // The tick that takes mss below zero cancels the Timer but still sends
                            // that negative value to the Handler.
                            if (mss < 0) {
                                timer.cancel();
                            }
                            Message message = new Message();
                            message.what = CUTDOWN;
                            message.obj = mss;
                            handler.sendMessage(message);
                        }
                    }, 0, 1000);
                }
                tvRandomFunction.setVisibility(View.VISIBLE);
                tvRandomFunction.setText("去支付");
                //如果是从确认订单界面跳转过来，不可取消订单
                if (!TextUtils.isEmpty(fromType) && fromType.equals("affirmorder")) {
                    tvRandomFunctionTwo.setVisibility(View.GONE);
                } else {
                    tvRandomFunctionTwo.setVisibility(View.VISIBLE);
                    tvRandomFunctionTwo.setText("取消订单");
                }
                break;
            case 2:
                //待发货
                if (!TextUtils.isEmpty(cargoVo.orderNo)) {
                    tvOrderNumber.setText(cargoVo.orderNo);
                } else {
                    tvOrderNumber.setText("无");
                }
                if (!TextUtils.isEmpty(fromType) && fromType.equals("paymentsuccess")) {
                    rlFunction.setVisibility(View.GONE);
                } else {
                    tvRandomFunction.setVisibility(View.VISIBLE);
                    tvRandomFunction.setText("再次购买");
                    rlFunction.setVisibility(View.VISIBLE);
                    tvRandomFunctionTwo.setVisibility(View.GONE);
                }

                // Runs after the branch above, so in status 2 the bar always ends hidden; the
                // branch only decides the button text and visibility.
                rlFunction.setVisibility(View.GONE);
                break;
            case 3:
                //待收货/待确认收货
                tvFlagName.setText("快递订单号: ");
                if (!TextUtils.isEmpty(cargoVo.expressNo)) {
                    tvOrderNumber.setText(cargoVo.expressNo);
                } else {
                    tvOrderNumber.setText("无");
                }
                tvExpressCompany.setText(cargoVo.expressCompany);
                tvExpressCompany.setVisibility(View.VISIBLE);

                // More than one item shows the bar, fewer hides it; the button lines right after
                // and the refund checks below then override this choice.
                if (goodsVos != null && goodsVos.size() > 1) {
                    tvRandomFunction.setVisibility(View.VISIBLE);
                    tvRandomFunction.setText("确认收货");
                    rlFunction.setVisibility(View.VISIBLE);
                } else {
                    tvRandomFunction.setVisibility(View.GONE);
                    rlFunction.setVisibility(View.GONE);
                }
                tvRandomFunctionTwo.setVisibility(View.GONE);
                tvRandomFunction.setText("确认收货");
                tvRandomFunction.setVisibility(View.VISIBLE);
                // Three steps in order may each change rlFunction: changeRefundStatus shows it
                // unless every item has refund code 2, orderDetailShowStatus hides it if any item
                // has code 2 or 4, and the check below has the last word, hiding it for
                // paymentsuccess and otherwise showing it whenever isRefundFlag is false.
                changeRefundStatus();
                orderDetailShowStatus();
                //从支付成功页面跳转过来
                if (!TextUtils.isEmpty(fromType) && fromType.equals("paymentsuccess")) {
                    rlFunction.setVisibility(View.GONE);
                } else if (!isRefundFlag) {
                    rlFunction.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                //待评价
                if (!TextUtils.isEmpty(cargoVo.orderNo)) {
                    tvOrderNumber.setText(cargoVo.orderNo);
                } else {
                    tvOrderNumber.setText("无");
                }
                tvRandomFunction.setVisibility(View.VISIBLE);
                tvRandomFunction.setText("再次购买");
                tvRandomFunctionTwo.setVisibility(View.VISIBLE);
                tvRandomFunctionTwo.setText("去评价");
                break;
            case 5:
                //退款、退货/已退款、退货
                if (!TextUtils.isEmpty(fromType) && fromType.equals("paymentsuccess")) {
                    rlFunction.setVisibility(View.GONE);
                } else {
                    tvRandomFunction.setVisibility(View.VISIBLE);
                    tvRandomFunction.setText("再次购买");
                    rlFunction.setVisibility(View.VISIBLE);
                    tvRandomFunctionTwo.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(cargoVo.orderNo)) {
                    tvOrderNumber.setText(cargoVo.orderNo);
                } else {
                    tvOrderNumber.setText("无");
                }

                break;
            case 6:
                //交易成功
                if (!TextUtils.isEmpty(cargoVo.orderNo)) {
                    tvOrderNumber.setText(cargoVo.orderNo);
                } else {
                    tvOrderNumber.setText("无");
                }

                rlFunction.setVisibility(View.VISIBLE);
                tvRandomFunction.setVisibility(View.VISIBLE);
                tvRandomFunction.setText("再次购买");
                rlFunction.setVisibility(View.VISIBLE);
                tvRandomFunctionTwo.setVisibility(View.GONE);
                break;

            case 7:
                //已发货
                tvFlagName.setText("订单号: ");
                if (!TextUtils.isEmpty(cargoVo.orderNo)) {
                    tvOrderNumber.setText(cargoVo.orderNo);
                } else {
                    tvOrderNumber.setText("无");
                }
                tvExpressCompany.setText(cargoVo.expressCompany);
                if (!TextUtils.isEmpty(cargoVo.expressCompany)) {
                    tvExpressCompany.setVisibility(View.VISIBLE);
                } else {
                    tvExpressCompany.setVisibility(View.GONE);
                }

                // Walks the items in order: the first item with refund code 1 hides the button and
                // the bar and stops the loop, while each earlier item sets them visible with the
                // confirm-receipt text. Example: codes [2, 1] end hidden, [2, 3] end visible.
                if (goodsVos != null && goodsVos.size() > 0) {

                    for (int i = 0; i < goodsVos.size(); i++) {
                        if (!TextUtils.isEmpty(goodsVos.get(i).refundStatus) && goodsVos.get(i).refundStatus.equals("1")) {
                            tvRandomFunction.setVisibility(View.GONE);
                            rlFunction.setVisibility(View.GONE);
                            break;
                        } else {
                            tvRandomFunction.setVisibility(View.VISIBLE);
                            tvRandomFunction.setText("确认收货");
                            rlFunction.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    tvRandomFunction.setVisibility(View.GONE);
                    rlFunction.setVisibility(View.GONE);
                }
                tvRandomFunctionTwo.setVisibility(View.GONE);

                // These recompute only rlFunction from the refund codes, and paymentsuccess below
                // can still hide it; tvRandomFunction keeps what the loop chose.
                changeRefundStatus();
                orderDetailShowStatus();
                //paymentsuccess  支付成功页面
                if (!TextUtils.isEmpty(fromType) && fromType.equals("paymentsuccess")) {
                    rlFunction.setVisibility(View.GONE);
                }

                break;

            default:


                break;
        }

        // The listeners capture the status in force when they were attached; each detail reload
        // replaces both listeners.
        final int currentStatus = status;
        tvRandomFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (currentStatus) {
                    case 1:
                        //待支付（去支付）
                        getOrderCreate(recAddressId, goodsIds, goodsNums, tvtLeaveMesage.getText().toString());

                        break;
                    case 3:
                        //待收货/待确认收货（确认收货）
                    case 7:
                        //已发货
                        showCustomDialog(mContext, "", "是否确认收货？", 2);
                        break;
                    case 4:
                        //待评价（再次购买）
                    case 5:
                        //退款、退货（再次购买）
                    case 6:
                        //交易成功(再次购买)
                        mAlGids.clear();
                        mAlQs.clear();
                        if (goodsVos != null && goodsVos.size() > 0){
                            for (int i = 0;i < goodsVos.size();i++){
                                mAlGids.add(""+goodsVos.get(i).goodsId);
                                mAlQs.add(""+goodsVos.get(i).quantity);
                            }
                        }
                        getShoppingCartAdd(mAlGids,mAlQs);
                        break;
                }

            }
        });
        tvRandomFunctionTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only statuses 1 and 4 act; for any other status a tap does nothing.
                switch (currentStatus) {
                    case 1:
                        //待支付（取消订单）
                        showCustomDialog(mContext, "", "是否取消订单？", 0);
                        break;
                    case 4:
                        //待评价（去评价）

                        if (goodsVos != null && goodsVos.size() > 0) {
                            // goodsVos was created as an ArrayList in initControl and is only
                            // refilled in place, so the cast below holds.
                            Intent inComment = new Intent(mContext,TradeEvaluationActivity.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putSerializable("TradeEvaluationGoodsList", (ArrayList<GoodsVo>) goodsVos);
                            inComment.putExtras(mBundle);
                            inComment.putExtra("orderId", "" + orderId);

                            startActivity(inComment);
                        }
                        break;
                }

            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the back arrow uses this listener; the function buttons get their own listeners in
        // changeStatusTextRandom.
        switch (v.getId()) {
            case R.id.subject_title_back:
                finish();

        }
    }

    private <T extends View> T getView(int id) {
        // Unchecked cast: the type the caller assigns to decides T, so a view of another class
        // fails with ClassCastException at that assignment.
        return (T) findViewById(id);
    }

    /**
     * 转换时间显示格式
     * X小时X分钟X秒
     */
    public String changeformatTime(long mss) {

        long days = mss / (1000 * 60 * 60 * 24);
        // Hours are taken modulo a full day and days are never printed, so 90000000 ms (25 hours)
        // shows as 1小时0分钟0秒. Example 3725000 ms: hours 1, minutes 125000/60000 = 2, seconds
        // 5000/1000 = 5.
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss % (1000 * 60)) / 1000;
        return hours + "小时" + minutes + "分钟" + seconds + "秒";
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the countdown while the screen is out of view; onResume reloads the detail, which
        // starts a new Timer for unpaid orders.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 自定义dialog
     */
    public void showCustomDialog(final Context context, String titleMsg, String contentMSg, final int type) {
        // type picks the request sent on confirm: 0 cancel, 1 delete and 2 confirm receipt, posted
        // with CallBack types 1, 2 and 3. An empty title or message leaves the layout's own text.
        final Dialog dialog = new Dialog(context, R.style.ConverDialog);
        dialog.getWindow().setBackgroundDrawableResource(R.color.white);
        View view = LayoutInflater.from(context).inflate(R.layout.order_dialog, null);
        //设置view
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_remind);//提醒
        if (!titleMsg.isEmpty()) {
            tvTitle.setText(titleMsg);
        }
        //设置message
        TextView tvContent = (TextView) view.findViewById(R.id.tv_message);//内容
        if (!contentMSg.isEmpty()) {
            tvContent.setText(contentMSg);
        }

        //设置确定
        Button btOk = (Button) view.findViewById(R.id.bt_ok);
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确定
                switch (type) {
                    case 0:
                        unitive("order/cancel.html", orderId, 1);
                        break;
                    case 1:
                        unitive("order/del.html", orderId, 2);
                        break;

                    case 2:
                        unitive("order/confirmReceipt.html", orderId, 3);
                        break;

                }

                // Dismissed right after the request is posted, before any reply; CallBack handles
                // the outcome.
                dialog.dismiss();
            }
        });
        //设置取消
        Button btCancle = (Button) view.findViewById(R.id.bt_cancle);
        btCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);  //将布局设置给Dialog
        Window dialogWindow = dialog.getWindow();
        //获得window窗口的属性
        dialogWindow.setGravity(Gravity.CENTER);  //设置窗口居中
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); //获得窗口参数
        // Used only to copy WRAP_CONTENT into the window's width and height, so the dialog sizes
        // to its content.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.width = params.width;
        lp.height = params.height;
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true); //设置触摸dialog之外，dialog消失
        dialog.show();
    }

    /**
     * Posts to the given path under the API host with the same credentials as the detail request;
     * callbackType selects how CallBack.onSuccess reads the reply.
     */
    private void unitive(String url, String orderId, int callbackType) {
        RequestParams params = new RequestParams("https://api.shop.example/" + url);
        params.addBodyParameter("appId", Configs.appId);
        params.addBodyParameter("sessionId", sessionId);
        params.addBodyParameter("token", token);
        params.addBodyParameter("orderId", orderId);

        x.http().post(params, new CallBack(callbackType));

    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("BROADCASTACTIVITY")) {
                // 获取Extra传递的参数
                int tag = intent.getIntExtra("BROADCASTACTIVITYTAG", 0);
                // Tags 2001, 2003 and 2004 all close this screen; any other tag, including the
                // default 0 when none is sent, is ignored.
                switch (tag) {
                    case 2001:
                        finish();
                        break;
                    case 2003:
                        finish();
                        break;

                    case 2004:
                        finish();
                        break;
                }
            }
        }
    };

    public void registerBoradcastReceiverShop(){
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("BROADCASTACTIVITY");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
    public void unRegisterBoradcastReceiverShop(){
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Reply handler for the detail request (type 0) and the order actions posted by unitive;
     * onSuccess has branches only for types 0, 1 and 3. It drives the progress dialog, showing it
     * on start and on each loading update and dismissing it in onFinished whatever the outcome.
     */
    public class CallBack implements Callback.ProgressCallback<String> {

        private int type;
        private boolean isAdd;

        public CallBack(int type) {
            this.type = type;
            this.isAdd = isAdd;
        }

        @Override
        public void onWaiting() {
        }

        @Override
        public void onStarted() {
            showProgressDialog();
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            showProgressDialog();
        }

        @Override
        public void onSuccess(String s) {
            try {
                GsonBuilder builder = new GsonBuilder();
                // Only fields marked with @Expose in the response classes are read.
                Gson gson = builder.excludeFieldsWithoutExposeAnnotation().create();

                if (type == 0) {

                    OrderDetailDataClass dc = gson.fromJson(s, OrderDetailDataClass.class);

                    if (dc != null) {
                        // A reply without goods counts as no data: cargoVo and the screen keep
                        // their earlier values and only a toast is shown.
                        if (dc.data != null && dc.data.goodsList != null && dc.data.goodsList.size() > 0) {
                            cargoVo = dc.data;
                            goodsVos.clear();
                            goodsVos.addAll(dc.data.goodsList);
                            goodsDetailAdapter.setPayForStatus(dc.data.payForStatus);

                            //设置退款标识以及订单总状态：退款状态：1：不可退款，2：可退款，3：已退款，4：退款失败
                            setRefundStatus();
                            // setRefundStatus just above must run first, because the adapter and
                            // addDataToControl (for statuses 3 and 7) read the flags it sets.
                            goodsDetailAdapter.setOrderStatus(isNoRefundFlag,isRefundFlag,isRefundFlagSuccessful,isRefundFlagFailed);

                            goodsDetailAdapter.notifyDataSetChanged();
                            addDataToControl(cargoVo);
                        } else {
                            if (!dc.msg.isEmpty()) {
                                showToast(dc.msg);
                            } else {
                                showToast("没有更多数据");
                            }
                        }

                    }
                } else if (type == 1) {
                    AllBackData backdata = gson.fromJson(s, AllBackData.class);
                    // Types 1 and 3 are handled alike: on code 0 the order list fragment, reached
                    // through its static instance, is refreshed for keyType and marked updated,
                    // and the screen closes; otherwise the server message is shown.
                    if (backdata != null && backdata.code == 0) {
                        if (OrderCentreFragment.instance != null && !keyType.isEmpty()) {
                            OrderCentreFragment.instance.refresh(keyType);
                            OrderCentreFragment.instance.setIsUpdate(true);
                        }
                        finish();
                    } else {
                        showToast(backdata.message);
                    }
                } else if (type == 3) {
                    AllBackData backdata = gson.fromJson(s, AllBackData.class);
                    if (backdata != null && backdata.code == 0) {
                        if (OrderCentreFragment.instance != null && !keyType.isEmpty()) {
                            OrderCentreFragment.instance.refresh(keyType);
                            OrderCentreFragment.instance.setIsUpdate(true);

                        }
                        finish();
                    } else {
                        showToast(backdata.message);

                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Errors and cancellations show nothing to the user; onFinished still runs and dismisses
         * the progress dialog.
         */
        @Override
        public void onError(Throwable throwable, boolean isOnCallback) {

        }

        @Override
        public void onCancelled(Callback.CancelledException e) {

        }

        @Override
        public void onFinished() {
            dismissProgressDialog();
        }
    }

    /**
     * 加入购物车
     */
    private void getShoppingCartAdd(ArrayList<String> gid,ArrayList<String> q) {
        // Each pair is added as repeated gids[] and qs[] fields in the same order, so position i
        // in both arrays describes one item; with an empty id or quantity list the request carries
        // no goods.
        RequestParams requestParamCom = new RequestParams("https://api.shop.example/shopping/cartAddBatch.html");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        requestParamCom.addBodyParameter("sessionId", sessionId);
        requestParamCom.addBodyParameter("token", token);
        if(gid != null && gid.size() > 0){
            if (q != null && q.size() > 0){
                // Loops over the size of gid and indexes q with the same i, so q must be at least
                // as long as gid.
                for (int i = 0;i < gid.size();i++){
                    requestParamCom.addBodyParameter("gids[]",String.valueOf(gid.get(i)));
                    requestParamCom.addBodyParameter("qs[]",String.valueOf(q.get(i)));
                }
            }
        }
        x.http().post(requestParamCom, new CallBackShoppingCartAdd());
    }

    private class CallBackShoppingCartAdd implements Callback.ProgressCallback<String> {

        @Override
        public void onWaiting() {

        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {

        }

        @Override
        public void onSuccess(String result) {
            ShoppingCartDataClass dc =new ShoppingCartDataClass();
            dc.getDataClassFromStr(result);

            // On code 0 opens the cart marked as coming from the order center, then shows the
            // server message if there is one; otherwise shows the server message or a default
            // text.
            if (dc != null && !TextUtils.isEmpty(dc.code) && dc.code.equals("0")){
                Intent inShopCart = new Intent(mContext,ShopCartActivity.class);
                inShopCart.putExtra("fromTypeActivity","orderCenter");
                startActivity(inShopCart);
                if (dc != null && !TextUtils.isEmpty(dc.msg)){
                    showToast(dc.msg);
                }
            }else{
                if (dc != null && !TextUtils.isEmpty(dc.msg)) {
                    showToast(dc.msg);

                } else {
                    showToast("加入购物车失败");
                }
            }

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {

        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }

    /**
     * 订单创建
     */
    private void getOrderCreate(String recAddressId, String goodsIds, String goodsNums, String descn) {
        // With an order id only that id is sent; the address, goods and message fields go only
        // when there is no order id.
        RequestParams requestParamCom = new RequestParams("https://api.shop.example/order/create.html");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        requestParamCom.addBodyParameter("sessionId", sessionId);
        requestParamCom.addBodyParameter("token", token);
        if (!TextUtils.isEmpty(orderId)) {
            requestParamCom.addBodyParameter("orderId", orderId);
        } else {
            requestParamCom.addBodyParameter("recAddressId", recAddressId);
            requestParamCom.addBodyParameter("goodsIds", goodsIds);
            requestParamCom.addBodyParameter("goodsNums", goodsNums);
            requestParamCom.addBodyParameter("descn", descn);
        }

        x.http().post(requestParamCom, new CallBackOrderCreate());
    }

    private class CallBackOrderCreate implements Callback.ProgressCallback<String> {

        @Override
        public void onWaiting() {

        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {

        }

        @Override
        public void onSuccess(String result) {

            OrderCreateDataClass dc =new OrderCreateDataClass();
            dc.getDataClassFromStr(result);

            // On code 0 with data, the order data is passed to the payment screen as a
            // Serializable extra named OrderInfo; code 0 without data does nothing.
            if (dc != null && !TextUtils.isEmpty(dc.code) && dc.code.equals("0")){

                if (dc.data != null) {

                    Intent inPaymentOrder = new Intent(mContext, PaymentOrderActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("OrderInfo", dc.data);
                    inPaymentOrder.putExtras(mBundle);
                    startActivity(inPaymentOrder);
                }
            }else{
                if (dc != null && !TextUtils.isEmpty(dc.msg)) {
                    showToast(dc.msg);

                } else {
                    showToast("获取数据失败");
                }
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {

        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }

    /**
     * 获取收货地址
     */
    private void getShoppingUserAddressAdd() {
        // Sends only the credentials; CallBackShoppingUserAddressAdd reads the reply.
        RequestParams requestParamCom = new RequestParams("https://api.shop.example/shoppingUser/addressDetails.html");

        requestParamCom.addBodyParameter("appId", Configs.appId);
        requestParamCom.addBodyParameter("sessionId", sessionId);
        requestParamCom.addBodyParameter("token", token);
        x.http().post(requestParamCom, new CallBackShoppingUserAddressAdd());
    }

    private class CallBackShoppingUserAddressAdd implements Callback.ProgressCallback<String> {

        @Override
        public void onWaiting() {

        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {

        }

        @Override
        public void onSuccess(String result) {
            AddressDetailsDataClass dc =new AddressDetailsDataClass();
            dc.getDataClassFromStr(result);

            if (dc != null && !TextUtils.isEmpty(dc.code) && dc.code.equals("0")){
                // Both id fields take the server's id only when it is non-empty; otherwise they
                // keep their previous values.
                if (dc.data != null && !TextUtils.isEmpty(dc.data.id)) {
                    orderUserAddressId = dc.data.id;
                    recAddressId = dc.data.id;
                }
            }else{
                if (dc != null && !TextUtils.isEmpty(dc.msg)) {
                    showToast(dc.msg);

                } else {
                    showToast("获取收获地址失败");
                }
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {

        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {
            dismissProgressDialog();
        }
    }

    /**
     * 获取计算退款标识的结果
     */
    private void setRefundStatus(){

        // Each item's refund code sets the matching flag; empty codes and codes other than 1 to 4
        // set none. Example: codes [1, 2] set isNoRefundFlag and isRefundFlag.
        if (goodsVos != null && goodsVos.size() > 0){
            for (int i = 0;i < goodsVos.size();i++){
                if (!TextUtils.isEmpty(goodsVos.get(i).refundStatus) && goodsVos.get(i).refundStatus.equals("1")){
                    isNoRefundFlag = true;
                }else if (!TextUtils.isEmpty(goodsVos.get(i).refundStatus) && goodsVos.get(i).refundStatus.equals("2")){
                    isRefundFlag = true;
                }else if (!TextUtils.isEmpty(goodsVos.get(i).refundStatus) && goodsVos.get(i).refundStatus.equals("3")){
                    isRefundFlagSuccessful = true;
                }else if (!TextUtils.isEmpty(goodsVos.get(i).refundStatus) && goodsVos.get(i).refundStatus.equals("4")){
                    isRefundFlagFailed = true;
                }
            }
        }
    }

    /**
     * 根据退款标识控制订单的显现状态
     */
    private void orderDetailShowStatus(){

        // Hides the bar when any item is refundable (2) or its refund failed (4); this method
        // never shows it.
        if(isRefundFlag || isRefundFlagFailed){
            rlFunction.setVisibility(View.GONE);
        }
    }

    private void changeRefundStatus() {
        // Stops at the first item whose code is not 2 and shows the bar; items with code 2 before
        // it hide it. So [2, 2, 1] ends visible and [2, 2] ends hidden, while an empty list leaves
        // the bar unchanged.
        if (goodsVos != null && goodsVos.size() > 0) {
            for (int i = 0; i < goodsVos.size(); i++) {
                if (!TextUtils.isEmpty(goodsVos.get(i).refundStatus) && goodsVos.get(i).refundStatus.equals("2")) {
                    rlFunction.setVisibility(View.GONE);
                } else {
                    rlFunction.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

}
