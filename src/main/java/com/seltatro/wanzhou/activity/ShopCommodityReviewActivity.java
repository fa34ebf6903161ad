/*
 * Shows the reviews of one product, whose id comes in the launching intent as "gid", in a
 * pull-to-refresh list, and fetches the product's comment count for a header label. Review pages
 * are loaded with xUtils POST requests, and the shared lastId cursor carries paging between the
 * list listener, getDataComments and CallBackComments. Tapping a row opens a bottom menu to copy,
 * reply to or report that review. The report dialog keeps its chosen reason codes in
 * mListrReportCode, and the reviewed id arrives through replyId before submission. Credentials are
 * read from the user record with id 1; when the session id is empty, a session is requested first
 * and mInterface reloads the list afterwards.
 */
package com.seltatro.wanzhou.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.UMShareAPI;
import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.adapter.CommonAdapter;
import com.seltatro.wanzhou.config.Configs;
import com.seltatro.wanzhou.dao.SettingDao;
import com.seltatro.wanzhou.dao.UserDao;
import com.seltatro.wanzhou.dataclass.CollectedDataClass;
import com.seltatro.wanzhou.dataclass.GetCommentsDataClass;
import com.seltatro.wanzhou.dataclass.InfomationDetailDataClass;
import com.seltatro.wanzhou.dataclass.NewListItemDataClass;
import com.seltatro.wanzhou.dataclass.SettingClass;
import com.seltatro.wanzhou.dataclass.ShopCommentsDataClass;
import com.seltatro.wanzhou.dataclass.ShopCommonImageDataClass;
import com.seltatro.wanzhou.dataclass.UserClass;
import com.seltatro.wanzhou.util.BaseTools;
import com.seltatro.wanzhou.view.BottomDiaogThreeButton;
import com.seltatro.wanzhou.view.CircleImageView;
import com.seltatro.wanzhou.view.DialogView;
import com.seltatro.wanzhou.view.MyGridView;
import com.seltatro.wanzhou.view.MyyCustomStarView;
import com.seltatro.wanzhou.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 评论页面
 */
