/*
 * Collects a refund request for one ordered item. On start it reads the goods passed in the intent
 * and posts the order and goods ids to getApplyRefund, which prefills the pay account and shows
 * the refund amount. The user can attach up to nine photos from the camera or a local picker,
 * shown in a grid, and edit a description for each one in DescribeBigPicActivity. Tapping the
 * refund button checks the account, reason, login token and network; dealPicture then encodes each
 * picture through ImageFactory, joins the pictures and their descriptions with commas, and posts
 * them to applyRefund. mListPicture and mListPicturedescribe are shared state that dealPicture and
 * the delete handler both read by the same index.
 */
package com.seltatro.wanzhou.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.Thing;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.activity.firstpage.LoginActivity;
import com.seltatro.wanzhou.adapter.CommonAdapter;
import com.seltatro.wanzhou.config.Configs;
import com.seltatro.wanzhou.dao.UserDao;
import com.seltatro.wanzhou.dataclass.GoodsVo;
import com.seltatro.wanzhou.dataclass.OrderApplyRefundDataClass;
import com.seltatro.wanzhou.dataclass.OrderGetApplyRefundDataClass;
import com.seltatro.wanzhou.dataclass.UserClass;
import com.seltatro.wanzhou.util.BaseTools;
import com.seltatro.wanzhou.util.ImageFactory;
import com.seltatro.wanzhou.util.ScreenUtils;
import com.seltatro.wanzhou.view.BottomDiaogThreeButton;
import com.seltatro.wanzhou.view.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ApplyRefundActivity extends BaseActivity implements OnClickListener {
    @ID("etPayAccount")
    private EditText etPayAccount;
    @ID("icreleasebar")
    private LinearLayout icreleasebar;
    @ID("rldescribe")
    private RelativeLayout rldescribe;
    @ID("etApplyRefund")
    private EditText etApplyRefund;
    @ID("gvaddpicture")
    private MyGridView gvaddpicture;
    // 提交
    @ID("tv_right")
    private TextView tv_right;
    @ID("iv_back")
    private ImageView iv_back;
    // 标题
    @ID("tv_top_title")
    private TextView tv_top_title;
    @ID("tvRefund")
    private TextView tvRefund;
    @ID("tvPayAccount")
    private TextView tvPayAccount;

    /**
     * Permission request codes; onRequestPermissionsResult answers each of them with a toast.
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 100;
    private static final int CAMER_REQUEST_CODE = 101;
    private static final int ACCESS_COARSE_LOCATION_CODE = 102;

    // 打开相册
    private static final int CHOOSEPICTURE = 1000;
    /**
     * TAKE_PICTURE is 0. It shares the requestCode space with CHOOSEPICTURE, DESCRIBE and
     * GOTOPERSONCENTER in onActivityResult, so all four values must stay distinct.
     */
    private static final int TAKE_PICTURE = 0x0000000;
    private static final int DESCRIBE = 1002;
    private static final int GOTOPERSONCENTER = 1003;

    /**
     * Screen width in pixels, used to size each grid tile to a third of the width minus 20.
     */
    private int screentWidth;
    private int topbarHeight;
    /**
     * token and sessionId come from the stored user with id 1 and are sent with both requests. An
     * empty token sends the user to LoginActivity, and both values are reloaded when that login
     * returns.
     */
    private String token;
    private String sessionId;
    private UserClass user;

    private CommonAdapter mCommonadapter;
    /**
     * File paths of the chosen pictures. While fewer than nine pictures are held, the list ends
     * with an extra "add" entry, which the adapter draws as the add tile.
     */
    private ArrayList<String> mListPicture;
    private ArrayList<String> mListLocation;
    /**
     * One description per real picture, with "" meaning none. Picture adds append blanks to it,
     * and a DESCRIBE result replaces its contents.
     */
    private ArrayList<String> mListPicturedescribe;

    /**
     * Paths returned by the local picker in its last result, kept so their count can be compared
     * with the free slots.
     */
    private List<String> mListPictureAddTemp;
    /**
     * Output path handed to the camera in takePhoto; the TAKE_PICTURE result adds it to the grid.
     */
    private String mCamerPath;
    private String images;
    /**
     * Comma-joined encoded pictures built by dealPicture and sent as the images parameter.
     */
    private String uploadPictureStr;
    private String goodsId;
    private String orderId;
    private String description;
    /**
     * Comma-joined descriptions. A DESCRIBE result stores the raw string here until dealPicture
     * rebuilds it, and getOrderApplyRefund reads this field directly rather than taking it as a
     * parameter.
     */
    private String imgDescs = "";
    private GoodsVo mGoodsVo;

    protected ImageLoader imageLoader;
    DisplayImageOptions options;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry and pans the window instead of resizing it when the
        // keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_applyrefund);
        initControl();
    }

    @SuppressLint("NewApi")
    private void initControl() {
        try {
            // getExtras() can be null here. The catch keeps the screen open with mGoodsVo null,
            // which skips the prefill request further down.
            mGoodsVo = (GoodsVo) getIntent().getExtras().getSerializable("goodsVosInfo");
        } catch (Exception e) {
            e.printStackTrace();
        }
        orderId = getIntent().getStringExtra("orderId");
        tvRefund.setOnClickListener(this);
        tv_right.setText("");
        tv_top_title.setText("申请退款");
        // tv_right is hidden, so refunds are submitted through tvRefund.
        tv_right.setVisibility(View.GONE);
        tv_right.setTextColor(getResources().getColor(R.color.app_theme_color));
        tv_right.setOnClickListener(this);
        tv_right.setTextSize(20);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);

        rldescribe.setOnClickListener(this);

        mListPicture = new ArrayList<String>();
        mListPictureAddTemp = new ArrayList<String>();
        mListLocation = new ArrayList<String>();
        mListPicturedescribe = new ArrayList<String>();

        // 加载图片
        imageLoader = ImageLoader.getInstance();

        screentWidth = ScreenUtils.getScreenWidth(mContext);

        // Seeds the grid with the add tile alone. The size checks elsewhere treat a list of just
        // ["add"] as having no pictures.
        mListPicture.add("add");
        mCommonadapter = new CommonAdapter(getApplicationContext(), mListPicture, R.layout.item_addpicture,
                ViewHolder.class, mHandleCallBack);
        gvaddpicture.setAdapter(mCommonadapter);

        // Login state comes from the locally stored user row with id 1.
        UserDao userDao = new UserDao(getApplicationContext());
        user = userDao.queryForId(1);
        sessionId = user.getSessionId();
        token = user.getToken();
        // The prefill request runs only when goods were passed in, because goodsId is derived from
        // them.
        if (null != mGoodsVo) {
            goodsId = mGoodsVo.goodsId + "";
            getOrderGetApplyRefund(orderId, goodsId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        switch (v.getId()) {
        // Checks run in order: pay account, refund reason, token, network. Only after all pass
        // does it open the progress dialog and submit; CallBackOrderApplyRefund.onFinished closes
        // that dialog.
        case R.id.tvRefund:
            if (!TextUtils.isEmpty(etPayAccount.getText().toString().trim())) {
                if (TextUtils.isEmpty(etApplyRefund.getText().toString())) {
                    showToast("请输入退款原因");
                } else {
                    // With no token it opens login under GOTOPERSONCENTER so onActivityResult can
                    // reload the token. The refund is not resubmitted; the user taps again.
                    if (TextUtils.isEmpty(token)) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivityForResult(intent, GOTOPERSONCENTER);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        if (isNetworkAvailable(mContext)) {
                            showProgressDialog();
                            dealPicture();
                        } else {
                            showToast("当前网络不佳");
                        }
                    }
                }
            } else {
                showToast("请输入收款支付宝");
            }
            break;
        case R.id.rldescribe:
            // An empty list, or a list holding only the add tile, means there is nothing to
            // describe.
            if (mListPicture.size() == 0
                    || (mListPicture.size() == 1 && mListPicture.get(mListPicture.size() - 1).equals("add"))) {
                showToast("请选择一张图片");
            } else {
                // Sends the picture list, including any trailing "add", and the current
                // descriptions. The edited descriptions come back under DESCRIBE.
                topbarHeight = icreleasebar.getHeight();
                Intent intent = new Intent(mContext, DescribeBigPicActivity.class);
                intent.putStringArrayListExtra("imagelist", mListPicture);
                intent.putExtra("topbarHeight", topbarHeight);

                intent.putStringArrayListExtra("imgDescs", mListPicturedescribe);
                intent.putExtra("topheight", icreleasebar.getHeight());
                startActivityForResult(intent, DESCRIBE);
            }
            break;
        // Unlike tvRefund, this path requires at least one picture, skips the account and reason
        // checks, and opens no progress dialog.
        case R.id.tv_right:

            if (TextUtils.isEmpty(token)) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivityForResult(intent, GOTOPERSONCENTER);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                if (mListPicture.size() == 0 || (mListPicture.size() == 1 && !TextUtils.isEmpty(mListPicture.get(0))
                        && mListPicture.get(0).equals("add"))) {
                    showToast("请选择上传图片");
                } else {
                    if (isNetworkAvailable(mContext)) {
                        dealPicture();
                    } else {
                        showToast("当前网络不佳");
                    }

                }
            }
            break;
        case R.id.iv_back:
            // Closes the keyboard before finishing so it does not stay up over the previous
            // screen.
            BaseTools.getInstance().closeKeyBoard(iv_back);
            finish();
            break;

        default:
            break;
        }
    }

    /**
     * Shows a bottom dialog offering camera or album. The third button is hidden, and the separate
     * cancel button dismisses the dialog.
     */
    private void choicePhoto() {
        final BottomDiaogThreeButton dialog = new BottomDiaogThreeButton(this);

        dialog.btn_cancel_Listener(new OnClickListener() {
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

        dialog.btn_1_Listener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 调用相机
                try {
                    // Without camera permission it only requests it and leaves the dialog open.
                    // The user must tap again after granting, since the permission result only
                    // shows a toast.
                    if (ContextCompat.checkSelfPermission(mContext,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // Ask for permission
                        ActivityCompat.requestPermissions(mContext, new String[] { Manifest.permission.CAMERA },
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

        dialog.btn_2_Listener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // The album path is gated the same way, on storage permission.
                    if (ContextCompat.checkSelfPermission(mContext,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Ask for permission
                        ActivityCompat.requestPermissions(mContext,
                                new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                    } else {
                        // picNum is how many pictures the picker may return. For example, 3
                        // pictures plus "add" is size 4, giving 10 - 4 = 6; 8 pictures plus "add"
                        // is size 9, giving 1; an empty list gives 9.
                        int picNum = 0;
                        if (mListPicture != null && mListPicture.size() > 0 && mListPicture.size() < 9) {
                            picNum = (10 - mListPicture.size());
                        } else {
                            if (mListPicture != null && mListPicture.size() == 9
                                    && mListPicture.get(8).equals("add")) {
                                picNum = 1;
                            } else if (mListPicture != null && mListPicture.size() == 9
                                    && mListPicture.get(8).equals("add")) {
                                showToast("当前已经选择了9张照片");
                                return;
                            } else {
                                picNum = 9;
                            }

                        }

                        // 发布从相册中获取
                        Intent intentChooseLocalImage = new Intent(ApplyRefundActivity.this,
                                ReadLocalImageActivity.class);
                        // ReadLocalImageActivity receives the limit as picNum and returns paths
                        // under CHOOSEPICTURE.
                        intentChooseLocalImage.putExtra("picNum", picNum);
                        startActivityForResult(intentChooseLocalImage, CHOOSEPICTURE);
                        dialog.dismiss();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        dialog.btn_3_Listener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored entirely, so a cancelled login leaves the old token in
        // place.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
            // 拍照完毕
            case TAKE_PICTURE:
                // Takes off the trailing add tile before appending and puts it back only while the
                // count is under nine. For example, 8 pictures plus "add" becomes 8, then 9 with
                // the photo, and no tile is added back.
                if (mListPicture.size() > 0 && !TextUtils.isEmpty(mListPicture.get(mListPicture.size() - 1))
                        && mListPicture.get(mListPicture.size() - 1).equals("add")) {
                    mListPicture.remove(mListPicture.size() - 1);
                }
                if (mListPicture.size() <= 8) {
                    mListPicture.add(mCamerPath);
                    // Appends a blank description so the descriptions keep one entry per added
                    // picture.
                    mListPicturedescribe.add("");
                    if (mListPicture.size() < 9) {
                        mListPicture.add("add");
                    }
                    mCommonadapter.notifyDataSetChanged();
                } else {
                    showToast("最多允许添加9张图片");
                }

                // Closes any progress dialog still showing.
                dismissProgressDialog();

                break;
            // 图库选择
            case CHOOSEPICTURE:

                if (mListPicture.size() <= 9) {

                    mListPictureAddTemp.clear();
                    // Takes off the last entry, which holds the add tile whenever there are fewer
                    // than nine pictures.
                    if (mListPicture.size() > 0 && (mListPicture.size() != 9
                            || (mListPicture.size() == 9 && mListPicture.get(mListPicture.size() - 1).equals("add")))) {
                        mListPicture.remove(mListPicture.size() - 1);
                    }
                    // The picker returns its chosen paths under "selectorpicture".
                    mListPictureAddTemp = data.getStringArrayListExtra("selectorpicture");
                    // The merge depends on the combined count: under nine appends everything and
                    // restores the tile, exactly nine appends with no tile, and over nine fills
                    // only the free slots. For example, 5 pictures plus 6 chosen gives disparity
                    // 4, so only the first 4 are added.
                    if (mListPicture.size() + mListPictureAddTemp.size() < 9) {

                        mListPicture.addAll(data.getStringArrayListExtra("selectorpicture"));
                        mListPicture.add("add");
                    } else if (mListPicture.size() + mListPictureAddTemp.size() == 9) {
                        mListPicture.addAll(data.getStringArrayListExtra("selectorpicture"));
                    } else if (mListPicture.size() + mListPictureAddTemp.size() > 9
                            && mListPicture.size() < 9) {
                        int disparity = 9 - mListPicture.size();
                        if (mListPictureAddTemp.size() > disparity) {
                            for (int i = 0; i < disparity; i++) {
                                mListPicture.add(mListPictureAddTemp.get(i));
                            }
                        } else if (mListPictureAddTemp.size() < disparity) {
                            for (int i = 0; i < mListPictureAddTemp.size(); i++) {
                                mListPicture.add(mListPictureAddTemp.get(i));
                            }
                        }

                    }

                    for (int i = 0; i < mListPictureAddTemp.size(); i++) {
                        if (!TextUtils.isEmpty(mListPicture.get(i)) && !mListPicture.get(i).equals("add")) {
                            mListPicturedescribe.add("");
                        }

                    }
                    dismissProgressDialog();
                    mCommonadapter.notifyDataSetChanged();
                } else {
                    showToast("最多允许添加9张图片");
                }
                break;
            case DESCRIBE:
                // The result is a comma-separated string of descriptions that replaces the whole
                // list, skipping empty parts. For example, "a,,b" becomes [a, b]. An empty result
                // leaves the list unchanged.
                imgDescs = data.getStringExtra("describeStr");
                if (!TextUtils.isEmpty(imgDescs)) {
                    String[] imgDescsArray = imgDescs.split(",");
                    if (imgDescsArray.length > 0) {
                        mListPicturedescribe.clear();
                        for (int i = 0; i < imgDescsArray.length; i++) {
                            if (!TextUtils.isEmpty(imgDescsArray[i])) {
                                mListPicturedescribe.add(imgDescsArray[i]);
                            }
                        }

                    }
                }

                break;
            case GOTOPERSONCENTER:
                // Reloads token and sessionId from the stored user after LoginActivity reports
                // success.
                UserDao userDao = new UserDao(getApplicationContext());
                UserClass user = userDao.queryForId(1);
                token = user.getToken();
                sessionId = user.getSessionId();

                break;
            default:
                break;
            }
        }
    }

    public void takePhoto() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each photo gets a new millisecond-stamped file under /myimage on external storage. The
        // method creates the folder when the file is absent and deletes the file when it already
        // exists, so the camera writes a new file.
        mCamerPath = Environment.getExternalStorageDirectory() + "/myimage/" + System.currentTimeMillis() + ".jpg";
        File vFile = new File(mCamerPath);
        if (!vFile.exists()) {
            File vDirPath = vFile.getParentFile();
            vDirPath.mkdirs();
        } else {
            if (vFile.exists()) {
                vFile.delete();
            }
        }
        // The file Uri goes in as EXTRA_OUTPUT, so the camera saves the full image at mCamerPath
        // rather than returning a thumbnail.
        Uri cameraUri = Uri.fromFile(vFile);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    /**
     * Builds an app-indexing VIEW action with COMPLETED status for this page.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder().setName("ApplyRefund Page").setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW).setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
    }

    /* 适配器 */
    private CommonAdapter.HandleCallBack mHandleCallBack = new CommonAdapter.HandleCallBack() {

        @Override
        public void handle(final int position, View convertView, ViewGroup parent, Object holder, Object item) {
            // Tiles are squares of side screentWidth / 3 - 20; on a 1080-pixel-wide screen that is
            // 340 px.
            ViewHolder viewHolder = (ViewHolder) holder;
            FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) viewHolder.ivsendpicture.getLayoutParams();
            mLayoutParams.width = screentWidth / 3 - 20;
            mLayoutParams.height = screentWidth / 3 - 20;
            viewHolder.ivsendpicture.setLayoutParams(mLayoutParams);

            // The add tile hides the delete controls and shows the add label. Tapping it hides the
            // keyboard and opens choicePhoto.
            if (!TextUtils.isEmpty(mListPicture.get(position)) && mListPicture.get(position).equals("add")) {
                viewHolder.ivdeletepicture.setVisibility(View.GONE);
                viewHolder.tvdeletepicture.setVisibility(View.GONE);
                viewHolder.tvaddpicture.setVisibility(View.VISIBLE);
                imageLoader.displayImage("drawable://2130837568", viewHolder.ivsendpicture, options);

                convertView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        View view = getWindow().peekDecorView();
                        if (view != null) {
                            InputMethodManager inputmanger = (InputMethodManager) getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }

                        choicePhoto();
                    }
                });

            } else {
                convertView.setOnClickListener(null);
                imageLoader.displayImage("file://" + mListPicture.get(position), viewHolder.ivsendpicture, options);
                viewHolder.ivdeletepicture.setVisibility(View.VISIBLE);
                viewHolder.tvdeletepicture.setVisibility(View.VISIBLE);
                viewHolder.tvaddpicture.setVisibility(View.GONE);
            }

            // 删除单张图片
            viewHolder.ivdeletepicture.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 从集合中移除
                    mListPicture.remove(mListPicture.get(position));
                    mListPicturedescribe.remove(position);
                    if (mListPicture.size() < 9) {
                        if (!mListPicture.get(mListPicture.size() - 1).equals("add")) {
                            mListPicture.add("add");
                        }
                    }
                    mCommonadapter.notifyDataSetChanged();

                }
            });

        }
    };

    /**
     * Holds the views of one item_addpicture cell; CommonAdapter creates it from the
     * ViewHolder.class passed in initControl.
     */
    public static class ViewHolder {
        ImageView ivsendpicture;
        ImageView ivdeletepicture;
        TextView tvaddpicture;
        TextView tvdeletepicture;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void dealPicture() {
        // A size above 1 means at least one real picture, because a lone "add" has size 1, and the
        // add tile can only be last.
        if (mListPicture.size() > 1) {
            uploadPictureStr = "";
            imgDescs = "";
            for (int i = 0; i < mListPicture.size(); i++) {
                // The first picture starts both strings. A blank description is sent as a space,
                // so every picture keeps a slot between the commas.
                if (i == 0 && !TextUtils.isEmpty(mListPicture.get(i)) && !mListPicture.get(i).equals("add")) {
                    uploadPictureStr = ImageFactory.bitmapToString(mListPicture.get(i));
                    if (TextUtils.isEmpty(mListPicturedescribe.get(i))) {
                        imgDescs = " ";
                    } else {
                        imgDescs = mListPicturedescribe.get(i);
                    }
                } else {
                    // Each later picture adds ",encoded" to the images. It adds ",description" to
                    // the descriptions, or ", " when the description is empty or missing. For
                    // example, p1, p2, "add" with descriptions ["", "ok"] gives imgDescs " ,ok".
                    if (!TextUtils.isEmpty(mListPicture.get(i)) && !mListPicture.get(i).equals("add")) {
                        uploadPictureStr = uploadPictureStr + "," + ImageFactory
                                .bitmapToString(mListPicture.get(i));
                        if (mListPicturedescribe != null && mListPicturedescribe.size() > i) {
                            // 图片描述
                            if (!TextUtils.isEmpty(mListPicturedescribe.get(i))) {
                                imgDescs = imgDescs + "," + mListPicturedescribe.get(i);
                            } else {
                                imgDescs = imgDescs + ", ";
                            }
                        } else {
                            imgDescs = imgDescs + ", ";
                        }

                    }

                }
            }
        } else {
            // With no pictures, the images parameter goes out empty.
            uploadPictureStr = "";
        }
        /** 提交退款申请 **/
        getOrderApplyRefund(orderId, goodsId, etPayAccount.getText().toString().trim(),
                etApplyRefund.getText().toString().trim(), uploadPictureStr);
    }

    /**
     * @param status "open" 打开，其他就是关闭状态
     **/
    public static void KeyBoard(final EditText txtSearchKey, final String status) {
        // After a 300 ms delay on a Timer thread, it shows the keyboard forcibly for the field
        // when status is "open" and hides it for any other value.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager m = (InputMethodManager) txtSearchKey.getContext()
                        .getSystemService(Service.INPUT_METHOD_SERVICE);
                if (status.equals("open")) {
                    m.showSoftInput(txtSearchKey, InputMethodManager.SHOW_FORCED);
                } else {
                    m.hideSoftInputFromWindow(txtSearchKey.getWindowToken(), 0);
                }
            }
        }, 300);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each case only reports the outcome with a toast; the camera or album action that asked
        // for permission has to be tapped again.
        switch (requestCode) {
        case WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showToast("授权成功");
            } else {
                showToast("授权失败");
            }
            break;
        case CAMER_REQUEST_CODE:
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showToast("授权成功");
            } else {
                showToast("授权失败");
            }
            break;
        case ACCESS_COARSE_LOCATION_CODE:
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showToast("授权成功");
            } else {
                showToast("授权失败");
            }
            break;
        default:
            break;
        }
    }

    /**
     * 申请退款(1)
     */
    private void getOrderGetApplyRefund(String orderId, String goodsId) {
        // Posts appId, sessionId and token with the order and goods ids as form fields. The reply
        // arrives asynchronously through the xUtils callback.
        RequestParams requestParamCom = new RequestParams("https://api.example/order/getApplyRefund.html");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        requestParamCom.addBodyParameter("sessionId", sessionId);
        requestParamCom.addBodyParameter("token", token);

        requestParamCom.addBodyParameter("orderId", orderId);
        requestParamCom.addBodyParameter("goodsId", goodsId);
        x.http().post(requestParamCom, new CallBackOrderGetApplyRefund());
    }

    private class CallBackOrderGetApplyRefund implements Callback.ProgressCallback<String> {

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

            OrderGetApplyRefundDataClass dc = new OrderGetApplyRefundDataClass();
            dc.getDataClassFromStr(result);
            // Success needs code "0" and a data object. The account is filled only when the server
            // sends one, and the amount goes to tvPayAccount. Otherwise the server message is
            // shown, or a fallback toast.
            if (null != dc && null != dc.data && !TextUtils.isEmpty(dc.code) && dc.code.equals("0")) {
                if (!TextUtils.isEmpty(dc.data.payAccount)) {
                    etPayAccount.setText(dc.data.payAccount);
                }
                if (!TextUtils.isEmpty(dc.data.moneyStr)) {
                    tvPayAccount.setText(dc.data.moneyStr);
                }
            } else {
                if (null != dc && !TextUtils.isEmpty(dc.msg)) {
                    showToast(dc.msg);
                } else {
                    showToast("获取退款金额失败");
                }

            }

        }

        /**
         * Network failures of this prefill request show nothing, and the form stays editable.
         */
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

    /**
     * 申请退款(2)
     */
    private void getOrderApplyRefund(String orderId, String goodsId, String payAccount, String description,
            String images) {
        // The description parameter carries the refund reason typed by the user, while the picture
        // descriptions go in imgDescs.
        RequestParams requestParamCom = new RequestParams("https://api.example/order/applyRefund.html");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        requestParamCom.addBodyParameter("sessionId", sessionId);
        requestParamCom.addBodyParameter("token", token);

        requestParamCom.addBodyParameter("orderId", orderId);
        requestParamCom.addBodyParameter("goodsId", goodsId);
        requestParamCom.addBodyParameter("payAccount", payAccount);
        requestParamCom.addBodyParameter("description", description);
        requestParamCom.addBodyParameter("images", images);
        requestParamCom.addBodyParameter("imgDescs", imgDescs);

        x.http().post(requestParamCom, new CallBackOrderApplyRefund());
    }

    private class CallBackOrderApplyRefund implements Callback.ProgressCallback<String> {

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
            OrderApplyRefundDataClass dc = new OrderApplyRefundDataClass();
            dc.getDataClassFromStr(result);
            // Code "0" counts as success. RESULT_OK tells the starting activity that a refund was
            // filed, and this screen then closes.
            if (null != dc && !TextUtils.isEmpty(dc.code) && dc.code.equals("0")) {
                showToast("申请退款成功");
                setResult(RESULT_OK);
                finish();
            } else {
                if (null != dc && !TextUtils.isEmpty(dc.msg)) {
                    showToast(dc.msg);
                } else {
                    showToast("申请退款失败");
                }

            }

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Any transport failure shows one generic network toast.
            showToast("网络连接失败");
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {
            // Runs after success, error or cancel, so the progress dialog opened by the tvRefund
            // path always closes.
            dismissProgressDialog();
        }
    }

}
