/*
 * Shows the same kind of bottom dialog as BottomDialog, but inflated from
 * dialog_bottom_threebutton with three action buttons plus cancel. setDialogView finds the buttons
 * and tints the lldaynighmode container from the stored setting row with id 1: transparent when
 * isNightStyle is 0, otherwise partly transparent black. It then sizes the window full width with
 * content height and shows it. Showing happens inside the constructor, so any listener set
 * afterwards is attached to a dialog that is already visible.
 */
package com.seltatro.wanzhou.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.dao.SettingDao;
import com.seltatro.wanzhou.dataclass.SettingClass;

public class BottomDiaogThreeButton extends Dialog {

    private Button button1,button2,button3,buttonCancel;
    private Activity context;

    public BottomDiaogThreeButton(Activity context) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        setDialogView();
    }

    /**
     * Only a number of exactly 2 hides the third button, and it does so after the dialog is
     * already shown. Any other value leaves all three visible. The hidden button's listener setter
     * still works, but the button cannot be tapped.
     */
    public BottomDiaogThreeButton(Activity context,int number) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        setDialogView();
        if(number == 2){
            button3.setVisibility(View.GONE);
        }

    }



    private void setDialogView(){
        View view = getLayoutInflater().inflate(R.layout.dialog_bottom_threebutton,null);
        button1 = (Button) view.findViewById(R.id.btn_1);
        button2 = (Button) view.findViewById(R.id.btn_2);
        button3 = (Button) view.findViewById(R.id.btn_3);
        buttonCancel = (Button) view.findViewById(R.id.btn_cancel);

        try{
            /** 获得设置信息 */
            SettingDao sDao = new SettingDao(context);
            SettingClass sClass = sDao.queryForId(1);
            /** 则切换日间模式 */
            if (sClass.isNightStyle == 0) {

                // The container is looked up here and tinted only when present, so a layout
                // without lldaynighmode keeps its own background instead of failing.
                LinearLayout mLinearLayout = (LinearLayout)view.findViewById(R.id.lldaynighmode);
                if(mLinearLayout != null) {
                    mLinearLayout.setBackgroundColor(Color.parseColor("#00000000"));
                }
            }
            /** 否则切换成夜间模式 */
            else {

                LinearLayout mLinearLayout = (LinearLayout)view.findViewById(R.id.lldaynighmode);
                if(mLinearLayout != null) {
                    mLinearLayout.setBackgroundColor(Color.parseColor("#99000000"));
                }
            }


        } catch (Exception e) {
            // A missing setting row makes sClass null, so the field read throws. The exception
            // lands here, and the dialog is still built and shown untinted.
            e.printStackTrace();
        }
        //固定布局
        super.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //获得window窗口的属性
        Window window = super.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
//获得窗口的参数
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = context.getWindowManager().getDefaultDisplay().getHeight();
//设置窗口的宽度充满全屏
        wl.width = ViewGroup.LayoutParams.FILL_PARENT;
//设置窗口的高度适应内容
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
//将属性设置给窗口
        super.onWindowAttributesChanged(wl);
        //点击外部Dialog消失
        super.setCanceledOnTouchOutside(true);
        //让dialog显示
        super.show();

    }

    public View getButton1() {
        return button1;
    }

    public View getButton2() {
        return button2;
    }

    public View getButton3() {
        return button3;
    }

    public View getButtonCancel() {
        return buttonCancel;
    }

    public void btn_1_Listener(View.OnClickListener listener) {
        button1.setOnClickListener(listener);
    }

    public void btn_2_Listener(View.OnClickListener listener) {
        button2.setOnClickListener(listener);
    }

    public void btn_3_Listener(View.OnClickListener listener) {
        button3.setOnClickListener(listener);
    }
    public void btn_cancel_Listener(View.OnClickListener listener) {
        buttonCancel.setOnClickListener(listener);
    }
}
