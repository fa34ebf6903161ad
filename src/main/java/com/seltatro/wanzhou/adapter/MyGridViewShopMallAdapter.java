/*
 * BaseAdapter that fills GridView cells from item_shopmallmodular with a shop item's name, prices,
 * a square image and up to two labels. getView recycles convertView. On first inflation,
 * BaseActivity.initComponents fills a ViewHolderGridShopMall that is kept in the view's tag.
 * Labels come from the item's comma-separated labels and its parsed stock. The image is either the
 * item's URL or a fixed drawable, chosen by settings row 1. A click opens ShopMallDetailActivity
 * with the item as a Serializable extra.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.activity.BaseActivity;
import com.seltatro.wanzhou.activity.ShopMallDetailActivity;
import com.seltatro.wanzhou.dao.SettingDao;
import com.seltatro.wanzhou.dataclass.SettingClass;
import com.seltatro.wanzhou.dataclass.ShoppingIndexDataClass;
import com.seltatro.wanzhou.util.ScreenUtils;

import java.util.ArrayList;

public class MyGridViewShopMallAdapter extends BaseAdapter {
    private Context mContext;
    private int screenWidth;
    private ArrayList<ShoppingIndexDataClass.ShoppingIndexDlSecond> mArrayListShopMsg;

    public MyGridViewShopMallAdapter(Context context, ArrayList<ShoppingIndexDataClass.ShoppingIndexDlSecond> arrayListShopMsg) {
        this.mContext = context;
        this.mArrayListShopMsg = arrayListShopMsg;
        // Read once and reused by getView to size every image.
        screenWidth = ScreenUtils.getScreenWidth(context);
    }

    @Override
    public int getCount() {
        return mArrayListShopMsg.size();
    }

    @Override
    public Object getItem(int position) {
        return mArrayListShopMsg.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Both methods defer to BaseAdapter's defaults, so all rows share one view type and any
        // convertView may be reused for any position.
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderGridShopMall holder;
        // A view is inflated only when none is offered for recycling. Its holder is stored in the
        // tag, which the else branch reads back.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shopmallmodular, null);
            holder = new ViewHolderGridShopMall();
            BaseActivity.initComponents(mContext, convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderGridShopMall) convertView.getTag();
        }
        holder.tvShopName.setText(mArrayListShopMsg.get(position).name);
        holder.tvShopPrice.setText(mArrayListShopMsg.get(position).price);
        holder.tvShopPriceGray.setText(mArrayListShopMsg.get(position).originalPrice);
        // Strike-through is added to the paint's flags.
        holder.tvShopPriceGray.getPaint().setFlags(holder.tvShopPriceGray.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        ViewGroup.LayoutParams lp = holder.ivItemShopImage.getLayoutParams();
        // The cast needs the image view's parent to be a FrameLayout, otherwise ClassCastException
        // is thrown.
        FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) lp;
        // Each side is (screenWidth - 60) / 2, e.g. 510 px on a 1080 px wide screen.
        mLayoutParams.width = (screenWidth - 60) / 2;
        mLayoutParams.height = (screenWidth - 60) / 2;
        holder.ivItemShopImage.setLayoutParams(mLayoutParams);

        final ViewHolderGridShopMall finalViewHolderGridShopMall = holder;

        // -1 stands for a stock that is empty or not a number, and with it both labels end up
        // hidden.
        int stock = -1;
        if (!TextUtils.isEmpty(mArrayListShopMsg.get(position).stock)) {
            try {
                stock = Integer.parseInt(mArrayListShopMsg.get(position).stock);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Labels appear only for positive stock. Zero stock goes to the sold-out branch whatever
        // labels holds. Empty labels with positive stock, or an unparsed stock, hide both views.
        if (!TextUtils.isEmpty(mArrayListShopMsg.get(position).labels) && stock > 0) {
            String[] arrayLable = mArrayListShopMsg.get(position).labels.split(",");
            if (arrayLable.length > 1) {
                holder.tvLable1.setVisibility(View.VISIBLE);
                holder.tvLable2.setVisibility(View.VISIBLE);
                // A part longer than five characters is cut to four, so "abcdef" shows "abcd"
                // while "abcde" stays whole.
                if (!TextUtils.isEmpty(arrayLable[0]) && arrayLable[0].length() > 5) {
                    holder.tvLable1.setText(arrayLable[0].substring(0, 4));
                } else {
                    holder.tvLable1.setText(arrayLable[0]);
                }
                if (!TextUtils.isEmpty(arrayLable[1]) && arrayLable[1].length() > 5) {
                    holder.tvLable2.setText(arrayLable[1].substring(0, 4));
                } else {
                    holder.tvLable2.setText(arrayLable[1]);
                }
            } else if (arrayLable.length > 0) {
                holder.tvLable1.setVisibility(View.VISIBLE);
                holder.tvLable2.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(arrayLable[0]) && arrayLable[0].length() > 5) {
                    holder.tvLable1.setText(arrayLable[0].substring(0, 4));
                } else {
                    holder.tvLable1.setText(arrayLable[0]);
                }
            }
        } else if (stock == 0) {
            holder.tvLable1.setVisibility(View.VISIBLE);
            holder.tvLable2.setVisibility(View.GONE);
            holder.tvLable1.setText("已售完");
        } else {
            holder.tvLable1.setVisibility(View.GONE);
            holder.tvLable2.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mArrayListShopMsg.get(position).listImageUrl)) {
            try {
                SettingClass settingClass = new SettingDao(mContext).queryForId(1);
                if (settingClass.getIsNoPic() == 0) {
                    // The listener clears the background only after the bitmap arrives, so any
                    // background stays visible while loading and after a failure.
                    ImageLoader.getInstance().displayImage(mArrayListShopMsg.get(position).listImageUrl, holder.ivItemShopImage, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            finalViewHolderGridShopMall.ivItemShopImage.setBackgroundResource(0);
                            finalViewHolderGridShopMall.ivItemShopImage.setImageBitmap(loadedImage);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                } else {
                    // The fixed drawable is shown without clearing the background, so any
                    // background set on the view stays behind it.
                    ImageLoader.getInstance().displayImage("drawable://2130837809", finalViewHolderGridShopMall.ivItemShopImage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ImageLoader.getInstance().displayImage("drawable://2130837809", finalViewHolderGridShopMall.ivItemShopImage);
        }

        // The listener is replaced on every getView. It captures this call's position, and
        // mContext must be an Activity for the cast that starts the detail screen.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShopMallDetailActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("shopDetailInfo", mArrayListShopMsg.get(position));
                intent.putExtras(mBundle);
                ((Activity) mContext).startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * A plain field holder, whose views are assigned only through BaseActivity.initComponents in
     * getView.
     */
    public static class ViewHolderGridShopMall {
        ImageView ivItemShopImage;
        TextView tvShopName, tvShopPrice, tvShopPriceGray, tvLable1, tvLable2;
    }
}
