/*
 * Shows one tab of an order list, filtered by the status string passed in the "orderId" argument,
 * and lets the user cancel, delete or confirm receipt of orders. Lists are loaded by posting
 * appId, session id, token, an optional status and a paging lastId; the shared CallBack parses the
 * reply into cargoVos, the same list the adapter was built on, and notifies the adapter. Reloads
 * come from view creation while visible, from onResume and setUserVisibleHint reading
 * shared-preference flags, from pull-to-refresh, from a broadcast with tag 2003, and after order
 * actions. Each order action goes through a confirm dialog and then unitive, whose reply CallBack
 * handles with type 1, 2 or 3.
 */
package com.seltatro.wanzhou.fragement;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.activity.BaseFragement;
import com.seltatro.wanzhou.adapter.OrCentreAllCargoAdapter;
import com.seltatro.wanzhou.config.Configs;
import com.seltatro.wanzhou.dao.SettingDao;
import com.seltatro.wanzhou.dao.UserDao;
import com.seltatro.wanzhou.dataclass.CargoVo;
import com.seltatro.wanzhou.dataclass.OrCentreDataClass;
import com.seltatro.wanzhou.dataclass.SettingClass;
import com.seltatro.wanzhou.dataclass.UserClass;
import com.seltatro.wanzhou.interfacers.OrderCenterInterface;
import com.seltatro.wanzhou.response.AllBackData;
import com.seltatro.wanzhou.util.BaseTools;
import com.seltatro.wanzhou.util.SPreferencesmyy;
import com.seltatro.wanzhou.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * One instance serves one status tab; several instances share the preference flags and the static
 * instance field.
 */
public class OrderCentreFragment extends BaseFragement implements OrderCenterInterface {

    private View view;
    private XListView xListView;

    private OrCentreAllCargoAdapter orCentreAllCargoAdapter;
    private UserClass  user;

    /**
     * Set only to true, in setUserVisibleHint; once the tab has been seen, every later
     * onCreateView reloads the first page.
     */
    private boolean isShowVisibleToUser;
    /**
     * Created once in initControl and handed to the adapter, so it must only be changed in place
     * (clear, add, remove); assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<CargoVo> cargoVos;
    /**
     * "0" omits the status filter, "7" pages by refundId instead of orderId, and "1" to "7" each
     * pair with a preference flag isRefreshData1 to isRefreshData7.
     */
    private String  kindType;
    /**
     * Posted with every request; stays empty when the stored user has no session id or the lookup
     * fails.
     */
    private String sessionId = "";
    private String token = "";
    /**
     * Holds the tab most recently made visible.
     */
    public static OrderCentreFragment instance;

    private boolean isUpdata = false;//是否需要在向上一层刷新

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read on every call; requireData calls kindType.equals, so the argument must be present
        // before any request is sent.
        kindType = getArguments().getString("orderId");
        // The view is cached across calls, so inflation, receiver registration, credential loading
        // and listener setup run once per fragment instance.
        if (null == view) {
            registerBoradcastReceiverShop();
            // The static instance is set in setUserVisibleHint: it is the tab in view, whose
            // list the detail screen refreshes.
            view = inflater.inflate(R.layout.order_centre_fragment, container, false);
            getSessionIdAndToken();
            initControl();
            controlEvent();
        }


        // cargoVos is non-null here because initControl has run; both branches end in a first-page
        // request, the second after emptying the old rows.
        if (isShowVisibleToUser) {
            if (cargoVos != null && cargoVos.size() == 0) {
                requireData("", false);//加载数据
            } else {
                cargoVos.clear(); // the adapter keeps this list instance
                requireData("", false);//加载数据
            }
        }

