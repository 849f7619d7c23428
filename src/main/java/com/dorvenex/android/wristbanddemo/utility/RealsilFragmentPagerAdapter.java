/*
 * Hands a ViewPager the fragments of the given list by position, and its page count is the list's
 * size at each call.
 */
package com.dorvenex.android.wristbanddemo.utility;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of a ViewPager, one fragment each, in list order.
 */
public class RealsilFragmentPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Kept by reference, not copied; a null list fails at the first getCount.
	 */
	private ArrayList<Fragment> mFragmentList;

	public RealsilFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
		super(fm);
		mFragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragmentList.get(position);
	}

	@Override
	public int getCount() {
		return mFragmentList.size();
	}
}
