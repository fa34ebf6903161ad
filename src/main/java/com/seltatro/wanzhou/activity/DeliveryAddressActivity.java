/*
 * Lists the user's delivery addresses from a paged endpoint in a pull-to-refresh list. The adapter
 * calls back through DeliverAdressInterface to delete, set as default, edit or select an entry.
 * Every request posts appId with the session id and token of local user row 1, and is answered by
 * a CallBack whose type (0 list, 1 delete, 2 set default) picks the handler. Delete and
 * set-default store the row index in position before posting; the reply reads it and resets it to
 * -1. Selecting a row, the back icon or the back key ends the activity with a "harvestAddress"
 * extra.
 */
package com.seltatro.wanzhou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.adapter.DeliverlyAdressAdapter;
import com.seltatro.wanzhou.config.Configs;
import com.seltatro.wanzhou.dao.UserDao;
import com.seltatro.wanzhou.dataclass.DeliveryAdressDataClass;
import com.seltatro.wanzhou.dataclass.UserClass;
import com.seltatro.wanzhou.interfacers.DeliverAdressInterface;
import com.seltatro.wanzhou.response.AllBackData;
import com.seltatro.wanzhou.util.BaseTools;
import com.seltatro.wanzhou.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DeliveryAddressActivity extends BaseActivity implements View.OnClickListener,DeliverAdressInterface
{
	/**
	 * These request codes are not checked in onActivityResult; a RESULT_OK from either screen
	 * reloads the list.
	 */
	private final int SAVE_ARESS_BACK_OK = 291;
	private final int EDIT_ARESS_BACK_OK = 292;
	private TextView tvTitle, tvManger, tvAddress;
	private ImageView ivBack;
	private XListView xListView;
	private List<DeliveryAdressDataClass.DeliverAdress> deliverAdresses;
	private DeliverlyAdressAdapter deliverlyAdressAdapter;
	
	/**
	 * Set only while reloading after the default address was deleted, to the first entry with
	 * isDefault 1; the back paths return it.
	 */
	private DeliveryAdressDataClass.DeliverAdress deliverTempAdress;
	/**
	 * Set when a delete of the default row succeeds; cleared once the next list load finds an
	 * entry marked default.
	 */
	private boolean isDeleteDefaultAdress;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delivery_address_activity);
		initControl();
		// The first page (empty lastId) replaces the list because isAdd is false.
		requireAdress("", false);
		xlistviewEvent();
	}
	
	private void initControl()
	{
		deliverAdresses = new ArrayList<DeliveryAdressDataClass.DeliverAdress>();
		
		ivBack = getView(R.id.subject_title_back);
		ivBack.setOnClickListener(this);
		tvTitle = getView(R.id.subject_title_tv_name);
		tvTitle.setText("收货地址");
		tvManger = getView(R.id.subject_title_tv_issue);
		tvManger.setText("管理");
		tvManger.setVisibility(View.GONE);
		tvManger.setOnClickListener(this);
		tvAddress = getView(R.id.tv_address);
		tvAddress.setOnClickListener(this);
		xListView = getView(R.id.xlistview);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		// The footer starts hidden; stopLoadAndRefresh hides it again after every request.
		xListView.mFooterView.hide();
		// The adapter receives this activity as its DeliverAdressInterface, so row actions come
		// back to the four interface methods below.
		deliverlyAdressAdapter = new DeliverlyAdressAdapter(this, deliverAdresses,this);
		xListView.setAdapter(deliverlyAdressAdapter);
	}
	
	
	
	
	/**
	 * lastId is sent as is, and isAdd tells the type 0 handler whether to append the reply or
	 * replace the current list.
	 */
	private void requireAdress(String lastId,final boolean isAdd)
	{
		UserClass userinfo = new UserDao(mContext).queryForId(1);
		RequestParams requestParams = new RequestParams("https://api.cityapp.example/shoppingUser/addressList.html");
		requestParams.addBodyParameter("appId", Configs.appId);
		requestParams.addBodyParameter("sessionId", userinfo.getSessionId()==null?"":userinfo.getSessionId());
		requestParams.addBodyParameter("token", userinfo.getToken()==null?"":userinfo.getToken());
		requestParams.addBodyParameter("lastId",lastId);
		x.http().post(requestParams, new CallBack(0,isAdd));
	}
	
	private void xlistviewEvent()
	{
		xListView.setXListViewListener(new XListView.IXListViewListener() 
		{
			@Override
			public void onRefresh() 
			{
				requireAdress("", false);
			}
			@Override
			public void onLoadMore()
			{
				// Uses the id of the last loaded entry as the paging cursor: if it is 57, lastId
				// "57" is sent and the reply is appended.
				if( null != deliverAdresses && deliverAdresses.size() > 0)
				{
					long lastId = deliverAdresses.get( deliverAdresses.size() - 1 ).id;
					requireAdress(String.valueOf(lastId), true);
				}
			}
		});
	}
	

	@Override
	public void onClick(View v)
	{
		Intent intent ;
		Bundle mBundle;
		switch ( v.getId())
		{
		case R.id.tv_address:
			Intent intentAddRess = new Intent(DeliveryAddressActivity.this, IncreaseAddressActivity.class);
			startActivityForResult(intentAddRess, SAVE_ARESS_BACK_OK);
			break;
		case R.id.subject_title_back:
			// With entries loaded, a result is set only when deliverTempAdress exists; otherwise
			// the caller keeps its default result. With no entries, the extra is set even if
			// deliverTempAdress is null.
			if (deliverAdresses != null && deliverAdresses.size() > 0)
			{
				if( deliverTempAdress != null )
				{
					intent = new Intent();
					mBundle = new Bundle();
					mBundle.putSerializable("harvestAddress", deliverTempAdress);
					intent.putExtras(mBundle);
					setResult(RESULT_OK, intent);
				}
				
			}else {
				
				intent = new Intent();
				mBundle = new Bundle();
				mBundle.putSerializable("harvestAddress", deliverTempAdress);
				intent.putExtras(mBundle);
				setResult(RESULT_OK, intent);
			}
			finish();
			break;
		default:
			break;
		}
	}



	
	/**
	 * Row index of the pending delete or set-default request, or -1 when none is pending. A second
	 * action before the reply arrives overwrites it.
	 */
	private int position = -1;

	@Override
	public void deleteDeiverAdress(String shoppingUserAddressIds, boolean isDefaultAdress,int podsition)
	{
		this.position = podsition;
		UserClass userinfo = new UserDao(mContext).queryForId(1);
		RequestParams requestParams = new RequestParams("https://api.cityapp.example/shoppingUser/addressRemove.html");
		requestParams.addBodyParameter("appId", Configs.appId);
		requestParams.addBodyParameter("sessionId", userinfo.getSessionId()==null?"":userinfo.getSessionId());
		requestParams.addBodyParameter("token", userinfo.getToken()==null?"":userinfo.getToken());
		requestParams.addBodyParameter("shoppingUserAddressIds", shoppingUserAddressIds);
		// Type 1 routes the reply to the delete branch, which reads position.
		x.http().post(requestParams, new CallBack(1,false));
	}

	@Override
	public void setDefaultAdress(String shoppingUserAddressId,int podsition)
	{
		this.position = podsition;
		UserClass userinfo = new UserDao(mContext).queryForId(1);
		RequestParams requestParams = new RequestParams("https://api.cityapp.example/shoppingUser/addressUf.html");
		requestParams.addBodyParameter("appId", Configs.appId);
		requestParams.addBodyParameter("sessionId", userinfo.getSessionId()==null?"":userinfo.getSessionId());
		requestParams.addBodyParameter("token", userinfo.getToken()==null?"":userinfo.getToken());
		requestParams.addBodyParameter("shoppingUserAddressId", shoppingUserAddressId);
		
		// Type 2 routes the reply to the set-default branch.
		x.http().post(requestParams, new CallBack(2,false));
	}

	@Override
	public void updataAdress(int position)
	{
		Intent intent = new Intent(this, IncreaseAddressActivity.class);
		// The edited address travels as a serializable extra; any RESULT_OK coming back triggers a
		// full reload.
		intent.putExtra("updata_adress", deliverAdresses.get(position));
		startActivityForResult(intent, EDIT_ARESS_BACK_OK);
	}

	@Override
	public void selectorAdress(int position)
	{
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		// Picking a row returns that address at once, without waiting for any request.
		mBundle.putSerializable("harvestAddress", deliverAdresses.get(position));
		intent.putExtras(mBundle);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	
	/**
	 * One instance per request; type selects how onSuccess parses and applies the reply, and isAdd
	 * matters only for type 0.
	 */
	public class CallBack implements  Callback.ProgressCallback<String> 
	{
		private int type;
		private boolean isAdd = false;
		public CallBack(int type, boolean isAdd)
		{
			super();
			this.type = type;
			this.isAdd = isAdd;
		}
		@Override
		public void onWaiting() {
			
		}
		@Override
		public void onStarted() { 
			// The dialog is shown on start and during loading, and onFinished dismisses it.
			showProgressDialog();
		}
		@Override
		public void onLoading(long total, long current, boolean isDownloading) {
			showProgressDialog();
		}
		@Override
		public void onSuccess(String result) 
		{
			try {
				GsonBuilder builder = new GsonBuilder();
				// Gson maps only fields marked with @Expose, so the data classes must annotate
				// every field that should be filled.
				Gson gson = builder.excludeFieldsWithoutExposeAnnotation().create();
				if( type == 0)
				{
					DeliveryAdressDataClass dc = gson.fromJson(result, DeliveryAdressDataClass.class);
					if( !isAdd)
					{
						// The clear happens before the reply is checked, so a refresh that returns
						// nothing leaves the list empty.
						deliverAdresses.clear();
					}
					if( dc != null && null != dc )
					{
						if( null != dc.data && null != dc.data.dataList && dc.data.dataList.size() > 0 )
						{
						   deliverAdresses.addAll(dc.data.dataList);
						}
						// After the default was deleted, the reloaded list is searched for the
						// server's new default. If none is found, the flag stays set for the next
						// load.
						if (isDeleteDefaultAdress) {
							
							for (int i = 0; i < deliverAdresses.size(); i++) {
								
								if (deliverAdresses.get(i).isDefault == 1) {
									
									deliverTempAdress = deliverAdresses.get(i);
									isDeleteDefaultAdress = false;
									break;
								}
							}
						}
						
						deliverlyAdressAdapter.notifyDataSetChanged();
					} else {
						deliverlyAdressAdapter.notifyDataSetChanged();
						BaseTools.getInstance().showToast(DeliveryAddressActivity.this, "获取数据失败");
					}
				}else if( type == 1)
				{
					AllBackData backdata = gson.fromJson(result, AllBackData.class);
					// This code sends the user to the login screen instead of applying the result.
					if( backdata != null && backdata.code==Configs.WANT_LOGIN_CODE )
					{
						Configs.gotoLogin(DeliveryAddressActivity.this);
					}else if( backdata != null && backdata.code == 0 )
					{
						if( position != -1 )
						{
							// A non-default row is removed locally. Deleting the default row
							// reloads the first page instead, so the new default is shown and
							// captured in deliverTempAdress.
							if (deliverAdresses.get(position).isDefault == 0) {
								deliverAdresses.remove(position);
								deliverlyAdressAdapter.notifyDataSetChanged();
								
							} else {
								
								isDeleteDefaultAdress = true;
								requireAdress("", false);
							}
							
							position = -1;
						}
					}else
					{
						// A null reply also lands here; reading message then throws, and the catch
						// below shows the generic failure toast.
						BaseTools.getInstance().showToast(DeliveryAddressActivity.this, backdata.message);
					}
					
				} else if (type == 2 ) {
					
					AllBackData backdata = gson.fromJson(result, AllBackData.class);
					if( backdata != null && backdata.code==Configs.WANT_LOGIN_CODE )
					{
						Configs.gotoLogin(DeliveryAddressActivity.this);
					}else if( backdata != null && backdata.code == 0 )
					{
						if( position != -1 )
						{
							// All entries are cleared first so that exactly one entry, the chosen
							// one, is marked default locally.
							for(int i = 0; i < deliverAdresses.size(); i++) {
								
								deliverAdresses.get(i).isDefault = 0;
							}
							deliverAdresses.get(position).isDefault = 1;
							deliverlyAdressAdapter.notifyDataSetChanged();
							
							position = -1;
						}
					}else
					{
						BaseTools.getInstance().showToast(DeliveryAddressActivity.this, backdata.message);
					}
				}
			} catch (Exception e) {
				// Parse failures and bad indexes end here as a failure toast; the list is left as
				// it was at the moment of the error.
				e.printStackTrace();
				BaseTools.getInstance().showToast(DeliveryAddressActivity.this, "获取数据失败");
			}
		}
		@Override
		public void onError(Throwable ex, boolean isOnCallback) { BaseTools.getInstance().showToast(DeliveryAddressActivity.this, "网络连接失败"); }
		@Override
		public void onCancelled(Callback.CancelledException cex) {  }
		@Override
		public void onFinished()
		{
			// Ends the pull-to-refresh and load-more animations after every request.
			stopLoadAndRefresh();
			dismissProgressDialog();
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any successful return from the add or edit screen reloads from the first page.
		if( resultCode == RESULT_OK )
		{
			requireAdress("",false);
		}
	}

	/**
	 * The cast is unchecked; a mismatched view type fails with ClassCastException where the result
	 * is assigned.
	 */
	private <T extends View> T getView(int id) 
	{
		return (T)findViewById(id);
	}
	
	private void stopLoadAndRefresh()
	{
		xListView.stopLoadMore();
		xListView.stopRefresh();
		xListView.mFooterView.hide();
		dismissProgressDialog();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Mirrors the back icon's result logic; returning false after finish keeps the default
		// back handling from running.
		if(keyCode == KeyEvent.KEYCODE_BACK){

			if (deliverAdresses != null && deliverAdresses.size() > 0)
			{
				if( deliverTempAdress != null )
				{
					Intent intent = new Intent();
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("harvestAddress", deliverTempAdress);
					intent.putExtras(mBundle);
					setResult(RESULT_OK, intent);
				}
				
			}else {
				
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("harvestAddress", deliverTempAdress);
				intent.putExtras(mBundle);
				setResult(RESULT_OK, intent);
			}
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
