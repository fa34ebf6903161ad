/*
 * A plain HorizontalScrollView with no behaviour of its own; ViewPagerIndicator calls
 * smoothScrollTo on it to keep the selected tab in view.
 */
package com.seltatro.wanzhou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动的标签栏容器，ViewPagerIndicator随选中标签滚动它
 */
public class BounceScrollView extends HorizontalScrollView {

    public BounceScrollView(Context context) {
        super(context);
    }

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
