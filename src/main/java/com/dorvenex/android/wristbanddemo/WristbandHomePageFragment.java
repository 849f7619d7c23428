package com.dorvenex.android.wristbanddemo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvenex.android.wristbanddemo.bloodPressure.WristbandHomeFragmentBp;
import com.dorvenex.android.wristbanddemo.hrp.WristbandHomeFragmentHrp;
import com.dorvenex.android.wristbanddemo.sport.WristbandHomeFragmentSport;
import com.dorvenex.android.wristbanddemo.utility.ControlModeHeart;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: pages through today's sport page, the heart-rate page and the blood-pressure page. The
 * last two are shown only when the band reports them (SP flags HRP/BP, kept up to date by
 * ControlModeHeart).
 */
public class WristbandHomePageFragment extends Fragment {
    private static final String TAG = "WristbandHomePageFragment";
    private static final boolean D = true;

    // 运动页: set here because the main activity reads it right after adding this fragment.
    public Fragment home1 = new WristbandHomeFragmentSport();
    private Fragment home2;
    private Fragment home3;

    private ViewPager vpHome;
    private HomePagerAdapter mAdapter;
    private final List<Fragment> mPages = new ArrayList<>();

    private ControlModeHeart.Control mControl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (D) Log.d(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_home01, container, false);
        vpHome = (ViewPager) rootView.findViewById(R.id.vpHome);

        updatePages();
        mAdapter = new HomePagerAdapter();
        // 三页都保留, so the pages keep their band callbacks and their state while paging.
        vpHome.setOffscreenPageLimit(2);
        vpHome.setPageTransformer(true, new CubeOutTransformer());
        vpHome.setAdapter(mAdapter);

        mControl = ControlModeHeart.getInstance().new Control() {
            @Override
            public void hasHrp() {
                refreshPages();
            }

            @Override
            public void hasHrpBp() {
                refreshPages();
            }

            @Override
            public void hasNull() {
                refreshPages();
            }
        };
        ControlModeHeart.getInstance().setControl(mControl);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ControlModeHeart.getInstance().removeControl(mControl);
    }

    /**
     * 按手环能力更新页面列表.
     */
    private void updatePages() {
        mPages.clear();
        mPages.add(home1);
        if (SPWristbandConfigInfo.getHRP(getActivity()) == 1) {
            if (home2 == null) {
                home2 = new WristbandHomeFragmentHrp();
            }
            mPages.add(home2);
        }
        if (SPWristbandConfigInfo.getBP(getActivity()) == 1) {
            if (home3 == null) {
                home3 = new WristbandHomeFragmentBp();
            }
            mPages.add(home3);
        }
    }

    // The capability callbacks come from the band's thread.
    private void refreshPages() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null && isAdded()) {
                    updatePages();
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Pages are kept by a fixed id (sport 0, heart rate 1, blood pressure 2), so a page that comes
     * or goes moves the others without losing them.
     */
    private class HomePagerAdapter extends FragmentPagerAdapter {
        HomePagerAdapter() {
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            return mPages.get(position);
        }

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public long getItemId(int position) {
            Fragment page = mPages.get(position);
            return page == home1 ? 0 : page == home2 ? 1 : 2;
        }

        @Override
        public int getItemPosition(Object object) {
            int index = mPages.indexOf(object);
            return index < 0 ? PagerAdapter.POSITION_NONE : index;
        }
    }
}
