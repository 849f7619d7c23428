/*
 * Shows the detail page for one recorded run or bike ride: a panel of totals and a Google map with
 * the recorded track. onCreateView binds the views, starts the MapView, then reads the exercise
 * type and id from the fragment arguments and lays out the panel for that type. Two background
 * threads read the database: one loads the totals into fields, and the other, started once the map
 * is ready, fills latLngPolygon with track points. Each thread then posts a message to handler,
 * which on the UI thread either applies the fields to the views or draws markers, camera and
 * polyline.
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

import com.dorvenex.android.wristbanddemo.R;
import com.dorvenex.android.wristbanddemo.greendao.bean.ExercisePointData;
import com.dorvenex.android.wristbanddemo.greendao.bean.ExerciseStatisticData;
import com.dorvenex.android.wristbanddemo.utility.ConstantUtils;
import com.dorvenex.android.wristbanddemo.utility.GlobalGreenDAO;
import com.dorvenex.android.wristbanddemo.utility.MyDateUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own map callback, so onMapReady can use the exerciseType and exerciseId that init
 * stored.
 */
public class ExerciseDetailGoogleFragment extends Fragment implements OnMapReadyCallback {

    private final String TAG = ExerciseDetailGoogleFragment.class.getSimpleName();
    /**
     * Gates the log call in sendUIMessage; because it is the constant true, that message is always
     * logged.
     */
    private final boolean D = true;

    /**
     * Key under which the MapView's own state is nested in the fragment's saved state;
     * onSaveInstanceState writes it and initMap reads it back.
     */
    private static final String MAPVIEW_BUNDLE_KEY = "mapViewBundleKey";

    private static final int MSG_UI_RUN_STATISTIC_DATA = 1;      //通知处理跑步统计数据
    private static final int MSG_UI_CYCLE_STATISTIC_DATA = 2;   //通知处理骑行统计数据
    private static final int MSG_UI_RUN_TRAGECTORY_DATA = 3;      //通知处理跑步轨迹数据
    private static final int MSG_UI_CYCLE_TRAGECTORY_DATA = 4;   //通知处理骑行轨迹数据

    private Date obtainTime;

    private long exerciseId;

    private GlobalGreenDAO mGlobalGreenDAO;
    private ExerciseCalculationUtils mCalculationUtils;

    private int exerciseType;
    private MapView mvGoogleMap;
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
    private TextView tvDetailTimePoint;
    private GoogleMap mGoogleMap = null;

