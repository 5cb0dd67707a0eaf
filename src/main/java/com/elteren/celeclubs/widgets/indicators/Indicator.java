/*
 * Holds the paint and a repeating ValueAnimator from 0 to 1. Each animator update stores the
 * fraction and invalidates, and draw(Canvas) passes the paint and the stored fraction to the
 * subclass's draw. start builds a fresh animator unless one is running. stop discards it while the
 * fraction keeps its last value, so the last frame stays drawn.
 */
package com.elteren.celeclubs.widgets.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * An animated loading figure shown by {@link AVLoadingIndicatorView}. A subclass draws one frame
 * for the animation's current fraction (0..1, looping).
 */
public abstract class Indicator extends Drawable implements Animatable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    /**
     * Last animated fraction; 0 until the first update.
     */
    private float mFraction;

    public Indicator() {
        mPaint.setColor(Color.WHITE);
    }

    /** Length of one loop of the animation in milliseconds. */
    protected abstract long getDuration();

    /** Draws the frame at fraction (0..1) of the loop. */
    protected abstract void draw(Canvas canvas, Paint paint, float fraction);

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        draw(canvas, mPaint, mFraction);
    }

    @Override
    public void start() {
        // Prevents a second animator from driving the same fraction.
        if (isRunning()) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(getDuration());
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (Float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
        mAnimator.start();
    }

    @Override
    public void stop() {
        if (mAnimator != null) {
            // Listeners are removed first so the discarded animator no longer calls back into this
            // drawable.
            mAnimator.removeAllUpdateListeners();
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    public boolean isRunning() {
        return mAnimator != null && mAnimator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the figures leave most of the bounds unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
