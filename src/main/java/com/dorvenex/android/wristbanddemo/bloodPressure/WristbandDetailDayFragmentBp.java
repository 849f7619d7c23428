/*
 * Shows one day's blood pressure readings in two parts: a header with a line chart and the latest
 * reading, and a list of that day's records. onCreateView binds the views, reads the year, 1-based
 * month and day from the arguments and attaches an empty adapter. Every onResume then rebuilds the
 * header, creates a new BpLineUiManager for the chart, starts a LoadBp task that fills the list
 * from GlobalGreenDAO in the background, and takes the current reading from the chart manager's
 * list. The list and the header draw on two separate loads for the same date.
 */
package com.dorvenex.android.wristbanddemo.bloodPressure;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvenex.android.wristbanddemo.R;
import com.dorvenex.android.wristbanddemo.greendao.bean.BpData;
import com.dorvenex.android.wristbanddemo.utility.GlobalGreenDAO;
import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

//血压日详情界面
public class WristbandDetailDayFragmentBp extends Fragment {
    private final String TAG = WristbandDetailDayFragmentBp.class.getSimpleName();
    private final boolean D = true;

    public static final String EXTRAS_DATE_YEAR = "DATE_YEAR";
    public static final String EXTRAS_DATE_MONTH = "DATE_MONTH";
    public static final String EXTRAS_DATE_DAY = "DATE_DAY";
    public static final String EXTRAS_DATE = "DATE";

    private GlobalGreenDAO mGlobalGreenDAO;

    /**
     * Date shown by this page; mMonth is 1-based, which is why initialUI compares it with
     * Calendar.MONTH plus one.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    //前面界面曲线图和当前数值
    private TextView tvDayDetailHeaderBp;
    private TextView tvDetailcurrentBp;
    private LineChart lcvLineChartBp;

    private TextView tvSbpValueBp, tvDbpValueBp, tvCurrentValueBp;

    //BP表格数据
    private ListView lvDetailBpDataList;
    private BpDataAdapter mDetailBpDataAdapter;
    private TextView tvDetailBpNoData;//数据为0的时候显示

    /**
     * Format templates read from string resources in initialStringFormat; initialUI fills the date
     * and current-value templates.
     */
    private String mFormatDate;
    private String mFormatBpCurrentValue;
    private String mFormatBpDetailValue;

    private BpLineUiManager bpLineUiManager;
    private List<BpData> bpDatas = new ArrayList<>();

    /**
     * Highest systolic value, lowest diastolic value and last reading as "high/low", all
     * recomputed by getSpecialBp; 0 and "0/0" stand for a day with no data.
     */
    private int sbpValue = 0;
    private int dbpValue = 0;
    private String currentValue = "0/0";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_bp_day, container, false);

        //1.获取数据库连接
        mGlobalGreenDAO = GlobalGreenDAO.getInstance();

        //2.[前面页面]初始化布局
        tvDayDetailHeaderBp = (TextView) rootView.findViewById(R.id.tvDayDetailHeaderBp);
        tvDetailcurrentBp = (TextView) rootView.findViewById(R.id.tvDetailcurrentBp);
        lcvLineChartBp = (LineChart) rootView.findViewById(R.id.lcvLineChartBp);

        //3.[后面界面] 初始化血压表格
        lvDetailBpDataList = (ListView) rootView.findViewById(R.id.lvDetailBpDataList);
        tvDetailBpNoData = (TextView) rootView.findViewById(R.id.tvDetailBpNoData);

        //设置显示数据
        final Bundle extras = getArguments();
        // Bundle.getInt yields 0 for a missing key, so a caller that leaves out a date key gets 0
        // here; getArguments must not return null.
        mYear = extras.getInt(EXTRAS_DATE_YEAR);
        mMonth = extras.getInt(EXTRAS_DATE_MONTH);
        mDay = extras.getInt(EXTRAS_DATE_DAY);

        initialStringFormat();

