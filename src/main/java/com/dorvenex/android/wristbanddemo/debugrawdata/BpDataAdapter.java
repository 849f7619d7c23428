/*
 * Backs a ListView with blood-pressure records kept in an in-memory list, one row per record.
 * Callers fill the list with addBpData and empty it with clear. getView turns each record into a
 * row showing its id, date parts, time of day, high and low values and timestamp. Rows are
 * recycled through a ViewHolder stored as the view's tag, so the child lookups run only when a row
 * is first inflated.
 */
package com.dorvenex.android.wristbanddemo.debugrawdata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvenex.android.wristbanddemo.R;
import com.dorvenex.android.wristbanddemo.greendao.bean.BpData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class BpDataAdapter extends BaseAdapter {

    /**
     * 上下文
     */
    Context mContext;

    /**
     * 用于装在List所有的mBpData
     */
    private ArrayList<BpData> mBpData;
    /**
     * LayoutInflater
     */
    private LayoutInflater mInflator;

    /**
     * The adapter starts empty, so getCount is 0 until records are added. The inflater is taken
     * from the given context once and reused for every row.
     */
    public BpDataAdapter(Context context) {
        super();
        mContext = context;
        mBpData = new ArrayList<BpData>();
        mInflator = LayoutInflater.from(mContext);
    }//Construction end

    /**
     * Add a new BpData into mData
     * @param bpData new BpData to add
     */
    public void addBpData(BpData bpData) {
        // This only appends to the backing list. The ListView shows the new row after
        // notifyDataSetChanged is called on this adapter.
        mBpData.add(bpData);
    }//method end

    /**
     * Clear all of BpData in this adapter.
     */
    public void clear() {
        mBpData.clear();
    }//method end

    @Override
    public int getCount() {
        return mBpData.size();
    }//method end

    @Override
    public Object getItem(int position) {
        // ArrayList.get throws IndexOutOfBoundsException for any position outside 0 to getCount()
        // - 1.
        return mBpData.get(position);
    }//method end

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so the id is not tied to the record's own getId
        // value.
        return position;
    }//method end

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // General ListView optimization code.
        ViewHolder viewHolder;
        //Check to see if we reuse some convertview.
        if (convertView == null) {
            // Inflation and the findViewById calls below happen only for a fresh row. A recycled
            // row skips to the else branch.
            convertView = mInflator.inflate(R.layout.listitem_debug_bp_data, null);

            viewHolder = new ViewHolder();

            viewHolder.id = (TextView) convertView
                    .findViewById(R.id.ivBpDataId);
            viewHolder.year = (TextView) convertView
                    .findViewById(R.id.ivBpDataYear);
            viewHolder.month = (TextView) convertView
                    .findViewById(R.id.ivBpDataMonth);
            viewHolder.day = (TextView) convertView
                    .findViewById(R.id.ivBpDataDay);
            viewHolder.minute = (TextView) convertView
                    .findViewById(R.id.ivBpDataMinute);
            viewHolder.highValue = (TextView) convertView
                    .findViewById(R.id.ivBpDataHighValue);
            viewHolder.lowValue = (TextView) convertView
                    .findViewById(R.id.ivBpDataLowValue);
            viewHolder.date = (TextView) convertView
                    .findViewById(R.id.ivBpDataDate);


            // Storing the holder as the tag lets a reused convertView reach its TextViews through
            // getTag alone.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        BpData mBpDataItem = mBpData.get(position);

        viewHolder.id.setText(String.valueOf(mBpDataItem.getId()));
        viewHolder.year.setText(String.valueOf(mBpDataItem.getYear()));
        viewHolder.month.setText(String.valueOf(mBpDataItem.getMonth()));
        viewHolder.day.setText(String.valueOf(mBpDataItem.getDay()));

        String mHourString,mMinuteString;


        int mHour,mMinute;

        // The minute-of-day count is split into hours and minutes. For example, 605 gives 10 and
        // 5.
        mHour = mBpDataItem.getMinutes()/60;
        mMinute = mBpDataItem.getMinutes()%60;

        // A single-digit value gets a leading zero, so 605 is shown as "10:05(605)" and 0 as
        // "00:00(0)".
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
                mHourString + ":" + mMinuteString + "("+mBpDataItem.getMinutes()+")"));

        viewHolder.highValue.setText(
                String.valueOf(mBpDataItem.getHighValue()));
        viewHolder.lowValue.setText(
                String.valueOf(mBpDataItem.getLowValue()));

        // The timestamp is printed in 24-hour form with seconds, using the default locale and time
        // zone.
        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        viewHolder.date.setText(mDateFormat.format(mBpDataItem.getDate()));

        return convertView;
    }//method end

    /**
     * Caches one row's eight TextViews. Each inflated row carries its own instance in its tag.
     */
    static class ViewHolder {

        TextView id;
        TextView year;
        TextView month;
        TextView day;
        TextView minute;
        TextView highValue;
        TextView lowValue;
        TextView date;
    }//ViewHolder class end
}
