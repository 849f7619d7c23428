/*
 * Reads DETAIL_MODE from the intent and builds one of two kinds of screen for today's date. Steps
 * and sleep get a single chart: the records come from GlobalGreenDAO and WristbandCalculator sums
 * them. Heart rate, blood pressure and exercise get a tabbed ViewPager of fragments. The date is
 * fixed once in onCreate, and withDate hands it to the fragments that need it as arguments. Every
 * mode's views are in one layout, and each branch makes visible only the views it uses. A missing
 * or unknown mode closes the screen.
 */
package com.dorvenex.android.wristbanddemo;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvenex.android.wristbanddemo.bloodPressure.WristbandDetailDayFragmentBp;
import com.dorvenex.android.wristbanddemo.bloodPressure.WristbandDetailMonthFragmentBp;
import com.dorvenex.android.wristbanddemo.bloodPressure.WristbandDetailWeekFragmentBp;
import com.dorvenex.android.wristbanddemo.exercise.ExerciseHistoryAllFragment;
import com.dorvenex.android.wristbanddemo.exercise.ExerciseHistoryMonthFragment;
import com.dorvenex.android.wristbanddemo.exercise.ExerciseHistoryWeekFragment;
import com.dorvenex.android.wristbanddemo.greendao.bean.SleepData;
import com.dorvenex.android.wristbanddemo.greendao.bean.SportData;
import com.dorvenex.android.wristbanddemo.hrp.WristbandDetailDayFragmentHrp;
import com.dorvenex.android.wristbanddemo.hrp.WristbandDetailMonthFragmentHrp;
import com.dorvenex.android.wristbanddemo.hrp.WristbandDetailWeekFragmentHrp;
import com.dorvenex.android.wristbanddemo.sleep.SleepLineUiManagerSpec;
import com.dorvenex.android.wristbanddemo.sleep.SleepSubData;
import com.dorvenex.android.wristbanddemo.sport.SportLineUiManager;
import com.dorvenex.android.wristbanddemo.sport.SportSubData;
import com.dorvenex.android.wristbanddemo.utility.DensityUtils;
import com.dorvenex.android.wristbanddemo.utility.GlobalGreenDAO;
import com.dorvenex.android.wristbanddemo.utility.WristbandCalculator;
import com.dorvenex.android.wristbanddemo.view.SleepChart;

import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.view.LineChartView;

/**
 * Detail screen opened from the report tiles. The int extra DETAIL_MODE picks the kind (high byte)
 * and the view (low byte, 1 = from today): 257 steps and 513 sleep show today's chart, drawn by
 * the managers the report uses; 1025 heart rate and 2049 blood pressure page through the day, week
 * and month fragments; 4097 exercise through the all, month and week history fragments.
 */
public class WristbandDetailActivity extends AppCompatActivity {
    private static final String TAG = "WristbandDetailActivity";
    private static final boolean D = true;

    private static final String EXTRAS_DETAIL_MODE = "DETAIL_MODE";
    /**
     * Each code is a kind bit in the high byte plus 1 in the low byte. The switch compares the
     * whole value, so a code with another low byte, such as 0x0102, falls to default and closes
     * the screen.
     */
    private static final int DETAIL_MODE_STEP = 0x0101;
    private static final int DETAIL_MODE_SLEEP = 0x0201;
    private static final int DETAIL_MODE_HRP = 0x0401;
    private static final int DETAIL_MODE_BP = 0x0801;
    private static final int DETAIL_MODE_EXERCISE = 0x1001;

