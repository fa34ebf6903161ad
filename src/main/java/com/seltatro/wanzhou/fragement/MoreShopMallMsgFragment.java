/*
 * Shows a two-column grid of shop goods that the user filters by category, sorts by one of six
 * orders and narrows with a name search, with pages fetched over HTTP through xUtils. initControl
 * builds the views, the drop-down menu and the grid, and loads the stored search history from an
 * ORMLite table; setInitData then starts the category request and a goods request. Menu picks,
 * pull-to-refresh, load-more, searches and history taps all go through getShoppingGoodsList, whose
 * callback replaces or appends items in the list the grid adapter draws from. Paging relies on
 * lastId and a sort-specific value read from the last loaded item, so both follow whatever the
 * list holds after each page.
 */
package com.seltatro.wanzhou.fragement;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.activity.BaseActivity;
import com.seltatro.wanzhou.activity.BaseFragement;
import com.seltatro.wanzhou.activity.MoreSearchShopMallMsgActivity;
import com.seltatro.wanzhou.adapter.CommonAdapter;
import com.seltatro.wanzhou.adapter.MyGridViewShopGoodsAdapter;
import com.seltatro.wanzhou.config.Configs;
import com.seltatro.wanzhou.dao.SettingDao;
import com.seltatro.wanzhou.dao.UserDao;
import com.seltatro.wanzhou.dataclass.DropDownDataClass;
import com.seltatro.wanzhou.dataclass.NewListItemDataClass;
import com.seltatro.wanzhou.dataclass.SearchSpDataClass;
import com.seltatro.wanzhou.dataclass.SettingClass;
import com.seltatro.wanzhou.dataclass.ShoppingGoodsListDataClass;
import com.seltatro.wanzhou.dataclass.ShoppingIndexDataClass;
import com.seltatro.wanzhou.dataclass.UserClass;
import com.seltatro.wanzhou.db.DatabaseHelper;
import com.seltatro.wanzhou.util.AppUtil;
import com.seltatro.wanzhou.util.BaseTools;
import com.seltatro.wanzhou.util.SPreferencesmyy;
import com.seltatro.wanzhou.util.ScreenUtils;
import com.seltatro.wanzhou.view.AutoLoadRecyclerView;
import com.seltatro.wanzhou.view.MyyDropDownMenuNoPop;
import com.seltatro.wanzhou.view.MyyFlowLayoutView;
import com.seltatro.wanzhou.view.OnLoadListener;
import com.seltatro.wanzhou.view.OnRefreshListener;
import com.seltatro.wanzhou.view.WZMGridLayoutManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Fragment that owns the filter menu, the search box with its history panel, and the paged goods
 * grid; it handles its own clicks through onClick.
 */
public class MoreShopMallMsgFragment extends BaseFragement implements View.OnClickListener {

    /**
     * Set to the newest instance when its view is first inflated, so other classes can reach it
     * statically; it is never cleared here.
     */
    public static MoreShopMallMsgFragment instance;
    private View mViewMoreShopMallMsg;
    private MyyDropDownMenuNoPop myMoreShopDropDown;
    private ArrayList<String> mArrayColumnName;
    /**
     * Maps each menu column title to its entries; the two titles in mArrayColumnName must match
     * these keys for addDropDownView and upDateDropDownMenu to pair them.
     */
    private Map<String, ArrayList<DropDownDataClass>> mMapColumnNameAndMenuContent;
    private ArrayList<DropDownDataClass> mArrayColumClassify;
    private ArrayList<DropDownDataClass> mArrayColumSorts;

    /**
     * Receives the grid list itself each time a non-empty page arrives, and is cleared together
     * with it whenever a fresh first page replaces the items.
     */
    private ArrayList<ArrayList<ShoppingGoodsListDataClass.ShoppingGoodsDataList>> mAlMoreShopGoodsMsg;
    /**
     * The same list instance is handed to the grid adapter, so items must be added to or removed
     * from this list, never replaced, followed by notifyDataSetChanged.
     */
    private ArrayList<ShoppingGoodsListDataClass.ShoppingGoodsDataList> mAlMoreShopGoodsGridMallMsg;
    private MyGridViewShopGoodsAdapter myGridViewShopGoodsAdapter;
    private AutoLoadRecyclerView pgvShopMall;

    /**
     * Sort labels shown in the menu; each index lines up with the code at the same index in
     * mArrayColumnNameTypeTmep.
     */
    private ArrayList<String> mArrayColumnNameTemp;

    /**
     * Sort codes sent as the order parameter and used by getBusinessValue to choose the paging
     * value.
     */
    private ArrayList<String> mArrayColumnNameTypeTmep;

