/*
 * Shows the user's favourite goods as a list with an optional delete mode. Each getView binds one
 * row in several steps. It shows the delete checkbox only when the preference "isdeleteitem" is
 * "1", and loads the first comma-separated image unless the settings row turns pictures off. It
 * then fills prices, collect count and up to a few short label chips. Check state lives in each
 * item's isCheck string. After a checkbox click, and whenever the last position is bound, the
 * SelectorHandleBack is told whether every item is checked. Tapping a row opens
 * ShopMallDetailActivity with the item serialized into the intent.
 */
package com.seltatro.wanzhou.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.activity.BaseActivity;
import com.seltatro.wanzhou.activity.ShopMallDetailActivity;
import com.seltatro.wanzhou.dao.SettingDao;
import com.seltatro.wanzhou.dataclass.FavoritesShoppingDataClass;
import com.seltatro.wanzhou.dataclass.SettingClass;
import com.seltatro.wanzhou.dataclass.ShoppingIndexDataClass;
import com.seltatro.wanzhou.util.SPreferencesmyy;
import com.seltatro.wanzhou.util.ScreenUtils;
import com.seltatro.wanzhou.view.tabFlowLayoutView;

import java.util.ArrayList;

/**
 * 收藏 商品
 *
 */
public class CollectCommodityAdapter extends BaseAdapter {
    private Context mContext;
    private int oneWordLengthnum = 0;
    private int oneWordLengthnumWord = 0;
    private int oneWordLengthnumenglisth = 0;
    private ArrayList<FavoritesShoppingDataClass.FavoritesShoppingDataList> mArrayCommodity;
    /**
     * Read once in the constructor and used to size every row image.
     */
    private int screentWidth = 0;
    //全选 or  反选 接口回调
    private SelectorHandleBack mSelectorHandleBack;

    /**
     * Receives true only when every item has a non-empty isCheck, false otherwise.
     */
    public static interface SelectorHandleBack {
        public void setSelectorAllOrNot(boolean isSelectorAll);
    }

    /**
     * The list is kept by reference, so isCheck and id changes made here land in the caller's
     * objects.
     */
    public CollectCommodityAdapter(Context mContext, ArrayList<FavoritesShoppingDataClass.FavoritesShoppingDataList> mArrayCommodity, SelectorHandleBack mSelectorHandleBack) {
        this.mContext = mContext;
        this.mArrayCommodity = mArrayCommodity;
        this.mSelectorHandleBack = mSelectorHandleBack;
        screentWidth = ScreenUtils.getScreenWidth(mContext);
    }

    @Override
    public int getCount() {
        return mArrayCommodity.size();
    }

