/*
 * Fetches a flat list of convenience entries from a remote endpoint, groups them by typeSortNo and
 * shows one group per list row. onCreate builds the adapter over an empty groupList, and
 * getconvenience posts appId with the session id and token read from the local user record.
 * CallBack.onSuccess appends the reply to list and records where each typeSortNo run begins.
 * getdata then builds one ConvenienceDataInfo per recorded value into groupList, the same list the
 * adapter shows. onResume only refreshes the stored credentials.
 */
package com.seltatro.wanzhou.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.adapter.MyListViewFragmentConvenienceAdapter;
import com.seltatro.wanzhou.config.Configs;
import com.seltatro.wanzhou.dao.UserDao;
import com.seltatro.wanzhou.dataclass.ConvenienceDataClass;
import com.seltatro.wanzhou.dataclass.UserClass;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ConvenienceActivity extends BaseActivity {
    @ID("listview_fragment_convenience2")
    private ListView listview_fragment_convenience2;
    private ArrayList<ArrayList<ConvenienceDataClass.ConvenienceInfo>> mItemList;
    /**
     * Holds every entry received so far; onSuccess appends to it and getdata reads it.
     */
    private List<ConvenienceDataClass.ConvenienceInfo> list = new ArrayList<ConvenienceDataClass.ConvenienceInfo>();
    private List<ConvenienceDataClass.ConvenienceDataInfo> groupList;
    private ConvenienceDataClass.ConvenienceDataInfo convenienceDataInfo;
    /**
     * Holds typeSortNo values in the order their runs begin in list; getdata builds one group per
     * value.
     */
    private List<String> listclassification;
    private MyListViewFragmentConvenienceAdapter adapter;

    private UserClass user;
	private String sessionId = "";
	private String token = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_convenience);	
		initControl();
	}
	
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	// Only reloads the stored credentials; no new request is sent from here.
    	getSessionIdAndToken();
    }
    
	private void initControl() {
	    listclassification = new ArrayList<String>();
        groupList = new ArrayList<ConvenienceDataClass.ConvenienceDataInfo>();
        // The adapter keeps this groupList instance, so getdata fills it in place and then
        // notifies.
        adapter = new MyListViewFragmentConvenienceAdapter(this, groupList);
        listview_fragment_convenience2.setAdapter(adapter);
        getconvenience();
    }
	
	private void getconvenience() { 
        mItemList = new ArrayList<ArrayList<ConvenienceDataClass.ConvenienceInfo>>();
        // Needed here because onCreate runs before the first onResume, so sessionId and token
        // would otherwise still be empty strings.
        getSessionIdAndToken();
        RequestParams requestParamCom = new RequestParams("http://api.cityapp.example/convenience.html");

        requestParamCom.addBodyParameter("appId", Configs.appId);
        requestParamCom.addBodyParameter("sessionId", sessionId);
        requestParamCom.addBodyParameter("token", token);

        // Flag 1 selects the parsing branch in onSuccess; the view arguments are not read on that
        // path.
        x.http().post(requestParamCom, new CallBack(1, null, null,null));
    }
	
	private class CallBack implements Callback.ProgressCallback<String> {
        private int flag;
        private ImageView imageView;
        private TextView textView;
        private LinearLayout linearLayout;
        
        public CallBack(int flag, ImageView imageView, TextView textView,LinearLayout llyGood) {
            this.flag = flag;
            this.imageView = imageView;
            this.textView = textView;
            this.linearLayout = llyGood;
        }
        @Override
        public void onCancelled(Callback.CancelledException arg0) {
            showToast("获取数据失败1");
        }

        @Override
        public void onError(Throwable arg0, boolean arg1) {
            showToast("获取数据失败2");
        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onSuccess(String result) {
        	
        	
            if (flag == 1) {
                ConvenienceDataClass dc = new ConvenienceDataClass();
                dc.getDataClassFromStr(result);
                if (dc.data != null) {
                    if (dc.data.dataList != null ) {
                        // Entries are shown only when data, dataList and code "0" are all present
                        // and the list is non-empty; any other reply is dropped without a message.
                        if( dc.code != null && dc.code.equals("0")){
                            if (dc.data.dataList.size() > 0) {
                                list.addAll(dc.data.dataList);
                                if (list != null && list.size() > 0)

                                {
                                    // collect each new typeSortNo as a classification
                                    String lastTypeSortNo =list.get(0).typeSortNo;
                                    // A typeSortNo is added only where it differs from the
                                    // previous entry's. For A, A, B, A the classifications become
                                    // A, B, A. Index 0 matches itself and adds nothing.
                                    listclassification.add(list.get(0).typeSortNo);
                                    for (int i = 0; i < list.size(); i++) {

                                        if (!lastTypeSortNo.equals(list.get(i).typeSortNo ) ) {
                                        	if( i < list.size() ){
                                        		listclassification.add(list.get(i).typeSortNo);
                                                lastTypeSortNo = list.get(i).typeSortNo;
                                        	}
                                            
                                        }
                                    }
                                }
                                getdata();
                                // The server message is toasted even on a successful load.
                                if (!TextUtils.isEmpty(dc.msg)) {
                                    showToast(dc.msg);
                                }
                            }
                        }

                    }
                }
            }

        }
        @Override
        public void onStarted() {

        }

        @Override
        public void onWaiting() {

        }

        @Override
        public void onLoading(long arg0, long arg1, boolean arg2) {

        }

    }
	
	/**
	 * For each classification, scans all of list and copies the entries with that typeSortNo into
	 * a new group. count stays 0, so every scan starts at the first entry. With classifications A,
	 * B, A over entries A, A, B, A, the groups hold 3, 1 and 3 entries.
	 */
	private void getdata() {
        if (list != null) {
            for (int j = 0; j < listclassification.size(); j++) {
                String classification = listclassification.get(j);
                int count = 0;
                convenienceDataInfo = new ConvenienceDataClass.ConvenienceDataInfo();
                convenienceDataInfo.dataList = new ArrayList<ConvenienceDataClass.ConvenienceInfo>();
                for (int i = count; i < list.size(); i++) {
                    if (classification.equals(list.get(i).typeSortNo)) {
                        convenienceDataInfo.dataList.add(list.get(i));
                    }
                }
                groupList.add(convenienceDataInfo);
            }

        }
        // Runs even when list is null, so the adapter redraws whatever groupList already holds.
        adapter.notifyDataSetChanged();
    }
	
	private void getSessionIdAndToken() {
		
		try {
			// Reads the local user row with id 1. Any exception in this block is printed and
			// leaves sessionId and token at their earlier values.
			user = new UserDao(getApplicationContext()).queryForId(1);
			// Null and empty values both become "", so the request never carries a null parameter.
			if (TextUtils.isEmpty(user.getSessionId())) 
				sessionId = "";
			else
				sessionId = user.getSessionId();
			
			if (TextUtils.isEmpty(user.getToken())) 
				token = "";
			else
				token = user.getToken();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
}
