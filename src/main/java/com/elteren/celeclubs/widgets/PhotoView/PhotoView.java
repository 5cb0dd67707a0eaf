/*
 * Draws the drawable through an image matrix made of two parts: a base matrix that centres and
 * fits the drawable in the padded view, rebuilt when the drawable or view size changes, and a
 * supplementary matrix holding the user's zoom and pan. Touch events feed a ScaleGestureDetector
 * for pinches and a GestureDetector for double taps, drags and single taps. Each gesture edits the
 * supplementary matrix and then calls applyMatrix, which shifts the image back over the view and
 * sets base followed by supplementary as the image matrix. Pinch zoom is clamped between 1 and
 * MAX_SCALE times the fitted size.
 */
package com.elteren.celeclubs.widgets.PhotoView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Full-screen photo view: the image is fitted to the view and can be zoomed with a pinch or a
 * double tap, and panned with a drag while zoomed.
 */
public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /** Fits the drawable into the view (centre inside). */
    private final Matrix mBaseMatrix = new Matrix();
    /** The user's zoom and pan on top of the base matrix. */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Reused product of the base and supplementary matrices, rebuilt on each apply.
     */
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Drawable bounds mapped through the draw matrix, in the coordinates of the padded content
     * area.
     */
    private final RectF mDisplayRect = new RectF();

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Goes to the superclass because this class's own setScaleType ignores every call.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Example: at scale 2.5 a pinch factor of 1.4 targets 3.5, so the factor becomes 3
                // / 2.5 = 1.2 and the zoom lands on exactly 3; below 1 the factor 1 / scale lands
                // on exactly 1.
                float target = getScale() * factor;
                if (target > MAX_SCALE) {
                    factor = MAX_SCALE / getScale();
                } else if (target < 1f) {
                    factor = 1f / getScale();
                }
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector go on to report scrolls and double
                // taps for this gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A tap reaches the view's click listener only once it is known not to start a
                // double tap.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom resets to the fitted image; at the fitted size it zooms to 2 about the
                // tapped point.
                if (getScale() > 1f) {
                    mSuppMatrix.reset();
                } else {
                    mSuppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At the fitted size there is nothing to pan, so the drag is left unhandled.
                if (getScale() <= 1f) {
                    return false;
                }
                // The distances are the previous position minus the current one, so negating them
                // moves the image with the finger.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Zoom works on the image matrix, so the scale type stays MATRIX.
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable drops any zoom and is fitted again.
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before the first layout width and height are 0, and resetMatrix then leaves the base
        // matrix as identity.
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        boolean handled = mScaleDetector.onTouchEvent(event);
        // The gesture detector is called before the OR so a true from the scale detector never
        // skips it.
        handled = mGestureDetector.onTouchEvent(event) || handled;
        if (getScale() > 1f && getParent() != null) {
            // Keep a pager from taking the drag while the photo is zoomed in.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled;
    }

    /** The zoom factor over the fitted image, 1 when not zoomed. */
    public float getScale() {
        // The supplementary matrix only ever gets uniform scales and translations, so its x scale
        // entry is the whole zoom.
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void resetMatrix() {
        if (mSuppMatrix == null) {
            // Called from the ImageView constructor, before this view's fields exist.
            return;
        }
        mSuppMatrix.reset();
        mBaseMatrix.reset();
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // When any size is unknown the base matrix stays identity and the drawable is drawn
        // unscaled.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // Example: a 2000x1000 image in a 1000x1000 area is scaled by 0.5 to 1000x500 and
            // moved 250 down.
            mBaseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** Keeps the zoomed image over the view (no empty border inside it), then shows it. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
            mDisplayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mDrawMatrix.mapRect(mDisplayRect);
            float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            // The shift goes into the supplementary matrix, so it is kept for later gestures.
            mSuppMatrix.postTranslate(correction(mDisplayRect.left, mDisplayRect.right, viewWidth),
                    correction(mDisplayRect.top, mDisplayRect.bottom, viewHeight));
        }
        // Recomputed because the shift above changed the supplementary matrix; without a drawable
        // this is all that runs.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDrawMatrix);
    }

    /**
     * Returns one axis's shift: an image no longer than the view is centred, and a longer one is
     * moved so no gap shows at either end. Example: 600 wide from 100 in a 1000 view gives 200 -
     * 100 = 100; 1500 wide from 50 gives -50; ending at 900 gives +100.
     */
    private static float correction(float start, float end, float size) {
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2f - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }
}
