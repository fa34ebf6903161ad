/*
 * Hands a view pager a fixed list of fragments in list order: page i is the list's element i, and
 * the page count is the list's size.
 */
package com.seltatro.wanzhou.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 订单中心各标签页的Fragment适配器
 */
public class OrCenterFragmentsAdapter extends FragmentPagerAdapter {

    /**
     * Kept by reference, not copied, so the pager reads the caller's list.
     */
    private final List<Fragment> fragments;

    public OrCenterFragmentsAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
