package com.dorvenex.android.wristbanddemo;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base of the ViewPager page transformers: resets the page, then lets the subclass transform it.
 * When paging is not enabled the page is held in place while the pager scrolls.
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View view, float position);

    @Override
    public void transformPage(View page, float position) {
        page.setRotationY(0f);
        page.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
        page.setTranslationX(isPagingEnabled() ? 0f : -page.getWidth() * position);
        onTransform(page, position);
    }

    protected boolean isPagingEnabled() {
        return false;
    }
}
