package com.seltatro.wanzhou.activity.firstpage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.view.MyViewPagerScrollble;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：各栏目页面
 */
public class F1_firstf extends Fragment {

    public static F1_firstf instance;
    public MyViewPagerScrollble mViewPager;
    private final List<Fragment> pages = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        View view = inflater.inflate(R.layout.f1_firstf, container, false);
        mViewPager = (MyViewPagerScrollble) view.findViewById(R.id.mViewPager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        return view;
    }
}
