/*
 * Declares two abstract hooks, getNoMoreView and getLoadView, that a subclass implements to build
 * a View from a Context and RecyclerView.
 */
package com.seltatro.wanzhou.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public  abstract  class AutoLoadFooterCreator {
    protected abstract View getNoMoreView(Context context, RecyclerView recyclerView);
    protected abstract View getLoadView(Context context, RecyclerView recyclerView);
}
