/*
 * Signs a user in with an email or phone number plus a password through BmobControlManager. On
 * success it stores the password and the user, starts a cloud download of recent health data and
 * replaces the task with the home screen. A phone account is turned into a user name built from
 * the chosen area code and the number; an email is used as it is. The area code starts at 86 and
 * is replaced by whatever WristbandAreaCodeActivity returns. The phone register and find-password
 * links pass the code and number on to their second steps, and the email links open their first
 * steps.
 */
package com.dorvenex.android.wristbanddemo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.exception.BmobException;

import com.dorvenex.android.wristbanddemo.bmob.BmobControlManager;
import com.dorvenex.android.wristbanddemo.bmob.BmobDataSyncManager;
import com.dorvenex.android.wristbanddemo.bmob.bean.MyUser;
import com.dorvenex.android.wristbanddemo.utility.InputStringCheckUtils;
import com.dorvenex.android.wristbanddemo.utility.ToastUtils;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;

import rx.Subscriber;

/**
 * 登录：手机号（区号 + 号码）或邮箱，加密码。由此进入手机注册、邮箱注册、手机找回密码和邮箱找回密码。
 */
public class WristbandLoginActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "WristbandLoginActivity";
    private static final boolean D = true;

    /**
     * The request code that onActivityResult checks for the area-code picker's answer.
     */
    private static final int REQUEST_AREA = 0;
    private static final String DEFAULT_AREA_CODE = "86";

    private TextView mtvAreaCode;
    private EditText metAccount;
    private EditText metPsw;

    private Context mContext;

    private String mAreaCode = DEFAULT_AREA_CODE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wristband_login);

        mContext = this;

        mtvAreaCode = (TextView) findViewById(R.id.tvAreaCode);
        mtvAreaCode.setOnClickListener(this);
        mtvAreaCode.setText(getString(R.string.area_code_value, mAreaCode));
        metAccount = (EditText) findViewById(R.id.etLoginAccount);
        metPsw = (EditText) findViewById(R.id.etLoginPsw);
        findViewById(R.id.tvLogin).setOnClickListener(this);
        findViewById(R.id.tvRegisterPhone).setOnClickListener(this);
        findViewById(R.id.tvRegisterEmail).setOnClickListener(this);
        findViewById(R.id.tvFindPswPhone).setOnClickListener(this);
        findViewById(R.id.tvFindPswEmail).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.tvAreaCode:
            startActivityForResult(new Intent(mContext, WristbandAreaCodeActivity.class), REQUEST_AREA);
            break;

        case R.id.tvLogin:
            login();
            break;

        case R.id.tvRegisterPhone:
            startPhoneStep2(WristbandRegisterStep2Activity.class);
            break;

        case R.id.tvRegisterEmail:
            startActivity(new Intent(mContext, WristbandEmailRegisterStep1Activity.class));
            break;

        case R.id.tvFindPswPhone:
            startPhoneStep2(WristbandFindPswStep2Activity.class);
            break;

        case R.id.tvFindPswEmail:
            startActivity(new Intent(mContext, WristbandEmailFindPswStep1Activity.class));
            break;
        }
    }

    // 手机注册、手机找回密码：以区号和手机号进入第二步（发送验证码）
    private void startPhoneStep2(Class<?> step2) {
        String phone = metAccount.getText().toString().trim();
        // Text that looks like an email is refused here because both phone flows need a number to
        // send the code to.
        if (TextUtils.isEmpty(phone) || InputStringCheckUtils.isEmail(phone)) {
            ToastUtils.getInstance().showToast(R.string.login_phone_should_not_null);
            return;
        }
        Intent intent = new Intent(mContext, step2);
        // Both phone flows are given the registration step 2's extra keys, so the find-password
        // step 2 receives the same keys.
        intent.putExtra(WristbandRegisterStep2Activity.EXTRA_AREA_CODE, mAreaCode);
        intent.putExtra(WristbandRegisterStep2Activity.EXTRA_PHONE_NUM, phone);
        startActivity(intent);
    }

    private void login() {
        String account = metAccount.getText().toString().trim();
        final String psw = metPsw.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.getInstance().showToast(R.string.login_account_should_not_null);
            return;
        }
        if (TextUtils.isEmpty(psw)) {
            ToastUtils.getInstance().showToast(R.string.login_psw_should_not_null);
            return;
        }
        // 邮箱注册的用户名就是邮箱，手机注册的用户名是区号 + 手机号
        String userName = InputStringCheckUtils.isEmail(account) ? account
                : BmobControlManager.getUserNameByCodeAndPhone(mAreaCode, account);
        // When login returns false, the network-error toast is shown and the Subscriber is not
        // relied on. The user name sent is the email as typed, or the area-code-plus-number name
        // for anything else.
        if (!BmobControlManager.getInstance().login(userName, psw, new Subscriber<MyUser>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                // The exception's message is put into login_error_info; the fields keep their text
                // so the user can try again.
                ToastUtils.getInstance().showToast(String.format(getString(R.string.login_error_info), e.getMessage()));
            }

            @Override
            public void onNext(MyUser myUser) {
                if (D) Log.i(TAG, "Login success, " + myUser.toString());
                // The trimmed password is stored locally only after the server accepts it.
                SPWristbandConfigInfo.setUserPsw(mContext, psw);
                BmobControlManager.getInstance().saveUserInfo(myUser);
                // 登录后从云端下载最近的健康数据
                BmobDataSyncManager.syncDataFromServerV2(mContext, new BmobDataSyncManager.SyncListen() {
                    @Override
                    public void onSyncDone(BmobException e) {
                        if (D) Log.d(TAG, "syncDataFromServerV2 done, e: " + e);
                    }
                });
                ((WristbandDemoApplication) getApplicationContext()).startHomeActivity();
                finish();
            }
        })) {
            ToastUtils.getInstance().showToast(R.string.net_error);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_AREA && resultCode == RESULT_OK && data != null) {
            // The picked code is read from the extra "code" and is used from then on for the
            // label, the user names and both phone flows.
            mAreaCode = data.getStringExtra("code");
            mtvAreaCode.setText(getString(R.string.area_code_value, mAreaCode));
        }
    }


}