public class ShopCommodityReviewActivity extends BaseActivity implements OnClickListener
{
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopcommodityreview);
		
		// Resolves the theme color resource to its ARGB int and wraps the decimal text in single
		// quotes, so a color int of -1 becomes the string "'-1'".
		replayColor = "'" + getResources().getColor(R.color.app_theme_color) + "'";
		initControl();
	}
	
	/**
	 * 只设置session和token
	 */
	private void getSessionIdAndToken() {
    	try {
    		user=new UserDao(getApplicationContext()).queryForId(1);
    		if (TextUtils.isEmpty(user.getSessionId())) {
    			sessionId="";
    		}else {
    			sessionId = user.getSessionId();
			}
			
			if (TextUtils.isEmpty(user.getToken())) {
				token="";
			}else {
				token = user.getToken();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initControl() {
		// getStringExtra returns null when the extra is absent, which replaces the field's ""
		// default; every request below then sends that value as gid.
		gid = getIntent().getStringExtra("gid");
		
		// Runs after a session request completes. If the session id is still empty it asks again
		// with itself as the callback, so it keeps retrying until a session exists; otherwise it
		// reloads the first page. It refers to the mInterface field, so that field must be
		// assigned before any session request uses it.
		mInterface = new BaseTools.GetSessionRequestNetInterFace()
		{
			@Override
			public void doMyWork()
			{
				//刷新 sessionId 和 token
				//重新登录
				getSessionIdAndToken();
				if (TextUtils.isEmpty(sessionId))
				{
					BaseTools.getInstance().getSessionRequestNet(mContext, mInterface);
				}
				else
				{
					//重新请求
					getDataComments(false,gid,"");
				}
			}
		};
		
		tv_top_title.setText("评价");
		tv_top_title.setTextColor(Color.parseColor("#ffffff"));
		tv_top_title.setTextSize(20);
		
		tvClose = (TextView) findViewById(R.id.tv_close);
		tvClose.setVisibility(View.VISIBLE);
		tvClose.setText("");
		
		// Unlike getSessionIdAndToken, this read does not normalise empty values, so sessionId and
		// token may be null here.
		UserDao dao = new UserDao(getApplicationContext());
		user = dao.queryForId(1);
		sessionId = user.getSessionId();
		token = user.getToken();
		
		mLocationClient = new LocationClient(getApplicationContext());
		
		// The ids are copied only when a news item is held; otherwise newsid, informationId and
		// title stay null, and sourceType keeps "" for the report request.
		if (mNewListInfo != null)
		{
			newsid = mNewListInfo.id;
			informationId = mNewListInfo.informationId;
			title = mNewListInfo.title;
			sourceType = mNewListInfo.sourceType;
		}
		
		mListrReportCode = new ArrayList<String>();
		tv_right.setVisibility(View.INVISIBLE);
		tv_right.setOnClickListener(this);
		tv_right.setText("");
		// The image span covers indices 0 to 4, the full length of the placeholder "icon", so the
		// whole text is drawn as the ellipse bitmap instead of letters.
		Bitmap b = BitmapFactory.decodeResource(getResources(),R.drawable.icon_ellipse);
		ImageSpan imgSpan = new ImageSpan(this, b);   
		SpannableString spanString = new SpannableString("icon");   
		spanString.setSpan(imgSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   
		tv_right.setText(spanString); 
		
		iv_back.setOnClickListener(this);
		
		mListShopComment = new ArrayList<ShopCommentsDataClass.ShopCommentsDataList>();
		// The adapter inflates item_shopcommodityreview for each row and hands the row's holder
		// and data to mHandleCallBackListComment for binding.
		mCommonAdapter = new CommonAdapter(getApplicationContext(), mListShopComment, R.layout.item_shopcommodityreview,
				 ViewHolderListComment.class, mHandleCallBackListComment);
		
		xlvnewsdetailcomments.setPullLoadEnable(true);
		xlvnewsdetailcomments.setPullRefreshEnable(true);
		xlvnewsdetailcomments.stopLoadMore();
		// The footer is hidden until a load-more pull reveals it; stopLoadAndRefresh hides it
		// again when each request ends.
		xlvnewsdetailcomments.mFooterView.hide();
		xlvnewsdetailcomments.setXListViewListener(new XListView.IXListViewListener()
        {
			@Override
			public void onRefresh()
			{
				// Clearing the cursor matters when the refreshed page comes back empty: lastId
				// then stays "" and a later load-more starts from the beginning instead of reusing
				// a stale id.
				lastId="";
				
				getDataComments(false,gid,"");
			}
			
			@Override
			public void onLoadMore()
			{
				//请求加载更多数据
				getDataComments(true,gid,lastId);
			}
        });
		
		xlvnewsdetailcomments.setAdapter(mCommonAdapter);
		
		// The report dialog and all its reason rows are built only in the else branch, so they
		// exist only when a session id was present when the screen opened.
		if (TextUtils.isEmpty(sessionId))
		{
			BaseTools.getInstance().getSessionRequestNet(mContext, mInterface);
		}
		else
		{
			// This progress dialog is closed by stopLoadAndRefresh once a list or report request
			// finishes.
			showProgressDialog();
			
			mReportView = LayoutInflater.from(mContext).inflate(R.layout.item_report_view, null);
			lldaynighmode = (LinearLayout) mReportView.findViewById(R.id.lldaynighmode);
			mDialogReport=new DialogView(mContext, mReportView);
			rladvertisement=(RelativeLayout) mReportView.findViewById(R.id.rladvertisement);
			rladvertisement.setOnClickListener(this);
			rlobsolete=(RelativeLayout) mReportView.findViewById(R.id.rlobsolete);
			rlobsolete.setOnClickListener(this);
			rlrepeat=(RelativeLayout) mReportView.findViewById(R.id.rlrepeat);
			rlrepeat.setOnClickListener(this);
			rlTypos=(RelativeLayout) mReportView.findViewById(R.id.rlTypos);
			rlTypos.setOnClickListener(this);
			rlObscene=(RelativeLayout) mReportView.findViewById(R.id.rlObscene);
			rlObscene.setOnClickListener(this);
			rlTitleexaggeration=(RelativeLayout) mReportView.findViewById(R.id.rlTitleexaggeration);
			rlTitleexaggeration.setOnClickListener(this);
			rlErropointview=(RelativeLayout) mReportView.findViewById(R.id.rlErropointview);
			rlErropointview.setOnClickListener(this);
			rlopposedfact=(RelativeLayout) mReportView.findViewById(R.id.rlopposedfact);
			rlopposedfact.setOnClickListener(this);
			rlContentformaterror=(RelativeLayout) mReportView.findViewById(R.id.rlContentformaterror);
			rlContentformaterror.setOnClickListener(this);
			rlArticlesuspectedplagiarism=(RelativeLayout) mReportView.findViewById(R.id.rlArticlesuspectedplagiarism);
			rlArticlesuspectedplagiarism.setOnClickListener(this);
			rlArticlequalitydifference=(RelativeLayout) mReportView.findViewById(R.id.rlArticlequalitydifference);
			rlArticlequalitydifference.setOnClickListener(this);
			rlclosedialog=(RelativeLayout) mReportView.findViewById(R.id.rlclosedialog);
			rlclosedialog.setOnClickListener(this);
			btreportsubmit=(Button)mReportView.findViewById(R.id.btreportsubmit);
			btreportsubmit.setOnClickListener(this);
		}
		// The review list request carries no session or token, so it runs on both branches. On the
		// empty-session branch, mInterface also reloads the list once login succeeds. The comment
		// count is requested right after it.
		getDataComments(false, gid, "");
		
		/**
		 * 初始化评论数
		 */
		getReplyCount(gid, "13");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the sharing SDK, so share flows started from this screen receive
		// their outcome.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.iv_back:
			setResult(RESULT_OK);
			finish();
			break;
			
		// Each time the dialog opens, the selected rows and the code list are reset together, so
		// every report starts with nothing chosen.
		case R.id.llrepoetnewsdetail: // 举报
			// 首先清除所有选中
			setReportSelectFalse();
			// 清空集合
			mListrReportCode.clear();
			
			setDayAndNight();
			mDialogReport.show();
			break;
		
		case R.id.rlclosedialog: // 关闭
			// 关闭举报弹出层
			if(mDialogReport!=null&&mDialogReport.isShowing()){
				mDialogReport.dismiss();
			}
			break;
		
		// Every reason row follows the same rule: at most three codes. With three chosen, a click
		// on an unselected row is ignored, but a chosen row can still be cleared. For example,
		// with ["1","4","7"], tapping the obsolete row does nothing, while tapping the typos row
		// removes "4".
		case R.id.rladvertisement: // 广告欺诈
			if(mListrReportCode.size() == 3 && !rladvertisement.isSelected())
			{
				break;
			}
			
			if(rladvertisement.isSelected()){
				rladvertisement.setSelected(false);
				// remove(Object) deletes the entry equal to "1", not the element at an index, so
				// the order of the remaining codes is kept.
				mListrReportCode.remove("1");
			}else{
				rladvertisement.setSelected(true);
				mListrReportCode.add("1");
			}
			break;
		
		case R.id.rlobsolete: // 过时信息
			if(mListrReportCode.size() == 3 && !rlobsolete.isSelected())
			{
				break;
			}
			
			if(rlobsolete.isSelected()){
				rlobsolete.setSelected(false);
				mListrReportCode.remove("2");
			}else{
				rlobsolete.setSelected(true);
				mListrReportCode.add("2");
			}
			break;
		
		case R.id.rlrepeat: // 重复转载
			if(mListrReportCode.size() == 3 && !rlrepeat.isSelected())
			{
				break;
			}
			
			if(rlrepeat.isSelected()){
				rlrepeat.setSelected(false);
				mListrReportCode.remove("3");
			}else{
				rlrepeat.setSelected(true);
				mListrReportCode.add("3");
			}
			break;
			
		case R.id.rlTypos: // 错别字
			if(mListrReportCode.size() == 3 && !rlTypos.isSelected())
			{
				break;
			}
			
			if(rlTypos.isSelected()){
				rlTypos.setSelected(false);
				mListrReportCode.remove("4");
			}else{
				rlTypos.setSelected(true);
				mListrReportCode.add("4");
			}
			break;
		
		case R.id.rlObscene: // 淫秽色情
			if(mListrReportCode.size() == 3 && !rlObscene.isSelected())
			{
				break;
			}
			
			if(rlObscene.isSelected()){
				rlObscene.setSelected(false);
				mListrReportCode.remove("5");
			}else{
				rlObscene.setSelected(true);
				mListrReportCode.add("5");
			}
			break;	
		
		case R.id.rlTitleexaggeration: // 标题夸张
			if(mListrReportCode.size() == 3 && !rlTitleexaggeration.isSelected())
			{
				break;
			}
			
			if(rlTitleexaggeration.isSelected()){
				rlTitleexaggeration.setSelected(false);
				mListrReportCode.remove("6");
			}else{
				rlTitleexaggeration.setSelected(true);
				mListrReportCode.add("6");
			}			
			break;
		
		case R.id.rlErropointview: // 观点错误
			if(mListrReportCode.size() == 3 && !rlErropointview.isSelected())
			{
				break;
			}
			
			if(rlErropointview.isSelected()){
				rlErropointview.setSelected(false);
				mListrReportCode.remove("7");
			}else{
				rlErropointview.setSelected(true);
				mListrReportCode.add("7");
			}
			break;
		
		case R.id.rlopposedfact: // 有悖事实
			if(mListrReportCode.size() == 3 && !rlopposedfact.isSelected())
			{
				break;
			}
			
			if(rlopposedfact.isSelected()){
				rlopposedfact.setSelected(false);
				mListrReportCode.remove("8");
			}else{
				rlopposedfact.setSelected(true);
				mListrReportCode.add("8");
			}
			break;
		
		case R.id.rlContentformaterror: // 内容格式错误
			if(mListrReportCode.size() == 3 && !rlContentformaterror.isSelected())
			{
				break;
			}
			
			if(rlContentformaterror.isSelected()){
				rlContentformaterror.setSelected(false);
				mListrReportCode.remove("9");
			}else{
				rlContentformaterror.setSelected(true);
				mListrReportCode.add("9");
			}
			break;
		
		case R.id.rlArticlesuspectedplagiarism: // 文章疑似抄袭
			if(mListrReportCode.size() == 3 && !rlArticlesuspectedplagiarism.isSelected())
			{
				break;
			}
			
			if(rlArticlesuspectedplagiarism.isSelected()){
				rlArticlesuspectedplagiarism.setSelected(false);
				mListrReportCode.remove("10");
			}else{
				rlArticlesuspectedplagiarism.setSelected(true);
				mListrReportCode.add("10");
			}
			break;
		
		case R.id.rlArticlequalitydifference: // 文章质量差
			if(mListrReportCode.size() == 3 && !rlArticlequalitydifference.isSelected())
			{
				break;
			}
			
			if(rlArticlequalitydifference.isSelected()){
				rlArticlequalitydifference.setSelected(false);
				mListrReportCode.remove("11");
			}else{
				rlArticlequalitydifference.setSelected(true);
				mListrReportCode.add("11");
			}
			break;
		
		case R.id.btreportsubmit: // 提交按钮
			// Submitting with nothing chosen only shows a toast and leaves the dialog open.
			if (mListrReportCode.size() == 0){
				showToast("至少选择一个举报类型才可以提交");
				break;
			}
			
			// The loop joins the codes in the order they were chosen and leaves a trailing comma,
			// so ["2","5"] becomes "2,5,".
			String reportCode="";
			for (int i = 0; i < mListrReportCode.size(); i++) {
				reportCode+=mListrReportCode.get(i)+",";
			}
			
			// replyId is the review id that the row menu's report button set last; opening the
			// dialog through the header report row does not change it.
			getReportNews(reportCode, "1",replyId);
			break;
			
		default:
			break;
		}
	}
	
    /**
     * 获取商品评价列表
     * isAdd 是否追加到现有列表
     * gid 商品ID
     * lastId 已加载的最后一条评价ID，为空时从头加载
     */
    private void getDataComments(boolean isAdd,String gid,String lastId){
    	//无网络情况
    	noNetNote();
    	// Posts appId, gid and the lastId cursor. An empty cursor asks for the first page. isAdd
    	// goes to the callback, which decides whether the page replaces the list or is appended to
    	// it. noNetNote only warns, so the request is still sent without a network.
    	RequestParams requestParamCom = new RequestParams(
				"http://api.portal.example/shopping/evaluateList.html");
		requestParamCom.addBodyParameter("appId",
				Configs.appId);

		requestParamCom.addBodyParameter("gid", gid);

		requestParamCom.addBodyParameter("lastId", lastId);

		x.http().post(requestParamCom,
				new CallBackComments(isAdd));
    }
    
    /**
     * 评论举报
     * reportCode 举报类型，1:广告欺诈  2:过时信息  3:重复转载  4:错别字 5:淫秽色情 6:标题夸张 7:观点错误 8:有悖事实 9:内容格式错误 10:文章疑似抄袭 11:文章质量差 多个以逗号分隔
     * type 举报类型
     * sourceId 评论ID
     */
    private void getReportNews(String reportCode,String type,String sourceId){
    	//无网络情况
    	noNetNote();
    	// Posts the session credentials, the reviewed id as sourceId, the comma-joined reason
    	// codes and an empty content field. sourceType is "" unless a news item supplied one.
    	RequestParams requestParamCom = new RequestParams("https://api.portal.example//commentReport.html");
		requestParamCom.addBodyParameter("appId",
				Configs.appId);

		requestParamCom.addBodyParameter("sessionId",
				sessionId);

		requestParamCom.addBodyParameter("token",
				token);

		requestParamCom.addBodyParameter("content", "");
		requestParamCom.addBodyParameter("sourceId", sourceId);
		requestParamCom.addBodyParameter("sourceType", sourceType);
		requestParamCom.addBodyParameter("type", type);
		requestParamCom.addBodyParameter("reportCodes", reportCode);

		x.http().post(requestParamCom,
				new CallBackReportNews());
    }
    
	/**
	 * 获取商品评价列表回调 
	 */
	private class CallBackComments implements Callback.ProgressCallback<String>{
		
		/**
		 * True for load-more pages, which are appended; false for first pages and refreshes, which
		 * replace the list.
		 */
		private boolean isAdd;
		
		public CallBackComments (boolean isAdd){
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
			ShopCommentsDataClass dc = new ShopCommentsDataClass();
			dc.getDataClassFromStr(result);
			// A code of "0" marks success. Any other response shows the server's msg when present,
			// or a generic failure toast.
			if (dc != null
					&& !TextUtils.isEmpty(dc.code)
					&& dc.code.equals("0")) {
				
				if (!isAdd)
				{
					// The adapter is notified right after clearing, so the old rows disappear even
					// when the response has no dataList.
					mListShopComment.clear();
					mCommonAdapter.notifyDataSetChanged();
				}
				
				if(dc.data != null && dc.data.dataList != null)
				{
					mListShopComment.addAll(dc.data.dataList);
					if (mListShopComment != null && mListShopComment.size() > 0)
					{
						// The cursor advances to the id of the last row after appending. For
						// example, a page ending with review id "88" makes the next load-more send
						// lastId "88". An empty page leaves the cursor unchanged.
						lastId = mListShopComment.get(mListShopComment.size() - 1).id;
					}
					mCommonAdapter.notifyDataSetChanged();
				}
			} else if (dc != null && !TextUtils.isEmpty(dc.msg))
			{
				showToast(dc.msg);
			} else
			{
				showToast("获取评论数据失败");
			}
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			
		}

		@Override
		public void onCancelled(CancelledException cex) {
			
		}

		@Override
		public void onFinished() {
			// onFinished follows success, error and cancellation alike, so the pull indicators and
			// the progress dialog close in every case.
			stopLoadAndRefresh();
		}
	}
	
	/**
	 * 评论举报 回调 
	 */
	private class CallBackReportNews implements Callback.ProgressCallback<String>{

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
			// Both the bottom row menu and the report dialog close before the response is read, so
			// they close whether or not the report succeeded.
			if (dialog != null &&dialog.isShowing()) {
				dialog.dismiss();
			}
			
			if(mDialogReport!=null&&mDialogReport.isShowing()){
				mDialogReport.dismiss();
			}
			CollectedDataClass dc = new CollectedDataClass();
			dc.getDataClassFromStr(result);
			if (dc != null
					&& !TextUtils.isEmpty(dc.code)
					&& dc.code.equals("0")) {
				showToast("举报成功");
				// Selections are reset only on success. After a failure, the chosen codes stay
				// until the dialog is opened again, which resets them as well.
				mListrReportCode.clear();
				setReportSelectFalse();
				if (dialog != null &&dialog.isShowing()) {
					dialog.dismiss();
				}
			} else if (dc != null && !TextUtils.isEmpty(dc.msg))
			{
				showToast(dc.msg);
			} else
			{
				showToast("举报失败");
			}
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			
		}

		@Override
		public void onCancelled(CancelledException cex) {
			
		}

		@Override
		public void onFinished() {
			// Shares the list's cleanup, which also dismisses the progress dialog that may still
			// be open.
			stopLoadAndRefresh();
		}
	}
 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key reports RESULT_OK to the caller, the same as the on-screen back arrow.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			setResult(RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void stopLoadAndRefresh(){
		// All cleanup is skipped when the list view was never bound, including dismissing the
		// progress dialog.
		if(xlvnewsdetailcomments != null){
			xlvnewsdetailcomments.stopLoadMore();
			xlvnewsdetailcomments.stopRefresh();
			xlvnewsdetailcomments.mFooterView.hide();
			dismissProgressDialog();
		}
		
	}
	
	/**
	 * Clears the selected state of all eleven reason rows. Callers clear mListrReportCode next to
	 * it, so the view state and the code list stay in step.
	 */
	private void setReportSelectFalse() {
		rladvertisement.setSelected(false);
		rlrepeat.setSelected(false);
		rlTypos.setSelected(false);
		rlObscene.setSelected(false);
		rlTitleexaggeration.setSelected(false);
		rlErropointview.setSelected(false);
		rlopposedfact.setSelected(false);
		rlContentformaterror.setSelected(false);
		rlArticlesuspectedplagiarism.setSelected(false);
		rlArticlequalitydifference.setSelected(false);
		rlobsolete.setSelected(false);
	}
	
	/**
	 * Built per list row with that review's text and ids. Each tap creates a new bottom menu and
	 * stores it in the shared dialog field, which is how CallBackReportNews can dismiss it later.
	 */
	private class ItemOnClick implements OnClickListener
	{
		private String commentStr;
		private GetCommentsDataClass.CommentsInfo info;
		
		public ItemOnClick(String commentStr, GetCommentsDataClass.CommentsInfo info){
			this.commentStr = commentStr;
			this.info = info;
		}
		
		@Override
		public void onClick(View v) {
			dialog = new BottomDiaogThreeButton(ShopCommodityReviewActivity.this);
			dialog.btn_cancel_Listener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			Button button1 = (Button) dialog.getButton1();
			Button button2 = (Button) dialog.getButton2();
			Button button3 = (Button) dialog.getButton3();
			Button buttonCancel = (Button) dialog.getButtonCancel();
			button1.setText("复制");
			button2.setText("回复");
			button3.setText("举报");
			button1.setTextColor(Color.parseColor("#00a0e7"));
			button2.setTextColor(Color.parseColor("#00a0e7"));
			button3.setTextColor(Color.parseColor("#00a0e7"));
			buttonCancel.setTextColor(Color.parseColor("#FF4711"));

			dialog.btn_1_Listener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					ClipboardManager clip = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
					clip.getText();
					// Puts the review's full text on the system clipboard through the legacy
					// android.text clipboard API.
					clip.setText(commentStr);
			        showToast("成功复制到剪贴板");
			        dialog.dismiss();
				}
			});

			dialog.btn_2_Listener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Records which review and which user the next reply targets. Rows bound in
					// mHandleCallBackListComment fill only replyId and userName, so passiveReplyId
					// receives info's unset userId.
					replyId = info.replyId;
					passiveReplyName = info.userName;
					passiveReplyId = info.userId;

					InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

					// Toggles the soft keyboard so the user can type the reply at once.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});

			dialog.btn_3_Listener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// The target review id must be stored before the dialog opens, because the
					// submit button reads replyId. The bottom menu stays open behind the dialog
					// until the report response arrives.
					replyId=info.replyId;
					//首先清除所有选中
					setReportSelectFalse();
					//清空集合
					mListrReportCode.clear();

					setDayAndNight();

					mDialogReport.show();
				}
			});
		}
	}
	
	private void noNetNote(){
		// Only shows a toast; it does not stop the request that follows.
		if (!isNetworkAvailable(mContext)) {
			showToast("网络不可用");
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	//设置弹框的出现的背景
	private void setDayAndNight() {
		// Reads the settings record with id 1. A night-style value of 0 gives the dialog backdrop
		// a fully transparent color; any other value gives #99000000, black at alpha 0x99 (153 of
		// 255, about 60%). If the record cannot be read, the exception is printed and the backdrop
		// keeps its current color.
		try {
			SettingDao settingdao = new SettingDao(mContext);
			SettingClass settingClass = settingdao.queryForId(1);
			if(settingClass.isNightStyle == 0){
				if(lldaynighmode != null){
					lldaynighmode.setBackgroundColor(Color.parseColor("#00000000"));
				}
			}else{
				if(lldaynighmode != null){
					lldaynighmode.setBackgroundColor(Color.parseColor("#99000000"));	  
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The row holder class is passed to CommonAdapter, and an instance of it comes back as the
	 * holder argument of mHandleCallBackListComment.
	 */
	public static class ViewHolderListComment
	{
		TextView tvuserName;
		TextView tvcommentTime;
		MyGridView gvShopCommentmoreimage;
		CircleImageView ivheaderImg;
		TextView tvcontent;
		MyyCustomStarView start_view;
	}
	
	private void getReplyCount(String sourceId, String sourceType) {
		// Posts the credentials with sourceId set to the product id and sourceType set to the
		// caller's value. It runs at startup even when sessionId is still empty.
		RequestParams requestParamCom = new RequestParams("https://api.portal.example/getBusinessDetail.html");
		requestParamCom.addBodyParameter("appId", Configs.appId);

		requestParamCom.addBodyParameter("sessionId", sessionId);

		requestParamCom.addBodyParameter("token", token);

		requestParamCom.addBodyParameter("sourceId", sourceId);

		requestParamCom.addBodyParameter("sourceType", sourceType);

		x.http().post(requestParamCom, new CallBackReplyCount());
	}
	
	private class CallBackReplyCount implements Callback.ProgressCallback<String>{
		@Override
		public void onWaiting() {

		}

		@Override
		public void onStarted() {

		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {

		}

		@Override
		public void onSuccess(String result) {

			InfomationDetailDataClass dc = new InfomationDetailDataClass();
			dc.getDataClassFromStr(result);
			if (dc != null
					&& !TextUtils.isEmpty(dc.code)
					&& dc.code.equals("0")) {
				// A replyCount of 12 shows "评论(12)". A non-zero code leaves the label as it was.
				tvlistcommont.setText("评论(" + dc.data.replyCount + ")");
			} 
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {

		}

		@Override
		public void onCancelled(CancelledException cex) {

		}

		@Override
		public void onFinished() {
		}
	}
	
	@ID("tv_top_title")
	private TextView tv_top_title;
	@ID("tv_right")
	private TextView tv_right;
	@ID("llnewdetaillayout")
	private LinearLayout llnewdetaillayout;
	@ID("iv_back")
	private ImageView iv_back;
	@ID("tvlistcommont")
	private TextView tvlistcommont;
	//评价组件
	@ID("xlvnewsdetailcomments")
	private XListView xlvnewsdetailcomments;
	/**
	 * Shared between ItemOnClick, which creates it, and CallBackReportNews, which dismisses it. It
	 * holds only the most recent row menu.
	 */
	private BottomDiaogThreeButton dialog;
	@ID("tv_top_title")
	private TextView tvClose;
	private String title;
	public LocationClient mLocationClient = null;
	private String sourceType = "";
	private String replayColor="";
	
	//新闻列表的bean
	private NewListItemDataClass.NewListInfo mNewListInfo;
	
	private CommonAdapter mCommonAdapter;
	private List<ShopCommentsDataClass.ShopCommentsDataList> mListShopComment;
	//新闻id
	private String newsid;
	//国政资讯编号
	private String informationId;
	//用户凭证
	private String sessionId;
	//应用凭证
	private String token;
	private UserClass user;
	/**
	 * Paging cursor: the id of the last loaded review, or "" to start from the first page.
	 */
	private String lastId = "";
	
	//广告欺诈
	private RelativeLayout rladvertisement;
	//过时信息
	private RelativeLayout rlobsolete;
	//重复转载
	private RelativeLayout rlrepeat;
	//错别字
	private RelativeLayout rlTypos;
	//淫秽色情
	private RelativeLayout rlObscene;
	//标题夸张
	private RelativeLayout rlTitleexaggeration;
	//观点错误
	private RelativeLayout rlErropointview;
	//有悖事实
	private RelativeLayout rlopposedfact;
	//内容格式错误
	private RelativeLayout rlContentformaterror;
	//文章疑似抄袭
	private RelativeLayout rlArticlesuspectedplagiarism;
	//文章质量差
	private RelativeLayout rlArticlequalitydifference;	
	// 关闭
	private RelativeLayout rlclosedialog;
	//举报的类型的code
	private ArrayList<String> mListrReportCode;
	//举报的弹出层
	private DialogView mDialogReport;
	//举报的布局
	private View mReportView;
	//弹出层的背景布局
	private LinearLayout lldaynighmode;
	//举报按钮
	private Button btreportsubmit;
	//被回复的ID
	private String replyId;
	private String passiveReplyId;
	private String passiveReplyName;
	/**
	 * Product id, replaced in initControl by the intent extra.
	 */
	private String gid = "";
	
	private int position;
	
	/**
	 * Binds one review row: text fields, a click menu, a nested grid of review images, the star
	 * rating and the avatar.
	 */
	private CommonAdapter.HandleCallBack mHandleCallBackListComment = new CommonAdapter.HandleCallBack()
	{
		@Override
		public void handle(int position, View convertView, ViewGroup parent, Object holder, Object item)
		{
			final ViewHolderListComment viewHolderListComment = (ViewHolderListComment) holder;
			ShopCommentsDataClass.ShopCommentsDataList shopCommentsDataList = (ShopCommentsDataClass.ShopCommentsDataList) item;
			viewHolderListComment.tvcommentTime.setText(shopCommentsDataList.createTime);
			viewHolderListComment.tvcontent.setText(shopCommentsDataList.content);
			viewHolderListComment.tvuserName.setText(shopCommentsDataList.userName);
			// A tap on the comment opens its menu (copy, reply, report) for this comment and its user.
			GetCommentsDataClass.CommentsInfo info = new GetCommentsDataClass.CommentsInfo();
			info.replyId = shopCommentsDataList.id;
			info.userName = shopCommentsDataList.userName;
			convertView.setOnClickListener(new ItemOnClick(shopCommentsDataList.content, info));
			
			ArrayList<ShopCommonImageDataClass> mAlListImage = new ArrayList<ShopCommonImageDataClass>();
			
			//图片
			if(!TextUtils.isEmpty(shopCommentsDataList.listImageUrls))
			{
				// Each comma-separated piece becomes one image entry. split drops trailing empty
				// pieces, so "a.jpg,b.jpg," gives two entries and "," gives an empty array; the
				// length check covers that last case.
				String imageArray[]=shopCommentsDataList.listImageUrls.split(",");
				if(imageArray.length>0){
					for(int i=0;i<imageArray.length;i++){
						ShopCommonImageDataClass shopCommonImageDataClass = new ShopCommonImageDataClass();
						// Every entry also carries the review's full imageUrls value, so the
						// big-picture viewer can page through all images of that review.
						shopCommonImageDataClass.listImageUrls = shopCommentsDataList.imageUrls;
						shopCommonImageDataClass.imageUrl = imageArray[i];
						mAlListImage.add(shopCommonImageDataClass);
					}
				}
			}
			// A new image adapter is built each time a row is bound, so recycled rows never show
			// another review's images.
			CommonAdapter commonAdapter = new CommonAdapter(mContext, mAlListImage, R.layout.item_shop_comment, ViewHolderCommentImage.class, mHandleCallBackCommentImage);
			viewHolderListComment.gvShopCommentmoreimage.setAdapter(commonAdapter);
			
			// The score defaults to one star, also when it is empty, and falls back to one when it
			// cannot be parsed.
			int starsNum = 1;
			if (!TextUtils.isEmpty(shopCommentsDataList.goodsScore))
			{
				try {
					starsNum = Integer.parseInt(shopCommentsDataList.goodsScore);
				} catch (NumberFormatException e) {
					starsNum = 1;
					e.printStackTrace();
				}
			}
			// Any parsed integer is passed on as is, including zero or a negative number.
			viewHolderListComment.start_view.setRatingCurrentChoose(starsNum);
			
			// 用户头像
			if (!TextUtils.isEmpty(shopCommentsDataList.avatar)) {
				// On failure the avatar falls back to a bundled drawable. On success the loaded
				// bitmap is set directly on the view.
				ImageLoader.getInstance().displayImage(shopCommentsDataList.avatar, viewHolderListComment.ivheaderImg, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						ImageLoader.getInstance().displayImage("drawable://2130838010", viewHolderListComment.ivheaderImg);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						viewHolderListComment.ivheaderImg.setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
			} else {
				// Reviews without an avatar URL get the same bundled drawable that is used when
				// loading fails.
				ImageLoader.getInstance().displayImage("drawable://2130838010", viewHolderListComment.ivheaderImg);
			}
		}
	};
	
	private CommonAdapter.HandleCallBack mHandleCallBackCommentImage = new CommonAdapter.HandleCallBack()
	{
		@Override
		public void handle(final int position, View convertView, ViewGroup parent, Object holder, Object item) {
			final ViewHolderCommentImage viewHolderCommentImage = (ViewHolderCommentImage)holder;
			final ShopCommonImageDataClass iamgeUrlInfo = (ShopCommonImageDataClass)item;

			// A failed load shows a bundled placeholder drawable in place of the review image.
			ImageLoader.getInstance().displayImage(iamgeUrlInfo.imageUrl, viewHolderCommentImage.ivShopCommentImage, new ImageLoadingListener()
			{
				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					ImageLoader.getInstance().displayImage("drawable://2130837804", viewHolderCommentImage.ivShopCommentImage);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					viewHolderCommentImage.ivShopCommentImage.setImageBitmap(loadedImage);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
			
			viewHolderCommentImage.ivShopCommentImage.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Opens the viewer with the review's full image list and the tapped cell's
					// position as the start index. For example, tapping the second thumbnail
					// passes indexStart 1.
					Intent intent = new Intent(mContext, BigPicActivity2.class);
					intent.putExtra("strImage", iamgeUrlInfo.listImageUrls);
					intent.putExtra("typeclass", "0");
					intent.putExtra("savedetail", "00");
					intent.putExtra("fromActivtiy", "newdetail");
					intent.putExtra("indexStart", position);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("newscontent", mNewListInfo);
					intent.putExtras(mBundle);
					mContext.startActivity(intent);
					mContext.overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
				}
			});
		}
	};
	
	public static class ViewHolderCommentImage
	{
		ImageView ivShopCommentImage;
	}
	
	/**
	 * Session callback built in initControl and passed to every session request, including the
	 * retries it starts itself.
	 */
	private BaseTools.GetSessionRequestNetInterFace mInterface;
}