//初始化列表数据Adapter
        mDetailBpDataAdapter = new BpDataAdapter(getContext());
        //和列表绑定
        lvDetailBpDataList.setAdapter(mDetailBpDataAdapter);

        return rootView;
    }

    private void initialStringFormat() {
        mFormatDate = getResources().getString(R.string.date_value);
        mFormatBpCurrentValue = getResources().getString(R.string.bp_current_value);
        mFormatBpDetailValue = getResources().getString(R.string.bp_detail_value);
    }

    /**
     * Runs on every onResume, so each return to the page rebuilds the chart manager and reloads
     * the list.
     */
    private void initialUI() {
        //昨天
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        //是否是今天
        if (Calendar.getInstance().get(Calendar.YEAR) == mYear
                && Calendar.getInstance().get(Calendar.MONTH) == mMonth - 1
                && Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == mDay) {
            tvDayDetailHeaderBp.setText(getResources().getString(R.string.today));
        } else if (yesterday.get(Calendar.YEAR) == mYear
                && yesterday.get(Calendar.MONTH) == mMonth - 1
                && yesterday.get(Calendar.DAY_OF_MONTH) == mDay) {
            tvDayDetailHeaderBp.setText(getResources().getString(R.string.yesterday));
        } else {
            tvDayDetailHeaderBp.setText(String.format(mFormatDate, mYear, mMonth, mDay));//YYYY年mm月dd日
        }

        //[前面页面]初始化曲线图视图
        bpLineUiManager = new BpLineUiManager(this.getContext(), lcvLineChartBp, mYear, mMonth, mDay);
        // getSpecialBp below reads this manager's list, so the manager has to be created and
        // started before it.
        bpLineUiManager.startDetailBp();

        //[后面页面]初始化血压表格
        LoadBp load = new LoadBp();
        // The AsyncTask queries the DAO off the main thread and updates the list in onPostExecute.
        load.execute();

        getSpecialBp();
        // The current reading is shown only when both extremes are nonzero; otherwise the no-data
        // string resource is shown.
        if (this.sbpValue != 0 && this.dbpValue != 0) {

            tvDetailcurrentBp.setText(String.format(mFormatBpCurrentValue, currentValue));
        } else {
            //没有数据的时候显示的文字
            tvDetailcurrentBp.setText(getResources().getString(R.string.no_sleep_data));
        }
    }

    //获取Bp的一些常用数值
    private void getSpecialBp() {
        // Resets the outputs first, so a day with no readings never shows values left over from an
        // earlier call.
        currentValue = "0/0";
        sbpValue = 0;
        dbpValue = 0;

        List<BpData> bpDatas = bpLineUiManager.getBpList();
        if (bpDatas.size() != 0) {
            // Seeds both extremes with the first record, then scans all records: sbpValue keeps
            // the largest high value and dbpValue the smallest low value. For (120,80), (130,75),
            // (118,82) the results are 130 and 75, and the current value is "118/82", taken from
            // the last element.
            BpData bpData = bpDatas.get(0);

            sbpValue = bpData.getHighValue();
            dbpValue = bpData.getLowValue();
            BpData tempBpData;

            int tempSbpValue;
            int tempDbpValue;

            for (int i = 0; i < bpDatas.size(); i++) {
                tempBpData = bpDatas.get(i);
                tempSbpValue = tempBpData.getHighValue();
                tempDbpValue = tempBpData.getLowValue();

                if (sbpValue < tempSbpValue) {
                    sbpValue = tempSbpValue;
                }
                if (dbpValue > tempDbpValue) {
                    dbpValue = tempDbpValue;
                }
            }

            int tempCurrentSbp = bpDatas.get(bpDatas.size() - 1).getHighValue();
            int tempCurrentDbp = bpDatas.get(bpDatas.size() - 1).getLowValue();
            currentValue = tempCurrentSbp + "/" + tempCurrentDbp;
        } else {
            currentValue = "0/0";
            sbpValue = 0;
            dbpValue = 0;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        initialUI();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class LoadBp extends AsyncTask<String, String, List<BpData>> {//表格数据加载
        @Override
        protected List<BpData> doInBackground(String... params) {
            // Runs on a background thread and reads the date fields of the enclosing fragment.
            return GlobalGreenDAO.getInstance().loadBpDataByDate(mYear, mMonth, mDay);
        }

        @Override
        protected void onPostExecute(List<BpData> hBpDatas) {
            super.onPostExecute(hBpDatas);
            // Clearing first stops the loads started by repeated onResume calls from duplicating
            // rows.
            mDetailBpDataAdapter.clear();
            Log.e(TAG, "bpDatas.size():" + hBpDatas.size());
            if (hBpDatas.size() != 0) {
                tvDetailBpNoData.setVisibility(View.GONE);
                lvDetailBpDataList.setVisibility(View.VISIBLE);

                ArrayList<BpData> temp = new ArrayList<>();
                // Copies the records in reverse, so the last record returned by the DAO appears
                // first in the list.
                for (int i = hBpDatas.size() - 1; i >= 0; i--) {
                    temp.add(hBpDatas.get(i));
                }

                for (BpData bpData : temp) {
                    mDetailBpDataAdapter.addBpData(bpData);
                }

                mDetailBpDataAdapter.notifyDataSetChanged();
            } else {
                // With no records, the no-data text takes the place of the list.
                tvDetailBpNoData.setVisibility(View.VISIBLE);
                lvDetailBpDataList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns null until the first initialUI has built the manager.
     */
    public BpLineUiManager getBpLineUiManager() {
        if (null != bpLineUiManager) {
            return bpLineUiManager;
        } else {
            return null;
        }

    }

    /**
     * A manager set here is replaced by a new one on the next onResume.
     */
    public void setBpLineUiManager(BpLineUiManager bpLineUiManager) {
        this.bpLineUiManager = bpLineUiManager;
    }
}
