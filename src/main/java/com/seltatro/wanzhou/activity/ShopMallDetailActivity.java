/*
 * Product page. It first shows the name, price and first image from the shopDetailInfo summary,
 * then fetches the full detail by gid and fills the remaining fields. Adding to the cart and
 * buying both need a non-empty token; otherwise goToLogin runs, and a successful login re-reads
 * the credentials. Buying builds a one-item ConfirmOrderDataClass for AffirmOrderActivity, and the
 * review count opens the review list. sessionId and token are shared by both requests.
 */
package com.seltatro.wanzhou.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.config.Configs;
import com.seltatro.wanzhou.dao.UserDao;
import com.seltatro.wanzhou.dataclass.ConfirmOrderDataClass;
import com.seltatro.wanzhou.dataclass.ShoppingCartDataClass;
import com.seltatro.wanzhou.dataclass.ShoppingGoodsDetailDataClass;
import com.seltatro.wanzhou.dataclass.ShoppingIndexDataClass.ShoppingIndexDlSecond;
import com.seltatro.wanzhou.dataclass.UserClass;
import com.seltatro.wanzhou.util.SPreferencesmyy;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 商品详情：加入购物车、立即购买
 */
public class ShopMallDetailActivity extends BaseActivity implements View.OnClickListener {

    @ID("subject_title_back")
    private ImageView ivBack;
    @ID("subject_title_tv_name")
    private TextView tvTitle;
    @ID("ivGoodsImage")
    private ImageView ivGoodsImage;
    @ID("tvGoodsName")
    private TextView tvGoodsName;
    @ID("tvGoodsPrice")
    private TextView tvGoodsPrice;
    @ID("tvGoodsOldPrice")
    private TextView tvGoodsOldPrice;
    @ID("tvGoodsSales")
    private TextView tvGoodsSales;
    @ID("tvGoodsSynopsis")
    private TextView tvGoodsSynopsis;
    @ID("tvGoodsContent")
    private TextView tvGoodsContent;
    @ID("tvGoodsReviews")
    private TextView tvGoodsReviews;
    @ID("tvAddCart")
    private TextView tvAddCart;
    @ID("tvBuyNow")
    private TextView tvBuyNow;

