/*
 * Draws a horizontal strip of section labels along the bottom of an IndexFastScrollRecyclerView
 * and turns touches on it into list scrolls. The view forwards its adapter, size changes, drawing
 * and touch events here. setAdapter registers an observer so the labels are rebuilt from the
 * adapter's RecyclerSectionIndexer when data changes. mBarRect, recomputed from the view's size,
 * is shared by drawing, hit-testing in contains and the x-to-section mapping in sectionAt.
 * Changing visibility, height or margin resets the view's bottom padding so items clear the strip.
 */
package com.elteren.celeclubs.widgets.AlphaFastScrolling;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.elteren.celeclubs.interfaces.RecyclerSectionIndexer;

/**
 * The index bar of an {@link IndexFastScrollRecyclerView}: one letter per section of the adapter,
 * side by side in a strip under the list. The list's bottom padding makes room for the strip.
 */
public class IndexFastScrollRecyclerSection {

    private final IndexFastScrollRecyclerView mRecyclerView;
    private final float mDensity;
    private final float mScaledDensity;
    /**
     * Padding the view had when this bar was built; updateLayout adds the strip's room to this
     * value rather than to the current padding, so repeated updates don't pile up.
     */
    private final int mBasePaddingBottom;
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Strip bounds in view pixels; until onSizeChanged or draw sets them the rect is empty and
     * contains returns false.
     */
    private final RectF mBarRect = new RectF();

    private RecyclerSectionIndexer mIndexer;
    /**
     * Empty when there is no adapter or it is not an indexer, which hides the strip and lets the
     * list take every touch.
     */
    private String[] mSections = new String[0];
    /**
     * Index of the highlighted label, -1 for none; a value matching no label simply highlights
     * nothing.
     */
    private int mSelectedSection = -1;
    /**
     * Section last handled in the current gesture, so moving within the same cell doesn't scroll
     * again.
     */
    private int mTouchedSection = -1;
    /**
     * Set from an ACTION_DOWN inside the strip until UP or CANCEL; move events are handled only
     * while it is set.
     */
    private boolean mTouching;

    /**
     * Sizes are kept in sp or dp and converted with the densities when used.
     */
    private int mTextSizeSp = 12;
    private int mBarColor = Color.BLACK;
    private float mBarAlpha = 0.6f;
    private int mCornerRadiusDp = 5;
    private int mMarginDp = 5;
    private int mHeightDp = 25;
    private int mPaddingDp = 5;
    private int mTextColor = Color.WHITE;
    private int mHighlightColor = Color.WHITE;
    private boolean mVisible = true;
    private boolean mHighlightVisible = true;

