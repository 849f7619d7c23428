/*
 * Shows one health tip article in a WebView from com.tencent.smtt.sdk, with its title in the
 * header and a share button. The url, title, image url and description come from the intent extras
 * that the list fragments set. init passes them both to the view setup and to the share dialog.
 * Links followed inside the page load in the same WebView, and the back key steps back through
 * that history before leaving the activity.
 */
package com.dorvenex.android.wristbanddemo.healthTip;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvenex.android.wristbanddemo.R;
import com.dorvenex.android.wristbanddemo.ShareSdk.MyShareSdk;
import com.dorvenex.android.wristbanddemo.utility.WristbandManager;
import com.dorvenex.android.wristbanddemo.view.SwipeBackActivity;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class HealthTipsContentActivity extends SwipeBackActivity {

    private final static String TAG = HealthTipsContentActivity.class.getSimpleName();
    private static final boolean D = true;

    ImageView ivShareContentHt;
    ImageView ivbackContentHt;
    TextView tvTitleContentHt;
    WebView wvContentHt;

    //设备管理
    private WristbandManager mWristbandManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_health_tips);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        String imageUrl = intent.getStringExtra("imageUrl");
        String description = intent.getStringExtra("description");

        // The arguments go in the order url, imageUrl, title, description, which differs from the
        // order the extras are read in.
        init(url, imageUrl, title, description);
    }

    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    protected boolean onInterceptTouchEvent(boolean isIntercept) {
        return false;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(final String url, final String imageUrl, final String title, final String description){
        ivbackContentHt = (ImageView) findViewById(R.id.ivbackContentHt);
        ivbackContentHt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivShareContentHt = (ImageView) findViewById(R.id.ivShareContentHt);
        ivShareContentHt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //ShareSdk
                MyShareSdk shareSdk = new MyShareSdk();
                shareSdk.setTitle(title);
                shareSdk.setText(description);
                shareSdk.setImageUrl(imageUrl);
                shareSdk.setUrl(url);
                shareSdk.show(HealthTipsContentActivity.this);
            }
        });

        tvTitleContentHt = (TextView) findViewById(R.id.tvTitleContentHt);
        tvTitleContentHt.setText(title);
        tvTitleContentHt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvTitleContentHt.setFocusable(true);
                tvTitleContentHt.requestFocus();
            }
        });

        wvContentHt = (WebView) findViewById(R.id.wvContentHt);
        wvContentHt.getSettings().setJavaScriptEnabled(true);
        wvContentHt.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Loaded once JavaScript and the client are set.
        wvContentHt.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When there is web history, back pops one page and consumes the key. With none left, the
        // default back handling applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wvContentHt.canGoBack()) {
            wvContentHt.goBack();//返回上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