    /**
     * Run totals, filled by the loader thread in init; they start at zero, so the panel shows 0.00
     * values until the load finishes.
     */
    private int runDistance = 0;
    private int runDuration = 0;
    private int runSpeed = 0;
    private double runPace = 0;
    private int runCalories = 0;
    private int runStep = 0;
    /**
     * Ride totals, filled the same way by the bike loader and shown through upDateCycleUIValue.
     */
    private int cycleSpeed = 0;
    private int cycleDuration = 0;
    private int cycleDistance = 0;
    private int cycleCalories = 0;
    /**
     * Track points in recorded order; written by the loader thread in onMapReady and read by
     * drawStart once the trajectory message arrives. The first and last entries become the start
     * and stop markers.
     */
    private List<LatLng> latLngPolygon = new ArrayList<>();
    /**
     * Start of the exercise in seconds, since upDateObtainTime multiplies it by 1000; stays 0
     * until the totals load.
     */
    private Long startTime = 0L;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_exercise_detail_google, container, false);
        // Order matters: initUI must bind mvGoogleMap and the text views before initMap and init
        // touch them, and init fills the panel with zero values that the loader thread later
        // replaces.
        initUI(rootView);
        initMap(savedInstanceState);
        init();
        initEvent();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Reuses a map bundle already present under the key, else creates one; the Bundle is
        // stored by reference, so putting it before filling still keeps what MapView writes into
        // it.
        Bundle mapViewBundle = outState.getBundle(MAPVIEW_BUNDLE_KEY);
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle(MAPVIEW_BUNDLE_KEY, mapViewBundle);
        }

        mvGoogleMap.onSaveInstanceState(mapViewBundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        // MapView needs each host lifecycle call passed on to it; these overrides do only that,
        // after the fragment's own handling.
        mvGoogleMap.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mvGoogleMap.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mvGoogleMap.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mvGoogleMap.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mvGoogleMap.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mvGoogleMap.onLowMemory();
    }

    private void initUI(View rootView) {
        // Slot 0 has no name view, so its meaning comes only from the unit text set for it.
        mvGoogleMap = (MapView) rootView.findViewById(R.id.mvGoogleMap);
        rlDetailNum0 = (RelativeLayout) rootView.findViewById(R.id.rlDetailNum0);
        tvDetailNum0Value = (TextView) rootView.findViewById(R.id.tvDetailNum0Value);
        tvDetailNum0Unit = (TextView) rootView.findViewById(R.id.tvDetailNum0Unit);
        rlDetailNum1 = (RelativeLayout) rootView.findViewById(R.id.rlDetailNum1);
        tvDetailNum1Value = (TextView) rootView.findViewById(R.id.tvDetailNum1Value);
        tvDetailNum1Name = (TextView) rootView.findViewById(R.id.tvDetailNum1Name);
        tvDetailNum1Unit = (TextView) rootView.findViewById(R.id.tvDetailNum1Unit);
        rlDetailNum2 = (RelativeLayout) rootView.findViewById(R.id.rlDetailNum2);
        tvDetailNum2Value = (TextView) rootView.findViewById(R.id.tvDetailNum2Value);
        tvDetailNum2Name = (TextView) rootView.findViewById(R.id.tvDetailNum2Name);
        tvDetailNum2Unit = (TextView) rootView.findViewById(R.id.tvDetailNum2Unit);
        rlDetailNum3 = (RelativeLayout) rootView.findViewById(R.id.rlDetailNum3);
        tvDetailNum3Value = (TextView) rootView.findViewById(R.id.tvDetailNum3Value);
        tvDetailNum3Name = (TextView) rootView.findViewById(R.id.tvDetailNum3Name);
        tvDetailNum3Unit = (TextView) rootView.findViewById(R.id.tvDetailNum3Unit);
        rlDetailNum4 = (RelativeLayout) rootView.findViewById(R.id.rlDetailNum4);
        tvDetailNum4Value = (TextView) rootView.findViewById(R.id.tvDetailNum4Value);
        tvDetailNum4Name = (TextView) rootView.findViewById(R.id.tvDetailNum4Name);
        tvDetailNum4Unit = (TextView) rootView.findViewById(R.id.tvDetailNum4Unit);
        tvDetailTimePoint = (TextView) rootView.findViewById(R.id.tvDetailTimePoint);
    }

    private void init() {

        Bundle bundle = getArguments();
        // Falls back to type 2 and id -1 when the keys are absent; the arguments bundle itself
        // must be non-null, as it is used directly.
        exerciseType = bundle.getInt("ExericseBundleHistoryType", 2);
        exerciseId = bundle.getLong("ExericseBundleHistoryId", -1L);
        mGlobalGreenDAO = GlobalGreenDAO.getInstance();

        mCalculationUtils = ExerciseCalculationUtils.getInstance(getActivity());

        // Runs before any load, so the label first shows the time for a startTime of 0; the
        // statistic handler calls it again with the loaded value.
        upDateObtainTime();

        // Types other than running and bike leave the labels and values unset and start no loader.
        switch (exerciseType) {
            case ConstantUtils.LOCATION_EXERCISE_TYPE_RUNNING: // 跑步
                upDateRunUIParameter();
                upDateRunUIValue();

                // Loads the totals off the UI thread. With id -1 nothing is loaded and no message
                // is sent, so the panel keeps its zeros; a missing record still sends the message,
                // which redraws with the current field values.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (exerciseId != -1L) {
                            ExerciseStatisticData statisticData = mGlobalGreenDAO.loadExerciseStatisticDataById(exerciseId);
                            if (statisticData != null) {
                                runDistance = statisticData.getTotalDistance();
                                runDuration = statisticData.getTotalDuration();
                                runSpeed = statisticData.getAverSpeed();
                                runCalories = statisticData.getTotalCalories();
                                runStep = statisticData.getTotalStep();
                                startTime = statisticData.getStartTime();
                            }
                            sendUIMessage(MSG_UI_RUN_STATISTIC_DATA, null, -1, -1);
                        }
                    }
                }).start();
                break;
            case ConstantUtils.LOCATION_EXERCISE_TYPE_BIKE: // 骑行
                upDateCycleUIParameter();
                upDateCycleUIValue();

                // Same flow as the running branch, but it fills the cycle fields and posts the
                // cycle message; no step count is read for rides.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (exerciseId != -1L) {
                            ExerciseStatisticData statisticData = mGlobalGreenDAO.loadExerciseStatisticDataById(exerciseId);
                            if (statisticData != null) {
                                cycleSpeed = statisticData.getAverSpeed();
                                cycleDuration = statisticData.getTotalDuration();
                                cycleDistance = statisticData.getTotalDistance();
                                cycleCalories = statisticData.getTotalCalories();
                                startTime = statisticData.getStartTime();
                            }
                            sendUIMessage(MSG_UI_CYCLE_STATISTIC_DATA, null, -1, -1);
                        }
                    }
                }).start();
                break;
        }

    }

    private void initEvent() {}

    private void upDateRunUIParameter() {
        // Labels the five slots for a run as distance, timer, speed, calories and steps; slot 4 is
        // made visible because the bike layout hides it.
        tvDetailNum0Unit.setText(getResources().getString(R.string.run_distance_unit));

        tvDetailNum1Name.setText(getResources().getString(R.string.run_timer));
        tvDetailNum1Unit.setText(getResources().getString(R.string.run_timer_unit));

        tvDetailNum2Name.setText(getResources().getString(R.string.run_speed1_name));
        tvDetailNum2Unit.setText(getResources().getString(R.string.run_speed1_unit));

        tvDetailNum3Name.setText(getResources().getString(R.string.run_calories));
        tvDetailNum3Unit.setText(getResources().getString(R.string.run_calories_unit));

        rlDetailNum4.setVisibility(View.VISIBLE);
        tvDetailNum4Name.setText(getResources().getString(R.string.run_step_name));
        tvDetailNum4Unit.setText(getResources().getString(R.string.run_step_unit));
    }

    private void upDateRunUIValue() {
        // distance
        DecimalFormat df = new DecimalFormat("######0.00");
        // Divides the stored distance by 1000, so 5234 shows as 5.23.
        String showDistance = df.format((double)runDistance/1000);
        tvDetailNum0Value.setText(showDistance);
        //duration
        String showDuration = mCalculationUtils.showTimeCount(runDuration);
        tvDetailNum1Value.setText(showDuration);
        //speed
        String showSpeed = df.format(((double) runSpeed)*3600/1000);
        tvDetailNum2Value.setText(showSpeed);
        //calories
        String showCalories = df.format((double)(runCalories)/1000);
        tvDetailNum3Value.setText(showCalories);
        //steps
        String showSteps = "" + runStep;
        tvDetailNum4Value.setText(showSteps);
    }

    private void upDateCycleUIParameter() {
        // For rides, slot 0 holds speed and slot 2 holds distance, swapped from the run layout,
        // and slot 4 is GONE so it takes no space.
        tvDetailNum0Unit.setText(getResources().getString(R.string.run_speed1_unit));

        tvDetailNum1Name.setText(getResources().getString(R.string.run_timer));
        tvDetailNum1Unit.setText(getResources().getString(R.string.run_timer_unit));

        tvDetailNum2Name.setText(getResources().getString(R.string.run_distance_name));
        tvDetailNum2Unit.setText(getResources().getString(R.string.run_distance_unit));

        tvDetailNum3Name.setText(getResources().getString(R.string.run_calories));
        tvDetailNum3Unit.setText(getResources().getString(R.string.run_calories_unit));

        rlDetailNum4.setVisibility(View.GONE);
    }

    private void upDateCycleUIValue() {
        //speed
        DecimalFormat df = new DecimalFormat("######0.00");
        // Same scaling as the run panel, so a stored 5 shows as 18.00.
        String showSpeed = df.format(((double) cycleSpeed)*3600/1000);
        tvDetailNum0Value.setText(showSpeed);
        //duration
        String showDuration = mCalculationUtils.showTimeCount(cycleDuration);
        tvDetailNum1Value.setText(showDuration);
        // distance
        String showDistance = df.format((double)cycleDistance/1000);
        tvDetailNum2Value.setText(showDistance);
        //calories
        String showCalories = df.format((double)cycleCalories/1000);
        tvDetailNum3Value.setText(showCalories);
    }

    private void upDateTrajectory() {
        // Both trajectory messages end here, so running and cycling tracks are drawn the same way.
        drawStart();
    }

    private void upDateObtainTime() {
        // Treats startTime as seconds and multiplies it by 1000 to get the milliseconds that Date
        // expects.
        String showStartTime = MyDateUtils.getStringFromDate(new Date(startTime * 1000L), "yyyy-MM-dd HH:mm:ss");
        tvDetailTimePoint.setText(showStartTime);
    }

    private void initMap(Bundle savedInstanceState) {
        Log.e(TAG, "initMap");
        // Stays null on first creation, which MapView.onCreate accepts; on re-creation it holds
        // the nested map state saved by onSaveInstanceState.
        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle(MAPVIEW_BUNDLE_KEY);
        }

        mvGoogleMap.onCreate(mapViewBundle);

        // onCreate must come before getMapAsync; onMapReady runs later with the map, and only then
        // does the track load start.
        mvGoogleMap.getMapAsync(this);
    }

    /**
     * Needs mGoogleMap to be non-null. It is reached only through the trajectory messages, which
     * come from threads that onMapReady starts after assigning mGoogleMap.
     */
    public void drawStart() {
        // 没有轨迹点时无需绘制
        if (latLngPolygon.isEmpty()) {
            return;
        }
        //地图缩放
        LatLng pointStart = latLngPolygon.get(0);
        LatLng pointEnd = latLngPolygon.get(latLngPolygon.size() - 1);
        //两个点中间的点
        double midlat = (pointStart.latitude + pointEnd.latitude) / 2;
        double midlon = (pointStart.longitude + pointEnd.longitude) / 2;
        LatLng pointMid = new LatLng(midlat, midlon);

        // Thresholds in metres, largest first; the index of the first one below the start-to-end
        // distance picks the zoom.
        int zoomLevels[] = {2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000, 10000, 5000, 2000, 1000, 500, 100, 50, 20, 0};
        //distance
        int i = 0;
        // Straight-line distance between the endpoints, truncated to whole metres; a loop that
        // ends where it began gives a small value and so a close zoom.
        int distance = (int) getDistance(pointStart, pointEnd);
        // Example: 3000 m passes 5000, then breaks at i = 10 (2000 < 3000), giving zoom 12; 25 m
        // breaks at i = 15 (20 < 25), giving zoom 17. A distance of 0 is below no threshold, so
        // the loop ends at i = 17 and the zoom is 19.
        for (i = 0; i < 17; i++) {
            if (zoomLevels[i] < distance) {
                break;
            }
        }

        float zoom;
        // Adding 2 turns index 0 (more than 2000 km) into zoom 2 and caps the result at 19.
        zoom = i + 2;
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pointMid, zoom));
        //地图添加坐标点
        LatLng geoPoint = new LatLng(pointStart.latitude, pointStart.longitude);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.img_exercise_start_point);
        // zIndex 8 places both markers above overlays at lower z, such as a polyline left at its
        // default of 0.
        MarkerOptions option = new MarkerOptions()
                .position(geoPoint)
                .icon(bitmap)
                .zIndex(8)
                .draggable(true);
        LatLng geoPoint1 = new LatLng(pointEnd.latitude, pointEnd.longitude);
        BitmapDescriptor bitmap1 = BitmapDescriptorFactory.fromResource(R.mipmap.img_exercise_stop_point);
        MarkerOptions option1 = new MarkerOptions()
                .position(geoPoint1)
                .icon(bitmap1)
                .zIndex(8)
                .draggable(true);
        mGoogleMap.addMarker(option);
        mGoogleMap.addMarker(option1);
        // The route is added after the markers, but it does not cover them, because zIndex rather
        // than call order decides stacking.
        drawMyRoute(latLngPolygon);
    }

    /**
     * 绘制轨迹折线
     */
    protected void drawMyRoute(List<LatLng> points) {
        // Draws the whole latLngPolygon field as one polyline; the guard does nothing until the
        // map exists.
        if (mGoogleMap != null) {
            // geodesic(true) bends each segment along the great circle between its points instead
            // of drawing a straight screen line.
            PolylineOptions polygonOptions = new PolylineOptions().geodesic(true);
            polygonOptions.addAll(latLngPolygon);
            // ARGB colour with alpha 0xAA over pure red, so the line is partly see-through and the
            // base map shows beneath it.
            polygonOptions.color(0xAAFF0000);
            polygonOptions.width(10f);
            mGoogleMap.addPolyline(polygonOptions);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.e(TAG, "onMapReady");
        mGoogleMap = googleMap;
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // A recreated view runs this again on the same fragment: the track is loaded afresh.
        latLngPolygon.clear();

        // These loaders mirror those in init but read the point rows; each row becomes a LatLng in
        // stored order.
        switch (exerciseType) {
            case ConstantUtils.LOCATION_EXERCISE_TYPE_RUNNING: // 跑步
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // With id -1 no message is sent, so no markers, camera move or route
                        // appear; an empty result still posts, and drawStart then returns at once.
                        if (exerciseId != -1L) {
                            List<ExercisePointData> pointData = mGlobalGreenDAO.loadExercisePointDataByExerciseId(exerciseId);
                            if (pointData != null && pointData.size() > 0) {
                                for (int i = 0; i < pointData.size(); i++) {
                                    LatLng latLng = new LatLng(pointData.get(i).getLatitude(), pointData.get(i).getLongitude());
                                    latLngPolygon.add(latLng);
                                }
                            }
                            sendUIMessage(MSG_UI_RUN_TRAGECTORY_DATA, null, -1, -1);
                        }
                    }
                }).start();
                break;
            case ConstantUtils.LOCATION_EXERCISE_TYPE_BIKE: // 骑行
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (exerciseId != -1L) {
                            List<ExercisePointData> pointData = mGlobalGreenDAO.loadExercisePointDataByExerciseId(exerciseId);
                            if (pointData != null && pointData.size() > 0) {
                                for (int i = 0; i < pointData.size(); i++) {
                                    LatLng latLng = new LatLng(pointData.get(i).getLatitude(), pointData.get(i).getLongitude());
                                    latLngPolygon.add(latLng);
                                }
                            }
                            sendUIMessage(MSG_UI_CYCLE_TRAGECTORY_DATA, null, -1, -1);
                        }
                    }
                }).start();
                break;
        }
    }

    /**
     * Great-circle distance by the spherical law of cosines on a sphere of radius 6371 km.
     * Example: two points on one meridian 0.01° apart give 6371 × 0.0001745 ≈ 1.112 km, returned
     * as about 1112.
     */
    public double getDistance(LatLng start, LatLng end) {
        double lat1 = (Math.PI / 180) * start.latitude;
        double lat2 = (Math.PI / 180) * end.latitude;
        double lon1 = (Math.PI / 180) * start.longitude;
        double lon2 = (Math.PI / 180) * end.longitude;
        double R = 6371;
        //两点间距离 km，如果想要米的话，结果*1000就可以了
        double d = Math.acos(Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2)
                * Math.cos(lon2 - lon1)) * R;
        // Returned in metres because the zoom thresholds in drawStart are in metres.
        return d * 1000;
    }

    /**
     * Builds a message for handler. A -1 for arg1 or arg2 and a null obj mean "not set" and leave
     * Message's defaults of 0 and null; every caller here passes only a type.
     */
    private void sendUIMessage(int msgType, Object obj, int arg1, int arg2) {
        Handler handlerUi = handler;
        if (handlerUi != null) {
            // Message.obtain reuses a pooled instance instead of allocating a new one.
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
            if (D) Log.e(TAG, "handler is null, can't send message");
        }
    }

    /**
     * Built with the no-argument constructor, so it dispatches on the Looper of the thread that
     * creates the fragment; the loader threads post here instead of touching views themselves.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UI_RUN_STATISTIC_DATA:
                    // The fragment may have been detached while the loader ran; with no activity
                    // the result is dropped.
                    if (null == getActivity()) {
                        return;
                    }
                    // runOnUiThread runs the update at once when already on the UI thread, and
                    // otherwise posts it there.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            upDateObtainTime();
                            upDateRunUIValue();
                        }
                    });
                    break;
                case MSG_UI_CYCLE_STATISTIC_DATA:
                    if (null == getActivity()) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            upDateObtainTime();
                            upDateCycleUIValue();
                        }
                    });
                    break;
                case MSG_UI_RUN_TRAGECTORY_DATA:
                    if (null == getActivity()) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            upDateTrajectory();
                        }
                    });
                    break;
                case MSG_UI_CYCLE_TRAGECTORY_DATA:
                    if (null == getActivity()) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            upDateTrajectory();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

}
