/*
 * Builds the mall home screen, a pull-to-refresh XListView with a banner carousel as its header,
 * filled by two xUtils POST requests. initControl wires the views once on first creation, then
 * starts the index and carousel requests. CallBackShoppingIndex fills mListShopMallData together
 * with a parallel list of per-row grid adapters. CallBackCarousel fills infos, infostitle and
 * mListBannerListInfo, which the carousel listener reads by position. sessionId and token are
 * reloaded from the stored user on resume, on becoming visible and after login, and the cart
 * button uses token to choose between the cart and the login screen.
 */
package com.seltatro.wanzhou.fragement;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.activity.BaseActivity;
import com.seltatro.wanzhou.activity.BaseFragement;
import com.seltatro.wanzhou.activity.MoreShopMallMsgActivity;
import com.seltatro.wanzhou.activity.ShopCartActivity;
import com.seltatro.wanzhou.activity.ShopMallDetailActivity;
import com.seltatro.wanzhou.activity.firstpage.LoginActivity;
import com.seltatro.wanzhou.activity.firstpage.PersonalCenterActivity;
import com.seltatro.wanzhou.adapter.MyGridViewShopMallAdapter;
import com.seltatro.wanzhou.adapter.ShoppingMallAdapter;
import com.seltatro.wanzhou.config.Configs;
import com.seltatro.wanzhou.dao.SettingDao;
import com.seltatro.wanzhou.dao.UserDao;
import com.seltatro.wanzhou.dataclass.CarouselDataClass;
import com.seltatro.wanzhou.dataclass.SettingClass;
import com.seltatro.wanzhou.dataclass.ShoppingIndexDataClass;
import com.seltatro.wanzhou.dataclass.UserClass;
import com.seltatro.wanzhou.util.ScreenUtils;
import com.seltatro.wanzhou.view.ImageCycleView;
import com.seltatro.wanzhou.view.XListView;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 商城首页
 */

public class ShoppingMallListFragment extends BaseFragement implements View.OnClickListener{
    /**
     * Set to this fragment when its view is first inflated and never cleared in this class.
     */
    public static ShoppingMallListFragment instacne;
    private  View mViewShoppingMall;
    private  View mViewShoppingMallHead;
    private  XListView xlvShoppingMall;
    private ShoppingMallAdapter mShoppingMallAdapter;
    /**
     * Row data for the list, passed to ShoppingMallAdapter by reference. It stays index-aligned
     * with mAlyGridViewShopMallAdapter because both are cleared and appended together in
     * CallBackShoppingIndex.onSuccess.
     */
    private ArrayList<ShoppingIndexDataClass.ShoppingIndexDlFirst> mListShopMallData;
    private ArrayList<CarouselDataClass.CarouselDataList>   mListBannerListInfo;  // 商城banner数据列表
    /**
     * One grid adapter per row, built from that row's own dataList.
     */
    private ArrayList<MyGridViewShopMallAdapter> mAlyGridViewShopMallAdapter;
    private int screenWidth;
    private ImageCycleView ad_viewallmedia;
    private UserClass user;
    private ImageView ivShoppingCart;
    private ImageView tv_main_search;
    private ImageView iv_main_personcenter;
    /**
     * Empty rather than null when the stored user has none, so callers can test both sessionId and
     * token with TextUtils.isEmpty.
     */
    private String sessionId = "";
    private String token = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and initControl run only once per fragment instance, and the cached view is
        // reused afterwards.
        if(mViewShoppingMall == null) {
            mViewShoppingMall = inflater.inflate(R.layout.fragment_shoppingmalllist, container, false);
            instacne = this;
            initControl();
        }
        // Detaches the cached view from a previous parent so the container can add it again.
        ViewGroup parent = (ViewGroup) mViewShoppingMall.getParent();
        if (parent != null) {
            parent.removeView(mViewShoppingMall);
        }

