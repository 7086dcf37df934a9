/*
 * Draws ten bars from left to right, each taller than the one before it. The first mProgress bars
 * use the volume color and the rest use the background color. Each setter stores its value and
 * calls invalidate so that the next onDraw uses it.
 */
package com.letv.tv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 音量条，共10格，由低到高逐格变高
 */
public class VolumeProgressBar extends View {

    private static final int MAX = 10;

    /**
     * Values above 10 fill all bars, and 0 or less fills none.
     */
    private int mProgress = 0;

    private int mVolumeColor = Color.WHITE;

    private int mVolumeBgColor = Color.GRAY;

    private Paint mPaint = new Paint();

    public VolumeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param progress 音量格数 0~10
     */
    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public void setVolumeColor(int a, int r, int g, int b) {
        mVolumeColor = Color.argb(a, r, g, b);
        invalidate();
    }

    public void setVolumeBgColor(int a, int r, int g, int b) {
        mVolumeBgColor = Color.argb(a, r, g, b);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, width 200 and height 50 give step 20 and gap 5. Bar 0 spans x 0–15 with top
        // 45, and bar 9 spans x 180–195 with top 0.
        float step = (float) getWidth() / MAX;
        float gap = step / 4;
        int height = getHeight();
        for (int i = 0; i < MAX; i++) {
            mPaint.setColor(i < mProgress ? mVolumeColor : mVolumeBgColor);
            // Bar i is (i + 1) tenths of the full height tall, measured up from the bottom edge.
            float top = height - (float) height * (i + 1) / MAX;
            canvas.drawRect(i * step, top, (i + 1) * step - gap, height, mPaint);
        }
    }
}
