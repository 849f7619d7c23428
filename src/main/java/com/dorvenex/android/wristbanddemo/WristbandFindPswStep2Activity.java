/*
 * Second step of a password reset: it takes an area code and phone number from the starting
 * Intent, asks SMSSDK for an SMS verification code as soon as it opens, and submits the code the
 * user types. SMSSDK results arrive on eventHandler, which is registered in onResume and removed
 * in onDestroy or just before leaving. afterGet and afterSubmit turn them into messages for
 * mHandler, so every view update runs on the main thread. A successful send starts a 60-second
 * countdown in mSendCodeTime that drives the resend label and blocks resending. A successful
 * submit opens WristbandFindPswStep3Activity with the same two extras.
 */
package com.dorvenex.android.wristbanddemo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.dorvenex.android.wristbanddemo.utility.ToastUtils;
import com.dorvenex.android.wristbanddemo.view.SwipeBackActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class WristbandFindPswStep2Activity extends SwipeBackActivity implements View.OnClickListener {
	private static final String TAG = "WristbandFindPswStep2Activity";
	private static final boolean D = true;

	public static final String EXTRA_AREA_CODE = "AREA_CODE";
	public static final String EXTRA_PHONE_NUM = "PHONE_NUM";

	/**
	 * These, with AFTER_SECOND, GET_CODE_AGAIN, NET_ERROR and GET_ERROR, are the what values
	 * mHandler switches on; their values (2, 3, 6, 5, 0, 1) must stay distinct because each one
	 * selects a single UI action.
	 */
	public static final int MSG_GET_CODE = 2;
	public static final int MSG_REGISTER_NEXT = 3;
	private static final int AFTER_SECOND = 6;
	private static final int GET_CODE_AGAIN = 5;

	String mAreaCode, mPhoneNum; // 国家区号、手机号码
	private EditText metVerify; // 验证码
	private TextView mtvTelNum, mtvVerifyToast, mtvNext, tvFindPswStep2Title; // 手机号文本、重新发送验证码、下一步、标题
	private ImageView mivBack, mivClearVerify;
	private Context mContext; // 上下文
	private Toast mToast;

	private final int NET_ERROR = 0; // 网络错误
	private final int GET_ERROR = 1; // 获取验证码错误
	private ProgressDialog mProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wristband_find_psw_step_2);

		mContext = this;
		Bundle bundle = getIntent().getExtras();
		// The caller must put both extras on the Intent; they are shown in mtvTelNum and reused
		// for every send, every submit and the step-3 Intent.
		mAreaCode = bundle.getString(EXTRA_AREA_CODE);
		mPhoneNum = bundle.getString(EXTRA_PHONE_NUM);

		setUI();
		initValue();

		// This screen sends the first code; the countdown starts when it is sent (afterGet), so
		// only one timer runs.
		sendVerify(mPhoneNum, mAreaCode);
	}

	private void initValue() {
		mtvTelNum.setText(this.mAreaCode + " " + this.mPhoneNum);
	}

	private void setUI() {
		tvFindPswStep2Title = (TextView) this.findViewById(R.id.tvFindPswStep2Title); // 标题
		tvFindPswStep2Title.setOnClickListener(this);

		this.mivClearVerify = (ImageView) this.findViewById(R.id.ivClearVerify); // 清除验证码
		this.mivClearVerify.setOnClickListener(this);
		this.mtvNext = (TextView) this.findViewById(R.id.tvNext); // 下一步
		this.mtvNext.setOnClickListener(this);
		this.mivBack = (ImageView) this.findViewById(R.id.ivBack); // 返回按钮
		this.mivBack.setOnClickListener(this);

		this.metVerify = (EditText) this.findViewById(R.id.etVerify); // 验证码
		this.metVerify.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button follows the trimmed text, so a field holding only spaces keeps
				// it hidden.
				String ss = s.toString().trim();
				if (ss == null || ss.length() == 0) {
					WristbandFindPswStep2Activity.this.mivClearVerify.setVisibility(View.INVISIBLE);
				} else {
					WristbandFindPswStep2Activity.this.mivClearVerify.setVisibility(View.VISIBLE);
				}
			}
		});
		this.mtvTelNum = (TextView) this.findViewById(R.id.tvTelNum); // 手机号
		this.mtvVerifyToast = (TextView) this.findViewById(R.id.tvVerifyToast); // 重新发送验证码
		this.mtvVerifyToast.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack: { // 返回按钮
			this.finish();
		}
			break;
		case R.id.tvNext: { // 下一步
			String verificationCode = this.metVerify.getText().toString().trim();

			if (TextUtils.isEmpty(verificationCode)) {
				showToast(R.string.find_psw_step2_verify_should_not_null);
				return;
			}

			// The result is not returned here; it comes back through eventHandler as
			// EVENT_SUBMIT_VERIFICATION_CODE.
			verifyCode(this.mPhoneNum, this.mAreaCode, verificationCode);
		}
			break;
		case R.id.tvFindPswStep2Title: { // 标题
			tvFindPswStep2Title.setFocusable(true);
			tvFindPswStep2Title.requestFocus();
		}
			break;
		case R.id.ivClearVerify: { // 清除验证码
			this.metVerify.setText("");
			this.mivClearVerify.setVisibility(View.INVISIBLE);
		}
			break;
		case R.id.tvVerifyToast: { // 重新发送验证码
			// Resend is ignored while the countdown runs. mSendCodeTime is 0 or below only before
			// any code was sent, after the timer has finished (it ends at -1), or after a
			// successful submit has set it to 0.
			if (mSendCodeTime <= 0) {
				sendVerify(this.mPhoneNum, this.mAreaCode);
			}
		}
			break;
		}
	}

	/**
	 * SMSSDK calls this for each request result. It only forwards to afterGet or afterSubmit,
	 * which post to mHandler instead of touching views, and it drops all other event types.
	 */
	EventHandler eventHandler = new EventHandler() {
		@Override
		public void afterEvent(int event, int result, Object data) {
			if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
				afterSubmit(result, data);
			} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
				afterGet(result, data);
			}
		}
	};

	/**
	 * 发送短信验证码
	 */
	private void sendVerify(final String phone, final String areaCode) {
		// 显示ProgressDialog
		showProgressBar(R.string.progress_send_code);

		// Only starts the request. The progress dialog stays up until some message reaches
		// mHandler, which cancels it first, or until the 30-second timeout task fires.
		SMSSDK.getVerificationCode(areaCode, phone.trim(), null);
	}

	/**
	 * 验证所输入的验证码
	 */
	private void verifyCode(final String phone, final String areaCode, final String verifyString) {
		SMSSDK.submitVerificationCode(areaCode, phone, verifyString);
	}

	private void registerNext() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// It is registered on every resume, which also restores it after MSG_REGISTER_NEXT
		// unregistered it before opening step 3.
		SMSSDK.registerEventHandler(eventHandler);
	}

	public void onDestroy() {
		super.onDestroy();
		// Unregistering, stopping the Timer and dropping the dialog with its timeout task keep
		// late SDK results and ticks from posting UI work for a finished activity.
		SMSSDK.unregisterEventHandler(eventHandler);
		if (mTimer != null) {
			mTimer.cancel();
		}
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
		// Builds a 10-character digit string with one digit per byte of the platform-default
		// encoding, padded with '0' when shorter and cut to the first 10 digits otherwise. For
		// "abc" the bytes 97, 98 and 99 give "999", which is padded to "9990000000".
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
			// Masks the byte to its unsigned value 0..255 and keeps only the first decimal digit:
			// 0x41 (65) gives "6", 0xE4 (228) gives "2" and 0x07 gives "7". The result has exactly
			// one character per byte.
			n = (res[i] & 0xff);
			str.append((String.valueOf(n)).substring(0, 1));
		}
		return str.toString();
	}

	private void showProgressBar(int stringId) {
		mProgressDialog = ProgressDialog.show(this, null, getResources().getString(stringId), true);
		mProgressDialog.setCancelable(false);
		// Arms the 30-second timeout. cancelProgressBar removes it, so every path that ends the
		// wait has to go through cancelProgressBar.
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
	 * If no result arrives within 30 seconds, this tells the user and closes the dialog. No
	 * countdown was started for a timed-out send, so it can be retried at once.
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
		// One Toast is reused, so a new message replaces the text of the one already shown instead
		// of creating another.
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

	/**
	 * Seconds left before a resend is allowed. It is volatile because the Timer thread decrements
	 * it while the main thread reads it in onClick and mHandler.
	 */
	private volatile int mSendCodeTime;
	private Timer mTimer;

	private void showTime() {
		// The task runs at once and then every second. Counter values 60 down to 1 each post
		// AFTER_SECOND. After about 60 seconds it sees 0, cancels its own Timer and posts
		// GET_CODE_AGAIN, leaving the counter at -1. mTimer keeps only the latest Timer for
		// onDestroy.
		mSendCodeTime = 60;
		final Timer timer = new Timer();
		mTimer = timer;
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (mSendCodeTime <= 0) {
					timer.cancel();
					SendMessage(GET_CODE_AGAIN, null, -1, -1);
				} else {
					SendMessage(AFTER_SECOND, null, -1, -1);
				}
				mSendCodeTime--;
			}
		}, 0, 1000);
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (WristbandFindPswStep2Activity.D)
				Log.i(WristbandFindPswStep2Activity.TAG, "handleMessage, msg.what: " + msg.what);

			// Every message closes the progress dialog first, which is how a send or submit result
			// ends the wait. Countdown ticks repeat this with no effect once the dialog is gone.
			WristbandFindPswStep2Activity.this.cancelProgressBar();
			switch (msg.what) {
			case WristbandFindPswStep2Activity.MSG_GET_CODE:
				WristbandFindPswStep2Activity.this.showTime();
				break;
			case WristbandFindPswStep2Activity.MSG_REGISTER_NEXT:
				// Zeroing the counter makes the still-running Timer see 0 on its next tick, cancel
				// itself and post GET_CODE_AGAIN.
				WristbandFindPswStep2Activity.this.mSendCodeTime = 0;
				Intent intent = new Intent(mContext, WristbandFindPswStep3Activity.class);
				Bundle bundle = new Bundle();
				bundle.putString(EXTRA_AREA_CODE, WristbandFindPswStep2Activity.this.mAreaCode);
				bundle.putString(EXTRA_PHONE_NUM, WristbandFindPswStep2Activity.this.mPhoneNum);
				intent.putExtras(bundle);

				// SMSSDK events are not handled while step 3 is in front; onResume registers the
				// handler again if the user comes back.
				SMSSDK.unregisterEventHandler(WristbandFindPswStep2Activity.this.eventHandler);
				startActivity(intent);
				break;
			case NET_ERROR:
				ToastUtils.getInstance().showToast(R.string.net_error);
				break;
			case GET_ERROR:
				String error = (String) msg.obj;
				// optString gives an empty string when the reply has no "detail", and in that case
				// no toast is shown.
				if (!TextUtils.isEmpty(error)) {
					ToastUtils.getInstance().showToast(error);
				}
				break;
			case WristbandFindPswStep2Activity.GET_CODE_AGAIN:
				WristbandFindPswStep2Activity.this.mtvVerifyToast
						.setText(R.string.find_psw_step2_code_toast_angain);
				break;
			case WristbandFindPswStep2Activity.AFTER_SECOND:
				WristbandFindPswStep2Activity.this.mtvVerifyToast.setText(String.format(
						mContext.getResources().getString(R.string.find_psw_step2_code_toast), WristbandFindPswStep2Activity.this.mSendCodeTime));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 获取验证码后的回调
	 */
	private void afterGet(int result, Object data) {
		if (D)
			Log.i(TAG, "afterGet, result: " + result + ", data: " + data.toString());

		if (result == SMSSDK.RESULT_COMPLETE) {
			SendMessage(MSG_GET_CODE, null, -1, -1);
		} else {
			// On failure, data is cast to a Throwable whose message is parsed as JSON, and its
			// "detail" goes to the toast. If the message is not JSON, the constructor throws
			// before status is read, and the toast says "Error code: 0".
			int status = 0;
			try {
				((Throwable) data).printStackTrace();
				Throwable throwable = (Throwable) data;

				JSONObject object = new JSONObject(throwable.getMessage());
				String des = object.optString("detail");
				status = object.optInt("status");
				SendMessage(GET_ERROR, des, -1, -1);
			} catch (Exception e) {
				Log.w(TAG, e);
				SendMessage(GET_ERROR, "Error code: " + status, -1, -1);
			}
		}
	}

	/**
	 * 提交验证码后的回调
	 */
	private void afterSubmit(int result, Object data) {
		if (D)
			Log.i(TAG, "afterSubmit, result: " + result + ", data: " + data.toString());
		// Failures are reported exactly as in afterGet, through GET_ERROR. Only success moves on,
		// through MSG_REGISTER_NEXT.
		if (result == SMSSDK.RESULT_COMPLETE) {
			SendMessage(MSG_REGISTER_NEXT, null, -1, -1);
		} else {
			int status = 0;
			try {
				((Throwable) data).printStackTrace();
				Throwable throwable = (Throwable) data;

				JSONObject object = new JSONObject(throwable.getMessage());
				String des = object.optString("detail");
				status = object.optInt("status");
				SendMessage(GET_ERROR, des, -1, -1);
			} catch (Exception e) {
				Log.w(TAG, e);
				SendMessage(GET_ERROR, "Error code: " + status, -1, -1);
			}
		}
	}

	/**
	 * Callable from any thread: it wraps the values in a pooled Message for mHandler, which was
	 * created with the activity on the main thread. A -1 for arg1 or arg2, or a null obj, leaves
	 * that field at its default.
	 */
	private void SendMessage(int what, Object obj, int arg1, int arg2) {
		if (mHandler != null) {
			// 发送消息通知UI线程更新UI组件
			Message msg = Message.obtain();
			msg.what = what;
			if (arg1 != -1) {
				msg.arg1 = arg1;
			}
			if (arg2 != -1) {
				msg.arg2 = arg2;
			}
			if (obj != null) {
				msg.obj = obj;
			}
			mHandler.sendMessage(msg);
		} else {
			if (D)
				Log.e(TAG, "handler is null, can't send message");
		}
	}

}
