/*
 * Shows a summary of one stored exercise record as a grid of value tiles whose labels, units and
 * visible count depend on the exercise type. onCreateView binds the views, then init reads the
 * type and record id from the fragment arguments, sets the labels for that type and draws the
 * current (still zero) values. It then starts a worker thread that loads the record by id and
 * copies its totals, plus a few derived figures, into the fields. Finally it posts a message to
 * handlerUi, which redraws the start time and values on the main thread. Those fields are the only
 * state shared between the worker and the handler, and clicking a tile just moves focus to it.
 */
package com.dorvenex.android.wristbanddemo.exercise;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvenex.android.wristbanddemo.R;
import com.dorvenex.android.wristbanddemo.greendao.bean.ExerciseStatisticData;
import com.dorvenex.android.wristbanddemo.utility.ConstantUtils;
import com.dorvenex.android.wristbanddemo.utility.GlobalGreenDAO;
import com.dorvenex.android.wristbanddemo.utility.MyDateUtils;

import java.text.DecimalFormat;
import java.util.Date;

/**
 * Acts as its own click listener, so the nine tiles registered in initEvent all share the single
 * onClick switch below.
 */
public class ExerciseDetailStatisticFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = ExerciseDetailStatisticFragment.class.getSimpleName();
    /**
     * Gates the debug log of the loaded totals in the indoor branch of init.
     */
    private static final boolean D = true;

    /**
     * Message codes, one per exercise type, that the worker thread passes to sendUIMessage;
     * handlerUi switches on them to choose which value refresh to run.
     */
    private static final int MSG_UI_INDOOR_DATA = 0x01;
    private static final int MSG_UI_RUN_DATA = 0x02;
    private static final int MSG_UI_CYCLE_DATA = 0x03;

    /**
     * Set in init and then read from the worker threads, which call loadExerciseStatisticDataById
     * on it.
     */
    private GlobalGreenDAO mGlobalGreenDAO;
    /**
     * Supplies showTimeCount for the duration tiles; init assigns it before the first
     * upDate*UIValue call, which would otherwise dereference null.
     */
    private ExerciseCalculationUtils mCalculationUtils;

    /**
     * Chooses the branch in init; a value matching none of the three type constants leaves the
     * labels as inflated and starts no load.
     */
    private int exerciseType;
    /**
     * A value of -1, the default when the argument is absent, makes every worker skip the load, so
     * the screen keeps the zero values.
     */
    private long exerciseId;

    /**
     * Tiles 1 to 9: tiles 1-5 are shown for indoor and running, tiles 1-4 for cycling, and tiles
     * 6-9 are hidden for every type in this code.
     */
    private RelativeLayout rlDetailStatisticNum1;
    private RelativeLayout rlDetailStatisticNum2;
    private RelativeLayout rlDetailStatisticNum3;
    private RelativeLayout rlDetailStatisticNum4;
    private RelativeLayout rlDetailStatisticNum5;
    private RelativeLayout rlDetailStatisticNum6;
    private RelativeLayout rlDetailStatisticNum7;
    private RelativeLayout rlDetailStatisticNum8;
    private RelativeLayout rlDetailStatisticNum9;

    /**
     * Tile 0 is the headline figure with a value and unit but no name: steps for indoor, distance
     * for running, average speed for cycling.
     */
    private TextView tvDetailStatisticNum0Value;
    private TextView tvDetailStatisticNum0Unit;
    private ImageView ivDetailStatisticSceneType;
    /**
     * A TextView despite the prefix; upDateObtainTime writes the formatted start time into it.
     */
    private TextView ivDetailStatisticTimePoint;
    private TextView tvDetailStatisticNum1Value;
    private TextView tvDetailStatisticNum1Name;
    private TextView tvDetailStatisticNum1Unit;
    private TextView tvDetailStatisticNum2Value;
    private TextView tvDetailStatisticNum2Name;
    private TextView tvDetailStatisticNum2Unit;
    private TextView tvDetailStatisticNum3Value;
    private TextView tvDetailStatisticNum3Name;
    private TextView tvDetailStatisticNum3Unit;
    private TextView tvDetailStatisticNum4Value;
    private TextView tvDetailStatisticNum4Name;
    private TextView tvDetailStatisticNum4Unit;
    private TextView tvDetailStatisticNum5Value;
    private TextView tvDetailStatisticNum5Name;
    private TextView tvDetailStatisticNum5Unit;
    private TextView tvDetailStatisticNum6Value;
    private TextView tvDetailStatisticNum6Name;
    private TextView tvDetailStatisticNum6Unit;
    private TextView tvDetailStatisticNum7Value;
    private TextView tvDetailStatisticNum7Name;
    private TextView tvDetailStatisticNum7Unit;
    private TextView tvDetailStatisticNum8Value;
    private TextView tvDetailStatisticNum8Name;
    private TextView tvDetailStatisticNum8Unit;
    private TextView tvDetailStatisticNum9Value;
    private TextView tvDetailStatisticNum9Name;
    private TextView tvDetailStatisticNum9Unit;

    private Date obtainTime;

    /**
     * Written by the worker thread and read by the handler on the main thread; they start at zero
     * so the render done in init, before any load, shows zeros.
     */
    private int indoorDistance = 0;
    private int indoorDuration = 0;
    private int indoorCalories = 0;
    private int indoorSteps = 0;
    /**
     * Derived in the indoor worker as steps per 60 duration units rather than read from the
     * record.
     */
    private int indoorFrequency = 0;
    private int indoorStride = 0;
    private int runDistance = 0;
    private int runDuration = 0;
    private int runCalories = 0;
    /**
     * Doubles because they are computed as 16 divided by a speed and keep the fraction for
     * showStrPace.
     */
    private double runMaxPace = 0;
    private double runAverPace = 0;
    private int runSteps = 0;
    private int cycleDistance = 0;
    private int cycleDuration = 0;
    private int cycleCalories = 0;
    private int cycleMaxSpeed = 0;
    private int cycleAverSpeed = 0;
    /**
     * Seconds, as upDateObtainTime multiplies it by 1000 for Date; until a load replaces it, the
     * time tile shows Date(0) formatted by MyDateUtils.
     */
    private Long startTime = 0L;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_exercise_detail_statistic, container, false);

        // initUI must run before init, which writes into the bound views, and initEvent needs the
        // tile fields that initUI sets.
        initUI(rootView);
        init();
        initEvent();

        return rootView;
    }

    private void initUI(View rootView) {
        rlDetailStatisticNum1 = (RelativeLayout) rootView.findViewById(R.id.rlDetailStatisticNum1);
        rlDetailStatisticNum2 = (RelativeLayout) rootView.findViewById(R.id.rlDetailStatisticNum2);
        rlDetailStatisticNum3 = (RelativeLayout) rootView.findViewById(R.id.rlDetailStatisticNum3);
        rlDetailStatisticNum4 = (RelativeLayout) rootView.findViewById(R.id.rlDetailStatisticNum4);
        rlDetailStatisticNum5 = (RelativeLayout) rootView.findViewById(R.id.rlDetailStatisticNum5);
        rlDetailStatisticNum6 = (RelativeLayout) rootView.findViewById(R.id.rlDetailStatisticNum6);
        rlDetailStatisticNum7 = (RelativeLayout) rootView.findViewById(R.id.rlDetailStatisticNum7);
        rlDetailStatisticNum8 = (RelativeLayout) rootView.findViewById(R.id.rlDetailStatisticNum8);
        rlDetailStatisticNum9 = (RelativeLayout) rootView.findViewById(R.id.rlDetailStatisticNum9);
        tvDetailStatisticNum0Value = (TextView) rootView.findViewById(R.id.tvDetailStatisticNum0Value);
        tvDetailStatisticNum0Unit = (TextView) rootView.findViewById(R.id.tvDetailStatisticNum0Unit);
        ivDetailStatisticSceneType = (ImageView) rootView.findViewById(R.id.ivDetailStatisticSceneType);
        ivDetailStatisticTimePoint = (TextView) rootView.findViewById(R.id.ivDetailStatisticTimePoint);
        tvDetailStatisticNum1Value = (TextView) rootView.findViewById(R.id.tvDetailStatisticNum1Value);
        tvDetailStatisticNum1Name = (TextView) rootView.findViewById(R.id.tvDetailStatisticNum1Name);
        tvDetailStatisticNum1Unit = (TextView) rootView.findViewById(R.id.tvDetailStatisticNum1Unit);
        tvDetailStatisticNum2Value = (TextView) rootView.findViewById(R.id.tvDetailStatisticNum2Value);
        tvDetailStatisticNum2Name = (TextView) rootView.findViewById(R.id.tvDetailStatisticNum2Name);
        tvDetailStatisticNum2Unit = (TextView) rootView.findViewById(R.id.tvDetailStatisticNum2Unit);
        tvDetailStatisticNum3Value = (TextView) rootView.findViewById(R.id.tvDetailStatisticNum3Value);
        tvDetailStatisticNum3Name = (TextView) rootView.findViewById(R.id.tvDetailStatisticNum3Name);
        tvDetailStatisticNum3Unit = (TextView) rootView.findViewById(R.id.tvDetailStatisticNum3Unit);
        tvDetailStatisticNum4Value = (TextView) rootView.findViewById(R.id.tvDetailStatisticNum4Value);
        tvDetailStatisticNum4Name = (TextView) rootView.findViewById(R.id.tvDetailStatisticNum4Name);
        tvDetailStatisticNum4Unit = (TextView) rootView.findViewById(R.id.tvDetailStatisticNum4Unit);
        tvDetailStatisticNum5Value = (TextView) rootView.findViewById(R.id.tvDetailStatisticNum5Value);
        tvDetailStatisticNum5Name = (TextView) rootView.findViewById(R.id.tvDetailStatisticNum5Name);
        tvDetailStatisticNum5Unit = (TextView) rootView.findViewById(R.id.tvDetailStatisticNum5Unit);
        tvDetailStatisticNum6Value = (TextView) rootView.findViewById(R.id.tvDetailStatisticNum6Value);
        tvDetailStatisticNum6Name = (TextView) rootView.findViewById(R.id.tvDetailStatisticNum6Name);
        tvDetailStatisticNum6Unit = (TextView) rootView.findViewById(R.id.tvDetailStatisticNum6Unit);
        tvDetailStatisticNum7Value = (TextView) rootView.findViewById(R.id.tvDetailStatisticNum7Value);
        tvDetailStatisticNum7Name = (TextView) rootView.findViewById(R.id.tvDetailStatisticNum7Name);
        tvDetailStatisticNum7Unit = (TextView) rootView.findViewById(R.id.tvDetailStatisticNum7Unit);
        tvDetailStatisticNum8Value = (TextView) rootView.findViewById(R.id.tvDetailStatisticNum8Value);
        tvDetailStatisticNum8Name = (TextView) rootView.findViewById(R.id.tvDetailStatisticNum8Name);
        tvDetailStatisticNum8Unit = (TextView) rootView.findViewById(R.id.tvDetailStatisticNum8Unit);
        tvDetailStatisticNum9Value = (TextView) rootView.findViewById(R.id.tvDetailStatisticNum9Value);
        tvDetailStatisticNum9Name = (TextView) rootView.findViewById(R.id.tvDetailStatisticNum9Name);
        tvDetailStatisticNum9Unit = (TextView) rootView.findViewById(R.id.tvDetailStatisticNum9Unit);
    }

    private void init() {
        // The keys must match the caller's spelling exactly; a missing type falls back to 2 and a
        // missing id to -1.
        Bundle bundle = getArguments();
        exerciseType = bundle.getInt("ExericseBundleHistoryType", 2);
        exerciseId = bundle.getLong("ExericseBundleHistoryId", -1);
        mGlobalGreenDAO = GlobalGreenDAO.getInstance();
        mCalculationUtils = ExerciseCalculationUtils.getInstance(getActivity());

        // Runs before any load, so it first shows the zero startTime; each handler case calls it
        // again once the record's start time is in.
        upDateObtainTime();

        // Each branch sets labels and visibility, renders the current field values, then loads the
        // record off the main thread.
        switch (exerciseType) {
            case ConstantUtils.LOCATION_EXERCISE_TYPE_INDOOR:
                upDateIndoorUIParameter();
                upDateIndoorUIValue();
                // The database read runs on its own thread; results go through the fields and a
                // handler message rather than touching views here, because views may only be
                // changed on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (exerciseId != -1) {
                            ExerciseStatisticData statisticData = mGlobalGreenDAO.loadExerciseStatisticDataById(
                                    exerciseId);
                            // A missing record sends no message, so the zero values drawn in init
                            // stay.
                            if (statisticData != null) {
                                indoorDistance = statisticData.getTotalDistance();
                                indoorDuration = statisticData.getTotalDuration();
                                indoorCalories = statisticData.getTotalCalories();
                                indoorSteps = statisticData.getTotalStep();
                                if (D) {
                                    Log.d(TAG, "indoorDistance = " + indoorDistance + ",indoorDuration = "
                                            + indoorDuration + ",indoorCalories = " + indoorCalories
                                            + ",indoorSteps = " + indoorSteps);
                                }
                                // Both must be non-zero; the duration check avoids division by
                                // zero. The double cast keeps the fraction: 50 steps over 40 gives
                                // 50/40.0*60 = 75, where integer division would give 1*60 = 60.
                                // With 1200 over 600 the result is 120.
                                if (indoorSteps != 0 && indoorDuration != 0) {
                                    indoorFrequency = (int) ((double) indoorSteps / indoorDuration * 60);
                                } else {
                                    indoorFrequency = 0;
                                }
                                indoorStride = statisticData.getStride();
                                startTime = statisticData.getStartTime();
                                sendUIMessage(MSG_UI_INDOOR_DATA, null, -1, -1);
                            }
                        }
                    }
                }).start();
                break;
            case ConstantUtils.LOCATION_EXERCISE_TYPE_RUNNING:
                upDateRunUIParameter();
                upDateRunUIValue();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (exerciseId != -1) {
                            ExerciseStatisticData statisticData = mGlobalGreenDAO.loadExerciseStatisticDataById(
                                    exerciseId);
                            if (statisticData != null) {
                                runDistance = statisticData.getTotalDistance();
                                runDuration = statisticData.getTotalDuration();
                                runCalories = statisticData.getTotalCalories();
                                // Non-positive speeds give pace 0 instead of a division by zero.
                                // Because maxSpeed is declared double, 1 / maxSpeed is
                                // floating-point: a speed of 4 gives 1/4.0*16 = 4.0, and a speed
                                // of 3 gives about 5.33.
                                if (statisticData.getMaxSpeed() > 0) {
                                    double maxSpeed = statisticData.getMaxSpeed() * 1;
                                    runMaxPace = 1 / maxSpeed * 16;
                                } else {
                                    runMaxPace = 0;
                                }
                                // Same derivation as the max pace: an average speed of 8 gives
                                // 1/8.0*16 = 2.0, and zero or less gives 0.
                                if (statisticData.getAverSpeed() > 0) {
                                    double averSpeed = statisticData.getAverSpeed() * 1;
                                    runAverPace = 1 / averSpeed * 16;
                                } else {
                                    runAverPace = 0;
                                }
                                runSteps = statisticData.getTotalStep();
                                startTime = statisticData.getStartTime();
                                sendUIMessage(MSG_UI_RUN_DATA, null, -1, -1);
                            }
                        }
                    }
                }).start();
                break;
            case ConstantUtils.LOCATION_EXERCISE_TYPE_BIKE:
                upDateCycleUIParameter();
                upDateCycleUIValue();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (exerciseId != -1) {
                            ExerciseStatisticData statisticData = mGlobalGreenDAO.loadExerciseStatisticDataById(
                                    exerciseId);
                            if (statisticData != null) {
                                cycleDistance = statisticData.getTotalDistance();
                                cycleDuration = statisticData.getTotalDuration();
                                cycleCalories = statisticData.getTotalCalories();
                                // Speeds are kept raw here; upDateCycleUIValue scales them by
                                // 3600/1000 only when displaying.
                                cycleMaxSpeed = statisticData.getMaxSpeed();
                                cycleAverSpeed = statisticData.getAverSpeed();
                                startTime = statisticData.getStartTime();
                                sendUIMessage(MSG_UI_CYCLE_DATA, null, -1, -1);
                            }
                        }
                    }
                }).start();
                break;
        }

    }

    /**
     * All nine tiles get the listener even when hidden, since a view with visibility GONE receives
     * no clicks anyway.
     */
    private void initEvent() {
        rlDetailStatisticNum1.setOnClickListener(this);
        rlDetailStatisticNum2.setOnClickListener(this);
        rlDetailStatisticNum3.setOnClickListener(this);
        rlDetailStatisticNum4.setOnClickListener(this);
        rlDetailStatisticNum5.setOnClickListener(this);
        rlDetailStatisticNum6.setOnClickListener(this);
        rlDetailStatisticNum7.setOnClickListener(this);
        rlDetailStatisticNum8.setOnClickListener(this);
        rlDetailStatisticNum9.setOnClickListener(this);
    }

    /**
     * Indoor layout: tile 0 steps, then distance, timer, calories, average frequency and average
     * stride in tiles 1-5, with 6-9 hidden.
     */
    private void upDateIndoorUIParameter() {
        tvDetailStatisticNum0Unit.setText(getResources().getString(R.string.run_step_unit));
        ivDetailStatisticSceneType.setImageResource(R.mipmap.test_img_exercise_walk_red);
        tvDetailStatisticNum1Name.setText(getResources().getString(R.string.run_distance_name));
        tvDetailStatisticNum1Unit.setText(getResources().getString(R.string.run_distance_unit));
        tvDetailStatisticNum2Name.setText(getResources().getString(R.string.run_timer));
        tvDetailStatisticNum2Unit.setText(getResources().getString(R.string.run_timer_unit));
        tvDetailStatisticNum3Name.setText(getResources().getString(R.string.run_calories));
        tvDetailStatisticNum3Unit.setText(getResources().getString(R.string.run_calories_unit));
        tvDetailStatisticNum4Name.setText(getResources().getString(R.string.run_frequence_ave_name));
        tvDetailStatisticNum4Unit.setText(getResources().getString(R.string.run_frequence_unit));
        tvDetailStatisticNum5Name.setText(getResources().getString(R.string.run_stride_ave_name));
        tvDetailStatisticNum5Unit.setText(getResources().getString(R.string.run_stride_unit));

        rlDetailStatisticNum1.setVisibility(View.VISIBLE);
        rlDetailStatisticNum2.setVisibility(View.VISIBLE);
        rlDetailStatisticNum3.setVisibility(View.VISIBLE);
        rlDetailStatisticNum4.setVisibility(View.VISIBLE);
        rlDetailStatisticNum5.setVisibility(View.VISIBLE);
        rlDetailStatisticNum6.setVisibility(View.GONE);
        rlDetailStatisticNum7.setVisibility(View.GONE);
        rlDetailStatisticNum8.setVisibility(View.GONE);
        rlDetailStatisticNum9.setVisibility(View.GONE);
    }

    private void upDateIndoorUIValue() {
        // Steps, frequency and stride are shown as plain integers, with no decimal formatting.
        String showSteps = "" + indoorSteps;
        tvDetailStatisticNum0Value.setText(showSteps);
        // The pattern forces at least one integer digit and exactly two decimals: a distance of
        // 1234 gives 1234/1000.0 = 1.234, shown as "1.23", and 0 gives "0.00".
        DecimalFormat df = new DecimalFormat("######0.00");
        String showDistance = df.format(indoorDistance / 1000.0);
        tvDetailStatisticNum1Value.setText(showDistance);
        String showDuration = mCalculationUtils.showTimeCount(indoorDuration);
        tvDetailStatisticNum2Value.setText(showDuration);
        // Calories get the same divide-by-1000 scaling as distance, so a stored 45600 shows as
        // "45.60".
        String showCalories = df.format(indoorCalories / 1000.0);
        tvDetailStatisticNum3Value.setText(showCalories);
        String showFrequency = "" + indoorFrequency;
        tvDetailStatisticNum4Value.setText(showFrequency);
        String showStride = "" + indoorStride;
        tvDetailStatisticNum5Value.setText(showStride);
    }

    /**
     * Running layout: tile 0 distance, then timer, calories, total steps, fastest and average pace
     * in tiles 1-5, with 6-9 hidden.
     */
    private void upDateRunUIParameter() {
        tvDetailStatisticNum0Unit.setText(getResources().getString(R.string.run_distance_unit));
        ivDetailStatisticSceneType.setImageResource(R.mipmap.test_img_exercise_run_red);
        tvDetailStatisticNum1Name.setText(getResources().getString(R.string.run_timer));
        tvDetailStatisticNum1Unit.setText(getResources().getString(R.string.run_timer_unit));
        tvDetailStatisticNum2Name.setText(getResources().getString(R.string.run_calories));
        tvDetailStatisticNum2Unit.setText(getResources().getString(R.string.run_calories_unit));
        tvDetailStatisticNum3Name.setText(getResources().getString(R.string.run_step_total_name));
        tvDetailStatisticNum3Unit.setText(getResources().getString(R.string.run_step_unit));
        tvDetailStatisticNum4Name.setText(getResources().getString(R.string.run_speed_fast_name));
        tvDetailStatisticNum4Unit.setText(getResources().getString(R.string.run_speed_unit));
        tvDetailStatisticNum5Name.setText(getResources().getString(R.string.run_speed_ave_name));
        tvDetailStatisticNum5Unit.setText(getResources().getString(R.string.run_speed_unit));

        rlDetailStatisticNum1.setVisibility(View.VISIBLE);
        rlDetailStatisticNum2.setVisibility(View.VISIBLE);
        rlDetailStatisticNum3.setVisibility(View.VISIBLE);
        rlDetailStatisticNum4.setVisibility(View.VISIBLE);
        rlDetailStatisticNum5.setVisibility(View.VISIBLE);
        rlDetailStatisticNum6.setVisibility(View.GONE);
        rlDetailStatisticNum7.setVisibility(View.GONE);
        rlDetailStatisticNum8.setVisibility(View.GONE);
        rlDetailStatisticNum9.setVisibility(View.GONE);
    }

    private void upDateRunUIValue() {
        DecimalFormat df = new DecimalFormat("######0.00");
        // Both pace tiles pass this resource string and a pace value to showStrPace, which builds
        // the text.
        String mFormatPace = getResources().getString(R.string.result_speed);
        String showDistance = df.format(runDistance / 1000.0);
        tvDetailStatisticNum0Value.setText(showDistance);
        String showDuration = mCalculationUtils.showTimeCount(runDuration);
        tvDetailStatisticNum1Value.setText(showDuration);
        String showCalories = df.format(runCalories / 1000.0);
        tvDetailStatisticNum2Value.setText(showCalories);
        String showSteps = "" + runSteps;
        tvDetailStatisticNum3Value.setText(showSteps);
        // A pace of 0, set when the speed was not positive, is passed through to showStrPace
        // unchanged.
        String showMaxPace = ExerciseCalculationUtils.showStrPace(mFormatPace, runMaxPace);
        tvDetailStatisticNum4Value.setText(showMaxPace);
        String showAverPace = ExerciseCalculationUtils.showStrPace(mFormatPace, runAverPace);
        tvDetailStatisticNum5Value.setText(showAverPace);
    }

    /**
     * Cycling layout: tile 0 average speed, then distance, timer, calories and fastest speed in
     * tiles 1-4; tile 5 is hidden, so its labels are not set for this type.
     */
    private void upDateCycleUIParameter() {
        tvDetailStatisticNum0Unit.setText(getResources().getString(R.string.run_speed1_unit));
        ivDetailStatisticSceneType.setImageResource(R.mipmap.test_img_exercise_cycling_red);
        tvDetailStatisticNum1Name.setText(getResources().getString(R.string.run_distance_name));
        tvDetailStatisticNum1Unit.setText(getResources().getString(R.string.run_distance_unit));
        tvDetailStatisticNum2Name.setText(getResources().getString(R.string.run_timer));
        tvDetailStatisticNum2Unit.setText(getResources().getString(R.string.run_timer_unit));
        tvDetailStatisticNum3Name.setText(getResources().getString(R.string.run_calories));
        tvDetailStatisticNum3Unit.setText(getResources().getString(R.string.run_calories_unit));
        tvDetailStatisticNum4Name.setText(getResources().getString(R.string.run_speed1_fast_name));
        tvDetailStatisticNum4Unit.setText(getResources().getString(R.string.run_speed1_unit));

        rlDetailStatisticNum1.setVisibility(View.VISIBLE);
        rlDetailStatisticNum2.setVisibility(View.VISIBLE);
        rlDetailStatisticNum3.setVisibility(View.VISIBLE);
        rlDetailStatisticNum4.setVisibility(View.VISIBLE);
        rlDetailStatisticNum5.setVisibility(View.GONE);
        rlDetailStatisticNum6.setVisibility(View.GONE);
        rlDetailStatisticNum7.setVisibility(View.GONE);
        rlDetailStatisticNum8.setVisibility(View.GONE);
        rlDetailStatisticNum9.setVisibility(View.GONE);
    }

    private void upDateCycleUIValue() {
        DecimalFormat df = new DecimalFormat("######0.00");
        // Multiplying by 3600 and dividing by 1000 scales the raw speed by 3.6: a stored 5 shows
        // as "18.00", and 0 shows as "0.00".
        String showAverSpeed = df.format(cycleAverSpeed * 3600.0 / 1000.0);
        tvDetailStatisticNum0Value.setText(showAverSpeed);
        String showDistance = df.format(cycleDistance / 1000.0);
        tvDetailStatisticNum1Value.setText(showDistance);
        String showDuration = mCalculationUtils.showTimeCount(cycleDuration);
        tvDetailStatisticNum2Value.setText(showDuration);
        String showCalories = df.format(cycleCalories / 1000.0);
        tvDetailStatisticNum3Value.setText(showCalories);
        // Same 3.6 scaling as the average speed in tile 0, so a stored 10 shows as "36.00".
        String showMaxSpeed = df.format(cycleMaxSpeed * 3600.0 / 1000.0);
        tvDetailStatisticNum4Value.setText(showMaxSpeed);
    }

    private void upDateObtainTime() {
        // startTime is in seconds and Date takes milliseconds, so a value of 90 becomes 90000 ms
        // before formatting with the fixed pattern.
        String showStartTime = MyDateUtils.getStringFromDate(new Date(startTime * 1000), "yyyy-MM-dd HH:mm:ss");
        ivDetailStatisticTimePoint.setText(showStartTime);
    }


    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, normally
     * the main thread, so handleMessage can touch views even though the messages come from worker
     * threads.
     */
    Handler handlerUi = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A load that ends after the screen was left finds the fragment detached, with no
            // activity and no resources: the update is dropped.
            if (null == getActivity()) {
                return;
            }
            // Each case redraws only the start time and the values; labels and tile visibility
            // were already set in init and do not change.
            switch (msg.what) {
                case MSG_UI_INDOOR_DATA:
                    upDateObtainTime();
                    upDateIndoorUIValue();
                    break;
                case MSG_UI_RUN_DATA:
                    upDateObtainTime();
                    upDateRunUIValue();
                    break;
                case MSG_UI_CYCLE_DATA:
                    upDateObtainTime();
                    upDateCycleUIValue();
                    break;
            }
        }
    };

    /**
     * A -1 for arg1 or arg2, or a null obj, leaves that Message field unset, so -1 itself cannot
     * be sent as an argument; all calls here pass null and -1 and set only the code.
     */
    private void sendUIMessage(int msgType, Object obj, int arg1, int arg2) {
        if (handlerUi != null) {
            // obtain takes a Message from the shared pool, and sendMessage queues it for
            // handleMessage on the handler's thread.
            Message msg = Message.obtain();
            msg.what = msgType;
            if (arg1 != -1) {
                msg.arg1 = arg1;
            }
            if (arg2 != -1) {
                msg.arg2 = arg2;
            }
            if (obj != null) {
                msg.obj = obj;
            }

            handlerUi.sendMessage(msg);
        } else {
            Log.e(TAG, "handler is null, can't send message");
        }
    }


    /**
     * A click on any tile only makes that tile focusable and gives it focus, for example to show a
     * focused-state background; no data changes and nothing else responds.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlDetailStatisticNum1: {
                rlDetailStatisticNum1.setFocusable(true);
                rlDetailStatisticNum1.requestFocus();
                break;
            }
            case R.id.rlDetailStatisticNum2: {
                rlDetailStatisticNum2.setFocusable(true);
                rlDetailStatisticNum2.requestFocus();
                break;
            }
            case R.id.rlDetailStatisticNum3: {
                rlDetailStatisticNum3.setFocusable(true);
                rlDetailStatisticNum3.requestFocus();
                break;
            }
            case R.id.rlDetailStatisticNum4: {
                rlDetailStatisticNum4.setFocusable(true);
                rlDetailStatisticNum4.requestFocus();
                break;
            }
            case R.id.rlDetailStatisticNum5: {
                rlDetailStatisticNum5.setFocusable(true);
                rlDetailStatisticNum5.requestFocus();
                break;
            }
            case R.id.rlDetailStatisticNum6: {
                rlDetailStatisticNum6.setFocusable(true);
                rlDetailStatisticNum6.requestFocus();
                break;
            }
            case R.id.rlDetailStatisticNum7: {
                rlDetailStatisticNum7.setFocusable(true);
                rlDetailStatisticNum7.requestFocus();
                break;
            }
            case R.id.rlDetailStatisticNum8: {
                rlDetailStatisticNum8.setFocusable(true);
                rlDetailStatisticNum8.requestFocus();
                break;
            }
            case R.id.rlDetailStatisticNum9: {
                rlDetailStatisticNum9.setFocusable(true);
                rlDetailStatisticNum9.requestFocus();
                break;
            }
        }
    }
}
