/*
 * Shows hotline entries as rows reading name, full-width colon, then phone number. Tapping a row
 * opens HotLineCallPhone with that entry's phone number. Row text and taps depend only on the list
 * and the inflater.
 */
package com.seltatro.wanzhou.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.activity.HotLineCallPhone;
import com.seltatro.wanzhou.dataclass.HotlineDataClass;

import java.util.ArrayList;
import java.util.List;

public class HotlineListAdapter extends BaseAdapter {
	private Context context;
	private List<HotlineDataClass.HotlineInfo> list;
	private LayoutInflater inflater;
	private LinearLayout layout;
	private TextView tv_phone_num1,tv_phone_num2,tv_phone_num3,tv_phone_num4,tv_phone_num5,tv_phone_num6;
	private List<String> phones = new ArrayList<String>();

	public HotlineListAdapter(Context context, List<HotlineDataClass.HotlineInfo> list,LinearLayout layout,LinearLayout layoutSingle,
			  TextView tv_phone_num1,TextView tv_phone_num2,TextView tv_phone_num3,TextView tv_phone_num4,
			  TextView tv_phone_num5,TextView tv_phone_num6) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.layout = layout;
		this.tv_phone_num1 = tv_phone_num1;
		this.tv_phone_num2 = tv_phone_num2;
		this.tv_phone_num3 = tv_phone_num3;
		this.tv_phone_num4 = tv_phone_num4;
		this.tv_phone_num5 = tv_phone_num5;
		this.tv_phone_num6 = tv_phone_num6;
		this.layoutSingle = layoutSingle;
	}

	public int getCount() {
		// The list must be non-null here; this method has no null check.
		return list.size();
	}

	public Object getItem(int position) {
		// Returns null for a null or empty list instead of indexing into it.
		return list!=null&&list.size()>0?list.get(position):null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		HotlineHolder holder;
		if (view==null) {
			holder = new HotlineHolder();
			view = inflater.inflate(R.layout.item_hotline, null);
			holder.itemHotlineContent = (TextView) view.findViewById(R.id.item_hotline_content);
			view.setTag(holder);
		}else {
			holder = (HotlineHolder) view.getTag();
		}
		// Binds the row text only while the list has entries.
		if (list!=null&&list.size()>0) {
			holder.itemHotlineContent.setText(list.get(position).name + "："
					+ list.get(position).phone);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is checked again at tap time, since the list may have shrunk after
				// the row was bound; a tap on an out-of-range row then does nothing.
				if (list.size() > position) {
					    Intent intent = new Intent(context,HotLineCallPhone.class);
					    // Only the phone string goes to the call screen, under the key
					    // "phonesString".
					    intent.putExtra("phonesString",list.get(position).phone);
					    context.startActivity(intent);
				}

			}
		});
		return view;
	}


	private LinearLayout layoutSingle;

	public class HotlineHolder {
		TextView itemHotlineContent;
  
	}
}
