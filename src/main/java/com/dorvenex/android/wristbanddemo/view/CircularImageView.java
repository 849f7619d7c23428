/*
 * Clips the image's drawing to the largest circle centred in the view, so a rectangular image
 * shows as a round avatar.
 */
package com.dorvenex.android.wristbanddemo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image inside a circle (the avatar).
 */
public class CircularImageView extends ImageView {
    private final Path mClip = new Path();

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClip.reset();
        // The path is rebuilt on each draw from the current size, so a resize needs no extra step;
        // for a 100x60 view the circle has centre (50, 30) and radius 30.
        mClip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Only onDraw is clipped, so the background, which View draws before onDraw, stays
        // rectangular; save and restore keep the clip from outliving this draw.
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
