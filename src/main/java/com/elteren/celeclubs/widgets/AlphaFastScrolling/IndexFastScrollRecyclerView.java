package com.elteren.celeclubs.widgets.AlphaFastScrolling;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * RecyclerView with an alphabet index bar drawn along its bottom edge. The adapter must implement
 * {@link com.elteren.celeclubs.interfaces.RecyclerSectionIndexer}: the bar shows its sections,
 * touching a letter selects that section's first item and scrolls to it, and the selected letter
 * is highlighted.
 */
public class IndexFastScrollRecyclerView extends RecyclerView {

    private IndexFastScrollRecyclerSection mScroller;

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndexFastScrollRecyclerView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mScroller = new IndexFastScrollRecyclerSection(this);
    }

    /** The index bar; its scrollToPosition(section) highlights a letter. */
    public IndexFastScrollRecyclerSection getScroller() {
        return mScroller;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        mScroller.setAdapter(adapter);
    }

    /** Selects the first letter that has an item, and scrolls to that item. */
    public void setDefaultSelection() {
        mScroller.setDefaultSelection();
    }

    public void setIndexTextSize(int textSizeSp) {
        mScroller.setIndexTextSize(textSizeSp);
    }

    public void setIndexBarColor(String color) {
        mScroller.setIndexBarColor(color);
    }

    public void setIndexBarCornerRadius(int radiusDp) {
        mScroller.setIndexBarCornerRadius(radiusDp);
    }

    /** Opacity of the bar's background, 0 (clear) to 1. */
    public void setIndexBarTransparentValue(float value) {
        mScroller.setIndexBarTransparentValue(value);
    }

    public void setIndexBarMarginDP(int marginDp) {
        mScroller.setIndexBarMarginDP(marginDp);
    }

    /** Height of the bar and the inset of the letters from its ends, in dp. */
    public void setIndexBarHeightDP(int heightDp, int paddingDp) {
        mScroller.setIndexBarHeightDP(heightDp, paddingDp);
    }

    public void setIndexBarTextColor(String color) {
        mScroller.setIndexBarTextColor(color);
    }

    public void setIndexBarVisibility(boolean visible) {
        mScroller.setIndexBarVisibility(visible);
    }

    public void setIndexBarHighLateTextColor(String color) {
        mScroller.setIndexBarHighLateTextColor(color);
    }

    public void setIndexBarHighLateTextVisibility(boolean visible) {
        mScroller.setIndexBarHighLateTextVisibility(visible);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        mScroller.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mScroller.onSizeChanged(w, h);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mScroller.contains(event.getX(), event.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mScroller.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
