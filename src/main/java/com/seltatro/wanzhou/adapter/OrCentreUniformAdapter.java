/*
 * Adapts a list of orders to rows of a uniform order layout. getView inflates a new row or reuses
 * a recycled one and finds its nested goods list view, but sets no text or adapter from the order
 * data on it.
 */
package com.seltatro.wanzhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.dataclass.CargoVo;
import com.seltatro.wanzhou.view.MyListView;

import java.util.List;

public class OrCentreUniformAdapter extends BaseAdapter {
	private List<CargoVo>cargoVos;
	private Context context;
	public OrCentreUniformAdapter(Context mContext,List<CargoVo>cargoVos) {
		this.context = mContext;
		this.cargoVos = cargoVos;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		if (cargoVos!=null&&cargoVos.size()>=1) {
			return cargoVos.size();
		} else {
			return 0;
		}
	}
	@Override
	public Object getItem(int position) {
		return cargoVos.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView==null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.order_centre_uniform_item, null);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The lookup runs on every bind, recycled or not; the size check then reads goodsList, so
		// each order needs a non-null goods list.
		viewHolder.myListView = (MyListView) convertView.findViewById(R.id.listview);
		if (cargoVos.get(position).goodsList.size()>0) {
			
		}
		return convertView;
	}
	class ViewHolder{	
		private MyListView myListView;
	}
}
