/*
 * Draws three dots in a row and, while running, moves one dark dot along them every 300 ms while
 * the others stay light grey. startAnimation posts the step runnable, which advances activeDot,
 * redraws and reposts itself until clearAnimation sets stop and removes it. onDraw reads the same
 * two fields.
 */
package com.telraria.magicbox.common.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Three dots lighting up in turn while a product is being processed.
 */
public class AnimatedDotsView extends View {
    private static final int DOTS = 3;
    private static final long STEP_MILLIS = 300;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int activeDot;
    /**
     * Starts true, so a new view draws every dot grey until startAnimation is called.
     */
    private boolean stop = true;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (!stop) {
                activeDot = (activeDot + 1) % DOTS;
                invalidate();
                postDelayed(this, STEP_MILLIS);
            }
        }
    };

    public AnimatedDotsView(Context context) {
        super(context);
    }

    public AnimatedDotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
        stop = false;
        // Removing the runnable first keeps a repeated start from running two step chains at
        // double speed.
        removeCallbacks(step);
        postDelayed(step, STEP_MILLIS);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        stop = true;
        removeCallbacks(step);
        invalidate();
    }

    public boolean isStop() {
        return stop;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius fits both the height and three dots that are each 3 radii wide. For example,
        // a 90x20 px view gives min(10, 10) = 10, with centres at 15, 45 and 75.
        float radius = Math.min(getHeight() / 2f, getWidth() / (DOTS * 3f));
        for (int i = 0; i < DOTS; i++) {
            paint.setColor(!stop && i == activeDot ? 0xFF333333 : 0xFFAAAAAA);
            canvas.drawCircle(radius * (1.5f + 3 * i), getHeight() / 2f, radius, paint);
        }
    }
}
