/*
 * Shows the signed-in user's shopping cart in a pull-to-refresh list, lets the user select lines
 * for checkout or delete them in an edit mode, and keeps a running line count and price total.
 * Every server call posts appId plus the sessionId and token read once from the stored user, and
 * its callback updates mArrayShopCart, notifies the adapter and ends with stopLoadAndRefresh.
 * Selection, edit mode and quantity changes share the per-line fields isCheck, isDelete,
 * isDeleteStatu and quantity with ShopCartAdapter, which reports back through
 * mSelectorAllOrNotBack. The totals buyNumber and AllAmount are either recounted over the whole
 * list or adjusted one line at a time. The bottom button either deletes the checked lines or packs
 * their goods ids and quantities into a ConfirmOrderDataClass for AffirmOrderActivity.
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.adapter.ShopCartAdapter;
import com.seltatro.wanzhou.config.Configs;
import com.seltatro.wanzhou.dao.UserDao;
import com.seltatro.wanzhou.dataclass.ConfirmOrderDataClass;
import com.seltatro.wanzhou.dataclass.ShopCartDataClass;
import com.seltatro.wanzhou.dataclass.ShoppingCartModifyDataClass;
import com.seltatro.wanzhou.dataclass.ShoppingCartRemoveDataClass;
import com.seltatro.wanzhou.dataclass.UserClass;
import com.seltatro.wanzhou.util.SPreferencesmyy;
import com.seltatro.wanzhou.view.XListView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.ProgressCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 购物车界面
 */
