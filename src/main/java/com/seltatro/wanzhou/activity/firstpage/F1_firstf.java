/*
 * Builds the home screen as a swipeable pager whose first page is the readily-shoot fragment and
 * whose other pages come one per stored column with templet code NOMAL_LINK, with a strip of
 * equal-width text tabs above it. The pages and titles lists are filled once and kept
 * index-aligned, so tab i always selects page i and the adapter count equals the tab count. The
 * adapter holds back the primary-page call for a page that is not yet attached until the
 * transaction that adds it has run. The static instance lets the host activity forward its own
 * activity results here, and they then go to every attached page.
 */
package com.seltatro.wanzhou.activity.firstpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.dataclass.GetColumnRequestDataClass;
import com.seltatro.wanzhou.db.DatabaseHelper;
import com.seltatro.wanzhou.fragement.HomePagerReadilyShootFragement;
import com.seltatro.wanzhou.fragement.NomalLinkFragment;
import com.seltatro.wanzhou.view.MyViewPagerScrollble;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页：随手拍和每个普通链接栏目各一页，上方的栏目名可切换页面
 */
public class F1_firstf extends Fragment {

    public static F1_firstf instance;
    public MyViewPagerScrollble mViewPager;
    private final List<Fragment> pages = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private LinearLayout llF1Tabs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set again on each view creation, so the host activity reaches the fragment that
        // currently has a view.
        instance = this;
        // The lists outlive the view, so a recreated view reuses the same page instances instead
        // of adding duplicate pages and titles.
        if (pages.isEmpty()) {
            initPages();
        }
        View view = inflater.inflate(R.layout.f1_firstf, container, false);
        mViewPager = (MyViewPagerScrollble) view.findViewById(R.id.mViewPager);
        llF1Tabs = (LinearLayout) view.findViewById(R.id.llF1Tabs);
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getActivity());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 gives every tab an equal share of the strip.
            llF1Tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            private Object pendingPrimary;
            private int pendingPosition;

            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            // 页面在加入之后才告知可见：各页在可见时要用到宿主界面
            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                // super.setPrimaryItem marks the page visible to the user; a page not yet attached
                // is remembered with its position instead, and a later call overwrites an earlier
                // one.
                if (((Fragment) object).isAdded()) {
                    super.setPrimaryItem(container, position, object);
                } else {
                    pendingPrimary = object;
                    pendingPosition = position;
                }
            }

            @Override
            public void finishUpdate(ViewGroup container) {
                super.finishUpdate(container);
                // super.finishUpdate has by now run the transaction that attaches pages, so the
                // remembered page can be made primary; the field is cleared first so this happens
                // once.
                if (pendingPrimary != null) {
                    Object object = pendingPrimary;
                    pendingPrimary = null;
                    super.setPrimaryItem(container, pendingPosition, object);
                }
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTab(position);
            }
        });
        // Colours the starting tab, because onPageSelected does not fire for the initial page.
        showTab(mViewPager.getCurrentItem());
        return view;
    }

    /** 随手拍，加上每个模板为NOMAL_LINK的栏目 */
    private void initPages() {
        pages.add(new HomePagerReadilyShootFragement());
        titles.add("随手拍");
        try {
            // If the query fails, only the readily-shoot page and its title remain.
            List<GetColumnRequestDataClass.ColumnsInfo> columns = DatabaseHelper.getHelper(getActivity())
                    .getDao(GetColumnRequestDataClass.ColumnsInfo.class).queryForEq("templetCode", "NOMAL_LINK");
            for (GetColumnRequestDataClass.ColumnsInfo column : columns) {
                pages.add(new NomalLinkFragment(column.columnsUrl, column.templetCode));
                titles.add(column.name);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void showTab(int position) {
        // Example: position 2 of four tabs paints tab 2 red and tabs 0, 1 and 3 gray.
        for (int i = 0; i < llF1Tabs.getChildCount(); i++) {
            ((TextView) llF1Tabs.getChildAt(i)).setTextColor(getResources().getColor(i == position ? R.color.main_red : R.color.text_gray));
        }
    }

    /** 宿主界面自己发起的请求（如网页JS桥）的结果转给各页 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pages that were never attached are skipped.
        for (Fragment page : pages) {
            if (page.isAdded()) {
                page.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