        //判断一下view的父布局
        ViewGroup mViewGroup = (ViewGroup) view.getParent();
        if (null != mViewGroup) {
            mViewGroup.removeView(view);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // && binds tighter than ||, so this reads (list exists and is empty) or the global flag;
        // the flag is cleared before loading, so only the first tab to resume consumes it.
        if (cargoVos != null && cargoVos.size() == 0 || (boolean) SPreferencesmyy.getData(getActivity(), "isUpdataOrderCenter", false)) {
            SPreferencesmyy.setData(getActivity(), "isUpdataOrderCenter", false);
            requireData("", false);
        } else if (cargoVos != null) {
            // Only the flag whose number equals kindType triggers a reload: with kindType "3" and
            // isRefreshData3 true, exactly one requireData call is made.
            if (!TextUtils.isEmpty(kindType)) {
                if (kindType.equals("1") && (boolean) SPreferencesmyy.getData(getActivity(), "isRefreshData1", false)) {
                    requireData("", false);
                }

                if (kindType.equals("2") && (boolean) SPreferencesmyy.getData(getActivity(), "isRefreshData2", false)) {
                    requireData("", false);
                }
                if (kindType.equals("3") && (boolean) SPreferencesmyy.getData(getActivity(), "isRefreshData3", false)) {
                    requireData("", false);
                }
                if (kindType.equals("4") && (boolean) SPreferencesmyy.getData(getActivity(), "isRefreshData4", false)) {
                    requireData("", false);
                }
                if (kindType.equals("5") && (boolean) SPreferencesmyy.getData(getActivity(), "isRefreshData5", false)) {
                    requireData("", false);
                }
                if (kindType.equals("6") && (boolean) SPreferencesmyy.getData(getActivity(), "isRefreshData6", false)) {
                    requireData("", false);
                }
                if (kindType.equals("7") && (boolean) SPreferencesmyy.getData(getActivity(), "isRefreshData7", false)) {
                    requireData("", false);
                }
            }
            // Clears all seven flags, not just this tab's; this runs only in the else-if branch,
            // so a reload caused by an empty list or the global flag leaves them set.
            resetRefreshDataFlag();//刷新完数据之后，重置本次刷新的flag
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Runs before super may have created the view; the null checks on cargoVos keep the
            // flag logic from touching a list that does not exist yet.
            instance = this;
            this.isShowVisibleToUser = isVisibleToUser;
            // Same decision as onResume, made when the pager switches to this tab.
            if (cargoVos != null && cargoVos.size() == 0 || (boolean) SPreferencesmyy.getData(getActivity(), "isUpdataOrderCenter", false)) {
                SPreferencesmyy.setData(getActivity(), "isUpdataOrderCenter", false);
                requireData("", false);
            } else if (cargoVos != null) {
                if (!TextUtils.isEmpty(kindType)) {
                    if (kindType.equals("1") && (boolean) SPreferencesmyy.getData(getActivity(), "isRefreshData1", false)) {
                        requireData("", false);
                    }

                    if (kindType.equals("2") && (boolean) SPreferencesmyy.getData(getActivity(), "isRefreshData2", false)) {
                        requireData("", false);
                    }
                    if (kindType.equals("3") && (boolean) SPreferencesmyy.getData(getActivity(), "isRefreshData3", false)) {
                        requireData("", false);
                    }
                    if (kindType.equals("4") && (boolean) SPreferencesmyy.getData(getActivity(), "isRefreshData4", false)) {
                        requireData("", false);
                    }
                    if (kindType.equals("5") && (boolean) SPreferencesmyy.getData(getActivity(), "isRefreshData5", false)) {
                        requireData("", false);
                    }
                    if (kindType.equals("6") && (boolean) SPreferencesmyy.getData(getActivity(), "isRefreshData6", false)) {
                        requireData("", false);
                    }
                    if (kindType.equals("7") && (boolean) SPreferencesmyy.getData(getActivity(), "isRefreshData7", false)) {
                        requireData("", false);
                    }
                }
            }
            // Unlike onResume, the flags are cleared whichever branch ran.
            resetRefreshDataFlag();//刷新完数据之后，重置本次刷新的flag

        }
    }

    /**
     * 重置外部标志位
     */
    private void resetRefreshDataFlag() {
        // Writes false to each per-tab flag; a flag another tab set is lost here as well.
        SPreferencesmyy.setData(getActivity(), "isRefreshData1", false);
        SPreferencesmyy.setData(getActivity(), "isRefreshData2", false);
        SPreferencesmyy.setData(getActivity(), "isRefreshData3", false);
        SPreferencesmyy.setData(getActivity(), "isRefreshData4", false);
        SPreferencesmyy.setData(getActivity(), "isRefreshData5", false);
        SPreferencesmyy.setData(getActivity(), "isRefreshData6", false);
        SPreferencesmyy.setData(getActivity(), "isRefreshData7", false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // Reads setting row 1 each time the fragment is shown; the list is redrawn only when
            // its IsNoPic value is 1.
            SettingClass settingClass = new SettingDao(mContext).queryForId(1);
            if (settingClass.getIsNoPic() == 1) {
                if (orCentreAllCargoAdapter != null) {
                    orCentreAllCargoAdapter.notifyDataSetChanged();
                }
            }

        }
    }

