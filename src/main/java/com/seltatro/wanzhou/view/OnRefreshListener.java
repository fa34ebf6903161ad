/*
 * Callback AutoLoadRecyclerView fires when a pull-down starts a refresh; completeRefresh ends it.
 */
package com.seltatro.wanzhou.view;

/**
 * AutoLoadRecyclerView 下拉刷新回调
 */
public interface OnRefreshListener {
    void onStartRefreshing();
}
