/*
 * Flow layout whose children are rebuilt from a MyyItemFlowLayoutAdapter. setAdapter unlinks the
 * old adapter, links this view to the new one, and rebuilds.
 */
package com.seltatro.wanzhou.view;

import android.content.Context;
import android.util.AttributeSet;

import com.seltatro.wanzhou.adapter.MyyItemFlowLayoutAdapter;

/**
 * 标签的流式布局：标签由 MyyItemFlowLayoutAdapter 提供
 */
public class tabFlowLayoutView extends MyyFlowLayoutView {

    private MyyItemFlowLayoutAdapter<?> mAdapter;

    public tabFlowLayoutView(Context context) {
        super(context);
    }

    public tabFlowLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 设置标签，null 时清空 */
    public void setAdapter(MyyItemFlowLayoutAdapter<?> adapter) {
        // The old adapter is told to drop this view before the new one is linked.
        if (mAdapter != null) {
            mAdapter.setFlowLayout(null);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.setFlowLayout(this);
        }
        onDataChanged();
    }

    /** 按适配器重建标签 */
    public void onDataChanged() {
        // Every child is removed and recreated, one per adapter item, so no views are reused; with
        // no adapter the layout is left empty.
        removeAllViews();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                addView(mAdapter.getView(i, this));
            }
        }
    }
}
