/*
 * Shows a cart screen with a back icon, an edit toggle and a list. The layout is inflated once and
 * cached in view, so later onCreateView calls reuse it. Clicks reach onClick, which either toggles
 * edit mode through edit or finishes the host activity.
 */
package com.seltatro.wanzhou.fragement;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 */
public class ShoppingCartFragment extends Fragment implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvEdit;
    private XListView mXListView;
    private View view = null;          //缓存Fragment

    private boolean editFlag = false;                   // 编辑模式标志
    private List<String> mlist = new ArrayList<String>();                      // ListView数据

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and initView run only on the first call, because initView needs the inflated
        // view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_shopping_cart, container, false);
            initView();     //初始化控件
        }
        // A cached view can still be attached to the container from an earlier creation. It is
        // detached here so the framework can add it again without a "child already has a parent"
        // error.
        ViewGroup mViewGroup = (ViewGroup) view.getParent();
        if (mViewGroup != null)
            mViewGroup.removeView(view);

        return view;
    }

    /**
     * The cast is unchecked, so the type at the call site picks T. A wrong id and type pair fails
     * with ClassCastException at the caller's assignment, and view must already be inflated.
     */
    private <T extends View> T getView(int id) {
        return (T) view.findViewById(id);
    }

    private void initData(){

    }

    private void initView(){
        ivBack = getView(R.id.iv_back_cart);
        tvEdit = getView(R.id.tv_edit);
        mXListView = getView(R.id.xlv_cart);
        ivBack.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
    }

    /**
     * Each call flips editFlag. In edit mode the label becomes 完成 and the list content is scrolled
     * 53 pixels horizontally; leaving edit mode restores 编辑 and scroll 0.
     */
    public void edit(){
        editFlag = !editFlag;
        if (editFlag) {
            tvEdit.setText("完成");
            mXListView.scrollTo(53,0);
        } else {
            tvEdit.setText("编辑");
            mXListView.scrollTo(0,0);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two ids registered in initView are handled; any other id falls through without
        // effect.
        switch (v.getId()){
            case R.id.tv_edit:
                edit();
                break;
            case R.id.iv_back_cart:
                getActivity().finish();
                break;
        }
    }
}
