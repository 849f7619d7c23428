/*
 * Bottom navigation entry that inflates a layout holding a label and an icon and fills both from
 * XML attributes. It can hold a fragment paired with an id, which callers read back through
 * getFragmentObj. The selection calls switch the selected state of both children together, and a
 * private helper animates the scale of the whole entry.
 */
package com.dorvenex.android.wristbanddemo.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvenex.android.wristbanddemo.R;

public class BottomMenu extends RelativeLayout {
	private TextView tvMenu;
	private ImageView ivIcom;
	private FragmentObj fragmentObj;
	private int resId;
	private float FACTOR = 0.3f;

	/**
	 * Plain holder that pairs a fragment with the id the caller assigns to it.
	 */
	public class FragmentObj {

		public Fragment fragment;

		public int fragmentId;

		public Fragment getFragment() {
			return fragment;
		}

		public void setFragment(Fragment fragment) {
			this.fragment = fragment;
		}

		public int getFragmentId() {
			return fragmentId;
		}

		public void setFragmentId(int fragmentId) {
			this.fragmentId = fragmentId;
		}
	}

	/**
	 * Only the attribute constructor calls init, so an entry made here has no inflated label or
	 * icon, and the selection calls below need the XML-built form.
	 */
	public BottomMenu(Context context) {
		super(context);
	}

	public BottomMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public FragmentObj getFragmentObj() {
		return fragmentObj;
	}

	/**
	 * Each call builds a new holder and replaces the previous one, storing the fragment and id
	 * exactly as given.
	 */
	public void setFragmentObj(Fragment fragment, int fragmentId) {
		FragmentObj fragmentObj = new FragmentObj();
		fragmentObj.setFragment(fragment);
		fragmentObj.setFragmentId(fragmentId);
		this.fragmentObj = fragmentObj;
	}

	private void init(Context context, AttributeSet attrs) {
		View view = inflate(context, R.layout.layout_menu, BottomMenu.this);
		tvMenu = (TextView) view.findViewById(R.id.tv_menu);
		ivIcom = (ImageView) view.findViewById(R.id.iv_icon);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.BottomMenu);
		// Indices 0 and 1 are positions in the BottomMenu styleable array, and a missing icon
		// attribute falls back to the launcher mipmap.
		String textMenu = a.getString(0);
		tvMenu.setText(textMenu);
		resId = a.getResourceId(1, R.mipmap.ic_launcher);
		// The icon id has already been copied into resId, so the array can be recycled before the
		// icon is applied.
		a.recycle();
		ivIcom.setImageResource(resId);
	}

	public void setSelected() {
		ivIcom.setSelected(true);
		tvMenu.setSelected(true);
	}

	public void setUnSeleted() {
		ivIcom.setSelected(false);
		tvMenu.setSelected(false);
	}

	private void updataView(float value1, float value2) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(BottomMenu.this,
				"xxx", value1, value2).setDuration(2000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();

				// Scaling pivots on the top centre: an animated value of 1 gives 1 + 0.3 × 1 = 1.3
				// on both axes, and a value of 0 leaves the size at 1.
				BottomMenu.this.setPivotX(BottomMenu.this.getWidth() / 2f);
				BottomMenu.this.setPivotY(0f);
				BottomMenu.this.setScaleX(1 + FACTOR * value);
				BottomMenu.this.setScaleY(1 + FACTOR * value);

			}
		});
		animator.start();
	}
}
