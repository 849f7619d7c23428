/*
 * Turns a list of HtIntroductionBean into list rows, each showing a small picture, a title and a
 * source. getView reuses recycled rows through a ViewHolder kept as the view's tag. Picasso loads
 * each row's picture into that holder's ImageView.
 */
package com.dorvenex.android.wristbanddemo.healthTip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvenex.android.wristbanddemo.R;
import com.dorvenex.android.wristbanddemo.healthTip.bean.HtIntroductionBean;
import com.dorvenex.android.wristbanddemo.utility.DensityUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HealthTipsAdapter extends BaseAdapter {


    /**
     * Held as given. The owner changes this list and then calls notifyDataSetChanged to refresh
     * the rows.
     */
    private List<HtIntroductionBean> htIntroductionBeens;
    private LayoutInflater inflater;
    private Context context;

    public HealthTipsAdapter(List<HtIntroductionBean> htIntroductionBeens, Context context) {
        this.context = context;
        this.htIntroductionBeens = htIntroductionBeens;
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return htIntroductionBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return htIntroductionBeens.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id points at a different item once rows are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated and its three views are looked up once. A recycled row takes them
        // from its tag, which skips the lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_health_tips, null);
            viewHolder.ivSmallPicItemHt = (ImageView) convertView.findViewById(R.id.ivSmallPicItemHt);
            viewHolder.tvTitleItemHt = (TextView) convertView.findViewById(R.id.tvTitleItemHt);
            viewHolder.tvSourceItemHt = (TextView) convertView.findViewById(R.id.tvSourceItemHt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        HtIntroductionBean htIntroductionBean = htIntroductionBeens.get(position);

        String title = htIntroductionBean.getTitle();
        String source = htIntroductionBean.getSource();
        String SmallPictureUrl = htIntroductionBean.getSmallPictureUrl();

        // The target size is 120 by 80 dp converted to pixels, then center-cropped. Picasso
        // cancels an earlier request for the same ImageView, so a late image for a recycled row's
        // old position does not land in it.
        Picasso.with(context)
                .load(SmallPictureUrl)
                .resize(DensityUtils.dip2px(context, 120), DensityUtils.dip2px(context, 80))
                .centerCrop()
                .into(viewHolder.ivSmallPicItemHt);

        viewHolder.tvTitleItemHt.setText(title);
        viewHolder.tvSourceItemHt.setText(source);

        return convertView;
    }







    /**
     * Caches one row's views so that getView does not search the layout on every bind.
     */
    private class ViewHolder {
        private ImageView ivSmallPicItemHt;
        private TextView tvTitleItemHt;
        private TextView tvSourceItemHt;
    }
}