    /**
     * Summary passed from the list screen; it supplies gid and the first render.
     */
    private ShoppingIndexDlSecond mShopDetailInfo;
    /**
     * Assigned only when the detail request succeeds.
     */
    private ShoppingGoodsDetailDataClass.ShoppingGoodsDetailData mGoodsDetail;
    /**
     * Stays empty when no summary is passed, and is then sent as an empty gid.
     */
    private String gid = "";
    /**
     * Empty when no user is stored; the emptiness of token decides whether cart and buy actions go
     * to login.
     */
    private String sessionId = "";
    private String token = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_mall_detail);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mShopDetailInfo = (ShoppingIndexDlSecond) bundle.getSerializable("shopDetailInfo");
        }
        // Prefilling from the summary keeps the page from being blank while the detail loads.
        if (mShopDetailInfo != null) {
            gid = mShopDetailInfo.id;
            tvGoodsName.setText(mShopDetailInfo.name);
            tvGoodsPrice.setText(mShopDetailInfo.price);
            showImage(mShopDetailInfo.listImageUrl);
        }
        tvTitle.setText("商品详情");
        ivBack.setOnClickListener(this);
        tvAddCart.setOnClickListener(this);
        tvBuyNow.setOnClickListener(this);
        tvGoodsReviews.setOnClickListener(this);
        // Credentials are read before getGoodsDetail because that request sends them.
        getSessionIdAndToken();
        // Closed in the detail request's onFinished.
        showProgressDialog();
        getGoodsDetail();
    }

    private void getSessionIdAndToken() {
        try {
            // Reads the user stored under id 1. If it is absent, calling getSessionId on null
            // throws and the catch leaves the previous values, empty at first, so the buttons lead
            // to login.
            UserClass user = new UserDao(mContext).queryForId(1);
            sessionId = TextUtils.isEmpty(user.getSessionId()) ? "" : user.getSessionId();
            token = TextUtils.isEmpty(user.getToken()) ? "" : user.getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showImage(String imageUrls) {
        if (!TextUtils.isEmpty(imageUrls)) {
            // The field may hold several comma-separated addresses; only the first is shown.
            // Example: "a.jpg,b.jpg" shows a.jpg.
            ImageLoader.getInstance().displayImage(imageUrls.split(",")[0], ivGoodsImage);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subject_title_back:
                finish();
                break;
            case R.id.tvAddCart:
                if (TextUtils.isEmpty(token)) {
                    goToLogin();
                } else {
                    getCartAddBatch();
                }
                break;
            case R.id.tvGoodsReviews:
                // 商品评价
                Intent intentReview = new Intent(mContext, ShopCommodityReviewActivity.class);
                intentReview.putExtra("gid", gid);
                startActivity(intentReview);
                break;
            case R.id.tvBuyNow:
                if (TextUtils.isEmpty(token)) {
                    goToLogin();
                } else {
                    // 立即购买：一件该商品，支付结果页按gotopaytype返回
                    SPreferencesmyy.setData(mContext, "gotopaytype", "shopdetail");
                    ConfirmOrderDataClass confirmOrderData = new ConfirmOrderDataClass();
                    confirmOrderData.recAddressId = "";
                    confirmOrderData.goodsIds = gid;
                    confirmOrderData.goodsNums = "1";
                    Intent intent = new Intent(mContext, AffirmOrderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ConfirmOrderData", confirmOrderData);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the credentials are reloaded; the detail is not fetched again. The next tap on cart
        // or buy then proceeds with the new token.
        if (requestCode == LOGIN_REQUEST && resultCode == RESULT_OK) {
            getSessionIdAndToken();
        }
    }

    /**
     * 商品详情
     */
    private void getGoodsDetail() {
        // Sends the current credentials and gid. The callback fills the views from the parsed
        // response.
        RequestParams requestParamCom = new RequestParams("https://api.shopapp.example/shopping/goodsDetail.html");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        requestParamCom.addBodyParameter("sessionId", sessionId);
        requestParamCom.addBodyParameter("token", token);
        requestParamCom.addBodyParameter("gid", gid);
        x.http().post(requestParamCom, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ShoppingGoodsDetailDataClass dc = new ShoppingGoodsDetailDataClass();
                dc.getDataClassFromStr(result);
                // Success requires code "0" and non-null data. Otherwise the server's msg, or a
                // fallback text, is shown and the values from the summary stay visible.
                if ("0".equals(dc.code) && dc.data != null) {
                    mGoodsDetail = dc.data;
                    tvGoodsName.setText(mGoodsDetail.name);
                    tvGoodsPrice.setText(mGoodsDetail.price);
                    tvGoodsOldPrice.setText(mGoodsDetail.originalPrice);
                    // ORing the flag adds the strike-through while keeping the paint's other
                    // flags.
                    tvGoodsOldPrice.getPaint().setFlags(tvGoodsOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    tvGoodsSales.setText("已售" + mGoodsDetail.salesVolume);
                    tvGoodsSynopsis.setText(mGoodsDetail.synopsis);
                    // The HTML body is rendered as styled text; null content becomes an empty
                    // string.
                    tvGoodsContent.setText(Html.fromHtml(mGoodsDetail.content == null ? "" : mGoodsDetail.content));
                    tvGoodsReviews.setText("商品评价(" + mGoodsDetail.replyCount + ")");
                    // 已下架的商品不能购买
                    boolean onSale = !"0".equals(mGoodsDetail.status);
                    tvAddCart.setEnabled(onSale);
                    tvBuyNow.setEnabled(onSale);
                } else {
                    showToast(TextUtils.isEmpty(dc.msg) ? "获取商品详情失败" : dc.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("获取商品详情失败");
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

    /**
     * 加入购物车(一件)
     */
    private void getCartAddBatch() {
        // Array-style keys carry a single entry each: this goods id with quantity 1.
        RequestParams requestParamCom = new RequestParams("https://api.shopapp.example/shopping/cartAddBatch.html");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        requestParamCom.addBodyParameter("sessionId", sessionId);
        requestParamCom.addBodyParameter("token", token);
        requestParamCom.addBodyParameter("gids[]", gid);
        requestParamCom.addBodyParameter("qs[]", "1");
        x.http().post(requestParamCom, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ShoppingCartDataClass dc = new ShoppingCartDataClass();
                dc.getDataClassFromStr(result);
                // Code "0" only shows a toast; no state on this screen changes.
                if ("0".equals(dc.code)) {
                    showToast("已加入购物车");
                } else {
                    showToast(TextUtils.isEmpty(dc.msg) ? "加入购物车失败" : dc.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // This request shows no progress dialog, so nothing needs closing in onFinished.
                showToast("加入购物车失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
