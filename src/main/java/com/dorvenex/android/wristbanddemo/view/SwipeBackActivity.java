package com.dorvenex.android.wristbanddemo.view;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

/**
 * Base activity of the secondary screens: a swipe to the right that starts at the left edge closes
 * the screen, where the screen supports it and allows it (onInterceptTouchEvent(true) returns true).
 */
public abstract class SwipeBackActivity extends FragmentActivity {
    private float mDownX = -1;

    protected boolean isSupportSwipeBack() {
        return true;
    }

    protected abstract boolean onInterceptTouchEvent(boolean isSwipe);

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int width = getWindow().getDecorView().getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX() < width / 10f ? ev.getX() : -1;
                break;
            case MotionEvent.ACTION_UP:
                if (mDownX >= 0 && ev.getX() - mDownX > width / 3f
                        && isSupportSwipeBack() && onInterceptTouchEvent(true)) {
                    finish();
                    return true;
                }
                mDownX = -1;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
