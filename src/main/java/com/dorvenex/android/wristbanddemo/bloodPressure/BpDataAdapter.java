/*
 * Backs a ListView with an in-memory list of blood-pressure readings, shown in the order they were
 * added; a row view passed in for reuse is filled again instead of inflating a new one.
 */
package com.dorvenex.android.wristbanddemo.bloodPressure;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvenex.android.wristbanddemo.R;
import com.dorvenex.android.wristbanddemo.greendao.bean.BpData;

import java.util.ArrayList;

/**
 * The home and day blood-pressure lists: one row per reading with its time and high/low value.
 * Callers add data and then notify the adapter themselves.
 */
public class BpDataAdapter extends BaseAdapter {
    private final ArrayList<BpData> mBpData = new ArrayList<>();
    private final LayoutInflater mInflator;

    public BpDataAdapter(Context context) {
        mInflator = LayoutInflater.from(context);
    }

    public void addBpData(BpData bpData) {
        mBpData.add(bpData);
    }

    public void clear() {
        mBpData.clear();
    }

    @Override
    public int getCount() {
        return mBpData.size();
    }

    @Override
    public Object getItem(int i) {
        return mBpData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across clear and re-add.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Only a new row is inflated; a recycled view keeps its layout and gets both texts
            // overwritten below.
            view = mInflator.inflate(R.layout.listitem_bp_data, null);
        }
        // Minutes since midnight become hh:mm, e.g. 605 gives 10:05; the value text is high/low,
        // e.g. 120/80, put into the bp_current_value format.
        BpData bpData = mBpData.get(position);
        ((TextView) view.findViewById(R.id.tvBpDate)).setText(String.format("%02d:%02d",
                bpData.getMinutes() / 60, bpData.getMinutes() % 60));
        ((TextView) view.findViewById(R.id.tvBpValue)).setText(view.getContext().getString(R.string.bp_current_value,
                bpData.getHighValue() + "/" + bpData.getLowValue()));
        return view;
    }
}
