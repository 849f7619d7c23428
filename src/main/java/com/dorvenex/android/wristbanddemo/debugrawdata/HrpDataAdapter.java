/*
 * Backs a ListView with heart-rate records held in memory, one row per record. Records enter
 * through addHrpData and are dropped together by clear. getView renders the id, year, month, day,
 * time of day, value and timestamp of the record at the requested position. Each inflated row
 * keeps a ViewHolder in its tag, so recycled rows reuse their cached TextViews instead of
 * searching the layout again.
 */
package com.dorvenex.android.wristbanddemo.debugrawdata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvenex.android.wristbanddemo.R;
import com.dorvenex.android.wristbanddemo.greendao.bean.HrpData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class HrpDataAdapter extends BaseAdapter {

    /**
     * 上下文
     */
    Context mContext;

    /**
     * 用于装在List所有的mHrpData
     */
    private ArrayList<HrpData> mHrpData;
    /**
     * LayoutInflater
     */
    private LayoutInflater mInflator;

    /**
     * The list begins empty. The inflater comes from the given context once and serves every later
     * row.
     */
    public HrpDataAdapter(Context context) {
        super();
        mContext = context;
        mHrpData = new ArrayList<HrpData>();
        mInflator = LayoutInflater.from(mContext);
    }//Construction end

    /**
     * Add a new HrpData into mData
     * @param hrpData new HrpData to add
     */
    public void addHrpData(HrpData hrpData) {
        // The list is changed without notifying the ListView. notifyDataSetChanged must follow for
        // the new row to appear.
        mHrpData.add(hrpData);
    }//method end

    /**
     * Clear all of HrpData in this adapter.
     */
    public void clear() {
        mHrpData.clear();
    }//method end

    @Override
    public int getCount() {
        return mHrpData.size();
    }//method end

    @Override
    public Object getItem(int position) {
        // An out-of-range position makes ArrayList.get throw IndexOutOfBoundsException.
        return mHrpData.get(position);
    }//method end

    @Override
    public long getItemId(int position) {
        // The position is returned as the id, not the record's stored id.
        return position;
    }//method end

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // General ListView optimization code.
        ViewHolder viewHolder;
        //Check to see if we reuse some convertview.
        if (convertView == null) {
            // This branch runs only when the ListView has no old row to recycle.
            convertView = mInflator.inflate(R.layout.listitem_debug_hrp_data, null);

            viewHolder = new ViewHolder();

            viewHolder.id = (TextView) convertView
                    .findViewById(R.id.ivHrpDataId);
            viewHolder.year = (TextView) convertView
                    .findViewById(R.id.ivHrpDataYear);
            viewHolder.month = (TextView) convertView
                    .findViewById(R.id.ivHrpDataMonth);
            viewHolder.day = (TextView) convertView
                    .findViewById(R.id.ivHrpDataDay);
            viewHolder.minute = (TextView) convertView
                    .findViewById(R.id.ivHrpDataMinute);
            viewHolder.value = (TextView) convertView
                    .findViewById(R.id.ivHrpDataValue);
            viewHolder.date = (TextView) convertView
                    .findViewById(R.id.ivHrpDataDate);


            // Without this tag, the else branch below would get null from getTag and fail on the
            // first recycled row.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HrpData mHrpDataItem = mHrpData.get(position);

        viewHolder.id.setText(String.valueOf(mHrpDataItem.getId()));
        viewHolder.year.setText(String.valueOf(mHrpDataItem.getYear()));
        viewHolder.month.setText(String.valueOf(mHrpDataItem.getMonth()));
        viewHolder.day.setText(String.valueOf(mHrpDataItem.getDay()));

        String mHourString,mMinuteString;

        int mHour,mMinute;
        // The stored minutes count from midnight. For example, 75 becomes hour 1 and minute 15.
        mHour = mHrpDataItem.getMinutes()/60;
        mMinute = mHrpDataItem.getMinutes()%60;

        // Padding to two digits turns 75 into "01:15(75)". The raw count stays in brackets for
        // checking.
        if(String.valueOf(mHour).length()==1){
            mHourString = "0"+String.valueOf(mHour);
        }else{
            mHourString = String.valueOf(mHour);
        }//if else end

        if(String.valueOf(mMinute).length()==1){
            mMinuteString = "0"+String.valueOf(mMinute);
        }else{
            mMinuteString = String.valueOf(mMinute);
        }//if else end

        viewHolder.minute.setText(String.valueOf(
                mHourString + ":" + mMinuteString + "("+mHrpDataItem.getMinutes()+")"));
        viewHolder.value.setText(
                String.valueOf(mHrpDataItem.getValue()));

        // The timestamp uses 24-hour time with seconds, formatted in the default time zone.
        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        viewHolder.date.setText(mDateFormat.format(mHrpDataItem.getDate()));

        return convertView;
    }//method end

    /**
     * Caches the seven TextViews of one row so that binding needs no lookups.
     */
    static class ViewHolder {
        TextView id;
        TextView year;
        TextView month;
        TextView day;
        TextView minute;
        TextView value;
        TextView date;
    }//ViewHolder class end
}
