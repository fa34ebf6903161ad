/*
 * Builds a staggered grid from span count and orientation, then applies reverse layout, so no
 * Context is needed.
 */
package com.seltatro.wanzhou.view;

import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * 不需要Context的网格布局：列数、方向、是否倒序
 */
public class WZMGridLayoutManager extends StaggeredGridLayoutManager {

    public WZMGridLayoutManager(int spanCount, int orientation, boolean reverseLayout) {
        super(spanCount, orientation);
        setReverseLayout(reverseLayout);
    }
}
