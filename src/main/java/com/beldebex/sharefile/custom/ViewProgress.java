/*
 * Draws a purple rectangle from the left edge over a grey background. setProgress stores the value
 * and invalidates the view, and onDraw then repaints the width from it.
 */
package com.beldebex.sharefile.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar that shows progress from 0 to 100 as the filled share of its width.
 */
public class ViewProgress extends View {
    private Paint paint;
    private int progress;

    public ViewProgress(Context context) {
        super(context);
        init();
    }

    public ViewProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#971bdf"));
        setBackgroundColor(Color.parseColor("#E0E0E0"));
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // invalidate schedules onDraw, so the new value appears on the next frame.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Uses float division for the width: at 37 on a 200 px view, the bar is 200*37/100 = 74 px
        // wide.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
