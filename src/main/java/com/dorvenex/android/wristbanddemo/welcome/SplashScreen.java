/*
 * Welcome screen that shows a flipper and, three seconds after each start, switches the flipper to
 * its second child. It then opens the main activity with a flag that asks for a fresh login and
 * finishes itself. onCreate builds the layout and the delay handler, onStart schedules the launch,
 * and onStop clears it. Leaving before the delay ends therefore cancels the navigation until the
 * screen starts again.
 */
package com.dorvenex.android.wristbanddemo.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ViewFlipper;

import com.dorvenex.android.wristbanddemo.R;
import com.dorvenex.android.wristbanddemo.WristbandMainActivity;
import com.dorvenex.android.wristbanddemo.utility.LoginManagerUtils;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;

public class SplashScreen extends Activity {
	private static final boolean D = true;
	private static final String TAG = "SplashScreen";
	private ViewFlipper allFlipper;
	private Handler delayedHandler;
	private boolean isAllowLogin = false;
	boolean isFistSplash = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "onCreate");
		setContentView(R.layout.activity_welcome);

		allFlipper = (ViewFlipper) findViewById(R.id.allFlipper);
		// Kept apart from the message handler below, so onStop clears only the pending launch.
		delayedHandler = new Handler();
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		delayedHandler.postDelayed(new Runnable() {
			public void run() {
				// The flip goes through the message handler and runs after this runnable returns.
				handler.sendEmptyMessage(1);
				if (LoginManagerUtils.isLogin(SplashScreen.this)) {
				} else {
					if (isAllowLogin) {
					} else {
					}
				}
				Intent intent = new Intent(SplashScreen.this,
						WristbandMainActivity.class);
				Bundle bundle = new Bundle();
				// Set to true on every path, because the login branches above do not change it.
				bundle.putBoolean(WristbandMainActivity.EXTRA_NEED_RE_LOGING, true);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		}, 3000);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// onStart posts the launch again when the splash comes back
		delayedHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Created during construction, so it binds to the main thread's looper. Message code 1 selects
	 * the flipper's second child.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				allFlipper.setDisplayedChild(1);
				break;
			}
		}
	};

	private boolean isFirstLoad() {
		return SPWristbandConfigInfo.getFirstAppStartFlag(this);
	}
}
