/*
 * Collects an email address, a password and a repeated password, checks them locally, then
 * registers the account through BmobControlManager and, on success, logs in straight away with the
 * same credentials. Control runs from onClick to registerNext, whose Subscriber chains into login
 * and then registerSuccessProcedure, which stores the user and asks the application to open the
 * home screen. A failed network check is not toasted directly: it goes through SendMessage to
 * mHandler, which shows the network-error toast. The progress dialog, its 30-second timeout task
 * and one reused Toast are shared by all these paths, and the network and login outcome paths end
 * in cancelProgressBar.
 */
package com.dorvenex.android.wristbanddemo;

import android.app.ProgressDialog;
import android.content.Context;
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

import cn.bmob.v3.exception.BmobException;

import com.dorvenex.android.wristbanddemo.bmob.BmobControlManager;
import com.dorvenex.android.wristbanddemo.bmob.bean.MyUser;
import com.dorvenex.android.wristbanddemo.utility.InputStringCheckUtils;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;
import com.dorvenex.android.wristbanddemo.utility.ToastUtils;
import com.dorvenex.android.wristbanddemo.view.SwipeBackActivity;

import rx.Subscriber;

//步骤1：注册步骤页,填写邮箱 、密码 、密码确认
public class WristbandEmailRegisterStep1Activity extends SwipeBackActivity implements View.OnClickListener{
    /**
     * When true, the Log.d, Log.e and Log.i debug lines in the callbacks and the handler are
     * written; the Log.w in the timeout task and the Log.e in SendMessage are written regardless.
     */
    private final boolean D = true;
    private final String TAG = "WristbandEmailRegisterStep1Activity";

    //此APP用得到的Message
    private final int NET_ERROR = 0;            //网络错误，一般是网络断开

    private Context mContext;
    /**
     * One Toast object is reused by both showToast overloads, so consecutive messages update the
     * same toast instead of creating a new one each time.
     */
    private Toast mToast;

    private ImageView ivBack;                  //返回上一页
    private TextView ivEmailRegisterStep1Title,tvEmailComplete;   //title,下一步
    private ImageView ivClearEmail,ivClearEmailPsw,ivClearEmailPswRepeat;   //一次点击清除输入内容

    //用户输入：邮箱 、密码 、密码确认，UI中垂直排列
    //且输入内容变化时，判断内容是否为空，非空显示ivClear，空不显示ivClear
    private EditText etEmail,etEmailPsw,etEmailPswRepeat;
    /**
     * Filled by registerNext from the trimmed field text; login reads emailAddress and emailPsw
     * again inside the register callback, after registerNext has already returned.
     */
    private String emailAddress, emailPsw, emailPswRepeat;  //用户输入：邮箱 、密码 、密码确认内容String

    /**
     * Set only by the showProgressBar overloads; cancelProgressBar checks for null and isShowing,
     * so it can be called when no dialog was ever shown.
     */
    private ProgressDialog mProgressDialog = null;          //进度条

