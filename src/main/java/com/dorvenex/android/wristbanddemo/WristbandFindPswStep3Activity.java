/*
 * Final step of the password reset: it checks the two new-password fields and asks
 * BmobControlManager to set that password for the user name derived from the area code and phone
 * number passed from step 2. A non-cancelable progress dialog covers the request, with a 30-second
 * task that closes it if nothing comes back. The listener's result is moved to the UI thread with
 * runOnUiThread. Success shows a dialog whose dismissal opens the login screen; failure shows a
 * toast with the exception text.
 */
package com.dorvenex.android.wristbanddemo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.exception.BmobException;

import com.dorvenex.android.wristbanddemo.bmob.BmobControlManager;
import com.dorvenex.android.wristbanddemo.utility.InputStringCheckUtils;
import com.dorvenex.android.wristbanddemo.view.SwipeBackActivity;

public class WristbandFindPswStep3Activity extends SwipeBackActivity implements View.OnClickListener {
	private static final String TAG = "WristbandFindPswStep3Activity";
	private static final boolean D = true;

	private static final String DEFAULT_COUNTRY_ID = "42";
	public static final String EXTRA_AREA_CODE = "AREA_CODE";
	public static final String EXTRA_PHONE_NUM = "PHONE_NUM";
	private static final int REQUEST_AREA = 0;

	String mAreaCode, mPhoneNum; // 国家区号、手机号码
	private EditText metPsw, metPswRepeat; // 密码、密码重复
	private ImageView mivBack, mivClearPsw, mivClearPswRepeat;
	private TextView mtvNext, tvFindPswStep3Title; // 下一步、标题
	private Context mContext; // 上下文

	private Toast mToast;

