/*
 * Collects star ratings, comment text and up to five pictures for each goods item of an order and
 * posts them in a single request. Setup filters the incoming goods to those with a non-empty
 * refundStatus other than 1 and gives each kept item, at the same index, a picture list seeded
 * with the add placeholder, an empty comment and zero stars; the adapter edits these parallel
 * lists. A picture tap reaches onSelectPictureIf, which records that row's list before choicePhoto
 * opens the camera or the local picker, and onActivityResult appends results to the recorded list.
 * Publishing joins all rows into comma-separated fields and, on response code 0, sets a preference
 * flag and closes.
 */
package com.seltatro.wanzhou.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.adapter.TradeEvaluationAdapter;
import com.seltatro.wanzhou.adapter.TradeEvaluationGvAdapter;
import com.seltatro.wanzhou.config.Configs;
import com.seltatro.wanzhou.dao.UserDao;
import com.seltatro.wanzhou.dataclass.GoodsVo;
import com.seltatro.wanzhou.dataclass.ShoppingEvaluateSaveDataClass;
import com.seltatro.wanzhou.dataclass.UserClass;
import com.seltatro.wanzhou.util.ImageFactory;
import com.seltatro.wanzhou.util.SPreferencesmyy;
import com.seltatro.wanzhou.view.BottomDiaogThreeButton;

import java.io.File;
import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 填写评价
 *
 */
public class TradeEvaluationActivity extends BaseActivity implements View.OnClickListener {
    @BaseActivity.ID("ll_back")
    private LinearLayout ll_back;

    @BaseActivity.ID("tv_top_title")
    private TextView tv_top_title;

    @BaseActivity.ID("lvTradEvaluation")
    private ListView lvTradEvaluation;

    @BaseActivity.ID("tvPublishedEvaluation")
    private TextView tvPublishedEvaluation;

    private TradeEvaluationAdapter mTradeEvaluationAdapter;
    /**
     * Holds the latest batch returned by the image picker; it is replaced by the result's own list
     * on each pick.
     */
    private ArrayList<String> mListPictureAddTemp;
    /**
     * Null until the first picture tap, so camera or picker results rely on onSelectPictureIf
     * having run first.
     */
    private ArrayList<String> mListPictureAddTempGv; //用户存储当前ListView对应Griview下需要显示的图片
    /**
     * Row i of each of these lists belongs to the goods item at index i of mAlGoodsVo.
     */
    private ArrayList<ArrayList<String>> mListPictureAll; //用于存储所有ListView对应Griview下显示的图片

    private ArrayList<String> mListCommentContext; //用于存储所有ListView对应评论内容
    private ArrayList<Integer> mListCommentStar; //用于存储所有ListView对应评论星星的个数

    /**
     * Keeps the goods list as passed in; mAlGoodsVo holds only the rows that are shown and
     * evaluated.
     */
    private ArrayList<GoodsVo> mAlGoodsVoTemp = new ArrayList<GoodsVo>();
    private ArrayList<GoodsVo> mAlGoodsVo = new ArrayList<GoodsVo>();
    private static final int CHOOSEPICTURE = 1000;
    private static final int TAKE_PICTURE = 0;
    private String orderId;
    private String mCamerPath;
    private UserClass user;
    private String sessionId = "";
    private String token = "";

    /**
     * Request fields: oid and gids are fixed during setup, while gss, cs and imgs are rebuilt on
     * every publish.
     */
    private String oid = "";
    private String gids = "";
    private String gss = "";
    private String cs = "";
    private String imgs = "";

