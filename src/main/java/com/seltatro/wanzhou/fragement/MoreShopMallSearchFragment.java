/*
 * Shows a two-column grid of shop goods filtered by category, sorted by one of six keys and
 * searched by name, with a panel of past search terms kept in a local table. Every grid load goes
 * through getShoppingGoodsList, whose callback replaces or appends to the single list the adapter
 * shows and records the last item's id as the next page cursor. A term is stored in history only
 * after the box was edited, and both the table and the in-memory history are trimmed to ten
 * entries. Focus, taps and the back key swap the history panel and the grid.
 */
package com.seltatro.wanzhou.fragement;

import android.content.Context;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.activity.BaseActivity;
import com.seltatro.wanzhou.activity.BaseFragement;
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
import com.seltatro.wanzhou.dataclass.UserClass;
import com.seltatro.wanzhou.db.DatabaseHelper;
import com.seltatro.wanzhou.util.AppUtil;
import com.seltatro.wanzhou.util.BaseTools;
import com.seltatro.wanzhou.util.SPreferencesmyy;
import com.seltatro.wanzhou.util.ScreenUtils;
import com.seltatro.wanzhou.view.AutoLoadRecyclerView;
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
 * Keeps one inflated view for its whole lifetime; the static instance field points to the last
 * fragment whose view was built here.
 */
public class MoreShopMallSearchFragment extends BaseFragement implements View.OnClickListener {

    private View mViewMoreShopMallMsg;
    private LinearLayout llMoreShopParentView;
    private NewListItemDataClass.NewListInfo mNewListInfo;
    /**
     * The flat list of goods the grid adapter was built with; the callbacks clear or extend this
     * same object and then notify the adapter, so it must not be swapped for a new list.
     */
    private ArrayList<ShoppingGoodsListDataClass.ShoppingGoodsDataList> mAlMoreShopGoodsGridMallMsg;
    private ArrayList<ArrayList<ShoppingGoodsListDataClass.ShoppingGoodsDataList>> mAlMoreShopGoodsMsg;
    /**
     * Filled from the stored user row by getSessionIdAndToken; both stay empty when there is no
     * such row or its values are empty.
     */
    private String sessionId = "", token = "";
    private ArrayList<DropDownDataClass> mArrayColumClassify;
    private ArrayList<DropDownDataClass> mArrayColumSorts;
    /**
     * Maps the two menu titles to their entries: the category list, which is refilled from the
     * server, and the fixed sort list.
     */
    private Map<String, ArrayList<DropDownDataClass>> mMapColumnNameAndMenuContent;
    private String title;
    /**
     * Parallel lists: the label at each index pairs with the sort key at the same index when the
     * sort entries are built.
     */
    private ArrayList<String> mArrayColumnNameTemp, mArrayColumnNameTypeTmep;
    private MyGridViewShopGoodsAdapter myGridViewShopGoodsAdapter;
    private LinearLayout llnews_search;
    private TextView tvNewsSearch;// 搜索按钮
    private UserClass user;
    private TextView clearItemTV, list_news_search_pop_daynight;
    /**
     * History terms in display order, newest first; rebuilt by reversing mListSearchRecord before
     * each render.
     */
    private ArrayList<String> mListSearch;// 搜索记录

    /**
     * Set by the text watcher whenever the box holds text, and cleared once searchNewsData has
     * tried to store the term, so searching the same text again without editing skips the history
     * table.
     */
    private boolean isInputChange = false;
    private EditText et_news_search;
    // 搜索改变后的历史记录.
    private ArrayList<String> mListSearchRecord;
    /**
     * The history panel; it and the goods grid are shown alternately, one visible while the other
     * is gone.
     */
    private LinearLayout llHistoryRecordView;
    private MyyFlowLayoutView mflHistoryRecord;
    /**
     * Dao for the search-history table, obtained in initControl; searchSpinfo is bound to it and
     * reused for every insert.
     */
    private Dao dao;// 定义Dao
    private SearchSpDataClass searchSpinfo;
    /**
     * Last submitted search text; emptied whenever the box is edited to non-empty text.
     */
    private String refreshStr;
    private ImageView news_search_back;
    private TextView tvClearHistory;

