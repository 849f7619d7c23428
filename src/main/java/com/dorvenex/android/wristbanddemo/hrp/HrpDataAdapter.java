/*
 * Shows heart-rate readings in a list, one row per reading with its value and a formatted date and
 * time. Callers fill it with addHrpData or empty it with clear, then must notify the list view
 * themselves, because none of these methods call notifyDataSetChanged. getView reuses rows through
 * the ViewHolder stored in the view tag.
 */
package com.dorvenex.android.wristbanddemo.hrp;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvenex.android.wristbanddemo.R;
import com.dorvenex.android.wristbanddemo.greendao.bean.HrpData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HrpDataAdapter extends BaseAdapter {
    private ArrayList<HrpData> mHrpData;
    static class ViewHolder {
        TextView date;
        TextView value;
    }
    private LayoutInflater mInflator;
    Context mContext;

    public HrpDataAdapter(Context context) {
        mContext = context;
        mHrpData = new ArrayList<>();
        mInflator = LayoutInflater.from(mContext);
    }

    public void addHrpData(HrpData hrpData) {
        mHrpData.add(hrpData);
    }

    /**
     * Replaces the backing list with the caller's list, not a copy, so later add or clear calls
     * here change the caller's list too.
     */
    public void addHrpData(ArrayList<HrpData> hrpData) {
        mHrpData = hrpData;
    }

    public void clear() {
        mHrpData.clear();
    }

    @Override
    public int getCount() {
        return mHrpData.size();
    }

    @Override
    public Object getItem(int i) {
        return mHrpData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        HrpDataAdapter.ViewHolder viewHolder;
        if (view == null) {
            // Each row is inflated once and its TextViews are cached in the tag, so recycled views
            // skip findViewById.
            view = mInflator.inflate(R.layout.listitem_hrp_data, null);
            viewHolder = new HrpDataAdapter.ViewHolder();
            viewHolder.value = (TextView) view.findViewById(R.id.tvHrpValue);
            viewHolder.date = (TextView) view.findViewById(R.id.tvHrpDate);
            view.setTag(viewHolder);
        } else {
            viewHolder = (HrpDataAdapter.ViewHolder) view.getTag();
        }
        HrpData hrpData = mHrpData.get(position);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(mContext.getString(R.string.hrp_date_format_string));
        // Month is stored counting from 1 while Date counts from 0. Minutes are minutes of the
        // day, so 605 becomes hour 10, minute 5.
        Date date= new Date(hrpData.getYear(),
                hrpData.getMonth()-1,
                hrpData.getDay(),
                hrpData.getMinutes() / 60,
                hrpData.getMinutes() % 60);
        String sDate = simpleDateFormat.format(date);
        // Loaded from the app's assets on every bind.
        Typeface type = Typeface.createFromAsset(mContext.getAssets(),
                "fonts/american_typewriter.ttf");

        viewHolder.value.setText(String.valueOf(hrpData.getValue()));
        viewHolder.value.setTypeface(type);
        viewHolder.date.setText(sDate);

        return view;
    }
}
