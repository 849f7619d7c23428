/*
 * Shows one saved run or bike ride on a Baidu map, with summary figures in up to five labelled
 * tiles, the start time, start and end markers and the route line. onCreateView binds the views,
 * then init reads the exercise type and id from the arguments, fills the tile labels and zeroed
 * values, and starts a worker thread that loads the statistics row and track points through
 * GlobalGreenDAO. The worker converts each point into latLngPolygon and posts a message to
 * handlerUi, which refreshes the time, the tile values and the trajectory on the UI thread. The
 * fragment forwards its resume, pause and destroy calls to the MapView.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dorvenex.android.wristbanddemo.R;
import com.dorvenex.android.wristbanddemo.greendao.bean.ExercisePointData;
import com.dorvenex.android.wristbanddemo.greendao.bean.ExerciseStatisticData;
import com.dorvenex.android.wristbanddemo.utility.ConstantUtils;
import com.dorvenex.android.wristbanddemo.utility.GlobalGreenDAO;
import com.dorvenex.android.wristbanddemo.utility.MyDateUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class ExerciseDetailBaiduFragment extends Fragment {
    private final static String TAG = "ExerciseDetailBaiduFragment";
    /**
     * When true, the worker thread logs every raw and converted point, and drawMyRoute logs every
     * point before drawing.
     */
    private final static boolean D = true;

    /**
     * Posted by the running worker, so the handler refreshes the run tiles.
     */
    private static final int MSG_UI_RUN_ALL_DATA = 0x01;
    /**
     * Posted by the bike worker, so the handler refreshes the cycle tiles; it differs from the run
     * code only in which tile values are refreshed.
     */
    private static final int MSG_UI_CYCLE_ALL_DATA = 0x02;

    private int exerciseType;
    private long exerciseId;
    private GlobalGreenDAO mGlobalGreenDAO;

    private RelativeLayout rlDetailNum0;
    private TextView tvDetailNum0Value;
    private TextView tvDetailNum0Unit;

    private RelativeLayout rlDetailNum1;
    private TextView tvDetailNum1Value;
    private TextView tvDetailNum1Name;
    private TextView tvDetailNum1Unit;

    private RelativeLayout rlDetailNum2;
    private TextView tvDetailNum2Value;
    private TextView tvDetailNum2Name;
    private TextView tvDetailNum2Unit;

    private RelativeLayout rlDetailNum3;
    private TextView tvDetailNum3Value;
    private TextView tvDetailNum3Name;
    private TextView tvDetailNum3Unit;

    private RelativeLayout rlDetailNum4;
    private TextView tvDetailNum4Value;
    private TextView tvDetailNum4Name;
    private TextView tvDetailNum4Unit;

    private ExerciseCalculationUtils mCalculationUtils;

    private MapView mvBaiduMap;  //百度地图
    private BaiduMap mBaiduMap = null;

    private TextView tvDetailTimePoint;

    /**
     * Read from the statistics row. It picks the converter's source type: 1 means GPS and any
     * other value means COMMON. It stays 1 if the row is missing.
     */
    private int exerciseSource = 1;//运动的来源，默认为1,为手机定位GPS

    /**
     * One converter is shared by every point of a track, and its source type is set before the
     * first point is converted.
     */
    private CoordinateConverter converter;

    /**
     * The run fields are written by the worker thread and read by upDateRunUIValue once
     * MSG_UI_RUN_ALL_DATA arrives. Before that they show as zero.
     */
    private int runDistance = 0;   //单位：m,运动距离
    private int runDuration = 0;   //单位：秒，运动时间
    private int runSpeed = 0;      //单位：m/s,运动速度
    private double runPace = 0.0f;     //单位：分／公里,运动速度
    private int runCalories = 0;   //运动消耗卡路里
    private int runStep = 0;       //运动的步数

    /**
     * The cycle fields are filled from the statistics row by the bike worker and shown by
     * upDateCycleUIValue, the same way the run fields are.
     */
    private int cycleSpeed = 0;      //单位：m/s,运动速度
    private int cycleDuration = 0;   //单位：秒，运动时间
    private int cycleDistance = 0;   //单位：m,运动距离
    private int cycleCalories = 0;   //运动消耗卡路里

    /**
     * Holds the converted track in recorded order. The first and last entries become the start and
     * end markers, and the whole list becomes the polyline.
     */
    private List<LatLng> latLngPolygon = new ArrayList<LatLng>();
    private Date obtainTime;
    /**
     * The start of the exercise in seconds. upDateObtainTime multiplies it by 1000 to get a Date,
     * and it stays 0 until the worker reads the statistics row.
     */
    private Long startTime = 0L;

    public ExerciseDetailBaiduFragment() {
        // Required empty public constructor
    }

    /**
     * Created with the no-argument constructor, so the handler is bound to the looper of the
     * thread that builds the fragment. Each case still wraps its work in runOnUiThread, because
     * the views and the map may only be touched on the UI thread.
     */
    private Handler handlerUi = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // After the fragment is detached there is no activity, and the map view is destroyed.
            // The update is dropped.
            if (null == getActivity()) {
                return;
            }
            // Both cases redraw the time and the trajectory. Only the tile refresh depends on the
            // exercise type.
            switch (msg.what) {
                case MSG_UI_RUN_ALL_DATA:
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            upDateObtainTime();
                            upDateRunUIValue();
                            upDateTrajectory();  //显示运动轨迹
                        }
                    });
                    break;
                case MSG_UI_CYCLE_ALL_DATA:
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            upDateObtainTime();
                            upDateCycleUIValue();
                            upDateTrajectory();  //显示运动轨迹
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exercise_detail_baidu, container, false);

        // The order matters: init reads views and the map that initUI has just looked up.
        initUI(view);
        init();
        initEvent();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {

        super.onResume();
        //在activity执行onResume时执行mvBaiduMap.onResume ()，实现地图生命周期管理
        mvBaiduMap.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mvBaiduMap.onPause ()，实现地图生命周期管理
        mvBaiduMap.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //在activity执行onDestroy时执行mvBaiduMap.onDestroy()，实现地图生命周期管理
        mvBaiduMap.onDestroy();
    }

    /**
     * Tile 0 has only a value and a unit. Tiles 1 to 4 also carry a name label, which the
     * Parameter methods set per exercise type.
     */
    private void initUI(View view) {

        mvBaiduMap = (MapView) view.findViewById(R.id.mvBaiduMap);

        rlDetailNum0 = (RelativeLayout) view.findViewById(R.id.rlDetailNum0);
        tvDetailNum0Value = (TextView) view.findViewById(R.id.tvDetailNum0Value);
        tvDetailNum0Unit = (TextView) view.findViewById(R.id.tvDetailNum0Unit);

        rlDetailNum1 = (RelativeLayout) view.findViewById(R.id.rlDetailNum1);
        tvDetailNum1Value = (TextView) view.findViewById(R.id.tvDetailNum1Value);
        tvDetailNum1Name = (TextView) view.findViewById(R.id.tvDetailNum1Name);
        tvDetailNum1Unit = (TextView) view.findViewById(R.id.tvDetailNum1Unit);

        rlDetailNum2 = (RelativeLayout) view.findViewById(R.id.rlDetailNum2);
        tvDetailNum2Value = (TextView) view.findViewById(R.id.tvDetailNum2Value);
        tvDetailNum2Name = (TextView) view.findViewById(R.id.tvDetailNum2Name);
        tvDetailNum2Unit = (TextView) view.findViewById(R.id.tvDetailNum2Unit);

        rlDetailNum3 = (RelativeLayout) view.findViewById(R.id.rlDetailNum3);
        tvDetailNum3Value = (TextView) view.findViewById(R.id.tvDetailNum3Value);
        tvDetailNum3Name = (TextView) view.findViewById(R.id.tvDetailNum3Name);
        tvDetailNum3Unit = (TextView) view.findViewById(R.id.tvDetailNum3Unit);

        rlDetailNum4 = (RelativeLayout) view.findViewById(R.id.rlDetailNum4);
        tvDetailNum4Value = (TextView) view.findViewById(R.id.tvDetailNum4Value);
        tvDetailNum4Name = (TextView) view.findViewById(R.id.tvDetailNum4Name);
        tvDetailNum4Unit = (TextView) view.findViewById(R.id.tvDetailNum4Unit);

        tvDetailTimePoint = (TextView) view.findViewById(R.id.tvDetailTimePoint);

    }

    /**
     * Expects arguments under the two keys below. A missing type falls back to 2, and a missing id
     * gives -1, which makes the worker thread do nothing and post no message, so the map stays
     * empty. Labels and zero values are shown at once, and the worker later overwrites the fields
     * and triggers a redraw.
     */
    private void init() {

        Bundle bundle = getArguments();
        exerciseType = bundle.getInt("ExericseBundleHistoryType", 2);
        exerciseId = bundle.getLong("ExericseBundleHistoryId", -1);

        mGlobalGreenDAO = GlobalGreenDAO.getInstance();
        mCalculationUtils = ExerciseCalculationUtils.getInstance(getActivity());

        //坐标转换
        converter = new CoordinateConverter();

        mBaiduMap = mvBaiduMap.getMap();
        // The map object is taken from the MapView only after initUI has bound it.
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // A recreated view runs this again on the same fragment: the track is loaded afresh.
        latLngPolygon.clear();

        // startTime is still 0 here, so the label shows the instant 0 until the loaded time
        // replaces it.
        upDateObtainTime();

        switch (exerciseType) {
            case ConstantUtils.LOCATION_EXERCISE_TYPE_BIKE: // 骑行
                upDateCycleUIParameter();
                upDateCycleUIValue();

                // 开启子线程
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Both reads and the point conversion run off the UI thread. Only the
                        // final message touches the UI.
                        if (exerciseId != -1) {
                            ExerciseStatisticData exerciseStatisticData = mGlobalGreenDAO.loadExerciseStatisticDataById(exerciseId);
                            if (exerciseStatisticData != null) {
                                cycleSpeed = exerciseStatisticData.getAverSpeed();
                                cycleDuration = exerciseStatisticData.getTotalDuration();
                                cycleDistance = exerciseStatisticData.getTotalDistance();
                                cycleCalories = exerciseStatisticData.getTotalCalories();
                                startTime = exerciseStatisticData.getStartTime();
                                exerciseSource = exerciseStatisticData.getExerciseSource();
                            }

                            // The source type has to be set before any coord and convert calls
                            // below, because it decides how every point is translated.
                            if(exerciseSource == 1){
                                //如果是Gps,使用GPS坐标系
                                converter.from(CoordinateConverter.CoordType.GPS);
                            }else{
                                //如果不是Gps，使用COMMON坐标系
                                converter.from(CoordinateConverter.CoordType.COMMON);
                            }

                            List<ExercisePointData> mExercisePointData = mGlobalGreenDAO.loadExercisePointDataByExerciseId(exerciseId);
                            if (mExercisePointData != null && mExercisePointData.size() > 0) {
                                for (int i = 0; i < mExercisePointData.size(); i++) {

                                    LatLng sourceLatLng = new LatLng(mExercisePointData.get(i).getLatitude(), mExercisePointData.get(i).getLongitude());
                                    // coord sets the input point and convert returns the
                                    // translated one, so the two calls have to stay paired inside
                                    // each iteration.
                                    converter.coord(sourceLatLng);
                                   LatLng  desLatLng = converter.convert();
                                    latLngPolygon.add(desLatLng);
                                }
                            }
                            // This message is sent even when no points were found. drawStart then
                            // draws nothing, but the tiles and time still update.
                            sendUIMessage(MSG_UI_CYCLE_ALL_DATA, null, -1, -1);
                        }
                    }
                }).start();
                break;
            case ConstantUtils.LOCATION_EXERCISE_TYPE_RUNNING: // 跑步
                upDateRunUIParameter();
                upDateRunUIValue();

                // 开启子线程
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        if (exerciseId != -1) {
                            ExerciseStatisticData exerciseStatisticData = mGlobalGreenDAO.loadExerciseStatisticDataById(exerciseId);
                            if (exerciseStatisticData != null) {
                                runDistance = exerciseStatisticData.getTotalDistance();
                                runDuration = exerciseStatisticData.getTotalDuration();
                                runSpeed = exerciseStatisticData.getAverSpeed();
                                runCalories = exerciseStatisticData.getTotalCalories();
                                // Only the running branch reads a step count, since step data is
                                // shown only in tile 4 for runs.
                                runStep = exerciseStatisticData.getTotalStep();
                                startTime = exerciseStatisticData.getStartTime();
                                exerciseSource = exerciseStatisticData.getExerciseSource();
                            }

                            Log.d(TAG,"exerciseSource = "+exerciseSource);

                            if(exerciseSource == 1){
                                //如果是Gps,使用GPS坐标系
                                converter.from(CoordinateConverter.CoordType.GPS);
                            }else{
                                //如果不是Gps，使用COMMON坐标系
                                converter.from(CoordinateConverter.CoordType.COMMON);
                            }

                            List<ExercisePointData> mExercisePointData = mGlobalGreenDAO.loadExercisePointDataByExerciseId(exerciseId);

                            // The loaded points go through optimalPointByMedianAlgorithm, then
                            // optimalPointBySavitzkyGolay, before conversion. The bike branch
                            // passes its points straight to conversion.
                            mCalculationUtils.optimalPointByMedianAlgorithm(mExercisePointData);
                            mCalculationUtils.optimalPointBySavitzkyGolay(mExercisePointData);

                            if (mExercisePointData != null && mExercisePointData.size() > 0) {
                                for (int i = 0; i < mExercisePointData.size(); i++) {
                                    LatLng sourceLatLng = new LatLng(mExercisePointData.get(i).getLatitude(), mExercisePointData.get(i).getLongitude());
                                    if (D) Log.d(TAG, "pointData getLatitude = " + mExercisePointData.get(i).getLatitude()+ ",getLongitude = " +mExercisePointData.get(i).getLongitude());
                                    converter.coord(sourceLatLng);

                                    LatLng desLatLng = converter.convert();
                                    if (D) Log.d(TAG, "ExerciseDetailBaiduFragment desLatLng.latitude = " + desLatLng.latitude+ ",desLatLng.longitude = " +desLatLng.longitude);

                                    latLngPolygon.add(desLatLng);
                                }
                            }
                            sendUIMessage(MSG_UI_RUN_ALL_DATA, null, -1, -1);

                        }
                    }
                }).start();
                break;
            default:
                break;
        }
    }

    private void initEvent() {

    }

    /**
     * Sets the run layout: distance in tile 0, time in tile 1, speed in tile 2, calories in tile 3
     * and steps in tile 4. Tile 4 is made visible because the cycle layout hides it.
     */
    private void upDateRunUIParameter() {
        /**
         * 第1个模块显示的项目
         */
        tvDetailNum0Unit.setText(getResources().getString(R.string.run_distance_unit));
        /**
         * 第2个模块显示的项目
         */
        tvDetailNum1Name.setText(getResources().getString(R.string.run_timer));
        tvDetailNum1Unit.setText(getResources().getString(R.string.run_timer_unit));

        /**
         * 第3个模块显示的项目
         */
        tvDetailNum2Name.setText(getResources().getString(R.string.run_speed1_name));
        tvDetailNum2Unit.setText(getResources().getString(R.string.run_speed1_unit));

        /**
         * 第4个模块显示的项目
         */
        tvDetailNum3Name.setText(getResources().getString(R.string.run_calories));
        tvDetailNum3Unit.setText(getResources().getString(R.string.run_calories_unit));

        rlDetailNum4.setVisibility(View.VISIBLE);
        tvDetailNum4Name.setText(getResources().getString(R.string.run_step_name));
        tvDetailNum4Unit.setText(getResources().getString(R.string.run_step_unit));

    }

    private void upDateRunUIValue(){
        // The pattern always shows two decimals and at least one integer digit, so 0 becomes
        // "0.00".
        DecimalFormat df = new DecimalFormat("######0.00");
        // Metres become kilometres, for example 5230 gives "5.23".
        String showDistance = df.format(runDistance / 1000.0);   //单位为公里,保留两位小数
        tvDetailNum0Value.setText(showDistance);

        String showDuration = mCalculationUtils.showTimeCount(runDuration);  //单位为时分秒
        tvDetailNum1Value.setText(showDuration);

        // Converts m/s to km/h by multiplying by 3600 and dividing by 1000, for example 3 gives
        // "10.80". Because runSpeed is an int, the average is in whole m/s.
        String showSpeed = df.format(runSpeed * 3600.0 / 1000.0);
        tvDetailNum2Value.setText(showSpeed);

        // The stored calorie count is divided by 1000 before display, for example 245000 shows as
        // "245.00".
        String showCalories = df.format((runCalories / 1000.0));//保留两位小数
        tvDetailNum3Value.setText(showCalories);

        String showSteps = runStep + "";
        tvDetailNum4Value.setText(showSteps);
    }

    /**
     * Uses the same tiles as the run layout but puts speed first and distance third, and hides
     * tile 4 because no step count is loaded for rides.
     */
    private void upDateCycleUIParameter() {
        /**
         * 第1个模块显示的项目
         */
        tvDetailNum0Unit.setText(getResources().getString(R.string.run_speed1_unit));
        /**
         * 第2个模块显示的项目
         */
        tvDetailNum1Name.setText(getResources().getString(R.string.run_timer));
        tvDetailNum1Unit.setText(getResources().getString(R.string.run_timer_unit));

        /**
         * 第3个模块显示的项目
         */
        tvDetailNum2Name.setText(getResources().getString(R.string.run_distance_name));
        tvDetailNum2Unit.setText(getResources().getString(R.string.run_distance_unit));

        /**
         * 第4个模块显示的项目
         */
        tvDetailNum3Name.setText(getResources().getString(R.string.run_calories));
        tvDetailNum3Unit.setText(getResources().getString(R.string.run_calories_unit));

        rlDetailNum4.setVisibility(View.GONE);
    }

    private void upDateCycleUIValue(){
        DecimalFormat df = new DecimalFormat("######0.00");
        // Uses the same m/s to km/h conversion as the run speed, for example 5 gives "18.00".
        String showSpeed = df.format(cycleSpeed * 3600.0 / 1000.0);
        tvDetailNum0Value.setText(showSpeed);

        String showDuration = mCalculationUtils.showTimeCount(cycleDuration);
        tvDetailNum1Value.setText(showDuration);

        String showDistance = df.format(cycleDistance / 1000.0);   //单位为公里,保留两位小数
        tvDetailNum2Value.setText(showDistance);

        String showCalories = df.format((cycleCalories / 1000.0));//保留两位小数
        tvDetailNum3Value.setText(showCalories);
    }

    private void upDateTrajectory() {
        drawStart();
    }

    private void upDateObtainTime() {
        // startTime is in seconds and Date needs milliseconds, hence the factor of 1000. The
        // result is formatted in the device's default time zone.
        String showStartTime = MyDateUtils.getStringFromDate(new Date(startTime*1000), "yyyy-MM-dd HH:mm:ss");

        tvDetailTimePoint.setText(showStartTime);

    }

    /**
     * Needs at least two points, so an empty or single-point track leaves the map untouched. Each
     * call adds new markers and a new polyline without removing earlier overlays.
     */
    public void drawStart() {

        if (latLngPolygon.size() > 1) {
            LatLng pointStart = latLngPolygon.get(0);

            LatLng pointEnd = latLngPolygon.get(latLngPolygon.size() - 1);

            // The camera is centred halfway between the first and last points, not on the bounds
            // of the whole track, so a loop that ends near its start is centred near that spot.
            double midlat = (pointStart.latitude + pointEnd.latitude) / 2;
            double midlon = (pointStart.longitude + pointEnd.longitude) / 2;

            LatLng pointMid = new LatLng(midlat, midlon);

            int zoomlevel;
            // Straight-line distances in metres from coarsest to finest. The index of the first
            // entry below the start-to-end distance, plus 2, becomes the zoom level.
            int level[] = {2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000, 10000, 5000, 2000, 1000, 500, 100, 50, 20, 0};

            int dis = (int) DistanceUtil.getDistance(pointStart, pointEnd);

            // 找到第一个小于起终点距离的级别
            int index;
            // Example: a distance of 3000 first passes at 2000, index 10, which gives zoom 12. A
            // distance over 2000000 stops at index 0, zoom 2. A distance of 0 matches no entry,
            // because 0 is not below 0, so the loop ends at 17 and the zoom is 19.
            for (index = 0; index < 17; index++) {
                if (level[index] < dis) {
                    break;
                }
            }

            zoomlevel = index + 2;

            MapStatusUpdate msu = MapStatusUpdateFactory
                    .newLatLngZoom(pointMid, zoomlevel);
            mBaiduMap.animateMapStatus(msu);

            LatLng geoPoint = new LatLng(pointStart.latitude, pointStart.longitude);
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.mipmap.img_exercise_start_point);
            // Both markers sit at z-index 8 and are draggable. They are added together in one
            // addOverlays call before the polyline.
            OverlayOptions option = new MarkerOptions().position(geoPoint).icon(bitmap).zIndex(8).draggable(true);

            LatLng geoPoint1 = new LatLng(pointEnd.latitude, pointEnd.longitude);
            BitmapDescriptor bitmap1 = BitmapDescriptorFactory
                    .fromResource(R.mipmap.img_exercise_stop_point);
            OverlayOptions option1 = new MarkerOptions().position(geoPoint1).icon(bitmap1).zIndex(8).draggable(true);

            List<OverlayOptions> overlay = new ArrayList<OverlayOptions>();
            overlay.add(option);
            overlay.add(option1);
            mBaiduMap.addOverlays(overlay);

            drawMyRoute(latLngPolygon);
        }
    }

    /**
     * Draws the points as a single 10-pixel polyline in semi-transparent red, in list order, with
     * no smoothing of its own.
     */
    protected void drawMyRoute(List<LatLng> points) {
        for (int i = 0; i < points.size(); i++) {
            if (D) Log.d(TAG, "points.get(" + i + ")" + points.get(i).toString());
        }
        //构造用于绘制多段线的对象
        OverlayOptions option = new PolylineOptions()
                .color(0xAAFF0000)
                .width(10)
                .points(points);
        mBaiduMap.addOverlay(option);
    }

    /**
     * A value of -1 for arg1 or arg2, or a null obj, leaves that Message field at its default.
     * Both workers pass only the message code.
     */
    private void sendUIMessage(int msgType, Object obj, int arg1, int arg2) {

        // handlerUi is assigned when the fragment is constructed, so the else branch only logs.
        if (handlerUi != null) {
            Message message = Message.obtain();
            message.what = msgType;
            if (arg1 != -1) {
                message.arg1 = arg1;
            }
            if (arg2 != -1) {
                message.arg2 = arg2;
            }
            if (obj != null) {
                message.obj = obj;
            }

            handlerUi.sendMessage(message);
        } else { //Handler 为空的情况下
            Log.e(TAG, "handler is null, can't send message");
        }
    }
}
