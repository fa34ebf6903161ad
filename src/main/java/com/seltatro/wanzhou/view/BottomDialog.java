/*
 * Builds and immediately shows a dialog from the dialog_bottom_choose layout, sized full width
 * with content height and given a window animation. The background of the lldaynighmode container
 * comes from the stored setting row with id 1: fully transparent when isNightStyle is 0, otherwise
 * partly transparent black. The constructor already shows the dialog, so callers attach click
 * handlers afterwards, through the btn_ methods or the returned buttons.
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

/**
 * 底部弹出对话框
 */
public class BottomDialog extends Dialog{

    private Button button1, button2, buttonCancel;
    /**
     * Kept as an Activity because the window setup reads the display through getWindowManager(),
     * and SettingDao is built from it.
     */
    private Activity context;
    private LinearLayout mLinearLayout;

    public BottomDialog(Activity context) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        setDialogView();
    }

    private void setDialogView(){
        View view = getLayoutInflater().inflate(R.layout.dialog_bottom_choose, null);
        button1 = (Button) view.findViewById(R.id.btn_1);
        button2 = (Button) view.findViewById(R.id.btn_2);
        buttonCancel = (Button) view.findViewById(R.id.btn_cancel);

        try {

            SettingDao sDao = new SettingDao(context);
            // If the row is absent, sClass is null and the field read below throws. That
            // exception, or any failure in reading the setting, is caught below, so the background
            // stays as the layout defines it and the dialog is still shown.
            SettingClass sClass = sDao.queryForId(1);
            /** 则切换日间模式 */
            if (sClass.isNightStyle == 0) {

                if(mLinearLayout != null) {
                    mLinearLayout.setBackgroundColor(Color.parseColor("#00000000"));
                }else{
                    mLinearLayout = (LinearLayout)view.findViewById(R.id.lldaynighmode);
                    mLinearLayout.setBackgroundColor(Color.parseColor("#00000000"));
                }
            }
            /** 否则切换成夜间模式 */
            else {
                if(mLinearLayout != null) {
                    mLinearLayout.setBackgroundColor(Color.parseColor("#99000000"));
                }else{
                    mLinearLayout = (LinearLayout)view.findViewById(R.id.lldaynighmode);
                    mLinearLayout.setBackgroundColor(Color.parseColor("#99000000"));
                }
            }


        } catch (Exception e) {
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

    public View getButtonCancel() {
        return buttonCancel;
    }

    /**
     * Each listener setter replaces any earlier listener on that button. None of them dismisses
     * the dialog, so a listener must call dismiss() itself if the dialog should close.
     */
    public void btn_1_Listener(View.OnClickListener listener) {
        button1.setOnClickListener(listener);
    }

    public void btn_2_Listener(View.OnClickListener listener) {
        button2.setOnClickListener(listener);
    }

    public void btn_cancel_Listener(View.OnClickListener listener) {
        buttonCancel.setOnClickListener(listener);
    }
}
