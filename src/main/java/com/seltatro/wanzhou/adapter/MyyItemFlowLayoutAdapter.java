/*
 * Keeps a list of items for a tab flow layout and builds one small white-on-label-colour tag per
 * item. The layout calls getCount and getView, and onlyAddAll asks it to rebuild.
 */
package com.seltatro.wanzhou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.view.tabFlowLayoutView;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式标签的适配器：每项显示为一个小标签
 */
public class MyyItemFlowLayoutAdapter<T> {

    private final Context mContext;
    private final List<T> mList = new ArrayList<>();
    private tabFlowLayoutView mFlowLayout;

    public MyyItemFlowLayoutAdapter(Context context) {
        mContext = context;
    }

    /** 替换全部标签并刷新 */
    public void onlyAddAll(List<T> list) {
        mList.clear();
        // Items are copied, so later edits to the caller's list do not show until the next call.
        mList.addAll(list);
        // With no linked layout, the data is stored but nothing is redrawn.
        if (mFlowLayout != null) {
            mFlowLayout.onDataChanged();
        }
    }

    public void setFlowLayout(tabFlowLayoutView flowLayout) {
        mFlowLayout = flowLayout;
    }

    public int getCount() {
        return mList.size();
    }

    public View getView(int position, ViewGroup parent) {
        TextView tv = new TextView(mContext);
        // Each item shows its string form, and a null item shows as "null".
        tv.setText(String.valueOf(mList.get(position)));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundResource(R.color.mall_label_bg);
        // Padding and margins are raw pixel values, while the text size is in sp.
        tv.setPadding(6, 2, 6, 2);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = 6;
        lp.bottomMargin = 4;
        tv.setLayoutParams(lp);
        return tv;
    }
}
