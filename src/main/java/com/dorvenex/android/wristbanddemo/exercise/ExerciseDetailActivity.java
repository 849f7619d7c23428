/*
 * Shows the details of one recorded exercise in a swipeable pager whose pages depend on the
 * exercise type and the configured map engine. onCreate runs initUI, init and initEvent in that
 * order. initUI looks up the views. init reads the type and id from the launching Intent, builds
 * the fragment list (each fragment gets the same type and id in its own Bundle) and sets the
 * title. initEvent then wires clicks and page-change handling. Indoor exercises get only the
 * statistics page with the tab strip hidden, while other types get a Google or Baidu map page
 * followed by the statistics page.
 */
package com.dorvenex.android.wristbanddemo.exercise;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvenex.android.wristbanddemo.R;
import com.dorvenex.android.wristbanddemo.utility.ConstantUtils;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;
import com.dorvenex.android.wristbanddemo.utility.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ExerciseDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private static final boolean D = true; //Log
    private static final String TAG = "ExerciseDetailActivity";

    private Fragment detailMapFragment;
    private Fragment detailStatisticFragment;

    private ImageView mIvDetailBack;
    private ImageView mIvDetailShare;
    private TextView mTvDetailTitle;
    private ExerciseDetailPageAdapter mDetailPageAdapter;
    private List<Fragment> mTabFragments;

    private ExerciseCalculationUtils mCalculationUtils;

    private TabLayout mTbDetail;
    /**
     * Custom pager whose setNoScroll flag is toggled by the page-change listener in initEvent.
     */
    private CusViewpage mCvpDetail;

    /**
     * Both values are read from the Intent in init and handed to every detail fragment through
     * setBundle.
     */
    private int exerciseType;
    private long exerciseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);  //Hide title bar
        setContentView(R.layout.activity_exercise_detail);
        // Order matters, because init and initEvent use the views that initUI looks up.
        initUI();
        init();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses any progress bar shown through the shared ToastUtils instance so it does not
        // stay up once this screen stops.
        ToastUtils.getInstance().cancelProgressBar();
    }

    private void initUI() {
        mIvDetailBack = (ImageView) findViewById(R.id.ivDetailBack);
        mTvDetailTitle = (TextView) findViewById(R.id.tvDetailTitle);
        mIvDetailShare = (ImageView) findViewById(R.id.ivDetailShare);
        mCvpDetail = (CusViewpage) findViewById(R.id.cvpDetail);
        mTbDetail = (TabLayout) findViewById(R.id.tbDetail);
    }

    private void init() {
        Intent data = getIntent();
        // If the extras are missing, the type falls back to 2 and the id to -1; setBundle reuses
        // the same key strings.
        this.exerciseType = data.getIntExtra("ExericseBundleHistoryType", 2);
        this.exerciseId = data.getLongExtra("ExericseBundleHistoryId", -1);

        //Add data to tab view pager
        mTabFragments = new ArrayList<Fragment>();

        //Initialize ExerciseCalculation utility
        mCalculationUtils = ExerciseCalculationUtils.getInstance(this);

        //Initialize Exercise detail tab adapter
        final int mapEngine = SPWristbandConfigInfo.getMapEngineValue(this);
        // Type 1 (indoor run) has no map, only the statistic page
        if (exerciseType == ConstantUtils.LOCATION_EXERCISE_TYPE_INDOOR) {
            detailStatisticFragment = new ExerciseDetailStatisticFragment();
            detailStatisticFragment.setArguments(setBundle());
            mTabFragments.add(detailStatisticFragment);

            mDetailPageAdapter = new ExerciseDetailPageAdapter(getSupportFragmentManager(), mTabFragments);
            mCvpDetail.setAdapter(mDetailPageAdapter);
            // Only one page exists here, so the tab strip is hidden and never linked to the pager.
            mTbDetail.setVisibility(View.GONE);
        } else {
            //Initialize Google map fragment
            if (mapEngine == SPWristbandConfigInfo.MAP_ENGINE_VALUE_GOOGLE) {
                detailMapFragment = new ExerciseDetailGoogleFragment();
                detailMapFragment.setArguments(setBundle());
            } else {
                //baidu
                detailMapFragment = new ExerciseDetailBaiduFragment();
                detailMapFragment.setArguments(setBundle());
            }
            detailStatisticFragment = new ExerciseDetailStatisticFragment();
            detailStatisticFragment.setArguments(setBundle());
            // The map page comes first and the statistics page second; the tab labels set below
            // assume index 0 is the map and index 1 the details.
            mTabFragments.add(detailMapFragment);
            mTabFragments.add(detailStatisticFragment);

            mDetailPageAdapter = new ExerciseDetailPageAdapter(getSupportFragmentManager(), mTabFragments);
            mCvpDetail.setAdapter(mDetailPageAdapter);

            //Connect TabLayout to ViewPage
            //Note: setup tab after setting Adapter
            mTbDetail.addTab(mTbDetail.newTab());
            mTbDetail.addTab(mTbDetail.newTab());
            mTbDetail.setupWithViewPager(mCvpDetail);

            //Translate tab label
            mTbDetail.getTabAt(0).setText(getResources().getString(R.string.run_trajectory));
            mTbDetail.getTabAt(1).setText(getResources().getString(R.string.details_header));

            //Set tabLayout elevation to 10
            ViewCompat.setElevation(mTbDetail, 10);
        }


        //Translate exercise title
        switch (exerciseType) {
            case ConstantUtils.LOCATION_EXERCISE_TYPE_INDOOR:
                mTvDetailTitle.setText("室内跑");
                break;
            case ConstantUtils.LOCATION_EXERCISE_TYPE_RUNNING:
                mTvDetailTitle.setText(getResources().getString(R.string.run_title_run));
                break;
            case ConstantUtils.LOCATION_EXERCISE_TYPE_BIKE:
                mTvDetailTitle.setText(getResources().getString(R.string.run_title_cycling));
                break;
            default:
                break;
        }
    }

    private void initEvent() {
        //Click event
        mIvDetailBack.setOnClickListener(this);
        mIvDetailShare.setOnClickListener(this);

        //ViewPage事件
        mCvpDetail.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping is turned off while page 0 is selected and turned back on for page 1;
                // any other position leaves the flag unchanged.
                if (position == 0) {
                    mCvpDetail.setNoScroll(true);
                } else if (position == 1) {
                    mCvpDetail.setNoScroll(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Builds a new Bundle on every call, so each fragment receives its own arguments object, keyed
     * with the same strings that init reads from the Intent.
     */
    private Bundle setBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("ExericseBundleHistoryType", this.exerciseType);
        bundle.putLong("ExericseBundleHistoryId", this.exerciseId);
        return bundle;
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled; it closes this activity.
        switch (v.getId()) {
            case R.id.ivDetailBack:
                finish();
                break;
        }
    }

}
