/*
 * Shows one column's web page in a WebView and connects it to the app: the page gets two
 * JavaScript bridge objects, and after a phone login the stored session id and token are passed
 * into it through javascript: URLs. Visibility changes and pause/resume calls pause or resume the
 * WebView through reflection and request or abandon audio focus, so page audio stops when the tab
 * leaves the screen. Page file inputs open an image chooser, and onActivityResult routes that
 * result, share-SDK results and photo, location, login and reload request codes back to the page.
 * Every visibility change reads F1_firstf.instance, which must already be set.
 */
package com.seltatro.wanzhou.fragement;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.umeng.socialize.UMShareAPI;
import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.activity.BaseFragement;
import com.seltatro.wanzhou.activity.firstpage.F1_firstf;
import com.seltatro.wanzhou.dao.UserDao;
import com.seltatro.wanzhou.dataclass.PushToControllerDataClass;
import com.seltatro.wanzhou.dataclass.UserClass;
import com.seltatro.wanzhou.interfacer.JsCallbackInfterface;
import com.seltatro.wanzhou.util.JavascriptInterfaceUtils;
import com.seltatro.wanzhou.util.JavascriptInterfaceUtils_New;
import com.seltatro.wanzhou.util.SPreferencesmyy;
import com.seltatro.wanzhou.util.UpPictureUtils;

import java.lang.reflect.InvocationTargetException;

/**
 * 普通链接
 */
@SuppressLint("ValidFragment")
public class NomalLinkFragment extends BaseFragement implements JsCallbackInfterface {

    private String columnsUrl; //栏目地址
    private String templetCode; //栏目模板编号

    /**
     * Set only by the first load in setUserVisibleHint and cleared in onDestroy; onCreateView
     * loads columnsUrl whatever this flag holds.
     */
    private boolean isWebLoad = false; //控制是否load过一次web加载


    /**
     * templetCode later decides whether the host pager may swipe while this page is shown; both
     * values stay in fields only.
     */
    public NomalLinkFragment(String columnsUrl, String templetCode) {
        super();
        this.columnsUrl = columnsUrl;
        this.templetCode = templetCode;
    }


    /**
     * Assigned on the first inflate in onCreateView, so it points at the most recently built
     * instance.
     */
    public static NomalLinkFragment instance;
    /**
     * Cached root view; later onCreateView calls reuse it instead of inflating again.
     */
    private View mViewWebView;
    private WebView nomal_link_web; //普通网页
    private WebSettings settings;
    /**
     * A no-op listener, but the same object must be passed to requestAudioFocus and
     * abandonAudioFocus so the focus taken in stopVoice is the one released in openVoice.
     */
    private AudioManager.OnAudioFocusChangeListener listener;
    //分享的接口
    private UMShareAPI mShareAPI = null;
    /**
     * Kept so photo and picture results in handleWebActivityResult reach the same bridge the page
     * sees as AppJsObj.
     */
    private JavascriptInterfaceUtils javascriptInterfaceUtils;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private String sessionId;
    private String token;
    /**
     * Quoted JSON literal used as a JavaScript argument, e.g. sessionId "s1" and token "t1" give
     * '{"sessionId":"s1","token":"t1"}'.
     */
    private String tokenParams;
    private UserClass user;

