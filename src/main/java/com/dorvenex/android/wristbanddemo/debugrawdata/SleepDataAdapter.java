/*
 * Backs a ListView with sleep records kept in memory, one row per record. addSleepData appends
 * records and clear removes them all. getView shows each record's id, date parts, time of day, a
 * readable label for its mode code and its timestamp. Rows are recycled through a ViewHolder held
 * in the view's tag. Because of this, every colour that getView may change is reset on each call
 * before the record is bound.
 */
package com.dorvenex.android.wristbanddemo.debugrawdata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvenex.android.wristbanddemo.R;
import com.dorvenex.android.wristbanddemo.greendao.bean.SleepData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SleepDataAdapter extends BaseAdapter {

    /**
     * 上下文
     */
    Context mContext;

    /**
     * 用于装在List所有的mSleepData
     */
    private ArrayList<SleepData> mSleepData;
    /**
     * LayoutInflater
     */
    private LayoutInflater mInflator;

    /**
     * The adapter starts with an empty list. It builds its inflater once from the context, and
     * that context is also used later to look up the red colour resource.
     */
    public SleepDataAdapter(Context context) {
        super();
        mContext = context;
        mSleepData = new ArrayList<SleepData>();
        mInflator = LayoutInflater.from(mContext);
    }//Construction end

    /**
     * Add a new SleepData into mData
     * @param sleepData new SleepData to add
     */
    public void addSleepData(SleepData sleepData) {
        // This only appends. The ListView shows the change after notifyDataSetChanged is called.
        mSleepData.add(sleepData);
    }//method end

    /**
     * Clear all of SleepData in this adapter.
     */
    public void clear() {
        mSleepData.clear();
    }//method end

    @Override
    public int getCount() {
        return mSleepData.size();
    }//method end

    @Override
    public Object getItem(int position) {
        // ArrayList.get throws IndexOutOfBoundsException for positions outside 0 to getCount() -
        // 1.
        return mSleepData.get(position);
    }//method end

    @Override
    public long getItemId(int position) {
        // The position is used as the id, not the record's getId value.
        return position;
    }//method end

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // General ListView optimization code.
        ViewHolder viewHolder;
        //Check to see if we reuse some convertview.
        if (convertView == null) {
            // A fresh row is inflated and its views are cached only when there is nothing to
            // recycle.
            convertView = mInflator.inflate(R.layout.listitem_sleep_data, null);

            viewHolder = new ViewHolder();

            viewHolder.id = (TextView) convertView
                    .findViewById(R.id.ivSleepDataId);
            viewHolder.year = (TextView) convertView
                    .findViewById(R.id.ivSleepDataYear);
            viewHolder.month = (TextView) convertView
                    .findViewById(R.id.ivSleepDataMonth);
            viewHolder.day = (TextView) convertView
                    .findViewById(R.id.ivSleepDataDay);
            viewHolder.minues = (TextView) convertView
                    .findViewById(R.id.ivSleepDataMinutes);
            viewHolder.mode = (TextView) convertView
                    .findViewById(R.id.ivSleepDataMode);
            viewHolder.date = (TextView) convertView
                    .findViewById(R.id.ivSleepDataDate);


            // Keeping the holder in the tag lets reused rows skip the findViewById calls above.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SleepData mSleepDataItem = mSleepData.get(position);

        viewHolder.id.setText(String.valueOf(mSleepDataItem.getId()));
        viewHolder.year.setText(String.valueOf(mSleepDataItem.getYear()));
        viewHolder.month.setText(String.valueOf(mSleepDataItem.getMonth()));
        viewHolder.day.setText(String.valueOf(mSleepDataItem.getDay()));


        String mHourString,mMinuteString;

        int mHour,mMinute;
        // The minutes count from midnight. For example, 1390 gives hour 23 and minute 10.
        mHour = mSleepDataItem.getMinutes()/60;
        mMinute = mSleepDataItem.getMinutes()%60;

        // Single digits get a leading zero, so 1390 shows as "23:10(1390)".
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

        viewHolder.minues.setText(String.valueOf(
                mHourString + ":" + mMinuteString + "("+mSleepDataItem.getMinutes()+")"));


        // This is the fallback label for codes the switch below does not match. It shows the code
        // in decimal, so a mode of 7 reads "Error mode(7)".
        String mModeString = "Error mode("+String.valueOf(mSleepDataItem.getMode())+")";
        // A recycled row may still be red from an earlier unknown mode. Copying the date view's
        // colours restores the normal colour before the switch.
        viewHolder.mode.setTextColor(viewHolder.date.getTextColors());
        // Only codes 1, 2 and 3 get a named label, such as "Start Deep Sleep(0x02)" for 2. Any
        // other code keeps the fallback text and turns red.
        switch (mSleepDataItem.getMode()){
            case 0x01:
                mModeString = "Start Sleep(0x01)";
                break;
            case 0x02:
                mModeString = "Start Deep Sleep(0x02)";
                break;
            case 0x03:
                mModeString = "Start Wake(0x03)";
                break;
            default:
                // Unknown modes are shown in red.
                viewHolder.mode.setTextColor(mContext.getResources().getColor(R.color.red));
                break;
        }//switch end
        viewHolder.mode.setText(mModeString);

        // The timestamp is printed in 24-hour form with seconds, using the default locale and time
        // zone.
        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        viewHolder.date.setText(mDateFormat.format(mSleepDataItem.getDate()));

        return convertView;
    }//method end

    /**
     * Holds the seven TextViews of one inflated row.
     */
    static class ViewHolder {
        TextView id;
        TextView year;
        TextView month;
        TextView day;
        TextView minues;
        TextView mode;
        TextView date;
    }//ViewHolder class end
}
