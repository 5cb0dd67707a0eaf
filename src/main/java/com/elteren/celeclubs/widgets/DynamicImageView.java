/*
 * Measures the view so its height is the measured width times the drawable's height-to-width
 * ratio, capped by an AT_MOST limit; without a drawable of known size, or with an EXACTLY height,
 * it measures as a plain ImageView.
 */
package com.elteren.celeclubs.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView whose height follows its width and the aspect ratio of the image it shows, so a
 * banner keeps the picture's proportions at any screen width.
 */
public class DynamicImageView extends ImageView {

    public DynamicImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DynamicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // A side of zero or less gives no ratio, and an EXACTLY height must be kept as the parent
        // set it.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 1080 and a 1600x900 drawable give 1080 * 900 / 1600 = 607, the integer
        // division dropping the fraction.
        int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.AT_MOST) {
            height = Math.min(height, View.MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }
}
