package com.seltatro.wanzhou.view;

/**
 * AutoLoadRecyclerView 加载更多回调，skip 为已有条数
 */
public interface OnLoadListener {
    void onStartLoading(int skip);
}
