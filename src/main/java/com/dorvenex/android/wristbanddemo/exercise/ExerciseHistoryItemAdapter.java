/*
 * Supplies list rows for exercise records held in a list that the caller owns and keeps changing.
 * The adapter holds a reference to that list, so the caller must call notifyDataSetChanged after
 * editing it. Each row shows the start date, a picture chosen by exercise type, the distance and
 * the duration. Row views are reused through a ViewHolder stored as the view's tag.
 */
package com.dorvenex.android.wristbanddemo.exercise;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvenex.android.wristbanddemo.R;
import com.dorvenex.android.wristbanddemo.greendao.bean.ExerciseStatisticData;
import com.dorvenex.android.wristbanddemo.utility.MyDateUtils;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

public class ExerciseHistoryItemAdapter extends BaseAdapter {
    private static final String TAG = "ExerciseHistoryItemAdapter";
    /**
     * Debug switch for the per-row log of the start time in milliseconds.
     */
    private static boolean D = true;

    private Context context;
    private LayoutInflater inflater;
    private List<ExerciseStatisticData> statisticDatas;

    private ExerciseCalculationUtils mCalculationUtils;

    /**
     * Keeps the caller's list by reference, not as a copy, so getCount and getView see whatever
     * the list holds at the moment they run.
     */
    public ExerciseHistoryItemAdapter(List<ExerciseStatisticData> statisticDatas, Context context) {
        this.context = context;
        this.mCalculationUtils = ExerciseCalculationUtils.getInstance(context);
        this.statisticDatas = statisticDatas;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return statisticDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return statisticDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions. Callers that need the record's own id read it from getItem
        // or from the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // A row view is inflated only when the list view has none to recycle. Its child views
            // are looked up once and cached in the tag for later reuse.
            convertView = inflater.inflate(R.layout.listitem_exercise_data, null);
            viewHolder.tvRecordDate = (TextView) convertView.findViewById(R.id.tvRecordDate);
            viewHolder.ivSceneType = (ImageView) convertView.findViewById(R.id.ivSceneType);
            viewHolder.tvItemDistance = (TextView) convertView.findViewById(R.id.tvItemDistance);
            viewHolder.tvRunDetailTimerValue = (TextView) convertView.findViewById(R.id.tvRunDetailTimerValue);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ExerciseStatisticData statisticData = statisticDatas.get(position);

        if (D) {
            // Multiplying by the long 1000L keeps the product in long arithmetic whatever integer
            // type getStartTime returns. For example, 2,000,000,000 seconds gives
            // 2,000,000,000,000 ms without int overflow.
            Log.d(TAG, "time = " + statisticData.getStartTime() * 1000L);
        }

        // Start time is stored in seconds
        String date = MyDateUtils.getStringFromDate(new Date(statisticData.getStartTime() * 1000L), "yyyy-MM-dd");
        int exerciseType = statisticData.getExerciseType();
        DecimalFormat dfDistance = new DecimalFormat("######0.00");
        // The value is divided by 1000 and formatted to two decimals with at least one integer
        // digit; for example, 5234 gives 5.23 and 450 gives 0.45.
        String strDistance = dfDistance.format(statisticData.getTotalDistance() / 1000d).toString();
        String strDuration = mCalculationUtils.showTimeCount(statisticData.getTotalDuration());

        viewHolder.tvRecordDate.setText(date);
        // The exercise type number is set as the image's drawable level, so the drawable in the
        // row layout decides which picture each type gets.
        viewHolder.ivSceneType.setImageLevel(exerciseType);
        viewHolder.tvItemDistance.setText(strDistance);
        viewHolder.tvRunDetailTimerValue.setText(strDuration);
        return convertView;
    }

    private class ViewHolder {
        private TextView tvRecordDate, tvItemDistance, tvRunDetailTimerValue;
        private ImageView ivSceneType;
    }
}