	private ProgressDialog mProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wristband_find_psw_step_3);

		mContext = this;

		Bundle bundle = getIntent().getExtras();
		// The extras are read with step 2's key constants, which hold the same strings as
		// EXTRA_AREA_CODE and EXTRA_PHONE_NUM here. Both must be present because together they
		// name the account to update.
		mAreaCode = bundle.getString(WristbandFindPswStep2Activity.EXTRA_AREA_CODE);
		mPhoneNum = bundle.getString(WristbandFindPswStep2Activity.EXTRA_PHONE_NUM);

		setUI();
		initValue();
	}

	private void initValue() {
	}

	private void setUI() {
		tvFindPswStep3Title = (TextView) this.findViewById(R.id.tvFindPswStep3Title); // 标题
		tvFindPswStep3Title.setOnClickListener(this);

		this.mivClearPsw = (ImageView) this.findViewById(R.id.ivClearPsw); // 清除密码
		this.mivClearPsw.setOnClickListener(this);
		this.mivClearPswRepeat = (ImageView) this.findViewById(R.id.ivClearPswRepeat); // 清除确认密码
		this.mivClearPswRepeat.setOnClickListener(this);
		this.mtvNext = (TextView) this.findViewById(R.id.tvNext); // 下一步
		this.mtvNext.setOnClickListener(this);
		this.mivBack = (ImageView) this.findViewById(R.id.ivBack); // 返回按钮
		this.mivBack.setOnClickListener(this);

		this.metPsw = (EditText) this.findViewById(R.id.etPsw); // 密码
		this.metPsw.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear buttons follow the trimmed text, so whitespace-only input keeps them
				// hidden.
				String ss = s.toString().trim();
				if (ss == null || ss.length() == 0) {
					WristbandFindPswStep3Activity.this.mivClearPsw.setVisibility(View.INVISIBLE);
				} else {
					WristbandFindPswStep3Activity.this.mivClearPsw.setVisibility(View.VISIBLE);
				}
			}
		});
		this.metPswRepeat = (EditText) this.findViewById(R.id.etPswRepeat); // 密码确认
		this.metPswRepeat.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String ss = s.toString().trim();
				if (ss == null || ss.length() == 0) {
					WristbandFindPswStep3Activity.this.mivClearPswRepeat.setVisibility(View.INVISIBLE);
				} else {
					WristbandFindPswStep3Activity.this.mivClearPswRepeat.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack: { // 返回按钮
			this.finish();
		}
			break;
		case R.id.tvNext: { // 下一步
			// All checking and the update request happen in registerNext; the title click below
			// only moves focus onto the title.
			this.registerNext();
		}
			break;
		case R.id.tvFindPswStep3Title: { // 标题
			tvFindPswStep3Title.setFocusable(true);
			tvFindPswStep3Title.requestFocus();
		}
			break;
		case R.id.ivClearPsw: { // 清除密码
			this.metPsw.setText("");
			this.mivClearPsw.setVisibility(View.INVISIBLE);
		}
			break;
		case R.id.ivClearPswRepeat: { // 清除确认密码
			this.metPswRepeat.setText("");
			this.mivClearPswRepeat.setVisibility(View.INVISIBLE);
		}
			break;
		}
	}

	/**
	 * 校验新密码并重置
	 */
	private void registerNext() {
		// Both fields are trimmed before the checks, so leading or trailing spaces never become
		// part of the new password.
		String psw = this.metPsw.getText().toString().trim();
		String psw_repeat = this.metPswRepeat.getText().toString().trim();

		// Checks run in order and stop at the first failure: an empty field, then isValidPsw on
		// the first field only, then equality. For "abc123" and "abc124", the mismatch toast
		// appears only if isValidPsw accepts "abc123". Equality then extends validity to the
		// repeat field.
		if (TextUtils.isEmpty(psw) || TextUtils.isEmpty(psw_repeat)) {
			showToast(R.string.login_psw_should_not_null);
			return;
		} else if (!InputStringCheckUtils.isValidPsw(psw)) {
			showToast(R.string.psw_length_not_right);
			return;
		} else if (!psw.equals(psw_repeat)) {
			showToast(R.string.psw_not_same);
			return;
		}
		
		// The account name comes from the area code and phone number carried over from step 2; the
		// user does not enter it here.
		String userName = BmobControlManager.getUserNameByCodeAndPhone(mAreaCode, mPhoneNum);

		// 重置密码
		showProgressBar(R.string.progress_reset_psw);
		// A false return closes the dialog at once. Otherwise onUpdatePswDone closes it, or the
		// 30-second timeout task does.
		if (!BmobControlManager.getInstance().updatePswByCloudMethod(userName, psw, new BmobControlManager.UpdatePswListener() {

			@Override
			public void onUpdatePswDone(final BmobException e) {
				// Dialogs and toasts are built inside runOnUiThread, so the listener can be called
				// from any thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						cancelProgressBar();
						if (e == null) {// 重置成功
							AlertDialog.Builder builder = new AlertDialog.Builder(WristbandFindPswStep3Activity.this, AlertDialog.THEME_HOLO_LIGHT);
							builder.setTitle(R.string.exit_app_title);
							builder.setMessage(R.string.find_psw_success);
							// The OK button only dismisses. The dismiss listener below then opens
							// the login screen, so closing the dialog in any way, by the button or
							// the back key, leads to login.
							builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
								
							});
							builder.create();
							builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {
									((WristbandDemoApplication) getApplicationContext()).startLoginActivity();
								}
							});
							builder.show();
						} else {// 重置失败
							// The exception's toString() is inserted into the find_psw_error_info
							// format string.
							showToast(String.format(getString(R.string.find_psw_error_info), e.toString()));
						}
					}
				});
			}

		})) {
			cancelProgressBar();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void onDestroy() {
		super.onDestroy();
		// Drops the dialog and its timeout task so that neither runs against a destroyed activity.
		cancelProgressBar();
	}

	@Override
	protected boolean onInterceptTouchEvent(boolean canBeDragged) {
		return false;
	}

	/**
	 * 由登录名生成10位手环ID
	 */
	private String getWristbandIdFromString(String loginName) {
		// Gives one digit per byte of the platform-default encoding, padded with '0' to 10
		// characters or cut to the first 10. For "abcdefghijkl" the bytes 97..108 give
		// "999111111111", which is cut to "9991111111".
		final int WRISTBAND_ID_LEN = 10;
		StringBuilder wristbandId = new StringBuilder(WRISTBAND_ID_LEN);
		byte[] loginNameBytes = loginName.getBytes();

		String intString = byte2intString(loginNameBytes);

		if (loginNameBytes.length < WRISTBAND_ID_LEN) { // 补位
			wristbandId.append(intString);
			for (int i = 0; i < (WRISTBAND_ID_LEN - loginNameBytes.length); i++) {
				wristbandId.append("0");
			}
		} else {
			wristbandId.append(intString.substring(0, WRISTBAND_ID_LEN));
		}

		return wristbandId.toString();
	}

	/**
	 * 将byte[]转int字符串
	 */
	public static String byte2intString(byte[] res) {
		StringBuilder str = new StringBuilder(res.length);
		int n = 0;
		for (int i = 0; i < res.length; i++) {
			// Takes the unsigned byte value and keeps only its first decimal digit: 200 gives "2"
			// and 7 gives "7". The output length always equals the byte count.
			n = (res[i] & 0xff);
			str.append((String.valueOf(n)).substring(0, 1));
		}
		return str.toString();
	}

	private void showProgressBar(int stringId) {
		mProgressDialog = ProgressDialog.show(this, null, getResources().getString(stringId), true);
		mProgressDialog.setCancelable(false);
		// Posts the 30-second timeout; only cancelProgressBar removes it.
		mProgressBarSuperHandler.postDelayed(mProgressBarSuperTask, 30 * 1000);
	}

	private void showProgressBar(String string) {
		mProgressDialog = ProgressDialog.show(this, null, string, true);
		mProgressDialog.setCancelable(false);
		mProgressBarSuperHandler.postDelayed(mProgressBarSuperTask, 30 * 1000);
	}

	private void cancelProgressBar() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.cancel();
		}
		mProgressBarSuperHandler.removeCallbacks(mProgressBarSuperTask);
	}

	Handler mProgressBarSuperHandler = new Handler();
	/**
	 * The timeout fallback warns the user and closes the dialog. A late update callback still runs
	 * its own handling afterwards.
	 */
	Runnable mProgressBarSuperTask = new Runnable() {
		@Override
		public void run() {
			Log.w(TAG, "Wait Progress Timeout");
			showToast(R.string.progress_bar_timeout);
			cancelProgressBar();
		}
	};

	private void showToast(String toastString) {
		// Reuses one Toast, so a new message replaces the current text instead of stacking another
		// toast.
		if (mToast == null) {
			mToast = Toast.makeText(this, toastString, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(toastString);
		}
		mToast.show();
	}

	private void showToast(int toastId) {
		if (mToast == null) {
			mToast = Toast.makeText(this, toastId, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(toastId);
		}
		mToast.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
