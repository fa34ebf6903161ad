/*
 * Screen that links the user's shopping-mall sections. It inflates the layout, wires the click
 * handling for five views to itself, and routes each click either to finishing the screen or to
 * opening the favourites, order-centre or delivery-address screen.
 */
package com.seltatro.wanzhou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seltatro.wanzhou.R;

public class MyShoppingMallActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Entry rows for favourite goods, the order centre and the delivery address; each opens its
     * own screen when tapped.
     */
    private LinearLayout linearCollectionGoods,//收藏商品
            linearOrderCenter,//订单中心
            linearReceiveAddress;//收货地址
    private ImageView ivBackMyShoppingCart;
    /**
     * Unlike the other views, this one is not looked up in initView; the annotation names its view
     * id.
     */
    @ID(value="llBackMyShoppingCart")
    private LinearLayout llBackMyShoppingCart;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_shopping_mall);
        initView();

    }
    /**
     * 初始化控件
     */
    private void initView() {
        linearCollectionGoods = (LinearLayout) findViewById(R.id.linearCollectionGoods);
        linearOrderCenter = (LinearLayout) findViewById(R.id.linearOrderCenter);
        linearReceiveAddress = (LinearLayout) findViewById(R.id.linearReceiveAddress);
        ivBackMyShoppingCart=(ImageView) findViewById(R.id.ivBackMyShoppingCart);
        ivBackMyShoppingCart.setOnClickListener(this);
        linearCollectionGoods.setOnClickListener(this);
        linearOrderCenter.setOnClickListener(this);
        linearReceiveAddress.setOnClickListener(this);
        // Every view wired here needs a matching case in onClick; a view without one falls to
        // default and does nothing.
        llBackMyShoppingCart.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        // Only the favourites case fills this. The other two screens are started inside their
        // cases, so it stays null for them and for both back buttons.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.llBackMyShoppingCart:
                finish();
                break;
            case R.id.ivBackMyShoppingCart:
                finish();
                break;
            //进行商品收藏点击事件
            case R.id.linearCollectionGoods:
                intent = new Intent(mContext, MyCollectionCommodityActivity.class);
                break;
            //进行订单中心点击事件
            case R.id.linearOrderCenter:
                Intent inOrderCtenre=new Intent(this,OrderCentreActivity.class);
                startActivity(inOrderCtenre);
                break;
            //进行收货地址点击事件
            case R.id.linearReceiveAddress:
                Intent inAdress=new Intent(this,DeliveryAddressActivity.class);
                startActivity(inAdress);
                break;
            default:
                break;
            }
        if (intent != null) {
            startActivity(intent);
        }
    }

}