    /**
     * 1 when the stored setting has night style on, 0 otherwise; stays -1 until onResume reads the
     * setting, which picks the transparent overlay colour.
     */
    private int isdaynight = -1;
    /**
     * Measured pixel widths of one digit, one CJK character and one Latin letter, refreshed on
     * every history render.
     */
    private int oneWordLengthnum = 0, oneWordLengthnumWord = 0, oneWordLengthnumenglisth = 0;

    /**
     * Current filter state reused by every list request; orderIdStr becomes "n" in initControl,
     * and searchStr changes only when a search runs or a history chip is tapped.
     */
    private String orderIdStr = "", searchStr = "",categoryId = "",categoryName = "";
    private AutoLoadRecyclerView pgvShopMall;

    /**
     * Id of the last loaded item, sent as the paging cursor; reset to empty on pull-to-refresh and
     * updated after each goods response.
     */
    String lastId = "";
    /**
     * Points to the latest fragment whose view was inflated; set in onCreateView and not cleared
     * here.
     */
    public static MoreShopMallSearchFragment instance = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated and wired only once; later calls reuse it, so loaded goods and
        // listeners survive.
        if (mViewMoreShopMallMsg == null) {
            mViewMoreShopMallMsg = inflater.inflate(R.layout.fragment_searchmoreshopmall,
                    container, false);
            instance = this;
            initControl();
        }
        // A reused view may still be attached to the container from the previous pass, and a view
        // can have only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mViewMoreShopMallMsg.getParent();
        if (parent != null) {
            parent.removeView(mViewMoreShopMallMsg);
        }