        return mViewShoppingMall;
    }

    /**
     * The lists given to the adapter and carousel are created once here and only mutated
     * afterwards, so the callbacks' updates reach the same objects. infos and infostitle get one
     * empty entry each, which gives the carousel a single blank slide until the carousel response
     * replaces it.
     */
    private void initControl() {
        getSessionIdAndToken();
        infos.add("");
        infostitle.add("");
        mListBannerListInfo = new ArrayList<CarouselDataClass.CarouselDataList>();
        screenWidth = ScreenUtils.getScreenWidth(mContext);
        mListShopMallData = new ArrayList<ShoppingIndexDataClass.ShoppingIndexDlFirst>();
        mAlyGridViewShopMallAdapter = new ArrayList<MyGridViewShopMallAdapter>();
        mShoppingMallAdapter = new ShoppingMallAdapter(mContext, mListShopMallData, mAlyGridViewShopMallAdapter);
        mViewShoppingMallHead = LayoutInflater.from(mContext).inflate(R.layout.item_shoppingmalllbanner, null);
        ad_viewallmedia = (ImageCycleView) mViewShoppingMallHead.findViewById(R.id.ad_viewallmedia);
        ad_viewallmedia.setShownoteMsgAndBgOrGone(false);
        ad_viewallmedia.setPointCenter();
        LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) ad_viewallmedia.getLayoutParams();
        // The banner is half the screen width tall, using integer division: 1080 px gives 540 px,
        // and 1081 px also gives 540 px.
        mLayoutParams.height = screenWidth / 2 * 1;
        ad_viewallmedia.setLayoutParams(mLayoutParams);
        ad_viewallmedia.setImageResources(infos, infostitle, mAdCycleViewListener);
        xlvShoppingMall = (XListView) mViewShoppingMall.findViewById(R.id.xlvShoppingMall);
        ivShoppingCart = (ImageView) mViewShoppingMall.findViewById(R.id.ivShoppingCart);
        iv_main_personcenter = (ImageView) mViewShoppingMall.findViewById(R.id.iv_main_personcenter);
        tv_main_search = (ImageView) mViewShoppingMall.findViewById(R.id.tv_main_search);
        ivShoppingCart.setOnClickListener(this);
        tv_main_search.setOnClickListener(this);
        iv_main_personcenter.setOnClickListener(this);
        xlvShoppingMall.addHeaderView(mViewShoppingMallHead);
        xlvShoppingMall.setAdapter(mShoppingMallAdapter);
        xlvShoppingMall.setPullLoadEnable(true);
        xlvShoppingMall.setPullRefreshEnable(true);
        // The footer starts hidden, and stopLoadAndRefresh hides it again after each index
        // request.
        xlvShoppingMall.mFooterView.hide();
        xlvShoppingMall.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getCarousel();
                getShoppingIndex(false);
            }

            @Override
            public void onLoadMore() {
                getShoppingIndex(false);
            }
        });

        // This dialog is dismissed in stopLoadAndRefresh, which only the index callback's
        // onFinished calls; the carousel callback does not touch it.
        showProgressDialog();
        getShoppingIndex(false);
        getCarousel();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible, the list is redrawn when the stored isNoPic setting is 1, and the
        // credentials are reloaded so a login or logout made while hidden is picked up.
        if(!hidden) {
            SettingClass settingClass = new SettingDao(mContext).queryForId(1);
            if (settingClass.getIsNoPic() == 1) {

                if (mShoppingMallAdapter != null) {
                    mShoppingMallAdapter.notifyDataSetChanged();
                }
            }
            getSessionIdAndToken();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        getSessionIdAndToken();
    }
    /**
     * Reads the user row with id 1. Any exception, including a missing row that makes user null,
     * is printed and leaves sessionId and token at their previous values.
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
     * Ends both pull states, hides the footer and closes the progress dialog, but only once the
     * list view exists.
     */
    private void stopLoadAndRefresh(){
        if(xlvShoppingMall != null) {
            xlvShoppingMall.stopLoadMore();
            xlvShoppingMall.stopRefresh();
            xlvShoppingMall.mFooterView.hide();
            dismissProgressDialog();
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_main_search:
                // The search icon opens MoreShopMallMsgActivity with a new, empty
                // ShoppingIndexDlSecond under the key "shopDetailInfo". The banner click uses the
                // same key for ShopMallDetailActivity.
                ShoppingIndexDataClass.ShoppingIndexDlSecond mShopDetailInfo = new ShoppingIndexDataClass.ShoppingIndexDlSecond();
                Intent intentMoreShopMallMsg = new Intent(mContext, MoreShopMallMsgActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("shopDetailInfo", mShopDetailInfo);
                intentMoreShopMallMsg.putExtras(mBundle);
                mContext.startActivity(intentMoreShopMallMsg);
                break;

            case R.id.iv_main_personcenter:

                Intent intentPersonalCenter=new Intent(getActivity(),PersonalCenterActivity.class);
                startActivity(intentPersonalCenter);
                break;

            case R.id.ivShoppingCart:
                // The network check comes first. An empty token counts as logged out, so login
                // opens with request code LOGIN_REQUEST, which onActivityResult handles.
                if (!BaseActivity.isNetworkAvailable(mContext)) {
                    showToast("网络不可用");
                    break;
                }
                if (!TextUtils.isEmpty(token)) {
                    Intent intentShopCart = new Intent(mContext, ShopCartActivity.class);
                    startActivity(intentShopCart);
                } else {
                    Intent intentLogin = new Intent(mContext, LoginActivity.class);
                    startActivityForResult(intentLogin, BaseActivity.LOGIN_REQUEST);
                }
                break;

            default:
                break;
        }
    }
    /**
     * Posts appId to the index endpoint. isAdd travels into the callback to choose between
     * replacing and extending the rows, and every caller here passes false.
     */
    private void getShoppingIndex(boolean isAdd) {
        String url = "http://api.shop-portal.example//shopping/index.html";
        RequestParams requestParamCom = new RequestParams(url);
        requestParamCom.addBodyParameter("appId", Configs.appId);
        x.http().post(requestParamCom, new CallBackShoppingIndex(isAdd));
    }
    /**
     * onSuccess does the parsing and list updates. xUtils calls onFinished after success, error or
     * cancellation, so the list leaves its loading state in every case, while onError and
     * onCancelled do nothing of their own.
     */
    private class CallBackShoppingIndex implements Callback.ProgressCallback<String> {
        private boolean isAdd;
        public CallBackShoppingIndex(boolean isAdd) {
            this.isAdd = isAdd;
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
            // The response counts as success only when code is non-empty and equals "0". Any other
            // code shows the server's msg, or a generic failure toast when msg is empty.
            ShoppingIndexDataClass dc = new ShoppingIndexDataClass();
            dc.getDataClassFromStr(result);

            if (dc != null && !TextUtils.isEmpty(dc.code) && dc.code.equals("0")) {
                // When replacing, both lists are cleared together so row i keeps grid adapter i.
                if (!isAdd){
                    mListShopMallData.clear();
                    mAlyGridViewShopMallAdapter.clear();
                }
                if (dc.data != null){
                    // A missing or empty dataList adds nothing, and the adapter is not notified in
                    // that case.
                    if (dc.data.dataList != null && dc.data.dataList.size() > 0){
                        for (int i = 0; i < dc.data.dataList.size(); i++) {
                            // Each first-level entry gets one grid adapter built from its own
                            // dataList, added in the same order as mListShopMallData.
                            MyGridViewShopMallAdapter myGridViewShopMallAdapter = new MyGridViewShopMallAdapter(mContext, dc.data.dataList.get(i).dataList);
                            mAlyGridViewShopMallAdapter.add(myGridViewShopMallAdapter);
                        }

                        mListShopMallData.addAll(dc.data.dataList);
                        // A single notify runs after both the rows and their grid adapters are in
                        // place.
                        mShoppingMallAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                if (dc != null && !TextUtils.isEmpty(dc.msg)){
                    showToast(dc.msg);
                }else {
                    showToast("获取数据失败");
                }
            }
        }
        @Override
        public void onError(Throwable throwable, boolean isOnCallback) {
        }
        @Override
        public void onCancelled(CancelledException cex) {
        }
        @Override
        public void onFinished() {
            // Runs whatever the request outcome, so the progress dialog and pull indicators always
            // close.
            stopLoadAndRefresh();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity mActivity = getActivity();
        // Only RESULT_OK is handled. LOGIN_REQUEST is the login started from the cart button, after
        // which sessionId and token are reloaded.
        if (resultCode == mActivity.RESULT_OK) {
            switch (requestCode) {
                case BaseActivity.LOGIN_REQUEST: // 购物车登录
                    getSessionIdAndToken();
                    break;
                default:
                    break;
            }
        }
    }




    /**
     * Posts appId to the carousel endpoint. CallBackCarousel only reacts to a successful response.
     */
    private void getCarousel() {
        String url = "http://api.shop-portal.example/shopping/carousel.html";
        RequestParams requestParamCom = new RequestParams(url);
        requestParamCom.addBodyParameter("appId", Configs.appId);
        x.http().post(requestParamCom, new CallBackCarousel());
    }

    /**
     * Parallel carousel lists: infos holds the image URL and infostitle the name, at the same
     * index as the banner in mListBannerListInfo.
     */
    private ArrayList<String> infos = new ArrayList<String>();
    private ArrayList<String> infostitle = new ArrayList<String>();
    private class CallBackCarousel implements Callback.ProgressCallback<String> {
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
            CarouselDataClass dc = new CarouselDataClass();
            dc.getDataClassFromStr(result);

            // On success all three lists are rebuilt together. Carousel position i then maps to
            // mListBannerListInfo element i, which onImageClick relies on.
            if (dc != null && !TextUtils.isEmpty(dc.code) && dc.code.equals("0")) {
                infos.clear();
                infostitle.clear();
                mListBannerListInfo.clear();
                mListBannerListInfo.addAll(dc.data.dataList);
                for (int i = 0; i < dc.data.dataList.size(); i ++) {
                    // 多张图片时只取第一张
                    try{
                        // For example "a.jpg,b.jpg" yields "a.jpg" and "c.jpg" stays "c.jpg". A
                        // null imageUrl throws here and is handled by the catch.
                        if (-1 != dc.data.dataList.get(i).imageUrl.indexOf(",")){
                            infos.add(dc.data.dataList.get(i).imageUrl.split(",")[0]);
                        }else{
                            infos.add(dc.data.dataList.get(i).imageUrl);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                        infos.add(""); // keeps images, titles and banner data in step
                    }
                    infostitle.add(dc.data.dataList.get(i).name);
                }
                // Hands the rebuilt lists to the carousel. A response with a code other than "0"
                // leaves the previous slides in place.
                ad_viewallmedia.setImageResources(infos, infostitle, mAdCycleViewListener);
            }
        }

        @Override
        public void onError(Throwable throwable, boolean isOnCallback) {

        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }

    /**
     * Shared by both setImageResources calls. displayImage loads an image only when the stored
     * isNoPic setting is 0, and a missing settings row also skips loading.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void displayImage(String imageURL, final ImageView imageView) {
            try {
                SettingDao settingDao = new SettingDao(mContext);
                SettingClass settingClass = settingDao.queryForId(1);
                if (settingClass != null && settingClass.isNoPic == 0) {
                    ImageLoader.getInstance().displayImage(imageURL, imageView,
                            new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view,
                                                            FailReason failReason) {
                                    // On a load failure a fixed drawable URI is shown in the same
                                    // ImageView instead.
                                    ImageLoader.getInstance().displayImage("drawable://2130837803",
                                            imageView);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view,
                                                              Bitmap loadedImage) {
                                    // Sets the loaded bitmap on the captured ImageView explicitly.
                                    imageView.setImageBitmap(loadedImage);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                            });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onImageClick(String info, int position, View imageView) {
            // position indexes mListBannerListInfo directly. The size check skips clicks on the
            // initial blank slide from initControl, while the banner list is still empty.
            if (mListBannerListInfo.size() > 0) {
                // Copies the banner's fields into a ShoppingIndexDlSecond, which is passed to
                // ShopMallDetailActivity under "shopDetailInfo".
                ShoppingIndexDataClass.ShoppingIndexDlSecond mShoppingIndexDlSecond = new ShoppingIndexDataClass.ShoppingIndexDlSecond();
                mShoppingIndexDlSecond.id = mListBannerListInfo.get(position).id;
                mShoppingIndexDlSecond.images = mListBannerListInfo.get(position).imageUrl;
                mShoppingIndexDlSecond.name = mListBannerListInfo.get(position).name;
                mShoppingIndexDlSecond.commentType = mListBannerListInfo.get(position).commentType;
                mShoppingIndexDlSecond.url = mListBannerListInfo.get(position).url;
                mShoppingIndexDlSecond.shareUrl = mListBannerListInfo.get(position).shareUrl;
                mShoppingIndexDlSecond.detailViewType = mListBannerListInfo.get(position).detailViewType;
                mShoppingIndexDlSecond.sourceType = mListBannerListInfo.get(position).sourceType;
                mShoppingIndexDlSecond.synopsis = mListBannerListInfo.get(position).synopsis;
                Intent intent = new Intent(mContext, ShopMallDetailActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("shopDetailInfo", mShoppingIndexDlSecond);
                intent.putExtras(mBundle);
                ((Activity) mContext).startActivity(intent);
            }
        }
    };
}
