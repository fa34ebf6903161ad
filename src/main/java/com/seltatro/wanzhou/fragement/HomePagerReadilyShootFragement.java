/*
 * Shows a two-page feed of 随手拍 posts: page 0 is the public feed (type "1") and page 1 is the
 * user's own posts (type "2"). Each has its own list, adapter and XListView. Every load goes
 * through getShootInfoList. With no cached sessionId it first posts a visit request, whose
 * callback stores the session and then sends the list request. CallBackShootInfoList fills the
 * list for the requested type and mirrors the rows into the local NewListInfo table. On a network
 * error it pages through that table instead. Shared state includes shootType, labelId, sessionId
 * and token, read from the user row with id 1. A label dropdown filled by getShootLabel and a
 * broadcast receiver that patches reply counts also work on the lists.
 */
package com.seltatro.wanzhou.fragement;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.activity.BaseActivity;
import com.seltatro.wanzhou.activity.BaseFragement;
import com.seltatro.wanzhou.activity.ReleaseMessageActivity;
import com.seltatro.wanzhou.activity.firstpage.LoginActivity;
import com.seltatro.wanzhou.activity.firstpage.PersonalCenterActivity;
import com.seltatro.wanzhou.adapter.MyPagerAdapter;
import com.seltatro.wanzhou.adapter.ReadilyShootAdapter;
import com.seltatro.wanzhou.application.XinhualongApplication;
import com.seltatro.wanzhou.config.Configs;
import com.seltatro.wanzhou.dao.UserDao;
import com.seltatro.wanzhou.dataclass.NewListItemDataClass;
import com.seltatro.wanzhou.dataclass.NewListItemDataClass.NewListInfo;
import com.seltatro.wanzhou.dataclass.ShootLabelDataClass;
import com.seltatro.wanzhou.dataclass.UserClass;
import com.seltatro.wanzhou.db.DatabaseHelper;
import com.seltatro.wanzhou.response.UserVisitResponseBean;
import com.seltatro.wanzhou.util.AppUtil;
import com.seltatro.wanzhou.util.BaseTools;
import com.seltatro.wanzhou.util.MediaHelp;
import com.seltatro.wanzhou.util.SPreferencesmyy;
import com.seltatro.wanzhou.view.XListView;
import com.seltatro.wanzhou.view.XListView.IXListViewListener;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.ProgressCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Fragment that owns both feed pages. It publishes itself through the static instance field when
 * its view is first built. It is its own click listener for the tabs, the write button, the error
 * view and the empty-state button.
 */
