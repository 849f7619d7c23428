/*
 * Builds the home report screen: today's step chart, sleep chart, heart-rate and blood-pressure
 * charts, and a tile with totals over the whole exercise history, all read through the
 * GlobalGreenDAO singleton. onCreateView inflates and wires the views, then registers three
 * listeners: a WristbandManager callback, a ControlModeHeart control and a local ResetUI broadcast
 * receiver. onDestroyView unregisters all three. onStart and every un-hide call init(), which
 * always draws steps and sleep and shows the other three tiles only when their
 * SPWristbandConfigInfo flag is 1. Each draw method queries on a new background thread and posts
 * its drawing back through the activity captured in onCreateView, most of them behind an isAdded()
 * guard.
 */
package com.dorvenex.android.wristbanddemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvenex.android.wristbanddemo.bloodPressure.BpLineUiManager;
import com.dorvenex.android.wristbanddemo.exercise.ExerciseCalculationUtils;
import com.dorvenex.android.wristbanddemo.greendao.bean.BpData;
import com.dorvenex.android.wristbanddemo.greendao.bean.ExercisePointData;
import com.dorvenex.android.wristbanddemo.greendao.bean.ExerciseSportInfoData;
import com.dorvenex.android.wristbanddemo.greendao.bean.ExerciseStatisticData;
import com.dorvenex.android.wristbanddemo.greendao.bean.HrpData;
import com.dorvenex.android.wristbanddemo.greendao.bean.SleepData;
import com.dorvenex.android.wristbanddemo.greendao.bean.SportData;
import com.dorvenex.android.wristbanddemo.hrp.HrpLineUiManager;
import com.dorvenex.android.wristbanddemo.sleep.SleepLineUiManagerSpec;
import com.dorvenex.android.wristbanddemo.sleep.SleepSubData;
import com.dorvenex.android.wristbanddemo.sport.SportLineUiManager;
import com.dorvenex.android.wristbanddemo.sport.SportSubData;
import com.dorvenex.android.wristbanddemo.utility.ControlModeHeart;
import com.dorvenex.android.wristbanddemo.utility.DensityUtils;
import com.dorvenex.android.wristbanddemo.utility.GlobalGreenDAO;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;
import com.dorvenex.android.wristbanddemo.utility.WristbandCalculator;
import com.dorvenex.android.wristbanddemo.utility.WristbandManager;
import com.dorvenex.android.wristbanddemo.utility.WristbandManagerCallback;
import com.dorvenex.android.wristbanddemo.view.SleepChart;
import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * Implements OnClickListener itself, so one onClick switch serves the title and all five tile
 * containers that initEvent registers.
 */
