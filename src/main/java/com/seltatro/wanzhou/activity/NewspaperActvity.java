/*
 * Shows one news column as a pull-to-refresh list: the column id and title come from the launching
 * intent, and the session id and token of the stored user go into every page request. A refresh,
 * like the first load, asks for the newest page and replaces the list, while a load-more sends the
 * keys of the last shown row and appends. A successful reply fills the list through
 * dealNewsListData and is cached by writeDatabase. A failed request pages through that cache
 * instead, with queryCurrentId as the shared cursor. isRefresh is set before each request and
 * reset in onFinished, and it tells writeDatabase whether to delete the cached rows first.
 */
package com.seltatro.wanzhou.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.adapter.NewsListAdapter;
import com.seltatro.wanzhou.config.Configs;
import com.seltatro.wanzhou.dao.UserDao;
import com.seltatro.wanzhou.dataclass.NewListItemDataClass;
import com.seltatro.wanzhou.dataclass.UserClass;
import com.seltatro.wanzhou.db.DatabaseHelper;
import com.seltatro.wanzhou.view.XListView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NewspaperActvity extends BaseActivity implements View.OnClickListener{

    @ID("iv_back") private ImageView iv_back;
    @ID("tv_top_title")private TextView tv_top_title;
    private String newsTitle;
    /**
     * Column id from the "newsid" intent extra; it is sent as columnId on every request and handed
     * to the adapter.
     */
    private String newsid;

    @ID("xlvJiuLongQunTuan")private XListView xlvJiuLongQunTuan;// 列表控件
    /**
     * Besides user pulls, this is also set for the first load; onSuccess passes it to
     * writeDatabase, and onFinished resets it to false.
     */
    private boolean isRefresh = false;// 是否点击了刷新
    /**
     * Cursor into the local cache: an offline read takes up to 10 rows whose index is greater than
     * this value. A failed refresh resets it to 0, and each cache read or write moves it forward.
     */
    private int queryCurrentId = 0;

    /**
     * Rows on screen, handed to the adapter when the adapter is built; after that the list is only
     * cleared or appended to, never reassigned.
     */
    private ArrayList<NewListItemDataClass.NewListInfo> mListArticleListInfo;

    private List<NewListItemDataClass.NewListInfo> mNewListInfoData = new ArrayList<>();// 查询数据库的本地缓存新闻列表
    /**
     * Scratch lists filled by onError: cached rows tagged "banner" go here, the rest go to
     * mNewListInfoData, and only the latter are shown.
     */
    private List<NewListItemDataClass.NewListInfo> mNewListInfo = new ArrayList<>();
    private NewsListAdapter mNewsListAdapter;

    /**
     * Both stay empty when the stored user cannot be read, and are then sent as empty form fields.
     */
    private String sessionId = "";
    private String token = "";
    private UserClass user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_newspaper);
        initControl();
    }

    private void initControl(){
        // Dismissed in onFinished once the first request completes, whether it succeeds or fails.
        showProgressDialog();
        // Must run before the first getNewsList below so that the request carries the stored
        // session id and token.
        getSessionIdAndToken();
        iv_back.setOnClickListener(this);
        newsTitle = getIntent().getStringExtra("newsTitle");
        tv_top_title.setText(newsTitle);
        newsid = getIntent().getStringExtra("newsid");


        mListArticleListInfo =  new ArrayList<NewListItemDataClass.NewListInfo>();

        // The list must already exist here, because the adapter is built over
        // mListArticleListInfo.
        mNewsListAdapter = getNewsListAdapter();
        xlvJiuLongQunTuan.setAdapter(mNewsListAdapter);
        // 上拉刷新和下拉加载
        xlvJiuLongQunTuan.setPullRefreshEnable(true);
        xlvJiuLongQunTuan.setPullLoadEnable(true);
        // The footer stays hidden until a load-more starts; stopLoadAndRefresh hides it again
        // after each request.
        xlvJiuLongQunTuan.mFooterView.hide();
        // 刷新和加载监听
        xlvJiuLongQunTuan.setXListViewListener(new XListView.IXListViewListener()
        {

            @Override
            public void onRefresh()
            {
                // Without a network no request is sent, so the pull indicator is stopped here,
                // since onFinished will not run to stop it.
                if (!isNetworkAvailable(mContext))
                {
                    Toast.makeText(mContext, "当前网络不佳", Toast.LENGTH_LONG).show();
                    stopLoadAndRefresh();
                    return;
                }

                isRefresh = true;
                // isAdd is false and the three last-row keys are empty, so the server returns the
                // newest page and dealNewsListData clears the shown rows first.
                getNewsList(Configs.appId,sessionId,token,"true",newsid,"","",0,false,true,"","","","九龙群团","NEWS_NOMAR");
            }

            @Override
            public void onLoadMore()
            {
                if (!isNetworkAvailable(mContext))
                {
                    Toast.makeText(mContext, "当前网络不佳", Toast.LENGTH_LONG).show();
                    stopLoadAndRefresh();
                    return;
                }

                isRefresh = false;
                // The next page is keyed by the id, sortNo and onlineTime of the last row shown.
                // With an empty list no request is sent and the footer stops loading.
                if (mListArticleListInfo != null && mListArticleListInfo.size() > 0)
                {
                    getNewsList(Configs.appId,sessionId,token,"true",newsid,"","",0,true,false, mListArticleListInfo.get(mListArticleListInfo.size() - 1).id,mListArticleListInfo.get(mListArticleListInfo.size() - 1).sortNo,mListArticleListInfo.get(mListArticleListInfo.size() - 1).onlineTime,"九龙群团","NEWS_NOMAR");
                } else
                {
                    stopLoadAndRefresh();
                }
            }
        });
        // The first load is a refresh: its page replaces the cached rows of this column.
        isRefresh = true;
        getNewsList(Configs.appId,sessionId,token,"true",newsid,"","",0,false,true,"","","","九龙群团","NEWS_NOMAR");
    }

    /**
     * 取数据库sessionId和token
     */
    private void getSessionIdAndToken() {
        try {
            user = new UserDao(getApplicationContext()).queryForId(1);
            if(TextUtils.isEmpty(user.getSessionId())){
                sessionId = "";
            } else{
                sessionId = user.getSessionId();
            }
            if(TextUtils.isEmpty(user.getToken())){
                token = "";
            } else{
                token = user.getToken();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;

            default:
                break;
        }
    }


    /**
     * Posts the column id, the session, the token and the three last-row keys as form fields.
     * isAdd, templetCode, isCarousel and columnName travel only to the callback, which uses them
     * to decide how to merge the reply.
     */
    private void getNewsList(String appId,String session,String token,String isCarousel,String columnId, String businessValue,String unionValue,int index,boolean isAdd,boolean isClearData,String lastId,String lastSortNo,String lastOnlineTime,String columnName,String templetCode)
    {
        String url = "https://api.portal.example/news.html";
        RequestParams requestParamCom = new RequestParams(url);
        requestParamCom.addBodyParameter("appId" ,Configs.appId );
        requestParamCom.addBodyParameter("sessionId" ,session);
        requestParamCom.addBodyParameter("token" ,token);
        requestParamCom.addBodyParameter("isCarousel" ,isCarousel);
        requestParamCom.addBodyParameter("columnId" ,columnId);
        requestParamCom.addBodyParameter("businessValue" ,businessValue);
        requestParamCom.addBodyParameter("unionValue" ,unionValue);
        requestParamCom.addBodyParameter("lastId" ,lastId);
        requestParamCom.addBodyParameter("lastSortNo" ,lastSortNo);
        requestParamCom.addBodyParameter("lastOnlineTime" ,lastOnlineTime);
        x.http().post(requestParamCom,new CallBackNewsList(isAdd, templetCode, isCarousel, columnName));
    }

    /**
     * Holds the mode of one request, so a reply is merged according to how its own request was
     * made rather than by the current field values.
     */
    private class CallBackNewsList implements Callback.ProgressCallback<String>
    {
        private boolean isAdd;
        private String templetCode;
        private String isCarousel;
        private String columnName;

        public CallBackNewsList(boolean isAdd, String templetCode, String isCarousel, String columnName)
        {
            this.isAdd = isAdd;
            this.templetCode = templetCode;
            this.isCarousel = isCarousel;
            this.columnName = columnName;
        }

        @Override
        public void onCancelled(CancelledException arg0)
        {
        }

        @Override
        public void onError(Throwable arg0, boolean arg1)
        {
            try
            {
                // A failed refresh reads the cache from the start, while a failed load-more
                // continues after the rows already read.
                if (!isAdd)
                {
                    queryCurrentId = 0;
                }
                List<NewListItemDataClass.NewListInfo> mNewListInfoFromDb = null;

                // Child templates match rows by threeindexname and all others by indexname. Every
                // call in this activity passes NEWS_NOMAR, so the indexname branch is the one
                // taken.
                if (!TextUtils.isEmpty(templetCode) && templetCode.equals("NEWS_CHILD_NOTOP_PLF") || !TextUtils.isEmpty(templetCode) && templetCode.equals("NEWS_CHILD_PLF"))
                {
                    // Reads at most 10 rows past the cursor. For example, with queryCurrentId 0 it
                    // reads rows with index above 0, and if the last non-banner row has index 10,
                    // the next offline read starts above 10.
                    mNewListInfoFromDb = DatabaseHelper.getHelper(mContext).getDao(NewListItemDataClass.NewListInfo.class).queryBuilder().limit((long) 10).where().gt("index", queryCurrentId).and().eq("threeindexname", columnName).query();
                } else
                {
                    mNewListInfoFromDb = DatabaseHelper.getHelper(mContext).getDao(NewListItemDataClass.NewListInfo.class).queryBuilder().limit((long) 10).where().gt("index", queryCurrentId).and().eq("indexname", columnName).query();
                }
                mNewListInfoData.clear();
                mNewListInfo.clear();
                if (mNewListInfoFromDb.size() > 0)
                {
                    for (int i = 0; i < mNewListInfoFromDb.size(); i++)
                    {
                        // A row is set aside only when its listViewType is non-empty and
                        // isDataType is "banner". Rows written by onSuccess are stamped
                        // "newslist", so they are never set aside.
                        if (!TextUtils.isEmpty(mNewListInfoFromDb.get(i).getListViewType()) && mNewListInfoFromDb.get(i).getIsDataType().equals("banner"))
                        {
                            mNewListInfo.add(mNewListInfoFromDb.get(i));
                        } else
                        {
                            mNewListInfoData.add(mNewListInfoFromDb.get(i));
                        }
                    }
                    // Advances the cursor to the last non-banner row read, so the next offline
                    // load-more continues from there.
                    queryCurrentId = mNewListInfoData.get(mNewListInfoData.size() - 1).getIndex();
                }
                // No carousels are passed for cached data. With isAdd false, the shown rows are
                // replaced by this page.
                dealNewsListData(mNewListInfoData, null, isAdd, templetCode, isCarousel, columnName);
            } catch (SQLException e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinished()
        {

            // Runs after either onSuccess or onError, so the indicators, the progress dialog and
            // isRefresh are reset here in both cases.
            stopLoadAndRefresh();
           NewspaperActvity.this.dismissProgressDialog();
            isRefresh = false;
        }

        @Override
        public void onSuccess(String arg0)
        {
            // 获得数据模型类
            NewListItemDataClass dc = new NewListItemDataClass();
            dc.getDataClassFromStr(arg0);
            // The list is updated before caching, and the cache write uses isRefresh to decide
            // whether to clear this column's old rows first.
            dealNewsListData(dc.data.news, dc.data.carousels, isAdd, templetCode, isCarousel, columnName);
            // 写数据库
            writeDatabase("newslist", "", dc.data.news, columnName, templetCode, "", isRefresh);
        }

        @Override
        public void onLoading(long arg0, long arg1, boolean arg2)
        {
        }

        @Override
        public void onStarted()
        {
            // The dialog is shown only while nothing is on screen; later pages rely on the pull
            // and footer indicators instead.
            if (NewspaperActvity.this.mListArticleListInfo != null && NewspaperActvity.this.mListArticleListInfo.size() == 0)
            {
               NewspaperActvity. this.showProgressDialog();
            }

        }

        @Override
        public void onWaiting()
        {
        }

    }

    /**
     * 处理信息列表数据
     */
    private void dealNewsListData(List<NewListItemDataClass.NewListInfo> news, List<NewListItemDataClass.NewListInfo> carousels, boolean isAdd, String templetCode, String isCarousel, String columnName)
    {
        // Replace versus append: a non-add request clears the shown rows even when the new page is
        // empty. The adapter is notified only when news brings rows.
        if (!isAdd)
        {
            mListArticleListInfo.clear();
        }

        if (news != null && news.size() > 0)
        {
            this.mListArticleListInfo.addAll(news);
            mNewsListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 写数据库
     */
    private void writeDatabase(String dataType, String writeType, List<NewListItemDataClass.NewListInfo> mNewListInfos, String columnName, String templetCode, String type, boolean isRefresh)
    {
        // A null or empty page writes nothing and leaves both the cache and queryCurrentId
        // unchanged.
        if (mNewListInfos != null && mNewListInfos.size() > 0)
        {

            try
            {
                Dao dao = DatabaseHelper.getHelper(mContext).getDao(NewListItemDataClass.NewListInfo.class);
                // On a refresh, every cached row under the fixed column name is deleted first, so
                // the cache holds only the pages loaded since then.
                if (isRefresh)
                {
                    DeleteBuilder mBuilder = dao.deleteBuilder();
                    mBuilder.where().eq("indexname", "九龙群团");
                    mBuilder.delete();
                }
                // A single entity, bound to the DAO, is reused for every row: its fields are
                // overwritten from each server item, and create() then stores it.
                NewListItemDataClass.NewListInfo newListInfo = new NewListItemDataClass.NewListInfo();
                newListInfo.setDao(dao);
                for (int i = 0; i < mNewListInfos.size(); i++)
                {
                }
                for (int i = 0; i < mNewListInfos.size(); i++)
                {
                    newListInfo.setId(mNewListInfos.get(i).id);
                    // Child templates tag rows with the given column name in threeindexname; other
                    // templates tag them with the fixed name in indexname, the key that onError
                    // queries through columnName.
                    if (!TextUtils.isEmpty(templetCode) && templetCode.equals("NEWS_CHILD_NOTOP_PLF") || !TextUtils.isEmpty(templetCode) && templetCode.equals("NEWS_CHILD_PLF"))
                    {
                        newListInfo.setThreeindexname(columnName);
                    } else
                    {
                        newListInfo.setIndexname("九龙群团");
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
                    // Only the "FORUM_PLF" write type replaces each row's type with the type
                    // argument. onSuccess passes "", so each row keeps its own type.
                    if (!TextUtils.isEmpty(writeType) && writeType.equals("FORUM_PLF"))
                    {
                        newListInfo.setType(type);
                    } else
                    {
                        newListInfo.setType(mNewListInfos.get(i).type);
                    }
                    newListInfo.setInfoLabel(mNewListInfos.get(i).infoLabel);
                    newListInfo.setImages(mNewListInfos.get(i).images);
                    newListInfo.setMultipleImgCount(mNewListInfos.get(i).multipleImgCount);
                    newListInfo.setInformationId(mNewListInfos.get(i).informationId);
                    newListInfo.setContentUrl(mNewListInfos.get(i).url);
                    // Stamps every row with dataType ("newslist" from onSuccess), which is the
                    // value onError checks when splitting out banner rows.
                    newListInfo.setIsDataType(dataType);
                    newListInfo.setDetailViewType(mNewListInfos.get(i).detailViewType);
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
                // An offline load-more continues after the cached rows of the pages shown.
                queryCurrentId = newListInfo.getIndex();
            } catch (SQLException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取新闻列表适配器
     */
    private NewsListAdapter getNewsListAdapter(){
        // The adapter is built once and then reused. If the constructor throws, the exception is
        // logged and null is returned.
        if(mNewsListAdapter == null){
            try {
                mNewsListAdapter = new NewsListAdapter(mContext,mListArticleListInfo,"九龙群团",newsid,"NEWS_NOMAR");
            } catch(Exception e){
                e.printStackTrace();
            }
        }
        return mNewsListAdapter;
    }

    /**
     * 停止加载和刷新
     */
    private void stopLoadAndRefresh(){
        // Called after a finished request, on an offline pull and on a load-more with nothing
        // shown. Failures here are logged rather than thrown.
        try{
            xlvJiuLongQunTuan.stopLoadMore();
            xlvJiuLongQunTuan.stopRefresh();
            xlvJiuLongQunTuan.mFooterView.hide();
        } catch(Exception e){
            e.printStackTrace();
        }
    }

}