    //记录Fragment当前是否对用户可见
    private boolean isFragmentVisibleToUser;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isFragmentVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            // Plain-link templates disable pager swiping so horizontal gestures go to the web
            // page; any other template, or a null code, re-enables it.
            if (!TextUtils.isEmpty(templetCode) &&(templetCode.equals("P_NOMAL_LINK")
                    || templetCode.equals("NOMAL_LINK"))) {
                F1_firstf.instance.mViewPager.setScanScroll(false);
            } else {
                F1_firstf.instance.mViewPager.setScanScroll(true);
            }
            // Must follow setScanScroll, because openVoice only acts while swiping is disabled.
            openVoice();
            if (!isWebLoad) {
                // The hint can arrive before onCreateView; then the WebView is null, the flag
                // stays false and a later visible hint retries the load.
                if( nomal_link_web!=null ) {
                    isWebLoad = true;
                    nomal_link_web.loadUrl(columnsUrl);
                }
            }
            // Refreshes tokenParams before callBackUserMsg builds its script.
            getSessionIdAndToken();
            Boolean isPhoneLogined = (Boolean) SPreferencesmyy.getData(mContext, "isPhoneLogined", false);
            if (isPhoneLogined && nomal_link_web != null) {
                // Unlike onResume, this path leaves the login flag set, so the page is told again
                // on every visible hint until onResume clears it.
                callBackUserMsg();
            }
        } else {
            F1_firstf.instance.mViewPager.setScanScroll(true);
            stopVoice();
        }
    }

    //登录成功后，回调给H5页面
    public void callBackUserMsg() {
        getSessionIdAndToken();
        Boolean isPhoneLogined = (Boolean) SPreferencesmyy.getData(mContext, "isPhoneLogined", false);
        if (isPhoneLogined) {
            String js = "javascript:" + JavascriptInterfaceUtils.loginBackActionJsFunction + "(" + tokenParams + ")";
            nomal_link_web.loadUrl(js);
        }
    }

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dismissProgressDialog();
    }

    public void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        // Lets a later visible hint on this same instance load columnsUrl again.
        isWebLoad = false;
    }

    /**
     * Reads the user row with id 1 and turns empty session id or token into empty strings; if the
     * query throws or the row is null, the exception is printed and the fields keep earlier
     * values.
     */
    private void getSessionIdAndToken() {
        try {
            UserDao userDao = new UserDao(mContext);
            user = userDao.queryForId(1);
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
            tokenParams = " '{\"sessionId\":\"" + sessionId + "\",\"token\":\"" + token + "\"}'";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onResume() {
        super.onResume();
        openVoice();
        getSessionIdAndToken();
        Boolean isPhoneLogined = (Boolean) SPreferencesmyy.getData(mContext, "isPhoneLogined", false);
        // Pager neighbours receive onResume as well, so only the visible page acts.
        if (isFragmentVisibleToUser) {
            if (isPhoneLogined) {
                if (!TextUtils.isEmpty(JavascriptInterfaceUtils.loginBackActionJsFunction)) {
                    // Cleared before the script runs so one login produces one callback from this
                    // path.
                    SPreferencesmyy.setData(mContext, "isPhoneLogined", false);
                    String js = "javascript:" + JavascriptInterfaceUtils.loginBackActionJsFunction + "(" + tokenParams + ")";
                    nomal_link_web.loadUrl(js);
                }
            }
        }

    }

    public void onAttach(Context activity) {
        super.onAttach(activity);

    }

    public void onPause() {
        super.onPause();
        dismissProgressDialog();
        stopVoice();
    }

    /**
     * Builds and configures the WebView once; later calls reuse the cached view, detaching it from
     * its old parent first because a view with a parent cannot be added to another container.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mViewWebView == null) {
            instance = this;
            mViewWebView = inflater.inflate(R.layout.nomal_link_fragment, container, false);
            nomal_link_web = (WebView) mViewWebView.findViewById(R.id.nomal_link_web);
            settings = nomal_link_web.getSettings();
            nomal_link_web.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            listener = new AudioManager.OnAudioFocusChangeListener() {
                public void onAudioFocusChange(int focusChange) {
                }
            };
            mShareAPI = UMShareAPI.get(mContext);
            settings.setSupportZoom(true);    //支持页面缩放
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            settings.setDomStorageEnabled(true);

            // Passes this fragment as JsCallbackInfterface so page requests reach
            // callBackAuthorization and the other callbacks; the cast requires mContext to be an
            // Activity.
            javascriptInterfaceUtils = new JavascriptInterfaceUtils((Activity) mContext, nomal_link_web, mShareAPI, null, this);
            // Page scripts reach the two bridges as window.AppJsObj and window.New_AppJsObj.
            nomal_link_web.addJavascriptInterface(javascriptInterfaceUtils, "AppJsObj");
            nomal_link_web.addJavascriptInterface(new JavascriptInterfaceUtils_New(mContext, nomal_link_web), "New_AppJsObj");


            //设置缓存
            settings.setAllowFileAccess(true);
            settings.setJavaScriptEnabled(true);
            //配置缓存模式
            nomal_link_web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);


            nomal_link_web.getSettings().setUseWideViewPort(true);
            nomal_link_web.getSettings().setLoadWithOverviewMode(true);
            // The chrome client closes the progress dialog, opens file choosers and shows alerts.
            nomal_link_web.setWebChromeClient(new MyWebChromeClient());

        }
        ViewGroup mViewGroup = (ViewGroup) mViewWebView.getParent();
        if (mViewGroup != null) {
            mViewGroup.removeView(mViewWebView);
        }
        // Runs on every view creation, including the reuse path, so the page reloads each time the
        // view is rebuilt.
        nomal_link_web.loadUrl(columnsUrl);
        return mViewWebView;
    }

    /**
     * 停止播放音乐
     */
    public void stopVoice() {
        if (nomal_link_web != null && Build.VERSION.SDK_INT > 7) { //android API 8以上
            android.media.AudioManager audioManager = (AudioManager) mContext.getSystemService(mContext.AUDIO_SERVICE);
            int i = 0;
            //will stop after a loop which count is over 10
            while (audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                // A failed first request makes i 1; the tenth failed request makes it 10 and
                // breaks, so at most ten requests are made.
                if (++i >= 10) {
                    break;
                }
            }
            try {
                nomal_link_web.getClass().getMethod("onPause").invoke(nomal_link_web, (Object[]) null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            //停止加载
            nomal_link_web.stopLoading();
        }
    }

    public void openVoice() {
        // Acts only while pager swiping is off, that is while a plain-link template page is
        // showing.
        if (nomal_link_web != null && !F1_firstf.instance.mViewPager.getScanScroll()) {
            try {
                // Resumes the WebView through reflection, undoing the onPause made in stopVoice.
                nomal_link_web.getClass().getMethod("onResume").invoke(nomal_link_web, (Object[]) null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            //释放操作
            if (Build.VERSION.SDK_INT > 7) {
                android.media.AudioManager audioManager = (AudioManager) mContext.getSystemService(mContext.AUDIO_SERVICE);
                if (audioManager != null) {
                    // Releases the focus stopVoice took with the same listener.
                    audioManager.abandonAudioFocus(listener);
                }
            }
        }
    }

    //////////////////////////////////////////////////////////////////
    //选择图片
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    /**
     * Request codes given to startActivityForResult and matched again in onActivityResult; the
     * pending callbacks above wait until then.
     */
    public final static int FILECHOOSER_RESULTCODE = 1;
    public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;

    private ProgressDialog progressBar;

    //控制进度框的显示与隐藏
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 0:
                        progressBar.show();
                        break;
                    case 1:
                        progressBar.hide();
                        break;
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    private void initWebViewFireChoose() {
        progressBar = new ProgressDialog(mContext);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Dismisses the dialog once loading reaches 100 percent.
            if (newProgress == 100) {
                dismissProgressDialog();
            }
            super.onProgressChanged(view, newProgress);
        }

        // For 3.0+ Devices
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            // All three older overloads lead to openFileChooserImpl, so one pending callback field
            // covers them.
            openFileChooserImpl(uploadMsg);
        }

        // For Android 3.0+, above method not supported in some android 3.+ versions, in such case we use this
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooserImpl(uploadMsg);
        }

        // For Android 4.1+
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooserImpl(uploadMsg);
        }

        // For Android 5.0+
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            openFileChooserImplForAndroid5(filePathCallback);
            // Returning true tells the WebView the app will answer filePathCallback;
            // onActivityResult always does, with an empty array on cancel.
            return true;
        }

        /**
         * Shows page alerts as a native dialog; it cannot be cancelled, so only OK confirms the
         * JsResult and lets the page script continue.
         */
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext())
                    .setTitle("详情提示：")
                    .setMessage(message)
                    .setPositiveButton("ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            });
            builder.setCancelable(false);
            builder.create();
            builder.show();
            return true;
        }
    }

    @Override
    public void callbackReplyComment(PushToControllerDataClass dc) {

    }

    @Override
    public void callBackAuthorization(String callbackFn) {
        if( nomal_link_web!=null ) {
            String unionId = "";

            UserClass userinfo = new UserDao(mContext).queryForId(1);
            if (userinfo != null) {
                if (!TextUtils.isEmpty(userinfo.getUnionId())) {
                    unionId = userinfo.getUnionId();
                }
            }

            String unionIdParams = " '{\"unionId\":\"" + unionId + "\"}'";
            nomal_link_web.loadUrl("javascript:" + callbackFn + "(" + unionIdParams + ")");
        }
    }

    @Override
    public void showGradeDialog() {

    }

    // 3.0 +
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
    }

    // 5.0 +
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessageForAndroid5 = uploadMsg;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        // Wraps the image request in an explicit chooser with a title, answered under request code
        // 2.
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    /**
     * The share SDK sees every result first and its errors are only printed; file-chooser codes
     * then answer the pending upload, and every code also goes on to handleWebActivityResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            mShareAPI.onActivityResult(requestCode, resultCode, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;

            // A cancelled choice or a missing Intent yields null, so the page sees no file.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessageForAndroid5) {
                return;
            }
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                    : intent.getData();
            if (result != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else {
                // An empty array rather than null marks a cancelled choice.
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
            }
            // Cleared so a later result with the same code cannot answer an old callback.
            mUploadMessageForAndroid5 = null;
        }
        handleWebActivityResult(requestCode, resultCode, intent);
    }


    /**
     * Only successful results are handled; each case turns an activity result into a page action
     * or reload.
     */
    public void handleWebActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // A returning page asks for a reload by setting the freshLoad extra to true.
                case 1001: //进入Web页返回后按需重载
                    if (data != null) {
                        boolean freshLoad = data.getBooleanExtra("freshLoad", false);
                        if (freshLoad) {
                            nomal_link_web.loadUrl(columnsUrl);
                        }
                    }

                    break;
                case 1011://拍照
                    // The photo result goes to the bridge the page uses, then the progress dialog
                    // closes.
                    new UpPictureUtils().callBackTackPhoto(mContext, data, javascriptInterfaceUtils);
                    dismissProgressDialog();
                    break;
                case 1010://选择图片
                    new UpPictureUtils().callBackChoicePicture(mContext, data, javascriptInterfaceUtils);
                    break;
                // Passes the locationJsonString extra to the page; this case expects data to be
                // non-null.
                case 30000: //定位结果回调给H5
                    data.getStringExtra("location");
                    String locationJsonString = data.getStringExtra("locationJsonString");
                    JavascriptInterfaceUtils.backPositionFunction(locationJsonString, getActivity(), nomal_link_web);
                    break;
                case JavascriptInterfaceUtils.LOGIN_REQUEST: //登录
                    // Calls the fixed page function loginCallBack without arguments.
                    nomal_link_web.loadUrl("javascript:loginCallBack()");
                    break;
                case 10001:
                    // Uses a fresh bridge built without the share API or this callback.
                    JavascriptInterfaceUtils javascriptInterfaceUtils = new JavascriptInterfaceUtils(getActivity(), nomal_link_web);
                    javascriptInterfaceUtils.callBackJsFunction();
                    break;
                case 20001:
                    JavascriptInterfaceUtils.actWebViewCallBack(data, (Activity) mContext, nomal_link_web);
                    break;
                // Reloads the current page, not columnsUrl.
                case 291:
                    //刷新页面
                    if (nomal_link_web != null) {
                        nomal_link_web.reload();
                    }
                    break;
            }
        }
    }

    /**
     * Builds a parameter with an empty id and sends it to the page through appBackApply on a fresh
     * bridge.
     */
    private void callBackJS() {
        JavascriptInterfaceUtils.AppBackJsParam param = new JavascriptInterfaceUtils.AppBackJsParam();
        param.id = "";
        JavascriptInterfaceUtils javascriptInterfaceUtils = new JavascriptInterfaceUtils(getActivity(), nomal_link_web);
        javascriptInterfaceUtils.appBackApply(param);
    }
}