    /**
     * Returns false for every call of this SwipeBackActivity hook, whatever b is.
     */
    @Override
    protected boolean onInterceptTouchEvent(boolean b) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wristband_email_register_step_1);
        // Kept so the login callback can pass the activity as the context to
        // SPWristbandConfigInfo.
        mContext = this;
        // Must run after setContentView, because every findViewById in setUI looks up views in
        // that layout.
        setUI();
    }

    private void setUI(){
        ivEmailRegisterStep1Title = (TextView)findViewById(R.id.ivEmailRegisterStep1Title);
        ivEmailRegisterStep1Title.setOnClickListener(this);
        ivBack = (ImageView)findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        ivClearEmail = (ImageView)findViewById(R.id.ivClearEmail);
        ivClearEmail.setOnClickListener(this);
        ivClearEmailPsw = (ImageView)findViewById(R.id.ivClearEmailPsw);
        ivClearEmailPsw.setOnClickListener(this);
        ivClearEmailPswRepeat = (ImageView)findViewById(R.id.ivClearEmailPswRepeat);
        ivClearEmailPswRepeat.setOnClickListener(this);
        tvEmailComplete = (TextView)findViewById(R.id.tvEmailComplete);
        tvEmailComplete.setOnClickListener(this);

        etEmail = (EditText)findViewById(R.id.etEmail);
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed first, so a field holding only spaces counts as empty and hides the
                // clear icon.
                String ss = s.toString().trim();
                if(ss != null && ss.length() != 0){     //输入内容非空时显示ivClearEmail
                    ivClearEmail.setVisibility(View.VISIBLE);
                }else{
                    ivClearEmail.setVisibility(View.INVISIBLE);
                }
            }
        });
        etEmailPsw = (EditText)findViewById(R.id.etEmailPsw);
        etEmailPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the email field: whitespace-only input hides the password clear
                // icon.
                String ss = s.toString().trim();
                if(ss != null && ss.length() != 0){     //输入内容非空时显示ivClearEmailPsw
                    ivClearEmailPsw.setVisibility(View.VISIBLE);
                }else{
                    ivClearEmailPsw.setVisibility(View.INVISIBLE);
                }
            }
        });
        etEmailPswRepeat = (EditText)findViewById(R.id.etEmailPswRepeat);
        etEmailPswRepeat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule again for the repeated password field.
                String ss = s.toString().trim();
                if(ss != null && ss.length() != 0){     //输入内容非空时显示ivClearEmailPswRepeat
                    ivClearEmailPswRepeat.setVisibility(View.VISIBLE);
                }else{
                    ivClearEmailPswRepeat.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivBack:               //返回上一页
                finish();
                break;
            case R.id.ivEmailRegisterStep1Title:
                // Making the title focusable and requesting focus for it moves focus away from
                // whichever EditText had it.
                ivEmailRegisterStep1Title.setFocusable(true);
                ivEmailRegisterStep1Title.requestFocus();
                break;
            case R.id.ivClearEmail:
                etEmail.setText("");
                ivClearEmail.setVisibility(View.INVISIBLE);
                break;
            case R.id.ivClearEmailPsw:
                etEmailPsw.setText("");
                ivClearEmailPsw.setVisibility(View.INVISIBLE);
                break;
            case R.id.ivClearEmailPswRepeat:
                etEmailPswRepeat.setText("");
                ivClearEmailPswRepeat.setVisibility(View.INVISIBLE);
                break;
            case R.id.tvEmailComplete:      //判断各输入内容符合要求后注册
                registerNext();
                break;
        }
    }

    //判断各输入内容符合要求，判断网络
    //注册成功则登录，保存用户信息，跳转到HomeActivity
    private void registerNext(){
        // All three values are trimmed, so spaces at either end of a password are dropped before
        // validation and registration; e.g. " abc123 " is checked and registered as "abc123".
        emailAddress = etEmail.getText().toString().trim();
        emailPsw = etEmailPsw.getText().toString().trim();
        emailPswRepeat = etEmailPswRepeat.getText().toString().trim();

        // The checks run in order and only the first failing one shows a toast: empty fields,
        // email format, password rule, password match, then network; e.g. a malformed email
        // together with mismatched passwords reports only the email error.
        if(TextUtils.isEmpty(emailAddress)){
            showToast(R.string.email_address_should_not_null);
        }else if(TextUtils.isEmpty(emailPsw)){
            showToast(R.string.psw_should_not_null);
        }else if(TextUtils.isEmpty(emailPswRepeat)){
            showToast(R.string.psw_repeat_not_null);
        }else if(!InputStringCheckUtils.isEmail(emailAddress)){         //邮箱格式验证
            showToast(R.string.email_address_is_error);
            // Only an email format failure clears its field; every other failure leaves the input
            // in place.
            etEmail.setText("");
        }else if(!InputStringCheckUtils.isValidPsw(emailPsw)){        //密码验证
            showToast(R.string.psw_length_not_right);
        }else if(!(emailPsw.equals(emailPswRepeat))){
            showToast(R.string.psw_not_same);
        }else if (!(BmobControlManager.getInstance().isNetworkConnected())) {
            // Routed through mHandler, which also calls cancelProgressBar before showing the
            // network error.
            SendMessage(NET_ERROR, null, -1, -1);
        } else {
            //Bmob后台邮箱注册,并进行登录操作
            if(!BmobControlManager.getInstance().registerByEmail(emailAddress,
                    emailPsw, new Subscriber<MyUser>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    cancelProgressBar();
                    if (D) Log.d(TAG,"邮箱注册失败");
                    // The throwable is wrapped in a BmobException to get its message, which fills
                    // the register_error_info format string.
                    showToast(String.format(getString(R.string.register_error_info),
                            new BmobException(e).getMessage()));
                }

                @Override
                public void onNext(MyUser myUser) {
                    if (D) Log.e(TAG,"邮箱注册成功");
                    // Registration success leaves the progress dialog open; login's callbacks
                    // cancel it once the login finishes.
                    login(emailAddress, emailPsw);  //登录
                }
            })) {
                cancelProgressBar();
            }
        }
    }

    //登录操作，然后保存用户信息并进入HomeActivity
    private void login(final String address, final String psw){
        //使用账号做登录
        if(!(BmobControlManager.getInstance().login(address,
                psw,new Subscriber<MyUser>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                cancelProgressBar();
                if (D) Log.d(TAG,"login fail");
                showToast(String.format(getString(R.string.login_error_info),
                        new BmobException(e).getMessage()));
            }

            @Override
            public void onNext(MyUser myUser) {
                // On login success the dialog is cancelled, psw (the trimmed password from
                // registerNext) is saved through SPWristbandConfigInfo, and only then does
                // registerSuccessProcedure open the home screen.
                cancelProgressBar();
                showToast(R.string.register_success);
                if (D) Log.i(TAG, "Login success, " + myUser.toString());
                //跳转home之前先保存用户密码psw
                SPWristbandConfigInfo.setUserPsw(mContext, psw);
                //用户登陆成功，保存用户信息并进入HomeActivity
                registerSuccessProcedure(myUser);
            }
        }))){
            // Same handling as registration: a false return cancels the dialog immediately.
            cancelProgressBar();
        }
    }

    //用户登陆成功，保存用户信息并进入HomeActivity
    private void registerSuccessProcedure(final MyUser myUser){
        // The objectId is only logged here; saveUserInfo receives the whole MyUser.
        String userId = myUser.getObjectId();
        if (D) Log.d(TAG, "Register success: " + userId);
        BmobControlManager.getInstance().saveUserInfo(myUser);
        /* 进入HomeActivity */
        WristbandDemoApplication application = (WristbandDemoApplication)getApplicationContext();
        // The cast needs the manifest to declare WristbandDemoApplication as the application
        // class, or it throws ClassCastException before startHomeActivity runs.
        application.startHomeActivity();
    }

    /**
     * Builds a pooled Message; -1 for arg1 or arg2 and null for object mean that field is left at
     * its default. E.g. SendMessage(NET_ERROR, null, -1, -1) sends what=0 with arg1, arg2 and obj
     * unset.
     */
    private void SendMessage(int msgType, Object object, int arg1, int arg2){
        // mHandler is assigned by a field initializer during construction, so it is already set
        // whenever a click can reach this method.
        if (mHandler != null){
            Message msg = Message.obtain();
            msg.what = msgType;
            if (arg1 != -1){
                msg.arg1 = arg1;
            }
            if (arg2 != -1){
                msg.arg2 = arg2;
            }
            if (object != null){
                msg.obj = object;
            }
            mHandler.sendMessage(msg);
        }else{
            Log.e(TAG, "handler is null, can't send message");
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs the activity, and handleMessage runs on that thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (D) Log.i(TAG, "handleMessage, msg.what: " + msg.what);

            // Every message, known or not, cancels the progress dialog before the switch.
            cancelProgressBar();
            switch (msg.what){

                case NET_ERROR:
                    // Uses the shared ToastUtils instance rather than this activity's mToast.
                    ToastUtils.getInstance().showToast(R.string.net_error);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Shows an indeterminate, non-cancelable dialog and schedules mProgressBarSuperTask to run
     * after 30 * 1000 = 30000 ms, unless cancelProgressBar removes it first.
     */
    private void showProgressBar(int resId){
        mProgressDialog = ProgressDialog.show(this, null, getResources().getString(resId), true);
        mProgressDialog.setCancelable(false);

        mProgressBarSuperHandler.postDelayed(mProgressBarSuperTask, 30 * 1000);
    }

    /**
     * Same as the resource-id overload, but with literal text.
     */
    private void showProgressBar(String text){
        mProgressDialog = ProgressDialog.show(this, null, text, true);
        mProgressDialog.setCancelable(false);

        mProgressBarSuperHandler.postDelayed(mProgressBarSuperTask, 30 * 1000);
    }

    private void cancelProgressBar(){
        if (mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.cancel();
        }

        // The timeout task is removed even when no dialog is showing, so a pending timer cannot
        // toast after an outcome has already arrived.
        mProgressBarSuperHandler.removeCallbacks(mProgressBarSuperTask);
    }

    private void showToast(String text){
        if (mToast == null){
            mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
        }
        mToast.show();
    }
    private void showToast(int resId){
        if (mToast == null){
            mToast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(resId);
        }
        mToast.show();
    }

    /**
     * Kept separate from mHandler, so removeCallbacks here affects only the timeout task.
     */
    Handler mProgressBarSuperHandler = new Handler();
    Runnable mProgressBarSuperTask = new Runnable() {
        @Override
        public void run() {
            // Runs 30 s after showProgressBar if no outcome cancelled it first; it shows the
            // timeout toast, then dismisses the dialog through cancelProgressBar.
            Log.w(TAG, "Wait Progress Timeout");
            showToast(R.string.progress_bar_timeout);
            cancelProgressBar();
        }
    };
}
