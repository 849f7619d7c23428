/*
 * Settings screen that lets the user choose which phone notifications the wristband receives, and
 * pushes each change to the band. Each checkbox listener is guarded by mFirstInitialFlag and acts
 * only when the new state differs from the flag saved in SPWristbandConfigInfo. It then checks the
 * band connection and asks for runtime permissions or notification-listener access as needed,
 * saves the flag and calls syncNotifySetting with an on/off mode byte. syncNotifySetting shows a
 * progress dialog with a 30-second watchdog and runs WristbandManager.SetNotifyMode on a worker
 * thread. When access must be granted first, a dialog records which box is waiting and onResume
 * ticks it once access is found. The callback registered in onCreate closes the screen on
 * disconnect and refreshes the boxes when the band reports its notify setting; onDestroy
 * unregisters it.
 */
package com.dorvenex.android.wristbanddemo;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvenex.android.wristbanddemo.backgroundscan.BackgroundScanAutoConnected;
import com.dorvenex.android.wristbanddemo.notifybroadcast.NotificationReceive;
import com.dorvenex.android.wristbanddemo.notifybroadcast.SmsContentObserver;
import com.dorvenex.android.wristbanddemo.processToKeepAlive.LiveService;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;
import com.dorvenex.android.wristbanddemo.utility.SettingPression;
import com.dorvenex.android.wristbanddemo.utility.ToastUtils;
import com.dorvenex.android.wristbanddemo.utility.WristbandManager;
import com.dorvenex.android.wristbanddemo.utility.WristbandManagerCallback;
import com.dorvenex.android.wristbanddemo.view.SwipeBackActivity;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.SettingService;

import java.util.List;

public class WristbandSettingMessageActivity extends SwipeBackActivity {
	private static final String TAG = "WristbandSettingMessageActivity";
	private static final boolean D = true;
	private WristbandManager mWristbandManager;

	/**
	 * Settings.Secure key whose value isNotifyManageEnabled splits on ':' to find the enabled
	 * notification-listener components.
	 */
	private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
	/**
	 * Intent action passed to startActivity in openNotificationAccess to open the system screen
	 * that grants notification-listener access.
	 */
	private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";

	private RelativeLayout mrlCallRemind;
	private RelativeLayout mrlMessageRemind;
	private RelativeLayout mrlQQRemind;
	private RelativeLayout mrlWechatRemind;
	private RelativeLayout mrlWhatsAppRemind;
	private RelativeLayout mrlSkypeRemind;
	private RelativeLayout mrlFacebookRemind;
	private RelativeLayout mrlOtherRemind;
	private RelativeLayout mrlLineRemind;
	private RelativeLayout mrlTwitterRemind;

	private ImageView mivAlarmBack;
	private TextView ivMessagePushTitle;

	private CheckBox mcbCallRemind;
	private CheckBox mcbSmsRemind;
	private CheckBox mcbQQRemind;
	private CheckBox mcbWechatRemind;
	private CheckBox mcbWhatsAppRemind;
	private CheckBox mcbLineRemind;
	private CheckBox mcbSkypeRemind;
	private CheckBox mcbFacebookRemind;
	private CheckBox mcbTwitterRemind;
	private CheckBox mcbWithContentRemind;

	private Button mbtnPression;
	private Button mbtnNotification;

	private ProgressDialog mProgressDialog = null;
	private Toast mToast;
	/**
	 * True only from onCreate until the end of initialUI. While it is true, every checkbox
	 * listener ignores changes, so loading saved flags into the boxes sends nothing to the band.
	 */
	private boolean mFirstInitialFlag;

	/**
	 * Pending-enable markers set by the OK button of showConfirmDialog. At most one is true at a
	 * time, and onResume clears it after ticking the matching box once notification access is on.
	 */
	private boolean isQQEnable = false;
	private boolean isWechatEnable = false;
	private boolean isWhatsApp = false;
	private boolean isSkype = false;
	private boolean isFacebook = false;
	private boolean isTwitter = false;
	private boolean isLine = false;
	private boolean isOtherEnable = false;
	private boolean phoneIsChecked = false;

	/**
	 * Observer on the SMS content provider. smsControl creates it when SMS alerts are turned on
	 * and unregisters it and sets it to null when they are turned off.
	 */
	private SmsContentObserver mSmsContentObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 显示界面
		setContentView(R.layout.activity_wristband_message);

		// Must be set before setUI attaches the listeners, because initialUI calls setChecked on
		// every box and those calls fire the listeners.
		mFirstInitialFlag = true;

