// Stand-in for com.github.mikephil.charting.components.MarkerView of MPAndroidChart v2.1.6 (the library
// is not served here): a layout the chart shows at a highlighted entry; the subclass fills it in
// refreshContent and places it with getXOffset/getYOffset.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        View inflated = LayoutInflater.from(getContext()).inflate(layoutResource, this);
        inflated.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        inflated.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        inflated.layout(0, 0, inflated.getMeasuredWidth(), inflated.getMeasuredHeight());
    }

    /** Called each time the marker is to show entry e. */
    public abstract void refreshContent(Entry e, Highlight highlight);

    /** Horizontal offset of the marker from the entry's position xpos (pixels). */
    public abstract int getXOffset(float xpos);

    /** Vertical offset of the marker from the entry's position ypos (pixels). */
    public abstract int getYOffset(float ypos);

    /** Draws the marker at the entry's position plus its offsets. */
    public void draw(Canvas canvas, float posx, float posy) {
        posx += getXOffset(posx);
        posy += getYOffset(posy);
        canvas.save();
        canvas.translate(posx, posy);
        draw(canvas);
        canvas.restore();
    }
}
