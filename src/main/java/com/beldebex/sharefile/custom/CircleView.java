/*
 * Draws a ripple of six stroked white circles centred in the view, each fading as it grows.
 * startCircle posts a Handler loop that every 30 ms grows each running ring by speed and starts
 * each later ring once the one before it reaches a sixth of maxCircle. The loop wraps any ring
 * that reaches maxCircle back to radius 1, then invalidates. onDraw paints only while flagStart is
 * set, and stopCircle clears the flag and removes the pending loop. maxCircle comes from the width
 * in onLayout.
 */
package com.beldebex.sharefile.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {
    private Paint paint;
    private ItemCircle[] arrCircle;
    private int speed;
    private Handler handler;
    private int maxCircle;
    private boolean flagStart;

    public CircleView(Context context) {
        super(context);
        init();
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3f);
        paint.setStyle(Paint.Style.STROKE);
        arrCircle = new ItemCircle[6];
        for (int i = 0; i < arrCircle.length; i++) {
            arrCircle[i] = new ItemCircle();
        }
        // The Handler is bound to the looper of the thread that builds the view, so the animation
        // loop runs on that thread.
        handler = new Handler();
        speed = 3;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Largest radius: a 1080 px wide view gives 780, and the alpha formula in onDraw divides
        // by it.
        maxCircle = getWidth() - 300;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (flagStart) {
            for (ItemCircle circle : arrCircle) {
                if (circle.radius != 0 && circle.flagStart) {
                    // Alpha falls to zero before the ring wraps. With maxCircle 780, a radius of
                    // 390 gives 255 - 142 = 113, and from radius 698 on the result is 0 or less
                    // and is clamped here.
                    int alpha = 255 - circle.radius * 285 / maxCircle;
                    if (alpha < 0) alpha = 0;
                    paint.setAlpha(alpha);
                    canvas.drawCircle(getWidth() / 2, getHeight() / 2, circle.radius, paint);
                }
            }
        }
    }

    public void startCircle() {
        handler.post(runnable);
        flagStart = true;
    }

    public void stopCircle() {
        flagStart = false;
        handler.removeCallbacks(runnable);
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < arrCircle.length; i++) {
                if (i == 0) {
                    arrCircle[i].radius += speed;
                    if (!arrCircle[i].flagStart) {
                        arrCircle[i].flagStart = true;
                    }
                } else {
                    // With maxCircle 780, ring i starts once ring i-1 reaches 130, and once
                    // started it keeps running even after ring i-1 wraps.
                    if (!arrCircle[i].flagStart && arrCircle[i - 1].radius >= maxCircle / 6) {
                        arrCircle[i].flagStart = true;

                    }
                    if (arrCircle[i].flagStart) {
                        arrCircle[i].radius += speed;
                    }
                }
                if (arrCircle[i].radius >= maxCircle) {
                    arrCircle[i].radius = 1;
                }
            }
            invalidate();
            // Re-posts itself, so the loop keeps going until stopCircle removes it.
            handler.postDelayed(this, 30);
        }
    };


    private class ItemCircle {
        boolean flagStart;
        int radius;

        ItemCircle() {
            radius = 2;
            flagStart = false;
        }


    }
}