public class WristbandHomeReportFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "WristbandHomeReportFragment";
    private static final boolean D = true;

    /**
     * Shared singleton. The Control registered on it in onCreateView must be removed again in
     * onDestroyView, which is why that Control is also kept in mControl.
     */
    private ControlModeHeart controlModeHeart = ControlModeHeart.getInstance();

    public static final String EXTRAS_DATE_YEAR = "DATE_YEAR";
    public static final String EXTRAS_DATE_MONTH = "DATE_MONTH";
    public static final String EXTRAS_DATE_DAY = "DATE_DAY";
    public static final String EXTRAS_DATE = "DATE";
    /**
     * Application context rather than the activity. The manager callback uses it to read and write
     * the HRP preference, and the exercise calculation utility is created with it.
     */
    private Context mContext;
    private TextView tvHomeReportTitle;
    private RelativeLayout mSP_activity_content;
    private RelativeLayout mSL_activity_content;
    private RelativeLayout mHRP_activity_content;
    private RelativeLayout mBP_activity_content;
    private RelativeLayout mExercise_activity_content;
    private SleepChart sleepChart;
    /**
     * Activity captured once in onCreateView. Background threads post their results through it,
     * because getActivity() returns null once the fragment is detached, while this reference stays
     * set.
     */
    private FragmentActivity fragmentActivity;
    private LineChartView sportChart;
    /**
     * Format strings filled by initialStringFormat. mFormatSelectSleep feeds the sleep tap toast,
     * and the two exercise formats feed the exercise tile.
     */
    private String mFormatAwake;
    private String mFormatDeep;
    private String mFormatLight;
    private String mFormatSleep;


    /**
     * One Toast is reused, so rapid taps on the sleep chart replace the visible text instead of
     * queueing a separate toast for each tap.
     */
    private Toast mToast;
    private String mFormatSelectSleep;
    /**
     * Singleton that delivers device events to mWristbandManagerCallback. Registration is paired
     * with unRegisterCallback in onDestroyView and re-checked in onHiddenChanged.
     */
    private WristbandManager mWristbandManager;
    private GlobalGreenDAO mGlobalGreenDAO;

    /**
     * MPAndroidChart views for heart rate and blood pressure. They are handed to HrpLineUiManager
     * and BpLineUiManager, which fill them when start() is called.
     */
    private LineChart hrpChart;
    private LineChart bpChart;
    /**
     * rlHrpData, rlBpData and rlExerciseData are the tile containers whose visibility is toggled
     * by init(), the manager callback, the Control and the ResetUI receiver; hiding them removes
     * the whole tile from the layout.
     */
    private RelativeLayout rlHrpData;
    private RelativeLayout rlBpData;
    private RelativeLayout mActivity_Data;
    private RelativeLayout mSleep_Data;
    private RelativeLayout rlExerciseData;
    private TextView tvExerciseTime;
    private TextView tvExerciseCalories;
    private TextView tvExerciseDistance;
    private String mFormatDate;

    private String mFormatExerciseDistance;


    private String mFormatExerciseCalories;

    //no data
    TextView tvNoDataSport;//运动数据
    TextView tvNoDataSleep;//睡眠数据
    TextView tvNoDataHrp;//心率数据
    TextView tvNoDataBp;//血压数据
    TextView tvNoDataExercise;//锻炼数据

    /**
     * Formats the summed exercise duration into the text shown on the exercise tile.
     */
    private ExerciseCalculationUtils mCalculationUtils;
    // Kept to be released with the view; left registered they would run on a detached fragment.
    private BroadcastReceiver mResetUIReceiver;
    /**
     * The exact anonymous Control instance passed to controlModeHeart, kept so onDestroyView
     * removes that one object and no other.
     */
    private ControlModeHeart.Control mControl;
    /**
     * Binds views with initUI before initEvent attaches listeners to them, and loads the format
     * strings before onStart can trigger any drawing. Window, manager, DAO and calculation
     * singletons are fetched first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_home02, container, false);
        // Changes the host activity's window, not just this fragment's view, so these settings
        // stay in effect for the whole activity.
        getActivity().getWindow().setFormat(PixelFormat.TRANSPARENT);
        // Status bar colour and system-bar background flags exist only from Lollipop on; older
        // devices keep their default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            //去掉半透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置内容栏顶部绘制到系统栏上，扩大可用区域
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            // setStatusBarColor next only takes effect while this flag is set on the window.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Transparent status bar
            window.setStatusBarColor(Color.TRANSPARENT);


        }

        // The application context outlives the activity, so the callback's preference writes do
        // not depend on the activity still being alive.
        mContext= getActivity().getApplicationContext();
        mWristbandManager = WristbandManager.getInstance();
        //数据库实例
        mGlobalGreenDAO = GlobalGreenDAO.getInstance();
        //运动计算工具
        mCalculationUtils = ExerciseCalculationUtils.getInstance(mContext);


        //注册回调
        mWristbandManager.registerCallback(mWristbandManagerCallback);

        fragmentActivity=getActivity();

        initUI(view);
        initEvent();
        initialStringFormat();

        new Thread(new Runnable() {
            @Override
            public void run() {
            }

        }).start();

        // Each hook posts through fragmentActivity, so the view change runs on the UI thread
        // whichever thread calls it. hasNull hides both heart-rate and blood-pressure tiles,
        // hasHrp shows heart rate only, hasHrpBp shows both, and hasExercise follows its flag.
        // None of them writes SPWristbandConfigInfo or draws a chart, so the next init() sets
        // visibility from the stored flags again.
        controlModeHeart.setControl(mControl = controlModeHeart.new Control() {
            @Override
            public void hasNull() {
                super.hasNull();
                Log.e("moop", "WristbandHomeReportFragment,hasNull");
                fragmentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rlHrpData.setVisibility(View.GONE);
                        rlBpData.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void hasHrp() {
                super.hasHrp();
                Log.e("moop", "WristbandHomeReportFragment,hasHrp");
                fragmentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rlHrpData.setVisibility(View.VISIBLE);
                        rlBpData.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void hasHrpBp() {
                super.hasHrpBp();

                fragmentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "hasHrpBp");
                        rlHrpData.setVisibility(View.VISIBLE);
                        rlBpData.setVisibility(View.VISIBLE);
                    }
                });

            }

            @Override
            public void hasExercise(boolean value) {
                super.hasExercise(value);
                fragmentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(value) {
                            rlExerciseData.setVisibility(View.VISIBLE);
                        } else {
                            rlExerciseData.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });

        //重置界面的本地广播
        LocalBroadcastManager ResetUIManagerTwo= LocalBroadcastManager.getInstance(getActivity());
        // LocalBroadcastManager delivers only broadcasts sent inside this app process, under the
        // ResetUI action name.
        IntentFilter intentFilterTwo= new IntentFilter();
        intentFilterTwo.addAction("android.intent.action.ResetUI");
        BroadcastReceiver ResetUITwo = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing ISRESTART extra reads as 0, so only an explicit 1 hides the
                // blood-pressure tile. Nothing in this receiver shows the tile again; that is left
                // to init() or the Control.
                int isRestart = intent.getIntExtra("ISRESTART",0);
                if(isRestart==1){
                    //隐藏血压
                    rlBpData.setVisibility(View.GONE);
                }
            }
        };
        ResetUIManagerTwo.registerReceiver(ResetUITwo,intentFilterTwo);
        mResetUIReceiver = ResetUITwo;
        return view;
    }

    /**
     * Runs init() on every start, so returning from a detail activity re-queries today's data.
     * Each call starts new background threads for every tile it draws.
     */
    @Override
    public void onStart(){
        super.onStart();
        Log.d(TAG,"onStart");

        init();
    }
    @Override
    public void onResume(){
        super.onResume();
        Log.e(TAG,"onResume");
    }
    @Override
    public void onPause(){
        super.onPause();
        Log.e(TAG,getClass().getName() + " onPause");
    }
    @Override
    public void onStop(){
        super.onStop();
        Log.e(TAG,getClass().getName() + " onStop");
    }
    /**
     * Reverses the three registrations made in onCreateView before the view is torn down. A
     * re-created view registers fresh ones, so a skipped removal would leave an old listener
     * holding the old view's tiles.
     */
    @Override
    public void onDestroyView(){
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mResetUIReceiver);
        mWristbandManager.unRegisterCallback(mWristbandManagerCallback);
        controlModeHeart.removeControl(mControl);
        super.onDestroyView();
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        Log.e(TAG,getClass().getName() + " onDestroy");
    }

    /**
     * Binds every view field by id, and each cast assumes the layout uses that exact type. The
     * sleep chart is the custom SleepChart, the step chart is a hellocharts LineChartView, and
     * heart rate and blood pressure use MPAndroidChart LineChart.
     */
    private void initUI(View view) {
        tvHomeReportTitle = (TextView) view.findViewById(R.id.tvHomeReportTitle);
        tvNoDataSport = (TextView) view.findViewById(R.id.tvNoDataSport);
        tvNoDataSleep = (TextView) view.findViewById(R.id.tvNoDataSleep);
        tvNoDataHrp = (TextView) view.findViewById(R.id.tvNoDataHrp);
        tvNoDataBp = (TextView) view.findViewById(R.id.tvNoDataBp);
        tvNoDataExercise = (TextView) view.findViewById(R.id.tvNoDataExercise);

        sleepChart = (SleepChart) view.findViewById(R.id.lcvLineChart);
        sportChart = (LineChartView) view.findViewById(R.id.lcvLineChartt);
        hrpChart = (LineChart) view.findViewById(R.id.hrpLineChart);
        bpChart = (LineChart) view.findViewById(R.id.bpLineChart);

        tvExerciseDistance = (TextView) view.findViewById(R.id.tvHistoryDistanceValue);
        tvExerciseTime = (TextView) view.findViewById(R.id.tvHistoryTimeValue);
        tvExerciseCalories = (TextView) view.findViewById(R.id.tvHistoryCaloriesValue);

        rlHrpData = (RelativeLayout)view.findViewById(R.id.HRP_Data);
        rlBpData = (RelativeLayout) view.findViewById(R.id.BP_Data);

        mActivity_Data = (RelativeLayout) view.findViewById(R.id.Activity_Data);
        mSleep_Data = (RelativeLayout) view.findViewById(R.id.Sleep_Data);

        rlExerciseData = (RelativeLayout) view.findViewById(R.id.Exercise_Data);

        mSP_activity_content=(RelativeLayout)view.findViewById(R.id.SP_activity_content);
        mSL_activity_content=(RelativeLayout)view.findViewById(R.id.SL_activity_content);

        mHRP_activity_content=(RelativeLayout)view.findViewById(R.id.HRP_activity_content);
        mBP_activity_content=(RelativeLayout)view.findViewById(R.id.BP_activity_content);

        mExercise_activity_content=(RelativeLayout)view.findViewById(R.id.exercise_activity_content);
    }
    /**
     * Reads the strings once per view creation. Deep and light sleep share one resource. These
     * values must be loaded before a tap or the exercise post uses them; onCreateView ensures this
     * by calling this before onStart can run.
     */
    private void initialStringFormat() {
        mFormatSleep = getResources().getString(R.string.total_hour_min);
        mFormatDeep = getResources().getString(R.string.hour_min);
        mFormatLight = getResources().getString(R.string.hour_min);
        mFormatAwake = getResources().getString(R.string.times_value);
        mFormatDate = getResources().getString(R.string.date_value);
        mFormatSelectSleep = getResources().getString(R.string.detail_sleep_select_value);

        mFormatExerciseDistance = getResources().getString(R.string.distance_value);
        mFormatExerciseCalories = getResources().getString(R.string.calorie_value);
    }
    /**
     * Only the title and the five *_activity_content areas are clickable; the surrounding tile
     * containers are not registered.
     */
    private void initEvent() {
        tvHomeReportTitle.setOnClickListener(this);

        mSP_activity_content.setOnClickListener(this);
        mSL_activity_content.setOnClickListener(this);
        mHRP_activity_content.setOnClickListener(this);
        mBP_activity_content.setOnClickListener(this);

        mExercise_activity_content.setOnClickListener(this);
    }

    /**
     * Steps and sleep are always drawn. Each of the other three tiles is shown and filled only
     * when its flag reads exactly 1. Any other stored value is written back as 0, so a stored 2
     * becomes 0 and that tile is hidden until something sets the flag to 1.
     */
    private void init() {
        drawSportChart();
        drawSleepChart();


        if (SPWristbandConfigInfo.getHRP(getContext()) == 1) {
            Log.e(TAG, "绘制心率图表");
            rlHrpData.setVisibility(View.VISIBLE);
            drawHrpChart();
        } else {
            SPWristbandConfigInfo.setHRP(getContext(), 0);
            Log.e(TAG, "不绘制心率图表");
            rlHrpData.setVisibility(View.GONE);
        }

        if (SPWristbandConfigInfo.getBP(getContext()) == 1) {
            Log.e(TAG, "绘制血压图表");
            rlBpData.setVisibility(View.VISIBLE);
            drawBpChart();
        } else {
            SPWristbandConfigInfo.setBP(getContext(), 0);
            Log.e(TAG, "不绘制血压图表");
            rlBpData.setVisibility(View.GONE);
        }

        if(SPWristbandConfigInfo.getExercise(getContext())==1){
            Log.d(TAG,"显示锻炼数据");
            rlExerciseData.setVisibility(View.VISIBLE);
            showExerciseData();
        }else {
            SPWristbandConfigInfo.setExercise(getContext(),0);
            Log.d(TAG,"不显示锻炼数据");
            rlExerciseData.setVisibility(View.GONE);
        }
    }
    /*
* 回调
*
* */
    WristbandManagerCallback mWristbandManagerCallback = new WristbandManagerCallback() {

        // Acts only on the values 4 and 5; any other byte is just logged. Each branch writes the
        // HRP preference and posts a visibility change only when the stored flag differs, so a
        // repeated 4 does nothing after the first. The chart is not drawn here; it is drawn on the
        // next init().
        @Override
        public void onControlHrpMode(byte isHrp) {
            Log.e(TAG, "onControlHrpMode,isHrp = " + isHrp);
            if (isHrp == 4) {
                if(SPWristbandConfigInfo.getHRP(mContext)!=1) {
                    SPWristbandConfigInfo.setHRP(mContext, 1);
                    // Posted so the visibility change runs on the UI thread regardless of which
                    // thread the manager calls back on.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rlHrpData.setVisibility(View.VISIBLE);
                        }
                    });
                }

                Log.e("moop", "report,有2");
            } else if (isHrp == 5) {
                if(SPWristbandConfigInfo.getHRP(mContext)!=0) {
                    SPWristbandConfigInfo.setHRP(mContext, 0);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rlHrpData.setVisibility(View.GONE);
                        }
                    });
                    Log.e("moop", "report,无2");
                }
            }
        }
    };

    //绘制运动图表
    public void drawSportChart() {
        // Reads today's step records and their daily sum on a background thread. One Calendar
        // supplies year, month and day to both calls, so the two cannot fall on different days
        // around midnight. Calendar.MONTH is zero-based, hence the +1.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Calendar calendar = Calendar.getInstance();

                List<SportData> sports = GlobalGreenDAO.getInstance().loadSportDataByDateNotWithCalibration(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                for (SportData s1: sports
                        ) {
                    Log.e(TAG,"sportData = "+s1.toString());
                }
                // The sum is used only as a null test that picks a branch. The chart itself is
                // built from the raw list by SportLineUiManager.
                SportSubData subData = WristbandCalculator.sumOfSportDataByDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH), sports);
                // Posted through fragmentActivity: a fragment left before the query finishes has no
                // activity, and then draws nothing.
                fragmentActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Checked on the UI thread right before drawing,
                                                    // because getResources() in the no-data branch
                                                    // throws on a fragment that is no longer attached.
                                                    if (!isAdded()) return;
                                                    if (null != subData) {
                                                        Log.e(TAG,"subData = "+subData.toString());
                                                        SportLineUiManager sportUi = new SportLineUiManager(sports);
                                                        // Horizontal zoom stretches only the time axis while
                                                        // the step axis stays fixed.
                                                        sportChart.setZoomType(ZoomType.HORIZONTAL);
                                                        sportChart.setZoomEnabled(true);
                                                        sportChart.setLineChartData(sportUi.getSportStepLineData());
                                                        // show
                                                        tvNoDataSport.setVisibility(View.GONE);
                                                    } else {
                                                        tvNoDataSport.setVisibility(View.VISIBLE);
                                                        tvNoDataSport.setText(getResources().getString(
                                                                R.string.no_sleep_data));
                                                        // The empty placeholder is not zoomable; zoom is
                                                        // switched back on the next time data arrives.
                                                        sportChart.setZoomEnabled(false);
                                                        sportChart.setLineChartData(SportLineUiManager.getEmptySportStepLineData());
                                                    }
                                                }
                                            }

                );

            }
        }).start();

    }
    /**
     * Sets up the SleepChart padding, y range and tap handler synchronously, then loads today's
     * sleep on a background thread. The 0 to 11 range leaves headroom above 9, the highest level
     * the tap handler names.
     */
    private void drawSleepChart() {
        // Converts 10 dp to pixels for the current screen density so the side padding looks the
        // same on every screen.
        sleepChart.setLeftPadding(DensityUtils.dip2px(getContext(), 10f));
        sleepChart.setRightPadding(DensityUtils.dip2px(getContext(), 10f));
        sleepChart.setyMaxValue(11f);
        sleepChart.setyMinValue(0f);
        sleepChart.setBottomTextSize(DensityUtils.
                sp2px(getActivity(), 12f));
        // Maps the tapped segment's y level to a name. Only 4, 7 and 9 are named; any other level
        // leaves sleepModeStr empty, and the toast shows a blank mode.
        sleepChart.setOnTapPointListener(new SleepChart.OnTapPointListener() {
            @Override
            public void onTap(SleepChart.SleepChartAxes axes) {
                int sleepLatency;
                String sleepModeStr = "";
                if (axes.Y == 4.0f) {
                    sleepModeStr = getString(R.string.sleep_latency);
                }else   if (axes.Y == 7.0f) {
                    sleepModeStr = getString(R.string.light_sleep);
                } else if (axes.Y == 9.0f) {
                    sleepModeStr = getString(R.string.deep_sleep);
                }

                sleepLatency = (int) (axes.endX-axes.startX);

                // Axis x is in minutes. x from 360 up maps to hour (x-360)/60, and lower x maps to
                // hour (x+1080)/60, so x=400 gives hour 0 and x=300 gives hour 23. Minutes come
                // from x%60; this works because 360 and 1080 are multiples of 60. For example,
                // x=400 gives minute 40, shown as 00:40.
                int sleepHour, sleepMinute;
                String formatHour = "";
                String formatMin = "";
                int sleepEndHour,sleepEndMinute;
                String formatEndHour = "";
                String formatEndMin = "";
                //如果起始时间大于等于360分钟
                if((int)axes.startX>=360){
                    sleepHour=((int)axes.startX-360)/60;
                    }else {
                    sleepHour = ((int)axes.startX + 1080) / 60;
                }
                sleepMinute = ((int)axes.startX) % 60;

                // Single-digit values get a leading 0, so 5 becomes 05 while 23 stays 23, giving
                // two-digit fields.
                if (String.valueOf(sleepHour).length()==1) {
                    formatHour = "0" + String.valueOf(sleepHour);
                } else {
                    formatHour = String.valueOf(sleepHour);
                }
                if (String.valueOf(sleepMinute).length()==1) {
                    formatMin = "0" + String.valueOf(sleepMinute);
                } else {
                    formatMin = String.valueOf(sleepMinute);
                }
                //如果终止时间大于等于360
                if((int)axes.endX>=360) {
                    // Uses the same mapping as the start time. endX=460 gives hour 1 and minute
                    // 40, so a tap with startX=400 reports 00:40 to 01:40.
                    sleepEndHour = ((int)axes.endX - 360) / 60;
                   }else {
                    sleepEndHour = ((int)axes.endX + 1080) / 60;
                }
                sleepEndMinute = ((int)axes.endX) % 60;

                if (String.valueOf(sleepEndHour).length()==1) {
                    formatEndHour = "0" + String.valueOf(sleepEndHour);
                } else {
                    formatEndHour = String.valueOf(sleepEndHour);
                }
                if (String.valueOf(sleepEndMinute).length()==1) {
                    formatEndMin = "0" + String.valueOf(sleepEndMinute);
                } else {
                    formatEndMin = String.valueOf(sleepEndMinute);
                }

                // Argument order is mode name, start hour, start minute, end hour, end minute, and
                // it must match the placeholders in the select-sleep format string.
                showToast(String.format(mFormatSelectSleep, sleepModeStr, formatHour, formatMin, formatEndHour, formatEndMin));
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                Calendar today = Calendar.getInstance();
                // Uses the same Calendar's fields for the load and for the summation below, so
                // both refer to one day.
                List<SleepData> sleeps = GlobalGreenDAO.getInstance().loadSleepDataByDateSpec(today.get(Calendar.YEAR), today.get(Calendar.MONTH) +1 , today.get(Calendar.DAY_OF_MONTH));

                for (SleepData s: sleeps) {
                    Log.e(TAG,"sleeps = "+s.toString());
                }
                // The sum decides only whether anything is drawn: a null result or zero total
                // sleep takes the no-data branch.
                SleepSubData sleepSum = WristbandCalculator.sumOfSleepDataByDateSpecNoErrorCheckWithErrorFilter(today.get(Calendar.YEAR), today.get(Calendar.MONTH) +1 , today.get(Calendar.DAY_OF_MONTH), sleeps);


                fragmentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Resource lookups below need an attached fragment, so a fragment that
                        // left before the query finished draws nothing.
                        if (!isAdded()) return;
                        if (null != sleepSum && sleepSum.getTotalSleepTime() > 0) {
                            Log.e(TAG,"sleepSum = "+sleepSum.toString());
                            Log.e(TAG,"year="+today.get(Calendar.YEAR)+",month="+today.get(Calendar.MONTH)+"1,date="+today.get(Calendar.DAY_OF_MONTH));

                            // The UI manager is built from the raw records, not from sleepSum. The
                            // sum only decides whether anything is drawn.
                            SleepLineUiManagerSpec sleepUi = new SleepLineUiManagerSpec(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH), sleeps);

                            // Colours are set on the manager before the chart data is requested
                            // from it, and that data is passed to setData.
                            sleepUi.setSleepModeDisplayColorDeep(getResources().getColor(R.color.sleep_deep));

                            sleepUi.setSleepModeDisplayColorLight(getResources().getColor(R.color.sleep_light));
                            sleepUi.setSleepModeDisplayColorAwake(getResources().getColor(R.color.sleep_active));

                            sleepChart.setData(sleepUi.getSpecialSleepNewUIDataNoErrorCheckWithErrorFilter());
                            // setData comes before startChart, so the chart starts with today's
                            // data.
                            sleepChart.startChart();
                            tvNoDataSleep.setVisibility(View.GONE);
                        } else {
                            // Clearing removes any plot from an earlier init() run, so a day
                            // without sleep does not keep showing old segments.
                            sleepChart.clear();
                            tvNoDataSleep.setVisibility(View.VISIBLE);
                            tvNoDataSleep.setText(getResources().getString(R.string.no_sleep_data));
                        }
                    }
                });
            }
        }).start();
    }
    /**
     * The manager is built with the chart and today's date, and its list is read on the background
     * thread. start() runs on the UI thread in both branches, so even an empty day initialises the
     * chart, behind the no-data label.
     */
    public void drawHrpChart() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Calendar hrpToday = Calendar.getInstance();
                int todayYear = hrpToday.get(Calendar.YEAR);
                int todayMonth = hrpToday.get(Calendar.MONTH) + 1;
                int todayDate = hrpToday.get(Calendar.DAY_OF_MONTH);

                HrpLineUiManager hrpLineUiManager = new HrpLineUiManager(fragmentActivity, hrpChart, todayYear,todayMonth,todayDate);
                ArrayList<HrpData> hrpDatas = hrpLineUiManager.getHrpList();


                fragmentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) return;
                        if(hrpDatas.size()!=0)
                        {
                            hrpLineUiManager.start();
                            tvNoDataHrp.setVisibility(View.GONE);
                        }
                        else
                        {
                            // An empty no-data text stops the chart from drawing its own
                            // placeholder, so only tvNoDataHrp is visible.
                            hrpChart.setNoDataText("");
                            hrpLineUiManager.start();
                            tvNoDataHrp.setVisibility(View.VISIBLE);
                            tvNoDataHrp.setText(getResources().getString(R.string.no_sleep_data));
                        }
                    }
                });
            }
        }).start();
    }
    /**
     * Follows the same steps as drawHrpChart for blood pressure: build the manager and read its
     * list off the UI thread, then call start() in both branches once the fragment is confirmed
     * attached.
     */
    public void drawBpChart() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Calendar bpToday = Calendar.getInstance();
                int todayYear = bpToday.get(Calendar.YEAR);
                int todayMonth = bpToday.get(Calendar.MONTH) + 1;
                int todayDate = bpToday.get(Calendar.DAY_OF_MONTH);
                BpLineUiManager bpLineUiManager = new BpLineUiManager(fragmentActivity, bpChart, todayYear,todayMonth,todayDate);
                List<BpData> bpDatas = bpLineUiManager.getBpList();
                fragmentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) return;
                        if(bpDatas.size()!=0)
                        {
                            bpLineUiManager.start();
                            tvNoDataBp.setVisibility(View.GONE);
                        }
                        else
                        {
                            // Blanks MPAndroidChart's built-in no-data text so it does not overlap
                            // tvNoDataBp.
                            bpChart.setNoDataText("");
                            bpLineUiManager.start();
                            tvNoDataBp.setVisibility(View.VISIBLE);
                            tvNoDataBp.setText(getResources().getString(R.string.no_sleep_data));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Sums distance, duration and calories as ints over all exercise statistic records on a
     * background thread. A null or empty list leaves all three totals at 0.
     */
    private void showExerciseData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int exerciseHistoryDistance = 0;
                int historyDistance = 0;
                int exerciseHistoryDuration = 0;
                int historyDuration = 0;
                int exerciseHistoryCalories = 0;
                int historyCalories = 0;

                // Loads every statistic record: the tile shows the exercise history's totals.
                List<ExerciseStatisticData> historyExercises = mGlobalGreenDAO.loadAllExerciseStatisticData();
                if (null != historyExercises && historyExercises.size() !=0) {
                    for (int i = 0; i < historyExercises.size(); i++) {
                        historyDistance += historyExercises.get(i).getTotalDistance();
                        historyDuration += historyExercises.get(i).getTotalDuration();
                        historyCalories += historyExercises.get(i).getTotalCalories();
                        Log.d(TAG,"historyDistance = "+ historyDistance + ",historyDuration = " + historyDuration+",historyCalories = "+historyCalories);

                    }
                }
                exerciseHistoryDistance = historyDistance;
                exerciseHistoryDuration = historyDuration;
                exerciseHistoryCalories = historyCalories;

                // Copied into locals that are assigned once, because the exerciseHistory*
                // variables are assigned twice and so cannot be captured by the UI Runnable.
                int finalExerciseHistoryDistance = exerciseHistoryDistance;
                int finalExerciseHistoryDuration = exerciseHistoryDuration;
                int finalExerciseHistoryCalories = exerciseHistoryCalories;
                fragmentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Distance and calories are divided by 1000f before formatting, so a
                        // distance total of 2500 is passed to the format as 2.5.
                        tvExerciseDistance.setText(String.format(mFormatExerciseDistance, finalExerciseHistoryDistance/1000f));
                        tvExerciseTime.setText(mCalculationUtils.showTimeCount(finalExerciseHistoryDuration));
                        tvExerciseCalories.setText(String.format(mFormatExerciseCalories,finalExerciseHistoryCalories/1000f));
                    }
                });
            }
        }).start();
    }
    /**
     * The five tiles all open WristbandDetailActivity and differ only in the DETAIL_MODE integer
     * they put in the intent. The title only takes focus.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tvHomeReportTitle:
                // requestFocus has no effect on a view that is not focusable, so focusable is set
                // first.
                tvHomeReportTitle.setFocusable(true);
                tvHomeReportTitle.requestFocus();
                break;
            case R.id.SP_activity_content:
                //跳转到步数详情界面
                Intent intentSp = new Intent(getActivity(), WristbandDetailActivity.class);
                intentSp.putExtra("DETAIL_MODE", 257);
                getActivity().startActivity(intentSp);
                break;
            case R.id.SL_activity_content:
                //跳转到睡眠详情界面
                Intent intentSl = new Intent(getActivity(), WristbandDetailActivity.class);
                intentSl.putExtra("DETAIL_MODE", 513);
                getActivity().startActivity(intentSl);
                break;
            case R.id.exercise_activity_content:
                //跳转到运动详情界面
                Intent intentExercise = new Intent(getActivity(), WristbandDetailActivity.class);
                intentExercise.putExtra("DETAIL_MODE", 4097);
                getActivity().startActivity(intentExercise);
                break;
            case R.id.HRP_activity_content:
                //跳转到心率详情界面
                Intent intent = new Intent(getActivity(), WristbandDetailActivity.class);
                intent.putExtra("DETAIL_MODE", 1025);
                getActivity().startActivity(intent);
                break;
            case R.id.BP_activity_content:
                //跳转到血压详情界面
                Intent intentBp = new Intent(getActivity(), WristbandDetailActivity.class);
                intentBp.putExtra("DETAIL_MODE", 2049);
                getActivity().startActivity(intentBp);
                break;
            default:
                break;
        }
    }
    /**
     * Called when a fragment transaction hides or shows this fragment rather than stopping it. The
     * manager callback is registered again only if it is missing, which avoids duplicate
     * deliveries. Showing the fragment redraws through init(), like onStart does.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e(TAG,"隐藏或显示chart，hidden = " + hidden);
        if(!mWristbandManager.isCallbackRegisted(mWristbandManagerCallback)){
            mWristbandManager.registerCallback(mWristbandManagerCallback);
        }

        if(!hidden){
            init();
        }


    }
    /**
     * Blocks the calling thread for the given milliseconds. An interrupt ends the wait early and
     * is only printed, so the caller carries on.
     */
    private void sleep(long time){
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks a value by age band, using the age from SPWristbandConfigInfo: under 10 gives 13, 10
     * to 17 gives 12, 18 to 58 gives 10, and 59 or over gives 8. Age 18 fails the first two tests
     * and returns 10.
     */
    private int getTotalSleep() {
        int totalSleep;
        int age = SPWristbandConfigInfo.getAge(getContext());
        if (age < 10) {
            totalSleep = 13;
        } else if (age < 18) {
            totalSleep = 12;
        } else if (age < 59) {
            totalSleep = 10;
        } else {
            totalSleep = 8;
        }
        return totalSleep;
    }
    /**
     * The first call creates the Toast with getActivity(). Later calls only swap the text and show
     * it again, replacing whatever is on screen.
     */
    private void showToast(String message) {
        if (mToast == null) {
            mToast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(message);
        }
        mToast.show();
    }

    /**
     * Saves two fixed step records through GlobalGreenDAO. Unlike the other seeding methods, it
     * deletes nothing first.
     */
    private void initialSportData(){
        Log.e(TAG,"initialSportData");
        GlobalGreenDAO.getInstance().saveSportData(new SportData(null, 2018, 5,28,56, -1, 200, -1, 1000, 1000, new java.util.Date()));
        GlobalGreenDAO.getInstance().saveSportData(new SportData(null, 2018, 5,28,65, -1, 200, -1, 1000, 1000, new java.util.Date()));
    }

    /**
     * Clears all sleep rows, then builds eighteen records with ascending values in the fifth
     * constructor argument. It pauses 100 ms between constructions so each record's new Date()
     * differs, and saves all eighteen afterwards in the same order.
     */
    private void initialSleepData(){
        mGlobalGreenDAO.deleteAllSleepData();
        SleepData sleepData1 = new SleepData(null, 2018, 5, 28, 32, 1, new java.util.Date());
        sleep(100);
        SleepData sleepData2 = new SleepData(null, 2018, 5, 28, 44, 2, new java.util.Date());
        sleep(100);
        SleepData sleepData3 = new SleepData(null, 2018, 5, 28, 175, 1, new java.util.Date());
        sleep(100);
        SleepData sleepData4 = new SleepData(null, 2018, 5, 28, 201, 2, new java.util.Date());
        sleep(100);
        SleepData sleepData5 = new SleepData(null, 2018, 5, 28, 230, 1, new java.util.Date());
        sleep(100);
        SleepData sleepData6 = new SleepData(null, 2018, 5, 28, 263, 2, new java.util.Date());
        sleep(100);
        SleepData sleepData7 = new SleepData(null, 2018, 5, 28, 271, 1, new java.util.Date());
        sleep(100);
        SleepData sleepData8 = new SleepData(null, 2018, 5, 28, 272, 3, new java.util.Date());
        sleep(100);
        SleepData sleepData9 = new SleepData(null, 2018, 5, 28, 303, 1, new java.util.Date());
        sleep(100);
        SleepData sleepData10 = new SleepData(null, 2018, 5, 28, 314, 2, new java.util.Date());
        sleep(100);
        SleepData sleepData11 = new SleepData(null, 2018, 5, 28, 323, 1, new java.util.Date());
        sleep(100);
        SleepData sleepData12 = new SleepData(null, 2018, 5, 28, 338, 2, new java.util.Date());
        sleep(100);
        SleepData sleepData13 = new SleepData(null, 2018, 5, 28, 342, 1, new java.util.Date());
        sleep(100);
        SleepData sleepData14 = new SleepData(null, 2018, 5, 28, 357, 2, new java.util.Date());
        sleep(100);
        SleepData sleepData15 = new SleepData(null, 2018, 5, 28, 369, 1, new java.util.Date());
        sleep(100);
        SleepData sleepData16 = new SleepData(null, 2018, 5, 28, 384, 2, new java.util.Date());
        sleep(100);
        SleepData sleepData17 = new SleepData(null, 2018, 5, 28, 391, 1, new java.util.Date());
        sleep(100);
        SleepData sleepData18 = new SleepData(null, 2018, 5, 28, 416, 3, new java.util.Date());
        sleep(100);

        mGlobalGreenDAO.saveSleepData(sleepData1);
        mGlobalGreenDAO.saveSleepData(sleepData2);
        mGlobalGreenDAO.saveSleepData(sleepData3);
        mGlobalGreenDAO.saveSleepData(sleepData4);
        mGlobalGreenDAO.saveSleepData(sleepData5);
        mGlobalGreenDAO.saveSleepData(sleepData6);
        mGlobalGreenDAO.saveSleepData(sleepData7);
        mGlobalGreenDAO.saveSleepData(sleepData8);
        mGlobalGreenDAO.saveSleepData(sleepData9);
        mGlobalGreenDAO.saveSleepData(sleepData10);
        mGlobalGreenDAO.saveSleepData(sleepData11);
        mGlobalGreenDAO.saveSleepData(sleepData12);
        mGlobalGreenDAO.saveSleepData(sleepData13);
        mGlobalGreenDAO.saveSleepData(sleepData14);
        mGlobalGreenDAO.saveSleepData(sleepData15);
        mGlobalGreenDAO.saveSleepData(sleepData16);
        mGlobalGreenDAO.saveSleepData(sleepData17);
        mGlobalGreenDAO.saveSleepData(sleepData18);
    }

    /**
     * Deletes every heart-rate row, then builds fourteen fixed records and saves them in
     * construction order.
     */
    private void initialHrpData(){
        mGlobalGreenDAO.deleteAllHrpData();
        HrpData hrpData1 = new HrpData(null,2018,5,28,0,60, 0L,new Date());
        HrpData hrpData2 = new HrpData(null,2018,5,28,5,70, 0L,new Date());
        HrpData hrpData3 = new HrpData(null,2018,5,28,10,75, 0L,new Date());
        HrpData hrpData4 = new HrpData(null,2018,5,28,15,78, 0L,new Date());
        HrpData hrpData5 = new HrpData(null,2018,5,28,20,79, 0L,new Date());
        HrpData hrpData6 = new HrpData(null,2018,5,28,710,67, 0L,new Date());
        HrpData hrpData7 = new HrpData(null,2018,5,28,715,74, 0L,new Date());
        HrpData hrpData8 = new HrpData(null,2018,5,28,720,70, 0L,new Date());
        HrpData hrpData9 = new HrpData(null,2018,5,28,725,76, 0L,new Date());
        HrpData hrpData10 = new HrpData(null,2018,5,28,730,78, 0L,new Date());
        HrpData hrpData11 = new HrpData(null,2018,5,28,1420,69, 0L,new Date());
        HrpData hrpData12 = new HrpData(null,2018,5,28,1425,68, 0L,new Date());
        HrpData hrpData13 = new HrpData(null,2018,5,28,1430,80, 0L,new Date());
        HrpData hrpData14 = new HrpData(null,2018,5,28,1435,75, 0L,new Date());

        mGlobalGreenDAO.saveHrpData(hrpData1);
        mGlobalGreenDAO.saveHrpData(hrpData2);
        mGlobalGreenDAO.saveHrpData(hrpData3);
        mGlobalGreenDAO.saveHrpData(hrpData4);
        mGlobalGreenDAO.saveHrpData(hrpData5);
        mGlobalGreenDAO.saveHrpData(hrpData6);
        mGlobalGreenDAO.saveHrpData(hrpData7);
        mGlobalGreenDAO.saveHrpData(hrpData8);
        mGlobalGreenDAO.saveHrpData(hrpData9);
        mGlobalGreenDAO.saveHrpData(hrpData10);
        mGlobalGreenDAO.saveHrpData(hrpData11);
        mGlobalGreenDAO.saveHrpData(hrpData12);
        mGlobalGreenDAO.saveHrpData(hrpData13);
        mGlobalGreenDAO.saveHrpData(hrpData14);
    }

    /**
     * Deletes every blood-pressure row, then saves fifteen records that share the same two
     * readings and differ only in the fifth constructor argument.
     */
    private void initialBpData(){
        Log.d(TAG,"initialBpData");
        mGlobalGreenDAO.deleteAllBpData();
        BpData bpData1 = new BpData(null,2018,5,28,0,70, 130,0L,new Date());
        BpData bpData2 = new BpData(null,2018,5,28,15,70, 130,0L,new Date());
        BpData bpData3 = new BpData(null,2018,5,28,30,70, 130,0L,new Date());
        BpData bpData4 = new BpData(null,2018,5,28,45,70, 130,0L,new Date());
        BpData bpData5 = new BpData(null,2018,5,28,60,70, 130,0L,new Date());
        BpData bpData6 = new BpData(null,2018,5,28,720,70, 130,0L,new Date());
        BpData bpData7 = new BpData(null,2018,5,28,735,70, 130,0L,new Date());
        BpData bpData8 = new BpData(null,2018,5,28,750,70, 130,0L,new Date());
        BpData bpData9 = new BpData(null,2018,5,28,765,70, 130,0L,new Date());
        BpData bpData10 = new BpData(null,2018,5,28,780,70, 130,0L,new Date());
        BpData bpData11 = new BpData(null,2018,5,28,1380,70, 130,0L,new Date());
        BpData bpData12 = new BpData(null,2018,5,28,1395,70, 130,0L,new Date());
        BpData bpData13 = new BpData(null,2018,5,28,1410,70, 130,0L,new Date());
        BpData bpData14 = new BpData(null,2018,5,28,1425,70, 130,0L,new Date());
        BpData bpData15 = new BpData(null,2018,5,28,1440,70, 130,0L,new Date());

        mGlobalGreenDAO.saveBpData(bpData1);
        mGlobalGreenDAO.saveBpData(bpData2);
        mGlobalGreenDAO.saveBpData(bpData3);
        mGlobalGreenDAO.saveBpData(bpData4);
        mGlobalGreenDAO.saveBpData(bpData5);
        mGlobalGreenDAO.saveBpData(bpData6);
        mGlobalGreenDAO.saveBpData(bpData7);
        mGlobalGreenDAO.saveBpData(bpData8);
        mGlobalGreenDAO.saveBpData(bpData9);
        mGlobalGreenDAO.saveBpData(bpData10);
        mGlobalGreenDAO.saveBpData(bpData11);
        mGlobalGreenDAO.saveBpData(bpData12);
        mGlobalGreenDAO.saveBpData(bpData13);
        mGlobalGreenDAO.saveBpData(bpData14);
        mGlobalGreenDAO.saveBpData(bpData15);

    }

    /**
     * Empties all four exercise tables, then writes three exercises. Each is opened with
     * saveStartExerciseStatisticData. Its point and sport-info rows follow, carrying the same id
     * as their second constructor argument. saveEndExerciseStatisticData closes it with that id.
     * The third exercise has sport-info rows but no point rows.
     */
    private void initialExercise(){
        Log.d(TAG,"initialExercise");
        mGlobalGreenDAO.deleteAllExerciseStatisticData();
        mGlobalGreenDAO.deleteAllExercisePointData();
        mGlobalGreenDAO.deleteAllExerciseSportInfoData();
        mGlobalGreenDAO.deleteAllExerciseHrpData();

        //第一条锻炼
        ExerciseStatisticData exerciseStatisticData1 = new ExerciseStatisticData(1L,"123456",1,2,
                1,1530006428L,0L,0,0,0,0,0,0,0,0,0,0,new java.util.Date());
        // The start record is saved before any of its rows, and the matching end record comes
        // last, after all of exercise 1's points and sport-info rows.
        mGlobalGreenDAO.saveStartExerciseStatisticData(exerciseStatisticData1);

        //第1个点
        ExercisePointData exercisePointData1 = new ExercisePointData(null,1L,1530006428L,113.909177,22.578749,0,5,1,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData1);

        //第2个点
        ExercisePointData exercisePointData2 = new ExercisePointData(null,1L,1530006433L,113.909205,22.578872,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData2);

        //第3个点
        ExercisePointData exercisePointData3 = new ExercisePointData(null,1L,1530006438L,113.909079,22.578940,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData3);

        //第4个点
        ExercisePointData exercisePointData4 = new ExercisePointData(null,1L,1530006443L,113.909079,22.578873,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData4);

        //第5个点
        ExercisePointData exercisePointData5 = new ExercisePointData(null,1L,1530006448L,113.909089,22.578874,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData5);

        //第6个点
        ExercisePointData exercisePointData6 = new ExercisePointData(null,1L,1530006453L,113.909085,22.578853,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData6);

        //第7个点
        ExercisePointData exercisePointData7 = new ExercisePointData(null,1L,1530006458L,113.909077,22.578855,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData7);

        //第8个点
        ExercisePointData exercisePointData8 = new ExercisePointData(null,1L,1530006463L,113.909050,22.578841,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData8);

        //第9个点
        ExercisePointData exercisePointData9 = new ExercisePointData(null,1L,1530006468L,113.909035,22.578830,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData9);

        //第10个点
        ExercisePointData exercisePointData10 = new ExercisePointData(null,1L,1530006473L,0.000000,0.000000,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData10);

        //第11个点
        ExercisePointData exercisePointData11 = new ExercisePointData(null,1L,1530006495L,113.908974,22.578791,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData11);

        //第12个点
        ExercisePointData exercisePointData12 = new ExercisePointData(null,1L,1530006500L,113.908940,22.578757,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData12);

        //第13个点
        ExercisePointData exercisePointData13 = new ExercisePointData(null,1L,1530006505L,113.908895,22.578726,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData13);

        //第14个点
        ExercisePointData exercisePointData14 = new ExercisePointData(null,1L,1530006510L,113.908860,22.578694,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData14);

        //第15个点
        ExercisePointData exercisePointData15 = new ExercisePointData(null,1L,1530006515L,113.908820,22.578656,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData15);

        //第16个点
        ExercisePointData exercisePointData16 = new ExercisePointData(null,1L,1530006520L,113.908766,22.578604,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData16);

        //第17个点
        ExercisePointData exercisePointData17 = new ExercisePointData(null,1L,1530006525L,113.908730,22.578558,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData17);

        //第18个点
        ExercisePointData exercisePointData18 = new ExercisePointData(null,1L,1530006530L,113.908671,22.578505,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData18);

        //第19个点
        ExercisePointData exercisePointData19 = new ExercisePointData(null,1L,1530006518L,113.908610,22.578444,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData19);

        //第20个点
        ExercisePointData exercisePointData20 = new ExercisePointData(null,1L,1530006523L,113.908560,22.578403,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData20);

        //第21个点
        ExercisePointData exercisePointData21 = new ExercisePointData(null,1L,1530006528L,113.908513,22.578380,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData21);

        //第22个点
        ExercisePointData exercisePointData22 = new ExercisePointData(null,1L,1530006533L,113.908423,22.578408,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData22);

        //第23个点
        ExercisePointData exercisePointData23 = new ExercisePointData(null,1L,1530006538L,113.908293,22.578478,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData23);

        //第24个点
        ExercisePointData exercisePointData24 = new ExercisePointData(null,1L,1530006543L,113.908226,22.578505,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData24);

        //第25个点
        ExercisePointData exercisePointData25 = new ExercisePointData(null,1L,1530006548L,113.908179,22.578529,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData25);

        //第26个点
        ExercisePointData exercisePointData26 = new ExercisePointData(null,1L,1530006553L,113.908176,22.578630,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData26);

        //第27个点
        ExercisePointData exercisePointData27 = new ExercisePointData(null,1L,1530006558L,113.908169,22.578684,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData27);

        //第28个点
        ExercisePointData exercisePointData28 = new ExercisePointData(null,1L,1530006568L,113.907944,22.578730,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData28);

        //第29个点
        ExercisePointData exercisePointData29 = new ExercisePointData(null,1L,1530006573L,113.907953,22.578819,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData29);

        //第30个点
        ExercisePointData exercisePointData30 = new ExercisePointData(null,1L,1530006578L,113.907855,22.578917,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData30);

        //第31个点
        ExercisePointData exercisePointData31 = new ExercisePointData(null,1L,1530006583L,113.907804,22.578929,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData31);

        //第32个点
        ExercisePointData exercisePointData32 = new ExercisePointData(null,1L,1530006588L,113.907687,22.578880,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData32);

        //第33个点
        ExercisePointData exercisePointData33 = new ExercisePointData(null,1L,1530006593L,113.907658,22.578940,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData33);

        //第34个点
        ExercisePointData exercisePointData34 = new ExercisePointData(null,1L,1530006598L,113.907740,22.579049,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData34);

        //第35个点
        ExercisePointData exercisePointData35 = new ExercisePointData(null,1L,1530006603L,113.907716,22.579066,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData35);

        //第36个点
        ExercisePointData exercisePointData36 = new ExercisePointData(null,1L,1530006608L,113.907693,22.579113,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData36);

        //第37个点
        ExercisePointData exercisePointData37 = new ExercisePointData(null,1L,1530006613L,113.907725,22.579141,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData37);

        //第38个点
        ExercisePointData exercisePointData38 = new ExercisePointData(null,1L,1530006618L,113.907779,22.579189,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData38);

        //第39个点
        ExercisePointData exercisePointData39 = new ExercisePointData(null,1L,1530006623L,113.907829,22.579212,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData39);

        //第40个点
        ExercisePointData exercisePointData40 = new ExercisePointData(null,1L,1530006628L,113.907875,22.579243,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData40);

        //第41个点
        ExercisePointData exercisePointData41 = new ExercisePointData(null,1L,1530006633L,113.907943,22.579282,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData41);

        //第42个点
        ExercisePointData exercisePointData42 = new ExercisePointData(null,1L,1530006638L,113.907989,22.579351,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData42);

        //第43个点
        ExercisePointData exercisePointData43 = new ExercisePointData(null,1L,1530006643L,113.908026,22.579424,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData43);

        //第44个点
        ExercisePointData exercisePointData44 = new ExercisePointData(null,1L,1530006648L,113.908063,22.579480,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData44);

        //第45个点
        ExercisePointData exercisePointData45 = new ExercisePointData(null,1L,1530006653L,113.908112,22.579519,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData45);

        //第46个点
        ExercisePointData exercisePointData46 = new ExercisePointData(null,1L,1530006658L,113.908164,22.579548,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData46);

        //第47个点
        ExercisePointData exercisePointData47 = new ExercisePointData(null,1L,1530006663L,113.908204,22.579554,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData47);

        //第48个点
        ExercisePointData exercisePointData48 = new ExercisePointData(null,1L,1530006668L,113.908234,22.579527,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData48);

        //第49个点
        ExercisePointData exercisePointData49 = new ExercisePointData(null,1L,1530006673L,113.908275,22.579492,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData49);

        //第50个点
        ExercisePointData exercisePointData50 = new ExercisePointData(null,1L,1530006678L,113.908322,22.579456,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData50);

        //第51个点
        ExercisePointData exercisePointData51 = new ExercisePointData(null,1L,1530006683L,113.908354,22.579431,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData51);

        //第52个点
        ExercisePointData exercisePointData52 = new ExercisePointData(null,1L,1530006688L,113.908402,22.579358,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData52);

        //第53个点
        ExercisePointData exercisePointData53 = new ExercisePointData(null,1L,1530006693L,113.908499,22.579235,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData53);

        //第54个点
        ExercisePointData exercisePointData54 = new ExercisePointData(null,1L,1530006698L,113.908619,22.579175,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData54);

        //第55个点
        ExercisePointData exercisePointData55 = new ExercisePointData(null,1L,1530006703L,113.908642,22.579164,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData55);

        //第56个点
        ExercisePointData exercisePointData56 = new ExercisePointData(null,1L,1530006708L,113.908674,22.579113,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData56);

        //第57个点
        ExercisePointData exercisePointData57 = new ExercisePointData(null,1L,1530006713L,113.908737,22.579077,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData57);

        //第58个点
        ExercisePointData exercisePointData58 = new ExercisePointData(null,1L,1530006718L,113.908772,22.579048,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData58);

        //第59个点
        ExercisePointData exercisePointData59 = new ExercisePointData(null,1L,1530006723L,113.908866,22.579007,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData59);

        //第60个点
        ExercisePointData exercisePointData60 = new ExercisePointData(null,1L,1530006728L,113.908890,22.578893,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData60);

        //第61个点
        ExercisePointData exercisePointData61 = new ExercisePointData(null,1L,1530006733L,113.908964,22.578795,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData61);

        //第62个点
        ExercisePointData exercisePointData62 = new ExercisePointData(null,1L,1530006738L,113.908992,22.578819,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData62);

        //第63个点
        ExercisePointData exercisePointData63 = new ExercisePointData(null,1L,1530006743L,113.909021,22.578844,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData63);

        //第64个点
        ExercisePointData exercisePointData64 = new ExercisePointData(null,1L,1530006748L,113.909079,22.578875,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData64);

        //第65个点
        ExercisePointData exercisePointData65 = new ExercisePointData(null,1L,1530006753L,113.909110,22.578896,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData65);

        //第66个点
        ExercisePointData exercisePointData66 = new ExercisePointData(null,1L,1530006758L,113.909151,22.578934,0,5,2,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData66);


        //运动点
        //第1个点
        ExerciseSportInfoData exerciseSportInfoData1 = new ExerciseSportInfoData(null,1L,1527447783L,1,10,5,10,new java.util.Date());
        // Sport-info rows for exercise 1 carry 1L as their second constructor argument, matching
        // the statistic record saved above.
        mGlobalGreenDAO.saveExerciseSportInfoData(exerciseSportInfoData1);

        //第2个点
        ExerciseSportInfoData exerciseSportInfoData2 = new ExerciseSportInfoData(null,1L,1527447784L,0,10,5,10,new java.util.Date());
        mGlobalGreenDAO.saveExerciseSportInfoData(exerciseSportInfoData2);

        //第3个点
        ExerciseSportInfoData exerciseSportInfoData3 = new ExerciseSportInfoData(null,1L,1527447785L,0,10,5,10,new java.util.Date());
        mGlobalGreenDAO.saveExerciseSportInfoData(exerciseSportInfoData3);

        //第4个点
        ExerciseSportInfoData exerciseSportInfoData4 = new ExerciseSportInfoData(null,1L,1527447786L,0,10,5,10,new java.util.Date());
        mGlobalGreenDAO.saveExerciseSportInfoData(exerciseSportInfoData4);

        //第5个点
        ExerciseSportInfoData exerciseSportInfoData5 = new ExerciseSportInfoData(null,1L,1527447787L,0,10,5,10,new java.util.Date());
        mGlobalGreenDAO.saveExerciseSportInfoData(exerciseSportInfoData5);

        //第6个点
        ExerciseSportInfoData exerciseSportInfoData6 = new ExerciseSportInfoData(null,1L,1527447788L,0,10,5,10,new java.util.Date());
        mGlobalGreenDAO.saveExerciseSportInfoData(exerciseSportInfoData6);

        //第7个点
        ExerciseSportInfoData exerciseSportInfoData7 = new ExerciseSportInfoData(null,1L,1527447789L,0,10,5,10,new java.util.Date());
        mGlobalGreenDAO.saveExerciseSportInfoData(exerciseSportInfoData7);

        //第8个点
        ExerciseSportInfoData exerciseSportInfoData8 = new ExerciseSportInfoData(null,1L,1527447790L,0,10,5,10,new java.util.Date());
        mGlobalGreenDAO.saveExerciseSportInfoData(exerciseSportInfoData8);

        //第9个点
        ExerciseSportInfoData exerciseSportInfoData9 = new ExerciseSportInfoData(null,1L,1527447791L,0,10,5,10,new java.util.Date());
        mGlobalGreenDAO.saveExerciseSportInfoData(exerciseSportInfoData9);

        //第10个点
        ExerciseSportInfoData exerciseSportInfoData10 = new ExerciseSportInfoData(null,1L,1527447792L,0,10,5,10,new java.util.Date());
        mGlobalGreenDAO.saveExerciseSportInfoData(exerciseSportInfoData10);

        //结束运动
        ExerciseStatisticData exerciseStatisticData1End = new ExerciseStatisticData(1L,"123456",1,2,
                1,1530006428L,1530006543L,50,50,100,100,5,5,50,0,0,0,new java.util.Date());
        // Closes exercise 1 with the same id 1L, after all 66 point rows and 10 sport-info rows.
        mGlobalGreenDAO.saveEndExerciseStatisticData(exerciseStatisticData1End);

        //第二条锻炼
        ExerciseStatisticData exerciseStatisticData2 = new ExerciseStatisticData(2L,"123456",2,3,
                1,1527578234L,0L,0,0,0,0,0,0,0,0,0,0,new java.util.Date());
        // Exercise 2 repeats the same sequence under id 2L: start record, ten points, ten
        // sport-info rows, end record.
        mGlobalGreenDAO.saveStartExerciseStatisticData(exerciseStatisticData2);

        //第1个点
        ExercisePointData exercisePointData101 = new ExercisePointData(null,2L,1527578234L,113.920410,22.582052,0,5,1,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData101);

        //第2个点
        ExercisePointData exercisePointData102 = new ExercisePointData(null,2L,1527578235L,113.920430,22.582053,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData102);

        //第3个点
        ExercisePointData exercisePointData103 = new ExercisePointData(null,2L,1527578236L,113.920450,22.582055,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData103);

        //第4个点
        ExercisePointData exercisePointData104 = new ExercisePointData(null,2L,1527578237L,113.920470,22.582057,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData104);

        //第5个点
        ExercisePointData exercisePointData105 = new ExercisePointData(null,2L,1527578238L,113.920490,22.582059,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData105);

        //第6个点
        ExercisePointData exercisePointData106 = new ExercisePointData(null,2L,1527578239L,113.920510,22.582061,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData106);

        //第7个点
        ExercisePointData exercisePointData107 = new ExercisePointData(null,2L,1527578240L,113.920530,22.582063,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData107);

        //第8个点
        ExercisePointData exercisePointData108 = new ExercisePointData(null,2L,1527578241L,113.920550,22.582065,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData108);

        //第9个点
        ExercisePointData exercisePointData109 = new ExercisePointData(null,2L,1527578242L,113.920570,22.582067,0,5,0,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData109);

        //第10个点
        ExercisePointData exercisePointData110 = new ExercisePointData(null,2L,1527578243L,113.920590,22.582069,0,5,2,new java.util.Date());
        mGlobalGreenDAO.saveExercisePointData(exercisePointData110);


        //第1个点
        ExerciseSportInfoData exerciseSportInfoData101 = new ExerciseSportInfoData(null,2L,1527578234L,1,0,5,10,new java.util.Date());
        mGlobalGreenDAO.saveExerciseSportInfoData(exerciseSportInfoData101);

        //第2个点
        ExerciseSportInfoData exerciseSportInfoData102 = new ExerciseSportInfoData(null,2L,1527578235L,0,0,5,10,new java.util.Date());
        mGlobalGreenDAO.saveExerciseSportInfoData(exerciseSportInfoData102);

        //第3个点
        ExerciseSportInfoData exerciseSportInfoData103 = new ExerciseSportInfoData(null,2L,1527578236L,0,0,5,10,new java.util.Date());
        mGlobalGreenDAO.saveExerciseSportInfoData(exerciseSportInfoData103);

        //第4个点
        ExerciseSportInfoData exerciseSportInfoData104 = new ExerciseSportInfoData(null,2L,1527578237L,0,0,5,10,new java.util.Date());
        mGlobalGreenDAO.saveExerciseSportInfoData(exerciseSportInfoData104);

        //第5个点
        ExerciseSportInfoData exerciseSportInfoData105 = new ExerciseSportInfoData(null,2L,1527578238L,0,0,5,10,new java.util.Date());
        mGlobalGreenDAO.saveExerciseSportInfoData(exerciseSportInfoData105);

        //第6个点
        ExerciseSportInfoData exerciseSportInfoData106 = new ExerciseSportInfoData(null,2L,1527578239L,0,0,5,10,new java.util.Date());
        mGlobalGreenDAO.saveExerciseSportInfoData(exerciseSportInfoData106);

        //第7个点
        ExerciseSportInfoData exerciseSportInfoData107 = new ExerciseSportInfoData(null,2L,1527578240L,0,0,5,10,new java.util.Date());
        mGlobalGreenDAO.saveExerciseSportInfoData(exerciseSportInfoData107);

        //第8个点
        ExerciseSportInfoData exerciseSportInfoData108 = new ExerciseSportInfoData(null,2L,1527578241L,0,0,5,10,new java.util.Date());
        mGlobalGreenDAO.saveExerciseSportInfoData(exerciseSportInfoData108);

        //第9个点
        ExerciseSportInfoData exerciseSportInfoData109 = new ExerciseSportInfoData(null,2L,1527578242L,0,0,5,10,new java.util.Date());
        mGlobalGreenDAO.saveExerciseSportInfoData(exerciseSportInfoData109);

        //第10个点
        ExerciseSportInfoData exerciseSportInfoData110 = new ExerciseSportInfoData(null,2L,1527578243L,0,0,5,10,new java.util.Date());
        mGlobalGreenDAO.saveExerciseSportInfoData(exerciseSportInfoData110);

        //结束运动
        ExerciseStatisticData exerciseStatisticData2End = new ExerciseStatisticData(2L,"123456",2,3,
                1,1527578234L,1527578243L,50,50,0,100,5,5,50,0,0,0,new java.util.Date());
        // Ends exercise 2 with id 2L, after its ten point rows and ten sport-info rows are saved.
        mGlobalGreenDAO.saveEndExerciseStatisticData(exerciseStatisticData2End);

        //第三条锻炼
        ExerciseStatisticData exerciseStatisticData3 = new ExerciseStatisticData(3L,"123456",3,1,
                1,1527578300L,0L,0,0,0,0,0,0,0,0,0,0,new java.util.Date());
        // Exercise 3 under id 3L goes straight from its start record to sport-info rows, with no
        // point data.
        mGlobalGreenDAO.saveStartExerciseStatisticData(exerciseStatisticData3);

        //第1个点
        ExerciseSportInfoData exerciseSportInfoData201 = new ExerciseSportInfoData(null,3L,1527578300L,1,10,5,10,new java.util.Date());
        mGlobalGreenDAO.saveExerciseSportInfoData(exerciseSportInfoData201);

        //第2个点
        ExerciseSportInfoData exerciseSportInfoData202 = new ExerciseSportInfoData(null,3L,1527578301L,0,10,5,10,new java.util.Date());
        mGlobalGreenDAO.saveExerciseSportInfoData(exerciseSportInfoData202);

        //第3个点
        ExerciseSportInfoData exerciseSportInfoData203 = new ExerciseSportInfoData(null,3L,1527578302L,0,10,5,10,new java.util.Date());
        mGlobalGreenDAO.saveExerciseSportInfoData(exerciseSportInfoData203);

        //第4个点
        ExerciseSportInfoData exerciseSportInfoData204 = new ExerciseSportInfoData(null,3L,1527578303L,0,10,5,10,new java.util.Date());
        mGlobalGreenDAO.saveExerciseSportInfoData(exerciseSportInfoData204);

        //第5个点
        ExerciseSportInfoData exerciseSportInfoData205 = new ExerciseSportInfoData(null,3L,1527578304L,0,10,5,10,new java.util.Date());
        mGlobalGreenDAO.saveExerciseSportInfoData(exerciseSportInfoData205);

        //第6个点
        ExerciseSportInfoData exerciseSportInfoData206 = new ExerciseSportInfoData(null,3L,1527578305L,0,10,5,10,new java.util.Date());
        mGlobalGreenDAO.saveExerciseSportInfoData(exerciseSportInfoData206);

        //第7个点
        ExerciseSportInfoData exerciseSportInfoData207 = new ExerciseSportInfoData(null,3L,1527578306L,0,10,5,10,new java.util.Date());
        mGlobalGreenDAO.saveExerciseSportInfoData(exerciseSportInfoData207);

        //第8个点
        ExerciseSportInfoData exerciseSportInfoData208 = new ExerciseSportInfoData(null,3L,1527578307L,0,10,5,10,new java.util.Date());
        mGlobalGreenDAO.saveExerciseSportInfoData(exerciseSportInfoData208);

        //第9个点
        ExerciseSportInfoData exerciseSportInfoData209 = new ExerciseSportInfoData(null,3L,1527578308L,0,10,5,10,new java.util.Date());
        mGlobalGreenDAO.saveExerciseSportInfoData(exerciseSportInfoData209);

        //第10个点
        ExerciseSportInfoData exerciseSportInfoData210 = new ExerciseSportInfoData(null,3L,1527578309L,0,10,5,10,new java.util.Date());
        mGlobalGreenDAO.saveExerciseSportInfoData(exerciseSportInfoData210);

        //结束运动
        ExerciseStatisticData exerciseStatisticData3End = new ExerciseStatisticData(3L,"123456",3,1,
                1,1527447783L,1527578309L,50,50,100,100,5,5,50,0,0,0,new java.util.Date());
        // Closes exercise 3 with id 3L. Once it is saved, all three statistic records exist for
        // showExerciseData to sum.
        mGlobalGreenDAO.saveEndExerciseStatisticData(exerciseStatisticData3End);
    }

}
