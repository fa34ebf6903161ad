/*
 * Backs the goods list on the order confirmation screen, one row per OrderConfirmGoodsList.
 * getView reuses a tagged ViewHolderOrder and binds the image, name, prices and quantity. The
 * image loads from goodsImageUrl through the Universal Image Loader singleton and falls back to a
 * bundled drawable when the URL is empty or loading fails.
 */
package com.seltatro.wanzhou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.activity.BaseActivity;
import com.seltatro.wanzhou.dataclass.OrderConfirmDataClass;

import java.util.ArrayList;

public class AffirmOrderAdapter  extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list reference is kept, not copied, so the adapter reads the caller's current
     * entries on each call.
     */
    private ArrayList<OrderConfirmDataClass.OrderConfirmGoodsList>mGoodsList;

    public AffirmOrderAdapter(Context mContext, ArrayList<OrderConfirmDataClass.OrderConfirmGoodsList> mGoodsList) {
        this.mContext = mContext;
        this.mGoodsList=mGoodsList;
    }

    @Override
    public int getCount() {
        return mGoodsList.size();
    }

    @Override
    public Object getItem(int i) {
        return mGoodsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AffirmOrderAdapter.ViewHolderOrder viewHolderOrder = null;
        // A new row is inflated only when no recycled view is given. The holder is handed to
        // BaseActivity.initComponents and tagged on the view, so later binds read it back with
        // getTag.
        if (view == null) {
            viewHolderOrder = new AffirmOrderAdapter.ViewHolderOrder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_affirmorder, null);
            BaseActivity.initComponents(mContext, view, viewHolderOrder);
            view.setTag(viewHolderOrder);
        } else {
            viewHolderOrder = (AffirmOrderAdapter.ViewHolderOrder) view.getTag();
        }
        // An empty or null URL skips the network load and goes straight to the fallback drawable.
        if (!TextUtils.isEmpty(mGoodsList.get(i).goodsImageUrl)) {
            // The anonymous listener needs an effectively final copy of the holder.
            final AffirmOrderAdapter.ViewHolderOrder finalViewHolderOrder = viewHolderOrder;
            ImageLoader.getInstance().displayImage(mGoodsList.get(i).goodsImageUrl, viewHolderOrder.iv_affirm_order, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    ImageLoader.getInstance().displayImage("drawable://2130837804", finalViewHolderOrder.iv_affirm_order);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // The loaded bitmap is set on the holder's image view directly.
                    finalViewHolderOrder.iv_affirm_order.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        } else  {
            ImageLoader.getInstance().displayImage("drawable://2130837804", viewHolderOrder.iv_affirm_order);
        }
        viewHolderOrder.tv_name.setText(mGoodsList.get(i).goodsName);
        // Prices are set as text exactly as received, with no formatting.
        viewHolderOrder.tv_new_price.setText(mGoodsList.get(i).goodsPrice);
        viewHolderOrder.tv_old_price.setText(mGoodsList.get(i).originalPrice);
        // Strike-through is added to the paint's flags on every bind.
        viewHolderOrder.tv_old_price.getPaint().setFlags(viewHolderOrder.tv_old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //加中划线
        // The count shows "X" plus the quantity string, so "3" becomes "X3". A null or empty
        // quantity shows "X1".
        if(!TextUtils.isEmpty(mGoodsList.get(i).quantity)){
            viewHolderOrder.tv_goods_count.setText("X"+mGoodsList.get(i).quantity);
        }else{
            viewHolderOrder.tv_goods_count.setText("X1");
        }
        return view;
    }

    public static class ViewHolderOrder {
        ImageView iv_affirm_order;
        TextView tv_name;
        TextView tv_new_price;
        TextView tv_old_price;
        TextView tv_goods_count;

    }
}
