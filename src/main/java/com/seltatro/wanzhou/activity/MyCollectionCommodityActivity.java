/*
 * Shows the user's favorited goods in a pull-to-refresh list and lets them select and delete
 * entries. The session id and token come from the locally stored user record and are sent with two
 * server requests: one fetches a page of favorites and the other removes the selected ones. All
 * fetched rows live in mArrayCommodity, which the adapter shares, so each response changes that
 * list and then calls notifyDataSetChanged. Deleting takes two steps: getIds records the checked
 * positions in mArrayDeletIndex before the remove request, and the remove callback reads them back
 * to drop rows locally.
 */
package com.seltatro.wanzhou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.adapter.CollectCommodityAdapter;
import com.seltatro.wanzhou.config.Configs;
import com.seltatro.wanzhou.dao.SettingDao;
import com.seltatro.wanzhou.dao.UserDao;
import com.seltatro.wanzhou.dataclass.FavoritesShoppingDataClass;
import com.seltatro.wanzhou.dataclass.RremoveFavoritesDataClass;
import com.seltatro.wanzhou.dataclass.SettingClass;
import com.seltatro.wanzhou.dataclass.UserClass;
import com.seltatro.wanzhou.util.SPreferencesmyy;
import com.seltatro.wanzhou.view.XListView;

import java.util.ArrayList;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.ProgressCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The activity is its own click listener, but onClick only handles the select-all checkbox; the
 * other buttons get anonymous listeners in initControl.
 */
