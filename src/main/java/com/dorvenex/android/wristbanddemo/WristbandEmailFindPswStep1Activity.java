/*
 * First step of resetting a password by email. The user types an address, and after local checks
 * the Bmob library's resetPasswordByEmail asks the backend to send a reset mail. The Next and
 * clear buttons show only while the trimmed input is non-empty. Next is disabled on tap so repeat
 * taps cannot start another request, and it is re-enabled on every failure path. On success a
 * centered long toast appears, and 4 seconds later the login screen opens and this one finishes.
 */
package com.dorvenex.android.wristbanddemo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.dorvenex.android.wristbanddemo.utility.InputStringCheckUtils;
import com.dorvenex.android.wristbanddemo.view.SwipeBackActivity;

public class WristbandEmailFindPswStep1Activity extends SwipeBackActivity implements View.OnClickListener{
    private TextView tvEmailFindPsw1Title,tvEmailFindPswNext;
    private ImageView ivBack,ivClearEmailFindPsw;
    private EditText etEmailAddress;
    /**
     * Reused by both showToast overloads, so successive messages replace each other instead of
     * stacking.
     */
    private Toast mToast = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wristband_email_find_psw_step_1);
        setUI();
    }

    private void setUI() {
        tvEmailFindPsw1Title = (TextView) findViewById(R.id.tvEmailFindPsw1Title);
        tvEmailFindPsw1Title.setOnClickListener(this);

        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        ivClearEmailFindPsw = (ImageView) findViewById(R.id.ivClearEmailFindPsw);
        ivClearEmailFindPsw.setOnClickListener(this);

        tvEmailFindPswNext = (TextView) findViewById(R.id.tvEmailFindPswNext);
        tvEmailFindPswNext.setOnClickListener(this);

        etEmailAddress = (EditText) findViewById(R.id.etEmailAddress);
        // Only afterTextChanged acts. For example, input of three spaces trims to empty, so both
        // Next and the clear icon are hidden.
        etEmailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String ss = s.toString().trim();
                if(ss == null ||ss.length() == 0){
                    tvEmailFindPswNext.setVisibility(View.INVISIBLE);
                    ivClearEmailFindPsw.setVisibility(View.INVISIBLE);
                }else{
                    tvEmailFindPswNext.setVisibility(View.VISIBLE);
                    ivClearEmailFindPsw.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvEmailFindPsw1Title:
                // Making the title focusable first lets requestFocus succeed, which pulls focus
                // away from the email field.
                tvEmailFindPsw1Title.setFocusable(true);
                tvEmailFindPsw1Title.requestFocus();
                break;
            case R.id.ivClearEmailFindPsw:
                // Setting empty text also fires the watcher, which hides the Next button along
                // with the clear icon.
                etEmailAddress.setText("");
                ivClearEmailFindPsw.setVisibility(View.INVISIBLE);
                break;
            case R.id.tvEmailFindPswNext:
                // Disabled before validation so a second tap cannot send a duplicate request.
                // Every branch of completeEmailFindPsw re-enables it, either immediately or after
                // the delay on success.
                tvEmailFindPswNext.setEnabled(false);
                completeEmailFindPsw();
                break;
        }
    }

    /**
     * Checks run in order: an empty address, then a format check with
     * InputStringCheckUtils.isEmail, and only then the network request.
     */
    private void completeEmailFindPsw() {
        String email = etEmailAddress.getText().toString().trim();
        if(TextUtils.isEmpty(email)){
            showToast(R.string.email_address_should_not_null);
            tvEmailFindPswNext.setEnabled(true);
        }else{
            if(!InputStringCheckUtils.isEmail(email)){
                showToast(R.string.email_address_is_error);
                // Clearing the invalid address makes the watcher hide Next until something is
                // typed again.
                etEmailAddress.setText("");
                tvEmailFindPswNext.setEnabled(true);
            }else{
                // The listener's done receives null on success and a BmobException otherwise.
                BmobUser.resetPasswordByEmail(email, new UpdateListener() {
                    @Override
                    public void done(BmobException e) {
                        if(e == null){
                            showCustomizeToast(R.string.send_email_success);
                            Handler handler = new Handler();
                            // The 4000 ms delay keeps the success toast visible before the screen
                            // changes. Finishing afterwards means Back from the login screen does
                            // not return to this step.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tvEmailFindPswNext.setEnabled(true);
                                    Intent intent = new Intent(WristbandEmailFindPswStep1Activity.this,WristbandLoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            },4000);
                        }else{
                            showToast(R.string.send_email_fail);
                            tvEmailFindPswNext.setEnabled(true);
                        }
                    }
                });
            }
        }
    }

    private void showToast(String message) {
        if (mToast == null) {
            mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(message);
        }
        mToast.show();
    }

    private void showToast(int message) {
        if (mToast == null) {
            mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(message);
        }
        mToast.show();
    }

    /**
     * Builds a fresh, centered, long-duration toast each time, independent of the reused mToast,
     * so it is not replaced by a later short message.
     */
    private void showCustomizeToast(int message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Blocks the calling thread for the given number of milliseconds. An interruption is printed
     * and otherwise ignored.
     */
    private void sleep(int time){
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean onInterceptTouchEvent(boolean isSlide) {
        return false;
    }
}
