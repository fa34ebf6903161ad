/*
 * Fills a grid of convenience entries, each with an icon loaded from iconMaxUrl and a name, and
 * sends each tap to one of two screens. An entry whose linkUrl equals the literal text "商城栏目"
 * opens ShoppingMallListActivity. Any other entry opens BottomLifeWebView with its name and link.
 */
package com.seltatro.wanzhou.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.activity.ShoppingMallListActivity;
import com.seltatro.wanzhou.activity.webview.BottomLifeWebView;
import com.seltatro.wanzhou.dataclass.ConvenienceDataClass;

import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {
	private List<ConvenienceDataClass.ConvenienceInfo> list;
	private Context mContext;
	private LayoutInflater inflater;

	public MyGridViewAdapter(Context mContext, List<ConvenienceDataClass.ConvenienceInfo> list) {
		this.mContext = mContext;
		this.list = list;
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// The list must be non-null here; this method has no null check.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list instead of indexing into it.
		return list!=null&&list.size()>0?list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ConvenienceHolder holder;
		if (view==null) {
			holder = new ConvenienceHolder();
			view = inflater.inflate(R.layout.item_convenience, null);
			holder.desTextView = (TextView) view.findViewById(R.id.tv_item_gridview_convenience);
			holder.iconImageView = (ImageView) view.findViewById(R.id.iv_item_gridview_convenience);
			view.setTag(holder);
		}else {
			holder = (ConvenienceHolder) view.getTag();
		}
		if (list!=null&&list.size()>0) {
			ImageLoader.getInstance().displayImage(list.get(position).iconMaxUrl, holder.iconImageView);
			holder.desTextView.setText(list.get(position).name);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mall screen is chosen only by an exact text match. A linkUrl of "商城栏目" opens
				// the mall list, while a web address or an empty link goes to the web view branch.
				if (list!=null&&list.size()>position&&!TextUtils.isEmpty(list.get(position).linkUrl)&&list.get(position).linkUrl.equals("商城栏目")) {
					Intent intentShoppingMall = new Intent(mContext, ShoppingMallListActivity.class);
					mContext.startActivity(intentShoppingMall);
				}else {
					Intent intent = new Intent(mContext, BottomLifeWebView.class);
					// The web view receives the entry name under "location" and the link under
					// "MyGridViewAdapter2", so the receiving screen must read these keys.
					intent.putExtra("location", list.get(position).name);
					intent.putExtra("MyGridViewAdapter2", list.get(position).linkUrl);
					mContext.startActivity(intent);	
				}
			}
		});
		return view;
	}
	
	/**
	 * Caches one cell's icon and label views in the cell's tag so that recycled cells skip the
	 * findViewById calls.
	 */
	public class ConvenienceHolder {
		//图标
		ImageView iconImageView;
		//文本内容
		TextView desTextView;
	}
}