public class ShopCartActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_titleShopCart;
    private TextView tv_rightShopCart;
    private LinearLayout linear_deleteShopCart;
    /**
     * True while in edit mode. In that mode the bottom button deletes, the price bar is hidden,
     * and each line's own isDelete flag is set to match this one.
     */
    private Boolean isDelete = false;
    private UserClass user;
    /**
     * When this is "orderCenter", a successful non-empty load selects all eligible lines at once
     * through setShopListSelectorAll.
     */
    private String fromTypeActivity;//来源界面
    /**
     * Both start empty, so requests still carry these parameters as empty strings if the stored
     * user cannot be read.
     */
    private String sessionId = "";
    private String token = "";
    @ID("cbIsSelectorAll")
    private CheckBox cbIsSelectorAll;
    @ID("xlvShopCart")
    private XListView xlvShopCart;
    @ID("tvIsDeleteOrBuy")
    private TextView tvIsDeleteOrBuy;
    @ID("llIsDeleteOrBuy")
    private LinearLayout llIsDeleteOrBuy;
    @ID("tvAllPrice")
    private TextView tvAllPrice;
    @ID("llAllPrice")
    private LinearLayout llAllPrice;

    @ID("rlShopHaveNoData")
    private RelativeLayout rlShopHaveNoData;
    @ID("llShopHaveData")
    private LinearLayout llShopHaveData;
    private ArrayList<ShopCartDataClass.ShopCartDataList> mArrayShopCart;//购物车列表
    private ShopCartAdapter mShopCartAdapter;

    /**
     * Filled by getCartIds in descending index order, so CallBackShoppingCartRemove can remove
     * lines one by one without shifting the positions of those still to be removed.
     */
    private ArrayList<Integer> mArrayDeletIndex = new ArrayList<Integer>();//删除索引
    /**
     * Sum of quantity times unit price over the counted lines. buyNumber counts lines, not units:
     * two lines holding 3 and 1 items give buyNumber 2.
     */
    private double AllAmount = 0;
    private int buyNumber = 0;
    /**
     * Formats AllAmount as a currency string in the CHINA locale for tvAllPrice.
     */
    private NumberFormat format = NumberFormat.getCurrencyInstance(Locale.CHINA);
    private ConfirmOrderDataClass mConfirmOrderDataClass;//确认订单数据
    /**
     * While false, the next empty or failed cart load shows no toast and sets this back to true. A
     * broadcast-triggered reload sets it to false.
     */
    private boolean isShowMsg = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopcart);
        // Runs after setContentView because it looks up and configures views from that layout.
        initControl();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers mBroadcastReceiver so that cart changes announced elsewhere reload this list.
        registerBoradcastReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBoradcastReceiverShop();
    }

    /**
     * 初始化
     */
    private void initControl() {
        // Clears any list indicators and progress dialog before setup, then reads the credentials
        // that every request below needs.
        stopLoadAndRefresh();
        getSessionIdAndToken();
        fromTypeActivity = getIntent().getStringExtra("fromTypeActivity");

        //购物车为空图
        rlShopHaveNoData.setVisibility(View.GONE);
        llShopHaveData.setVisibility(View.VISIBLE);

        //记录跳转支付的来源
        SPreferencesmyy.setData(mContext, "gotopaytype", "shopcart");
        //确认订单数据
        mConfirmOrderDataClass = new ConfirmOrderDataClass();

        //删除或结算点击
        llIsDeleteOrBuy.setOnClickListener(this);
        //全选取消全选点击
        cbIsSelectorAll.setOnClickListener(this);

        //初始化购物车数据
        mArrayShopCart = new ArrayList<ShopCartDataClass.ShopCartDataList>();
        //商品数据适配器
        mShopCartAdapter = new ShopCartAdapter(mContext, mArrayShopCart, mSelectorAllOrNotBack);
        //返回
        findViewById(R.id.subject_title_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ShopCartActivity.this.finish();
                ShopCartActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        // The click listener set on this view does nothing.
        linear_deleteShopCart = (LinearLayout) findViewById(R.id.linear_delete);
        linear_deleteShopCart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        //标题
        tv_titleShopCart = (TextView) findViewById(R.id.subject_title_tv_name);
        tv_titleShopCart.setText("购物车");

        //右上编辑
        tv_rightShopCart = (TextView) findViewById(R.id.subject_title_tv_issue);
        tv_rightShopCart.setVisibility(View.VISIBLE);
        tv_rightShopCart.setText("编辑");
        tvIsDeleteOrBuy.setText("去结算（0）");
        //底部价钱
        llAllPrice.setVisibility(View.VISIBLE);

        tv_rightShopCart.setOnClickListener(new View.OnClickListener() {
            @Override//编辑
            public void onClick(View v) {
                if (mArrayShopCart != null && mArrayShopCart.size() == 0) {
                }
                //购物车为空图
                rlShopHaveNoData.setVisibility(View.GONE);
                llShopHaveData.setVisibility(View.VISIBLE);

                // Toggles edit mode. In edit mode the bottom button deletes and the price bar is
                // hidden. Leaving edit mode recounts the label and total from the lines still
                // checked.
                isDelete = !isDelete;
                // Entering edit mode marks every line isDelete, which makes it selectable whatever
                // its status in clearOrSetSelector and calculationPrice.
                if (isDelete) {
                    setDeleteStatu(true);
                    tv_rightShopCart.setText("完成");
                    tvIsDeleteOrBuy.setText("删除");

                    if (mArrayShopCart != null && mArrayShopCart.size() > 0) {
                        for (int i = 0; i < mArrayShopCart.size(); i++) {
                            mArrayShopCart.get(i).isDelete = isDelete;
                        }

                    }

                    llAllPrice.setVisibility(View.GONE);
                    mShopCartAdapter.notifyDataSetChanged();

                } else {
                    setDeleteStatu(false);
                    tv_rightShopCart.setText("编辑");
                    if (mArrayShopCart != null && mArrayShopCart.size() > 0) {
                        // Shows the cached totals until they are recounted below, or zero when the
                        // cart is empty.
                        tvIsDeleteOrBuy.setText("去结算（" + buyNumber + "）");
                        // Shows the cached totals until the lines are recounted below, or zero when
                        // the cart is empty.
                        tvAllPrice.setText("" + format.format(AllAmount));
                    } else {
                        tvIsDeleteOrBuy.setText("去结算（0）");
                        tvAllPrice.setText("" + format.format(0.0));
                    }
                    llAllPrice.setVisibility(View.VISIBLE);

                    if (mArrayShopCart != null && mArrayShopCart.size() > 0) {
                        for (int i = 0; i < mArrayShopCart.size(); i++) {
                            mArrayShopCart.get(i).isDelete = isDelete;
                        }
                        // With isDelete now false, this recounts buyNumber and AllAmount from the
                        // lines that are still checked.
                        calculationPrice(false);
                    }

                    mShopCartAdapter.notifyDataSetChanged();
                }
            }
        });
        //设置加载更多不可见
        xlvShopCart.stopLoadMore();
        //设置刷新不可见
        xlvShopCart.stopRefresh();
        //设置上拉加载可用
        xlvShopCart.setPullLoadEnable(true);
        //设置下拉刷新可用
        xlvShopCart.setPullRefreshEnable(true);
        //设置尾部加载隐藏
        xlvShopCart.mFooterView.hide();

        //设置xlistview监听
        xlvShopCart.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from the start and replaces the list, because isAdd is
                // false.
                getShoppingCart(false, "");
            }

            @Override
            public void onLoadMore() {
                // Loading more only stops the indicators; no paging request is sent.
                stopLoadAndRefresh();
            }
        });

        xlvShopCart.setAdapter(mShopCartAdapter);
        //加载
        showProgressDialog();
        // The progress dialog shown here is dismissed by stopLoadAndRefresh in the callback's
        // onFinished.
        getShoppingCart(false, "");
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Returning false leaves fling gestures unconsumed.
        return false;
    }

    /**
     * 获取sessionId和token
     */
    private void getSessionIdAndToken() {
        try {
            // Reads the stored user row with id 1. Any exception during the lookup is printed, and
            // sessionId and token keep their previous values, which start as empty strings.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the superclass handles activity results here.
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 设置加载更多不可见，设置刷新不可见，设置尾部加载隐藏, 关闭加载
     */
    private void stopLoadAndRefresh() {
        xlvShopCart.stopLoadMore();
        xlvShopCart.stopRefresh();
        xlvShopCart.mFooterView.hide();
        // Shared by initControl and every request callback's onFinished, so each finished request
        // hides the indicators and any open dialog.
        dismissProgressDialog();
    }

    /**
     * 获取购物车数据
     */
    private void getShoppingCart(boolean isAdd, String lastCartId) {
        // Posts a cart fetch. The callback clears the list first when isAdd is false and appends
        // to it otherwise; lastCartId is passed through as sent.
        RequestParams requestParamCom = new RequestParams("https://api.shopapp.example/shopping/cart.html");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        requestParamCom.addBodyParameter("sessionId", sessionId);
        requestParamCom.addBodyParameter("token", token);
        requestParamCom.addBodyParameter("lastCartId", lastCartId);
        x.http().post(requestParamCom, new CallBackShoppingCar(isAdd, lastCartId));
    }

    /**
     * 获取购物车删除
     */
    private void getShoppingCartRemove(String cartIds) {
        // cartIds is the comma-joined list built by getCartIds, for example "12,15".
        RequestParams requestParamCom = new RequestParams("https://api.shopapp.example/shopping/cartRemove.html");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        requestParamCom.addBodyParameter("sessionId", sessionId);
        requestParamCom.addBodyParameter("token", token);
        requestParamCom.addBodyParameter("cartIds", cartIds);
        x.http().post(requestParamCom, new CallBackShoppingCartRemove());
    }

    /**
     * 进来设置全选
     */
    private void setShopListSelectorAll() {
        // Recounts the totals from zero after ticking select-all. A line counts when it has status
        // "1" or is in edit mode, and its parsed stock is above zero.
        AllAmount = 0;
        buyNumber = 0;
        cbIsSelectorAll.setChecked(true);
        clearOrSetSelector(true);
        if (mArrayShopCart != null && mArrayShopCart.size() > 0) {
            for (int i = 0; i < mArrayShopCart.size(); i++) {
                // Starts at -1, so a line with an empty or unparseable stock value is never
                // counted.
                int stockNum = -1;
                if (!TextUtils.isEmpty(mArrayShopCart.get(i).stock)) {
                    try {
                        stockNum = Integer.parseInt(mArrayShopCart.get(i).stock);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                // Because && binds tighter than ||, this reads as ((status is "1") or isDelete)
                // and stock > 0.
                if ((!TextUtils.isEmpty(mArrayShopCart.get(i).status) && mArrayShopCart.get(i).status.equals("1") || mArrayShopCart.get(i).isDelete) && stockNum > 0) {
                    double price = 0;
                    int shopNum = 0;
                    try {
                        try {
                            // Removes "￥" and both comma forms before parsing, so "￥1,299.00"
                            // parses to 1299.0. With a quantity of 2, this line adds 2598.0.
                            price = Double.parseDouble(mArrayShopCart.get(i).price.replace("￥", "").replace("，", "").replace(",", ""));
                            shopNum = Integer.parseInt(mArrayShopCart.get(i).quantity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The line is counted even if price or quantity failed to parse; it then
                        // adds 0 to AllAmount.
                        buyNumber += 1;
                        AllAmount += shopNum * price;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // In edit mode the bottom button keeps the delete label, so the totals are not written to
        // the labels.
        if (!isDelete) {
            tvIsDeleteOrBuy.setText("去结算（" + buyNumber + "）");
            tvAllPrice.setText("" + format.format(AllAmount));
        }
    }

    /**
     * 获取购物车修改增减
     */
    private void getShoppingCartModify(int position, TextView textViewjia, TextView textViewJian, boolean isAdd, String cid, String gid, String q) {
        // Sends q as "1" to add one unit or "-1" to remove one, chosen by isAdd. The response
        // carries the new quantity for the line at position.
        RequestParams requestParamCom = new RequestParams("https://api.shopapp.example/shopping/cartModify.html");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        requestParamCom.addBodyParameter("sessionId", sessionId);
        requestParamCom.addBodyParameter("token", token);
        requestParamCom.addBodyParameter("cid", cid);//编号
        requestParamCom.addBodyParameter("gid", gid);//商品编号
        if (isAdd) {
            requestParamCom.addBodyParameter("q", "1");
        } else {
            requestParamCom.addBodyParameter("q", "-1");
        }
        x.http().post(requestParamCom, new CallBackShoppingShoppingCartModify(position, textViewjia, textViewJian));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cbIsSelectorAll://全选
                AllAmount = 0;
                buyNumber = 0;
                // By the time this listener runs, the click has already toggled the box, so
                // isChecked gives the new state.
                if (cbIsSelectorAll.isChecked()) {
                    // clearOrSetSelector may untick the box again if some line is not selectable,
                    // but the recount below still runs.
                    clearOrSetSelector(true);
                    //计算开始进来全选的价钱和编号
                    if (mArrayShopCart != null && mArrayShopCart.size() > 0) {
                        for (int i = 0; i < mArrayShopCart.size(); i++) {
                            int stockNum = -1;
                            if (!TextUtils.isEmpty(mArrayShopCart.get(i).stock)) {
                                try {
                                    stockNum = Integer.parseInt(mArrayShopCart.get(i).stock);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            if ((!TextUtils.isEmpty(mArrayShopCart.get(i).status) && mArrayShopCart.get(i).status.equals("1") || mArrayShopCart.get(i).isDelete) && stockNum > 0) {
                                double price = 0;
                                int shopNum = 0;
                                try {
                                    try {
                                        price = Double.parseDouble(mArrayShopCart.get(i).price.replace("￥", "").replace("，", "").replace(",", ""));
                                        shopNum = Integer.parseInt(mArrayShopCart.get(i).quantity);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    buyNumber += 1;
                                    AllAmount += shopNum * price;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    if (!isDelete) {
                        tvIsDeleteOrBuy.setText("去结算（" + buyNumber + "）");
                        tvAllPrice.setText("" + format.format(AllAmount));
                    }
                } else {
                    // Unticking clears isCheck on eligible lines and resets the labels to zero.
                    clearOrSetSelector(false);
                    if (!isDelete) {
                        tvIsDeleteOrBuy.setText("去结算（0）");
                        tvAllPrice.setText("" + format.format(0L));
                    }
                }
                break;
            case R.id.llIsDeleteOrBuy://删除或下单
                if (isDelete) {
                    // getCartIds also refills mArrayDeletIndex, which the remove callback later
                    // uses to drop the deleted lines locally.
                    String cartIds = getCartIds();
                    if (!TextUtils.isEmpty(cartIds)) {
                        showProgressDialog("正在删除");
                        getShoppingCartRemove(cartIds);
                    } else {
                        showToast("请选择要删除的商品");
                    }
                } else {
                    String goodsId = getGoodsId();
                    String goodsNums = getGoodsNums();
                    // Either string is empty only when no line has isCheck set, since both are
                    // built from the same checked lines.
                    if (TextUtils.isEmpty(goodsId) || TextUtils.isEmpty(goodsNums)) {
                        showToast("请选择要结算的商品");
                    } else {
                        // The address is left empty, and goods ids and quantities are passed as
                        // parallel comma-joined lists in list order.
                        mConfirmOrderDataClass.recAddressId = "";//收货地址
                        mConfirmOrderDataClass.goodsIds = goodsId;//商品编号，多个商品以逗号隔开
                        mConfirmOrderDataClass.goodsNums = goodsNums;//数量
                        Intent intentConfirmOrder = new Intent(mContext, AffirmOrderActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("ConfirmOrderData", mConfirmOrderDataClass);
                        intentConfirmOrder.putExtras(mBundle);
                        startActivity(intentConfirmOrder);
                    }
                }
                break;
        }
    }

    /**
     * 设置删除状态
     */
    private void setDeleteStatu(boolean isDeleteStatu) {
        // Sets isDeleteStatu to "1" in edit mode and to "" otherwise, for the adapter to read when
        // it draws each line.
        if (mArrayShopCart != null && mArrayShopCart.size() > 0) {
            for (int i = 0; i < mArrayShopCart.size(); i++) {
                if (isDeleteStatu) {
                    mArrayShopCart.get(i).isDeleteStatu = "1";
                } else {
                    mArrayShopCart.get(i).isDeleteStatu = "";
                }
            }
            mShopCartAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 清除或者选择
     */
    private void clearOrSetSelector(boolean isClearOrseletor) {
        // Sets or clears isCheck on every selectable line. Any line that cannot be selected
        // unticks the select-all box, even while selecting.
        if (mArrayShopCart != null && mArrayShopCart.size() > 0) {
            for (int i = 0; i < mArrayShopCart.size(); i++) {
                int quantity = 0;
                try {
                    quantity = Integer.parseInt(mArrayShopCart.get(i).quantity);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                //数量为0或下架状态时不能选中
                if (quantity != 0 && !TextUtils.isEmpty(mArrayShopCart.get(i).status) && mArrayShopCart.get(i).status.equals("1") || mArrayShopCart.get(i).isDelete) {
                    if (isClearOrseletor) {
                        mArrayShopCart.get(i).isCheck = "1";
                    } else {
                        mArrayShopCart.get(i).isCheck = "";
                    }
                } else {//不能选中
                    cbIsSelectorAll.setChecked(false);
                }
            }
            mShopCartAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取商品cartIds
     */
    private String getCartIds() {
        // Joins the cartIds of checked lines and records their indexes for removal.
        String cartIds = "";
        mArrayDeletIndex.clear();
        if (mArrayShopCart != null && mArrayShopCart.size() > 0) {
            ArrayList<Integer> mArrayDeletIndexTemp = new ArrayList<Integer>();//删除索引
            for (int i = 0; i < mArrayShopCart.size(); i++) {
                if (!TextUtils.isEmpty(mArrayShopCart.get(i).isCheck)) {
                    cartIds += mArrayShopCart.get(i).cartId + ",";
                    mArrayDeletIndexTemp.add(i);
                }
            }
            if (mArrayDeletIndexTemp != null && mArrayDeletIndexTemp.size() > 0) {
                for (int j = 0; j < mArrayDeletIndexTemp.size(); j++) {
                    mArrayDeletIndex.add(mArrayDeletIndexTemp.get(mArrayDeletIndexTemp.size() - j - 1));
                }
            }
        }
        // Drops the trailing comma: "12,15," becomes "12,15".
        if (!TextUtils.isEmpty(cartIds) && (cartIds.length() - 1 == cartIds.lastIndexOf(","))) {
            cartIds = cartIds.substring(0, cartIds.length() - 1);
        }
        return cartIds;
    }

    /**
     * 获取商品id
     */
    private String getGoodsId() {
        String goodsId = "";
        // Also empties the pending delete indexes, the same as getCartIds does.
        mArrayDeletIndex.clear();
        if (mArrayShopCart != null && mArrayShopCart.size() > 0) {
            for (int i = 0; i < mArrayShopCart.size(); i++) {
                if (!TextUtils.isEmpty(mArrayShopCart.get(i).isCheck)) {
                    goodsId += mArrayShopCart.get(i).goodsId + ",";
                }
            }
        }
        if (!TextUtils.isEmpty(goodsId) && (goodsId.length() - 1 == goodsId.lastIndexOf(","))) {
            goodsId = goodsId.substring(0, goodsId.length() - 1);
        }
        return goodsId;
    }

    /**
     * 获取购物车数量
     */
    private String getGoodsNums() {
        String goodsNums = "";
        if (mArrayShopCart != null && mArrayShopCart.size() > 0) {
            for (int i = 0; i < mArrayShopCart.size(); i++) {
                if (!TextUtils.isEmpty(mArrayShopCart.get(i).isCheck)) {
                    // Uses the same order as getGoodsId, so the nth quantity belongs to the nth
                    // goods id.
                    goodsNums += mArrayShopCart.get(i).quantity + ",";
                }
            }
        }
        if (!TextUtils.isEmpty(goodsNums) && (goodsNums.length() - 1 == goodsNums.lastIndexOf(","))) {
            goodsNums = goodsNums.substring(0, goodsNums.length() - 1);
        }
        return goodsNums;
    }

    /**
     * 计算价钱buyNumber-string tvAllPrice-string
     */
    private void calculationPrice(boolean isAdd) {
        // The isAdd argument is not read. Outside edit mode this recounts the checked lines; in
        // edit mode it only resets the button label.
        if (!isDelete) {
            if (mArrayShopCart != null && mArrayShopCart.size() > 0) {
                buyNumber = 0;
                AllAmount = 0;
                for (int i = 0; i < mArrayShopCart.size(); i++) {

                    int quantity = 0;
                    try {
                        quantity = Integer.parseInt(mArrayShopCart.get(i).quantity);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // A line counts when its quantity is nonzero and it is either checked with
                    // status "1" or in edit mode.
                    if (quantity != 0 && ((!TextUtils.isEmpty(mArrayShopCart.get(i).isCheck) && !TextUtils.isEmpty(mArrayShopCart.get(i).status) && mArrayShopCart.get(i).status.equals("1")) || mArrayShopCart.get(i).isDelete)) {
                        double price = 0;
                        int shopNum = 0;
                        try {
                            try {
                                price = Double.parseDouble(mArrayShopCart.get(i).price.replace("￥", "").replace("，", "").replace(",", ""));
                                shopNum = Integer.parseInt(mArrayShopCart.get(i).quantity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            buyNumber += 1;
                            AllAmount += shopNum * price;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            tvIsDeleteOrBuy.setText("去结算（" + buyNumber + "）");
            tvAllPrice.setText("" + format.format(AllAmount));
        } else {
            tvIsDeleteOrBuy.setText("删除");
        }
    }

    /**
     * Remembers which line and which plus/minus views started the request, so the reply can update
     * that line and re-enable the views.
     */
    private class CallBackShoppingShoppingCartModify implements ProgressCallback<String> {

        private int position;
        private TextView textViewjia, textViewJian;

        public CallBackShoppingShoppingCartModify(int position, TextView textViewjia, TextView textViewJian) {
            this.position = position;
            this.textViewjia = textViewjia;
            this.textViewJian = textViewJian;
        }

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
            ShoppingCartModifyDataClass dc = new ShoppingCartModifyDataClass();
            dc.getDataClassFromStr(result);
            // Code "0" means success. dc.data is the server's new quantity, which replaces the
            // line's quantity before the totals are recounted.
            if (dc != null && !TextUtils.isEmpty(dc.code) && dc.code.equals("0")) {
                // position is the line's index when the request was sent.
                mArrayShopCart.get(position).quantity = dc.data;
                mShopCartAdapter.notifyDataSetChanged();
                calculationPrice(true);
            } else if (dc != null && !TextUtils.isEmpty(dc.msg)) {
                showToast(dc.msg);
            } else {
                showToast("修改失败");
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
            // Re-enabled here rather than in onSuccess, so the buttons come back after a failure
            // too.
            textViewjia.setEnabled(true);
            textViewJian.setEnabled(true);
            stopLoadAndRefresh();
        }
    }

    /**
     * 购物车数据回调
     */

    private class CallBackShoppingCar implements ProgressCallback<String> {
        private boolean isAdd;
        private String lastCartId;

        public CallBackShoppingCar(boolean isAdd, String lastCartId) {
            this.isAdd = isAdd;
            this.lastCartId = lastCartId;
        }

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
            ShopCartDataClass dc = new ShopCartDataClass();
            dc.getDataClassFromStr(result);

            if (dc != null && !TextUtils.isEmpty(dc.code) && dc.code.equals("0")) {
                // A fresh load replaces the list; an appending load keeps what is there.
                if (!isAdd) {
                    mArrayShopCart.clear();
                }
                if (dc.data != null && dc.data.dataList != null && dc.data.dataList.size() > 0) {
                    mArrayShopCart.addAll(dc.data.dataList);
                    mShopCartAdapter.notifyDataSetChanged();

                    //购物车为空图
                    rlShopHaveNoData.setVisibility(View.GONE);
                    llShopHaveData.setVisibility(View.VISIBLE);

                    // Auto-selection happens only for the "orderCenter" origin, and only when the
                    // load returned lines.
                    if (!TextUtils.isEmpty(fromTypeActivity) && fromTypeActivity.equals("orderCenter")) {
                        setShopListSelectorAll();
                    }
                } else {
                    //购物车为空图
                    rlShopHaveNoData.setVisibility(View.VISIBLE);
                    llShopHaveData.setVisibility(View.GONE);
                    // When isShowMsg is false, no toast is shown; the else branch always flips it
                    // back to true.
                    if (isShowMsg) {
                        showToast("你的购物车暂时还为空");
                    } else {
                        isShowMsg = isShowMsg ? false : true;
                    }
                    mShopCartAdapter.notifyDataSetChanged();
                }
            } else {
                //购物车为空图
                rlShopHaveNoData.setVisibility(View.VISIBLE);
                llShopHaveData.setVisibility(View.GONE);
                if (isShowMsg) {
                    if (dc != null && !TextUtils.isEmpty(dc.msg)) {
                        showToast(dc.msg);
                    } else {
                        showToast("获取数据失败");
                    }
                } else {
                    isShowMsg = isShowMsg ? false : true;
                }
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Only the cart fetch reports network errors; the modify and remove callbacks show
            // nothing in that case.
            showToast("网络连接失败");
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {
            stopLoadAndRefresh();
        }
    }

    private class CallBackShoppingCartRemove implements ProgressCallback<String> {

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
            ShoppingCartRemoveDataClass dc = new ShoppingCartRemoveDataClass();
            dc.getDataClassFromStr(result);
            // On code "0", drops the deleted lines locally instead of reloading the cart.
            if (dc != null && !TextUtils.isEmpty(dc.code) && dc.code.equals("0")) {

                //如果选中那么删除后执行选择全选否
                if (mArrayDeletIndex != null && mArrayDeletIndex.size() > 0) {
                    for (int i = 0; i < mArrayDeletIndex.size(); i++) {
                        // Skips any index that is no longer inside the list.
                        if (mArrayShopCart != null && mArrayShopCart.size() > mArrayDeletIndex.get(i)) {
                            int index = mArrayDeletIndex.get(i);
                            mArrayShopCart.remove(index);
                        }
                    }
                }
                mArrayDeletIndex.clear();

                // An emptied cart cannot stay ticked as all selected.
                if (mArrayShopCart != null && mArrayShopCart.size() == 0) {
                    cbIsSelectorAll.setChecked(false);
                }

                mShopCartAdapter.notifyDataSetChanged();
                if (mArrayShopCart != null && mArrayShopCart.size() == 0) {
                    tv_rightShopCart.setText("编辑");
                    // 已全部删除：退出编辑状态，显示购物车为空图
                    isDelete = false;
                    rlShopHaveNoData.setVisibility(View.VISIBLE);
                    llShopHaveData.setVisibility(View.GONE);
                }
                showToast("删除成功");
            } else if (dc != null && !TextUtils.isEmpty(dc.msg)) {
                showToast(dc.msg);
            } else {
                showToast("删除失败");
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
            stopLoadAndRefresh();
        }
    }

    /**
     * 选择及增减回调
     */
    ShopCartAdapter.SelectorHandleBack mSelectorAllOrNotBack = new ShopCartAdapter.SelectorHandleBack() {

        @Override
        public void setSelectorAllOrNot(boolean isSelecorAll) {
            // The adapter reports whether every line is now selected. Both branches sync the box
            // and recount through calculationPrice.
            if (isSelecorAll) {
                cbIsSelectorAll.setChecked(true);
                calculationPrice(true);
            } else {
                cbIsSelectorAll.setChecked(false);
                calculationPrice(false);
            }
        }

        @Override
        public void addOrSubShopData(TextView textViewjia, TextView textViewJian, boolean isAdd, int position, String statue) {

            // Status "0" blocks any quantity change. Otherwise both buttons stay disabled until
            // the modify request's onFinished.
            if (!TextUtils.isEmpty(statue) && statue.equals("0")) {//已经下架了，不能进行操作
                showToast("该商品已经下架，不能进行操作");
            } else {
                textViewJian.setEnabled(false);
                textViewjia.setEnabled(false);
                getShoppingCartModify(position, textViewjia, textViewJian, isAdd, mArrayShopCart.get(position).cartId, mArrayShopCart.get(position).goodsId, "1");
            }
        }

        @Override
        public void CalculationBuyNumAndAllPrice(boolean isAdd, int positon) {
            // Adjusts the totals by one line instead of recounting. Adding a line of 2 at 10.0 to
            // AllAmount 30.0 gives 50.0 and raises buyNumber by 1.
            if (mArrayShopCart != null && mArrayShopCart.size() > positon) {
                if (isAdd) {
                    try {
                        double price = 0;
                        int shopNum = 0;
                        try {
                            price = Double.parseDouble(mArrayShopCart.get(positon).price.replace("￥", "").replace("，", "").replace(",", ""));
                            shopNum = Integer.parseInt(mArrayShopCart.get(positon).quantity);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        buyNumber += 1;
                        AllAmount += shopNum * price;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        double price = 0;
                        int shopNum = 0;
                        try {
                            price = Double.parseDouble(mArrayShopCart.get(positon).price.replace("￥", "").replace("，", "").replace(",", ""));
                            shopNum = Integer.parseInt(mArrayShopCart.get(positon).quantity);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        double allPrice = price * shopNum;
                        // Subtraction is skipped if it would go below zero, and buyNumber never
                        // drops below 0.
                        if (AllAmount >= allPrice) {
                            AllAmount -= allPrice;
                        }
                        if (buyNumber >= 1) {
                            buyNumber -= 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (!isDelete) {
                    tvIsDeleteOrBuy.setText("去结算（" + buyNumber + "）");
                    tvAllPrice.setText("" + format.format(AllAmount));
                }
            }
        }
    };

    /**
     * 购物车或收藏变化时刷新购物车
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only this action is registered, and the extra tag decides whether the cart reloads.
            if (action.equals("BROADCASTACTIVITY")) {
                int tag = intent.getIntExtra("BROADCASTACTIVITYTAG", 0);
                switch (tag) {
                    // Tags 2002 and 2005 reload the whole list without the empty-cart toast for
                    // that load.
                    case 2002:
                    case 2005:
                        isShowMsg = false;
                        getShoppingCart(false, "");
                        break;
                }
            }
        }
    };

    /* 注册广播 */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("BROADCASTACTIVITY");
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /* 取消注册广播 */
    public void unRegisterBoradcastReceiverShop() {
        // Unregistering pairs with the registration made in onResume.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }
}
