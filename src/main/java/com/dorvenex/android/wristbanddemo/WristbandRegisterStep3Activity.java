/*
 * Third registration screen: the user enters a password twice, and once it passes validation and
 * both entries match, an account is created through BmobControlManager under a user name built
 * from the area code and phone number in the intent. Registration and login are chained: the
 * register subscriber's onNext calls login with the same name and password, and login's onNext
 * stores the password, saves the user info, binds the phone number and opens the home screen
 * through the application. Each failure closes the progress dialog and shows the error text in a
 * reused toast.
 */
package com.dorvenex.android.wristbanddemo;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.dorvenex.android.wristbanddemo.bmob.bean.MyUser;
import com.dorvenex.android.wristbanddemo.utility.InputStringCheckUtils;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;
import com.dorvenex.android.wristbanddemo.view.SwipeBackActivity;

import rx.Subscriber;

// ===================================================================================================
public class WristbandRegisterStep3Activity extends SwipeBackActivity implements View.OnClickListener{
    private static final String TAG = "WristbandRegisterStep3Activity";
    private static final boolean D = true;

    private static final int REQUEST_AREA = 0;

    private ImageView mivBack;

    private EditText metPsw;
    private EditText metPswRepeat;

    private ImageView mivClearPsw;
    private ImageView mivClearPswRepeat;

    private TextView tvRegisterStep3Title;
    private TextView mtvNext;

    private static final String DEFAULT_COUNTRY_ID = "42";

    /**
     * WristbandRegisterStep2Activity fills these keys when it starts this screen.
     */
    public static final String EXTRA_AREA_CODE   = "AREA_CODE";
    public static final String EXTRA_PHONE_NUM   = "PHONE_NUM";

    private Context mContext;
    private Toast mToast;

    String mAreaCode;
    String mPhoneNum;

