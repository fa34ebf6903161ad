/*
 * A horizontal row of TextView tabs kept in step with a ViewPager. setTabItemTitles builds the
 * tabs, setViewPager adds a page listener that highlights the selected tab, scrolls the
 * BounceScrollView toward it and forwards every event to PageChangeListener, and setItemClickEvent
 * makes each tab switch pages. setItemClickEvent only covers tabs that already exist, so it must
 * follow setTabItemTitles; colours set after the titles change new highlights but not tabs already
 * built.
 */
package com.seltatro.wanzhou.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 与ViewPager联动的标签栏：点击标签切换页面，翻页时高亮对应标签
 */
public class ViewPagerIndicator extends LinearLayout {

    public interface PageChangeListener {
        void onPageSelected(int position);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageScrollStateChanged(int state);
    }

    /**
     * ARGB defaults: grey for normal tabs, opaque red for the selected one.
     */
    private int colorNormal = 0xff666666;
    private int colorSelect = 0xffff0000;
    private ViewPager viewPager;
    private BounceScrollView scrollView;
    private PageChangeListener listener;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setColorNormal(int color) {
        colorNormal = color;
    }

    public void setColorSelect(int color) {
        colorSelect = color;
    }

    public void setTabItemTitles(List<String> titles) {
        removeAllViews();
        // 14dp side padding converted to pixels for this display's density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        for (String title : titles) {
            TextView tv = new TextView(getContext());
            tv.setText(title);
            tv.setGravity(Gravity.CENTER);
            // Single-argument setTextSize is in sp.
            tv.setTextSize(15);
            tv.setTextColor(colorNormal);
            tv.setPadding(padding, 0, padding, 0);
            addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setViewPager(ViewPager pager, BounceScrollView scrollView, int pos) {
        this.viewPager = pager;
        this.scrollView = scrollView;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                highLight(position);
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (listener != null) {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
        pager.setCurrentItem(pos);
        // Called directly because ViewPager reports no selection when pos is already the current
        // page.
        highLight(pos);
    }

    public void setItemClickEvent() {
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks before setViewPager do nothing.
                    if (viewPager != null) {
                        viewPager.setCurrentItem(index);
                    }
                }
            });
        }
    }

    public void setOnPageChangeListener(PageChangeListener listener) {
        this.listener = listener;
    }

    private void highLight(int position) {
        // Every child is cast to TextView, so only tabs built by setTabItemTitles belong here.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? colorSelect : colorNormal);
        }
        // getChildAt gives null for an out-of-range position, which skips the scroll.
        View tab = getChildAt(position);
        if (scrollView != null && tab != null) {
            // Keeps one tab width visible left of the selected tab, e.g. a tab at left 400 and 100
            // wide scrolls to 300; never below 0.
            scrollView.smoothScrollTo(Math.max(0, tab.getLeft() - tab.getWidth()), 0);
        }
    }
}
