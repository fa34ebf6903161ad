/*
 * Renders the shopping-cart list from a ShopCartDataList list held by reference, and hands
 * quantity changes, per-row selection and the select-all state to a SelectorHandleBack supplied by
 * the caller. Each getView call binds a recycled row through a ViewHoldrCommodity. It parses the
 * stock and reads the shelf status to choose the sold-out or off-shelf label and to decide whether
 * the checkbox may be checked. It then writes that decision back into the item's isCheck string,
 * which the checkbox listener also updates. Binding the last position scans every row to report
 * select-all, and tapping a row opens ShopMallDetailActivity with that item.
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
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.activity.BaseActivity;
import com.seltatro.wanzhou.activity.ShopMallDetailActivity;
import com.seltatro.wanzhou.dataclass.ShopCartDataClass.ShopCartDataList;
import com.seltatro.wanzhou.dataclass.ShoppingIndexDataClass.ShoppingIndexDlSecond;

import java.util.ArrayList;

public class ShopCartAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The list is stored by reference, not copied, so the isCheck and id changes made in getView
	 * land in the caller's items.
	 */
	private ArrayList<ShopCartDataList> mArrayShopCart;
	/**
	 * Receives every quantity, selection and select-all event from the rows.
	 */
	private SelectorHandleBack mSelectorAllOrNotBack;

	public ShopCartAdapter(Context mContext,
			ArrayList<ShopCartDataList> mArrayShopCart,SelectorHandleBack mSelectorAllOrNotBack) {
		this.mContext = mContext;
		this.mArrayShopCart = mArrayShopCart;
		this.mSelectorAllOrNotBack = mSelectorAllOrNotBack;
	}

	/**
	 * CalculationBuyNumAndAllPrice is called with true or false only when a selectable row's
	 * checkbox is clicked. setSelectorAllOrNot is called while the last row is bound.
	 * addOrSubShopData receives both stepper buttons, the direction, the position and the item's
	 * status.
	 */
	public interface SelectorHandleBack {
		void CalculationBuyNumAndAllPrice(boolean isCheck,int position);

		void setSelectorAllOrNot(boolean SelectorAllOrNot);
		
		void addOrSubShopData(TextView tvNumJia,TextView tvNumJian,boolean isAdd,int position,String status);
	}

	@Override
	public int getCount() {
		return mArrayShopCart.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrayShopCart.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		final ViewHoldrCommodity holdr;

		// A new row is inflated only when there is no view to recycle, and its holder is stored as
		// the tag so later binds skip the view lookups.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_list_shopcart, null);
			holdr = new ViewHoldrCommodity();
			BaseActivity.initComponents(mContext, view, holdr);
			view.setTag(holdr);
		} else
			holdr = (ViewHoldrCommodity) view.getTag();
		
		holdr.cbisdelete.setVisibility(View.VISIBLE);
		
        holdr.tvTitleShoppingCart.setText(mArrayShopCart.get(position).name);
        holdr.tvNowPrice.setText(mArrayShopCart.get(position).price);
        // Strike-through is added to the flags already set.
        holdr.tvOldPrice.getPaint().setFlags(holdr.tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holdr.tvOldPrice.setText(mArrayShopCart.get(position).originalPrice);
        // One quantity string feeds two views: "3" shows as "X3" on the fixed label and as "3" in
        // the stepper, and an empty value shows "X0" and "0".
        if (!TextUtils.isEmpty(mArrayShopCart.get(position).quantity)) {
        	holdr.tvShopNum.setText("X" + mArrayShopCart.get(position).quantity);
			holdr.tvNum.setText(mArrayShopCart.get(position).quantity);
		}else {
			holdr.tvNum.setText("0");
		    holdr.tvShopNum.setText("X0");
		}
        // The listeners are set again on every bind, so a recycled row reports its current
        // position and not the one it was first built for.
        holdr.tvNumJia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectorAllOrNotBack.addOrSubShopData(holdr.tvNumJia, holdr.tvNumJian, true, position,mArrayShopCart.get(position).status);
			}
		});
        
        holdr.tvNumJian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectorAllOrNotBack.addOrSubShopData(holdr.tvNumJia, holdr.tvNumJian, false, position,mArrayShopCart.get(position).status);
			}
		});
        
        // Only the first comma-separated URL is loaded, so "a.jpg,b.jpg" loads "a.jpg". A failed
        // load falls back to the default drawable.
        if (!TextUtils.isEmpty(mArrayShopCart.get(position).listImageUrl)) {
        	String imageUrl;
        	if (mArrayShopCart.get(position).listImageUrl.split(",").length > 0) {
        		imageUrl = mArrayShopCart.get(position).listImageUrl.split(",")[0];
        	}else {
        		imageUrl = mArrayShopCart.get(position).listImageUrl;
        	}
			ImageLoader.getInstance().displayImage(imageUrl, 
					holdr.ivShoppingCart, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					
				}
				
				@Override
				public void onLoadingFailed(String arg0, View arg1,FailReason arg2) {
					ImageLoader.getInstance().displayImage(
							"drawable://" + R.drawable.temp_picture_default,
							holdr.ivShoppingCart);
				}

				@Override
				public void onLoadingComplete(String arg0, View arg1,Bitmap bitmap) {
					// Clearing the background resource leaves only the loaded bitmap visible.
					holdr.ivShoppingCart
							.setBackgroundResource(0);
					holdr.ivShoppingCart.setImageBitmap(bitmap);
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					
				}
			});
		} else {
			// With no URL, the default drawable is shown instead.
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.temp_picture_default, holdr.ivShoppingCart);
		}
        
        // 是否已售完
        int stockNum = 0;
		// An empty or unparseable stock leaves stockNum at 0, so the row is treated as sold out.
		if (!TextUtils.isEmpty(mArrayShopCart.get(position).stock)) {
			try {
				stockNum = Integer.parseInt(mArrayShopCart.get(position).stock);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// 是否已经下架
		if (stockNum == 0) {
			// Stock is checked before status, so stock "0" with status "0" shows the sold-out text
			// and not the off-shelf text. Stock "5" with status "0" shows the off-shelf text. Any
			// other status, or an empty one, hides the label.
			holdr.tvFreeShipping.setVisibility(View.VISIBLE);
			holdr.tvFreeShipping.setText("已售完");
		}else if (!TextUtils.isEmpty(mArrayShopCart.get(position).status)) {
			if (mArrayShopCart.get(position).status.equals("0")) {
					holdr.tvFreeShipping.setVisibility(View.VISIBLE);
					holdr.tvFreeShipping.setText("下架");
			}else {
				holdr.tvFreeShipping.setVisibility(View.GONE);
			}
		}else {
			holdr.tvFreeShipping.setVisibility(View.GONE);
		}
		
		// Any non-empty isDeleteStatu replaces the fixed "X n" label with the plus/minus stepper
		// layout.
		if (!TextUtils.isEmpty(mArrayShopCart.get(position).isDeleteStatu)) {
			holdr.tvShopNum.setVisibility(View.GONE);
			holdr.llAddShopOrSub.setVisibility(View.VISIBLE);
		}else {
			holdr.tvShopNum.setVisibility(View.VISIBLE);
			holdr.llAddShopOrSub.setVisibility(View.GONE);
		}
		
		final CheckBox mCbIsdelete = holdr.cbisdelete;
		
		// 上架的产品，如果没有库存，那么默认不选中。或者产品下架，默认不选中。
		if (!TextUtils.isEmpty(mArrayShopCart.get(position).isCheck) && stockNum != 0 
				&& ((!TextUtils.isEmpty(mArrayShopCart.get(position).status) && mArrayShopCart.get(position).status.equals("1")) 
						|| mArrayShopCart.get(position).isDelete)) {
			// A row stays checked only if isCheck is non-empty, stock is non-zero, and either
			// status is "1" or isDelete is true. Otherwise isCheck is cleared in the data itself.
			// For example, isCheck "1" with stock "0" ends unchecked with isCheck "".
			holdr.cbisdelete.setChecked(true);
		} else {
			mArrayShopCart.get(position).isCheck = "";
			holdr.cbisdelete.setChecked(false);
		}
		
		// stockNum is reassigned above, so the listener captures a final copy.
		final int finalStockNum = stockNum;
		// The CheckBox has already toggled when this runs, so isChecked() gives the new state.
		// With zero stock it shows a no-stock toast and unchecks the box. For an eligible row, it
		// stores "1" or "" in isCheck and tells the callback. A row with status "0" shows an
		// off-shelf toast and is unchecked.
		holdr.cbisdelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (finalStockNum == 0) {
					Toast.makeText(mContext, "此产品无库存", Toast.LENGTH_LONG).show();
					holdr.cbisdelete.setChecked(false);
				}else {
					if (finalStockNum != 0 && ((!TextUtils.isEmpty(mArrayShopCart.get(position).status) && mArrayShopCart.get(position).status.equals("1")) || mArrayShopCart.get(position).isDelete)) {
						if (mCbIsdelete.isChecked()) {
							mArrayShopCart.get(position).isCheck = "1";
							mSelectorAllOrNotBack.CalculationBuyNumAndAllPrice(true, position);
						}else {
							mArrayShopCart.get(position).isCheck = "";
							mSelectorAllOrNotBack.CalculationBuyNumAndAllPrice(false, position);
						}
						// Rebinding re-runs getView, which applies the eligibility rule again and
						// repeats the select-all scan on the last row.
						notifyDataSetChanged();
					}else if ((!TextUtils.isEmpty(mArrayShopCart.get(position).status) && mArrayShopCart.get(position).status.equals("0")) || finalStockNum == 0) {
						Toast.makeText(mContext, "此产品已经下架", Toast.LENGTH_LONG).show();
						holdr.cbisdelete.setChecked(false);
					}
				}
			}
		});
		
		// The scan runs only while the last position is being bound. It reports false at the first
		// empty isCheck and stops there; otherwise it reports true once per row. For isCheck
		// values "1", "", "1", it reports true and then false.
		if (mArrayShopCart != null && mArrayShopCart.size() > 0 
				&& mArrayShopCart.size() - 1 == position) {
			// 判断是否全选
			for(int i = 0;i < mArrayShopCart.size();i++) {
				if (TextUtils.isEmpty(mArrayShopCart.get(i).isCheck)) {
					mSelectorAllOrNotBack.setSelectorAllOrNot(false);
					break;
				}else {
					mSelectorAllOrNotBack.setSelectorAllOrNot(true);
				}
			}
		}
		
		view.setOnClickListener(new View.OnClickListener() {
 			
			@Override
			public void onClick(View arg0) {
				// The cart item is passed as a ShoppingIndexDlSecond. If its id is empty, goodsId
				// is copied into id on the list item itself before it is sent.
				ShoppingIndexDlSecond mShoppingIndexDlSecond = mArrayShopCart.get(position);
				
				if (mShoppingIndexDlSecond != null && TextUtils.isEmpty(mShoppingIndexDlSecond.id)) {
					mShoppingIndexDlSecond.id = mArrayShopCart.get(position).goodsId; 
				}
				
				// The item travels under the "shopDetailInfo" key, and the cast below needs
				// mContext to be an Activity.
				Intent intent = new Intent(mContext, ShopMallDetailActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("shopDetailInfo", mShoppingIndexDlSecond);
				intent.putExtras(mBundle);
				((Activity) mContext).startActivity(intent);
			}
		});

		return view;
	}

	/**
	 * Holds the row's child views, which BaseActivity.initComponents fills once per inflated row.
	 */
	public static class ViewHoldrCommodity {
		/**打勾框*/
		CheckBox cbisdelete;
		/**商品图片*/
		ImageView ivShoppingCart;
		/**商品标题*/
		TextView tvTitleShoppingCart;
		/**满减标签*/
		TextView tvFullCut;
		/**售完或下架标签*/
		TextView tvFreeShipping;
		/**红色价格*/
		TextView tvNowPrice;
		/**价格*/
		TextView tvOldPrice;
		/**数量操作*/
		TextView tvNum;
		TextView tvShopNum;
		TextView tvNumJia;
		TextView tvNumJian;
		// 加减布局
		LinearLayout llAddShopOrSub;
	}
}
