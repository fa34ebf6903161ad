/*
 * Gives fragments the host context captured in onAttach, plus toast and progress-dialog helpers.
 * Both helpers do nothing while mContext is still null, that is before the fragment is first
 * attached.
 */
package com.seltatro.wanzhou.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * 所有Fragment的基类：宿主上下文、提示、进度框
 */
public class BaseFragement extends Fragment {

    protected Context mContext;
    private ProgressDialog progressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    public void showToast(String msg) {
        if (mContext != null) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showProgressDialog() {
        if (mContext == null) {
            return;
        }
        // The message is set only once, when the dialog is created. The isAdded check keeps the
        // dialog from showing for a fragment that is no longer attached.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("加载中...");
        }
        if (!progressDialog.isShowing() && isAdded()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
