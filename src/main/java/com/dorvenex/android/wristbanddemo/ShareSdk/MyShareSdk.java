/*
 * Collects a title, text, image URL and link through setters; show packs them into a plain-text
 * ACTION_SEND intent and opens it through the system chooser. The image URL only appears in the
 * log.
 */
package com.dorvenex.android.wristbanddemo.ShareSdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dorvenex.android.wristbanddemo.R;

/**
 * 分享：把标题、内容和链接交给系统的分享选择框（Intent.ACTION_SEND）。
 */
public class MyShareSdk {
    private static final String TAG = "MyShareSdk";
    private static final boolean D = true;

    private String title;
    private String text;
    private String imageUrl;
    private String url;

    public MyShareSdk() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Kept for the caller; a plain-text share carries no picture, so it is only logged.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void show(Context context) {
        if (D) Log.d(TAG, "show, title = " + title + ", url = " + url + ", imageUrl = " + imageUrl);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TITLE, title);
        // The body is share_article_text formatted with title, text and url in that order; a
        // setter that was never called puts the word null into the text.
        send.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_article_text, title, text, url));
        // The chooser lists the apps that accept text/plain, and the chooser_title string heads
        // that list.
        Intent chooser = Intent.createChooser(send, context.getString(R.string.share_article_chooser));
        context.startActivity(chooser);
    }
}
