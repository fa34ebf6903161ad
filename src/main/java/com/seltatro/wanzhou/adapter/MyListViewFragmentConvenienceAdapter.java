/*
 * ListView adapter in which each row is one group of convenience entries. A row shows a title, an
 * optional icon and a nested MyGridView fed by a new MyGridViewAdapter over the group's dataList.
 * The title and icon URL come from the first entry's typeName. The icon's visibility follows the
 * image load result.
 */
package com.seltatro.wanzhou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.seltatro.wanzhou.dataclass.ConvenienceDataClass;
import com.seltatro.wanzhou.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class MyListViewFragmentConvenienceAdapter extends BaseAdapter {
	private List<ConvenienceDataClass.ConvenienceInfo> list;
	/**
	 * The constructor replaces this with the caller's list reference, so groupList is not a copy.
	 */
	private List<ConvenienceDataClass.ConvenienceDataInfo> groupList = new ArrayList<>();
	private Context context;
	private LayoutInflater inflater;
	private MyGridViewAdapter adapter;
	private String classification = "";
	private boolean flag1 = true, flag2 = false, flag3 = false;
	private ConvenienceDataClass.ConvenienceDataInfo convenienceDataInfo;
	private ConvenienceDataClass.ConvenienceDataInfo convenienceDataInfo1;
	private ConvenienceDataClass.ConvenienceDataInfo convenienceDataInfo2;

	public MyListViewFragmentConvenienceAdapter(Context context,
			List<ConvenienceDataClass.ConvenienceDataInfo> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		groupList = list;
		convenienceDataInfo = new ConvenienceDataClass.ConvenienceDataInfo();
		convenienceDataInfo.dataList = new ArrayList<>();
		convenienceDataInfo1 = new ConvenienceDataClass.ConvenienceDataInfo();
		convenienceDataInfo1.dataList = new ArrayList<>();
		convenienceDataInfo2 = new ConvenienceDataClass.ConvenienceDataInfo();
		convenienceDataInfo2.dataList = new ArrayList<>();

	}

	@Override
	public int getCount() {
		return groupList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the list is null or empty instead of indexing into it.
		return groupList != null && groupList.size() > 0 ? groupList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemListViewConvenienceHolder holder;
		// Child views are looked up only on first inflation and kept in the tag for recycled rows.
		if (convertView == null) {
			holder = new ItemListViewConvenienceHolder();
			convertView = inflater.inflate(
					R.layout.item_adapter_listview_convenience, null);
			holder.tvItemListViewConvenience = (TextView) convertView
					.findViewById(R.id.tv_item_adapter_listview_convenience);
			holder.gridViewItemListViewConvenience = (MyGridView) convertView
					.findViewById(R.id.mygridview_item_adapter_listview_convenience);
			holder.ivItemListViewConvenience = (ImageView) convertView
					.findViewById(R.id.iv_item_adapter_listview_convenience);

			convertView.setTag(holder);
		} else {
			holder = (ItemListViewConvenienceHolder) convertView.getTag();
		}

		// A group with a null or empty dataList is returned without rebinding, so the row keeps
		// the inflated defaults or a recycled row's content.
		if (groupList != null && groupList.size() > 0
				&& groupList.get(position).dataList != null
				&& groupList.get(position).dataList.size() > 0) {

			// typeName is "title,iconUrl" or just a title
			String[] split = groupList.get(position).dataList.get(0).typeName.split(",");
			if (split!=null&&split.length>1){
				holder.tvItemListViewConvenience.setText(split[0]);
				final ItemListViewConvenienceHolder holder2=holder;
				ImageLoader.getInstance().displayImage(
						split[1], holder.ivItemListViewConvenience, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								// In this branch the icon's visibility is set only by these
								// callbacks: hidden on failure, shown with the bitmap on
								// completion.
								holder2.ivItemListViewConvenience.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								holder2.ivItemListViewConvenience.setVisibility(View.VISIBLE);
								holder2.ivItemListViewConvenience.setImageBitmap(loadedImage);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {

							}
						});
			}else {
				// Without a comma, the whole typeName is the title and the icon is hidden.
				holder.ivItemListViewConvenience.setVisibility(View.GONE);
				holder.tvItemListViewConvenience
						.setText(groupList.get(position).dataList.get(0).typeName);
			}

			// A new grid adapter is built on every bind, and the field keeps only the most recent
			// one.
			adapter = new MyGridViewAdapter(context,
					groupList.get(position).dataList);
			holder.gridViewItemListViewConvenience.setAdapter(adapter);
		}
		return convertView;
	}

	public class ItemListViewConvenienceHolder {
		TextView tvItemListViewConvenience;
		MyGridView gridViewItemListViewConvenience;
		ImageView ivItemListViewConvenience;
		
	}
}