    // =====================================
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_wristband_register_step_3);

        mContext = WristbandRegisterStep3Activity.this;

        // Both extras are read without checks; registerNext needs them to build the user name.
        Bundle dataBundle = getIntent().getExtras();
        mAreaCode = dataBundle.getString(EXTRA_AREA_CODE);
        mPhoneNum = dataBundle.getString(EXTRA_PHONE_NUM);

        setUI();
        initValue();
    }

    // =====================================
    private void initValue() {

    }

    // =====================================
    private void setUI() {
        tvRegisterStep3Title = (TextView) findViewById(R.id.tvRegisterStep3Title);
        tvRegisterStep3Title.setOnClickListener(this);

        mivClearPsw = (ImageView) findViewById(R.id.ivClearPsw);
        mivClearPsw.setOnClickListener(this);

        mivClearPswRepeat = (ImageView) findViewById(R.id.ivClearPswRepeat);
        mivClearPswRepeat.setOnClickListener(this);

        mtvNext = (TextView) findViewById(R.id.tvNext);
        mtvNext.setOnClickListener(this);

        mivBack = (ImageView) findViewById(R.id.ivBack);
        mivBack.setOnClickListener(this);

        metPsw = (EditText) findViewById(R.id.etPsw);
        metPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed text decides the clear icon, so input of only spaces keeps it hidden;
                // the repeat field below works the same way.
                String ss = s.toString().trim();
                if (ss == null || ss.length() == 0) {
                    mivClearPsw.setVisibility(View.INVISIBLE);
                }else{
                    mivClearPsw.setVisibility(View.VISIBLE);
                }
            }
        });

        metPswRepeat = (EditText) findViewById(R.id.etPswRepeat);
        metPswRepeat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String ss = s.toString().trim();
                if (ss == null || ss.length() == 0) {
                    mivClearPswRepeat.setVisibility(View.INVISIBLE);
                }else{
                    mivClearPswRepeat.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // ==========================================
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case (R.id.ivBack):
            finish();
            break;

        case (R.id.tvNext):
            // All input checks and the register/login chain start in registerNext.
            registerNext();
            break;

        case (R.id.ivClearPsw):
            metPsw.setText("");
            mivClearPsw.setVisibility(View.INVISIBLE);
            break;

        case (R.id.ivClearPswRepeat):
            metPswRepeat.setText("");
            mivClearPswRepeat.setVisibility(View.INVISIBLE);
            break;

        case (R.id.tvRegisterStep3Title):
            tvRegisterStep3Title.setFocusable(true);
            tvRegisterStep3Title.requestFocus();
            break;
        }
    }

    private void registerNext() {
        // Both entries are trimmed before any check, so surrounding spaces never count and the
        // trimmed password is the one registered and stored.
        String psw = metPsw.getText().toString().trim();
        String pswRepeat = metPswRepeat.getText().toString().trim();

        // If either box is empty one toast is shown; otherwise validity is checked before
        // equality, so an invalid first entry is reported even when the two entries differ.
        if (!TextUtils.isEmpty(psw) && !TextUtils.isEmpty(pswRepeat)) {
            if (!InputStringCheckUtils.isValidPsw(psw)) {
                showToast(R.string.psw_length_not_right);
            } else if (!psw.equals(pswRepeat)) {
                showToast(R.string.psw_not_same);
            } else {
                // The same area code and number always give the same user name, and that name is
                // reused for the login that follows.
                final String userName = BmobControlManager.getUserNameByCodeAndPhone(mAreaCode, mPhoneNum);
                // When register returns false the dialog is closed at once; otherwise the
                // subscriber callbacks close it.
                if (!BmobControlManager.getInstance().register(userName,
                        psw,
                        new Subscriber<MyUser>() {
                            @Override
                            public void onCompleted() {}

                            @Override
                            public void onError(Throwable e) {
                                cancelProgressBar();
                                // The failure is wrapped in BmobException and its message is
                                // placed into the register_error_info format.
                                showToast(String.format(getString(R.string.register_error_info), new BmobException(e).getMessage()));
                            }

                            @Override
                            public void onNext(MyUser bmobUser) {
                                // Success goes straight into login with the same name and
                                // password, so the dialog stays open until login's subscriber
                                // finishes.
                                login(userName, psw);
                            }
                        }
                        )) {
                    cancelProgressBar();
                }
            }
        } else {
            showToast(R.string.login_psw_should_not_null);
        }
    }

    private void login(String userName, final String psw) {
        // When login returns false the dialog is closed at once; otherwise onError or onNext
        // closes it.
        if (!BmobControlManager.getInstance().login(userName, psw, new Subscriber<MyUser>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                cancelProgressBar();
                showToast(String.format(getString(R.string.login_error_info), new BmobException(e).getMessage()));
            }

            @Override
            public void onNext(MyUser myUser) {
                cancelProgressBar();
                showToast(R.string.register_success);

                if (D) Log.i(TAG, "Login success, " + myUser.toString());
                // The password is written to preferences only after a successful login, never
                // after registration alone.
                SPWristbandConfigInfo.setUserPsw(mContext, psw);
                registerSuccessProcedure(myUser);
            }
        })) {
            cancelProgressBar();
        }
    }

    private void registerSuccessProcedure(MyUser myUser) {
        String userId = myUser.getObjectId();
        Log.d(TAG, "Register success: " + userId);

        // Saves the user info, binds the phone number by the account's user name, then lets the
        // application open the home screen.
        BmobControlManager.getInstance().saveUserInfo(myUser);

        BmobControlManager.getInstance().bindPhoneNum(myUser.getUsername());

        ((WristbandDemoApplication)getApplicationContext()).startHomeActivity();
    }


    // ==================================
    @Override
    public void onResume(){
        super.onResume();

    }

    @Override
    public void onDestroy(){
        super.onDestroy();

    }

    @Override
    protected boolean onInterceptTouchEvent(boolean ev) {
        return false;
    }

    // =======================================================
    // transform user name to a 10-digit wristband id
    private String getWristbandIdFromString(String userName) {
        // Each byte yields one digit, cut or padded to 10: "abcdefghijk" (bytes 97 to 107) gives
        // "99911111111", cut to "9991111111".
        StringBuilder id = new StringBuilder(10);

        byte[] data = userName.getBytes();

        String generateId = byte2intString(data);

        if (data.length < 10) {
            id.append(generateId);
            for (int i = 0; i < (10 - data.length); i++) {
                id.append("0");
            }
        } else {
            id.append(generateId.substring(0, 10));
        }

        return id.toString();
    }

    // first decimal digit of each unsigned byte value
    public static String byte2intString(byte[] res) {
        StringBuilder str = new StringBuilder(res.length);

        for (int i = 0; i < res.length; i++) {
            // Only the leading digit survives, so bytes 1, 10 and 100 to 199 all add "1".
            int target = (res[i] & 0xff);

            str.append(String.valueOf(target).substring(0, 1));
        }

        return str.toString();
    }

    // ====================================
    private ProgressDialog mProgressDialog = null;
    Handler mProgressBarSuperHandler = new Handler();
    /**
     * Timeout guard posted 30 seconds after a dialog is shown and removed by cancelProgressBar; if
     * it runs, it toasts and closes the dialog itself.
     */
    Runnable mProgressBarSuperTask = new Runnable() {
        @Override
        public void run() {
            Log.w(TAG, "Wait Progress Timeout");
            showToast(R.string.progress_bar_timeout);
            cancelProgressBar();
        }
    };

    private void showProgressBar(int id) {
        mProgressDialog = ProgressDialog.show(this, null, getResources().getString(id), true);
        // Not cancelable by the back key, so only cancelProgressBar or the timeout closes it.
        mProgressDialog.setCancelable(false);
        mProgressBarSuperHandler.postDelayed(mProgressBarSuperTask, 1000 * 30);
    }
    private void showProgressBar(String text) {
        mProgressDialog = ProgressDialog.show(this, null, text, true);
        mProgressDialog.setCancelable(false);
        mProgressBarSuperHandler.postDelayed(mProgressBarSuperTask, 1000 * 30); // 30 timeout
    }
    private void cancelProgressBar() {
        // Also works when no dialog was shown: the checks skip the cancel, and removing an
        // unposted callback has no effect.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }

        mProgressBarSuperHandler.removeCallbacks(mProgressBarSuperTask);
    }

    private void showToast(String msg) {
        // One Toast is reused, so a new message replaces the text of the one on screen instead of
        // queueing.
        if (mToast == null) {
            mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }
    private void showToast(int resId) {
        if (mToast == null) {
            mToast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(resId);
        }
        mToast.show();
    }

    // =================================

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


}


// ===================================================================================================
