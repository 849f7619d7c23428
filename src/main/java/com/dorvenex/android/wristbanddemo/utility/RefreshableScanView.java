/*
 * Adds an empty header as child 0 and watches touches on child 1, the inflated list. onTouch moves
 * mStatus from IDLE through PULL and RELEASE to REFRESHING. While dragging it sizes the header to
 * half the finger travel, and on lift it either collapses the header or starts a refresh. The
 * refresh calls the listener on a new thread; finishRefreshing, which may come from that thread,
 * stores the time and posts the reset to the UI thread.
 */
package com.dorvenex.android.wristbanddemo.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvenex.android.wristbanddemo.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Pull-to-refresh container for one list (its only child in the layout). Pulling the list down
 * from its top shows a header; releasing it past REFRESH_DISTANCE_DP calls the listener's
 * onRefresh() on a worker thread, and the header stays until finishRefreshing(). The time of the
 * last refresh is kept per listener id and shown in the header.
 */
public class RefreshableScanView extends LinearLayout implements View.OnTouchListener {
	private static final String TAG = "RefreshableScanView";
	private static final boolean D = true;

	private static final String SP_NAME = "RefreshableScanView";
	private static final String KEY_UPDATED_AT = "updated_at_";

	private static final int REFRESH_DISTANCE_DP = 60;

	private static final int STATUS_IDLE = 0;
	private static final int STATUS_PULL = 1;
	private static final int STATUS_RELEASE = 2;
	private static final int STATUS_REFRESHING = 3;

	private final TextView mHeader;
	private final int mRefreshDistance;
	private View mList;
	private PullToRefreshListener mListener;
	private int mId = -1;
	private int mStatus = STATUS_IDLE;
	private float mDownY = -1;

	public interface PullToRefreshListener {
		void onRefresh();
	}

	public RefreshableScanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mRefreshDistance = DensityUtils.dip2px(context, REFRESH_DISTANCE_DP);
		mHeader = new TextView(context);
		mHeader.setGravity(android.view.Gravity.CENTER);
		mHeader.setVisibility(GONE);
		addView(mHeader, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child 0 is the header, so the list is child 1; with no such child no touches are watched
		// and pulling never starts.
		if (getChildCount() > 1) {
			mList = getChildAt(1);
			mList.setOnTouchListener(this);
		}
	}

	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		mListener = listener;
		mId = id;
	}

	/**
	 * Ends a refresh: hides the header and stores the time for this listener id.
	 */
	public void finishRefreshing() {
		if (D) Log.d(TAG, "finishRefreshing, id = " + mId);
		// Written even when no id was set, e.g. under updated_at_-1 for the default mId.
		getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putLong(KEY_UPDATED_AT + mId, System.currentTimeMillis()).apply();
		// Posted because this may run on the refresh worker thread, while views may only change on
		// the UI thread.
		post(new Runnable() {
			@Override
			public void run() {
				mStatus = STATUS_IDLE;
				setHeaderHeight(0);
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While refreshing, or when the list is scrolled down, the list gets the touch and any
		// half-made start point is dropped.
		if (mStatus == STATUS_REFRESHING || !isListAtTop()) {
			mDownY = -1;
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = event.getRawY();
				return false;
			case MotionEvent.ACTION_MOVE: {
				// The DOWN may have been skipped because the list was not at the top then, so the
				// first MOVE at the top becomes the start.
				if (mDownY < 0) {
					mDownY = event.getRawY();
				}
				int distance = (int) (event.getRawY() - mDownY);
				// Upward moves before any pull fall through, so the list scrolls normally.
				if (distance <= 0 && mStatus == STATUS_IDLE) {
					return false;
				}
				// Half the finger travel sets the state. With mRefreshDistance at 120 px, a 250 px
				// drag gives 125 and RELEASE, while 200 px gives 100 and PULL. Dragging back above
				// the start shows a 0 px header.
				mStatus = distance / 2 >= mRefreshDistance ? STATUS_RELEASE : STATUS_PULL;
				setHeaderHeight(Math.max(0, distance / 2));
				return true;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDownY = -1;
				// CANCEL counts like UP, so a cancelled drag past the threshold still refreshes.
				if (mStatus == STATUS_RELEASE) {
					startRefreshing();
					return true;
				} else if (mStatus == STATUS_PULL) {
					mStatus = STATUS_IDLE;
					setHeaderHeight(0);
					return true;
				}
				return false;
			default:
				return false;
		}
	}

	private void startRefreshing() {
		if (D) Log.d(TAG, "startRefreshing, id = " + mId);
		mStatus = STATUS_REFRESHING;
		setHeaderHeight(mRefreshDistance);
		// Local copy, so a later setOnRefreshListener cannot change which listener this refresh
		// calls.
		final PullToRefreshListener listener = mListener;
		if (listener == null) {
			finishRefreshing();
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				listener.onRefresh();
			}
		}).start();
	}

	private boolean isListAtTop() {
		if (!(mList instanceof AbsListView)) {
			return true;
		}
		AbsListView list = (AbsListView) mList;
		View first = list.getChildAt(0);
		// At the top when the list is empty or its first item starts at or below the top padding.
		return first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = mHeader.getLayoutParams();
		params.height = height;
		mHeader.setLayoutParams(params);
		mHeader.setVisibility(height > 0 ? VISIBLE : GONE);
		mHeader.setText(getHeaderText());
	}

	private String getHeaderText() {
		String state;
		if (mStatus == STATUS_REFRESHING) {
			state = getContext().getString(R.string.refreshable_refreshing);
		} else if (mStatus == STATUS_RELEASE) {
			state = getContext().getString(R.string.refreshable_release_to_refresh);
		} else {
			state = getContext().getString(R.string.refreshable_pull_to_refresh);
		}
		long updatedAt = getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getLong(KEY_UPDATED_AT + mId, -1);
		if (updatedAt < 0) {
			return state;
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(updatedAt));
		return state + "\n" + getContext().getString(R.string.refreshable_updated_at, time);
	}
}
