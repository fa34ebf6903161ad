/*
 * Shows the update-problem types passed in the intent extra "typeUpdateProblem" and highlights the
 * row at extra "selectorIndex". Tapping a row moves the highlight, and problemIndex holds it. The
 * title's right button returns that index as "indexSelected" with RESULT_OK. The back icon closes
 * without a result.
 */
package com.seltatro.wanzhou.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.adapter.CommonAdapter;
import com.seltatro.wanzhou.dataclass.BasicDataByTypeDataClass;

import java.util.ArrayList;

public class ChooseColumnUpdateProblemActivity extends BaseActivity implements
		View.OnClickListener {
	@ID("tv_right")
	private TextView tv_right;
	@ID("lvListType")
	private ListView lvListType;
	@ID("iv_back")
	private ImageView iv_back;
	@ID("tv_top_title")
	private TextView tv_top_title;
	private ArrayList<BasicDataByTypeDataClass.DataListUpdateProblem> mArrayListType;
	
	/**
	 * Defaults to 0 when the caller sends no selectorIndex, so the first row starts highlighted.
	 */
	private int problemIndex = 0; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosecolumnupdateproblem);
		initControl();
	}

	private void initControl() {
		problemIndex = getIntent().getIntExtra("selectorIndex", 0);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setTextSize(16);
		tv_right.setText("完成");
		tv_right.setTextColor(Color.parseColor("#E31E25"));
		tv_right.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		
		mArrayListType = (ArrayList<BasicDataByTypeDataClass.DataListUpdateProblem>) getIntent().getSerializableExtra("typeUpdateProblem");
		
		tv_top_title.setText("");
		iv_back.setOnClickListener(this);
		// mHandleCallBack is set by a field initializer, so it already exists when onCreate
		// reaches this line, even though it is declared further down.
		mCommonAdapter = new CommonAdapter(mContext, mArrayListType, R.layout.item_releasebusinesstype, ViewHolder.class, mHandleCallBack);
		lvListType.setAdapter(mCommonAdapter);
	}

	private CommonAdapter.HandleCallBack mHandleCallBack = new CommonAdapter.HandleCallBack() {
		@TargetApi(16)
		@Override
		public void handle(final int position, View convertView,
				ViewGroup parent, Object holder, Object item) {
			ViewHolder viewHolder = (ViewHolder) holder;
			viewHolder.tvTypeName.setText(mArrayListType.get(position).name);
			// One row gets the pressed drawable: with problemIndex 2, the third row is highlighted
			// and every other row gets the plain background.
			if (position == problemIndex) {
				viewHolder.ivisSelector.setBackground(getResources().getDrawable(R.drawable.updateproblem_selector_press));
			} else {
				viewHolder.ivisSelector.setBackground(getResources().getDrawable(R.drawable.updateproblem_selector_bg));
			}
			// The listener is set again on each bind because convertView may be reused for another
			// position; each listener captures its own final position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					problemIndex = position;
					// Rebinding the visible rows is what clears the old highlight, since only
					// handle() sets the drawables.
					mCommonAdapter.notifyDataSetChanged();
				}
			});
		}
	};

	public static class ViewHolder {
		TextView tvTypeName;
		ImageView ivisSelector;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			// 完成
			Intent intent = new Intent();
			// The caller gets an index, not the item, so it must map it back onto the list it
			// sent.
			intent.putExtra("indexSelected", problemIndex);
			setResult(RESULT_OK, intent);
			finish();
			break;

		case R.id.iv_back:
			// No setResult here, so the caller sees the default RESULT_CANCELED.
			finish();
			break;
		default:
			break;
		}
	}


	private CommonAdapter mCommonAdapter;
	
}
