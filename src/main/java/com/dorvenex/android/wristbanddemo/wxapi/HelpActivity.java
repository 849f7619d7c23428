/*
 * Help screen that shows a remote help page in the device language, inside an embedded
 * com.tencent.smtt.sdk WebView. init makes the back image finish the activity, picks one of four
 * page addresses from the language, enables JavaScript and keeps link navigation inside the view.
 * The hardware back key steps back through the page history before it leaves the screen.
 * Swipe-back is turned off, and any progress indicator from ToastUtils is cancelled when the
 * screen stops.
 */
package com.dorvenex.android.wristbanddemo.wxapi;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.dorvenex.android.wristbanddemo.R;
import com.dorvenex.android.wristbanddemo.utility.LanguageManager;
import com.dorvenex.android.wristbanddemo.utility.ToastUtils;
import com.dorvenex.android.wristbanddemo.utility.WristbandManager;
import com.dorvenex.android.wristbanddemo.view.SwipeBackActivity;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class HelpActivity extends SwipeBackActivity {
    private WristbandManager mWristbandManager;
    private static final String TAG = "HelpActivity";
	private static final boolean D = true;
	ImageView mivhelpBack;
    WebView web_view;
    String url_zh="http://www.help-site.example/a/assets/index_zh.htm";
    String url_en="http://www.help-site.example/a/assets/index_en.htm";
    String url_fr="http://www.help-site.example/a/assets/index_fr.htm";
    String url_es="http://www.help-site.example/a/assets/index_es.htm";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		init();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Clears any progress indicator the shared ToastUtils instance is showing, so it does not
		// stay up after this screen stops.
		ToastUtils.getInstance().cancelProgressBar();
	}
	@Override
	protected boolean isSupportSwipeBack() {
		return false;
	}

	@Override
	protected boolean onInterceptTouchEvent(boolean isSupport) {
		return false;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
        mivhelpBack=(ImageView) findViewById(R.id.ivhelpBack);
        mivhelpBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        web_view=(WebView) findViewById(R.id.web_view);
		// Checked in the order Chinese, French, Spanish; the first match wins, and any other
		// language gets the English page.
		if(LanguageManager.isZh(HelpActivity.this)){
			Log.d(TAG,"isZh");
			web_view.loadUrl(url_zh);
		}else if(LanguageManager.isFr(HelpActivity.this)){
			Log.d(TAG,"isFr");
			web_view.loadUrl(url_fr);
		}else if(LanguageManager.isEs(HelpActivity.this)){
			Log.d(TAG,"isEs");
			web_view.loadUrl(url_es);
		}else{
			Log.d(TAG,"isEn");
			web_view.loadUrl(url_en);
		}

        web_view.getSettings().setJavaScriptEnabled(true);
        //设置WebView触发的各种事件
        web_view.setWebViewClient(new WebViewClient(){  
            @Override  
            //链接在当前WebView中打开
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                view.loadUrl(url);  
                // Returning true marks the URL as handled here, after it has been loaded into this
                // same view.
                return true;  
            } 
        });


	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
	    //改写物理按键——返回的逻辑
	    if(keyCode == KeyEvent.KEYCODE_BACK){
	        // With no history, or for any other key, handling falls through to the superclass.
	        if(web_view.canGoBack()){
	        	web_view.goBack();//返回上个页面
	            return true;
	        }
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