@SuppressLint({ "ValidFragment", "WrongViewCast" })
public class HomePagerReadilyShootFragement extends BaseFragement implements
		OnClickListener, Serializable {
	// Assigned in onCreateView the first time the view is inflated. Nothing in this class clears
	// it.
	public static HomePagerReadilyShootFragement instance;
	// onResume patches the reply count, praise flag and praise count of one entry in this list. It
	// only does so when the list is non-empty and the stored index falls inside it.
	public static ArrayList<NewListItemDataClass.NewListInfo> mListArticleListInfoTemp;
	private static final long serialVersionUID = 1L;
	// Empty until initControl or a session callback loads it from user row 1. While it is empty,
	// getShootInfoList requests a session before any list request.
	private String sessionId = "";
	// An empty token makes the write buttons open LoginActivity instead of the release screen.
	private String token = "";
	// Inflated once and reused on later onCreateView calls, so the lists, adapters and pager
	// survive view recreation.
	private View view;// 依赖View
	private ImageView iv_right_phone, news_search_back;
	private RelativeLayout icErrorView;
	private LinearLayout lldaynighmode;
	private TextView tv_top_title;
	private FrameLayout flHomeReadily;
	public final static int RELEASECODE = 1000;
	private Context context;
	// Mutated in place with clear and addAll, then mReadilyShootAdapter is notified. Its last
	// element's id is the lastId for the next load-more.
	private ArrayList<NewListItemDataClass.NewListInfo> mListReadilyShootData; // 全部随手拍的数据管理者
	// Same role for page 1. Cleared on refresh or empty results, and when empty it lets
	// viewNoMyShootView be shown as a list header.
	private ArrayList<NewListItemDataClass.NewListInfo> mMyListReadilyShootData; // 我的随手拍的数据管理者
	private ReadilyShootAdapter mReadilyShootAdapter;
	private ReadilyShootAdapter mMyReadilyShootAdapter;
	private XListView xlvreadilyShoot; // 随手拍ListView控件
	private XListView xlvmyreadilyShoot; // 我的随手拍ListView控件
	private ImageView ivwrite_shoot;
	private ViewPager vpReadilyShootPager;
	private TextView tvshoot, tvmyshoot;
	private ArrayList<View> mArrayListView; // 分页数据集合
	// Sent as the "type" body parameter. Tab clicks and onPageSelected keep it in step with the
	// visible page; refreshShootList(String) can also set it.
	private String shootType = "1"; // 随手拍类型--- "1":全部随手拍; "2":我的随手拍
	// Stays null until the pager first reports a page selection. Until then onResume skips the
	// preference-driven patching and the notify.
	private BaseAdapter mBaseAdapter;
	// Cursor for offline paging in onError: the index of the last cached row shown. Reset to 0
	// when a refresh fails.
	private int queryCurrentId = 0; // 搜索 开始的纪录
	private boolean myshootsquareflag = true;
	// True while the public tab is current. A tvshoot click opens the label dropdown only when
	// this is already true, so the first tap after coming back from "my" only switches tabs.
	private Boolean isSelecter = true;// 当前是否选中全部随手拍
	// One empty-state view shared as a header by both lists. Every add is preceded by a
	// removeHeaderView, so it is never added twice to the same list.
	private View viewNoMyShootView;
	private LinearLayout llclick_send_my_shoot;

	/** 屏阴影高度 **/
	private int shadowHeight = -1;
	private Drawable drawable;

	// Holds the most recently created label dropdown; closePopwindows dismisses it if it is
	// showing.
	private PopupWindow popupWindow;

	private UserClass user; // 用户

	// Label choices for the dropdown. CallBack puts a "全部" entry with empty code first, so picking
	// row 0 sets labelId back to "".
	private List<ShootLabelDataClass.ShootLabelDataList> dataTypeList = new ArrayList<ShootLabelDataClass.ShootLabelDataList>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance is not retained: its view and receiver belong to one activity, so a
		// recreated activity gets a new fragment and onDestroy releases the old one's receiver.
		setRetainInstance(false);
	}

	// Reloads credentials and the current page on every resume. It then applies edits recorded in
	// preferences by other screens to mListArticleListInfoTemp.
	@Override
	public void onResume() {
		super.onResume();
		SPreferencesmyy.setData(mContext, "isdeleteitem", "");
		initControl(context);
		getShootInfoList(false, Configs.appId, token, "", shootType, "",
				labelId);// 获取随手拍列表
		// 刷新
		if (mBaseAdapter != null) {
			// Patches only when the reply-count flag is set and the temp list has entries.
			if ((Boolean) SPreferencesmyy.getData(mContext,
					"ischangereplycount", false) == true
					&& mListArticleListInfoTemp != null
					&& mListArticleListInfoTemp.size() > 0) {
				// The stored index must be neither -1 nor at or past the list size. For example,
				// with 5 entries an index of 5 is skipped, while index 2 gets the stored reply
				// count.
				if (!TextUtils.isEmpty(SPreferencesmyy
						.getData(mContext, "listdatatypecount", "").toString())
						&& (Integer) SPreferencesmyy.getData(mContext,
								"listdatatypeindex", -1) != -1
						&& (Integer) SPreferencesmyy.getData(mContext,
								"listdatatypeindex", -1) < mListArticleListInfoTemp
										.size()) {
					mListArticleListInfoTemp.get(
							(Integer) SPreferencesmyy.getData(mContext,
									"listdatatypeindex", -1))
							.setReplyCount(
									SPreferencesmyy
											.getData(mContext,
													"listdatatypecount", "")
											.toString());
				}
				// A praise update applies only when a praise result string was stored. It then
				// sets both the praised flag and the count, using the same index bounds check.
				if (!TextUtils.isEmpty(SPreferencesmyy.getData(mContext,
						"isPraisedSuccess", "").toString())
						&& (Integer) SPreferencesmyy.getData(mContext,
								"listdatatypeindex", -1) != -1
						&& (Integer) SPreferencesmyy.getData(mContext,
								"listdatatypeindex", -1) < mListArticleListInfoTemp
										.size()) {
					mListArticleListInfoTemp.get(
							(Integer) SPreferencesmyy.getData(mContext,
									"listdatatypeindex", -1))
							.setIsPraised(
									SPreferencesmyy
											.getData(mContext,
													"isPraisedSuccess", "0")
											.toString());
					mListArticleListInfoTemp.get(
							(Integer) SPreferencesmyy.getData(mContext,
									"listdatatypeindex", -1))
							.setPriseCount(
									SPreferencesmyy
											.getData(mContext,
													"isPraisedCount", "0")
											.toString());
				}
			}
			// The keys are reset whether or not a patch applied, so an old value is not applied
			// again on a later resume. This only happens once mBaseAdapter is set.
			SPreferencesmyy.setData(mContext, "isPraisedCount", "0");
			SPreferencesmyy.setData(mContext, "isPraisedSuccess", "");

			SPreferencesmyy.setData(mContext, "ischangereplycount", false);
			SPreferencesmyy.setData(mContext, "listdatatypecount", "");
			SPreferencesmyy.setData(mContext, "listdatatypeindex", -1);

			mBaseAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	// unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
	// which happens when the page never became visible. The try keeps destruction going.
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			getActivity().unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// The view tree, both lists and their listeners are built only on the first call. Every call
	// then detaches the cached view, refetches labels and requests the first page of the current
	// type.
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (null == view) {
			context = getActivity();
			instance = this;
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.home_readily_shoot_fragment, null);
			// A clickable root consumes touches, so taps on empty areas do not reach views
			// underneath the fragment.
			view.setClickable(true);

			vpReadilyShootPager = (ViewPager) view
					.findViewById(R.id.vpReadilyShootPager);
			mArrayListView = new ArrayList<View>();

			initTopView();

			// Records in preferences that the public tab is current; the tab clicks flip it.
			SPreferencesmyy.setData(mContext, "isMyShoot", false);
			news_search_back = (ImageView) view
					.findViewById(R.id.news_search_back);
			news_search_back.setOnClickListener(this);
			flHomeReadily = (FrameLayout) view
					.findViewById(R.id.flHomeReadily);
			icErrorView = (RelativeLayout) view.findViewById(R.id.icErrorView);
			icErrorView.setOnClickListener(this);
			// 滑动条 随手拍 与 我的随手拍
			tvshoot = (TextView) view.findViewById(R.id.tvshoot);
			tvmyshoot = (TextView) view.findViewById(R.id.tvmyshoot);
			tvshoot.setOnClickListener(this);
			tvmyshoot.setOnClickListener(this);
			ivwrite_shoot = (ImageView) view.findViewById(R.id.ivwrite_shoot);
			mListReadilyShootData = new ArrayList<NewListItemDataClass.NewListInfo>();
			mMyListReadilyShootData = new ArrayList<NewListItemDataClass.NewListInfo>();
			// Must run after icErrorView and flHomeReadily are looked up, because initControl
			// toggles their visibility.
			initControl(context);

			if (viewNoMyShootView == null) {
				viewNoMyShootView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_no_my_readily_shoot, null);
				llclick_send_my_shoot = (LinearLayout) viewNoMyShootView
						.findViewById(R.id.llclick_send_my_shoot);
				llclick_send_my_shoot.setOnClickListener(this);
			}

			ivwrite_shoot.setOnClickListener(this);
			mReadilyShootAdapter = getReadilyShootAdapter(mListReadilyShootData);
			mMyReadilyShootAdapter = getReadilyShootAdapter(mMyListReadilyShootData);

			View readilyShootView = LayoutInflater.from(mContext).inflate(
					R.layout.item_readilyshoot, null);
			xlvreadilyShoot = (XListView) readilyShootView
					.findViewById(R.id.xlvreadilyShoot);
			xlvreadilyShoot.setAdapter(mReadilyShootAdapter);
			// Both lists share backlistener, which closes the report popup of mReadilyShootAdapter
			// on any key press.
			xlvreadilyShoot.setOnKeyListener(backlistener);
			// 启用上拉加载与下拉刷新
			xlvreadilyShoot.setPullLoadEnable(true);
			xlvreadilyShoot.setPullRefreshEnable(true);

			// The footer stays hidden until a pull-up starts loading, and stopLoadAndRefresh hides
			// it again afterwards.
			xlvreadilyShoot.stopLoadMore();
			xlvreadilyShoot.mFooterView.hide();

			// Pull-down reloads the first page with an empty lastId. Pull-up appends, passing the
			// id of the last loaded public item. Both use the current shootType rather than a
			// fixed type.
			xlvreadilyShoot.setXListViewListener(new IXListViewListener() {
				@Override
				public void onRefresh() {
					// 下拉刷新正式区域实现的方业务法内容
					if (!BaseActivity.isNetworkAvailable(mContext)) {
						Toast.makeText(mContext, "当前网络不佳", Toast.LENGTH_LONG)
								.show();
						stopLoadAndRefresh();
						return;
					} else {
						// 获取数据
						getShootInfoList(false, Configs.appId, token, "",
								shootType, "", labelId);
					}
				}

				@Override
				public void onLoadMore() {
					// 上拉加载正式区域实现的方业务法内容
					if (!BaseActivity.isNetworkAvailable(mContext)) {
						Toast.makeText(mContext, "当前网络不佳", Toast.LENGTH_LONG)
								.show();
						stopLoadAndRefresh();
						return;
					} else {
						// 获取数据
						if (mListReadilyShootData.size() > 0) {
							// 追加常规实现的业务逻辑代码
							getShootInfoList(true, Configs.appId, token, "",
									shootType,
									mListReadilyShootData.get(mListReadilyShootData
											.size() - 1).id, labelId);
						} else {
							getShootInfoList(false, Configs.appId, token, "",
									shootType, "", labelId);
						}
					}
				}
			});

			View myReadilyShootView = LayoutInflater.from(mContext).inflate(
					R.layout.item_myreadilyshoot, null);
			xlvmyreadilyShoot = (XListView) myReadilyShootView
					.findViewById(R.id.xlvmyreadilyShoot);
			xlvmyreadilyShoot.setAdapter(mMyReadilyShootAdapter);
			xlvmyreadilyShoot.setOnKeyListener(backlistener);
			// 启用上拉加载与下拉刷新
			xlvmyreadilyShoot.setPullLoadEnable(true);
			xlvmyreadilyShoot.setPullRefreshEnable(true);

			xlvmyreadilyShoot.stopLoadMore();
			xlvmyreadilyShoot.mFooterView.hide();

			xlvmyreadilyShoot
					.setXListViewListener(new IXListViewListener() {
						@Override
						public void onRefresh() {
							// 下拉刷新正式区域实现的方业务法内容
							if (!BaseActivity.isNetworkAvailable(mContext)) {
								Toast.makeText(mContext, "当前网络不佳",
										Toast.LENGTH_LONG).show();
								stopLoadAndRefresh();
								return;
							} else {
								// 获取数据
								getShootInfoList(false, Configs.appId, token,
										"", shootType, "", labelId);
							}
						}

						@Override
						public void onLoadMore() {
							// 上拉加载正式区域实现的方业务法内容
							if (!BaseActivity.isNetworkAvailable(mContext)) {
								Toast.makeText(mContext, "当前网络不佳",
										Toast.LENGTH_LONG).show();
								stopLoadAndRefresh();
								return;
							} else {
								// 获取数据
								if (mMyListReadilyShootData.size() > 0) {
									// 追加常规实现的业务逻辑代码
									getShootInfoList(
											true,
											Configs.appId,
											token,
											"",
											shootType,
											mMyListReadilyShootData
													.get(mMyListReadilyShootData
															.size() - 1).id,
											labelId);
								} else {
									getShootInfoList(false, Configs.appId,
											token, "", shootType, "", labelId);
								}
							}
						}
					});
			// Page order matters: index 0 must be the public list and index 1 the own list.
			// onPageSelected and the broadcast receiver both rely on it.
			mArrayListView.add(readilyShootView);
			mArrayListView.add(myReadilyShootView);

			vpReadilyShootPager.setAdapter(new MyPagerAdapter(mArrayListView));
			vpReadilyShootPager.addOnPageChangeListener(new MyOnPageChangeListener());
			// 初始化随手拍移动条，默认为全部随手拍
			tvshoot.setSelected(true);
			tvmyshoot.setSelected(false);
		} 
		// The cached view may still be attached to the previous container. Adding a view that
		// already has a parent throws, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		getShootLabel();
		getShootInfoList(false, Configs.appId, token, "", shootType, "",
				labelId);// 获取随手拍列表
		return view;
	}
	
	// Handles only the READILYSHOOT action. The "position" extra arrives as a string; if it is
	// missing or not a number, position stays -1 and the adapter is only notified.
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Configs.READILYSHOOT)) {
				String tvreplyCount = intent.getStringExtra("tvreplyCount");
				int position = -1;
				if (!TextUtils.isEmpty(intent.getStringExtra("position"))) {
					try {
						position = Integer.parseInt(intent
								.getStringExtra("position"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The page in view picks which list the position refers to: 0 is the public feed.
				if (vpReadilyShootPager.getCurrentItem() == 0) {
					if (position >= 0) {
						mListReadilyShootData.get(position).replyCount = tvreplyCount;
					}
					mReadilyShootAdapter.notifyDataSetChanged();
				} else {
					if (position >= 0) {
						mMyListReadilyShootData.get(position).replyCount = tvreplyCount;
					}
					mMyReadilyShootAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	// On a key-down it closes an open report popup and sets isVideoPopShow. The else branch
	// therefore only sees non-down events, such as a volume key being released. Returning false
	// lets the list still handle the key.
	private View.OnKeyListener backlistener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
			if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
				if (mReadilyShootAdapter != null
						&& mReadilyShootAdapter.mPopuwindowReport != null
						&& mReadilyShootAdapter.mPopuwindowReport.isShowing()) {
					mReadilyShootAdapter.clostPopWin();
					SPreferencesmyy.setData(getActivity(), "isVideoPopShow",
							true);
				}
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
					|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				SPreferencesmyy.setData(getActivity(), "isVideoPopShow", true);
			}
			return false;
		}
	};

	// Called from setUserVisibleHint each time the page becomes visible, and unregistered when it
	// is hidden.
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(Configs.READILYSHOOT);
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	private void initData() {

	}
	
	// Hides the back icon, replaces the title text with a drawable, and makes tv_main_search open
	// PersonalCenterActivity with a slide-in transition.
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initTopView() {
		view.findViewById(R.id.iv_back).setVisibility(View.INVISIBLE);
		tv_top_title = (TextView) view.findViewById(R.id.tv_top_title);
		tv_top_title.setText("");
		tv_top_title.setBackground(getResources().getDrawable(
				R.drawable.icon_top_shouye));
		view.findViewById(R.id.tv_main_search).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								PersonalCenterActivity.class);
						startActivity(intent);
						getActivity().overridePendingTransition(
								R.anim.slide_in_right, R.anim.slide_out_left);
					}
				});
	}

	/**
	 * 停止刷新
	 */
	private void stopLoadAndRefresh() {
		// Ends the loading state on both lists, whichever one started it, because callbacks only
		// know the type and not which list triggered them.
		try {
			xlvmyreadilyShoot.stopLoadMore();
			xlvmyreadilyShoot.stopRefresh();
			xlvmyreadilyShoot.mFooterView.hide();

			xlvreadilyShoot.stopLoadMore();
			xlvreadilyShoot.stopRefresh();
			xlvreadilyShoot.mFooterView.hide();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Shows the error view when offline, otherwise the content frame. It then reloads sessionId
	// and token from user row 1, using "" for null fields. If the row is absent, both keep their
	// previous values.
	private void initControl(Context context) {
		if (!BaseActivity.isNetworkAvailable(mContext)) {
			icErrorView.setVisibility(View.VISIBLE);
			flHomeReadily.setVisibility(View.GONE);
			showToast("网络不可用");
		} else {
			icErrorView.setVisibility(View.GONE);
			flHomeReadily.setVisibility(View.VISIBLE);
		}
		try {
			user = new UserDao(context).queryForId(1);
			if (user != null) {
				sessionId = user.getSessionId() == null ? "" : user
						.getSessionId();
				token = user.getToken() == null ? "" : user.getToken();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
 
	/**
	 * 重新加载数据
	 * 
	 * @param type
	 *            "1":全部 ; "2":我的随手拍
	 * */
	public void refreshShootList(String type) {
		// Type "1" clears the public list; any other value, including empty or null, clears the
		// own list. The credentials are then re-read and shootType is set before the first page is
		// requested.
		if (!TextUtils.isEmpty(type) && type.equals("1")) {
			mListReadilyShootData.clear();
			mReadilyShootAdapter.notifyDataSetChanged();
		} else {
			mMyListReadilyShootData.clear();
			mMyReadilyShootAdapter.notifyDataSetChanged();
		}

		user = new UserDao(getActivity()).queryForId(1); // 用户
		try {
			sessionId = user.getSessionId();
			token = user.getToken();
		} catch (Exception e) {
			e.printStackTrace();
		}
		shootType = type;
		getShootInfoList(false, Configs.appId, token, "", type, "", labelId);// 重新获取随手拍分页数据
	}

	// Reloads the first page using the current shootType, labelId and token.
	public void refreshShootList() {
		getShootInfoList(false, Configs.appId, token, "", shootType, "", labelId);// 重新获取随手拍分页数据
	}

	// The receiver is registered only while the page is visible. A hidden page's unregister is
	// wrapped because Android throws for a receiver that is not registered.
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// 界面显示，做相关事情
			registerBoradcastReceiver();
		} else {
			// 界面不显示，做相关事情
			try {
				getActivity().unregisterReceiver(mBroadcastReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取 随手拍列表
	 * 
	 * @param isAdd
	 *            :
	 *            false:刷新；true:加载，获取内容后追加到原内容后面；
	 * @param appId
	 *            :
	 *            数据来源APP标识
	 * */
	private void getShootInfoList(boolean isAdd, String appId, String token,
			String shootInfoId, String type, String lastId, String labelId) {
		// Routes through getDataSessionid when no session is cached. That path does not carry
		// labelId; the session callback reads the labelId field when it sends the list request.
		if (TextUtils.isEmpty(sessionId)) {
			getDataSessionid(isAdd, appId, token, shootInfoId, type, lastId);
		} else {
			getShootInfoListRequest(isAdd, appId, token, shootInfoId, type,
					lastId, labelId);
		}
	}

	/**
	 * 随手拍 网络连接获得 随手拍的信息
	 * */
	private void getShootInfoListRequest(boolean isAdd, String appId,
			String token, String shootInfoId, String type, String lastId,
			String labelId) {
		// Posts the list request, always using Configs.appId and the sessionId field. isAdd and
		// type travel with the callback, so a result lands in the list it was requested for.
		RequestParams requestParamCom = new RequestParams(
				"https://api.shootnews.example/shootInfo.html");
		requestParamCom.addBodyParameter("v", "1");
		requestParamCom.addBodyParameter("appId", Configs.appId);
		requestParamCom.addBodyParameter("sessionId", sessionId);
		requestParamCom.addBodyParameter("token", token);
		requestParamCom.addBodyParameter("shootInfoId", shootInfoId);
		requestParamCom.addBodyParameter("type", type);// 1：全部随手拍，2：我的随手拍
		requestParamCom.addBodyParameter("lastId", lastId);
		requestParamCom.addBodyParameter("labelId", labelId);
		x.http().post(requestParamCom,
				new CallBackShootInfoList(isAdd, type));
	}

	/**
	 * 处理随手拍数据
	 * */
	private void dealShootInfoData(List<NewListInfo> dataList, boolean isAdd,
			String columnName, String type, String msg) {
		// With data, it copies each id into informationId and picks the list by type ("1" public,
		// anything else own). A refresh scrolls that list to the top and clears it before
		// appending. With no data, a refresh only clears; msg is toasted only in that case.
		if (dataList != null && dataList.size() > 0) {
			for (int i = 0; i < dataList.size(); i++) {
				dataList.get(i).informationId = dataList.get(i).id; // informationId通用属性
			}

			if (!TextUtils.isEmpty(type) && type.equals("1")) {
				// Removes the empty-state header before rows are shown, so it never sits above
				// real content.
				xlvreadilyShoot.removeHeaderView(viewNoMyShootView);
				if (!isAdd) {
					xlvreadilyShoot.setSelection(0);
					mListReadilyShootData.clear();
				}

				mListReadilyShootData.addAll(dataList);
				mReadilyShootAdapter.notifyDataSetChanged();
			} else {
				xlvmyreadilyShoot.removeHeaderView(viewNoMyShootView);
				if (!isAdd) {
					xlvmyreadilyShoot.setSelection(0);
					mMyListReadilyShootData.clear();
				}

				mMyListReadilyShootData.addAll(dataList);
				mMyReadilyShootAdapter.notifyDataSetChanged();
			}
		} else {
			if (!isAdd) { // 刷新时清空原内容
				if (!TextUtils.isEmpty(type) && type.equals("1")) {
					mListReadilyShootData.clear();
					mReadilyShootAdapter.notifyDataSetChanged();
				} else {
					mMyListReadilyShootData.clear();
					mMyReadilyShootAdapter.notifyDataSetChanged();
				}
			}

			// With an empty result for type "2", the header is re-added when the public list is
			// empty; remove-then-add keeps it single.
			if (!TextUtils.isEmpty(type) && type.equals("2")) {
				if (mListReadilyShootData.size() == 0) { // 我的随手拍为空
					xlvmyreadilyShoot.removeHeaderView(viewNoMyShootView);
					xlvmyreadilyShoot.addHeaderView(viewNoMyShootView);
				}
			}
			if (!TextUtils.isEmpty(msg)) {
				showToast(msg);
			}
		}
	}

	/**
	 * 随手拍写入数据库
	 */
	private void writeDatabase(String dataType,
			List<NewListInfo> mNewListInfos, String columnName,
			String templetCode, String type, boolean isRefresh) {
		// Returns early on null or empty input. It reuses one NewListInfo bound to the DAO: each
		// row's fields are set on it, then create() writes it, with setId giving each write the
		// item's id.
		if (!(mNewListInfos != null && mNewListInfos.size() > 0)) {
			return;
		}
		try {
			Dao dao = DatabaseHelper.getHelper(getActivity()).getDao(
					NewListInfo.class);
			// A refresh first deletes the cached 随手拍 rows of the refreshed page's type, so the
			// cache mirrors only that page's latest first page plus later appends.
			if (isRefresh) {
				DeleteBuilder mBuilder = dao.deleteBuilder();
				mBuilder.where().eq("indexname", "随手拍").and().eq("type", type);
				mBuilder.delete();
			}
			NewListInfo newListInfo = new NewListInfo();
			newListInfo.setDao(dao);
			for (int i = 0; i < mNewListInfos.size(); i++) {

			}
			for (int i = 0; i < mNewListInfos.size(); i++) {
				newListInfo.setId(mNewListInfos.get(i).id);
				// Only caller here passes "FORUM_PLF", so every row gets indexname 随手拍 and the
				// requested page type. The refresh delete and the offline query in onError match
				// on those two columns.
				if (!TextUtils.isEmpty(templetCode)
						&& templetCode.equals("NEWS_CHILD_NOTOP_PLF")
						|| !TextUtils.isEmpty(templetCode)
						&& templetCode.equals("NEWS_CHILD_PLF")) {
					newListInfo.setThreeindexname(columnName);
				} else {
					newListInfo.setIndexname("随手拍");
				}
				newListInfo.setSortNo(mNewListInfos.get(i).sortNo);
				newListInfo.setTitlename(mNewListInfos.get(i).titlename);
				newListInfo.setListViewType(mNewListInfos.get(i).listViewType);
				newListInfo.setTitle(mNewListInfos.get(i).title);
				newListInfo.setInfoSource(mNewListInfos.get(i).infoSource);
				newListInfo.setOnlineDate(mNewListInfos.get(i).onlineDate);
				newListInfo.setOnlineTime(mNewListInfos.get(i).onlineTime);
				newListInfo.setReplyCount(mNewListInfos.get(i).replyCount);
				newListInfo.setViewCount(mNewListInfos.get(i).viewCount);
				if (!TextUtils.isEmpty(templetCode)
						&& templetCode.equals("FORUM_PLF")) {
					newListInfo.setType(type);
				} else {
					newListInfo.setType(mNewListInfos.get(i).type);
				}
				newListInfo.setInfoLabel(mNewListInfos.get(i).infoLabel);
				newListInfo.setImages(mNewListInfos.get(i).images);
				newListInfo.setMultipleImgCount(mNewListInfos.get(i).multipleImgCount);
				newListInfo
						.setInformationId(mNewListInfos.get(i).informationId);
				newListInfo.setContentUrl(mNewListInfos.get(i).url);
				newListInfo.setIsDataType(dataType);
				newListInfo
						.setDetailViewType(mNewListInfos.get(i).detailViewType);
				newListInfo.setSourceType(mNewListInfos.get(i).sourceType);
				newListInfo.setContent(mNewListInfos.get(i).content);
				newListInfo.setUserId(mNewListInfos.get(i).userId);
				newListInfo.setPriseCount(mNewListInfos.get(i).priseCount);
				newListInfo.setShootType(mNewListInfos.get(i).shootType);
				newListInfo.setCreateTime(mNewListInfos.get(i).createTime);
				newListInfo.setPlace(mNewListInfos.get(i).place);
				newListInfo.setUserImg(mNewListInfos.get(i).userImg);
				newListInfo.setNickname(mNewListInfos.get(i).nickname);
				newListInfo.setDescs(mNewListInfos.get(i).descs);
				newListInfo.setIsPraised(mNewListInfos.get(i).isPraised);
				newListInfo.setStatus(mNewListInfos.get(i).status);

				newListInfo.create();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// Without a token it opens login with request code 1003; onActivityResult then opens the
	// release screen after a successful login.
	private void gotoWriteShoot() {
		if (TextUtils.isEmpty(token)) {
			Intent intent_shoot = new Intent(mContext, LoginActivity.class);
			startActivityForResult(intent_shoot, 1003);
		} else {
			Intent intentRelase = new Intent(mContext,
					ReleaseMessageActivity.class);
			startActivityForResult(intentRelase, RELEASECODE);
		}
	}

	// Up arrow on tvshoot, shown while the label dropdown is open.
	private void setPicUp() {
		drawable = getResources().getDrawable(
				R.drawable.icon_classification_checked_up);
		tvshoot.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable,
				null);
	}

	// Down arrow, restored when the dropdown closes or the public tab is tapped.
	private void setPicDown() {
		drawable = getResources().getDrawable(
				R.drawable.icon_classification_checked_down);
		tvshoot.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable,
				null);
	}

	// Arrow used while the own tab is current.
	private void setPicDownBlue() {
		drawable = getResources()
				.getDrawable(R.drawable.droup_down_appcolor);
		tvshoot.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable,
				null);
	}

	// Dispatches clicks for the error view, both write buttons, both tabs and the back icon.
	@Override
	public void onClick(View v) {
		Intent intent_shoot;
		Intent intentRelase;
		switch (v.getId()) {
		case R.id.icErrorView:
			// Tapping the error view re-checks the network and reloads the current page only when
			// it is back.
			if (!BaseActivity.isNetworkAvailable(mContext)) {
				icErrorView.setVisibility(View.VISIBLE);
				flHomeReadily.setVisibility(View.GONE);
				showToast("网络不可用");
			} else {
				icErrorView.setVisibility(View.GONE);
				flHomeReadily.setVisibility(View.VISIBLE);
				// 获取新闻内容数据
				getShootInfoList(false, Configs.appId, token, "", shootType,
						"", labelId);
			}
			break;
		case R.id.ivwrite_shoot:
			gotoWriteShoot();
			break;
		// The order matters: isSelecter is tested before it is set to true, so the dropdown opens
		// only on a repeat tap of an already-current public tab. shootType "1" and page 0 are set
		// first, so a label picked from the popup reloads the public feed.
		case R.id.tvshoot:
			setPicDown();
			xlvreadilyShoot.removeHeaderView(viewNoMyShootView);
			xlvmyreadilyShoot.removeHeaderView(viewNoMyShootView);
			shootType = "1";
			tvmyshoot.setSelected(false);
			SPreferencesmyy.setData(mContext, "isMyShoot", false);
			vpReadilyShootPager.setCurrentItem(0);
			if (isSelecter) {
				showPopupWindow(tvshoot);
				setPicUp();
			}
			tvshoot.setSelected(true);
			isSelecter = true;

			break;
		// It does not fetch directly. Switching to page 1 fires onPageSelected, which loads only
		// when the own list is empty.
		case R.id.tvmyshoot:
			shootType = "2";
			isSelecter = false;
			tvshoot.setSelected(false);
			setPicDownBlue();
			tvmyshoot.setSelected(true);
			SPreferencesmyy.setData(mContext, "isMyShoot", true);
			vpReadilyShootPager.setCurrentItem(1);
			break;
		case R.id.news_search_back:
			getActivity().finish();
			break;
		// Same login-or-release rule as gotoWriteShoot, for the button inside the empty-state
		// header.
		case R.id.llclick_send_my_shoot:
			// 发表自己的随手拍时
			if (TextUtils.isEmpty(token)) {
				intent_shoot = new Intent(mContext, LoginActivity.class);
				startActivityForResult(intent_shoot, 1003);
			} else {
				intentRelase = new Intent(mContext, ReleaseMessageActivity.class);
				startActivityForResult(intentRelase, RELEASECODE);
			}
			break;
		default:
			break;
		}
	}

	// Width is the anchor width minus 13dp. Height is 31dp per label, capped at six rows with a
	// scrollbar. Example: 3 labels give 93dp; 10 labels give 186dp and scroll. With no labels the
	// height is 0. Both branches anchor 15dp right of tvshoot.
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void showPopupWindow(View v) {
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.dropmenu_popupwindow, null);
		ListView lv = (ListView) contentView
				.findViewById(R.id.dropmenu_listview_menu);
		lv.setAdapter(new DropMenuAdpter());
		lv.setVerticalScrollBarEnabled(false);
		RelativeLayout rl_shadow = (RelativeLayout) contentView
				.findViewById(R.id.dropmenu_rl_shadow);
		rl_shadow.setOnClickListener(new View.OnClickListener() {
			/** * 阴影区域的点击事件  */
			@Override
			public void onClick(View v) {
				closePopwindows();
			}
		});
		if (dataTypeList != null && dataTypeList.size() > 0) {
			if (dataTypeList.size() > 6) {
				lv.setVerticalScrollBarEnabled(true);
				popupWindow = new PopupWindow(contentView, v.getWidth()
						- AppUtil.dip2px(mContext, 13), AppUtil.dip2px(
						mContext, 31) * 6, true);
			} else {
				lv.setVerticalScrollBarEnabled(false);
				popupWindow = new PopupWindow(contentView, v.getWidth()
						- AppUtil.dip2px(mContext, 13), AppUtil.dip2px(
						mContext, 31) * dataTypeList.size(), true);
			}
		} else {
			popupWindow = new PopupWindow(contentView, v.getWidth()
					- AppUtil.dip2px(mContext, 13), 0, true);
		}

		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false; // 这里如果返回true的话，contentview的touch事件将失效，popwin将不会消失。onOutsideTouch没用
			}
		});
		// Any dismissal, whether by selection, shadow tap or outside touch, puts the down arrow
		// back.
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				setPicDown();
			}
		});
		int[] location = new int[2];
		if (Build.VERSION.SDK_INT < 24) {
			tvshoot.getLocationOnScreen(location); // 获取位置标的控件的位置
			int dpX = BaseTools.getInstance().dip2px(mContext, 15);
			popupWindow.showAsDropDown(tvshoot, dpX, 0, Gravity.CENTER_HORIZONTAL); // 相对某个控件的位置，这些数来调整显示的位置所需要的效果
		} else {
			tvshoot.getLocationOnScreen(location);
			int locationX = location[0]; // 获取位置标的控件的X坐标位置
			int locationY = location[1]; // 获取位置标的控件的Y坐标
			int dpY = BaseTools.getInstance().dip2px(mContext, 30);
			int dpX = BaseTools.getInstance().dip2px(mContext, 15);
			popupWindow
					.showAsDropDown(tvshoot, dpX, 0, Gravity.CENTER_HORIZONTAL); // 相对某个控件的位置，这些数来调整显示的位置所需要的效果
		}
	}

	// Only RESULT_OK results are handled. Media playback first seeks to the returned "position"
	// extra, or 0 when it is missing.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == getActivity().RESULT_OK) {
			if (data != null) {
				MediaHelp.getInstance().seekTo(
						data.getIntExtra("position", 0)); // 跳到返回时的播放位置
			}
			Intent intentRelase;
			switch (requestCode) {
			// After a post, the credentials are reloaded, because the
			// release screen may have run after a fresh login, and the current page is refreshed.
			case RELEASECODE: // 刚发送随手拍成功返回时
				user = new UserDao(getActivity()).queryForId(1);
				try {
					sessionId = user.getSessionId() == null ? "" : user
							.getSessionId();
					token = user.getToken() == null ? "" : user.getToken();
				} catch (Exception e) {
					e.printStackTrace();
				}
				getShootInfoList(false, Configs.appId, token, "", shootType,
						"", labelId);
				break;
			// A successful login from a write button goes straight on to the release screen, whose
			// result comes back as RELEASECODE.
			case 1003:
				intentRelase = new Intent(mContext,
						ReleaseMessageActivity.class);
				startActivityForResult(intentRelase, RELEASECODE);
				break;
			}
		}
	}

	/**
	 * 通过关键信息构造Adapter
	 * 
	 * @param listReadilyShootData
	 *            信息数据
	 * @return Adapter
	 */

	private ReadilyShootAdapter getReadilyShootAdapter(ArrayList<NewListInfo> listReadilyShootData) {
		// Builds an adapter over the given list, with null as the third argument. The same call is
		// used for both pages.
		return new ReadilyShootAdapter(
				getActivity(), listReadilyShootData, null);
	}

	/* ViewPager选页导航 */
	private class MyOnPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		/**
		 * Keeps the tab highlight, shootType and mBaseAdapter in step with the swiped page. It
		 * fetches the first page only when that page's list is still empty, so swiping back and
		 * forth does not reload.
		 */
		@Override
		public void onPageSelected(int position) {
			if (position == 0) {
				tvshoot.setSelected(true);
				tvmyshoot.setSelected(false);
				shootType = "1";
				mBaseAdapter = mReadilyShootAdapter;
				if (mListReadilyShootData != null
						&& mListReadilyShootData.size() == 0) {
					getShootInfoList(false, Configs.appId, token, "",
							shootType, "", labelId);// 重新获取随手拍分页数据
				}
			} else {
				tvshoot.setSelected(false);
				tvmyshoot.setSelected(true);
				mBaseAdapter = mMyReadilyShootAdapter;
				shootType = "2";
				if (mMyListReadilyShootData != null
						&& mMyListReadilyShootData.size() == 0) {
					getShootInfoList(false, Configs.appId, token, "",
							shootType, "", labelId);// 重新获取随手拍分页数据
				}
			}
		}
	}

	
	/**
	  * 获取 热点标签
	  * 
	  * http://（域名）/getLabels.html
	  * */
    private void getShootLabel() {
		// Reads credentials straight from user row 1, using "" when it is missing, and posts with
		// sourceType "4". The result goes to CallBack(1), which fills dataTypeList.
		RequestParams requestParams = new RequestParams(
				"https://api.shootnews.example/app/getLabels.html");
		UserClass uClass = new UserDao(mContext).queryForId(1); // 用户
		requestParams.addBodyParameter("v", "1");
		requestParams.addBodyParameter("appId", Configs.appId);
		requestParams.addBodyParameter("sessionId", uClass != null
				&& uClass.getSessionId() != null ? uClass.getSessionId() : "");
		requestParams.addBodyParameter("token", uClass != null
				&& uClass.getToken() != null ? uClass.getToken() : "");
		requestParams.addBodyParameter("sourceType", "4");

		x.http().post(requestParams, new CallBack(1));
	}

	// Empty until a dropdown row is picked. It is sent as "labelId" with every list request, so
	// the filter also applies to paging and refreshes.
	private String labelId = "";

	// Handles only type 1, the label list. Failures, cancellations and responses without labels
	// leave dataTypeList unchanged.
	private class CallBack implements ProgressCallback<String> {
		private final int type;

		public CallBack(int type) {
			this.type = type;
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
			if (type == 1) { // 热点标签
				try {
					ShootLabelDataClass dataClass = new ShootLabelDataClass();
					dataClass.getDataClassFromStr(result);
					// The list is replaced only when at least one label arrives. It then holds
					// "全部" followed by the server labels; for example, 4 labels give 5 rows.
					if (dataClass != null && dataClass.data != null
							&& dataClass.data.dataList != null
							&& dataClass.data.dataList.size() > 0) {
						dataTypeList.clear();
						ShootLabelDataClass.ShootLabelDataList shootLabelDataList = new ShootLabelDataClass.ShootLabelDataList();
						shootLabelDataList.value = "全部";
						shootLabelDataList.code = "";
						dataTypeList.add(shootLabelDataList);
						dataTypeList.addAll(dataClass.data.dataList);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
		}

		@Override
		public void onCancelled(CancelledException e) {
		}

		@Override
		public void onFinished() {
		}
	}
    
	/**
	 * 获取用户权限token
	 * 
	 * http://（域名 ）/userVisit.html
	 */
	private void getDataSessionid(boolean isAdd, String appId, String token,
			String shootInfoId, String type, String lastId) {
		// Posts a visit request with the device code and the location in Configs. Its callback
		// saves the session and then sends the deferred list request.
		UserClass uClass = new UserDao(mContext).queryForId(1); // 用户
		RequestParams requestParams = new RequestParams(
				"https://api.shootnews.example/userVisit.html");
		requestParams.addBodyParameter("appId", Configs.appId);
		requestParams.addBodyParameter("sessionId", uClass != null
				&& uClass.getSessionId() != null ? uClass.getSessionId() : "");
		requestParams.addBodyParameter("token", uClass != null
				&& uClass.getToken() != null ? uClass.getToken() : "");
		requestParams
				.addBodyParameter("phoneCode", XinhualongApplication.device_code);
		requestParams.addBodyParameter("place", Configs.place);
		requestParams.addBodyParameter("lng", Configs.lng);
		requestParams.addBodyParameter("lat", Configs.lat);
		System.out.println("x.http().post(requestParams, new callBack(1)); +");
		x.http().post(requestParams,
				new callBackSessionid(isAdd, appId, token, shootInfoId, type,
						lastId));
	}

	/**
	 * 关闭标签下拉窗口
	 * */
	private void closePopwindows() {
		// Works whether or not a popup exists, and always resets the arrow, even when nothing was
		// showing.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		setPicDown();
	}
	
	// Rows reuse views through ViewHolder. A click closes the popup, shows the label on tvshoot,
	// stores its code in labelId, scrolls the public list to the top and reloads the first page
	// for shootType.
	class DropMenuAdpter extends BaseAdapter {
		@Override
		public int getCount() {
			return dataTypeList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataTypeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.dropmenu_love_listview_item, null);
				viewHolder.tvName = (TextView) convertView
						.findViewById(R.id.droupemu_listview_item_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tvName.setText(dataTypeList.get(position).value);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closePopwindows();
					tvshoot.setText(dataTypeList.get(position).value.toString());
					labelId = dataTypeList.get(position).code;
					xlvreadilyShoot.setSelection(0);
					getShootInfoList(false, Configs.appId, token,
							"", shootType, "", labelId);// 重新获取随手拍分页数据
				}
			});
			return convertView;
		}
	}

	class ViewHolder {
		TextView tvName;
	}
    
	/**
	 * 获取sessionId后再请求随手拍列表
	 * */
	private class callBackSessionid implements ProgressCallback<String> {
		/**
		 * Holds the original list-request arguments until the session call returns.
		 */
		private boolean isAdd;
		private String appId;
		private String token;
		private String shootInfoId;
		private String type;
		private String lastId;

		public callBackSessionid(boolean isAdd, String appId, String token,
				String shootInfoId, String type, String lastId) {
			this.isAdd = isAdd;
			this.appId = appId;
			this.token = token;
			this.shootInfoId = shootInfoId;
			this.type = type;
			this.lastId = lastId;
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
			try {
				Gson gson = new Gson();
				UserVisitResponseBean backdata = gson.fromJson(result,
						UserVisitResponseBean.class);
				// On code 0 it warns if status is 1, then writes sessionId and phoneCode into user
				// row 1, creating the row if needed. Another code shows the server message. If
				// parsing throws, or yields null, the catch shows a parse-error toast and no list
				// request is sent.
				if (backdata != null && backdata.code == 0) {
					if (backdata.data.status == 1) { // 判断账户是否被禁用：status
						// （0:正常，1：禁用）
						Toast.makeText(mContext, "您的账户已被禁用,部分功能将无法正常使用！",
								Toast.LENGTH_LONG).show();
					}
					try {
						UserClass dbFirst = new UserDao(mContext)
								.queryForId(1); // 用户
						if (dbFirst == null) {
							UserClass dbFirst1 = new UserClass();
							dbFirst1.setId(1);
							dbFirst1.setSessionId(backdata.data.sessionId);
							dbFirst1.setPhoneCode(backdata.data.phoneCode);
							new UserDao(mContext).create(dbFirst1); // 创建对象
						} else {
							dbFirst.setId(1);
							dbFirst.setSessionId(backdata.data.sessionId);
							dbFirst.setPhoneCode(backdata.data.phoneCode);
							new UserDao(mContext).update(dbFirst);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else BaseTools.getInstance().showToast(mContext,backdata.message);

				// initControl reloads sessionId from the database, so later loads skip the visit
				// call. If the database write failed, sessionId stays empty and the next load
				// repeats it. The list request is sent whether or not code was 0.
				initControl(mContext);
				getShootInfoListRequest(isAdd, appId, token, shootInfoId, type,
						lastId, labelId);
			} catch (Exception e) {
				e.printStackTrace();
				BaseTools.getInstance().showToast(mContext,"数据解析错误");
			}
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
		}

		@Override
		public void onCancelled(CancelledException e) {
		}

		@Override
		public void onFinished() {
		}
	}

	/**
	 * 随手拍列表信息
	 * */
	private class CallBackShootInfoList implements ProgressCallback<String> {
		/**
		 * isAdd and type are fixed when the request is made, so a tab switch before the reply
		 * cannot send the rows to the other list.
		 */
		private boolean isAdd;
		private String type;

		public CallBackShootInfoList(boolean isAdd, String type) {
			this.isAdd = isAdd;
			this.type = type;
		}

		@Override
		public void onWaiting() {
		}

		@Override
		public void onStarted() {
			// Removes the empty-state header from the target list. The progress dialog appears
			// only when that list has no rows, so a refresh over existing content shows none.
			if (!TextUtils.isEmpty(type) && type.equals("1")) {
				xlvreadilyShoot.removeHeaderView(viewNoMyShootView);
				if (mListReadilyShootData != null
						&& mListReadilyShootData.size() == 0) { // 当前没有数据
					showProgressDialog();
				}
			} else {
				xlvmyreadilyShoot.removeHeaderView(viewNoMyShootView);
				if (mMyListReadilyShootData != null
						&& mMyListReadilyShootData.size() == 0) { // 当前没有数据
					showProgressDialog();
				}
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isDownloading) {
		}

		@Override
		public void onSuccess(String result) {
			NewListItemDataClass dataClass = new NewListItemDataClass();
			dataClass.getDataClassFromStr(result);
			// 在追加内容前，首先清除原来的内容 (a refresh of 我的随手拍 keeps the public feed)
			if (!isAdd && !"2".equals(type)) {
				mListReadilyShootData.clear();
				mReadilyShootAdapter.notifyDataSetChanged();
			}
			if (dataClass != null && !TextUtils.isEmpty(dataClass.code)
					&& dataClass.code.equals("999992")) { // 当前已经无内容
				if (!TextUtils.isEmpty(type) && type.equals("1")) {
					xlvreadilyShoot.removeHeaderView(viewNoMyShootView);
					xlvreadilyShoot.addHeaderView(viewNoMyShootView);

					mListReadilyShootData.clear();
					mReadilyShootAdapter.notifyDataSetChanged();
				} else {
					mMyListReadilyShootData.clear();
					mMyReadilyShootAdapter.notifyDataSetChanged();

					xlvmyreadilyShoot.removeHeaderView(viewNoMyShootView);
					xlvmyreadilyShoot.addHeaderView(viewNoMyShootView);
				}
			} else if (dataClass != null && dataClass.data != null
					&& dataClass.data.dataList != null
					&& dataClass.data.dataList.size() > 0) {
				// Real rows hide the error view before they are merged in and then cached. The
				// refresh flag passed to writeDatabase is !isAdd.
				icErrorView.setVisibility(View.GONE);
				flHomeReadily.setVisibility(View.VISIBLE);

				// 处理数据
				dealShootInfoData(dataClass.data.dataList, isAdd, "随手拍",
						type, dataClass.msg);
				// 写入数据库
				writeDatabase("", dataClass.data.dataList, "随手拍",
						"FORUM_PLF", type, isAdd ? false : true);
			} else {
				// An empty first page of the own feed shows the empty-state header. Any other
				// empty result only refreshes the public adapter, and only when page 0 is current.
				if (!isAdd && !TextUtils.isEmpty(type) && type.equals("2")) { // 我的随手拍为空
					mMyListReadilyShootData.clear();
					mMyReadilyShootAdapter.notifyDataSetChanged();
					xlvmyreadilyShoot.removeHeaderView(viewNoMyShootView);
					xlvmyreadilyShoot.addHeaderView(viewNoMyShootView);
				} else {
					if (vpReadilyShootPager.getCurrentItem() == 0)
						mReadilyShootAdapter.notifyDataSetChanged();
				}
			}
		}

		/**
		 * Offline fallback. A refresh clears the target list and resets the cursor to 0. Up to 10
		 * cached rows with index above the cursor, indexname 随手拍 and the same type are then read,
		 * and the cursor moves to the last row's index. Example: if the rows end with index 10,
		 * the next load-more asks for index above 10.
		 */
		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			try {
				// 在追加内容前，首先清除原来的内容
				if (!isAdd) {
					if (!TextUtils.isEmpty(type) && type.equals("1")) {
						mListReadilyShootData.clear();
					} else {
						mMyListReadilyShootData.clear();
					}
					queryCurrentId = 0;
				}
				List<NewListInfo> mNewListInfoShootFromDb = DatabaseHelper
						.getHelper(mContext)
						.getDao(NewListInfo.class)
						.queryBuilder()
						.limit(10)
						.where()
						.gt("index", queryCurrentId)
						.and()
						.eq("indexname", "随手拍")
						.and()
						.eq("type", type).query();
				ArrayList<NewListInfo> mNewListInfosShoot = new ArrayList<NewListInfo>();
				if (mNewListInfoShootFromDb != null
						&& mNewListInfoShootFromDb.size() > 0) {
					mNewListInfosShoot.addAll(mNewListInfoShootFromDb);
					if (mNewListInfosShoot != null
							&& mNewListInfosShoot.size() > 0) {
						queryCurrentId = mNewListInfosShoot
								.get(mNewListInfosShoot.size() - 1).getIndex();
					}
					dealShootInfoData(mNewListInfosShoot, isAdd, "随手拍",
							type, Configs.NOTE_MSG);
					showToast(Configs.NOTE_MSG);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onCancelled(CancelledException e) {
		}

		/**
		 * Runs after success or error, so both lists always leave the loading state and the
		 * progress dialog is dismissed.
		 */
		@Override
		public void onFinished() {
			stopLoadAndRefresh();
			dismissProgressDialog();
		}
	}
	
}