    private void initControl() {
        // Built before the adapter so both hold the same list instance.
        cargoVos = new ArrayList<>();
        xListView = (XListView) view.findViewById(R.id.xlistview);
        orCentreAllCargoAdapter = new OrCentreAllCargoAdapter(mContext, cargoVos, this, kindType);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        // The footer stays hidden at start and is hidden again by stopLoadAndRefresh after each
        // request.
        xListView.mFooterView.hide();
        xListView.setAdapter(orCentreAllCargoAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration done on first inflation; it sits in onDestroy rather than
        // onDestroyView because the view and registration outlive view teardown.
        unRegisterBoradcastReceiverShop();
    }

    /**
     * @param lastId  当前所加载的最后一个值的ID
     * @param isAdd   是否为加载更多
     * @desc 请求总的订单列表的数据
     */
    private void requireData(String lastId, boolean isAdd) {
        // An empty lastId asks for the first page; isAdd decides in CallBack whether existing rows
        // are dropped before the reply is added.
        RequestParams requestParams = new RequestParams("https://api.shop.example/order/list.html");//订单列表
        requestParams.addBodyParameter("appId", Configs.appId);
        requestParams.addBodyParameter("sessionId", sessionId);
        requestParams.addBodyParameter("token", token);

        // Status "0" sends no status parameter, so the server is asked for orders of every status.
        if (!kindType.equals("0")) {//非全部类型
            requestParams.addBodyParameter("status", kindType);
        }

        requestParams.addBodyParameter("lastId", lastId);
        // Type 0 routes the reply to the list-parsing branch of CallBack.
        x.http().post(requestParams, new CallBack(isAdd, 0));
    }

    private void controlEvent() {
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                requireData("", false);//刷新
            }

            @Override
            public void onLoadMore() {
                // On an empty list get(-1) throws; the catch logs it and no request is sent.
                try {
                    if (!kindType.equals("7")) {
                        // The last row's id becomes the cursor, e.g. orderId 1052 is sent as
                        // lastId "1052" with isAdd true so new rows are appended.
                        String lastId = cargoVos.get(cargoVos.size() - 1).orderId + "";//获取最后一个记录
                        requireData(lastId, true);//加载更多
                    } else {
                        String lastId = cargoVos.get(cargoVos.size() - 1).refundId + "";//获取最后一个记录
                        requireData(lastId, true);//加载更多
                    }
                } catch (Exception e) {
                    Log.e("error", e.toString());
                }
            }
        });

    }

    /**
     * The confirmed action is chosen by the type argument, not by which of these three methods was
     * called.
     */
    @Override
    public void abolishOrder(int position, int type) {
        showCustomDialog(mContext, "", "是否取消订单？", position, type);
    }

    @Override
    public void deleteOrder(int position, int type) {
        showCustomDialog(mContext, "", "是否删除订单？", position, type);
    }

    @Override
    public void affirmOrder(int position, int type) {
        showCustomDialog(mContext, "", "是否确认收货？", position, type);
    }

    /**
     * Called from onFinished, so both pull states end after every request, whatever its outcome.
     */
    private void stopLoadAndRefresh() {
        xListView.stopLoadMore();
        xListView.stopRefresh();
        xListView.mFooterView.hide();
    }

    /**
     * 订单操作确认弹窗
     *
     * @param context    上下文
     * @param titleMsg
     * @param contentMSg
     * @param position
     */
    public void showCustomDialog(Context context, String titleMsg, String contentMSg, int position, int type) {
        final Dialog dialog = new Dialog(context, R.style.ConverDialog);
        dialog.getWindow().setBackgroundDrawableResource(R.color.white);
        View view = LayoutInflater.from(context).inflate(R.layout.order_dialog, null);
        TextView tv_remind = (TextView) view.findViewById(R.id.tv_remind);
        // An empty title keeps whatever text the layout defines; all three callers pass an empty
        // title.
        if (!titleMsg.isEmpty()) {
            tv_remind.setText(titleMsg);
        }
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        if (!contentMSg.isEmpty()) {
            tv_message.setText(contentMSg);
        }
        Button btok = (Button) view.findViewById(R.id.bt_ok);
        btok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String orderId = "";
                // If position is out of range the request still goes out with an empty orderId.
                if (cargoVos != null && cargoVos.size() > position) {
                    orderId = cargoVos.get(position).orderId + "";
                }
                // Dialog type 0, 1, 2 maps to callback type 1, 2, 3, which selects the matching
                // branch in CallBack.onSuccess.
                switch (type) {
                    case 0://取消
                        // isAdd true keeps CallBack from clearing the list when the action reply
                        // arrives.
                        unitive(true, "order/cancel.html", orderId, position, 1);
                        break;
                    case 1://删除
                        unitive(true, "order/del.html", orderId, position, 2);
                        break;
                    case 2://确认收货
                        unitive(true, "order/confirmReceipt.html", orderId, position, 3);
                        break;
                    default:
                        break;
                }

                // Closed as soon as the request is posted, without waiting for the reply.
                dialog.dismiss();
            }
        });
        Button btcancle = (Button) view.findViewById(R.id.bt_cancle);
        btcancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The RelativeLayout params only carry the WRAP_CONTENT constant into the window's width
        // and height, so the dialog sizes to its content.
        RelativeLayout.LayoutParams paramsWH = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = paramsWH.width;
        layoutParams.height = paramsWH.height;
        window.setAttributes(layoutParams);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * @desc 获取sessiionId
     */
    private void getSessionIdAndToken() {
        try {
            // If queryForId yields null, the next call throws, the catch prints it, and sessionId
            // and token keep their earlier values.
            user = new UserDao(mContext).queryForId(1);
            // Null and empty both map to "", so a body parameter is never null.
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
     * Handles both list loading (type 0) and order actions (types 1 to 3); position matters only
     * for actions and is 0 when the two-argument constructor is used.
     */
    public class CallBack implements Callback.ProgressCallback<String> {
        private int type;//根据type判断是哪个回调接口0.加载订单数据 1.取消订单/提醒发货 2.删除订单 3.确认收货
        private boolean isAdd;
        private int position;

        public CallBack(boolean isAdd, int type, int position) {
            this.type = type;
            this.isAdd = isAdd;
            this.position = position;
        }

        public CallBack(boolean isAdd, int type) {
            this.type = type;
            this.isAdd = isAdd;
        }

        @Override
        public void onWaiting() {
        }

        @Override
        public void onStarted() {
            showProgressDialog();
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            showProgressDialog();
        }

        @Override
        public void onSuccess(String result) {
            // The list is cleared before the response is parsed, so a first-page load that fails
            // to parse leaves an empty list, which the list view is told of. The order actions
            // pass isAdd as true so that their responses never wipe the list here.
            if (!isAdd) {//如果是刷新，就删除掉之前的所有数据
                cargoVos.clear();
                orCentreAllCargoAdapter.notifyDataSetChanged();
            }
            try {
                GsonBuilder builder = new GsonBuilder();
                //只解析带@Expose注解的字段
                Gson gson = builder.excludeFieldsWithoutExposeAnnotation().create();
                if (type == 0) {//加载订单列表数据
                    // Only fields marked @Expose are read, per the builder above; Gson returns
                    // null for empty input, which the dc null check handles.
                    OrCentreDataClass dc = gson.fromJson(result, OrCentreDataClass.class);
                    if (!isAdd) {
                        cargoVos.clear();
                    }
                    if (dc != null) {
                        // Rows are appended in reply order: with 10 rows shown and a load-more
                        // reply of 10, the list grows to 20.
                        if (dc.data != null && dc.data.dataList != null
                                && dc.data.dataList.size() > 0) {
                            List<CargoVo> tempCargoVoses = dc.data.dataList;//获取全部数据
                            for (int i = 0; i < tempCargoVoses.size(); i++) {
                                cargoVos.add(tempCargoVoses.get(i));
                            }


                            orCentreAllCargoAdapter.notifyDataSetChanged();
                        } else {
                            // With no rows, the server message is shown, or a fixed text when it
                            // is empty.
                            if (!dc.msg.isEmpty()) {
                                BaseTools.getInstance().showToast(getActivity(), dc.msg);
                            } else {
                                BaseTools.getInstance().showToast(getActivity(), "没有更多数据");
                            }
                        }
                    }
                } else if (type == 1) {
                    // Set before parsing, so the tab with kindType "1" reloads the next time it
                    // resumes or becomes visible, unless another tab clears the flag first.
                    SPreferencesmyy.setData(getActivity(), "isRefreshData1", true);
                    AllBackData backdata = gson.fromJson(result, AllBackData.class);
                    // Code 0 is the success case; only then is the row touched and the list
                    // reloaded.
                    if (backdata != null && backdata.code == 0) {
                        if (cargoVos != null && cargoVos.size() > position) {//防崩溃
                            // On any tab but "0" and "1" the row at position is removed; on tab "1"
                            // isUpdata marks that the outer layer should refresh. Every tab then
                            // reloads its list below, so the cancelled order leaves 待付款.
                            if (!kindType.equals("0")) {
                                //如果是等待买家付款状态,就不更新
                                if (!kindType.equals("1")) {
                                    cargoVos.remove(position);
                                    orCentreAllCargoAdapter.notifyDataSetChanged();
                                } else {
                                    setIsUpdate(true);
                                }
                            }
                        }
                        // Reloads this tab from the first page, replacing any local removal with
                        // server state.
                        setRefreshData();
                    } else {
                        showToast(backdata.message);
                    }
                } else if (type == 2) {//删除订单
                    // The row goes without any check of the reply and without a reload.
                    if (cargoVos != null && cargoVos.size() > position) {//防崩溃
                        cargoVos.remove(position);
                    }
                    orCentreAllCargoAdapter.notifyDataSetChanged();
                } else if (type == 3) {
                    // Clears flags 3 and 4 and raises the global flag, so the next tab to resume
                    // or become visible reloads its list.
                    SPreferencesmyy.setData(getActivity(), "isRefreshData4", false);
                    SPreferencesmyy.setData(getActivity(), "isRefreshData3", false);
                    SPreferencesmyy.setData(getActivity(), "isUpdataOrderCenter", true);
                    if (!kindType.equals("0")) {
                        if (!kindType.equals("1")) {
                            cargoVos.remove(position);
                            orCentreAllCargoAdapter.notifyDataSetChanged();
                        } else {
                            setRefreshData();
                            setIsUpdate(true);
                        }
                    }
                    // Reloads this tab's first page after the local change above.
                    setRefreshData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {

        }

        @Override
        public void onCancelled(CancelledException cex) {
    }

        /**
         * Runs after success, error or cancellation, so the progress dialog and pull indicators
         * never stay up.
         */
        @Override
        public void onFinished() {
            dismissProgressDialog();
            stopLoadAndRefresh();
        }
    }

    /**
     * @param lastId   当前所加载的最后一个值的ID
     * @param isAdd    是否为加载更多
     * @param kindType 订单类型
     * @desc 请求总的订单列表的数据
     */
    public void updataData(String lastId, boolean isAdd, String kindType) {
        RequestParams requestParams = new RequestParams("https://api.shop.example/order/list.html");//订单列表
        requestParams.addBodyParameter("appId", Configs.appId);
        requestParams.addBodyParameter("sessionId", sessionId);
        requestParams.addBodyParameter("token", token);

        if (!kindType.equals("0")) {//非全部类型
            requestParams.addBodyParameter("status", kindType);
        }

        requestParams.addBodyParameter("lastId", lastId);
        x.http().post(requestParams, new CallBack(isAdd, 0));
    }

    /**
     * @param isAdd
     * @param id    订单id
     * @param url   请求的url
     * @desc 删除订单/取消订单/确认收货公用这一个接口
     */
    private void unitive(boolean isAdd, String url, String id, int position, int callbackType) {
        // url is appended to the base address; callbackType picks the onSuccess branch, and
        // position is the row it acts on.
        RequestParams requestParams = new RequestParams("https://api.shop.example/" + url);
        requestParams.addBodyParameter("appId", Configs.appId);
        requestParams.addBodyParameter("sessionId", sessionId);
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("orderId", id);
        x.http().post(requestParams, new CallBack(isAdd, callbackType, position));
    }

    //刷新
    public void refresh(String keyType) {
        updataData("", false, keyType);
    }

    /**
     * Returns this tab's status string, usable as the argument to refresh.
     */
    public String getKeyType() {
        return kindType;
    }



    /**
     * Becomes true after a successful cancel or any confirm reply on tab "1"; only setIsUpdate
     * changes it back.
     */
    public boolean isUpdate() {
        return isUpdata;
    }

    public void setIsUpdate(boolean isUpadta) {
        this.isUpdata = isUpadta;
    }

    /**
     * Registered on mContext with a filter for one action; receiver lives as long as the fragment
     * instance.
     */
    public void registerBoradcastReceiverShop() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("BROADCASTACTIVITY");
        mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    public void unRegisterBoradcastReceiverShop() {
        // The receiver field is set at construction, so this check always passes and
        // unregisterReceiver always runs.
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
    }

    //广播接收者
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("BROADCASTACTIVITY")) {
                // A missing extra reads as 0 and is ignored; only tag 2003 reloads the first page.
                int tag = intent.getIntExtra("BROADCASTACTIVITYTAG", 0);
                switch (tag) {
                    case 2003:
                        requireData("", false);//刷新
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 重新加载订单列表
     */
    private  void setRefreshData(){
        requireData("", false);//刷新
    }
}
