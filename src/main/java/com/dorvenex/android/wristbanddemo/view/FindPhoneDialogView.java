/*
 * Dialog content view that inflates a find-phone layout and turns a tap on its image into a
 * dismiss request. The request goes to a callback that the owner registers.
 */
package com.dorvenex.android.wristbanddemo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvenex.android.wristbanddemo.R;

public class FindPhoneDialogView extends LinearLayout {
	/**
	 * View使用的自定义接口
	 */
	public static interface FindPhoneDismissCallbacks {
		public void dismiss();
	}

	ImageView imgFindPhone;

	/**
	 * 关闭时的回调
	 */
	private FindPhoneDismissCallbacks findPhoneDismissCallbacks;

	public FindPhoneDialogView(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Because the root is null, the inflated layout's own root layout parameters are not
		// applied before addView places it in this LinearLayout.
		View myView = inflater.inflate(R.layout.dialog_find_phone, null);
		addView(myView);
		imgFindPhone = (ImageView) myView.findViewById(R.id.imgFindPhone);
		imgFindPhone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// setmDismissCallbacks must run before the image can be tapped, because the field
				// starts out null.
				findPhoneDismissCallbacks.dismiss();
			}
		});
	}

	public void setmDismissCallbacks(
			FindPhoneDismissCallbacks findPhoneDismissCallbacks) {
		this.findPhoneDismissCallbacks = findPhoneDismissCallbacks;
	}

}