    /**
     * mMonth holds 1-12, the same form as the DAO loads and the DATE_MONTH argument use.
     */
    private int mYear, mMonth, mDay;
    private TextView tvDetailTitle;
    private TextView tvDetailNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wristband_detail);
        tvDetailTitle = (TextView) findViewById(R.id.tvDetailTitle);
        tvDetailNoData = (TextView) findViewById(R.id.tvDetailNoData);
        ((ImageView) findViewById(R.id.ivDetailBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Calendar today = Calendar.getInstance();
        mYear = today.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March comes back as 2 and is stored as 3.
        mMonth = today.get(Calendar.MONTH) + 1;
        mDay = today.get(Calendar.DAY_OF_MONTH);

        // The default of 0 matches no case, so an intent without the extra ends in finish.
        int mode = getIntent().getIntExtra(EXTRAS_DETAIL_MODE, 0);
        if (D) Log.d(TAG, "DETAIL_MODE = " + mode);
        switch (mode) {
            case DETAIL_MODE_STEP:
                tvDetailTitle.setText(R.string.step_title);
                showStepChart();
                break;
            case DETAIL_MODE_SLEEP:
                tvDetailTitle.setText(R.string.sleep_title);
                showSleepChart();
                break;
            case DETAIL_MODE_HRP:
                tvDetailTitle.setText(R.string.hrp_title);
                // Only the day page gets today's date here; the week and month pages are created
                // without arguments.
                showPages(new Fragment[]{withDate(new WristbandDetailDayFragmentHrp()),
                                new WristbandDetailWeekFragmentHrp(), new WristbandDetailMonthFragmentHrp()},
                        new int[]{R.string.detail_tab_day, R.string.detail_tab_week, R.string.detail_tab_month});
                break;
            case DETAIL_MODE_BP:
                tvDetailTitle.setText(R.string.bp_title);
                showPages(new Fragment[]{withDate(new WristbandDetailDayFragmentBp()),
                                new WristbandDetailWeekFragmentBp(), new WristbandDetailMonthFragmentBp()},
                        new int[]{R.string.detail_tab_day, R.string.detail_tab_week, R.string.detail_tab_month});
                break;
            case DETAIL_MODE_EXERCISE:
                tvDetailTitle.setText(R.string.detail_exercise_title);
                // The exercise tabs run all, month, week, the reverse of the other modes. The
                // month and week pages get the date, and the all page gets none.
                showPages(new Fragment[]{new ExerciseHistoryAllFragment(),
                                withDate(new ExerciseHistoryMonthFragment()), withDate(new ExerciseHistoryWeekFragment())},
                        new int[]{R.string.detail_tab_all, R.string.detail_tab_month, R.string.detail_tab_week});
                break;
            default:
                // finish only schedules the close, so onCreate returns with the title unset and
                // nothing made visible.
                finish();
                break;
        }
    }

    /** Today's date as the fragments' DATE_YEAR, DATE_MONTH (1-12) and DATE_DAY arguments. */
    private Fragment withDate(Fragment fragment) {
        Bundle args = new Bundle();
        // The keys are the heart-rate day fragment's constants, and the same bundle layout is
        // given to the blood-pressure day fragment and to the exercise month and week fragments.
        args.putInt(WristbandDetailDayFragmentHrp.EXTRAS_DATE_YEAR, mYear);
        args.putInt(WristbandDetailDayFragmentHrp.EXTRAS_DATE_MONTH, mMonth);
        args.putInt(WristbandDetailDayFragmentHrp.EXTRAS_DATE_DAY, mDay);
        fragment.setArguments(args);
        return fragment;
    }

    private void showPages(final Fragment[] fragments, final int[] titles) {
        ViewPager vpDetail = (ViewPager) findViewById(R.id.vpDetail);
        TabLayout tbDetail = (TabLayout) findViewById(R.id.tbDetail);
        // The fragments array fixes both the order and the number of pages, and titles is indexed
        // by the same positions, so it must be at least as long. FragmentPagerAdapter calls
        // getItem only when its manager holds no fragment for that position.
        vpDetail.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        // setupWithViewPager creates one tab per page, labelled from getPageTitle, so the tabs
        // follow the titles array.
        tbDetail.setupWithViewPager(vpDetail);
        // The pager and tabs are made visible only in the paged modes; the step and sleep modes
        // never touch them.
        vpDetail.setVisibility(View.VISIBLE);
        tbDetail.setVisibility(View.VISIBLE);
    }

    private void showDayHeader() {
        findViewById(R.id.llDetailDayChart).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvDetailDayHeader)).setText(R.string.today);
    }

    /** Today's steps as on the report tile, or the empty line and the no-data text. */
    private void showStepChart() {
        showDayHeader();
        LineChartView sportChart = (LineChartView) findViewById(R.id.lcvDetailStep);
        sportChart.setVisibility(View.VISIBLE);
        List<SportData> sports = GlobalGreenDAO.getInstance().loadSportDataByDateNotWithCalibration(mYear, mMonth, mDay);
        // The sum only picks the case: a null sum selects the empty line and the no-data text.
        // When there is a sum, the line is built from the raw records rather than from the sum.
        SportSubData subData = WristbandCalculator.sumOfSportDataByDate(mYear, mMonth, mDay, sports);
        if (null != subData) {
            sportChart.setLineChartData(new SportLineUiManager(sports).getSportStepLineData());
        } else {
            sportChart.setLineChartData(SportLineUiManager.getEmptySportStepLineData());
            tvDetailNoData.setVisibility(View.VISIBLE);
        }
    }

    /** Last night's stages as on the report tile, or the no-data text. */
    private void showSleepChart() {
        showDayHeader();
        SleepChart sleepChart = (SleepChart) findViewById(R.id.scDetailSleep);
        sleepChart.setVisibility(View.VISIBLE);
        // Padding and text size are given in dp and sp and converted to pixels for the current
        // screen density.
        sleepChart.setLeftPadding(DensityUtils.dip2px(this, 10f));
        sleepChart.setRightPadding(DensityUtils.dip2px(this, 10f));
        sleepChart.setyMaxValue(11f);
        sleepChart.setyMinValue(0f);
        sleepChart.setBottomTextSize(DensityUtils.sp2px(this, 12f));
        List<SleepData> sleeps = GlobalGreenDAO.getInstance().loadSleepDataByDateSpec(mYear, mMonth, mDay);
        SleepSubData subData = WristbandCalculator.sumOfSleepDataByDateSpecNoErrorCheckWithErrorFilter(mYear, mMonth, mDay, sleeps);
        // A null sum and a total sleep time of 0 both count as no data, so a night that has
        // records but sums to zero shows the no-data text.
        if (null != subData && subData.getTotalSleepTime() > 0) {
            SleepLineUiManagerSpec sleepUi = new SleepLineUiManagerSpec(mYear, mMonth, mDay, sleeps);
            sleepUi.setSleepModeDisplayColorDeep(getResources().getColor(R.color.sleep_deep));
            sleepUi.setSleepModeDisplayColorLight(getResources().getColor(R.color.sleep_light));
            sleepUi.setSleepModeDisplayColorAwake(getResources().getColor(R.color.sleep_active));
            sleepChart.setData(sleepUi.getSpecialSleepNewUIDataNoErrorCheckWithErrorFilter());
            sleepChart.startChart();
        } else {
            // clear empties the chart, so only the no-data text is left as the day's content.
            sleepChart.clear();
            tvDetailNoData.setVisibility(View.VISIBLE);
        }
    }
}
