/*
 * Second registration screen: it asks the SMS SDK to text a verification code to the area code and
 * phone number from the launching intent, then checks the code the user types. SDK results arrive
 * in eventHandler, are turned into message codes by afterGet and afterSubmit, and are posted
 * through SendMessage to mHandler, which updates the screen. A successful send starts showTime, a
 * one-second Timer that shares mSendCodeTime with the resend link. A successful check stops the
 * countdown and opens the third registration step with the same number.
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

// ===================================================================================================
public class WristbandRegisterStep2Activity extends SwipeBackActivity implements View.OnClickListener{
    private static final String TAG = "WristbandRegisterStep2Activity";
    private static final boolean D = true;

    /**
     * Message codes handled by one switch in mHandler: AFTER_SECOND 6, GET_CODE_AGAIN 5,
     * MSG_GET_CODE 2, MSG_REGISTER_NEXT 3, NET_ERROR 0, GET_ERROR 1; the values must stay distinct
     * or messages would land in the wrong case.
     */
    private static final int AFTER_SECOND = 6;
    private static final int GET_CODE_AGAIN = 5;
    public static final int MSG_GET_CODE = 2;
    public static final int MSG_REGISTER_NEXT = 3;
    private final int NET_ERROR = 0;
    private final int GET_ERROR = 1;

    private TextView tvRegisterStep2Title;
    private TextView mtvVerifyToast;
    private TextView mtvTelNum;
    private ImageView mivClearVerify;
    private TextView mtvNext;

    private ImageView mivBack;

    private EditText metVerify;

    /**
     * Seconds left before another code may be requested, written by the Timer thread and the UI
     * thread, hence volatile; it is 0 until the first successful send, and any value of 0 or less
     * enables the resend link.
     */
    private volatile int mSendCodeTime;
    private Timer mTimer;

    /**
     * Keys the caller must put in the launching intent; both values are read without checks in
     * onCreate.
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

        setContentView(R.layout.activity_wristband_register_step_2);

        mContext = WristbandRegisterStep2Activity.this;

        // Both extras are kept for the whole screen: they are used for sending, for checking the
        // code and for starting the next step.
        Bundle dataBundle = getIntent().getExtras();
        mAreaCode = dataBundle.getString(EXTRA_AREA_CODE);
        mPhoneNum = dataBundle.getString(EXTRA_PHONE_NUM);

        // setUI must run first, because initValue writes into mtvTelNum, which setUI looks up.
        setUI();
        initValue();

        // This screen sends the first code; the countdown starts when it is sent (afterGet), so
        // only one timer runs.
        sendVerify(mPhoneNum, mAreaCode);
    }

    // =====================================
    private void initValue() {

        // Shows area code, a space, then the number, e.g. area code 86 and number 5550100 appear
        // as "86 5550100".
        mtvTelNum.setText(mAreaCode + " " + mPhoneNum);
    }

    // =====================================
    private void setUI() {
        tvRegisterStep2Title = (TextView) findViewById(R.id.tvRegisterStep2Title);
        tvRegisterStep2Title.setOnClickListener(this);

        mivClearVerify = (ImageView) findViewById(R.id.ivClearVerify);
        mivClearVerify.setOnClickListener(this);

        mtvNext = (TextView) findViewById(R.id.tvNext);
        mtvNext.setOnClickListener(this);

        mivBack = (ImageView) findViewById(R.id.ivBack);
        mivBack.setOnClickListener(this);

        metVerify = (EditText) findViewById(R.id.etVerify);
        metVerify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed text decides the clear icon, so input of only spaces counts as empty and
                // keeps the icon hidden.
                String ss = s.toString().trim();
                if (ss == null || ss.length() == 0) {
                    mivClearVerify.setVisibility(View.INVISIBLE);
                }else{
                    mivClearVerify.setVisibility(View.VISIBLE);
                }
            }
        });

        mtvTelNum = (TextView) findViewById(R.id.tvTelNum);
        mtvVerifyToast = (TextView) findViewById(R.id.tvVerifyToast);

        mtvVerifyToast.setOnClickListener(this);
    }

    // ==========================================
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case (R.id.ivBack):
            finish();
            break;

        case (R.id.tvNext): {
            // An empty or whitespace-only code is rejected with a toast before any SDK call.
            String verificationCode = metVerify.getText().toString().trim();
            if (TextUtils.isEmpty(verificationCode)) {
                showToast(R.string.register_step2_verify_should_not_null);
                break;
            }

            // The answer comes back later through eventHandler as EVENT_SUBMIT_VERIFICATION_CODE,
            // not as a return value.
            verifyCode(mPhoneNum, mAreaCode, verificationCode);
            break;
        }
        case (R.id.ivClearVerify):
            metVerify.setText("");
            mivClearVerify.setVisibility(View.INVISIBLE);
            break;

        case (R.id.tvVerifyToast):
            // Clicks during the countdown are ignored; a new send is only possible once
            // mSendCodeTime has dropped to 0 or below.
            if (mSendCodeTime <= 0) {
                sendVerify(mPhoneNum, mAreaCode);
            }
            break;

        case (R.id.tvRegisterStep2Title):
            // Moves focus onto the title, away from the code field.
            tvRegisterStep2Title.setFocusable(true);
            tvRegisterStep2Title.requestFocus();
            break;
        }
    }

    private void sendVerify(String phoneNumber, String areaCode) {
        // The dialog stays until mHandler handles any message or the 30-second timeout fires; the
        // SDK answer arrives as EVENT_GET_VERIFICATION_CODE in eventHandler.
        showProgressBar(R.string.progress_send_code);
        SMSSDK.getVerificationCode(areaCode, phoneNumber.trim(), null);
    }

    private void verifyCode(String phoneNumber, String areaCode, String verifyCode) {
        SMSSDK.submitVerificationCode(areaCode, phoneNumber, verifyCode);
    }

    private void registerNext() {
    }

    // ==================================
    @Override
    public void onResume(){
        super.onResume();

        // SDK events only reach this screen while eventHandler is registered; it is removed in
        // onDestroy or when the code is accepted.
        SMSSDK.registerEventHandler(eventHandler);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        SMSSDK.unregisterEventHandler(eventHandler);
        // Cancelling the timer stops its ticks from posting countdown messages after the screen is
        // destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
        cancelProgressBar();
    }

    @Override
    protected boolean onInterceptTouchEvent(boolean ev) {
        return false;
    }

    // =======================================================
    // transform user name to a 10-digit wristband id
    private String getWristbandIdFromString(String userName) {
        // Each byte yields one digit, so the result is padded with zeros or cut to exactly 10
        // digits: "ab" (bytes 97, 98) gives "99" plus eight zeros, "9900000000", and an empty name
        // gives ten zeros.
        StringBuilder id = new StringBuilder(10);

        // getBytes uses the platform default charset, so a non-ASCII character can add more than
        // one byte and more than one digit.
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
            // Masking maps the signed byte to 0..255, so byte -1 becomes 255 and adds "2", while
            // 'A' (65) adds "6".
            int target = (res[i] & 0xff);

            str.append(String.valueOf(target).substring(0, 1));
        }

        return str.toString();
    }

    // ====================================
    private ProgressDialog mProgressDialog = null;
    /**
     * Timeout guard for the progress dialog: posted 30 seconds after the dialog is shown and
     * removed by cancelProgressBar; if it runs, it toasts and closes the dialog itself.
     */
    Handler mProgressBarSuperHandler = new Handler();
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
        // Also works when no dialog was ever shown: the checks skip the cancel, and removing a
        // callback that is not posted has no effect.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }

        mProgressBarSuperHandler.removeCallbacks(mProgressBarSuperTask);
    }

    private void showToast(String msg) {
        // One Toast is reused, so a new message replaces the text of the one on screen instead of
        // queueing behind it.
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

    // ==========================================================
    private void showTime() {
        // Counts from 60: ticks at values 60 down to 1 post AFTER_SECOND, the tick at 0 cancels
        // the timer and posts GET_CODE_AGAIN and leaves the value at -1, so the resend link
        // returns after about 60 seconds.
        mSendCodeTime = 60;
        final Timer timer = new Timer();
        // Kept so onDestroy can cancel it; the task itself cancels through the local timer, which
        // stays correct even if a later send replaces mTimer.
        mTimer = timer;
        timer.schedule(new TimerTask() {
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

    // ==========================================================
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

    // ================================
    private void afterSubmit(int result, Object data) {
        if (D) Log.i(TAG, "afterSubmit, result: " + result + ", data: " + data.toString());
        // On success only MSG_REGISTER_NEXT is posted; the next screen is started by mHandler.
        if (result == SMSSDK.RESULT_COMPLETE) { // Success
            SendMessage(MSG_REGISTER_NEXT, null, -1, -1);
        } else {
            // On failure data is cast to Throwable and its message parsed as JSON with "detail"
            // and "status"; if the cast or parse throws, status is still 0 and the toast reads
            // "Error code: 0".
            int status = 0;
            try {
                ((Throwable) data).printStackTrace();
                Throwable throwable = (Throwable) data;

                JSONObject object = new JSONObject(throwable.getMessage());
                String des = object.optString("detail");
                status = object.optInt("status");

                // optString returns an empty string when "detail" is absent, and mHandler then
                // shows no toast at all.
                SendMessage(GET_ERROR, des, -1, -1);
            } catch (Exception e) {
                Log.w(TAG, e);
                SendMessage(GET_ERROR, "Error code: " + status, -1, -1);
            }
        }
    }

    // ================================
    private void afterGet(int result, Object data) {
        if (D) Log.i(TAG, "afterGet, result: " + result + ", data: " + data.toString());

        // Success starts the countdown through MSG_GET_CODE; failures are parsed the same way as
        // in afterSubmit.
        if (result == SMSSDK.RESULT_COMPLETE) {
            SendMessage(MSG_GET_CODE, null, -1, -1);
        } else {
            int status = 0;
            try {
                ((Throwable) data).printStackTrace();
                Throwable throwable = (Throwable) data;

                JSONObject object = new JSONObject(throwable.getMessage());
                String des = object.optString("detail");
                status = object.optInt("status");

                SendMessage(GET_ERROR,  des, -1, -1);
            } catch (Exception e) {
                Log.w(TAG, e);
                SendMessage(GET_ERROR, "Error code: " + status, -1, -1);
            }
        }
    }

    // =========================================
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "handleMessage, msg.what: " + msg.what);
            cancelProgressBar();

            switch (msg.what) {
            case NET_ERROR:
                ToastUtils.getInstance().showToast(R.string.net_error);
                break;

            case GET_ERROR:
                String content = (String) msg.obj;
                if (!TextUtils.isEmpty(content)) {
                    ToastUtils.getInstance().showToast(content);
                }
                break;

            case MSG_GET_CODE:
                showTime();
                break;

            case AFTER_SECOND:
                // Inserts the remaining seconds into the countdown text; the count is read when
                // the message is handled, not when it was posted.
                mtvVerifyToast.setText(String.format(mContext.getResources().getString(R.string.register_step2_code_toast), mSendCodeTime));
                break;

            case GET_CODE_AGAIN:
                mtvVerifyToast.setText(R.string.register_step2_code_toast_angain);
                break;

            case MSG_REGISTER_NEXT:
                // Zeroing the counter makes the timer's next tick cancel itself and post
                // GET_CODE_AGAIN, which restores the resend text.
                mSendCodeTime = 0;

                Intent intent = new Intent(mContext, WristbandRegisterStep3Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString(WristbandRegisterStep3Activity.EXTRA_AREA_CODE, mAreaCode);
                bundle.putString(WristbandRegisterStep3Activity.EXTRA_PHONE_NUM, mPhoneNum);
                intent.putExtras(bundle);

                // Unregistered before leaving, so later SDK events no longer reach this screen
                // while the next one runs.
                SMSSDK.unregisterEventHandler(eventHandler);
                startActivity(intent);

                break;

            default:
                break;
            }
        }
    };

    // =================================
    private void SendMessage(int msgType, Object content, int arg1, int arg2) {
        // -1 marks arg1 or arg2 as unused and null content leaves obj unset, so plain signals are
        // sent as (type, null, -1, -1).
        if (mHandler != null) {
            // Message.obtain takes a message from the shared pool instead of allocating a new one.
            Message msg = Message.obtain();
            msg.what = msgType;

            if (arg1 != -1) {
                msg.arg1 = arg1;
            }
            if (arg2 != -1) {
                msg.arg2 = arg2;
            }

            if (content != null) {
                msg.obj = content;
            }

            mHandler.sendMessage(msg);
        } else {
            Log.e(TAG, "handler is null, can't send message");
        }
    }
}


// ===================================================================================================
