/*
 * Shows the order centre as six titled tabs in a view pager, each tab backed by an
 * OrderCentreFragment whose "orderId" argument is derived from its title. onCreate writes the
 * "gotopaytype" preference and then builds, in order, the views, the titles and fragments, the
 * pager, and the indicator, which needs both the titles and the pager. When the tab with key "0"
 * or "4" is selected and its fragment is flagged for update, that fragment reloads and the flag is
 * cleared. A receiver registered in initControl and removed in onDestroy closes the activity on
 * broadcast tags 2000 and 2001.
 */
package com.seltatro.wanzhou.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.adapter.OrCenterFragmentsAdapter;
import com.seltatro.wanzhou.fragement.OrderCentreFragment;
import com.seltatro.wanzhou.util.SPreferencesmyy;
import com.seltatro.wanzhou.view.BounceScrollView;
import com.seltatro.wanzhou.view.MyViewPagerScrollble;
import com.seltatro.wanzhou.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单中心
 */
public class OrderCentreActivity extends BaseActivity  implements View.OnClickListener {


    private ImageView ivBack;
    private TextView tvTitle;
    private BounceScrollView bounceScrollView;
    private RelativeLayout mRotatImageView;
    /**
     * Tab titles. Their order fixes both the indicator tabs and the fragment at each pager
     * position.
     */
    private List<String>mDatasIsShow;
    private List<Fragment> fragments;

    private OrCenterFragmentsAdapter orCenterFragmentsAdapter;
    private   MyViewPagerScrollble mViewPager;
    private   ViewPagerIndicator viewPagerIndicator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_centre_activity);
        SPreferencesmyy.setData(mContext,"gotopaytype","orderCenter");

        initControl();
        initData();
        initViewPage();
        initViewPagerIndicator();

    }

    private void initControl() {
        // 注册广播
        registerBoradcastReceiverShop();
        SPreferencesmyy.setData(mContext,"gotopaytype","ordercenter");
        bounceScrollView =  (BounceScrollView) findViewById(R.id.id_scrollview);
        mRotatImageView = (RelativeLayout) findViewById(R.id.id_rotat_imageView);
        mRotatImageView.setOnClickListener(this);
        ivBack = (ImageView) findViewById(R.id.subject_title_back);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.subject_title_tv_name);
        tvTitle.setText("订单中心");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消广播
        unRegisterBoradcastReceiverShop();
    }

    private void initData() {

        mDatasIsShow = new ArrayList<>();
        mDatasIsShow.add("全部");
        mDatasIsShow.add("待发货");
        mDatasIsShow.add("待付款");
        mDatasIsShow.add("待收货");
        mDatasIsShow.add("待评价");
        mDatasIsShow.add("退款");

        fragments = new ArrayList<>();
        // One fragment is created per title at the same index, so a pager position selects both a
        // title and its fragment.
        for (int i=0;i<mDatasIsShow.size();i++){
            OrderCentreFragment orderCentreFragment = new OrderCentreFragment();
            // 将数据传递给fragment
            Bundle bundle = new Bundle();
            bundle.putString("orderId", getOrderId(mDatasIsShow.get(i)));
            orderCentreFragment.setArguments(bundle);
            // 添加到缓存界面
            fragments.add(orderCentreFragment);
        }
    }

    // 根据标题设置不同的id
    private String getOrderId(String type) {
        // Maps a title to the order status id passed to its fragment; an unknown title yields "".
        // The id does not follow tab order: tab 1 "待发货" gets "2", and tab 2 "待付款" gets "1".
        String orderId = "";
        if (type.equals("全部")) {
            orderId = "0";
        } else if (type.equals("待付款")) {
            orderId = "1";
        } else if (type.equals("待发货")) {
            orderId = "2";
        } else if (type.equals("待收货")) {
            orderId = "3";
        } else if (type.equals("待评价")) {
            orderId = "4";
        } else if (type.equals("退款")) {
            orderId = "7";
        }
        return  orderId;
    }

    private void initViewPage() {
        mViewPager = (MyViewPagerScrollble) findViewById(R.id.viewpage);
        orCenterFragmentsAdapter  = new OrCenterFragmentsAdapter(getSupportFragmentManager(),OrderCentreActivity.this,fragments);
        mViewPager.setCurrentItem(0);
        mViewPager.setAdapter(orCenterFragmentsAdapter);

    }

    private void initViewPagerIndicator() {
        viewPagerIndicator=(ViewPagerIndicator) findViewById(R.id.id_indicator);
        viewPagerIndicator.setColorNormal(0xff666666);
        viewPagerIndicator.setColorSelect(getResources().getColor(R.color.app_theme_color));
        viewPagerIndicator.clearDisappearingChildren();
        viewPagerIndicator.setTabItemTitles(mDatasIsShow);
        try {
            // Links the indicator to the pager and the bounce scroll view, starting on tab 0; a
            // failure is only logged, and the click and page listeners are still set afterward.
            viewPagerIndicator.setViewPager(mViewPager,bounceScrollView,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewPagerIndicator.setItemClickEvent();
        viewPagerIndicator.setOnPageChangeListener(mChangeListener);

    }


    private ViewPagerIndicator.PageChangeListener mChangeListener=new ViewPagerIndicator.PageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // 根据标题获取不同的条目
            OrderCentreFragment orderCentreTempFragment = (OrderCentreFragment) fragments.get(position);
            String keyType = orderCentreTempFragment.getKeyType();
            boolean isUpdata = orderCentreTempFragment.isUpdate();
            // Only the tabs keyed "0" and "4" reload on selection, and only while their update
            // flag is set. Clearing the flag stops a reload on every later visit.
            if(keyType.equals("0")){
                if(orderCentreTempFragment != null && isUpdata == true){
                    orderCentreTempFragment.updataData("",false,"0");
                    orderCentreTempFragment.setIsUpdate(false);   //判断是否需要刷新ListViews的值
                }
            } else if(keyType.equals("4")){
                if(orderCentreTempFragment != null && isUpdata == true){
                    orderCentreTempFragment.updataData("",false,"4");
                    orderCentreTempFragment.setIsUpdate(false);
                }
            }
            // The indicator reports the selection, and the pager is moved to match it.
            mViewPager.setCurrentItem(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.subject_title_back: //返回
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Returns false, so the fling is not reported as handled by this activity.
        return false;
    }


    /**
     * Registered in initControl and unregistered in onDestroy, so the receiver stays active for
     * the whole life of the activity.
     */
    public void registerBoradcastReceiverShop(){
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("BROADCASTACTIVITY");
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
    // 取消广播
    public void unRegisterBoradcastReceiverShop(){
        if(mBroadcastReceiver != null){
            // 取消广播注册
            unregisterReceiver(mBroadcastReceiver);
        }
    }
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Tags 2000 and 2001 both close the activity. Any other tag, or a missing extra (read
            // as 0), is ignored.
            if(intent.getAction().equals("BROADCASTACTIVITY")){
                int tag = intent.getIntExtra("BROADCASTACTIVITYTAG",0);
                switch (tag){
                    case 2000:
                        finish();
                        break;
                    case 2001:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        }
    };
}
