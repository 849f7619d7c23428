/*
 * Binds a list of AreaCode items to rows inflated from listitem_area_code, showing the area name
 * and the code formatted through the area_code_value string resource. The constructor keeps the
 * caller's list reference. Each ViewHolder routes row clicks to the single listener set by
 * setOnItemClickListener, and getItem lets AreaCodeGroupDecoration read the item behind a child
 * view.
 */
package com.dorvenex.android.wristbanddemo.view.AreaCode;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvenex.android.wristbanddemo.R;

import java.util.List;

/**
 * 区号列表：每行显示国家/地区名称和区号，点击交给 MyItemClickListener
 */
public class AreaCodeAdapter extends RecyclerView.Adapter<AreaCodeAdapter.ViewHolder> {
	private List<AreaCode> mList;
	private MyItemClickListener mItemClickListener;

	public AreaCodeAdapter(List<AreaCode> list) {
		mList = list;
	}

	public void setOnItemClickListener(MyItemClickListener listener) {
		mItemClickListener = listener;
	}

	/**
	 * Returns Object, so callers such as AreaCodeGroupDecoration cast the result back to AreaCode;
	 * a position outside the list throws from List.get.
	 */
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_area_code, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		AreaCode areaCode = mList.get(position);
		holder.tvArea.setText(areaCode.getArea());
		// The code is the format argument of area_code_value, so the resource decides the text
		// around it.
		holder.tvCode.setText(holder.itemView.getContext().getString(R.string.area_code_value, areaCode.getCode()));
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView tvArea;
		TextView tvCode;

		ViewHolder(View itemView) {
			super(itemView);
			tvArea = (TextView) itemView.findViewById(R.id.tvArea);
			tvCode = (TextView) itemView.findViewById(R.id.tvCode);
			// The holder is the click listener for its whole row, so a click anywhere on the row
			// reaches onClick.
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// The position is read at click time rather than at bind time, because a row can move
			// after binding; NO_POSITION means the item is no longer in the adapter, and the click
			// is then dropped.
			int position = getAdapterPosition();
			if (mItemClickListener != null && position != RecyclerView.NO_POSITION) {
				mItemClickListener.onItemClick(v, position);
			}
		}
	}
}