		mWristbandManager = WristbandManager.getInstance();
		// Paired with unRegisterCallback in onDestroy; the callback closes this screen on
		// disconnect and refreshes the boxes when the band reports its notify mode.
		mWristbandManager.registerCallback(mWristbandManagerCallback);

		// setUI comes first because initialUI sets the boxes that setUI finds and wires.
		setUI();
		initialUI();
	}

	private void setUI() {
		// 初始化界面
		mrlCallRemind = (RelativeLayout) findViewById(R.id.rlCallRemind);
		mrlMessageRemind = (RelativeLayout) findViewById(R.id.rlSmsRemind);
		mrlQQRemind = (RelativeLayout) findViewById(R.id.rlQQRemind);
		mrlWechatRemind = (RelativeLayout) findViewById(R.id.rlWechatRemind);
		mrlWhatsAppRemind = (RelativeLayout) findViewById(R.id.rlWhatsAppRemind);
		mrlSkypeRemind = (RelativeLayout) findViewById(R.id.rlSkypeRemind);
		mrlFacebookRemind = (RelativeLayout) findViewById(R.id.rlFacebookRemind);
		mrlLineRemind = (RelativeLayout) findViewById(R.id.rlLineRemind);
		mrlTwitterRemind = (RelativeLayout) findViewById(R.id.rlTwitterRemind);

		// 返回上一界面
		mivAlarmBack = (ImageView) findViewById(R.id.ivAlarmBack);
		mivAlarmBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ivMessagePushTitle = (TextView) findViewById(R.id.ivMessagePushTitle);
		ivMessagePushTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ivMessagePushTitle.setFocusable(true);
				ivMessagePushTitle.requestFocus();
			}
		});
		// 来电提醒Check 改变事件
		mcbCallRemind = (CheckBox) findViewById(R.id.cbCallRemind);
		phoneIsChecked = mcbCallRemind.isChecked();
		mcbCallRemind
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						phoneIsChecked = isChecked;
						// The call row needs no notification access, unlike the app rows;
						// phoneControl handles the connection and the contacts permission.
						if (mFirstInitialFlag == false) {
							if (isChecked != SPWristbandConfigInfo
									.getNotifyCallFlag(WristbandSettingMessageActivity.this)) {
								phoneControl(isChecked);
							}
						}
					}
				});

		// 短信Check 改变事件
		mcbSmsRemind = (CheckBox) findViewById(R.id.cbSmsRemind);
		mcbSmsRemind
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// As with calls, smsControl is reached only when the new state differs
						// from the saved flag, so programmatic setChecked calls that match it do
						// nothing.
						if (mFirstInitialFlag == false) {
							if (isChecked != SPWristbandConfigInfo
									.getNotifyMessageFlag(WristbandSettingMessageActivity.this)) {
								smsControl(isChecked);
							}
						}
					}
				});

		// QQ
		mcbQQRemind = (CheckBox) findViewById(R.id.cbQQRemind);
		mcbQQRemind
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (mFirstInitialFlag == false) {
							if (isChecked != SPWristbandConfigInfo
									.getNotifyQQFlag(WristbandSettingMessageActivity.this)) {
								// Turning an app row on requires this app to be an enabled
								// notification listener. Turning it off skips the check, so a row
								// can always be cleared.
								if (isChecked && !isNotifyManageEnabled()) {
									if (D) {
										Log.d(TAG, "Notify manager didn't enable.");
									}
									// 提示用户开启
									showConfirmDialog(1);
									// Unticking re-enters this listener with false. Since
									// isChecked was true and differed from the saved flag, that
									// flag is false, so the re-entry does nothing.
									mcbQQRemind.setChecked(false);
								} else {
									// The flag is saved and sent only while the band is connected;
									// otherwise only a toast is shown and the saved flag stays as
									// it was.
									if (mWristbandManager.isConnect()) {
										SPWristbandConfigInfo
												.setNotifyQQFlag(WristbandSettingMessageActivity.this,
														isChecked);
										// Each row has its own pair of mode bytes, on first: calls
										// 1/2, SMS 7/8, this row 3/4, next row 5/6, then 15/16,
										// 19/20, 13/14, 17/18, 9/10, and 11/12 for the content
										// option.
										syncNotifySetting(isChecked ? (byte) 3
												: (byte) 4);
									} else {
										showToast(R.string.please_connect_band);
									}
								}
							}
						}
					}
				});

		// 微信
		mcbWechatRemind = (CheckBox) findViewById(R.id.cbWechatRemind);
		mcbWechatRemind
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (mFirstInitialFlag == false) {
							if (isChecked != SPWristbandConfigInfo
									.getNotifyWechatFlag(WristbandSettingMessageActivity.this)) {
								if (isChecked && !isNotifyManageEnabled()) {
									if (D) {
										Log.d(TAG, "Notify manager didn't enable.");
									}
									// 提示用户开启
									showConfirmDialog(2);
									mcbWechatRemind.setChecked(false);
								} else {
									if (mWristbandManager.isConnect()) {
										SPWristbandConfigInfo
												.setNotifyWechatFlag(WristbandSettingMessageActivity.this,
														isChecked);
										syncNotifySetting(isChecked ? (byte) 5
												: (byte) 6);
									} else {
										showToast(R.string.please_connect_band);
									}
								}
							}
						}
					}
				});

		mcbWhatsAppRemind = (CheckBox) findViewById(R.id.cbWhatsAppRemind);
		mcbWhatsAppRemind
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (mFirstInitialFlag == false) {
							if (isChecked != SPWristbandConfigInfo
									.getNotifyWhatsAppFlag(WristbandSettingMessageActivity.this)) {
								if (isChecked && !isNotifyManageEnabled()) {
									if (D) {
										Log.d(TAG, "Notify manager didn't enable.");
									}
									// 提示用户开启
									showConfirmDialog(3);
									mcbWhatsAppRemind.setChecked(false);
								} else {
									if (mWristbandManager.isConnect()) {
										SPWristbandConfigInfo.setNotifyWhatsAppFlag(
												WristbandSettingMessageActivity.this,
												isChecked);
										syncNotifySetting(isChecked ? (byte) 15
												: (byte) 16);
									} else {
										showToast(R.string.please_connect_band);
									}
								}
							}
						}
					}
				});

		mcbSkypeRemind = (CheckBox) findViewById(R.id.cbSkypeRemind);
		mcbSkypeRemind
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (mFirstInitialFlag == false) {
							if (isChecked != SPWristbandConfigInfo
									.getNotifySkypeFlag(WristbandSettingMessageActivity.this)) {
								if (isChecked && !isNotifyManageEnabled()) {
									if (D) {
										Log.d(TAG, "Notify manager didn't enable.");
									}
									// 提示用户开启
									showConfirmDialog(4);
									mcbSkypeRemind.setChecked(false);
								} else {
									if (mWristbandManager.isConnect()) {
										SPWristbandConfigInfo.setNotifySkypeFlag(
												WristbandSettingMessageActivity.this,
												isChecked);
										syncNotifySetting(isChecked ? (byte) 19
												: (byte) 20);
									} else {
										showToast(R.string.please_connect_band);
									}
								}
							}
						}
					}
				});

		mcbFacebookRemind = (CheckBox) findViewById(R.id.cbFacebookRemind);
		mcbFacebookRemind
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (mFirstInitialFlag == false) {
							if (isChecked != SPWristbandConfigInfo
									.getNotifyFacebookFlag(WristbandSettingMessageActivity.this)) {
								if (isChecked && !isNotifyManageEnabled()) {
									if (D) {
										Log.d(TAG, "Notify manager didn't enable.");
									}
									// 提示用户开启
									showConfirmDialog(5);
									mcbFacebookRemind.setChecked(false);
								} else {
									if (mWristbandManager.isConnect()) {
										SPWristbandConfigInfo.setNotifyFacebookFlag(
												WristbandSettingMessageActivity.this,
												isChecked);
										syncNotifySetting(isChecked ? (byte) 13
												: (byte) 14);
									} else {
										showToast(R.string.please_connect_band);
									}
								}
							}
						}
					}
				});

		mcbTwitterRemind = (CheckBox) findViewById(R.id.cbTwitterRemind);
		mcbTwitterRemind
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (mFirstInitialFlag == false) {
							if (isChecked != SPWristbandConfigInfo
									.getNotifyTwitterFlag(WristbandSettingMessageActivity.this)) {
								if (isChecked && !isNotifyManageEnabled()) {
									if (D) {
										Log.d(TAG, "Notify manager didn't enable.");
									}
									// 提示用户开启
									showConfirmDialog(6);
									mcbTwitterRemind.setChecked(false);
								} else {
									if (mWristbandManager.isConnect()) {
										SPWristbandConfigInfo.setNotifyTwitterFlag(
												WristbandSettingMessageActivity.this,
												isChecked);
										syncNotifySetting(isChecked ? (byte) 17
												: (byte) 18);
									} else {
										showToast(R.string.please_connect_band);
									}
								}
							}
						}
					}
				});

		mcbLineRemind = (CheckBox) findViewById(R.id.cbLineRemind);
		mcbLineRemind
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (mFirstInitialFlag == false) {
							if (isChecked != SPWristbandConfigInfo
									.getNotifyLineFlag(WristbandSettingMessageActivity.this)) {
								if (isChecked && !isNotifyManageEnabled()) {
									if (D) {
										Log.d(TAG, "Notify manager didn't enable.");
									}
									// 提示用户开启
									showConfirmDialog(7);
									mcbLineRemind.setChecked(false);
								} else {
									if (mWristbandManager.isConnect()) {
										SPWristbandConfigInfo.setNotifyLineFlag(
												WristbandSettingMessageActivity.this,
												isChecked);
										syncNotifySetting(isChecked ? (byte) 9
												: (byte) 10);
									} else {
										showToast(R.string.please_connect_band);
									}
								}
							}
						}
					}
				});

		// 推送信息内容
		mcbWithContentRemind = (CheckBox) findViewById(R.id.cbWithContentRemind);
		mcbWithContentRemind
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (mFirstInitialFlag == false) {
							if (isChecked != SPWristbandConfigInfo
									.getNotifyWithContentFlag(WristbandSettingMessageActivity.this)) {

								// Same access check as the app rows, with dialog index 8, which
								// makes onResume tick this content box.
								if (isChecked && !isNotifyManageEnabled()) {
									if (D) {
										Log.d(TAG, "Notify manager didn't enable.");
									}

									// 提示用户开启
									showConfirmDialog(8);
									mcbWithContentRemind.setChecked(false);
								} else {
									if (mWristbandManager.isConnect()) {
										SPWristbandConfigInfo
												.setNotifyWithContentFlag(WristbandSettingMessageActivity.this,
														isChecked);
										syncNotifySetting(isChecked ? (byte) 11
												: (byte) 12);
									} else {
										showToast(R.string.please_connect_band);
									}
								}
							}
						}
					}
				});

		mbtnPression = (Button) findViewById(R.id.setPression);
		mbtnPression.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingPression settingPression = new SettingPression(WristbandSettingMessageActivity.this);
				// The button hands the work to SettingPression; this screen does not track its
				// outcome.
				settingPression.setPression();
			}
		});

		mbtnNotification = (Button) findViewById(R.id.setNotification);
		mbtnNotification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lets the user open the notification-access screen without going through a
				// checkbox first.
				openNotificationAccess();
			}
		});
	}

	// 来电控制
	private void phoneControl(boolean isChecked) {
		if (mWristbandManager.isConnect()) {
			// Turning off needs no permission. isChecked is false on this branch, so the mode sent
			// is 2.
			if(!isChecked){
				SPWristbandConfigInfo.setNotifyCallFlag(WristbandSettingMessageActivity.this, isChecked);
				syncNotifySetting(isChecked ? (byte) 1
						: (byte) 2);
			}else{
				// Below API 23 Android grants permissions at install time, so the flag is saved
				// and synced with no runtime request.
				if(Build.VERSION.SDK_INT < 23){
					Log.e(TAG, "api小于23");
					SPWristbandConfigInfo.setNotifyCallFlag(WristbandSettingMessageActivity.this, isChecked);
					syncNotifySetting(isChecked ? (byte) 1
							: (byte) 2);
				}else{

					Log.e(TAG, "Build.VERSION.SDK_INT:"+Build.VERSION.SDK_INT);
					// Runtime request for contacts. The box is ticked again only from onGranted,
					// and onDenied leaves it cleared.
					AndPermission.with(this)
							.permission("android.permission.READ_CONTACTS")
							.rationale(new Rationale() {
								@Override
								public void showRationale(Context context, List<String> data, RequestExecutor executor) {
									// Unticking re-enters the call listener with false, which does
									// nothing while the saved flag is false. execute() then
									// continues the permission request; onGranted ticks it again.
									mcbCallRemind.setChecked(false);
									executor.execute();
								}
							})
							.onGranted(new Action() {
								@Override
								public void onAction(List<String> list) {
									Log.e(TAG, "打开来电推送");
									// The flag is saved before the box is ticked. When setChecked
									// re-enters the call listener, the state equals the saved flag
									// and phoneControl is not called a second time.
									SPWristbandConfigInfo.setNotifyCallFlag(WristbandSettingMessageActivity.this, isChecked);
									mcbCallRemind.setChecked(isChecked);
									syncNotifySetting(isChecked ? (byte) 1
											: (byte) 2);

								}
							})
							.onDenied(new Action() {
								@Override
								public void onAction(List<String> permissions) {
									// Unticking re-enters the listener with false, which matches
									// the still-false saved flag, so nothing is sent.
									mcbCallRemind.setChecked(false);
									// When the user has chosen not to be asked again, the only way
									// to grant the permission is the system settings page, which
									// this opens.
									if (AndPermission.hasAlwaysDeniedPermission(WristbandSettingMessageActivity.this, permissions)) {
										Log.e(TAG, "我的设备，持续拒绝");
										// 如果用户勾选了不再提示，那么永远拒绝了这个权限。
										// 打开设置页面，让用户手动给权限。
										SettingService settingService = AndPermission.permissionSetting(WristbandSettingMessageActivity.this);
										settingService.execute();
										settingService.cancel();
									}
								}
							})
							.start();
				}
			}
		} else {
			showToast(R.string.please_connect_band);
		}
	}

	//短信控制
	private void smsControl(boolean isChecked) {
		if (mWristbandManager.isConnect()) {
			if(!isChecked){
				// The null check lets turning off work when no observer was registered, as when
				// the flag was on at startup.
				if(mSmsContentObserver != null){
					ContentResolver mContentResolver = getContentResolver();
					// The observer stops receiving provider changes before the flag is saved and
					// the band is told with mode 8.
					mContentResolver.unregisterContentObserver(mSmsContentObserver);
					mSmsContentObserver = null;
				}

				SPWristbandConfigInfo.setNotifyMessageFlag(WristbandSettingMessageActivity.this, isChecked);
				syncNotifySetting(isChecked ? (byte) 7
						: (byte) 8);
			}else{
				if(Build.VERSION.SDK_INT < 23){
					Log.e(TAG, "api小于23");
					ContentResolver mContentResolver = getContentResolver();
					mSmsContentObserver = new SmsContentObserver(new Handler());
					Uri smsUri = Uri.parse("content://sms/");
					mContentResolver.registerContentObserver(smsUri,true, mSmsContentObserver);
					SPWristbandConfigInfo.setNotifyMessageFlag(WristbandSettingMessageActivity.this, isChecked);
					syncNotifySetting(isChecked ? (byte) 7
							: (byte) 8);
				}else {
					Log.e(TAG, "Build.VERSION.SDK_INT:"+Build.VERSION.SDK_INT);
					// All three permissions are requested together; onGranted runs only when the
					// whole set is granted.
					AndPermission.with(this)
							.permission("android.permission.READ_SMS",
									"android.permission.RECEIVE_SMS",
									"android.permission.READ_CONTACTS")
							.rationale(new Rationale() {
								@Override
								public void showRationale(Context context, List<String> data, RequestExecutor executor) {
									mcbSmsRemind.setChecked(false);
									executor.execute();
								}
							})
							.onGranted(new Action() {
								@Override
								public void onAction(List<String> list) {
									Log.e(TAG, "打开短信推送");
									ContentResolver mContentResolver = getContentResolver();
									mSmsContentObserver = new SmsContentObserver(new Handler());
									Uri smsUri = Uri.parse("content://sms/");
									// The observer is registered before the flag is saved and the
									// box ticked, so it is already in place when the band is set
									// to mode 7.
									mContentResolver.registerContentObserver(smsUri,true, mSmsContentObserver);
									SPWristbandConfigInfo.setNotifyMessageFlag(WristbandSettingMessageActivity.this, isChecked);
									// As in the call path, the saved flag already equals true, so
									// the listener re-entered here does nothing.
									mcbSmsRemind.setChecked(isChecked);
									syncNotifySetting(isChecked ? (byte) 7
											: (byte) 8);
								}
							})
							.onDenied(new Action() {
								@Override
								public void onAction(List<String> permissions) {
									mcbSmsRemind.setChecked(false);
									if (AndPermission.hasAlwaysDeniedPermission(WristbandSettingMessageActivity.this, permissions)) {
										Log.e(TAG, "我的设备，持续拒绝");
										// 如果用户勾选了不再提示，那么永远拒绝了这个权限。
										// 打开设置页面，让用户手动给权限。
										SettingService settingService = AndPermission.permissionSetting(WristbandSettingMessageActivity.this);
										settingService.execute();
										settingService.cancel();
									}
								}
							})
							.start();
				}
			}
		} else {
			showToast(R.string.please_connect_band);
		}
	}

	private void initialUI() {
		// Each setChecked here fires its listener, but mFirstInitialFlag is still true, so nothing
		// is sent.
		mcbCallRemind.setChecked(SPWristbandConfigInfo
				.getNotifyCallFlag(this));
		mcbSmsRemind.setChecked(SPWristbandConfigInfo
				.getNotifyMessageFlag(this));
		mcbQQRemind.setChecked(SPWristbandConfigInfo.getNotifyQQFlag(this));
		mcbWechatRemind.setChecked(SPWristbandConfigInfo
				.getNotifyWechatFlag(this));
		mcbLineRemind.setChecked(SPWristbandConfigInfo.getNotifyLineFlag(this));
		mcbWithContentRemind.setChecked(SPWristbandConfigInfo
				.getNotifyWithContentFlag(this));

		mcbWhatsAppRemind.setChecked(SPWristbandConfigInfo.getNotifyWhatsAppFlag(this));
		mcbSkypeRemind.setChecked(SPWristbandConfigInfo.getNotifySkypeFlag(this));
		mcbFacebookRemind.setChecked(SPWristbandConfigInfo.getNotifyFacebookFlag(this));
		mcbTwitterRemind.setChecked(SPWristbandConfigInfo.getNotifyTwitterFlag(this));

		// With notify version 3, five app rows are hidden; any other value shows all of them.
		// Their boxes were still loaded above.
		if (SPWristbandConfigInfo.getNotifyVersion(this) == 3) {
			mrlWhatsAppRemind.setVisibility(View.GONE);
			mrlSkypeRemind.setVisibility(View.GONE);
			mrlFacebookRemind.setVisibility(View.GONE);
			mrlTwitterRemind.setVisibility(View.GONE);
			mrlLineRemind.setVisibility(View.GONE);
		} else {
			mrlWhatsAppRemind.setVisibility(View.VISIBLE);
			mrlSkypeRemind.setVisibility(View.VISIBLE);
			mrlFacebookRemind.setVisibility(View.VISIBLE);
			mrlTwitterRemind.setVisibility(View.VISIBLE);
			mrlLineRemind.setVisibility(View.VISIBLE);
		}

		// From here on, user taps on the boxes reach the sync logic.
		if (mFirstInitialFlag == true) {
			mFirstInitialFlag = false;
		}

	}

	/**
	 * The progress dialog is shown on the caller's thread, the UI thread for every caller here.
	 * The band command then runs on a new thread.
	 */
	private void syncNotifySetting(final byte mode) {
		showProgressBar(R.string.settings_mydevice_syncing_remind_setting);

		new Thread(new Runnable() {
			@Override
			public void run() {
				// A false return means the mode was not applied; the error toast must be posted to
				// the UI thread because this runs on the worker.
				if (!mWristbandManager.SetNotifyMode(mode)) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							showToast(R.string.something_error);
						}
					});
				}

				// Reached on success and on failure, which also removes the 30-second watchdog.
				cancelProgressBar();
			}
		}).start();
	}

	/**
	 * Both methods may arrive off the UI thread, so every view change is posted with
	 * runOnUiThread.
	 */
	WristbandManagerCallback mWristbandManagerCallback = new WristbandManagerCallback() {
		@Override
		public void onConnectionStateChange(final boolean connected) {
			// On disconnect the dialog is dismissed and its watchdog removed, then the screen
			// closes, since no setting can be sent without a link.
			if (!connected) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						cancelProgressBar();
						finish();
					}
				});
			}
		}

		@Override
		public void onNotifyModeSettingReceive(byte[] bytes) {
			if (D) {
				Log.d(TAG, "onNotifyModeSettingReceive");
			}

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The received bytes are not read. The boxes are rebuilt from the saved flags,
					// and each setChecked matches its saved flag, so the listeners send nothing.
					// With version 3 the five hidden rows are not refreshed.
					if (SPWristbandConfigInfo.getNotifyVersion(WristbandSettingMessageActivity.this) == 3) {
						mcbCallRemind.setChecked(SPWristbandConfigInfo
								.getNotifyCallFlag(WristbandSettingMessageActivity.this));
						mcbSmsRemind.setChecked(SPWristbandConfigInfo
								.getNotifyMessageFlag(WristbandSettingMessageActivity.this));
						mcbQQRemind.setChecked(SPWristbandConfigInfo
								.getNotifyQQFlag(WristbandSettingMessageActivity.this));
						mcbWechatRemind
								.setChecked(SPWristbandConfigInfo
										.getNotifyWechatFlag(WristbandSettingMessageActivity.this));
						mcbWithContentRemind
								.setChecked(SPWristbandConfigInfo
										.getNotifyWithContentFlag(WristbandSettingMessageActivity.this));

						mrlWhatsAppRemind.setVisibility(View.GONE);
						mrlSkypeRemind.setVisibility(View.GONE);
						mrlFacebookRemind.setVisibility(View.GONE);
						mrlTwitterRemind.setVisibility(View.GONE);
						mrlLineRemind.setVisibility(View.GONE);
					} else {
						mcbCallRemind.setChecked(SPWristbandConfigInfo
								.getNotifyCallFlag(WristbandSettingMessageActivity.this));
						mcbSmsRemind.setChecked(SPWristbandConfigInfo
								.getNotifyMessageFlag(WristbandSettingMessageActivity.this));
						mcbQQRemind.setChecked(SPWristbandConfigInfo
								.getNotifyQQFlag(WristbandSettingMessageActivity.this));
						mcbWechatRemind
								.setChecked(SPWristbandConfigInfo
										.getNotifyWechatFlag(WristbandSettingMessageActivity.this));
						mcbLineRemind
								.setChecked(SPWristbandConfigInfo
										.getNotifyLineFlag(WristbandSettingMessageActivity.this));
						mcbWithContentRemind
								.setChecked(SPWristbandConfigInfo
										.getNotifyWithContentFlag(WristbandSettingMessageActivity.this));
						mcbWhatsAppRemind.setChecked(SPWristbandConfigInfo
								.getNotifyWhatsAppFlag(WristbandSettingMessageActivity.this));
						mcbSkypeRemind.setChecked(SPWristbandConfigInfo
								.getNotifySkypeFlag(WristbandSettingMessageActivity.this));
						mcbFacebookRemind.setChecked(SPWristbandConfigInfo
								.getNotifyFacebookFlag(WristbandSettingMessageActivity.this));
						mcbTwitterRemind.setChecked(SPWristbandConfigInfo
								.getNotifyTwitterFlag(WristbandSettingMessageActivity.this));

						mrlWhatsAppRemind.setVisibility(View.VISIBLE);
						mrlSkypeRemind.setVisibility(View.VISIBLE);
						mrlFacebookRemind.setVisibility(View.VISIBLE);
						mrlTwitterRemind.setVisibility(View.VISIBLE);
						mrlLineRemind.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	};

	/**
	 * Returns true when any entry in the enabled-listener list belongs to this package. A null or
	 * empty setting gives false.
	 */
	private boolean isNotifyManageEnabled() {
		Log.d(TAG, "isNotifyManageEnabled");
		final String pkgName = getPackageName();
		final String flat = Settings.Secure.getString(getContentResolver(),
				ENABLED_NOTIFICATION_LISTENERS);
		if (!TextUtils.isEmpty(flat)) {
			final String[] names = flat.split(":");
			for (int i = 0; i < names.length; i++) {
				// Entries that cannot be parsed give null and are skipped, so one malformed entry
				// does not stop the search.
				final ComponentName cn = ComponentName.unflattenFromString(names[i]);
				if (cn != null) {
					if (TextUtils.equals(pkgName, cn.getPackageName())) {
						if (D) {
							// The crash check runs only when D is true and only shows a toast; the
							// method still returns true.
							if (isNLServiceCrashed()) {
								Log.e(TAG, "Try to restart it again!");
								showToast(R.string.something_error_in_notification_service);
							}
						}

						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * bCrashed set to true here means NotificationReceive is in the running list with crashCount
	 * above 0. A service not found or a null list gives false. Integer.MAX_VALUE asks for every
	 * running service.
	 */
	private boolean isNLServiceCrashed() {
		boolean bCrashed = false;
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningServiceInfos = manager
				.getRunningServices(Integer.MAX_VALUE);
		if (runningServiceInfos != null) {
			for (ActivityManager.RunningServiceInfo service : runningServiceInfos) {
				if (NotificationReceive.class.getName().equals(
						service.service.getClassName())) {
					if (service.crashCount > 0) {
						Log.e(TAG,
								"!!!ERROR!!! Notification listener service didn't started!");
						bCrashed = true;
					}
					// Stops at the first entry for the listener class, so only that entry's crash
					// count is used.
					break;
				}
			}
		}
		return bCrashed;
	}

	private void openNotificationAccess() {
		// Control returns through onResume, which ticks any row left pending by showConfirmDialog.
		startActivity(new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS));
	}

	/**
	 * One Toast is reused, so a new message replaces the text of the one on screen instead of
	 * queueing behind it.
	 */
	private void showToast(int resId) {
		if (mToast == null) {
			mToast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(resId);
		}
		mToast.show();
	}

	private void showToast(String msg) {
		if (mToast == null) {
			mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}

	/**
	 * The index i picks the pending marker: 1 to 7 for the app rows in the order the listeners
	 * pass them, and 8 for the content box. Any other value leaves all markers cleared.
	 */
	private void showConfirmDialog(final int i) {
		Log.d(TAG, "showConfirmDialog.");
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setMessage(R.string.settings_push_message_notify_access)
				.setTitle(R.string.settings_push_message_notify_access_title)
				.setCancelable(true)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// All markers are cleared first so that only the row that opened
								// this dialog is ticked on return.
								isQQEnable = false;
								isWechatEnable = false;
								isWhatsApp = false;
								isSkype = false;
								isFacebook = false;
								isTwitter = false;
								isLine = false;
								isOtherEnable = false;

								Log.e(TAG, "i = " +i);
								switch (i) {
									case 1:
										isQQEnable = true;
										break;
									case 2:
										isWechatEnable = true;
										break;
									case 3:
										isWhatsApp = true;
										break;
									case 4:
										isSkype = true;
										break;
									case 5:
										isFacebook = true;
										break;
									case 6:
										isTwitter = true;
										break;
									case 7:
										isLine = true;
										break;
									case 8:
										isOtherEnable = true;
										break;
								}
								openNotificationAccess();
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							// Cancel leaves the row unticked, because the caller already cleared
							// it before showing the dialog.
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// Nothing to do here.
							}
						});
		// Create the AlertDialog object and show it
		builder.create().show();
	}

	private void showProgressBar(int resId) {
		// Indeterminate and not cancelable, so only cancelProgressBar or the watchdog removes it.
		mProgressDialog = ProgressDialog.show(this, null,
				this.getResources().getString(resId), true);
		mProgressDialog.setCancelable(false);
		// 30 * 1000 = 30000 ms. If cancelProgressBar has not run by then, mProgressBarSuperTask
		// fires.
		mProgressBarSuperHandler.postDelayed(mProgressBarSuperTask, 30 * 1000);
	}

	private void cancelProgressBar() {
		// Safe to call when no dialog was ever shown; the watchdog callback is removed either way.
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.cancel();

		mProgressBarSuperHandler.removeCallbacks(mProgressBarSuperTask);
	}

	/**
	 * Created while the activity is constructed on the main thread, so the watchdog task runs on
	 * the UI thread and may show toasts and dialogs.
	 */
	Handler mProgressBarSuperHandler = new Handler();
	Runnable mProgressBarSuperTask = new Runnable() {
		@Override
		public void run() {
			if (D) {
				Log.w(TAG, "Wait Progress Timeout");
			}
			showToast(R.string.progress_bar_timeout);
			// On timeout the band connection is closed as well as the dialog dismissed. A
			// disconnect reported through the callback then also finishes this screen.
			mWristbandManager.close();
			cancelProgressBar();
		}
	};

	@Override
	protected void onResume() {
		if (D) {
			Log.d(TAG, "onResume()");
		}
		super.onResume();
		// Only the first pending marker found is handled, and only when access is now enabled.
		// Otherwise the marker stays set for a later resume.
		if (isNotifyManageEnabled()) {
			Log.e(TAG, "isQQEnable = "+isQQEnable );
			if (isQQEnable) {
				isQQEnable = false;
				// Ticking re-enters the row listener with true. Access is now on, so it saves the
				// flag and syncs if the band is connected.
				mcbQQRemind.setChecked(true);
			}else if (isWechatEnable) {
				isWechatEnable = false;
				mcbWechatRemind.setChecked(true);
			} else if (isWhatsApp) {
				isWhatsApp = false;
				mcbWhatsAppRemind.setChecked(true);
			} else if (isSkype) {
				isSkype = false;
				mcbSkypeRemind.setChecked(true);
			} else if (isFacebook) {
				isFacebook = false;
				mcbFacebookRemind.setChecked(true);
			} else if (isTwitter) {
				isTwitter = false;
				mcbTwitterRemind.setChecked(true);
			} else if (isLine) {
				isLine = false;
				mcbLineRemind.setChecked(true);
			} else if (isOtherEnable) {
				isOtherEnable = false;
				mcbWithContentRemind.setChecked(true);
			}
		}

		// Auto-connect is started on every resume, including the return from the access settings
		// screen.
		BackgroundScanAutoConnected.getInstance().startAutoConnect();
	}

	@Override
	protected void onPause() {
		if (D) {
			Log.e(TAG, "onPause");
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dismisses any open sync dialog and removes its watchdog, so the timeout cannot close the
		// band connection while this screen is not visible.
		cancelProgressBar();
	}

	@Override
	protected void onDestroy() {
		if (D) {
			Log.e(TAG, "onDestroy");
		}
		// The keep-alive service runs only while the saved overall notify flag is set, and is
		// stopped otherwise.
		if (SPWristbandConfigInfo.getNotifyFlag(this)) {
			LiveService.toLiveService(this);
		} else {
			LiveService.stopLiveService(this);
		}

		// Unregistered before super.onDestroy so the manager no longer calls into this finished
		// activity.
		mWristbandManager.unRegisterCallback(mWristbandManagerCallback);
		super.onDestroy();
	}

	/**
	 * 禁止侧滑
	 */
	@Override
	protected boolean onInterceptTouchEvent(boolean ev) {
		return false;
	}
}
