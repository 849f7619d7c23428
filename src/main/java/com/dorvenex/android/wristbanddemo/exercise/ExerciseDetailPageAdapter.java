/*
 * Pager adapter over a list of fragments supplied by the caller. The page count and page order
 * follow that list.
 */
package com.dorvenex.android.wristbanddemo.exercise;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 运动详情页的页面适配器，页面顺序即列表顺序（地图、统计）。
 */
public class ExerciseDetailPageAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;

    public ExerciseDetailPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The list is held by reference, not copied, so later changes to it show up here.
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Position must be below getCount(); otherwise List.get throws.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