    /**
     * 权限申请码 100 为外部存储器操作权限
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 100;
    /**
     * 权限申请码 101 为打开照相机权限申请
     */
    private static final int CAMER_REQUEST_CODE = 101;
    /**
     * 权限申请码 102 为定位权限申请
     */
    private static final int ACCESS_COARSE_LOCATION_CODE = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Panning keeps the focused comment box visible without resizing the list, and the
        // keyboard starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_tradeevaluation);
        initControl();
    }

    @SuppressLint("NewApi")
    private void initControl() {
        getSessionIdAndToken();

        ll_back.setOnClickListener(this);
        tv_top_title.setText("新增评价");
        mListPictureAddTemp = new ArrayList<String>();
        mListPictureAll = new ArrayList<ArrayList<String>>();
        mListCommentContext = new ArrayList<String>();
        mListCommentStar = new ArrayList<Integer>();

        tvPublishedEvaluation.setOnClickListener(this);

        // The cast assumes the caller put an ArrayList of GoodsVo under TradeEvaluationGoodsList.
        mAlGoodsVoTemp = (ArrayList<GoodsVo>) getIntent().getExtras().getSerializable("TradeEvaluationGoodsList");

        mAlGoodsVo.clear();
        if (mAlGoodsVoTemp != null && mAlGoodsVoTemp.size() > 0) {
            for (int i = 0; i < mAlGoodsVoTemp.size(); i++) {
                // Keeps an item only when refundStatus is non-empty and not 1; for statuses 0, 1
                // and empty, just the first item stays.
                if (!TextUtils.isEmpty(mAlGoodsVoTemp.get(i).refundStatus) && !mAlGoodsVoTemp.get(i).refundStatus.equals("1"))  {
                    mAlGoodsVo.add(mAlGoodsVoTemp.get(i));
                }
            }
        }

        orderId = getIntent().getStringExtra("orderId");

        // With no kept goods, oid, gids and the parallel lists stay empty. Otherwise ids are
        // joined without a trailing comma, so ids 12 and 34 give 12,34.
        if (mAlGoodsVo != null && mAlGoodsVo.size() > 0) {
            oid = orderId;
            for (int i = 0; i < mAlGoodsVo.size(); i++) {
                ArrayList<String> mListPictureGv = new ArrayList<String>();
                // Each picture list starts with the add placeholder, which stands for the
                // add-picture cell and is skipped when pictures are uploaded.
                mListPictureGv.add("add");
                mListPictureAll.add(mListPictureGv);
                mListCommentContext.add("");
                mListCommentStar.add(0);
                if (i == (mAlGoodsVo.size() - 1)) {
                    gids += mAlGoodsVo.get(i).goodsId;
                } else {
                    gids += mAlGoodsVo.get(i).goodsId + ",";
                }
            }
        }

        mTradeEvaluationAdapter = new TradeEvaluationAdapter(mContext, mListCommentContext, mListCommentStar, mListPictureAll, mAlGoodsVo, onSelectPictureIf);
        lvTradEvaluation.setAdapter(mTradeEvaluationAdapter);
    }

    private TradeEvaluationGvAdapter.SelectPictureIf onSelectPictureIf = new TradeEvaluationGvAdapter.SelectPictureIf() {

        @Override
        public void onSelectPictureIf(ArrayList<String> mListPictureGv) {
            mListPictureAddTempGv = mListPictureGv; //用户存储当前操作的Gridview所选的图片列表
            choicePhoto(mListPictureGv);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reads user row 1 once during setup, storing empty strings for a missing session id or token;
     * any exception is only printed and leaves the empty defaults in place.
     */
    private void getSessionIdAndToken() {
        try {
            user = new UserDao(getApplicationContext()).queryForId(1);
            if (TextUtils.isEmpty(user.getSessionId())) {
                sessionId = "";
            } else {
                sessionId = user.getSessionId();
            }

            if(TextUtils.isEmpty((user.getToken()))){
                token = "";
            }else {
                token = user.getToken();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // title
            case R.id.ll_back:
                finish();
                break;

            case R.id.tvPublishedEvaluation:
                //发布评价
                showProgressDialog();
                // The progress dialog opened here is closed by toEvaluate when validation stops
                // the publish, or by the request callback's onFinished.
                toEvaluate();
                break;

            default:
                break;
        }
    }

    /**
     * Builds gss and cs from one entry per list row, in row order. An empty comment on the last
     * row aborts with a toast, while an empty comment on an earlier row is sent as 0: stars 5, 0,
     * 4 with comments good, empty, ok give gss 5,0,4 and cs good,0,ok. Picture segments then
     * follow per goods item in the same order.
     */
    private void toEvaluate() {
        gss = "";
        cs = "";
        imgs = "";
        if (lvTradEvaluation != null && lvTradEvaluation.getCount() > 0) {
            for (int j = 0; j < lvTradEvaluation.getCount(); j++) {
                if (j == (lvTradEvaluation.getCount() - 1)) {
                    gss += String.valueOf(mListCommentStar.get(j));

                    if (TextUtils.isEmpty(mListCommentContext.get(j).toString())){
                        showToast("评价内容不能为空");
                        dismissProgressDialog();
                        return;
                    }

                    cs += mListCommentContext.get(j).toString();
                } else {
                    gss += String.valueOf(mListCommentStar.get(j)) + ",";

                    if (TextUtils.isEmpty(mListCommentContext.get(j).toString())){
                        cs += "0,";
                    } else {
                        cs += mListCommentContext.get(j).toString() + ",";
                    }
                }
            }
        }

        if (mListPictureAll != null && mListPictureAll.size() > 0) {
            for (int k = 0; k < mListPictureAll.size(); k++) {
                if (k == (mListPictureAll.size() - 1)) {
                    // Segments are joined with commas even when empty, so goods 7 with one
                    // picture, goods 8 with none and goods 9 with one give 7_A,,9_B, where A and B
                    // are the encoded pictures.
                    imgs += dealPicture("" + mAlGoodsVo.get(k).goodsId, mListPictureAll.get(k));
                } else {
                    imgs += dealPicture("" + mAlGoodsVo.get(k).goodsId, mListPictureAll.get(k)) + ",";
                }
            }
        }

        getShoppingEvaluateSave(oid, gids, gss, cs, imgs);
    }

    /**
     * Returns goodsId_encoded entries separated by commas, skipping the add placeholder and empty
     * paths; a list holding only the placeholder has size 1 and yields an empty string. The list
     * a.jpg, b.jpg, add for goods 7 yields two entries, each 7_ plus the
     * ImageFactory.bitmapToString result, joined by a comma.
     */
    private String dealPicture(String goodsId, ArrayList<String> mListPicture) {

        String uploadPictureStr = "";
        if (mListPicture.size() > 1) {
            for (int i = 0; i < mListPicture.size(); i++) {
                if (i == 0 && !TextUtils.isEmpty(mListPicture.get(i)) && !mListPicture.get(i).equals("add")) {
                    uploadPictureStr = goodsId + "_" + ImageFactory.bitmapToString(mListPicture.get(i));
                } else {
                    if (!TextUtils.isEmpty(mListPicture.get(i)) && !mListPicture.get(i).equals("add")) {
                        uploadPictureStr += "," + goodsId + "_" + ImageFactory.bitmapToString(mListPicture.get(i));
                    }
                }
            }
        } else {
            uploadPictureStr = "";
        }
        return uploadPictureStr;
    }

    /**
     * Shows the bottom dialog with take-photo and pick-from-album choices; the third button is
     * hidden, and both it and the cancel button only dismiss the dialog.
     */
    private void choicePhoto(final ArrayList<String> mListPicture) {
        final BottomDiaogThreeButton dialog = new BottomDiaogThreeButton(
                TradeEvaluationActivity.this);
        dialog.btn_cancel_Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button button1 = (Button) dialog.getButton1();
        Button button2 = (Button) dialog.getButton2();
        Button button3 = (Button) dialog.getButton3();
        Button buttonCancel = (Button) dialog.getButtonCancel();
        button3.setVisibility(View.GONE);
        button1.setText("拍照");
        button2.setText("从相册中选取");
        button3.setText("取消");

        button1.setTextColor(Color.parseColor("#666666"));
        button2.setTextColor(Color.parseColor("#666666"));
        button3.setTextColor(Color.parseColor("#666666"));
        buttonCancel.setTextColor(Color.parseColor("#999999"));

        dialog.btn_1_Listener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    int hasCameraPermission = ContextCompat.checkSelfPermission(mContext,
                            Manifest.permission.CAMERA);
                    // Without camera permission this tap only requests it and leaves the dialog
                    // open; the camera starts on a tap made once permission is held.
                    if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.CAMERA},
                                CAMER_REQUEST_CODE);
                    } else {
                        takePhoto();
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        dialog.btn_2_Listener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    int hasStoragePermission = ContextCompat.checkSelfPermission(mContext,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                    } else {
                        // picNum is how many more pictures the picker may return. The list counts
                        // the add placeholder, so size 3 means two pictures and 5 + 1 - 3 = 3 free
                        // slots; size 5 ending in add means four pictures and one slot; size 5
                        // without add means the list is full. A null or empty list keeps the
                        // default of 5.
                        int picNum = 5;
                        if (mListPicture != null && mListPicture.size() > 0 && mListPicture.size() < 5) {
                            picNum = 5 + 1 - mListPicture.size();
                        } else if (mListPicture != null && mListPicture.size() == 5 && mListPicture.get(4).equals("add")) {
                            picNum = 1;
                        } else if (mListPicture != null && mListPicture.size() == 5 && !mListPicture.get(4).equals("add")) {
                            showToast("当前已经选择了5张照片");
                            return;
                        }

                        Intent intentChooseLocalImage = new Intent(TradeEvaluationActivity.this, ReadLocalImageActivity.class);
                        intentChooseLocalImage.putExtra("picNum", picNum);
                        startActivityForResult(intentChooseLocalImage, CHOOSEPICTURE);
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        dialog.btn_3_Listener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void takePhoto() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The path is kept in mCamerPath because the camera writes its full-size image there and
        // the TAKE_PICTURE result reads it back; the millisecond timestamp gives each shot its own
        // file name.
        mCamerPath = Environment.getExternalStorageDirectory() + "/myimage/" + System.currentTimeMillis() + ".jpg";
        File vFile = new File(mCamerPath);
        // When the file is new its myimage folder is created; an existing file with the same name
        // is deleted first.
        if (!vFile.exists()) {
            File vDirPath = vFile.getParentFile();
            vDirPath.mkdirs();
        } else {
            if (vFile.exists()) {
                vFile.delete();
            }
        }
        Uri cameraUri = Uri.fromFile(vFile);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE:
                    //表明用户点击过添加之后在经过处理就在可添加之后多一张照片
                    if (mListPictureAddTempGv.size() > 0 && !TextUtils.isEmpty(mListPictureAddTempGv.get(mListPictureAddTempGv.size() - 1))) {
                        if (mListPictureAddTempGv.get(mListPictureAddTempGv.size() - 1).equals("add")) {
                            mListPictureAddTempGv.remove(mListPictureAddTempGv.size() - 1);
                        }
                    }

                    // After dropping a trailing add, a row with four pictures or fewer takes the
                    // new photo, and the placeholder returns only while fewer than five entries
                    // remain: a, add becomes a, photo, add, while four pictures plus add become
                    // five pictures with no placeholder.
                    if (mListPictureAddTempGv.size() <= 4) {
                        mListPictureAddTempGv.add(mCamerPath);
                        if (mListPictureAddTempGv.size() < 5) {
                            mListPictureAddTempGv.add("add");
                        }

                        mTradeEvaluationAdapter.notifyDataSetChanged();
                    } else {
                        showToast("最多允许添加5张图片");
                    }

                    dismissProgressDialog();

                    break;

                case CHOOSEPICTURE:
                    if (mListPictureAddTempGv.size() <= 5) {
                        mListPictureAddTemp.clear();

                        // Drops the last entry when the list has other than five entries or ends
                        // with add; a list of five real pictures is left whole.
                        if (mListPictureAddTempGv.size() > 0 && (mListPictureAddTempGv.size() != 5 || mListPictureAddTempGv.get(mListPictureAddTempGv.size() - 1).equals("add"))){
                            mListPictureAddTempGv.remove(mListPictureAddTempGv.size() - 1);
                        }

                        mListPictureAddTemp = data.getStringArrayListExtra("selectorpicture");
                        // Merges the picked paths: a total under five gets the add placeholder
                        // back, exactly five fills the row without it, and a larger total keeps
                        // only the first 5 - size paths. For a, add plus two picks the row becomes
                        // a, x, y, add.
                        if (mListPictureAddTempGv.size() + mListPictureAddTemp.size() < 5) {
                            mListPictureAddTempGv.addAll(data.getStringArrayListExtra("selectorpicture"));
                            mListPictureAddTempGv.add("add");
                        } else if (mListPictureAddTempGv.size() + mListPictureAddTemp.size() == 5) {
                            mListPictureAddTempGv.addAll(data.getStringArrayListExtra("selectorpicture"));
                        } else if (mListPictureAddTempGv.size() + mListPictureAddTemp.size() > 5 && mListPictureAddTempGv.size() < 5) {
                            int disparity = 5 - mListPictureAddTempGv.size();
                            // A batch exactly equal to the gap cannot reach this branch, because
                            // its total would be five and match the branch above.
                            if (mListPictureAddTemp.size() > disparity) {
                                for (int i = 0; i < disparity; i++) {
                                    mListPictureAddTempGv.add(mListPictureAddTemp.get(i));
                                }
                            } else if (mListPictureAddTemp.size() < disparity) {
                                for (int i = 0; i < mListPictureAddTemp.size(); i++) {
                                    mListPictureAddTempGv.add(mListPictureAddTemp.get(i));
                                }
                            }
                        }

                        dismissProgressDialog();
                        mTradeEvaluationAdapter.notifyDataSetChanged();
                    } else {
                        showToast("最多允许添加5张图片");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Posts all fields as form body parameters together with the app id and the credentials read
     * at setup; the reply goes to CallBackShoppingEvaluateSave.
     */
    private void getShoppingEvaluateSave(String oid, String gids, String gss, String cs, String imgs) {
        RequestParams requestParamCom = new RequestParams("https://api.mall.example/shopping/evaluateSave.html");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        requestParamCom.addBodyParameter("sessionId", sessionId);
        requestParamCom.addBodyParameter("token", token);
        requestParamCom.addBodyParameter("oid", oid);
        requestParamCom.addBodyParameter("gids", gids);
        requestParamCom.addBodyParameter("gss", gss);
        requestParamCom.addBodyParameter("cs", cs);
        requestParamCom.addBodyParameter("imgs", imgs);

        x.http().post(requestParamCom, new CallBackShoppingEvaluateSave());
    }

    /**
     * Handles the publish response: code 0 counts as success, any other reply shows the server
     * message or a generic failure toast, and onFinished closes the progress dialog after either
     * outcome.
     */
    private class CallBackShoppingEvaluateSave implements Callback.ProgressCallback<String> {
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
            ShoppingEvaluateSaveDataClass dc = new ShoppingEvaluateSaveDataClass();
            dc.getDataClassFromStr(result);
            if (dc != null && !TextUtils.isEmpty(dc.code) && dc.code.equals("0")) {
                showToast("发表成功");
                // Set only on success, before the screen closes.
                SPreferencesmyy.setData(mContext, "isRefreshData4", true);
                finish();
            } else {
                if (dc != null && !TextUtils.isEmpty(dc.msg)) {
                    showToast(dc.msg);
                } else {
                    showToast("发表失败");
                }
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            // Any transport error shows the same connection-failure toast; the dialog still closes
            // in onFinished.
            showToast("网络连接失败");
        }

        @Override
        public void onCancelled(Callback.CancelledException e) {

        }

        @Override
        public void onFinished() {
            dismissProgressDialog();
        }
    }
}
