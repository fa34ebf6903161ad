/*
 * RecyclerView adapter that fills grid cells inflated from item_shopmallmodular with a shop item's
 * name, price and struck-through original price. Each cell also gets a square image sized from the
 * screen width and up to two labels built from the item's comma-separated labels and its stock.
 * The constructor stores the caller's list and reads the screen width once, and onBindViewHolder
 * uses both on every bind. On each bind, settings row 1 decides whether the remote image or a
 * fixed drawable is shown. Tapping a cell opens ShopMallDetailActivity with the tapped item
 * attached.
 */
package com.seltatro.wanzhou.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.activity.ShopMallDetailActivity;
import com.seltatro.wanzhou.dao.SettingDao;
import com.seltatro.wanzhou.dataclass.SettingClass;
import com.seltatro.wanzhou.dataclass.ShoppingGoodsListDataClass;
import com.seltatro.wanzhou.dataclass.ShoppingIndexDataClass;
import com.seltatro.wanzhou.util.ScreenUtils;

import java.util.ArrayList;

public class MyGridViewShopGoodsAdapter extends RecyclerView.Adapter<MyGridViewShopGoodsAdapter.ViewHolderGridShopMall> {
    private Context mContext;
    private int screenWidth;
    /**
     * Set by the constructor. When false, every bound cell has both label views hidden and stock
     * is never parsed.
     */
    private boolean isHaveLable = true;
    /**
     * Held by reference, not copied, so getItemCount and each bind read whatever the caller's list
     * holds at that moment.
     */
    private ArrayList<ShoppingGoodsListDataClass.ShoppingGoodsDataList> mArrayListShopMsg;

    public MyGridViewShopGoodsAdapter(boolean isHaveLable, Context context, ArrayList<ShoppingGoodsListDataClass.ShoppingGoodsDataList> arrayListShopMsg) {
        this.mContext = context;
        this.isHaveLable = isHaveLable;
        this.mArrayListShopMsg = arrayListShopMsg;
        // Read once here and reused on every bind to size the image.
        screenWidth = ScreenUtils.getScreenWidth(context);
    }

