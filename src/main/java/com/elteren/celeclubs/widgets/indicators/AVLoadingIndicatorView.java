/*
 * Draws an Indicator drawable inside the view's padding and runs its animation only while the view
 * is both visible and attached to a window. setIndicator, show, onAttachedToWindow and
 * onVisibilityChanged start the indicator when both conditions hold. onDetachedFromWindow and any
 * change to a non-visible state stop it. The indicator repaints itself through the drawable
 * callback set here, which verifyDrawable accepts, and onSizeChanged keeps its bounds in step with
 * layout.
 */
package com.elteren.celeclubs.widgets.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.elteren.celeclubs.R;

/**
 * View that shows an animated {@link Indicator} (the app's loading spinner). The animation runs
 * while the view is shown and attached to a window.
 */
public class AVLoadingIndicatorView extends View {

    /**
     * Content size before padding; at a density of 2.0 this gives 96 px.
     */
    private static final int DEFAULT_SIZE_DP = 48;

    /**
     * The single figure drawn; while it is null, drawing and every lifecycle hook do nothing.
     */
    private Indicator mIndicator;

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    /** Replaces the figure shown; it takes the theme's accent colour. */
    public void setIndicator(Indicator indicator) {
        // The old figure is stopped and unhooked first, so its animator stops repainting this view
        // once it is replaced.
        if (mIndicator != null) {
            mIndicator.stop();
            mIndicator.setCallback(null);
        }
        mIndicator = indicator;
        if (indicator != null) {
            indicator.setColor(accentColor());
            indicator.setCallback(this);
            // Before the first layout the width and height are 0, so the bounds stay empty until
            // onSizeChanged sets them again.
            updateBounds(getWidth(), getHeight());
            // Starting while detached would run an animator nobody sees; onAttachedToWindow starts
            // it later instead.
            if (getVisibility() == VISIBLE && ViewCompat.isAttachedToWindow(this)) {
                indicator.start();
            }
        }
        invalidate();
    }

    /** Makes the view visible and starts the animation. */
    public void show() {
        setVisibility(VISIBLE);
        // setVisibility calls onVisibilityChanged only when the visibility really changes, so this
        // also covers a view that was already visible; a second start is harmless because start
        // returns while running.
        if (mIndicator != null && ViewCompat.isAttachedToWindow(this)) {
            mIndicator.start();
        }
    }

    private int accentColor() {
        TypedValue value = new TypedValue();
        // Only a value that resolves to a colour int is used; a missing attribute or a non-colour
        // value falls back to gray.
        if (getContext().getTheme().resolveAttribute(R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return Color.GRAY;
    }

    private void updateBounds(int width, int height) {
        if (mIndicator != null) {
            // Inset by the padding: a 100 x 100 view with 10 px padding on each side gets bounds
            // (10, 10, 90, 90).
            mIndicator.setBounds(getPaddingLeft(), getPaddingTop(),
                    width - getPaddingRight(), height - getPaddingBottom());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps this size unless the parent's spec is exact or sets a smaller limit;
        // at density 2.0 with 8 px padding on each side the view asks for 112 px.
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBounds(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIndicator != null) {
            mIndicator.draw(canvas);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this, invalidateDrawable ignores the indicator's invalidateSelf and the
        // animation never repaints.
        return who == mIndicator || super.verifyDrawable(who);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mIndicator != null && getVisibility() == VISIBLE) {
            mIndicator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mIndicator != null) {
            mIndicator.stop();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (mIndicator == null) {
            return;
        }
        // changedView may be an ancestor, so starting also needs this view itself visible and
        // attached; any non-visible value, from this view or an ancestor, stops it.
        if (visibility == VISIBLE && getVisibility() == VISIBLE && ViewCompat.isAttachedToWindow(this)) {
            mIndicator.start();
        } else if (visibility != VISIBLE) {
            mIndicator.stop();
        }
    }
}
