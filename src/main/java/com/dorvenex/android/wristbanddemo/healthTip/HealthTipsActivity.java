/*
 * Shows health tips as swipeable tabs: step and sleep pages always, plus heart rate and blood
 * pressure pages when the stored config allows them, opening on the page named by the intent's
 * data type. initUI builds the fragment list, pager, tabs and titles, then registers a
 * ControlModeHeart control. That control's callbacks post message codes to mHandle, which edits
 * tabFragments and rebuilds the tabs through setTabs. tabFragments is read by the adapter,
 * setTabs, selectFragment and getTabTitle, so its order is the page order. onDestroy hands the
 * registered control back to removeControl.
 */
package com.dorvenex.android.wristbanddemo.healthTip;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvenex.android.wristbanddemo.R;
import com.dorvenex.android.wristbanddemo.utility.ConstantUtils;
import com.dorvenex.android.wristbanddemo.utility.ControlModeHeart;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HealthTipsActivity extends AppCompatActivity {

    private final static String TAG = HealthTipsActivity.class.getSimpleName();
    private static final boolean D = true;

    private TextView tvHealthTipsTitle;
    private ImageView ivBackHealthTips;
    private ViewPager vpHealthTips;
    private TabLayout tbHealthTips;
    private ControlModeHeart controlModeHeart = ControlModeHeart.getInstance();
    /**
     * Keeps the control registered in initUI so that onDestroy can pass that same object to
     * removeControl.
     */
    private ControlModeHeart.Control mControl;

    private HealthTipspagerAdapter healthTipspagerAdapter;

    private Fragment healthTipsSportFragment;
    private Fragment healthTipsSleepFragment;
    private Fragment healthTipsHrpFragment;
    private Fragment healthTipsBpFragment;
    /**
     * Page list for the pager: sport and sleep first, then the optional heart rate and blood
     * pressure pages in that order. It is the list handed to the adapter, and every edit in
     * mHandle is followed by notifyDataSetChanged.
     */
    private List<Fragment> tabFragments;

    /**
     * Filled once in initUI. getTabTitle looks titles up here by a fragment's fixed slot, not by
     * its tab position.
     */
    private List<String> healthTipsStringList = new ArrayList<>();

    int dataType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_health_tips);
        Intent intent = getIntent();
        // A missing extra gives the sport code, so the activity then opens on page 0.
        dataType = intent.getIntExtra(ConstantUtils.HEALTH_TIPS_DATA_TYPE, ConstantUtils.HEALTH_TIPS_DATA_SPORT);
        initUI();
        // Must run after initUI, since it reads tabFragments and the pager that initUI sets up.
        selectFragment(dataType);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controlModeHeart.removeControl(mControl);
    }

    private void initUI(){
        //标题
        tvHealthTipsTitle = (TextView) findViewById(R.id.tvHealthTipsTitle);
        tvHealthTipsTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvHealthTipsTitle.setFocusable(true);
                tvHealthTipsTitle.requestFocus();
            }
        });

        //返回键
        ivBackHealthTips = (ImageView) findViewById(R.id.ivBackHealthTips);
        ivBackHealthTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //tab布局
        tabFragments = new ArrayList<>();
        healthTipsSportFragment = new HealthTipsSportFragment();
        healthTipsSleepFragment = new HealthTipsSleepFragment();

        tabFragments.add(healthTipsSportFragment);
        tabFragments.add(healthTipsSleepFragment);

        // Both optional fragments are always created, so mHandle can add them later; each is added
        // as a tab only when the stored value is exactly 1.
        healthTipsHrpFragment = new HealthTipsHrpFragment();
        healthTipsBpFragment = new HealthTipsBpFragment();
        if(SPWristbandConfigInfo.getHRP(HealthTipsActivity.this) == 1){
            tabFragments.add(healthTipsHrpFragment);
        }else{
            if(D) Log.e(TAG,"无心率");
            
        }

        if(SPWristbandConfigInfo.getBP(HealthTipsActivity.this) == 1){
            tabFragments.add(healthTipsBpFragment);
        }else{
            if(D) Log.e(TAG,"无血压");
        }


        vpHealthTips = (ViewPager) findViewById(R.id.vpHealthTips);
        healthTipspagerAdapter = new HealthTipspagerAdapter(getSupportFragmentManager(),tabFragments);
        vpHealthTips.setAdapter(healthTipspagerAdapter);

        tbHealthTips = (TabLayout) findViewById(R.id.tbHealthTips);
        for (int i = 0; i < tabFragments.size(); i++) {
            tbHealthTips.addTab(tbHealthTips.newTab());
        }
        // The tab texts are set after this link to the pager, so those texts are the ones shown.
        tbHealthTips.setupWithViewPager(vpHealthTips);

        // Titles in the order step, sleep, heart rate, blood pressure; each tab takes the title of
        // its fragment (getTabTitle), since the heart rate and blood pressure tabs are optional.
        healthTipsStringList.add(this.getResources().getString(R.string.step_title));
        healthTipsStringList.add(this.getResources().getString(R.string.sleep_title));
        healthTipsStringList.add(this.getResources().getString(R.string.hrp_title));
        healthTipsStringList.add(this.getResources().getString(R.string.bp_title));

        for (int i = 0; i < tabFragments.size(); i++) {
            tbHealthTips.getTabAt(i).setText(getTabTitle(tabFragments.get(i)));
        }

        // The elevation value is given in pixels.
        ViewCompat.setElevation(tbHealthTips, 10.0F);

        //用控制类控制界面显示的内容
        controlModeHeart.setControl(mControl = controlModeHeart.new Control() {
            @Override
            public void hasNull() {
                super.hasNull();
                mHandle.sendEmptyMessage(0);
            }

            @Override
            public void hasHrp() {
                super.hasHrp();
                mHandle.sendEmptyMessage(1);
            }

            @Override
            public void hasHrpBp() {
                super.hasHrpBp();
                mHandle.sendEmptyMessage(2);
            }
        });

    }

    /**
     * Built with the activity and given no Looper, so it handles messages on the main thread.
     * Every case first takes out any optional page, then adds back only the reported ones. This
     * keeps heart rate before blood pressure and never lists a page twice.
     */
    private Handler mHandle = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    if(D) Log.e("moop", "WristbandHomePageFragment,hasNull");
                    // Removing a fragment that is already gone removes nothing, so this case can
                    // repeat.
                    tabFragments.remove(healthTipsHrpFragment);
                    tabFragments.remove(healthTipsBpFragment);
                    healthTipspagerAdapter.notifyDataSetChanged();
                    setTabs(tabFragments);
                    break;
                case 1:
                    if(D) Log.e("moop", "WristbandHomePageFragment,hasHrp");
                    if(tabFragments.contains(healthTipsHrpFragment)){
                        tabFragments.remove(healthTipsHrpFragment);
                    }
                    if(tabFragments.contains(healthTipsBpFragment)){
                        tabFragments.remove(healthTipsBpFragment);
                    }
                    // Example: [sport, sleep, hrp, bp] becomes [sport, sleep, hrp], which rebuilds
                    // as three tabs.
                    tabFragments.add(healthTipsHrpFragment);
                    healthTipspagerAdapter.notifyDataSetChanged();
                    setTabs(tabFragments);
                    break;
                case 2:
                    if(D) Log.e("moop", "WristbandHomePageFragment,hasHrpBp");
                    if(tabFragments.contains(healthTipsHrpFragment)){
                        tabFragments.remove(healthTipsHrpFragment);
                    }
                    if(tabFragments.contains(healthTipsBpFragment)){
                        tabFragments.remove(healthTipsBpFragment);
                    }
                    // Heart rate is added before blood pressure, the order of the titles.
                    tabFragments.add(healthTipsHrpFragment);
                    tabFragments.add(healthTipsBpFragment);
                    healthTipspagerAdapter.notifyDataSetChanged();
                    setTabs(tabFragments);
                    break;
            }
        }
    };

    /**
     * 按数据类型选择显示的模块
     */

    private void selectFragment(int dataType){
        // 1001 and 1002 are pages 0 and 1; 1003 and 1004 are wherever their optional tab is, or
        // page 0 without it. Any other code leaves the pager on page 0.
        switch (dataType){
            case ConstantUtils.HEALTH_TIPS_DATA_SPORT:
                vpHealthTips.setCurrentItem(0);
                break;
            case ConstantUtils.HEALTH_TIPS_DATA_SLEEP:
                vpHealthTips.setCurrentItem(1);
                break;
            case ConstantUtils.HEALTH_TIPS_DATA_HRP:
                vpHealthTips.setCurrentItem(tabFragments.indexOf(healthTipsHrpFragment));
                break;
            case ConstantUtils.HEALTH_TIPS_DATA_BP:
                vpHealthTips.setCurrentItem(tabFragments.indexOf(healthTipsBpFragment));
                break;
        }
    }

    /**
     * All tabs are rebuilt from scratch after a list change. The tab count equals the list size,
     * and each tab takes the title of its fragment.
     */
    private void setTabs(List<Fragment> fragmentList) {
        tbHealthTips.removeAllTabs();
        for (int i = 0; i < fragmentList.size(); i++) {
            tbHealthTips.addTab(tbHealthTips.newTab());
        }
        for (int i = 0; i < fragmentList.size(); i++) {
            tbHealthTips.getTabAt(i).setText(getTabTitle(fragmentList.get(i)));
        }
    }

    /**
     * 页面的标题：healthTipsStringList 与四个页面同序。
     */
    private String getTabTitle(Fragment fragment) {
        // Maps the fragment to its fixed slot, 0 to 3, among the four fragment fields, and the
        // same slot indexes healthTipsStringList. Example: with heart rate absent, the blood
        // pressure page sits at tab 2 but still gets slot 3, the blood pressure title. Every page
        // in tabFragments is one of the four fields, so the index is never -1 here.
        return healthTipsStringList.get(Arrays.asList(healthTipsSportFragment, healthTipsSleepFragment,
                healthTipsHrpFragment, healthTipsBpFragment).indexOf(fragment));
    }
}
