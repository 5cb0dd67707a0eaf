package com.elteren.celeclubs.widgets.CustomGrid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Grid of equal square patches (photo thumbnails of an album or a month). A vertical quilt has a
 * fixed number of columns and grows downwards; a horizontal one has a fixed number of rows and
 * grows sideways. The cell size follows from the width (or height) the parent allows.
 */
public class QuiltView extends FrameLayout {

    private boolean mIsVertical;
    private int mLineCount;
    private int mChildPadding;

    public QuiltView(Context context, boolean isVertical, int lineCount) {
        super(context);
        mIsVertical = isVertical;
        mLineCount = Math.max(1, lineCount);
    }

    /** Gap in pixels around each patch. */
    public void setChildPadding(int padding) {
        mChildPadding = padding;
        requestLayout();
    }

    /**
     * Adds the patches in order. Inside a patch the image and overlay fill the cell; text labels
     * keep their own size.
     */
    public void addPatchImages(List<? extends View> patches) {
        for (View patch : patches) {
            if (patch instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) patch;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View child = group.getChildAt(i);
                    if (!(child instanceof TextView)) {
                        ViewGroup.LayoutParams params = child.getLayoutParams();
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        child.setLayoutParams(params);
                    }
                }
            }
            addView(patch);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int lines = (count + mLineCount - 1) / mLineCount;
        int available = mIsVertical ? MeasureSpec.getSize(widthMeasureSpec) : MeasureSpec.getSize(heightMeasureSpec);
        int mode = mIsVertical ? MeasureSpec.getMode(widthMeasureSpec) : MeasureSpec.getMode(heightMeasureSpec);
        if (mode == MeasureSpec.UNSPECIFIED) {
            available = (int) (100 * getResources().getDisplayMetrics().density) * mLineCount;
        }
        int cell = Math.max(0, available / mLineCount - 2 * mChildPadding);
        int childSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(childSpec, childSpec);
        }
        int step = cell + 2 * mChildPadding;
        int across = step * mLineCount;
        int along = step * lines;
        if (mIsVertical) {
            setMeasuredDimension(across, along);
        } else {
            setMeasuredDimension(along, across);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int step = child.getMeasuredWidth() + 2 * mChildPadding;
            int across = i % mLineCount;
            int along = i / mLineCount;
            int x = (mIsVertical ? across : along) * step + mChildPadding;
            int y = (mIsVertical ? along : across) * step + mChildPadding;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }
}
