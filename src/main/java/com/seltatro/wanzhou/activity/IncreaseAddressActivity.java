/*
 * Lets the user enter a new delivery address, or edit one passed in, and posts it to the server.
 * onCreate reads an optional serialized address from the "updata_adress" extra, binds the views,
 * requests the region list and then prefills the form when editing. The region response fills the
 * shared provinces list that the bottom popup picker reads, and a pick stores three region ids
 * that the save request later sends. One inner CallBack class serves both requests and tells them
 * apart by its type, 0 for regions and 1 for saving; a successful save returns RESULT_OK and
 * closes the screen.
 */
package com.seltatro.wanzhou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.config.Configs;
import com.seltatro.wanzhou.dao.UserDao;
import com.seltatro.wanzhou.dataclass.DeliveryAdressDataClass;
import com.seltatro.wanzhou.dataclass.OrderCodeDataClass;
import com.seltatro.wanzhou.dataclass.UserClass;
import com.seltatro.wanzhou.response.AllBackData;
import com.seltatro.wanzhou.util.BaseTools;
import com.seltatro.wanzhou.util.OptionsWindowHelper;
import com.seltatro.wanzhou.view.selectorview.bean.Province;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class IncreaseAddressActivity extends BaseActivity implements View.OnClickListener  {

    private RelativeLayout rlCouty;
    private TextView tvShowCouty;
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvSave;
    private EditText etConsigneeName;
    private EditText etPhone;
    private EditText etAdress;
    private EditText etPostCode;
    private CheckBox checkBox;
    /**
     * Region tree for the picker, filled by the type-0 response; it stays empty until that
     * response arrives.
     */
    private ArrayList<Province> provinces;
    private DeliveryAdressDataClass.DeliverAdress deliverAdress;
    /**
     * Region ids sent as regionLevelOneId/Two/Three; they come from the picker or from the edited
     * address, and stay empty strings if neither sets them.
     */
    private String codeOneId="";
    private String codeTwoId="";
    private String codeThreeId = "";
    /**
     * Sent with every save: empty when adding, and the edited address's id when editing.
     */
    private String shoppingUserAddressId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.incrase_address_activity);

        Intent intent = getIntent();
        // Null when the screen is opened without this extra; updataAdress then leaves the form
        // blank.
        deliverAdress = (DeliveryAdressDataClass.DeliverAdress) intent.getSerializableExtra("updata_adress");
        // Views must be bound before updataAdress writes into them, so this order matters.
        initControl();
        requireCodeData();
        updataAdress();
    }

    private void initControl() {
        provinces = new ArrayList<>();
        rlCouty = getView(R.id.rl_area);
        rlCouty.setOnClickListener(this);
        tvShowCouty = getView(R.id.tv_core);
        ivBack = getView(R.id.subject_title_back);
        ivBack.setOnClickListener(this);
        tvTitle = getView(R.id.subject_title_tv_name);
        tvTitle.setText("新增收货地址");
        tvSave = getView(R.id.tv_save);
        tvSave.setOnClickListener(this);
        etConsigneeName   = getView(R.id.et_consignee);
        etPhone = getView(R.id.et_telphone);
        // Restricts the phone and post code fields to the numeric keyboard.
        etPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        etAdress = getView(R.id.et_address);
        etPostCode = getView(R.id.et_postcode);
        etPostCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        checkBox = getView(R.id.chectbox);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.subject_title_back:
                finish();
                break;
            case R.id.rl_area:
                BaseTools.getInstance().closeKeyBoard(v);
                // The picker gets the provinces list itself, so opening it before the region
                // response arrives shows whatever the list holds at that moment.
                OptionsWindowHelper optionsWindowHelper = OptionsWindowHelper.builder(mContext, new OptionsWindowHelper.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(String provinece, String city, String area,String oid,String twoid,String threeid) {
                            // Each pick replaces the shown text and all three ids together,
                            // keeping them in step.
                            tvShowCouty.setText(provinece + " " + city + " " + area);
                            codeOneId = oid;
                            codeTwoId = twoid;
                            codeThreeId = threeid;
                    }
                }, provinces);
                optionsWindowHelper.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_save:
                // Checks run in order (name, phone, region, address, phone format), and only the
                // first failure is shown as a toast; nothing is sent until all pass.
                String phoneStr = etPhone.getText().toString().trim();
                String postCode  = etPostCode.getText().toString().trim();
                if (etConsigneeName.getText().toString().trim().isEmpty())
                    Toast.makeText(mContext, "请输入收货人姓名", Toast.LENGTH_SHORT).show();
                else if (phoneStr.isEmpty())
                    Toast.makeText(mContext, "请输入电话号码", Toast.LENGTH_SHORT).show();
                else if (tvShowCouty.getText().toString().trim().isEmpty())
                    Toast.makeText(mContext, "请输入所在地区", Toast.LENGTH_SHORT).show();
                else if (etAdress.getText().toString().trim().isEmpty())
                    Toast.makeText(mContext, "请输入详细地址", Toast.LENGTH_SHORT).show();
                else if (!BaseTools.getInstance().isPhoneNumber(phoneStr)) {
                    Toast.makeText(mContext, "无效的手机号码", Toast.LENGTH_SHORT).show();
                }
                else
                    if (!postCode.isEmpty()){
                        if (!BaseTools.getInstance().isPostCodeNumber(postCode)){
                            Toast.makeText(mContext, "请输入正确的邮编地址", Toast.LENGTH_SHORT).show();
                        }else
                            saveAddress();
                    }else
                        saveAddress();

                break;

        }
    }

    private void saveAddress(){
        UserDao dao = new UserDao(mContext);
        // Session and token come from the locally stored user row with id 1; null values are sent
        // as empty strings.
        UserClass userClass = dao.queryForId(1);
        RequestParams params = new RequestParams("https://api.shop-portal.example/shoppingUser/addressAdd.html");
        params.addBodyParameter("appId", Configs.appId);
        params.addBodyParameter("shoppingUserAddressId",shoppingUserAddressId);
        params.addBodyParameter("sessionId",userClass.getSessionId() == null ? "":userClass.getSessionId());
        params.addBodyParameter("token",userClass.getToken() == null ? "":userClass.getToken());
        params.addBodyParameter("recivier",etConsigneeName.getText().toString().trim());
        params.addBodyParameter("cellphone",etPhone.getText().toString().trim());
            params.addBodyParameter("regionLevelOneId", codeOneId);
            params.addBodyParameter("regionLevelTwoId", codeTwoId);
            params.addBodyParameter("regionLevelThreeId", codeThreeId);
        params.addBodyParameter("address",etAdress.getText().toString().trim());
        params.addBodyParameter("zip",etPostCode.getText().toString().trim());
        // The checkbox maps to "1" when checked and "0" otherwise.
        if (checkBox.isChecked())
            params.addBodyParameter("isDefault","1");
        else
            params.addBodyParameter("isDefault","0");
        // Type 1 makes onSuccess treat the reply as a save result.
        x.http().post(params,new CallBack(1));
    }


    /**
     * Posts the region-list request; type 0 makes onStarted clear the list and onSuccess refill
     * it.
     */
    private void requireCodeData() {
        UserDao dao = new UserDao(mContext);
        UserClass userClass = dao.queryForId(1);
        RequestParams params = new RequestParams("https://api.shop-portal.example/shoppingUser/regin.html");
        params.addBodyParameter("appId", Configs.appId);
        params.addBodyParameter("sessionId",userClass.getSessionId() == null ? "":userClass.getSessionId());
        params.addBodyParameter("token",userClass.getToken() == null ? "":userClass.getToken());
        x.http().post(params, new CallBack(0));
    }
    /**
     * Copies the passed address into the form and the hidden ids; any non-zero isDefault checks
     * the box. The numeric id becomes a string by concatenation, so an id of 42 is sent as "42".
     */
    private void updataAdress(){
        if (deliverAdress != null){
            etConsigneeName.setText(deliverAdress.recivier);
            etPhone.setText(deliverAdress.cellphone);
            tvShowCouty.setText(deliverAdress.regionLevelOneName + " "+ deliverAdress.regionLevelTwoName + " " + deliverAdress.regionLevelThreeName);
            etAdress.setText(deliverAdress.address);
            etPostCode.setText(deliverAdress.zip);
            if (deliverAdress.isDefault == 0){
                checkBox.setChecked(false);
            }else {
                checkBox.setChecked(true);
            }
            codeOneId = deliverAdress.regionLevelOneId;
            codeTwoId = deliverAdress.regionLevelTwoId;
            codeThreeId = deliverAdress.regionLevelThreeId;
            shoppingUserAddressId = deliverAdress.id +"";
        }
    }

    /**
     * Unchecked generic cast: the type is inferred from the assignment, and a mismatched view type
     * throws ClassCastException there.
     */
    private <T extends View> T getView(int resId) {
        return (T) IncreaseAddressActivity.this.findViewById(resId);
    }


    /**
     * Handles both network replies; type 0 means the region list and 1 means the save, and any
     * other type does nothing in onSuccess.
     */
    public class CallBack implements org.xutils.common.Callback.ProgressCallback<String> {

        private int type;

        public CallBack(int type) {
            this.type = type;
        }

        @Override
        public void onWaiting() {

        }

        @Override
        public void onStarted() {
            // A progress dialog is shown on start and again on each loading tick; onFinished
            // dismisses it.
            showProgressDialog();
            // Only a region request (type 0) empties the region list, which its response refills.
            if (type == 0 && provinces.size() > 0 )
                provinces.clear();
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            showProgressDialog();
        }

        @Override
        public void onSuccess(String result) {
            try {
                GsonBuilder builder = new GsonBuilder();
                // Only fields annotated with @Expose are read from the JSON.
                Gson gson = builder.excludeFieldsWithoutExposeAnnotation().create();
                if (type == 0){
                    OrderCodeDataClass dc = gson.fromJson(result, OrderCodeDataClass.class);
                    // Only a non-empty list is appended; an empty or partial reply leaves
                    // provinces empty.
                    if (dc != null && dc.data != null && dc.data.dataList != null && dc.data.dataList.size() > 0) {
                        provinces.addAll(dc.data.dataList);
                    }
                }else if (type == 1){
                    AllBackData backdata = gson.fromJson(result,AllBackData.class);
                    // A code of 0 counts as success. The stored id is reset, RESULT_OK goes to the
                    // caller and the screen closes.
                    if (backdata != null && backdata.code == 0 ){
                        shoppingUserAddressId = "";
                        setResult(RESULT_OK);
                        finish();
                    }else
                        BaseTools.getInstance().showToast(IncreaseAddressActivity.this,backdata.message);
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {

        }

        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {
            // Runs after success, error or cancel, so the dialog is always dismissed.
            dismissProgressDialog();
        }
    }
}