    @Override
    public ViewHolderGridShopMall onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root's own layout_* attributes from
        // item_shopmallmodular are not applied.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_shopmallmodular, null);
        return new ViewHolderGridShopMall(v);
    }

    @Override
    public void onBindViewHolder(ViewHolderGridShopMall holder, final int position) {
        holder.tvShopName.setText(mArrayListShopMsg.get(position).name);
        holder.tvShopPrice.setText(mArrayListShopMsg.get(position).price);
        holder.tvShopPriceGray.setText(mArrayListShopMsg.get(position).originalPrice);
        // Strike-through is added to the paint's flags.
        holder.tvShopPriceGray.getPaint().setFlags(holder.tvShopPriceGray.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        ViewGroup.LayoutParams lp = holder.ivItemShopImage.getLayoutParams();
        // The cast needs the image view's parent in item_shopmallmodular to be a FrameLayout; any
        // other parent throws ClassCastException here.
        FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) lp;
        // Width and height are both half of the screen width minus 60 px, e.g. a 1080 px screen
        // gives (1080 - 60) / 2 = 510 px.
        mLayoutParams.width = (screenWidth - 60) / 2;
        mLayoutParams.height = (screenWidth - 60) / 2;
        holder.ivItemShopImage.setLayoutParams(mLayoutParams);

        final ViewHolderGridShopMall finalViewHolderGridShopMall = holder;
        if (isHaveLable) {
            // -1 marks stock as missing or not a number. Labels are then hidden.
            int stock = -1;
            // A stock such as "12a" throws NumberFormatException, which is only printed, so stock
            // keeps the -1 marker.
            if (!TextUtils.isEmpty(mArrayListShopMsg.get(position).stock)) {
                try {
                    stock = Integer.parseInt(mArrayListShopMsg.get(position).stock);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // Labels are only shown when the label string is non-empty and stock parsed to zero
            // or more; otherwise both stay hidden.
            holder.tvLable1.setVisibility(View.GONE);
            holder.tvLable2.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mArrayListShopMsg.get(position).labels) && stock >= 0){
                String[] arrayLable = mArrayListShopMsg.get(position).labels.split(",");
                // Zero stock takes priority over the label text: only the first view shows the
                // sold-out text, whatever labels holds.
                if(stock == 0){
                    holder.tvLable1.setVisibility(View.VISIBLE);
                    holder.tvLable2.setVisibility(View.GONE);
                    holder.tvLable1.setText("已售完");
                }else if (arrayLable.length > 1){
                    holder.tvLable1.setVisibility(View.VISIBLE);
                    holder.tvLable2.setVisibility(View.VISIBLE);
                    // A label longer than five characters is cut to its first four, so "abcdef"
                    // becomes "abcd" but "abcde" is shown whole.
                    if(!TextUtils.isEmpty(arrayLable[0]) && arrayLable[0].length() > 5){
                        holder.tvLable1.setText(arrayLable[0].substring(0,4));
                    }else{
                        holder.tvLable1.setText(arrayLable[0]);
                    }
                    if(!TextUtils.isEmpty(arrayLable[1]) && arrayLable[1].length() > 5){
                        holder.tvLable2.setText(arrayLable[1].substring(0,4));
                    }else{
                        holder.tvLable2.setText(arrayLable[1]);
                    }
                }else if (arrayLable.length > 0){
                    holder.tvLable1.setVisibility(View.VISIBLE);
                    holder.tvLable2.setVisibility(View.GONE);
                    holder.tvLable1.setText(arrayLable[0]);
                }
            }
        }else{
            holder.tvLable1.setVisibility(View.GONE);
            holder.tvLable2.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mArrayListShopMsg.get(position).listImageUrl)) {
            try {
                // Settings row 1 is read from the database on every bind. A getIsNoPic() value of
                // 0 loads the item's URL, and any other value shows the fixed drawable instead.
                SettingClass settingClass = new SettingDao(mContext).queryForId(1);
                if (settingClass.getIsNoPic() == 0) {
                    ImageLoader.getInstance().displayImage(mArrayListShopMsg.get(position).listImageUrl, holder.ivItemShopImage);
                } else {
                    finalViewHolderGridShopMall.ivItemShopImage.setBackgroundResource(0);
                    ImageLoader.getInstance().displayImage("drawable://2130837809", finalViewHolderGridShopMall.ivItemShopImage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without an image URL, the background is cleared and the same fixed drawable used for
            // the no-picture setting is shown.
            finalViewHolderGridShopMall.ivItemShopImage.setBackgroundResource(0);
            ImageLoader.getInstance().displayImage("drawable://2130837809", finalViewHolderGridShopMall.ivItemShopImage);
        }

        // A new listener replaces the previous one on every bind. It captures the bind-time
        // position and reads the item at that index when clicked.
        holder.rlParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShoppingIndexDataClass.ShoppingIndexDlSecond mShoppingIndexDlSecond = mArrayListShopMsg.get(position);
                // mContext is cast to Activity to start the detail screen, so the adapter must be
                // built with an Activity context. The item goes in as a Serializable extra under
                // "shopDetailInfo".
                Intent intent = new Intent(mContext, ShopMallDetailActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("shopDetailInfo", mShoppingIndexDlSecond);
                intent.putExtras(mBundle);
                ((Activity) mContext).startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mArrayListShopMsg.size();
    }

    /**
     * Each child view is looked up once per inflated cell, so a rebind only sets data.
     */
    public class ViewHolderGridShopMall extends RecyclerView.ViewHolder {
        ImageView ivItemShopImage;
        TextView tvShopName, tvShopPrice, tvShopPriceGray, tvLable1, tvLable2;
        RelativeLayout rlParentLayout;

        public ViewHolderGridShopMall(View itemView) {
            super(itemView);
            ivItemShopImage = (ImageView) itemView.findViewById(R.id.ivItemShopImage);
            tvShopName = (TextView) itemView.findViewById(R.id.tvShopName);
            tvShopPrice = (TextView) itemView.findViewById(R.id.tvShopPrice);
            tvShopPriceGray = (TextView) itemView.findViewById(R.id.tvShopPriceGray);
            tvLable1 = (TextView) itemView.findViewById(R.id.tvLable1);
            tvLable2 = (TextView) itemView.findViewById(R.id.tvLable2);
            rlParentLayout = (RelativeLayout) itemView.findViewById(R.id.rlParentLayout);
        }
    }
}
