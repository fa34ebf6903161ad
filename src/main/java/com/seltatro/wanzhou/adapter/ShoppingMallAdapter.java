/*
 * Renders one row per ShoppingIndexDlFirst category, with a category title, a nested MyGridView
 * and a "more" link. The grid adapter comes from a second list at the same index, so that list
 * must line up with the category list by position and be at least as long. Tapping "more" checks
 * the network first. It then sets the "noTab" preference to false and opens
 * MoreShopMallMsgActivity with a ShoppingIndexDlSecond that carries only the category id and name,
 * under the "shopDetailInfo" key.
 */
package com.seltatro.wanzhou.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.activity.BaseActivity;
import com.seltatro.wanzhou.activity.MoreShopMallMsgActivity;
import com.seltatro.wanzhou.dataclass.ShoppingIndexDataClass.ShoppingIndexDlFirst;
import com.seltatro.wanzhou.dataclass.ShoppingIndexDataClass.ShoppingIndexDlSecond;
import com.seltatro.wanzhou.util.SPreferencesmyy;
import com.seltatro.wanzhou.view.MyGridView;

import java.util.ArrayList;

public class ShoppingMallAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ShoppingIndexDlFirst> mArrayListShopMallDate;
	/**
	 * Built ahead of time, one adapter per category, matched to mArrayListShopMallDate by index.
	 */
	private ArrayList<MyGridViewShopMallAdapter> mAlyGridViewShopMallAdapter;
	
	public ShoppingMallAdapter(Context mContext, ArrayList<ShoppingIndexDlFirst> mArrayListShopMallDate, 
			ArrayList<MyGridViewShopMallAdapter> mAlyGridViewShopMallAdapter) {
		this.mContext = mContext;
		this.mArrayListShopMallDate = mArrayListShopMallDate;
		this.mAlyGridViewShopMallAdapter = mAlyGridViewShopMallAdapter;
	}

	@Override
	public int getCount() {
		return mArrayListShopMallDate.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrayListShopMallDate.get(position);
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
		final ViewHoldrShopMall holdr;
		
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_shopmalllist, null);
			holdr = new ViewHoldrShopMall();
			BaseActivity.initComponents(mContext, view, holdr);
			view.setTag(holdr);
		} else {
			holdr = (ViewHoldrShopMall) view.getTag();
		}
		
		// The ready-made adapter for this position is reused on every bind, so the grid's state
		// and data live with that adapter and not with the recycled row.
		holdr.mgvShopMall.setAdapter(mAlyGridViewShopMallAdapter.get(position));
		holdr.tvShopType.setText(mArrayListShopMallDate.get(position).categoryName);
		holdr.llMoreShopMsg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// With no network, only a toast is shown and nothing is started.
				if (!BaseActivity.isNetworkAvailable(mContext)) {
					Toast.makeText(mContext, "网络不可用", Toast.LENGTH_LONG).show();
				}else {
					SPreferencesmyy.setData(mContext, "noTab", false);
					// Only categoryId and categoryName are filled; every other field keeps its
					// default value.
					ShoppingIndexDlSecond mShopDetailInfo = new ShoppingIndexDlSecond();
					mShopDetailInfo.categoryId = mArrayListShopMallDate.get(position).categoryId;
					mShopDetailInfo.categoryName = mArrayListShopMallDate.get(position).categoryName;

					Intent intentMoreShopMallMsg = new Intent(mContext,MoreShopMallMsgActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("shopDetailInfo", mShopDetailInfo);
					intentMoreShopMallMsg.putExtras(mBundle);
					mContext.startActivity(intentMoreShopMallMsg);
				}
			}
		});
		return view;
	}

	public static class ViewHoldrShopMall {
		TextView tvShopType;
		MyGridView mgvShopMall;
		LinearLayout llMoreShopMsg;
	}
	
}
