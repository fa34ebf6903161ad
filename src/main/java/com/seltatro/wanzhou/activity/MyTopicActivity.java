/*
 * Shows the signed-in user's own topics in a pull-to-refresh list whose rows can be swiped to
 * delete. Network posts go out through xUtils with credentials from the stored user row. A
 * CallBack tagged by type either merges a returned page into subjectTopListVos or, after a delete,
 * reloads the list from the start. The adapter, the callbacks and the reply-count patch in
 * onResume all share that one list, and list changes reach the screen through a Handler message
 * that refreshes the adapter. Tapping a row opens the detail screen and records the row position
 * in preferences, so onResume can update that row's reply count on return.
 */
package com.seltatro.wanzhou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.config.Configs;
import com.seltatro.wanzhou.conversation.activity.SubjectDetailActivity;
import com.seltatro.wanzhou.conversation.utils.JsonUtil;
import com.seltatro.wanzhou.conversation.vo.SubjectTopListVo;
import com.seltatro.wanzhou.dao.UserDao;
import com.seltatro.wanzhou.dataclass.UserClass;
import com.seltatro.wanzhou.util.SPreferencesmyy;
import com.seltatro.wanzhou.view.SliderView;
import com.seltatro.wanzhou.view.XListViewSlide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyTopicActivity extends BaseActivity implements View.OnClickListener{
	private ImageView ivback;// 返回键
	private TextView tvTitle;
	private XListViewSlide xlvMyTopic;
	/**
	 * Backing list for the adapter: paging appends to it, a refresh or the reload after a delete
	 * clears it first, and a delete removes from it locally.
	 */
	public List<SubjectTopListVo> subjectTopListVos;
	/**
	 * Holds only the most recently parsed page, before its items are copied into
	 * subjectTopListVos.
	 */
	private  List<SubjectTopListVo> tempsubjectTopListVos;
	private BaseAdapter mBaseAdapter;
	private SlideAdapter slideAdapter;
	/**
	 * Message code that makes the handler refresh the adapter.
	 */
	private final int HANDLE_XLISTVIEW_LIST= 0x125;
	@Override
	public void onResume() {
		super.onResume();
		if(mBaseAdapter != null){
			// A non-empty reply count in preferences means the detail screen left an updated value
			// to apply.
			if(!TextUtils.isEmpty(SPreferencesmyy.getData(mContext,"TopicListDataReplyCount","").toString())){
				// The stored index is the list row position, one ahead of the data index, so a
				// stored 3 patches element 2. Both keys are reset after use so the patch runs only
				// once.
				if((int)SPreferencesmyy.getData(mContext,"MyTopicListDataindex",1)-1<subjectTopListVos.size()){
					subjectTopListVos.get((int)SPreferencesmyy.getData(mContext,"MyTopicListDataindex",-1)-1).setReplyCount(SPreferencesmyy.getData(mContext,"TopicListDataReplyCount","").toString());
					SPreferencesmyy.setData(mContext,"MyTopicListDataindex",1);
					SPreferencesmyy.setData(mContext,"TopicListDataReplyCount","");
				}
			}
			mBaseAdapter.notifyDataSetChanged(); //在不改变列表的长度的时候直接刷新列表
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mytopic);
		subjectTopListVos = new ArrayList<>();
		slideAdapter = new SlideAdapter();
		// mBaseAdapter and slideAdapter are the same object; onResume refreshes through the former
		// and the rest of the code through the latter.
		mBaseAdapter=slideAdapter;
		initView();
		requireData();
		xlistEvent();

	}

	private void xlistEvent() {
		xlvMyTopic.setXListViewListener(new XListViewSlide.IXListViewListener() {
			@Override
			public void onRefresh() {
				// An empty lastId with isAdd false asks for the first page and makes the callback
				// clear the list before adding to it.
				requireListContent(false, "");
			}

			@Override
			public void onLoadMore() {
				if (subjectTopListVos != null && subjectTopListVos.size() > 0) {
					// The id of the last loaded topic is the paging cursor for the next page.
					int lastId = subjectTopListVos.get(subjectTopListVos.size() - 1).getId();
					requireListContent(true, lastId + "");
				} else {
					Toast.makeText(mContext, "没有更多数据", Toast.LENGTH_SHORT).show();
				}

			}
		});

		xlvMyTopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int selectposition = (int) parent.getAdapter().getItemId(position);
				if (subjectTopListVos != null && subjectTopListVos.size() > 0) {
					Intent mSubjectIntent = new Intent(mContext, SubjectDetailActivity.class);
					// Saved so onResume can find this row again; it is the raw list position,
					// which onResume reduces by one.
					SPreferencesmyy.setData(mContext,"MyTopicListDataindex",position);
					/*pass the subjectTopInfo to acitvity*/
					Bundle mSubjectIBundle = new Bundle();
					mSubjectIBundle.putSerializable("subjectTopInfo", subjectTopListVos.get(selectposition));
					mSubjectIBundle.putInt("toporlist", 0);
					mSubjectIntent.putExtras(mSubjectIBundle);
					startActivity(mSubjectIntent);
				}
			}
		});
	}

	private void requireData() {
		// Starts with an empty lastId; appending does no harm because the list is still empty at
		// creation.
		requireListContent(true, "");
	}

	private void requireListContent(boolean isAdd, String lastId) {
		// Credentials come from the user row with id 1, and its sessionId and token go with the
		// request.
		UserClass userinfo = new UserDao(mContext).queryForId(1);
		RequestParams requestParams = new RequestParams("https://api.topics.example/topicInfoMine.html");
		requestParams.addBodyParameter("appId", Configs.appId);
		requestParams.addBodyParameter("sessionId", userinfo.getSessionId());
		requestParams.addBodyParameter("token", userinfo.getToken());
		requestParams.addBodyParameter("lastId", lastId);
		// Type 1 marks a list fetch for CallBack.onSuccess.
		x.http().post(requestParams, new CallBack(isAdd, 1));
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		ivback = (ImageView) findViewById(R.id.subject_title_back);// 返回
		ivback.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.subject_title_tv_name);// 标题名
		tvTitle.setText("我的话题");
		xlvMyTopic = (XListViewSlide) findViewById(R.id.xlvMyTopic);// 话题列表
		xlvMyTopic.setPullRefreshEnable(true);
		xlvMyTopic.setPullLoadEnable(true);
		// The footer stays hidden until a load-more starts, and stopLoadAndRefresh hides it again
		// after each request.
		xlvMyTopic.mFooterView.hide();
		xlvMyTopic.setAdapter(slideAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.subject_title_back:// 返回点击事件
				this.finish();
				break;
			default:
				break;
		}

	}



	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Returning false leaves the fling unconsumed.
		return false;
	}

	private class SlideAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return subjectTopListVos.size();
		}

		@Override
		public Object getItem(int position) {
			return subjectTopListVos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows are SliderView instances that hold their ViewHolder in the tag, so
			// findViewById runs only when a row is first built.
			SliderView slideView = (SliderView) convertView;
			ViewHolder holder ;
			if (slideView == null) {
				View itemView = LayoutInflater.from(mContext).inflate(R.layout.swip_subject_xlistview_item, null);
				slideView = new SliderView(MyTopicActivity.this);
				slideView.setContentView(itemView);
				holder = new ViewHolder(slideView);
				slideView.setTag(holder);
			} else {
				holder = (ViewHolder) slideView.getTag();
			}
			final SubjectTopListVo subjectTopList = subjectTopListVos.get(position);

			holder.tvName.setText(subjectTopList.getName());
			holder.tvTime.setText(subjectTopList.getCreateTimeStr());
			holder.tvReplayCount.setText(subjectTopList.getReplyCount() + "评");
			ImageLoader.getInstance().displayImage(subjectTopList.getListImageUrl(), holder.ivHead);
			// The listener captures this row's position and item. It removes the item from the
			// list at once and sends the server delete, whose success reloads the whole list.
			holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteSubjectItem(subjectTopList.getId() + "");
					subjectTopListVos.remove(position);
					slideAdapter.notifyDataSetChanged();
				}
			});

			return slideView;
		}
	}

	class ViewHolder {
		private ImageView ivHead;//左侧头像
		private TextView tvName; //话题名称 , 标题
		private TextView tvOrigPer;//加入前缀用来标记当前查询的一级目录
		private TextView tvOrigPerName;//加入的信息
		private TextView tvTime; //时间
		private TextView tvReplayCount; //回复数
		public ViewGroup deleteHolder;//删除按钮

		ViewHolder(View convertView) {
			ivHead = (ImageView) convertView.findViewById(R.id.hp_xlistview_item_ivHead);
			tvName = (TextView) convertView.findViewById(R.id.hp_xlistview_item_tv_name);
			tvOrigPer = (TextView) convertView.findViewById(R.id.hp_xlistview_item_tv_initiator);
			// The initiator label and name are hidden in every row of this screen.
			tvOrigPer.setVisibility(View.GONE);
			tvOrigPerName = (TextView) convertView.findViewById(R.id.hp_xlistview_item_tv_initiator_name);
			tvOrigPerName.setVisibility(View.GONE);
			tvTime = (TextView) convertView.findViewById(R.id.hp_xlistview_item_tv_time);
			tvReplayCount = (TextView) convertView.findViewById(R.id.hp_xlistview_item_tv_replay);
			deleteHolder = (ViewGroup) convertView.findViewById(R.id.delete_holder);
		}
	}

	/**话题列表的  删除话题的服务*/
	private void deleteSubjectItem(String id){
		UserClass userinfo = new UserDao(mContext).queryForId(1);
		RequestParams requestParams = new RequestParams("https://api.topics.example/topicInfoRemove.html");
		requestParams.addBodyParameter("appId", Configs.appId);
		requestParams.addBodyParameter("sessionId", userinfo.getSessionId());
		requestParams.addBodyParameter("token", userinfo.getToken());
		requestParams.addBodyParameter("id", id);
		// Type 2 marks a delete, whose success triggers a fresh first-page fetch.
		x.http().post(requestParams, new CallBack(false, 2));
	}
	//handle the data from server
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The adapter refresh for a changed list arrives here as a message rather than being
			// done directly in onSuccess.
			switch (msg.what) {
				case HANDLE_XLISTVIEW_LIST:
					slideAdapter.notifyDataSetChanged();
					break;
				default:
					break;
			}
		}

	};
	/**
	 * Ends both the pull-down and the pull-up animations, so either kind of request can call it.
	 */
	private void stopLoadAndRefresh() {
		xlvMyTopic.stopLoadMore();
		xlvMyTopic.stopRefresh();
		xlvMyTopic.mFooterView.hide();
	}
	/**
	 * @类名 CallBack
	 * @功能 回调事件
	 */
	public class CallBack implements Callback.ProgressCallback<String> {
		/**
		 * 1 means a list fetch and 2 means a delete; onSuccess branches on it.
		 */
		private int type;
		/**
		 * For list fetches, false means the page replaces the current list instead of being
		 * appended to it.
		 */
		private boolean isAdd;

		public CallBack(boolean isAdd, int type) {
			this.type = type;
			this.isAdd = isAdd;
		}

		@Override
		public void onCancelled(Callback.CancelledException cex) {
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
		}

		@Override
		public void onFinished() {
			// Called at the end of a request whatever its outcome, so the list animations and the
			// progress dialog are ended here.
			stopLoadAndRefresh();
			dismissProgressDialog();
		}

		@Override
		public void onSuccess(String result) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (type == 1) {
					// A response without data leaves the list untouched.
					if (jsonObject.has("data")) {

						if (!isAdd && subjectTopListVos != null && subjectTopListVos.size() > 0) { // not add the list but make the data empty
							subjectTopListVos.clear();
						}
						tempsubjectTopListVos = JsonUtil.getListObject(SubjectTopListVo.class, jsonObject.getJSONObject("data"), "dataList");
						// An empty page shows the no-more-data toast. On a refresh the list has
						// already been cleared, so the screen then shows no rows.
						if (tempsubjectTopListVos.size() < 1) {//no more data
							Toast.makeText(mContext, "没有更多数据", Toast.LENGTH_SHORT).show();
						} else {
							for (int i = 0; i < tempsubjectTopListVos.size(); i++) {
								subjectTopListVos.add(tempsubjectTopListVos.get(i));
							}
						}
						handler.sendEmptyMessage(HANDLE_XLISTVIEW_LIST);
					}
				} else if (type ==2){
					// Reloads from the first page so the list matches the server after a delete.
					requireListContent(false, "");
				}
			} catch (Exception e) {

			}
		}

		@Override
		public void onLoading(long total, long current, boolean isDownloading) {
			// Shows the progress dialog while the transfer runs; onFinished dismisses it.
			showProgressDialog();
		}

		@Override
		public void onStarted() {

		}

		@Override
		public void onWaiting() {

		}

	}
}