    @Override
    public Object getItem(int position) {
        return mArrayCommodity.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Delegates to BaseAdapter, so all rows share the one layout.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    /**
     * Binds one row, reusing the tagged ViewHoldrCommodity of a recycled view. The row's listeners
     * capture position i, so they act on whichever item was last bound to the view.
     */
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHoldrCommodity viewHoldrCommodity = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_list_shopping, null);
            viewHoldrCommodity = new ViewHoldrCommodity();
            BaseActivity.initComponents(mContext, view, viewHoldrCommodity);
            view.setTag(viewHoldrCommodity);
        } else {
            viewHoldrCommodity = (ViewHoldrCommodity) view.getTag();
        }
        /* 判断是 否删除模式  0 否，1 是*/
        if (!TextUtils.isEmpty(SPreferencesmyy.getData(mContext, "isdeleteitem", "").toString())){
            if (SPreferencesmyy.getData(mContext, "isdeleteitem", "").toString().equals("1")) {
                viewHoldrCommodity.cbisdelete.setVisibility(View.VISIBLE);
            } else {
                viewHoldrCommodity.cbisdelete.setVisibility(View.GONE);
            }
        } else {
            viewHoldrCommodity.cbisdelete.setVisibility(View.GONE);
        }
        /*商品图片*/
        if (!TextUtils.isEmpty(mArrayCommodity.get(i).listImageUrl)) {
            String imageUrl = "";
            // Only the first of several URLs is shown: "a.jpg,b.jpg" gives "a.jpg". A value of
            // only commas splits to an empty array, so the whole string is kept. ",b.jpg" gives
            // "", which falls to the fallback drawable below.
            if (mArrayCommodity.get(i).listImageUrl.split(",").length > 0) {
                imageUrl = mArrayCommodity.get(i).listImageUrl.split(",")[0];
            } else {
                imageUrl = mArrayCommodity.get(i).listImageUrl;
            }

            LinearLayout.LayoutParams ivUILayoutParams = (LinearLayout.LayoutParams) viewHoldrCommodity.ivShoppingCart.getLayoutParams();
            // The image is a third of the screen width wide and a quarter of it tall: on a
            // 1080-pixel-wide screen that is 360 by 270.
            ivUILayoutParams.width = screentWidth / 3;
            ivUILayoutParams.height = screentWidth / 4;
            viewHoldrCommodity.ivShoppingCart.setLayoutParams(ivUILayoutParams);
            final ViewHoldrCommodity finalViewHoldrCommodity = viewHoldrCommodity;
            if (!TextUtils.isEmpty(imageUrl)) {

                try {
                    // The settings record with id 1 decides loading: getIsNoPic 0 loads the
                    // network image, any other value shows the fallback drawable. An exception
                    // from the query or a missing record is only printed, leaving the image view
                    // as it was.
                    SettingClass settingClass = new SettingDao(mContext).queryForId(1);
                    if (settingClass.getIsNoPic() == 0) {
                        ImageLoader.getInstance().displayImage(imageUrl, viewHoldrCommodity.ivShoppingCart, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                ImageLoader.getInstance().displayImage("drawable://2130837807", finalViewHoldrCommodity.ivShoppingCart);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                // Clearing the background before setting the bitmap keeps any
                                // layout background from showing around the image.
                                finalViewHoldrCommodity.ivShoppingCart.setBackgroundResource(0);
                                finalViewHoldrCommodity.ivShoppingCart.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                    } else {
                        finalViewHoldrCommodity.ivShoppingCart.setBackgroundResource(0);
                        ImageLoader.getInstance().displayImage("drawable://2130837807", finalViewHoldrCommodity.ivShoppingCart);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                finalViewHoldrCommodity.ivShoppingCart.setBackgroundResource(0);
                ImageLoader.getInstance().displayImage("drawable://2130837807", finalViewHoldrCommodity.ivShoppingCart);
            }
        } else {
            viewHoldrCommodity.ivShoppingCart.setBackgroundResource(0);
            ImageLoader.getInstance().displayImage("drawable://2130837807", viewHoldrCommodity.ivShoppingCart);
        }
        viewHoldrCommodity.tvTitleShoppingCart.setText(mArrayCommodity.get(i).name);
        viewHoldrCommodity.tvNowPrice.setText(mArrayCommodity.get(i).price);
        // OR-ing the flag keeps the paint's other flags, and repeating it on a recycled view
        // changes nothing.
        viewHoldrCommodity.tvOldPrice.getPaint().setFlags(viewHoldrCommodity.tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //加中划线
        viewHoldrCommodity.tvOldPrice.setText(mArrayCommodity.get(i).originalPrice);
        // The collect line shows only for a non-empty count other than "0". For example, "12"
        // shows as "已有12人收藏"; otherwise the line is emptied and hidden.
        if(!TextUtils.isEmpty(mArrayCommodity.get(i).collectCount)&&!"0".equals(mArrayCommodity.get(i).collectCount)){
            viewHoldrCommodity.tvDescribe.setText("已有"+mArrayCommodity.get(i).collectCount+"人收藏");
            viewHoldrCommodity.tvDescribe.setVisibility(View.VISIBLE);
        }else{
            viewHoldrCommodity.tvDescribe.setText("");
            viewHoldrCommodity.tvDescribe.setVisibility(View.GONE);
        }
        ArrayList<String> mArrayLabels = new ArrayList<>();
        // Status "2" or "0" yields one fixed label and ignores labels. Otherwise labels is split
        // on commas; a single label without one is shown as it is.
        if(!TextUtils.isEmpty(mArrayCommodity.get(i).status)&&mArrayCommodity.get(i).status.equals("2")){
            mArrayLabels.add("已售完");
        }else if(!TextUtils.isEmpty(mArrayCommodity.get(i).status)&&mArrayCommodity.get(i).status.equals("0")){
            mArrayLabels.add("已下架");
        }else if (mArrayCommodity != null && mArrayCommodity.size() > i
                && !TextUtils.isEmpty(mArrayCommodity.get(i).labels)) {
            for (int j = 0; j < mArrayCommodity.get(i).labels.split(",").length; j++) {
                mArrayLabels.add(mArrayCommodity.get(i).labels.split(",")[j]);
            }
        }
        if(mArrayLabels!=null&&mArrayLabels.size()>0){
            for(int j=0;j<mArrayLabels.size();j++){
                // Labels longer than three characters are cut to three plus "..": "新品上市" becomes
                // "新品上..". The fixed status labels are exactly three characters and pass
                // unchanged.
                if(!TextUtils.isEmpty(mArrayLabels.get(j))&&mArrayLabels.get(j).length()>3){
                    mArrayLabels.set(j,mArrayLabels.get(j).substring(0,3)+"..");
                }
            }
        }
        if (mArrayLabels != null&&mArrayLabels.size()>0) {
            // Each bind attaches a fresh label adapter. With no labels the adapter is set to null,
            // which drops the chips a recycled row may still hold.
            MyyItemFlowLayoutAdapter<String> mLabelsAdapter = new MyyItemFlowLayoutAdapter<>(mContext);
            viewHoldrCommodity.myFlowLayoutView.setAdapter(mLabelsAdapter);
            mLabelsAdapter.onlyAddAll(mArrayLabels);
        } else {
            viewHoldrCommodity.myFlowLayoutView.setAdapter(null);
        }
        /*勾选状态*/
        final CheckBox mCbIsdelete = viewHoldrCommodity.cbisdelete;
        // Any non-empty isCheck counts as checked. The click handler below writes "1" or "".
        if (!TextUtils.isEmpty(mArrayCommodity.get(i).isCheck)) {
            viewHoldrCommodity.cbisdelete.setChecked(true);
        } else {
            viewHoldrCommodity.cbisdelete.setChecked(false);
        }
        /*删除勾选框*/
        viewHoldrCommodity.cbisdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 刷新动态
                 * */
                if (mCbIsdelete.isChecked()) {
                    // Storing the state in the item, not only the view, keeps it when the row is
                    // recycled and lets isAllChecked see every item.
                    mArrayCommodity.get(i).isCheck = "1";
                } else {
                    mArrayCommodity.get(i).isCheck = "";
                }
                // Select-all follows at once, also while the last row is off screen.
                mSelectorHandleBack.setSelectorAllOrNot(isAllChecked());
                // Rebinding the rows redraws each checkbox from the updated isCheck values.
                notifyDataSetChanged();
            }
        });

        // This runs only when the last position is bound. An empty list reports nothing.
        if (mArrayCommodity != null && mArrayCommodity.size() > 0 && mArrayCommodity.size() - 1 == i) {
            mSelectorHandleBack.setSelectorAllOrNot(isAllChecked());
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The favourite entry is passed on as a ShoppingIndexDlSecond.
                ShoppingIndexDataClass.ShoppingIndexDlSecond mShoppingIndexDlSecond = mArrayCommodity.get(i);
                // When id is empty it is filled from sourceId in the stored item itself, so the
                // detail screen gets an id.
                if (mShoppingIndexDlSecond != null && TextUtils.isEmpty(mShoppingIndexDlSecond.id)) {
                    mShoppingIndexDlSecond.id = mArrayCommodity.get(i).sourceId;
                }
                /**
                 * 跳转
                 * */
                Intent intent = new Intent(mContext, ShopMallDetailActivity.class);
                Bundle mBundle = new Bundle();
                // The detail activity receives the item under the key "shopDetailInfo". The cast
                // requires the adapter's context to be an Activity.
                mBundle.putSerializable("shopDetailInfo", mShoppingIndexDlSecond);
                intent.putExtras(mBundle);
                ((Activity) mContext).startActivity(intent);
            }
        });
        return view;
    }

    /** true代表的是全选, false代表的是非全选 */
    private boolean isAllChecked() {
        // Returns at the first item with an empty isCheck. For isCheck values "1", "1", "" the
        // result is false. An empty list skips the loop and returns true.
        for (int j = 0; j < mArrayCommodity.size(); j++) {
            if (TextUtils.isEmpty(mArrayCommodity.get(j).isCheck)) return false;
        }
        return true;
    }



    /**
     * Filled by BaseActivity.initComponents when a row is first inflated.
     */
    public static class ViewHoldrCommodity {
        /*删除按钮*/
        CheckBox cbisdelete;

        ImageView ivShoppingCart;
        TextView tvTitleShoppingCart;
        TextView tvNowPrice;
        TextView tvOldPrice;
        TextView tvDescribe;

        tabFlowLayoutView myFlowLayoutView;
    }

}