    /*************************************搜索Start********************************/
    private LinearLayout llnews_search;
    private TextView tvNewsSearch;
    private TextView clearItemTV;
    private TextView list_news_search_pop_daynight;
    private ImageView news_search_back;
    private TextView et_news_search;
    /**
     * History in display order, newest first: rebuilt from mListSearchRecord by walking it
     * backwards before each redraw.
     */
    private ArrayList<String> mListSearch;
    /**
     * History in insertion order, oldest first, mirroring the rows of the search-history table;
     * searchNewsData trims it to the 10 newest.
     */
    private ArrayList<String> mListSearchRecord;
    /**
     * ORMLite DAO for the search-history table; stays null if opening it in initControl failed.
     */
    private Dao dao;
    /**
     * One reusable entity bound to the DAO; searchNewsData sets its record text and calls create
     * to insert a row.
     */
    private SearchSpDataClass searchSpinfo;
    private LinearLayout llHistoryRecordView;
    private MyyFlowLayoutView mflHistoryRecord;
    private String title;
    private String refreshStr;

    /**************************************搜索End*******************************/

    private UserClass user;

    /**
     * Filled from the stored user by getSessionIdAndToken; an empty or missing value becomes the
     * empty string.
     */
    private String sessionId = "";
    private String token = "";

    private LinearLayout llGotoSearch;//顶部搜索布局

    /**
     * Set by the text watcher when the box holds text and reset after saving; only while it is
     * true does a search write to history.
     */
    private boolean isInputChange = false;
    /**
     * -1 until onResume reads the night setting, then 0 for day or 1 for night; the history
     * overlay colour follows it.
     */
    private int isdaynight=-1;
    /**
     * Pixel widths of a digit, a CJK character and a Latin letter, measured in setHistoryView and
     * passed to the flow layout for sizing its chips.
     */
    private int oneWordLengthnum=0;
    private int oneWordLengthnumWord=0;
    private int oneWordLengthnumenglisth=0;
    private TextView tvClearHistory;
    private View item_moreshopmallmsgcontent;
    private LinearLayout llMoreShopParentView;

    private NewListItemDataClass.NewListInfo mNewListInfo;
    /**
     * Current sort code; initControl sets it to the first code, and menu picks of type order
     * replace it.
     */
    private String orderIdStr="";

    /**
     * Current search term sent as goodsName; empty means no name filter.
     */
    private String searchStr="";

    private String categoryId="";
    private String categoryName="";

    /**
     * Id of the last loaded item, used as the paging cursor; reset to empty before every fresh
     * first page so the server starts from the top.
     */
    String lastId="";