        return mViewMoreShopMallMsg;
    }

    /**
     * Sets the category for all later requests, then starts two requests at once: the category
     * menu and the first page of goods with the current sort and search text. The progress dialog
     * shown here is dismissed by whichever callback finishes first.
     */
    public void setInitData(String categoryId, String categoryName) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        showProgressDialog();
        //加载分类
        getCategory();
        // 加载网络
        getShoppingGoodsList(false, categoryId, orderIdStr, searchStr,"","");
    }

    /**
     * On becoming visible, re-reads setting row 1 and redraws the grid when no-image mode is 1, so
     * cells pick up a mode changed elsewhere.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            SettingClass settingClass = new SettingDao(mContext).queryForId(1);
            if (settingClass.getIsNoPic() == 1 && myGridViewShopGoodsAdapter != null) { //是否是无图模式
                myGridViewShopGoodsAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SPreferencesmyy.setData(mContext, "isdeleteitem", "");
        // Setting row 1 decides the overlay: night style 0 gives a fully transparent background,
        // anything else a translucent black. A missing row throws here and is only logged, leaving
        // isdaynight unchanged.
        try {
            SettingClass setting = new SettingDao(mContext).queryForId(1);
            if (setting.isNightStyle == 0) {
                isdaynight = 0;
                list_news_search_pop_daynight
                        .setBackgroundColor(Color.parseColor("#00000000"));
            } else {
                isdaynight = 1;
                list_news_search_pop_daynight
                        .setBackgroundColor(Color.parseColor("#99000000"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read from preferences in initControl, false by default; when false, a category response
     * triggers a fresh first-page goods request.
     */
    private boolean noTab = false;

    /**
     * Builds the whole screen once: loads stored history, reads the login values, wires the search
     * box, builds the sort menu, sets up the grid with refresh and load-more, and fires the first
     * goods request with whatever categoryId holds at that time, empty unless set earlier.
     */
    private void initControl() {
        noTab = (Boolean) SPreferencesmyy.getData(mContext,"noTab",false);
        pgvShopMall = (AutoLoadRecyclerView) mViewMoreShopMallMsg.findViewById(R.id.pgvShopMall);
        // 清除历史记录
        tvClearHistory = (TextView) mViewMoreShopMallMsg.findViewById(R.id.tvClearHistory);
        tvClearHistory.setOnClickListener(this);
        news_search_back = (ImageView) mViewMoreShopMallMsg.findViewById(R.id.news_search_back);
        news_search_back.setOnClickListener(this);
        // History rows are read in the order queryForAll returns them into mListSearchRecord; a
        // database failure is only logged and leaves both lists empty.
        try {
            dao = DatabaseHelper.getHelper(mContext).getDao(SearchSpDataClass.class);
            searchSpinfo = new SearchSpDataClass();
            searchSpinfo.setDao(dao);
            mListSearch = new ArrayList<String>();
            mListSearchRecord = new ArrayList<String>();
            ArrayList<SearchSpDataClass> mListSearchInfo = (ArrayList<SearchSpDataClass>) dao.queryForAll();
            if (mListSearchInfo.size() > 0) {
                for (int i = 0; i < mListSearchInfo.size(); i++) {
                    mListSearchRecord.add(mListSearchInfo.get(i).getRecord());
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        getSessionIdAndToken();

        llMoreShopParentView = (LinearLayout) mViewMoreShopMallMsg.findViewById(R.id.llMoreShopParentView);
        llMoreShopParentView.requestFocus();
        llnews_search = (LinearLayout) mViewMoreShopMallMsg.findViewById(R.id.llnews_search);
        mflHistoryRecord = (MyyFlowLayoutView) mViewMoreShopMallMsg.findViewById(R.id.mflHistoryRecord);
        llHistoryRecordView = (LinearLayout) mViewMoreShopMallMsg.findViewById(R.id.llHistoryRecordView);
        llHistoryRecordView.setOnClickListener(this);
        et_news_search = (EditText) mViewMoreShopMallMsg.findViewById(R.id.et_news_search);// 搜索输入框
        tvNewsSearch = (TextView) mViewMoreShopMallMsg.findViewById(R.id.tv_news_search);// 搜索按钮
        tvNewsSearch.setOnClickListener(this);
        // The clear button and the night overlay come from a separately inflated layout with no
        // parent.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.list_news_search_pop, null);
        list_news_search_pop_daynight = (TextView) view
                .findViewById(R.id.list_news_search_pop_daynight);
        clearItemTV = (TextView) view.findViewById(R.id.clear_news_search);
        clearItemTV.setOnClickListener(this);

        // Focus changes act only when history exists: gaining focus renders newest-first chips,
        // sets the clear button and overlay, and swaps the grid for the panel; losing focus swaps
        // back and hides the keyboard. With no history nothing changes.
        et_news_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (mListSearchRecord.size() > 0) {
                    mListSearch.clear();
                    for (int i = mListSearchRecord.size() - 1; i >= 0; i--) {
                        mListSearch.add(mListSearchRecord.get(i));
                    }
                    if (hasFocus) {
                        if (mListSearch.size() == 0) {
                            clearItemTV.setVisibility(View.GONE);
                        } else {
                            clearItemTV.setVisibility(View.VISIBLE);
                        }
                        if (isdaynight == 1) {
                            list_news_search_pop_daynight
                                    .setBackgroundColor(Color
                                            .parseColor("#99000000"));
                        } else {
                            list_news_search_pop_daynight
                                    .setBackgroundColor(Color
                                            .parseColor("#00000000"));
                        }
                        setHistoryView(mListSearch);
                        llHistoryRecordView.setVisibility(View.VISIBLE);
                        pgvShopMall.setVisibility(View.GONE);
                    } else {
                        llHistoryRecordView.setVisibility(View.GONE);
                        pgvShopMall.setVisibility(View.VISIBLE);
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                    }
                }
            }
        });

        // A tap shows the panel even when no history exists, which the focus listener would not
        // do.
        et_news_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSearchHistory();
            }
        });
        // The keyboard's search action runs the same search as the search button and consumes the
        // event; other actions fall through.
        et_news_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // 处理搜索并隐藏虚拟键盘
                    searchNewsData();
                    return true;
                }
                return false;
            }
        });
        et_news_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence text, int start,
                                          int count, int after) {

            }

            // Fires for programmatic setText too, so tapping a history chip also marks the input
            // as changed. Empty text leaves isInputChange as it was and does not re-render the
            // chips.
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(et_news_search.getText().toString())) {
                    refreshStr = "";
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
        // 监听返回键

        et_news_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Back is consumed only while the history panel is on screen, closing it and the
                // keyboard; otherwise returning false leaves the key to normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (llHistoryRecordView != null && llHistoryRecordView.isShown()) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(et_news_search.getWindowToken(),0);
                        llHistoryRecordView.setVisibility(View.GONE);
                        pgvShopMall.setVisibility(View.VISIBLE);
                        return true;
                    }
                }
                return false;
            }
        });


        title = et_news_search.getText().toString().trim();
        mArrayColumnNameTemp = new ArrayList<>();
        mArrayColumnNameTypeTmep = new ArrayList<>();
        mArrayColumnNameTemp.add("新品");
        mArrayColumnNameTemp.add("折扣");
        mArrayColumnNameTemp.add("评价");
        mArrayColumnNameTemp.add("销量");
        mArrayColumnNameTemp.add("价格从高到到低");
        mArrayColumnNameTemp.add("价格从低到到高");

        mArrayColumnNameTypeTmep.add("n");
        mArrayColumnNameTypeTmep.add("d");
        mArrayColumnNameTypeTmep.add("s");
        mArrayColumnNameTypeTmep.add("x");
        mArrayColumnNameTypeTmep.add("jg");
        mArrayColumnNameTypeTmep.add("jd");
        mArrayColumClassify = new ArrayList<>();// 分类
        mArrayColumSorts = new ArrayList<>();
        mMapColumnNameAndMenuContent = new ArrayMap<>();
        mMapColumnNameAndMenuContent.put("全部分类", mArrayColumClassify);

        // Pairs index i of the label list with index i of the key list, e.g. index 3 gives key
        // "x"; the two lists must keep the same length and order.
        for (int i = 0; i < mArrayColumnNameTemp.size(); i++) {
            DropDownDataClass dropDownDataClass = new DropDownDataClass();
            dropDownDataClass.key=mArrayColumnNameTypeTmep.get(i);
            dropDownDataClass.value=mArrayColumnNameTemp.get(i);
            mArrayColumSorts.add(dropDownDataClass);
        }
        mMapColumnNameAndMenuContent.put("排序", mArrayColumSorts);

        // Sort key "n" is the default for the first request and for paging.
        orderIdStr = "n";


        pgvShopMall.setLayoutManager(new WZMGridLayoutManager(2, 1, false));
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pgvShopMall.getLayoutParams();
        // Fixes the grid height to the screen height minus 20dp, e.g. 1920 - 60 = 1860 px on a
        // device where 20dp is 60 px.
        layoutParams.height = ScreenUtils.getScreenHeight(mContext) - BaseTools.getInstance().dip2px(mContext,20.0F);
        pgvShopMall.setLayoutParams(layoutParams);

        pgvShopMall.setBackgroundColor(Color.parseColor("#f5f5f5"));

        mArrayColumnName.add("全部分类");
        mArrayColumnName.add("排序");


        mAlMoreShopGoodsMsg = new ArrayList<>();//组合的列表
        mAlMoreShopGoodsGridMallMsg = new ArrayList<>();//明细列表
        myGridViewShopGoodsAdapter = new MyGridViewShopGoodsAdapter(true, mContext, mAlMoreShopGoodsGridMallMsg);

        pgvShopMall.setAdapter(myGridViewShopGoodsAdapter);

        // Pull-to-refresh clears the cursor and asks for the first page, which replaces the list.
        pgvShopMall.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onStartRefreshing() {
                lastId = "";
                getShoppingGoodsList(false, categoryId, orderIdStr, searchStr,"","");
            }
        });

        // Load-more sends the sort field of the last loaded item plus its id so the next page
        // follows on; the page number from the view is not used.
        pgvShopMall.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onStartLoading(int page) {
                getShoppingGoodsList(true, categoryId, orderIdStr, searchStr,getBusinessValue(orderIdStr),lastId);
            }
        });
        // Resets any running indicators and dismisses a progress dialog before the first request
        // is sent.
        stopLoadAndRefresh();
        getShoppingGoodsList(false, categoryId, orderIdStr, searchStr,"","");
    }

    /**
     * Binds one history row: sets its text and makes its delete icon remove that position from
     * both history lists and delete every table row with the same record text. The holder is cast
     * to the ViewHolder of MoreShopMallMsgFragment, not to the one declared here.
     */
    private CommonAdapter.HandleCallBack mHandleCallBack = new CommonAdapter.HandleCallBack() {
        @Override
        public void handle(int position, View convertView, ViewGroup parent,
                           Object holder, Object item) {

            MoreShopMallMsgFragment.ViewHolder viewHolder = (MoreShopMallMsgFragment.ViewHolder) holder;
            String info = (String) item;
            viewHolder.news_search_item_tv.setText(info);
            viewHolder.delete_item_news_search
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String delStr = mListSearch.get(position);
                            mListSearch.remove(position);
                            mListSearchRecord.remove(position);

                            // 通过String删除数据
                            try {
                                DeleteBuilder<SearchSpDataClass, Integer> mDeleteBuilder = dao
                                        .deleteBuilder();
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
     * Holds the text view and delete icon of one history row.
     */
    public static class ViewHolder {
        TextView news_search_item_tv;
        ImageView delete_item_news_search;
    }


    /**
     * Re-renders the history newest first and sets the clear button and overlay only when history
     * exists, but always shows the panel and hides the grid.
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
                list_news_search_pop_daynight
                        .setBackgroundColor(Color
                                .parseColor("#99000000"));
            } else {
                list_news_search_pop_daynight
                        .setBackgroundColor(Color
                                .parseColor("#00000000"));
            }
        }
        llHistoryRecordView.setVisibility(View.VISIBLE);
        pgvShopMall.setVisibility(View.GONE);

    }

    // 隐藏历史记录
    private void setHistoryRecordGone() {
        llHistoryRecordView.setVisibility(View.GONE);
        pgvShopMall.setVisibility(View.VISIBLE);
    }

    private ArrayList<String> mArrayColumnName = new ArrayList<>();


    /**
     * Reads user row 1; if it is missing, the resulting exception is logged and both values keep
     * their empty defaults.
     */
    private void getSessionIdAndToken() {
        // 从数据库获取登陆的Token.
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

    // 加载商品列表，lastBusinessValue 和 lastId 取上次最后一条数据的值，用于分页
    private void getShoppingGoodsList(final boolean isAdd, final String categoryId, final String order, final String goodsName,final String lastBusinessValue,final String lastId) {

        // Each call posts a form with the app id and all filter and cursor values; isAdd goes to
        // the callback, where false replaces the grid and true appends. First-page callers pass
        // empty cursor values.
        RequestParams requestParamCom = new RequestParams("http://api.shop.example/shopping/goodsList.html");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        requestParamCom.addBodyParameter("categoryId", categoryId);
        requestParamCom.addBodyParameter("order", order);
        requestParamCom.addBodyParameter("goodsName", goodsName);
        requestParamCom.addBodyParameter("lastBusinessValue", lastBusinessValue);
        requestParamCom.addBodyParameter("lastId", lastId);
        x.http().post(requestParamCom, new CallBackShoppingGoodsList(isAdd));
    }

    // 加载分类
    private void getCategory() {

        // Posts the app id only; the response refills the category menu in CallBackCategory.
        RequestParams requestParamCom = new RequestParams("http://api.shop.example/shopping/category.html");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        x.http().post(requestParamCom, new CallBackCategory());
    }

    @Override
    public void onClick(View v) {
        // The network check runs before the switch, so with no connection even the back button and
        // clearing history only show a toast.
        if (!BaseActivity.isNetworkAvailable(mContext)) {
            showToast("当前网络不佳");
            return;
        }
        switch (v.getId()) {
            case R.id.news_search_back:
                getActivity().finish();
                break;

            case R.id.tv_news_search:
                searchNewsData();
                break;

            // Tapping the panel background closes it, stops any refresh animation and closes the
            // keyboard.
            case R.id.llHistoryRecordView:
                llHistoryRecordView.setVisibility(View.GONE);
                pgvShopMall.completeRefresh();
                pgvShopMall.setVisibility(View.VISIBLE);
                AppUtil.KeyBoard(et_news_search, "close");
                break;
            case R.id.tvClearHistory:
            // Both clear buttons delete every history row, empty the lists and the box, then
            // render an empty panel. Setting empty text fires the watcher but does not set
            // isInputChange.
            case R.id.clear_news_search:// 清除历史记录
                try {
                    Dao dao = DatabaseHelper.getHelper(mContext).getDao(SearchSpDataClass.class);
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
     * Blank or whitespace-only input just shows a toast. Otherwise the panel closes, the term is
     * stored only if the box was edited since the last search, and the first page of results is
     * requested.
     */
    private void searchNewsData() {
        if (TextUtils.isEmpty(et_news_search.getText().toString().trim())) {
            showToast("请输入搜索内容");
        } else {
            AppUtil.KeyBoard(et_news_search, "close");
            refreshStr = et_news_search.getText().toString();
            setHistoryRecordGone();

            if (isInputChange) {
                try {
                    // The shared entity is reused: its record is set to the current text and
                    // inserted only when no row with that exact text exists, so this path adds no
                    // duplicate rows.
                    searchSpinfo.setRecord("");
                    searchSpinfo.setRecord(et_news_search.getText()
                            .toString());
                    List<SearchSpDataClass> mListSearchInfo = dao
                            .queryBuilder()
                            .where()
                            .eq("record",
                                    et_news_search.getText().toString())
                            .query();
                    if (mListSearchInfo.size() == 0) {
                        // 表中无数据，可以插入
                        searchSpinfo.create();
                        mListSearchRecord.add(et_news_search.getText()
                                .toString());
                    }
                    // Existing rows with the text are added to the memory list only if missing, so
                    // a repeated term keeps its old position instead of moving to newest.
                    if (mListSearchInfo.size() > 0) {
                        for (int i = 0; i < mListSearchInfo.size(); i++) {
                            if (!mListSearchRecord.contains(mListSearchInfo.get(i).getRecord()))
                                mListSearchRecord.add(mListSearchInfo.get(i)
                                        .getRecord());
                        }
                    }
                    // 只保留10条数据并更新数据库.
                    if (mListSearchRecord != null
                            && mListSearchRecord.size() > 10) {
                        // Drops the oldest entries from the front until ten remain; e.g. 12
                        // entries give excess 2, and removing index 0 twice leaves the last 10.
                        // The excess is computed once because the size shrinks inside the loop.
                        for (int i = 0, excess = mListSearchRecord.size() - 10; i < excess; i++) {
                            mListSearchRecord.remove(0);
                        }
                    }
                    if (dao == null) {
                        dao = DatabaseHelper.getHelper(mContext).getDao(SearchSpDataClass.class);
                    }
                    // The table is trimmed the same way: with 12 rows, the first 2 rows returned
                    // by queryForAll are collected and every row matching their text is deleted.
                    ArrayList<SearchSpDataClass> mListSearchInfoTemp = (ArrayList<SearchSpDataClass>) dao
                            .queryForAll();
                    ArrayList<String> mAlHistory = new ArrayList<String>();
                    if (mListSearchInfoTemp != null
                            && mListSearchInfoTemp.size() > 10) {
                        for (int i = 0; i < mListSearchInfoTemp.size() - 10; i++) {
                            mAlHistory.add(mListSearchInfoTemp.get(i)
                                    .getRecord());
                        }
                        // 根据mAlHistory的条目去删除表中的数据.
                        if (mAlHistory != null && mAlHistory.size() > 0) {
                            for (int j = 0; j < mAlHistory.size(); j++) {
                                DeleteBuilder mBuilder = dao
                                        .deleteBuilder();
                                mBuilder.where().eq("record",
                                        mAlHistory.get(j));
                                mBuilder.delete();
                            }
                        }
                    }

                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // Cleared after the store attempt even when it failed, so the same text is not
                // stored again until the box is edited.
                isInputChange = false;
            }
            // The request uses the trimmed text while history keeps the text as typed.
            searchStr = et_news_search.getText().toString().trim();
            // 获取搜索结果
            getShoppingGoodsList(false, categoryId, orderIdStr, searchStr,"","");
        }
    }

    // 设置历史记录
    private void setHistoryView(final ArrayList<String> mArrayListHistory) {
        // Existing chips are removed first, so an empty or null list leaves the panel blank.
        mflHistoryRecord.removeAllViews();
        if (mArrayListHistory != null && mArrayListHistory.size() > 0
                && mflHistoryRecord != null) {
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            lp.leftMargin = 10;
            lp.rightMargin = 10;
            lp.topMargin = 5;
            lp.bottomMargin = 5;

            /**测量单个字符的长度**/
            TextView textView = new TextView(mContext);
            textView.setTextColor(Color.BLACK);

            //默认字符长度
            oneWordLengthnum = (int)BaseTools.getInstance().getTextViewLength(textView,"1");   //单个数字长度
            oneWordLengthnumWord = (int)BaseTools.getInstance().getTextViewLength(textView,"无");  //单个文字长度
            oneWordLengthnumenglisth = (int)BaseTools.getInstance().getTextViewLength(textView,"a"); //单个字母长度
            mflHistoryRecord.setOneWordLength(oneWordLengthnum,oneWordLengthnumWord,oneWordLengthnumenglisth);

            // Every chip shares the same margin params, 10 left and right and 5 top and bottom,
            // with 10 padding on all sides.
            for (int i = 0; i < mArrayListHistory.size(); i++) {
                TextView view = new TextView(mContext);
                view.setText(mArrayListHistory.get(i));
                view.setTextColor(Color.BLACK);
                view.setSingleLine(false);
                view.setBackgroundResource(R.drawable.btn_moreshophistory_selector);

                //设置条目Padding
                view.setPadding(10,10,10,10);

                mflHistoryRecord.addView(view, lp);
                // The index is copied to a final local so the listener reads the right entry of
                // the list passed in, which is newest first.
                final int finalI = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A chip tap searches without storing history: it hides the panel, fills
                        // the box, which also triggers the watcher, and asks for the first page.
                        setHistoryRecordGone();
                        // 热词点击事件
                        searchStr = mArrayListHistory.get(finalI);
                        et_news_search.setText(searchStr);
                        getShoppingGoodsList(false, categoryId, orderIdStr, searchStr,"","");
                    }
                });
            }
        }
    }

    /**
     * Returns, for the current sort key, the value of the last loaded item sent as
     * lastBusinessValue: n gives onlineTime, d discount, s goodsScore, x salesVolume, and both jg
     * and jd give priceCents. E.g. with key "x" and 20 items it returns item 19's salesVolume. An
     * empty or unknown key, or an empty list, returns "".
     */
    private String getBusinessValue(String orderIdStr) {
        String strValue = "";
        if (!TextUtils.isEmpty(orderIdStr)) {
            if (orderIdStr.equals("n")) {
                if (mAlMoreShopGoodsGridMallMsg != null && mAlMoreShopGoodsGridMallMsg.size() > 0) {
                    strValue =  mAlMoreShopGoodsGridMallMsg.get(mAlMoreShopGoodsGridMallMsg.size() - 1).onlineTime;
                }
            } else if (orderIdStr.equals("d")) {
                if (mAlMoreShopGoodsGridMallMsg != null && mAlMoreShopGoodsGridMallMsg.size() > 0) {
                    strValue =   mAlMoreShopGoodsGridMallMsg.get(mAlMoreShopGoodsGridMallMsg.size() - 1).discount;
                }
            } else if (orderIdStr.equals("s")) {
                if (mAlMoreShopGoodsGridMallMsg != null && mAlMoreShopGoodsGridMallMsg.size() > 0) {
                    strValue =  mAlMoreShopGoodsGridMallMsg.get(mAlMoreShopGoodsGridMallMsg.size() - 1).goodsScore;
                }
            } else if (orderIdStr.equals("x")) {
                if (mAlMoreShopGoodsGridMallMsg != null && mAlMoreShopGoodsGridMallMsg.size() > 0) {
                    strValue =  mAlMoreShopGoodsGridMallMsg.get(mAlMoreShopGoodsGridMallMsg.size() - 1).salesVolume;
                }
            } else if (orderIdStr.equals("jg")) {
                if (mAlMoreShopGoodsGridMallMsg != null && mAlMoreShopGoodsGridMallMsg.size() > 0) {
                    strValue =  mAlMoreShopGoodsGridMallMsg.get(mAlMoreShopGoodsGridMallMsg.size() - 1).priceCents;
                }
            } else if (orderIdStr.equals("jd")) {
                if (mAlMoreShopGoodsGridMallMsg != null && mAlMoreShopGoodsGridMallMsg.size() > 0) {
                    strValue =   mAlMoreShopGoodsGridMallMsg.get(mAlMoreShopGoodsGridMallMsg.size() - 1).priceCents;
                }
            }
        }
        return strValue;
    }

    /**
     * 停止加载更多 和停止刷新
     */
    public void stopLoadAndRefresh() {
        // Stops both indicators only when the grid exists, then always dismisses the progress
        // dialog, so it can run before initControl has built the grid.
        if (pgvShopMall != null) {
            pgvShopMall.completeLoad();
            pgvShopMall.completeRefresh();
        }
        dismissProgressDialog();
    }


    // 分类加载回调
    private class CallBackCategory implements Callback.ProgressCallback<String> {

        @Override
        public void onWaiting() {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onLoading(long l, long l1, boolean b) {

        }

        @Override
        public void onSuccess(String s) {
            // Expects an object with data.dataList; a missing key or bad JSON throws
            // JSONException, which is logged and leaves the menu unchanged.
            try {
                JSONObject obj = new JSONObject(s);
                JSONArray jsonArray = obj.getJSONObject("data").getJSONArray("dataList");

                // An empty array also leaves the previous categories in place; only a non-empty
                // one clears and refills them.
                if (jsonArray != null && jsonArray.length() > 0) {
                    mArrayColumClassify.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (!TextUtils.isEmpty(jsonArray.get(i).toString())) {
                            // Each element is read as text and split on colons: an element like
                            // {"12":"Books"} gives key 12 and value Books once quotes and braces
                            // are stripped. Elements without a colon are skipped, and text after a
                            // second colon is dropped.
                            if (-1 != jsonArray.get(i).toString().indexOf(":")) {
                                DropDownDataClass dropDownDataClass = new DropDownDataClass();
                                String[] arrayKeyAndValue = jsonArray.get(i).toString().split(":");

                                dropDownDataClass.key=arrayKeyAndValue[0].replace("\"","").replace("{","").replace("}","");
                                dropDownDataClass.value=arrayKeyAndValue[1].replace("\"","").replace("{","").replace("}","");
                                mArrayColumClassify.add(dropDownDataClass);
                            }
                        }
                    }
                    // The map already holds this list object, so the put keeps the same entry.
                    mMapColumnNameAndMenuContent.put("全部分类", mArrayColumClassify);
                    // When noTab is false, the goods list is requested again from its first page
                    // once categories arrive.
                    if (!noTab) {
                        showProgressDialog();
                        getShoppingGoodsList(false, categoryId, orderIdStr, searchStr,"","");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {

        }

        @Override
        public void onCancelled(Callback.CancelledException e) {

        }

        /**
         * Runs after success, error or cancel, dismissing the dialog from setInitData or the one
         * shown above.
         */
        @Override
        public void onFinished() {
            dismissProgressDialog();
        }


    }

    // 商品列表加载回调
    private class CallBackShoppingGoodsList implements Callback.ProgressCallback<String> {
        /**
         * Each request gets its own callback, so a refresh and a load-more in flight keep their
         * own mode.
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
        public void onLoading(long l, long l1, boolean b) {

        }

        /**
         * A non-paging response (isAdd false) replaces the list, and a paging response appends to
         * it. Rows change only when code is "0". A success with no rows shows a toast; a
         * non-paging one leaves the grid empty.
         */
        @Override
        public void onSuccess(String s) {
            ShoppingGoodsListDataClass dc = new ShoppingGoodsListDataClass();
            dc.getDataClassFromStr(s);
            if (dc != null) {
                // A missing code or any code other than "0" leaves the grid untouched, though
                // lastId is still refreshed below.
                if (!TextUtils.isEmpty(dc.code)) {
                    if (dc.code.equals("0")) {
                        if (!isAdd) {
                            mAlMoreShopGoodsMsg.clear();
                            mAlMoreShopGoodsGridMallMsg.clear();
                        }
                        if (dc.data != null && dc.data.dataList!= null && dc.data.dataList.size() > 0) {
                            mAlMoreShopGoodsGridMallMsg.addAll(dc.data.dataList);
                            mAlMoreShopGoodsMsg.add(mAlMoreShopGoodsGridMallMsg);
                            myGridViewShopGoodsAdapter.notifyDataSetChanged();
                        } else {
                            myGridViewShopGoodsAdapter.notifyDataSetChanged();
                            showToast("没有更多数据");
                        }
                    }
                }
            }

            // The cursor follows the last item in the list after every response; if the list is
            // empty, lastId keeps its previous value.
            if(mAlMoreShopGoodsGridMallMsg!=null && mAlMoreShopGoodsGridMallMsg.size()>0){
                lastId = mAlMoreShopGoodsGridMallMsg.get(mAlMoreShopGoodsGridMallMsg.size()-1).id;
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {

        }

        @Override
        public void onCancelled(Callback.CancelledException e) {

        }

        @Override
        public void onFinished() {
            // xUtils calls this after success, error or cancel, so the grid indicators and the
            // dialog stop in every case.
            stopLoadAndRefresh();
        }


    }
}
