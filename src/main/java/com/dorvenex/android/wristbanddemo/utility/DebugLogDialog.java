/*
 * Shows a dialog that asks the wristband for a debug log of a chosen type and saves the received
 * bytes to a timestamped file while showing progress. createDialog builds the shared instance. The
 * caller sets the log type and its type string before the first window focus, which names the
 * file, registers the manager callback and wires the views. Tapping the confirm row sends the log
 * request. The callback then opens the file on start, appends each response packet and closes the
 * file on end, and it posts messages to a handler that updates the status text and progress bar.
 */
package com.dorvenex.android.wristbanddemo.utility;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvenex.android.wristbanddemo.R;
import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayerLogResponsePacket;
import com.dorvenex.android.wristbanddemo.constant.ConstantParam;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DebugLogDialog extends Dialog {

	public DebugLogDialog(Context context) {
		super(context);
		mContext = context;
	}

	public DebugLogDialog(Context context, int theme) {
		super(context, theme);
	}

	private LinearLayout mllTitleBack;
	private RelativeLayout mrlSure;
	private RelativeLayout mrlCancel;
	private LinearLayout mllUploadingBack;
	private TextView mtvUploadingStatus;
	private ProgressBar mpbUploadProgress;
	private TextView mtvProgress;
	private TextView mtvAutoOtaTitle;

	private static final String TAG = "DebugLogDialog";
	private static final boolean D = true;

	private Toast mToast;
	private WristbandManager mWristbandManager;

	/**
	 * True from the confirm tap until the end-of-log message is handled. While it is true, Back
	 * shows a toast instead of closing the dialog.
	 */
	private boolean isInOta;
	/**
	 * Static instance built by createDialog; initialUI looks up every view through it, so the
	 * dialog must be obtained from createDialog.
	 */
	private static DebugLogDialog mOtaProgressDialog = null;
	private static Context mContext = null;

	private static final int DEBUG_LOG_START = 0;
	private static final int DEBUG_LOG_END = 1;

	private File mRxFile;

	private String mCurrentLogFileName;

	/**
	 * Opened in onLogCmdStart, written in onLogCmdRsp and closed in onLogCmdEnd; it stays null if
	 * the file cannot be created.
	 */
	DataOutputStream mRxFileDos;

	/**
	 * Each call replaces the earlier static instance, so only the latest dialog is reachable
	 * through the static field.
	 */
	public static DebugLogDialog createDialog(Context context) {
		mOtaProgressDialog = new DebugLogDialog(context);
		mOtaProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mOtaProgressDialog.setContentView(R.layout.fragment_ota);
		mOtaProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		return mOtaProgressDialog;
	}

	/**
	 * This runs on every focus change; only the first one computes the file name from
	 * mLogTypeString and the current time, registers the callback and builds the views.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The manager is null only until the first initialisation, so later focus changes do
		// nothing. mLogTypeString must already be set at that point, because the file name is
		// fixed here.
		if (mOtaProgressDialog != null && mWristbandManager == null) {
			setLogFileName(mLogTypeString);
			this.initialUI();

		}
	}

	private void initialUI() {
		mWristbandManager = WristbandManager.getInstance();
		mWristbandManager.registerCallback(mWristbandManagerCallback);
		mllTitleBack = (LinearLayout) mOtaProgressDialog
				.findViewById(R.id.llTitleBack);
		mrlSure = (RelativeLayout) mOtaProgressDialog.findViewById(R.id.rlSure);
		// Confirm switches from the question panel to the progress panel and sends the request
		// with the current mLogType.
		mrlSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mllTitleBack.setVisibility(View.GONE);
				mllUploadingBack.setVisibility(View.VISIBLE);
				// request the debug log from the device
				isInOta = true;
				startDebugLogDownloadProcess();
			}
		});

		mrlCancel = (RelativeLayout) mOtaProgressDialog
				.findViewById(R.id.rlCancel);
		mrlCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mOtaProgressDialog.cancel();
			}
		});

		mllUploadingBack = (LinearLayout) mOtaProgressDialog
				.findViewById(R.id.llUploadingBack);
		mtvUploadingStatus = (TextView) mOtaProgressDialog
				.findViewById(R.id.tvUploadingStatus);
		mpbUploadProgress = (ProgressBar) mOtaProgressDialog
				.findViewById(R.id.pbUploadProgress);
		mtvProgress = (TextView) mOtaProgressDialog
				.findViewById(R.id.tvProgress);
		mtvAutoOtaTitle = (TextView) mOtaProgressDialog
				.findViewById(R.id.tvAutoOtaTitle);
		mtvAutoOtaTitle.setText(R.string.debug_setting_toast_title);

	}

	private void startDebugLogDownloadProcess() {
		// The device answers through the callback below: one start event, then response packets,
		// then an end event.
		mWristbandManager.SendLogRequestCommand(mLogType);
	}

	/**
	 * While a download runs, Back only shows a toast and the dialog stays open.
	 */
	@Override
	public void onBackPressed() {
		if (isInOta) {
			this.showToast(R.string.exit_ota_text_force);
		} else {
			this.dismiss();
		}
	}

	/** The dialog is dismissed or cancelled: the manager lets go of its callback. */
	@Override
	protected void onStop() {
		super.onStop();
		WristbandManager.getInstance().unRegisterCallback(mWristbandManagerCallback);
	}

	/**
	 * An argument of -1 or null leaves that message field at its default.
	 */
	private void SendMessage(int msgType, Object obj, int arg1, int arg2) {
		if (mHandle != null) {
			Message msg = Message.obtain();
			msg.what = msgType;
			if (arg1 != -1)
				msg.arg1 = arg1;
			if (arg2 != -1)
				msg.arg2 = arg2;
			if (obj != null)
				msg.obj = obj;
			mHandle.sendMessage(msg);
		} else {
			if (D) {
				Log.e(TAG, "handler is null, can't send message");
			}
		}
	}

	private void showToast(String message) {

		// One Toast is reused, so repeated messages replace its text instead of queuing new
		// toasts.
		if (mToast == null) {
			mToast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(message);
		}
		mToast.show();
	}

	private void showToast(int message) {

		if (mToast == null) {
			mToast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(message);
		}
		mToast.show();
	}

	/**
	 * Announced size and running byte count; their ratio drives the progress bar and their
	 * equality decides the end status.
	 */
	private long mTotalFileLength = 0;
	private long mCurrentReceiveLength = 0;
	private String LOG_PATH_SDCARD_DIR = ConstantParam.LOG_SAVE_CACHE;

	private static final int DEBUG_LOG_CALLBACK_STATE_CHANGE = 0;
	private static final int DEBUG_LOG_CALLBACK_PROCESS_CHANGE = 1;

	/**
	 * Manager events become handler messages so that view updates run on the handler's looper,
	 * while the file I/O happens directly in these methods.
	 */
	WristbandManagerCallback mWristbandManagerCallback = new WristbandManagerCallback() {
		@Override
		public void onLogCmdStart(long length) {
			Message msg = mHandle.obtainMessage(DEBUG_LOG_CALLBACK_STATE_CHANGE);
			msg.obj = length;
			msg.arg1 = DEBUG_LOG_START;
			mHandle.sendMessage(msg);
			try {
				// The path is the plain concatenation of the directory constant and the file name,
				// with no separator added. createNewFile returns false when the file already
				// exists; then no stream is opened and each later packet only logs an error.
				mRxFile = new File(LOG_PATH_SDCARD_DIR + mCurrentLogFileName);
				if (mRxFile != null && mRxFile.createNewFile() == true) {
					if (D) {
						Log.i(TAG, "rx file create ok, file store in: "
								+ mRxFile.getPath());
					}
				} else {
					if (D) {
						Log.e(TAG, "rx file exist, return");
					}
					return;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}

			if (mRxFile != null) {
				try {
					mRxFileDos = new DataOutputStream(new BufferedOutputStream(
							new FileOutputStream(mRxFile)));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				if (D)
					Log.e(TAG, "must create a file to store rx data");
			}
		}

		@Override
		public void onLogCmdEnd() {
			Message msg = mHandle
					.obtainMessage(DEBUG_LOG_CALLBACK_STATE_CHANGE);
			msg.arg1 = DEBUG_LOG_END;
			mHandle.sendMessage(msg);

			try {
				// Closing flushes the buffered bytes to the file.
				if (mRxFileDos != null) {
					mRxFileDos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onLogCmdRsp(ApplicationLayerLogResponsePacket logRsp) {
			Message msg = mHandle
					.obtainMessage(DEBUG_LOG_CALLBACK_PROCESS_CHANGE);
			// Only the packet length travels to the handler; the bytes themselves are written
			// below.
			msg.arg1 = logRsp.getData().length;
			mHandle.sendMessage(msg);

			try {
				if (mRxFileDos != null) {
					if (D) {
						Log.d(TAG, "dos write data");
					}
					mRxFileDos.write(logRsp.getData());
				} else {
					if (D) {
						Log.e(TAG, "dos error");
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Handler() with no argument binds to the looper of the thread that builds the dialog.
	 */
	private Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (D)
				Log.d(TAG, "MSG No " + msg.what);

			switch (msg.what) {

			case DEBUG_LOG_CALLBACK_STATE_CHANGE:
				switch (msg.arg1) {
				case DEBUG_LOG_START:
					// A new start resets the received count, so progress from an earlier log does
					// not carry over.
					mTotalFileLength = (long) msg.obj;
					mCurrentReceiveLength = 0;
					mtvUploadingStatus.setText(getLogTypeString()
							+ " —— Start receive log, total length: "
							+ mTotalFileLength);

					break;
				case DEBUG_LOG_END:
					boolean sta;
					// Status is true only when the summed packet lengths equal the announced
					// length, for example 2000 announced and 2000 received.
					if (mCurrentReceiveLength == mTotalFileLength)
						sta = true;
					else
						sta = false;

					mtvUploadingStatus.setText(getLogTypeString()
							+ " —— Receive log end, status: " + sta);
					isInOta = false;
					break;
				}
				break;

			case DEBUG_LOG_CALLBACK_PROCESS_CHANGE:
				mCurrentReceiveLength += msg.arg1;
				// Long arithmetic happens before the int cast: 500 of 2000 bytes gives
				// 500*100/2000 = 25 percent.
				int pro = (int) (mCurrentReceiveLength * 100 / mTotalFileLength);
				mpbUploadProgress.setProgress(pro);
				mtvProgress.setText(pro + "%");
				break;
			}
			super.handleMessage(msg);
		}
	};
	public String mLogTypeString = "";

	public String getLogTypeString() {
		return mLogTypeString;
	}

	public void setLogTypeString(String mLogTypeString) {
		this.mLogTypeString = mLogTypeString;
	}

	public static final String EXTRAS_VALUE_LOG_TYPE = "VALUE_LOG_TYPE";

	/**
	 * Passed unchanged as the argument of the log request command.
	 */
	public byte mLogType = 0;

	public byte getLogType() {
		return mLogType;
	}

	public void setLogType(byte mLogType) {
		this.mLogType = mLogType;
	}

	private void setLogFileName(String name) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss",
				Locale.US);
		// The name pattern is <type>_yyyy-MM-dd_HH-mm-ss_debug.log; Locale.US keeps the digits
		// ASCII whatever the device locale is.
		mCurrentLogFileName = name + "_" + sdf.format(new Date()) + "_debug.log";
	}

}