    /**
     * Read from preferences in initControl; when true the menu tabs are collapsed and the category
     * callback skips its own goods request.
     */
    private boolean noTab=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and cached; a later call reuses it, so initControl and its
        // listeners run a single time per fragment object.
        if (mViewMoreShopMallMsg == null) {
            mViewMoreShopMallMsg = inflater.inflate(R.layout.fragment_moreshopmall, container, false);
            MoreShopMallMsgFragment.instance = this;
            initControl();
        }
        ViewGroup parent = (ViewGroup) mViewMoreShopMallMsg.getParent();
        // A cached view may still be attached to the container of an earlier onCreateView, and
        // adding a view that has a parent throws, so it is detached first.
        if (parent != null) {
            parent.removeView(mViewMoreShopMallMsg);
        }
        return mViewMoreShopMallMsg;
    }

    /**
     * Entry point for a caller choosing the category; it must come after onCreateView because it
     * uses the menu built in initControl.
     */
    public void setInitData(String categoryId,String categoryName,String categoryType){
        this.categoryId=categoryId;
        this.categoryName=categoryName;
        // The dialog is dismissed by onFinished of whichever request ends first, so it can close
        // before the other one returns.
        showProgressDialog();
        getCategory();
        // Labels tab 0 with the category name and tab 1 with the type text, only when tabs are
        // shown and the text is not empty.
        if (!noTab){
            if (!TextUtils.isEmpty(categoryName)){
                myMoreShopDropDown.setShowDropDownName(categoryName,0);
            }
        }
        if (!noTab) {
            if (!TextUtils.isEmpty(categoryType)) {
                myMoreShopDropDown.setShowDropDownName(categoryType, 1);
            }
        }
        // When noTab is false, CallBackCategory issues the same request again once categories
        // arrive, so two first-page requests can be in flight.
        getShoppingGoodsList(false,categoryId,orderIdStr,searchStr,"","");

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible, the grid is redrawn only when the row with id 1 in the settings
        // table has isNoPic equal to 1, so the adapter picks up that setting.
        if (!hidden) {
            SettingDao mSettingDao = new SettingDao(mContext);
            SettingClass mSettingClass = mSettingDao
                    .queryForId(1);
            if (mSettingClass.getIsNoPic() == 1) {
                if (myGridViewShopGoodsAdapter != null) {
                    myGridViewShopGoodsAdapter.notifyDataSetChanged();
                }
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();

        // Clears the isdeleteitem preference each time the fragment resumes.
        SPreferencesmyy.setData(mContext, "isdeleteitem", "");
        try {
            SettingClass setting = new SettingDao(mContext).queryForId(1);
            // isNightStyle 0 gives a fully transparent overlay; any other value gives black with
            // alpha 0x99, about 60 percent opaque.
            if (setting.isNightStyle == 0) {//白天
                isdaynight = 0;
                list_news_search_pop_daynight.setBackgroundColor(android.graphics.Color.parseColor("#00000000"));
            } else {
                isdaynight = 1;
                list_news_search_pop_daynight.setBackgroundColor(android.graphics.Color.parseColor("#99000000"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the whole screen in a fixed order: preferences and history first, then the menu,
     * search views, sort data, grid and paging listeners; the listeners read fields created in
     * this method.
     */
    private void initControl() {

        // Must run before the menu is set up, because it decides whether the tab strip is
        // collapsed.
        noTab=(boolean)SPreferencesmyy.getData(mContext,"noTab",false);

        llGotoSearch=(LinearLayout)mViewMoreShopMallMsg.findViewById(R.id.llGotoSearch);
        llGotoSearch.setOnClickListener(this);

        tvClearHistory=(TextView) mViewMoreShopMallMsg.findViewById(R.id.tvClearHistory);
        tvClearHistory.setOnClickListener(this);

        news_search_back = (ImageView) mViewMoreShopMallMsg.findViewById(R.id.news_search_back);
        news_search_back.setOnClickListener(this);

        try {
            dao = DatabaseHelper.getHelper(mContext).getDao(SearchSpDataClass.class);
            searchSpinfo = new SearchSpDataClass();
            searchSpinfo.setDao(dao);
            mListSearch = new ArrayList<String>();
            mListSearchRecord = new ArrayList<String>();
            // Loads every saved search into mListSearchRecord in the order the query returns them;
            // a database error leaves both lists empty but created.
            ArrayList<SearchSpDataClass> mListSearchInfo = (ArrayList<SearchSpDataClass>) dao.queryForAll();
            if (mListSearchInfo.size() > 0) {
                for (int i = 0; i < mListSearchInfo.size(); i++) {
                    mListSearchRecord.add(mListSearchInfo.get(i).getRecord());
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        myMoreShopDropDown=(MyyDropDownMenuNoPop)mViewMoreShopMallMsg.findViewById(R.id.myMoreShopDropDown);
        if (noTab){
            myMoreShopDropDown.setTabHeightZ();
        }
        myMoreShopDropDown.setOnMenuOnClickListener(new MyyDropDownMenuNoPop.OnMenuOnClickListener() {
            @Override
            public void onClick(String type, String key) {
                if (!TextUtils.isEmpty(type)){
                    if (type.equals("category")){
                        // A category pick sets categoryId and an order pick sets orderIdStr;
                        // either way the grid is emptied and the first page reloaded with lastId
                        // reset.
                        categoryId=key;
                    }else if (type.equals("order")){
                        orderIdStr=key;
                    }
                    mAlMoreShopGoodsGridMallMsg.clear();
                    mAlMoreShopGoodsMsg.clear();
                    showProgressDialog();
                    lastId="";
                    getShoppingGoodsList(false,categoryId,orderIdStr,searchStr,"",lastId);
                }
            }
        });

        // Reads the stored user with id 1; failures are only logged and leave both strings empty.
        getSessionIdAndToken();

        llMoreShopParentView=(LinearLayout)mViewMoreShopMallMsg.findViewById(R.id.llMoreShopParentView);
        // Gives focus to the parent layout so the search box does not take focus on start, which
        // would open the history panel.
        llMoreShopParentView.requestFocus();

        llnews_search = (LinearLayout) mViewMoreShopMallMsg.findViewById(R.id.llnews_search);
        mflHistoryRecord = (MyyFlowLayoutView) mViewMoreShopMallMsg.findViewById(R.id.mflHistoryRecord);
        llHistoryRecordView = (LinearLayout) mViewMoreShopMallMsg.findViewById(R.id.llHistoryRecordView);
        llHistoryRecordView.setOnClickListener(this);
        et_news_search = (TextView) mViewMoreShopMallMsg.findViewById(R.id.et_news_search);
        tvNewsSearch = (TextView) mViewMoreShopMallMsg.findViewById(R.id.tv_news_search);
        tvNewsSearch.setOnClickListener(this);
        // The popup layout is inflated only to obtain the overlay view and the clear button; it is
        // never added to this fragment's view tree.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.list_news_search_pop, null);
        list_news_search_pop_daynight = (TextView) view.findViewById(R.id.list_news_search_pop_daynight);
        clearItemTV = (TextView) view.findViewById(R.id.clear_news_search);
        clearItemTV.setOnClickListener(this);

        et_news_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Does nothing when no history is stored, so with empty history focus changes
                // neither show the panel nor hide the keyboard.
                if (mListSearchRecord.size() > 0) {
                    mListSearch.clear();
                    for (int i = mListSearchRecord.size() - 1; i >= 0; i--) {
                        mListSearch.add(mListSearchRecord.get(i));
                    }
                    // Gaining focus swaps the menu for the history panel; losing focus swaps back
                    // and closes the soft keyboard.
                    if (hasFocus) {
                        if (mListSearch.size() == 0) {
                            clearItemTV.setVisibility(View.GONE);
                        } else {
                            clearItemTV.setVisibility(View.VISIBLE);
                        }
                        if (isdaynight == 1) {
                            list_news_search_pop_daynight.setBackgroundColor(android.graphics.Color.parseColor("#99000000"));
                        } else {
                            list_news_search_pop_daynight.setBackgroundColor(android.graphics.Color.parseColor("#00000000"));
                        }
                        setHistoryView(mListSearch);
                        llHistoryRecordView.setVisibility(View.VISIBLE);
                        myMoreShopDropDown.setVisibility(View.GONE);
                    } else {
                        llHistoryRecordView.setVisibility(View.GONE);
                        myMoreShopDropDown.setVisibility(View.VISIBLE);
                        //关闭软键盘
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    }
                }
            }
        });

        et_news_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearchHistory();
            }
        });

        // Only the keyboard search action is consumed; any other action returns false so the
        // system handles it.
        et_news_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //按软键盘上的放大镜
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//隐藏软键盘
                    searchNewsData();
                    flag = true;
                }
                return flag;
            }
        });

        //搜索框绑定监听，只要输入框内容发生改变就会触发
        et_news_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text marks the input as changed so the next search is saved to
                // history; setText from a history tap also reaches this watcher.
                if (!TextUtils.isEmpty(et_news_search.getText().toString())) {
                    refreshStr ="";
                    isInputChange = true;
                    if (mListSearchRecord.size() > 0) {
                        mListSearch.clear();
                        for (int i = mListSearchRecord.size() - 1; i >= 0; i--) {
                            mListSearch.add(mListSearchRecord.get(i));
                        }

                        setHistoryView(mListSearch);

                    }
                }
            }

        });

        et_news_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Back closes the history panel and keyboard and consumes the key only while the
                // panel is shown; otherwise it passes on and can leave the screen.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (llHistoryRecordView != null && llHistoryRecordView.isShown()) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(et_news_search.getWindowToken(), 0);
                        llHistoryRecordView.setVisibility(View.GONE);
                        myMoreShopDropDown.setVisibility(View.VISIBLE);
                        return true;
                    }
                }
                return false;
            }
        });

        // Starts with the history panel hidden and the menu shown.
        setHistoryRecordGone();

        title = et_news_search.getText().toString().trim();


        mArrayColumnName=new ArrayList<>();
        mArrayColumnNameTemp=new ArrayList<>();
        mArrayColumnNameTypeTmep=new ArrayList<>();

        // Six labels paired by index with the six codes below; the two lists must stay the same
        // length and in the same order.
        mArrayColumnNameTemp.add("新品");mArrayColumnNameTemp.add("折扣");mArrayColumnNameTemp.add("评价");
        mArrayColumnNameTemp.add("销量");mArrayColumnNameTemp.add("价格从高到到低");mArrayColumnNameTemp.add("价格从低到到高");

        mArrayColumnNameTypeTmep.add("n");mArrayColumnNameTypeTmep.add("d");mArrayColumnNameTypeTmep.add("s");mArrayColumnNameTypeTmep.add("x");mArrayColumnNameTypeTmep.add("jg");mArrayColumnNameTypeTmep.add("jd");

        mArrayColumClassify=new ArrayList<>();
        mArrayColumSorts=new ArrayList<>();

        mMapColumnNameAndMenuContent=new ArrayMap<>();
        // The category column starts empty and is filled when CallBackCategory succeeds; the same
        // list object is updated in place.
        mMapColumnNameAndMenuContent.put("全部分类",mArrayColumClassify);
        for (int i=0;i<mArrayColumnNameTemp.size();i++){
            DropDownDataClass mBean=new DropDownDataClass();
            mBean.key=mArrayColumnNameTypeTmep.get(i);
            mBean.value=mArrayColumnNameTemp.get(i);
            mArrayColumSorts.add(mBean);
        }
        mMapColumnNameAndMenuContent.put("排序",mArrayColumSorts);

        // Default sort is the first code, the one getBusinessValue maps to onlineTime.
        orderIdStr="n";

        item_moreshopmallmsgcontent= LayoutInflater.from(mContext).inflate(R.layout.item_moreshopmallmsgcontent,null);
        pgvShopMall=(AutoLoadRecyclerView)item_moreshopmallmsgcontent.findViewById(R.id.pgvShopMall);
        // Two columns; the grid's own view sits inside the menu's content area passed to
        // addDropDownView.
        pgvShopMall.setLayoutManager(new WZMGridLayoutManager(2,1,false));//2列

        LinearLayout.LayoutParams mParamsNewsListView = (LinearLayout.LayoutParams) pgvShopMall
                .getLayoutParams();
        // Grid height is the screen height minus 50dp, converted to pixels by dip2px.
        mParamsNewsListView.height = ScreenUtils.getScreenHeight(mContext)
                - BaseTools.getInstance().dip2px(mContext, 50.0F);
        pgvShopMall.setLayoutParams(mParamsNewsListView);

        pgvShopMall.setBackgroundColor(Color.parseColor("#f5f5f5"));

        mArrayColumnName.add("全部分类");
        mArrayColumnName.add("排序");

        myMoreShopDropDown.addDropDownView(null,mArrayColumnName,mMapColumnNameAndMenuContent,item_moreshopmallmsgcontent);

        mAlMoreShopGoodsMsg=new ArrayList<>();

        mAlMoreShopGoodsGridMallMsg=new ArrayList<>();

        myGridViewShopGoodsAdapter=new MyGridViewShopGoodsAdapter(true,mContext,mAlMoreShopGoodsGridMallMsg);
        pgvShopMall.setAdapter(myGridViewShopGoodsAdapter);

        pgvShopMall.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onStartRefreshing() {
                // Pull-to-refresh asks for the first page again with an empty paging value and
                // cursor; the callback then replaces the items.
                lastId="";
                getShoppingGoodsList(false,categoryId,orderIdStr,searchStr,"",lastId);
            }
        });

        pgvShopMall.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onStartLoading(int skip) {
                // Load-more appends a page, sending the current sort's value from the last loaded
                // item and its id; for example with sort x and a last item of salesVolume 120 and
                // id 88, the request carries 120 and 88.
                getShoppingGoodsList(true,categoryId,orderIdStr,searchStr,getBusinessValue(orderIdStr),lastId);
            }
        });

    }

    /**
     * Called on a tap in the search box; refreshes chips and overlay colour only when history
     * exists, but shows the panel and hides the menu either way.
     */
    private void showSearchHistory() {
        if (mListSearchRecord.size() > 0) {
            mListSearch.clear();
            for (int i = mListSearchRecord.size() - 1; i >= 0; i--) {
                mListSearch.add(mListSearchRecord.get(i));
            }
            setHistoryView(mListSearch);
            if (mListSearch.size() == 0) {
                clearItemTV.setVisibility(View.GONE);
            } else {
                clearItemTV.setVisibility(View.VISIBLE);
            }
            if (isdaynight == 1) {
                list_news_search_pop_daynight.setBackgroundColor(android.graphics.Color.parseColor("#99000000"));
            } else {
                list_news_search_pop_daynight.setBackgroundColor(android.graphics.Color.parseColor("#00000000"));
            }
        }
        llHistoryRecordView.setVisibility(View.VISIBLE);
        myMoreShopDropDown.setVisibility(View.GONE);
    }

    private void setHistoryRecordGone() {
        llHistoryRecordView.setVisibility(View.GONE);
        myMoreShopDropDown.setVisibility(View.VISIBLE);
    }

    /**
     * Null or empty session id and token both become the empty string.
     */
    private void getSessionIdAndToken(){
        try {
            user = new UserDao(mContext).queryForId(1);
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

    //获取商城下所有分类信息
    private void getCategory() {
        RequestParams requestParamCom = new RequestParams(
                "http://api.shop.example/shopping/category.html");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        x.http().post(requestParamCom, new CallBackCategory());
    }

    //根据分类id获取商城搜索信息 order:排序规则   goodsName：搜索商品名称
    private void getShoppingGoodsList(boolean isAdd, String categoryId, String order, String goodsName, String lastBusinessValue, String lastId) {
        RequestParams requestParamCom = new RequestParams(
                "http://api.shop.example/shopping/goodsList.html");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        requestParamCom.addBodyParameter("categoryId",categoryId);
        requestParamCom.addBodyParameter("order",order);
        requestParamCom.addBodyParameter("goodsName",goodsName);
        requestParamCom.addBodyParameter("lastBusinessValue",lastBusinessValue);
        requestParamCom.addBodyParameter("lastId",lastId);
        x.http().post(requestParamCom, new CallBackShoppingGoodsList(isAdd));
    }

    //获取商城首页分类数据
    private class CallBackCategory implements Callback.ProgressCallback<String> {

        @Override
        public void onWaiting() {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
        }

        /**
         * Rebuilds the category column from data.dataList, updates the menu, and when tabs are
         * shown restores the category label and requests a first goods page. An empty or missing
         * list leaves the column as it was.
         */
        @Override
        public void onSuccess(String result) {
            try {
                JSONArray jsonArray = new JSONObject(result).getJSONObject("data").getJSONArray("dataList");
                if (jsonArray != null && jsonArray.length() > 0) {
                    mArrayColumClassify.clear();
                    for (int i=0;i<jsonArray.length();i++){
                        // Elements whose string form lacks a colon are skipped, so they never
                        // reach split or index 1.
                        if (!TextUtils.isEmpty(jsonArray.get(i).toString()) && -1 != jsonArray.get(i).toString().indexOf(":")){
                            DropDownDataClass dropDownDataClass=new DropDownDataClass();
                            // Each element's text is split on colons; key is the part before the
                            // first, value the part after it, with quotes and braces stripped. For
                            // {"12":"Shoes"} the parts are {"12" and "Shoes"}, giving key 12 and
                            // value Shoes.
                            String[] arrayKeyAndValue=jsonArray.get(i).toString().split(":");
                            dropDownDataClass.key=arrayKeyAndValue[0].replace("\"","").replace("{","").replace("}","");
                            dropDownDataClass.value=arrayKeyAndValue[1].replace("\"","").replace("{","").replace("}","");
                            mArrayColumClassify.add(dropDownDataClass);
                        }

                    }
                    // Puts the same list back under its key and pushes the map to the menu so the
                    // new entries show.
                    mMapColumnNameAndMenuContent.put("全部分类",mArrayColumClassify);
                    myMoreShopDropDown.upDateDropDownMenu(mMapColumnNameAndMenuContent);
                    if (!noTab){
                        if (!TextUtils.isEmpty(categoryName)){
                            myMoreShopDropDown.setShowDropDownName(categoryName,0);
                        }
                    }

                    if (!noTab){
                        showProgressDialog();
                        getShoppingGoodsList(false,categoryId,orderIdStr,searchStr,"","");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable throwable, boolean isOnCallback) {
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
            // Runs after success, error or cancel, closing the dialog even when no goods request
            // follows.
            dismissProgressDialog();
        }

    }//获取商城首页分类数据


    //获取商城下所有列表信息
    private class CallBackShoppingGoodsList implements Callback.ProgressCallback<String> {

        /**
         * Fixed per request: false replaces the items with this page, true appends it.
         */
        private boolean isAdd;

        public CallBackShoppingGoodsList(boolean isAdd) {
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

        /**
         * With isAdd false (first page, refresh, new filter or new search) the old items are
         * cleared before the new page is added; with isAdd true the page is appended. An empty
         * page redraws the grid (empty after a cleared first page) and shows the toast.
         */
        @Override
        public void onSuccess(String result) {
            ShoppingGoodsListDataClass dc = new ShoppingGoodsListDataClass();
            dc.getDataClassFromStr(result);
            // Only a code of exactly "0" changes the items; any other code, or a failed parse,
            // leaves the grid as it was.
            if (dc != null && !TextUtils.isEmpty(dc.code) && dc.code.equals("0")){//返回参数正确
                if (!this.isAdd) {
                    mAlMoreShopGoodsMsg.clear();mAlMoreShopGoodsGridMallMsg.clear();
                }
                if (dc.data != null && dc.data.dataList != null && dc.data.dataList.size() > 0) {
                    mAlMoreShopGoodsGridMallMsg.addAll(dc.data.dataList);
                    mAlMoreShopGoodsMsg.add(mAlMoreShopGoodsGridMallMsg);
                    myGridViewShopGoodsAdapter.notifyDataSetChanged();
                }else{
                    myGridViewShopGoodsAdapter.notifyDataSetChanged();
                    showToast("没有更多数据");
                }
            }
            // The cursor is the id of the last item in the grid after this reply, whatever the
            // reply's code; an empty grid keeps the old cursor.
            if (mAlMoreShopGoodsGridMallMsg!=null && mAlMoreShopGoodsGridMallMsg.size()>0){
                lastId=mAlMoreShopGoodsGridMallMsg.get(mAlMoreShopGoodsGridMallMsg.size()-1).id;
            }
        }

        @Override
        public void onError(Throwable throwable, boolean isOnCallback) {
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
            // Stops both the refresh and load indicators and the dialog after any outcome, so the
            // list can request again.
            stopLoadAndRefresh();
        }

    }//获取商城下所有列表信息

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // With no network every click is ignored with a toast, including the back arrow and
        // clearing history.
        if (!BaseActivity.isNetworkAvailable(mContext)) {
            showToast("当前网络不佳");
            return;
        }
        switch (view.getId()) {
            case R.id.news_search_back://搜索返回
                getActivity().finish();
                break;
            case R.id.llGotoSearch:
                // Opens the search screen with an empty ShoppingIndexDlSecond under the key
                // shopDetailInfo.
                ShoppingIndexDataClass.ShoppingIndexDlSecond mShopDetailInfoSearch=new ShoppingIndexDataClass.ShoppingIndexDlSecond();
                Intent intentMoreShopMallMsgSearch=new Intent(mContext,MoreSearchShopMallMsgActivity.class);
                Bundle mBundleSearch=new Bundle();
                mBundleSearch.putSerializable("shopDetailInfo",mShopDetailInfoSearch);
                intentMoreShopMallMsgSearch.putExtras(mBundleSearch);
                mContext.startActivity(intentMoreShopMallMsgSearch);
                break;
            case R.id.tv_news_search:
                searchNewsData();
                break;
            // A tap on the panel backdrop closes it, restores the menu and closes the keyboard.
            case R.id.llHistoryRecordView:
                llHistoryRecordView.setVisibility(View.GONE);
                myMoreShopDropDown.setVisibility(View.VISIBLE);
                AppUtil.KeyBoard(et_news_search, "close");
                break;
            case R.id.tvClearHistory://清空搜索历史
            // Both clear controls delete every history row, then empty both lists and the box and
            // redraw the now empty chip area.
            case R.id.clear_news_search:
                try {
                    Dao dao = DatabaseHelper.getHelper(mContext)
                            .getDao(SearchSpDataClass.class);
                    dao.delete(dao.queryForAll());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                mListSearch.clear();
                mListSearch.clear();
                mListSearchRecord.clear();
                et_news_search.setText("");
                setHistoryView(mListSearch);
                break;
            default:
                break;
        }
    }

    /**
     * 搜索商品提交网络请求并且记录搜索记录
     */
    private void searchNewsData() {
        //输入信息为空提示用户
        if (TextUtils.isEmpty(et_news_search.getText().toString().trim())) {
            showToast("请输入搜索内容");
        } else {
            //隐藏软键盘
            AppUtil.KeyBoard(et_news_search, "close");
            // Keeps the untrimmed text, while searchStr below is trimmed.
            refreshStr = et_news_search.getText().toString();
            setHistoryRecordGone();

            if (isInputChange) {
                try {
                    // The shared entity is given the new text; create below inserts it only when
                    // no row holds that exact text yet, so repeat searches add no duplicate.
                    searchSpinfo.setRecord("");
                    searchSpinfo.setRecord(et_news_search.getText().toString());
                    List<SearchSpDataClass> mListSearchInfo = dao.queryBuilder().where().eq("record", et_news_search.getText().toString()).query();
                    if (mListSearchInfo.size() == 0) {
                        searchSpinfo.create();
                        // New terms go to the end of the list, so the end holds the newest entry.
                        mListSearchRecord.add(et_news_search.getText().toString());
                    }
                    if(mListSearchInfo.size()>0){
                        for (int i = 0; i < mListSearchInfo.size(); i++) {
                            if (!mListSearchRecord.contains(mListSearchInfo.get(i).getRecord()))
                                mListSearchRecord.add(mListSearchInfo.get(i).getRecord());
                        }
                    }

                    //判断只保留最近10条搜索
                    if (mListSearchRecord != null && mListSearchRecord.size() > 10) {

                        // Drops entries from the front, the oldest. With 13 entries excess is 3,
                        // so indexes 0 is removed three times and the 10 newest stay.
                        for (int i = 0, excess = mListSearchRecord.size() - 10; i < excess; i++) {
                            mListSearchRecord.remove(0);
                        }

                    }
                    //从数据库中删除超出10条的旧搜索记录
                    if (dao == null) {
                        dao = DatabaseHelper.getHelper(mContext).getDao(SearchSpDataClass.class);
                    }
                    // Reads the table again after the insert; when it holds more than 10 rows, the
                    // texts of the first size minus 10 rows returned are collected and every row
                    // with each of those texts is deleted.
                    ArrayList<SearchSpDataClass> mListSearchInfoTemp = (ArrayList<SearchSpDataClass>) dao.queryForAll();
                    ArrayList<String> mAlHistory = new ArrayList<>();
                    if (mListSearchInfoTemp != null && mListSearchInfoTemp.size() > 10) {
                        for (int i = 0; i < mListSearchInfoTemp.size() - 10; i++) {
                            mAlHistory.add(mListSearchInfoTemp.get(i).getRecord());
                        }

                        if (mAlHistory != null && mAlHistory.size() > 0) {
                            for (int i = 0; i < mAlHistory.size(); i++) {
                                DeleteBuilder mBuilder = dao.deleteBuilder();
                                mBuilder.where().eq("record", mAlHistory.get(i));
                                mBuilder.delete();
                            }
                        }

                    }

                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // Cleared so that searching the same text again without editing does not touch
                // history.
                isInputChange = false;
            }

            searchStr= et_news_search.getText().toString().trim();
            // A new search always starts from the first page and replaces the grid, keeping the
            // current category and sort.
            getShoppingGoodsList(false,categoryId,orderIdStr,searchStr,"","");
        }
    }

    /**
     * Holds the text and delete views of one history row for mHandleCallBack.
     */
    public static class ViewHolder {
        TextView news_search_item_tv;
        ImageView delete_item_news_search;
    }
    /**
     * 编辑历史记录 click 触发 侦听器
     */
    private CommonAdapter.HandleCallBack mHandleCallBack = new CommonAdapter.HandleCallBack() {

        @Override
        public void handle(final int position, View convertView,
                           ViewGroup parent, Object holder, Object item) {
            ViewHolder vh = (ViewHolder) holder;
            String info = (String) item;
            vh.news_search_item_tv.setText(info);
            vh.delete_item_news_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //删除数据库中的历史搜索记录
                    String delStr = mListSearch.get(position);
                    // Removes the same index from the newest-first display list and the
                    // oldest-first stored list.
                    mListSearch.remove(position);
                    mListSearchRecord.remove(position);
                    //点击关闭按钮删除保存的历史记录
                    try {
                        DeleteBuilder<SearchSpDataClass, Integer> mDeleteBuilder = dao.deleteBuilder();
                        mDeleteBuilder.where().eq("record", delStr);
                        mDeleteBuilder.delete();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Redraws the history chips from the given list in order; each chip, when tapped, hides the
     * panel, puts its text in the box and loads the first page for it.
     */
    private void setHistoryView(final ArrayList<String> mArrayListHistory) {
        mflHistoryRecord.removeAllViews();

        if (mArrayListHistory != null && mArrayListHistory.size() > 0) {
            if (mflHistoryRecord != null) {
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins and padding are raw pixel values, not dp.
                lp.leftMargin = 10;
                lp.rightMargin = 10;
                lp.topMargin = 5;
                lp.bottomMargin = 5;

                TextView textView=new TextView(mContext);
                textView.setTextColor(Color.BLACK);
                // A throwaway TextView with the chips' colour is used only to measure the three
                // sample characters before any chip is added.
                oneWordLengthnum=(int) BaseTools.getInstance().getTextViewLength(textView,"1");
                oneWordLengthnumWord=(int)BaseTools.getInstance().getTextViewLength(textView,"无");
                oneWordLengthnumenglisth=(int)BaseTools.getInstance().getTextViewLength(textView,"a");
                mflHistoryRecord.setOneWordLength(oneWordLengthnum,oneWordLengthnumWord,oneWordLengthnumenglisth);

                for (int i = 0; i < mArrayListHistory.size(); i++) {
                    final TextView mTvFlowLayout = new TextView(mContext);
                    mTvFlowLayout.setText(mArrayListHistory.get(i));
                    mTvFlowLayout.setTextColor(Color.BLACK);
                    mTvFlowLayout.setSingleLine(false);
                    mTvFlowLayout
                            .setBackgroundResource(R.drawable.btn_moreshophistory_selector);
                    mTvFlowLayout.setPadding(10, 10, 10, 10);
                    mflHistoryRecord.addView(mTvFlowLayout, lp);
                    // The index is copied into a final local so the listener reads the entry for
                    // this chip.
                    final int finalI = i;
                    mTvFlowLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            setHistoryRecordGone();
                            // Setting the box text also fires the text watcher, so a later search
                            // of the same text from the box is saved to history.
                            searchStr = mArrayListHistory.get(finalI);
                            et_news_search.setText(searchStr);
                            getShoppingGoodsList(false,categoryId,orderIdStr,searchStr,"","");
                        }
                    });
                }

            }
        }
    }


    /**
     * Returns the paging value for a sort code, read from the last loaded item: onlineTime for n,
     * discount for d, goodsScore for s, salesVolume for x and priceCents for both price orders. An
     * empty or unknown code, or an empty grid, gives the empty string.
     */
    private String getBusinessValue(String str){
        String strValue="";
        if (!TextUtils.isEmpty(str)){
            if (str.equals("n")){//新品
                if (mAlMoreShopGoodsGridMallMsg!=null && mAlMoreShopGoodsGridMallMsg.size()>0)
                strValue=mAlMoreShopGoodsGridMallMsg.get(mAlMoreShopGoodsGridMallMsg.size()-1).onlineTime;
        }else if (str.equals("d")){//折扣
                if (mAlMoreShopGoodsGridMallMsg!=null && mAlMoreShopGoodsGridMallMsg.size()>0)
                strValue=mAlMoreShopGoodsGridMallMsg.get(mAlMoreShopGoodsGridMallMsg.size()-1).discount;
            }else if (str.equals("s")){//评价
                if (mAlMoreShopGoodsGridMallMsg!=null && mAlMoreShopGoodsGridMallMsg.size()>0)
                strValue=mAlMoreShopGoodsGridMallMsg.get(mAlMoreShopGoodsGridMallMsg.size()-1).goodsScore;
            }else if (str.equals("x")){//销量
                if (mAlMoreShopGoodsGridMallMsg!=null && mAlMoreShopGoodsGridMallMsg.size()>0)
                strValue=mAlMoreShopGoodsGridMallMsg.get(mAlMoreShopGoodsGridMallMsg.size()-1).salesVolume;
            }else if (str.equals("jg")){//价格降序
                if (mAlMoreShopGoodsGridMallMsg!=null && mAlMoreShopGoodsGridMallMsg.size()>0)
            strValue=mAlMoreShopGoodsGridMallMsg.get(mAlMoreShopGoodsGridMallMsg.size()-1).priceCents;
        }else if (str.equals("jd")){//价格升序
            if (mAlMoreShopGoodsGridMallMsg!=null && mAlMoreShopGoodsGridMallMsg.size()>0)
            strValue=mAlMoreShopGoodsGridMallMsg.get(mAlMoreShopGoodsGridMallMsg.size()-1).priceCents;
        }
        }
        return strValue;
    }


    //下拉刷新完成
    public void stopLoadAndRefresh(){//下拉刷新完成
        if (pgvShopMall != null){
            pgvShopMall.completeLoad();
            pgvShopMall.completeRefresh();
        }
        dismissProgressDialog();
    }
}