    /**
     * Only change, insert and remove events are overridden; item-range changes and moves keep the
     * current labels.
     */
    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            refreshSections();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            refreshSections();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            refreshSections();
        }
    };
    private RecyclerView.Adapter mAdapter;

    public IndexFastScrollRecyclerSection(IndexFastScrollRecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mDensity = recyclerView.getResources().getDisplayMetrics().density;
        mScaledDensity = recyclerView.getResources().getDisplayMetrics().scaledDensity;
        mBasePaddingBottom = recyclerView.getPaddingBottom();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        updateLayout();
    }

    void setAdapter(RecyclerView.Adapter adapter) {
        // Unregistering first stops the old adapter from rebuilding this strip's labels; a null
        // adapter leaves the labels empty.
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        mAdapter = adapter;
        mIndexer = adapter instanceof RecyclerSectionIndexer ? (RecyclerSectionIndexer) adapter : null;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        mSelectedSection = -1;
        refreshSections();
    }

    private void refreshSections() {
        if (mIndexer == null) {
            mSections = new String[0];
        } else {
            Object[] sections = mIndexer.getSections();
            mSections = new String[sections == null ? 0 : sections.length];
            for (int i = 0; i < mSections.length; i++) {
                // String.valueOf turns each section object into its label, so a null entry shows
                // as "null".
                mSections[i] = String.valueOf(sections[i]);
            }
        }
        mRecyclerView.invalidate();
    }

    /** Highlights the letter of the given section (no scrolling, no selection event). */
    public void scrollToPosition(int section) {
        mSelectedSection = section;
        mRecyclerView.invalidate();
    }

    void setDefaultSelection() {
        // Labels are refreshed first so the search runs on current data; the lowest section whose
        // position isn't -1 is chosen, and if none has one nothing changes.
        refreshSections();
        if (mIndexer == null) {
            return;
        }
        for (int i = 0; i < mSections.length; i++) {
            int position = mIndexer.getPositionForSection(i, true);
            if (position != -1) {
                mSelectedSection = i;
                scrollListTo(position);
                break;
            }
        }
        mRecyclerView.invalidate();
    }

    /** Touching a letter selects its section when that section has an item. */
    private void selectSection(int section) {
        // Out-of-range sections are ignored, and a section whose position is -1 leaves the
        // highlight and scroll as they were.
        if (mIndexer == null || section < 0 || section >= mSections.length) {
            return;
        }
        int position = mIndexer.getPositionForSection(section, true);
        if (position != -1) {
            mSelectedSection = section;
            scrollListTo(position);
            mRecyclerView.invalidate();
        }
    }

    private void scrollListTo(int position) {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        // With a LinearLayoutManager an offset of 0 puts the item at the top edge; other layout
        // managers only bring it into view.
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            mRecyclerView.scrollToPosition(position);
        }
    }

    boolean contains(float x, float y) {
        // A hidden or empty strip takes no touches, so the list's own scrolling gets them.
        return mVisible && mSections.length > 0 && mBarRect.contains(x, y);
    }

    boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!contains(event.getX(), event.getY())) {
                    return false;
                }
                mTouching = true;
                // Reset so the fall-through always selects the touched section, even if it equals
                // the last gesture's.
                mTouchedSection = -1;
                // fall through: the touched letter is selected at once
            case MotionEvent.ACTION_MOVE:
                if (!mTouching) {
                    return false;
                }
                int section = sectionAt(event.getX());
                if (section != mTouchedSection) {
                    mTouchedSection = section;
                    selectSection(section);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouching) {
                    mTouching = false;
                    return true;
                }
                return false;
            default:
                // Other actions, such as extra pointers, are consumed only while a gesture on the
                // strip is running.
                return mTouching;
        }
    }

    private int sectionAt(float x) {
        float padding = mPaddingDp * mDensity;
        // Example: a 300px strip, 5dp padding at density 2 (10px) and 26 labels give cells of
        // 280/26 ≈ 10.77px; x = left + 120 maps to (120 − 10) / 10.77 ≈ 10.2, which truncates to
        // section 10.
        float cell = (mBarRect.width() - 2 * padding) / mSections.length;
        int section = (int) ((x - mBarRect.left - padding) / cell);
        // Touches in the padding or past the ends clamp to the first or last label, so dragging
        // off the strip keeps a label selected.
        return Math.max(0, Math.min(mSections.length - 1, section));
    }

    void onSizeChanged(int width, int height) {
        updateBarRect(width, height);
    }

    void draw(Canvas canvas) {
        if (!mVisible || mSections.length == 0) {
            return;
        }
        // Recomputed on each draw so margin or height changes show without a size change.
        updateBarRect(mRecyclerView.getWidth(), mRecyclerView.getHeight());
        mBarPaint.setColor(mBarColor);
        // The 0..1 clamp scales the color's own alpha: opaque black at 0.6 gives 153.
        mBarPaint.setAlpha((int) (Math.max(0f, Math.min(1f, mBarAlpha)) * Color.alpha(mBarColor)));
        float radius = mCornerRadiusDp * mDensity;
        canvas.drawRoundRect(mBarRect, radius, radius, mBarPaint);

        float padding = mPaddingDp * mDensity;
        float cell = (mBarRect.width() - 2 * padding) / mSections.length;
        // Text is capped at 70% of the strip height; the highlighted label grows by 30% but never
        // past the full height.
        float textSize = Math.min(mTextSizeSp * mScaledDensity, mBarRect.height() * 0.7f);
        for (int i = 0; i < mSections.length; i++) {
            boolean highlighted = mHighlightVisible && i == mSelectedSection;
            mTextPaint.setColor(highlighted ? mHighlightColor : mTextColor);
            mTextPaint.setFakeBoldText(highlighted);
            mTextPaint.setTextSize(highlighted ? Math.min(textSize * 1.3f, mBarRect.height()) : textSize);
            float x = mBarRect.left + padding + cell * (i + 0.5f);
            // drawText's y is the baseline, and ascent is negative, so subtracting half of ascent
            // plus descent centers the glyphs on the strip's midline.
            float y = mBarRect.centerY() - (mTextPaint.ascent() + mTextPaint.descent()) / 2f;
            canvas.drawText(mSections[i], x, y, mTextPaint);
        }
    }

    private void updateBarRect(int width, int height) {
        float margin = mMarginDp * mDensity;
        float barHeight = mHeightDp * mDensity;
        // The strip spans the full width less the margin on each side and sits one margin above
        // the bottom edge.
        mBarRect.set(margin, height - margin - barHeight, width - margin, height - margin);
    }

    /** Keeps the list's items above the bar. */
    private void updateLayout() {
        // Room is the strip height plus a margin above and below: 25dp + 2 × 5dp at density 2
        // gives 70px.
        int room = mVisible ? (int) ((mHeightDp + 2 * mMarginDp) * mDensity) : 0;
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), mRecyclerView.getPaddingTop(),
                mRecyclerView.getPaddingRight(), mBasePaddingBottom + room);
        mRecyclerView.invalidate();
    }

    void setIndexTextSize(int textSizeSp) {
        mTextSizeSp = textSizeSp;
        mRecyclerView.invalidate();
    }

    void setIndexBarColor(String color) {
        // Color.parseColor throws on a string it can't parse, so the previous color is kept.
        mBarColor = Color.parseColor(color);
        mRecyclerView.invalidate();
    }

    void setIndexBarCornerRadius(int radiusDp) {
        mCornerRadiusDp = radiusDp;
        mRecyclerView.invalidate();
    }

    void setIndexBarTransparentValue(float value) {
        mBarAlpha = value;
        mRecyclerView.invalidate();
    }

    void setIndexBarMarginDP(int marginDp) {
        mMarginDp = marginDp;
        updateLayout();
    }

    /**
     * Padding only moves the labels, but updateLayout also re-pads the list for the new height.
     */
    void setIndexBarHeightDP(int heightDp, int paddingDp) {
        mHeightDp = heightDp;
        mPaddingDp = paddingDp;
        updateLayout();
    }

    void setIndexBarTextColor(String color) {
        mTextColor = Color.parseColor(color);
        mRecyclerView.invalidate();
    }

    void setIndexBarVisibility(boolean visible) {
        mVisible = visible;
        updateLayout();
    }

    void setIndexBarHighLateTextColor(String color) {
        mHighlightColor = Color.parseColor(color);
        mRecyclerView.invalidate();
    }

    void setIndexBarHighLateTextVisibility(boolean visible) {
        mHighlightVisible = visible;
        mRecyclerView.invalidate();
    }
}
