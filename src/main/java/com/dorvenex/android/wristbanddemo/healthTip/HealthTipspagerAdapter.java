package com.dorvenex.android.wristbanddemo.healthTip;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import java.util.List;

/**
 * 健康贴士页面适配器。
 * It keeps the caller's list itself, not a copy: HealthTipsActivity adds and removes the heart
 * rate and blood pressure pages in place and then calls notifyDataSetChanged.
 */
public class HealthTipspagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;

    public HealthTipspagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    /**
     * Pages move when an optional page is added or removed, so every page is placed again.
     */
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    /**
     * The fragment's tag is made from this id: one id per fragment, not per position, so a page
     * that moved is found again as itself.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragmentList.get(position));
    }
}
