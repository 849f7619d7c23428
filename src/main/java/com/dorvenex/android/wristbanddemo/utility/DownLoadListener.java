/*
 * Single callback receiving a maximum value and a current value.
 */
package com.dorvenex.android.wristbanddemo.utility;

/**
 * 下载事件接口;
 */
public interface DownLoadListener
{
    void onSizeChangedListener(int max, int current);
}
