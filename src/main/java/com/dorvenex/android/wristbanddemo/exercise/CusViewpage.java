/*
 * ViewPager whose swipe handling can be switched off at run time. The flag is read on every touch
 * event, so a change takes effect from the next gesture.
 */
package com.dorvenex.android.wristbanddemo.exercise;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止左右滑动的ViewPager
 * setNoScroll(true) 时不响应滑动手势，页面仍可通过 setCurrentItem / TabLayout 切换。
 */
public class CusViewpage extends ViewPager {
    private boolean noScroll = false;

    public CusViewpage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll) {
            // Declining the event leaves it unconsumed, so the page does not move.
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll) {
            // Never intercepting leaves touches with the child views, so the pager never starts a
            // drag.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