public class MyCollectionCommodityActivity extends BaseActivity implements
		OnClickListener {
	@ID("xlvCommodity")
	private XListView xlvCommodity;
	private TextView tv_rightCommodity;
	private LinearLayout linear_deleteCommodity;

	//是否为管理状态,true为管理状态，false为完成状态
	private Boolean isDelete = false;
 
	private UserClass user;
	/**
	 * Both stay empty strings unless getSessionIdAndToken finds stored values, and they are posted
	 * as they stand either way.
	 */
	private String sessionId = "";
	private String token = "";

    /**
     * The adapter is built with this same list object, so clearing, appending or removing here
     * changes what it shows once notified. A row counts as selected when its isCheck is non-empty.
     */
    private ArrayList<FavoritesShoppingDataClass.FavoritesShoppingDataList> mArrayCommodity;

	@ID("cbIsSelectorAll")
	private CheckBox cbIsSelectorAll;
	@ID("llCheckAll")
	private LinearLayout llCheckAll;

	private CollectCommodityAdapter mCollectCommodityAdapter;

	private TextView tv_titleCommodity;

	/**
	 * Rebuilt by every getIds call, holding positions in descending order: checked rows 1, 3 and 4
	 * are stored as 4, 3, 1.
	 */
	private ArrayList<Integer> mArrayDeletIndex = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collection_commodity);
		initControl();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen leaves manage mode, so a half-finished selection UI is not
		// shown again.
		setInitData();
		SettingDao settingDao = new SettingDao(mContext);
		SettingClass settingClass = settingDao.queryForId(1);
		// Settings record id 1 is re-read on each resume. When its no-picture flag is 1, rows are
		// redrawn so an already loaded list follows that setting.
		if (settingClass.getIsNoPic() == 1) {
			if(mCollectCommodityAdapter != null)
			{
				mCollectCommodityAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private void initControl() {
		// Resets the list indicators and any progress dialog before the first load starts.
		stopLoadAndRefresh();
		// Must run before the fetch at the end of this method, because that request posts
		// sessionId and token.
		getSessionIdAndToken();
		xlvCommodity.setPullLoadEnable(true);
		xlvCommodity.setPullRefreshEnable(true);
		xlvCommodity.mFooterView.hide();
		cbIsSelectorAll.setOnClickListener(this);
		mArrayCommodity = new ArrayList<>();
		mCollectCommodityAdapter = new CollectCommodityAdapter(mContext,
                mArrayCommodity,mSelectorHandleBack);
		findViewById(R.id.subject_title_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);
					}
				});
		linear_deleteCommodity = (LinearLayout) findViewById(R.id.linear_delete);
		linear_deleteCommodity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// getIds also fills mArrayDeletIndex, which the remove callback relies on, so it
				// runs right before each request.
				String ids = getIds();
				if (!TextUtils.isEmpty(ids)) {
					deleteRemoveFavorites(ids);
				}else {
                       showToast("请选择收藏的商品");
				}
			}
	});

		tv_titleCommodity = (TextView) findViewById(R.id.subject_title_tv_name);
		tv_titleCommodity.setText("我的收藏");
		tv_rightCommodity = (TextView) findViewById(R.id.subject_title_tv_issue);
		tv_rightCommodity.setVisibility(View.VISIBLE);
		tv_rightCommodity.setText("管理");
		tv_rightCommodity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mArrayCommodity != null)
				{
					 if(mArrayCommodity.size() == 0)
					 {
					 }
				}
					// Each tap flips the mode. Entering it shows the delete bar and stores "1"
					// under isdeleteitem; leaving it hides the bar and stores "0". Either way the
					// rows are redrawn.
					isDelete = !isDelete;
				
				if(isDelete)
				{
					linear_deleteCommodity.setVisibility(View.VISIBLE);
					SPreferencesmyy.setData(mContext, "isdeleteitem", "1");
					tv_rightCommodity.setText("完成");
					xlvCommodity.scrollTo(-40, 0);
					mCollectCommodityAdapter.notifyDataSetChanged();
				}else {
					SPreferencesmyy.setData(mContext, "isdeleteitem", "0");
					xlvCommodity.scrollTo(0, 0);
					linear_deleteCommodity.setVisibility(View.GONE);
					tv_rightCommodity.setText("管理");
					mCollectCommodityAdapter.notifyDataSetChanged();
				}
			}
		});
		
		xlvCommodity.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
					// A pull-down asks for the first page (empty cursor) and replaces the list.
					getFavoritesShopping(false,"");
			}
			
			@Override
			public void onLoadMore() {
				if(mArrayCommodity != null && mArrayCommodity.size() > 0)
				{
					// A pull-up passes the last row's favoriteId as the cursor, and the callback
					// appends the returned page.
					getFavoritesShopping(true,mArrayCommodity.get(mArrayCommodity.size() - 1).favoriteId);
				}else {
					getFavoritesShopping(true,"");
				}
			}
		});
		xlvCommodity.setAdapter(mCollectCommodityAdapter);
		// The dialog is closed by stopLoadAndRefresh when the request finishes.
		showProgressDialog();
		getFavoritesShopping(false,"");
	}
	private void getSessionIdAndToken() {
		try {
			// Reads user record id 1. Any exception, such as a missing record, is only printed and
			// leaves the fields at their previous values.
			user = new UserDao(getApplicationContext()).queryForId(1);
			if (TextUtils.isEmpty(user.getSessionId())) {
				sessionId = "";
			} else {
				sessionId = user.getSessionId();
			}
			if (TextUtils.isEmpty(user.getToken())) {
				token = "";
			} else {
				token = user.getToken();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins the favoriteIds of checked rows in list order. With rows 0 and 2 checked and ids 21
	 * and 23, it returns "21,23" and sets mArrayDeletIndex to [2, 0]. It returns "" when nothing
	 * is checked.
	 */
	private String getIds() {
        String ids = "";
		mArrayDeletIndex.clear();
		if(mArrayCommodity != null && mArrayCommodity.size() > 0 )
		{
			ArrayList<Integer> mArrayDeletIndexTemp = new ArrayList<>();
			for(int i = 0; i < mArrayCommodity.size(); i++)
			{
				if(!TextUtils.isEmpty(mArrayCommodity.get(i).isCheck))
				{
					ids += mArrayCommodity.get(i).favoriteId + ",";
					mArrayDeletIndexTemp.add(i);
				}
			}
			//得从大到小的顺序,这样倒着删除才能成功
            if(mArrayDeletIndexTemp != null && mArrayDeletIndexTemp.size() > 0)
            {
                for(int j = 0;j < mArrayDeletIndexTemp.size(); j++)
                {
                    mArrayDeletIndex.add(mArrayDeletIndexTemp.get(mArrayDeletIndexTemp.size() - j - 1));
                }
            }
			// Every appended id ends with a comma, so any non-empty result loses exactly its
			// trailing comma.
			if(!TextUtils.isEmpty(ids) && ids.length() - 1 == ids.lastIndexOf(","))
			{
				ids = ids.substring(0, ids.length() - 1);
			}
		}
		return ids;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	
	/**
	 * Puts the screen in the same state as leaving manage mode, but without redrawing the adapter.
	 */
	private void setInitData()
	{
		isDelete = false;
		SPreferencesmyy.setData(mContext, "isdeleteitem", "0");
		xlvCommodity.scrollTo(0, 0);
		tv_rightCommodity.setText("管理");
		linear_deleteCommodity.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void stopLoadAndRefresh()
	{
		// Runs at setup and after every fetch, so the pull indicators, footer and dialog are
		// cleared on success and on failure alike.
		xlvCommodity.stopLoadMore();
		xlvCommodity.stopRefresh();
		xlvCommodity.mFooterView.hide();
		dismissProgressDialog();
	}
	
	/**
	 * 获取用户收藏商品
	 * sessionId,token,lastFavoriteId
	 */
	private void getFavoritesShopping( boolean isAdd,String lastFavoriteId)
	{
		// An empty lastFavoriteId requests the first page. isAdd travels to the callback to decide
		// whether to replace the list or append to it.
		RequestParams requestParamCom = new RequestParams("https://api.city-app.example/favoritesShopping.html");
		requestParamCom.addBodyParameter("appId", Configs.appId);
		requestParamCom.addBodyParameter("sessionId", sessionId);
		requestParamCom.addBodyParameter("token", token);
		requestParamCom.addBodyParameter("lastFavoriteId", lastFavoriteId);
		x.http().post(requestParamCom, new CallBackFavoritesShopping(isAdd));
	}
	
	@Override
	public void onClick(View v) {
		// The checkbox's state after the click decides whether to check every row or clear them
		// all.
		switch (v.getId()) {
		case R.id.cbIsSelectorAll:
		case R.id.cbisdelete:
			if(cbIsSelectorAll.isChecked())
			{
				clearOrSetSelector(true);
			}else {
				clearOrSetSelector(false);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 *  清空或者全选商品
	 * @param isSelectAll true代表全选，false代表清空选择
	 */
	private void clearOrSetSelector(boolean isSelectAll)
	{
		// With no rows there is nothing to mark, and the adapter is left untouched.
		if(mArrayCommodity == null || mArrayCommodity.size() <= 0)
		{
			return;
		}
		for(int i = 0;i < mArrayCommodity.size();i++)
		{
			if(isSelectAll)
			{
				// Any non-empty value counts as checked in getIds; "" unchecks.
				mArrayCommodity.get(i).isCheck = "1";
			}else {
				mArrayCommodity.get(i).isCheck = "";
			}
		}
		mCollectCommodityAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 删除商品;
	 * sessionId,token,ids(收藏的商品id,多个id以逗号分隔，比如：21,23)
	 */
	private void deleteRemoveFavorites(String ids)
	{
		RequestParams requestParams = new RequestParams("https://api.city-app.example/my/removeFavorites.html");
		requestParams.addBodyParameter("appId", Configs.appId);
		requestParams.addBodyParameter("sessionId", sessionId);
		requestParams.addBodyParameter("token", token);
		requestParams.addBodyParameter("ids", ids);
		// The ids go to the callback so it can match rows against them after the response.
		x.http().post(requestParams, new callBackRemoveFavorites(ids));
	}

	private class callBackRemoveFavorites implements ProgressCallback<String>
	{
		private String ids; // the favoriteIds this request removes

		public callBackRemoveFavorites(String ids)
		{
			this.ids = ids;
		}

		@Override
		public void onWaiting() {
		}

		@Override
		public void onStarted() {
		}

		@Override
		public void onLoading(long total, long current, boolean isDownloading) {
		}

		@Override
		public void onSuccess(String result) {
			RremoveFavoritesDataClass dc = new RremoveFavoritesDataClass();
			dc.getDataClassFromStr(result);
			// Only code "0" is success. Other codes show the server message when there is one, and
			// nothing otherwise.
			if(dc != null && !TextUtils.isEmpty(dc.code) && dc.code.equals("0") )
			{
				showToast("删除收藏成功");
				// The positions are the ones getIds recorded when delete was tapped, so they
				// describe the list as it was at that moment; a row is removed only while it is
				// still one of the removed favorites (a refresh may have replaced the list since).
				if(mArrayDeletIndex != null && mArrayDeletIndex.size() > 0)
				{
					// Descending order keeps the remaining positions valid. Removing 4, then 3,
					// then 1 never shifts a row that is still to be removed, while ascending order
					// would.
					for(int i = 0;i < mArrayDeletIndex.size();i++) {
						int index = mArrayDeletIndex.get(i);
						// Wrapping both sides in commas matches whole ids only: id 2 is not found
						// in ",21,23,", but 23 is.
						if (mArrayCommodity.size() > index && ("," + ids + ",").contains(
								"," + mArrayCommodity.get(index).favoriteId + ",")) mArrayCommodity.remove(index);
					}
					// An emptied list also unchecks select-all, so the checkbox does not stay on
					// with no rows.
					if(mArrayCommodity.size() == 0)
					{
						cbIsSelectorAll.setChecked(false);
					}
					mCollectCommodityAdapter.notifyDataSetChanged();
                }
			}else if(dc != null && !TextUtils.isEmpty(dc.msg)){
				showToast(dc.msg);
			}
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			showToast("网络连接失败");
		}

		@Override
		public void onCancelled(CancelledException cex) {
		}

		@Override
		public void onFinished() {
		}
		
	}
	
	private class CallBackFavoritesShopping  implements ProgressCallback<String> {

		private boolean isAdd;
		
		public CallBackFavoritesShopping(boolean isAdd)
		{
			this.isAdd = isAdd;
		}
		@Override
		public void onWaiting() {
		}

		@Override
		public void onStarted() {
		}

		@Override
		public void onLoading(long total, long current, boolean isDownloading) {
		}

		@Override
		public void onSuccess(String result) {
			FavoritesShoppingDataClass dc = new FavoritesShoppingDataClass();
			dc.getDataClassFromStr(result);
			if(dc != null && !TextUtils.isEmpty(dc.code) && dc.code.equals("0"))
			{
				// A refresh clears the old rows first, while a load-more keeps them and appends
				// the new page.
				if(!isAdd)
				{
					mArrayCommodity.clear();
				}
				if(dc.data != null && dc.data.dataList != null)
				{
					mArrayCommodity.addAll(dc.data.dataList);
				}
				mCollectCommodityAdapter.notifyDataSetChanged();
			}else if(dc != null && !TextUtils.isEmpty(dc.msg)){
				showToast(dc.msg);
			}else {
				// The generic failure toast appears only when the code is not "0" and the server
				// sent no message.
				showToast("获取数据失败");
			}
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			showToast("网络连接失败");
		}

		@Override
		public void onCancelled(CancelledException cex) {
		}

		@Override
		public void onFinished() {
			// Called after the request ends, whatever its outcome, so loading indicators never
			// stay on.
			stopLoadAndRefresh();
		}
	} 
	
/**
 * The adapter reports whether every row is checked. setChecked updates the checkbox without firing
 * its click listener, so rows are not re-marked.
 */
private CollectCommodityAdapter.SelectorHandleBack mSelectorHandleBack = new CollectCommodityAdapter.SelectorHandleBack() {
		
		@Override
		public void setSelectorAllOrNot(boolean isSelecorAll) {
			if(isSelecorAll)
			{
				cbIsSelectorAll.setChecked(true);
			}else {
				cbIsSelectorAll.setChecked(false);
			}
		}
	};

}
