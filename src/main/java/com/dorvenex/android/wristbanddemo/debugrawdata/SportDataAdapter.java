/*
 * Backs a ListView with sport records held in memory, one row per record. Records are added
 * through addSportData and removed together by clear. getView shows each record's id, date, time
 * slot, mode, step count, active time, calories, distance and timestamp. Records whose mode and
 * active time are both -1 are marked as "Adjust Data" in red. Rows are recycled through a
 * ViewHolder stored as the view's tag, so the colours that may change are reset on every bind.
 */
package com.dorvenex.android.wristbanddemo.debugrawdata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvenex.android.wristbanddemo.R;
import com.dorvenex.android.wristbanddemo.greendao.bean.SportData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SportDataAdapter extends BaseAdapter {

    /**
     * 上下文
     */
    Context mContext;

    /**
     * 用于装在List所有的mSportData
     */
    private ArrayList<SportData> mSportData;
    /**
     * LayoutInflater
     */
    private LayoutInflater mInflator;

    /**
     * The list starts empty. The context is kept for the red colour lookup and for building the
     * inflater once.
     */
    public SportDataAdapter(Context context) {
        super();
        mContext = context;
        mSportData = new ArrayList<SportData>();
        mInflator = LayoutInflater.from(mContext);
    }//Construction end

    /**
     * Add a new SportData into mData
     * @param sportData new SportData to add
     */
    public void addSportData(SportData sportData) {
        // The new record appears in the list only after notifyDataSetChanged is called on the
        // adapter.
        mSportData.add(sportData);
    }//method end

    /**
     * Clear all of SportData in this adapter.
     */
    public void clear() {
        mSportData.clear();
    }//method end

    @Override
    public int getCount() {
        return mSportData.size();
    }//method end

    @Override
    public Object getItem(int position) {
        // ArrayList.get throws IndexOutOfBoundsException when the position is out of range.
        return mSportData.get(position);
    }//method end

    @Override
    public long getItemId(int position) {
        // The id is the position, not the record's own getId value.
        return position;
    }//method end

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // General ListView optimization code.
        ViewHolder viewHolder;
        //Check to see if we reuse some convertview.
        if (convertView == null) {
            // Inflation and the eleven view lookups run only for a row that is not being recycled.
            convertView = mInflator.inflate(R.layout.listitem_sport_data, null);

            viewHolder = new ViewHolder();

            viewHolder.id = (TextView) convertView
                    .findViewById(R.id.ivSportDataId);
            viewHolder.year = (TextView) convertView
                    .findViewById(R.id.ivSportDataYear);
            viewHolder.month = (TextView) convertView
                    .findViewById(R.id.ivSportDataMonth);
            viewHolder.day = (TextView) convertView
                    .findViewById(R.id.ivSportDataDay);
            viewHolder.offset = (TextView) convertView
                    .findViewById(R.id.ivSportDataOffset);
            viewHolder.mode = (TextView) convertView
                    .findViewById(R.id.ivSportDataMode);
            viewHolder.stepCount = (TextView) convertView
                    .findViewById(R.id.ivSportDataStepCount);
            viewHolder.activeTime = (TextView) convertView
                    .findViewById(R.id.ivSportDataActiveTime);
            viewHolder.calory = (TextView) convertView
                    .findViewById(R.id.ivSportDataCalory);
            viewHolder.distance = (TextView) convertView
                    .findViewById(R.id.ivSportDataDistance);
            viewHolder.date = (TextView) convertView
                    .findViewById(R.id.ivSportDataDate);


            // The holder in the tag is what the else branch reads back for recycled rows.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SportData mSportDataItem = mSportData.get(position);

        viewHolder.id.setText(String.valueOf(mSportDataItem.getId()));
        viewHolder.year.setText(String.valueOf(mSportDataItem.getYear()));
        viewHolder.month.setText(String.valueOf(mSportDataItem.getMonth()));
        viewHolder.day.setText(String.valueOf(mSportDataItem.getDay()));

        String mHourString,mMinuteString;

        // The offset counts quarter hours.
        int mHour,mMinute;
        // Each offset step is 15 minutes. For example, offset 38 gives 38 / 4 = 9 hours and 38 % 4
        // * 15 = 30 minutes.
        mHour = mSportDataItem.getOffset()/4;
        mMinute = mSportDataItem.getOffset()%4 * 15;

        // Zero padding makes offset 38 show as "09:30(38)" and offset 1 as "00:15(1)".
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

        viewHolder.offset.setText(String.valueOf(
                mHourString + ":" + mMinuteString + "("+mSportDataItem.getOffset()+")"));

        // The mode and active time are written as numbers first. The check below may replace both.
        viewHolder.mode.setText(String.valueOf(mSportDataItem.getMode()));
        viewHolder.stepCount.setText(String.valueOf(mSportDataItem.getStepCount()));
        viewHolder.activeTime.setText(String.valueOf(mSportDataItem.getActiveTime()));
        viewHolder.calory.setText(String.valueOf(mSportDataItem.getCalory()));
        viewHolder.distance.setText(String.valueOf(mSportDataItem.getDistance()));

        // The timestamp is printed in 24-hour form with seconds, using the default locale and time
        // zone.
        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        viewHolder.date.setText(mDateFormat.format(mSportDataItem.getDate()));

        // A recycled row may still be red from an earlier "Adjust Data" record. Copying the date
        // view's colours restores both fields first.
        viewHolder.activeTime.setTextColor(viewHolder.date.getTextColors());
        viewHolder.mode.setTextColor(viewHolder.date.getTextColors());

        // The marker applies only when both fields are -1. A record with just one of them at -1
        // still shows its numbers in the normal colour.
        if(mSportDataItem.getMode()==-1 && mSportDataItem.getActiveTime()==-1){
            viewHolder.activeTime.setText("Adjust Data");
            viewHolder.mode.setText("Adjust Data");
            viewHolder.activeTime.setTextColor(mContext.getResources().getColor(R.color.red));
            viewHolder.mode.setTextColor(mContext.getResources().getColor(R.color.red));
        }//If end

        return convertView;
    }//method end

    /**
     * Caches the eleven TextViews of one row so that binding needs no lookups.
     */
    static class ViewHolder {
        TextView id;
        TextView year;
        TextView month;
        TextView day;
        TextView offset;
        TextView mode;
        TextView stepCount;
        TextView activeTime;
        TextView calory;
        TextView distance;
        TextView date;
    }//ViewHolder class end
}
