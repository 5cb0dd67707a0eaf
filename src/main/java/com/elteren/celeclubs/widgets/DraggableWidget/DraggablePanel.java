/*
 * Builds two FrameLayout containers in the constructor, a top one for the player fragment and a
 * bottom one for the detail fragment. initializeView adds them and fills them in one fragment
 * transaction, so the manager, fragments and sizes must be set before it runs. mMaximized chooses
 * between the maximized and minimized LayoutParams, and the touch handlers turn drags and taps
 * into minimize, maximize or closeTo, each of which notifies both listeners. The committed manager
 * and fragments are remembered apart, so hiding the panel removes exactly what was added.
 */
package com.elteren.celeclubs.widgets.DraggableWidget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.elteren.celeclubs.fragments.VideoDetailFragment;
import com.elteren.celeclubs.fragments.VideoGalleryPlayerFragment;
import com.elteren.celeclubs.fragments.VideoPlayerFragment;

/**
 * Two-part video panel: a top (player) fragment over a bottom (detail) fragment. Maximized, the
 * top view spans the width at the top view height with the bottom view below it. Dragged down
 * (or minimize()), the top view shrinks to the bottom-right corner and the bottom view hides; a
 * tap there maximizes it again and a sideways swipe closes the panel. Both listeners hear every
 * change.
 */
public class DraggablePanel extends RelativeLayout {

    private FragmentManager mFragmentManager;
    private Fragment mTopFragment;
    private Fragment mBottomFragment;
    /**
     * Manager and fragments last committed by initializeView, kept apart from the set ones so that
     * removal targets what is attached even after the setters have changed the others.
     */
    private FragmentManager mAddedManager;
    private Fragment mAddedTopFragment;
    private Fragment mAddedBottomFragment;
    private DraggableListener mDraggableListener;
    private DraggableListener mDraggableListenerView;
    private final FrameLayout mTopView;
    private final FrameLayout mBottomView;
    /**
     * Used as the height of the maximized top view; stays WRAP_CONTENT until set.
     */
    private int mTopViewHeight = LayoutParams.WRAP_CONTENT;
    private int mTopFragmentMarginRight;
    private int mTopFragmentMarginBottom;
    private float mXScaleFactor = 2;
    private float mYScaleFactor = 2;
    private boolean mEnableHorizontalAlphaEffect = true;
    private boolean mClickToMaximizeEnabled;
    /**
     * Starts true to match the layout that initializeView applies.
     */
    private boolean mMaximized = true;
    /**
     * Touches start no drag until this is true.
     */
    private boolean mLoaded;
    private boolean mPortrait;
    private boolean mFullScreen;
    private boolean mVisible;
    /**
     * Distance a finger may move before the gesture counts as a drag rather than a tap.
     */
    private final int mTouchSlop;
    /**
     * Down position in panel coordinates; every later dx and dy is measured from it.
     */
    private float mDownX;
    private float mDownY;
    /**
     * True when the gesture began on the top view while loaded and not full screen.
     */
    private boolean mTracking;
    /**
     * True once the panel owns the gesture; onTouchEvent does nothing while it is false.
     */
    private boolean mDragging;

    public DraggablePanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Clickable so that touches on the panel do not reach the screen behind it.
        mBottomView = new FrameLayout(context);
        // Generated ids are needed because the fragment transactions and the RelativeLayout BELOW
        // rule refer to the containers by id.
        mBottomView.setId(ViewCompat.generateViewId());
        mBottomView.setClickable(true);
        mTopView = new FrameLayout(context);
        mTopView.setId(ViewCompat.generateViewId());
        mTopView.setClickable(true);
        mTopView.setBackgroundColor(Color.BLACK);
    }

    public DraggablePanel(Context context, AttributeSet attrs) {
        // Both shorter constructors chain here so the containers are always created.
        this(context, attrs, 0);
    }

    public DraggablePanel(Context context) {
        this(context, null, 0);
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public void setTopFragment(Fragment topFragment) {
        mTopFragment = topFragment;
    }

    public void setBottomFragment(Fragment bottomFragment) {
        mBottomFragment = bottomFragment;
    }

    public void setTopViewHeight(int topViewHeight) {
        mTopViewHeight = topViewHeight;
    }

    public void setTopFragmentMarginRight(int marginRight) {
        mTopFragmentMarginRight = marginRight;
    }

    public void setTopFragmentMarginBottom(int marginBottom) {
        mTopFragmentMarginBottom = marginBottom;
    }

    /**
     * The minimized top view has the shape xScaleFactor : yScaleFactor (width : height), turned
     * round for a portrait video.
     */
    public void setXScaleFactor(float xScaleFactor) {
        mXScaleFactor = xScaleFactor;
    }

    public void setYScaleFactor(float yScaleFactor) {
        mYScaleFactor = yScaleFactor;
    }

    /**
     * Whether the minimized top view fades while it is swiped sideways.
     */
    public void setEnableHorizontalAlphaEffect(boolean enable) {
        mEnableHorizontalAlphaEffect = enable;
    }

    public void setClickToMaximizeEnabled(boolean enabled) {
        mClickToMaximizeEnabled = enabled;
    }

    /**
     * Listener of the bottom fragment.
     */
    public void setDraggableListener(DraggableListener listener) {
        mDraggableListener = listener;
    }

    /**
     * Listener of the top fragment.
     */
    public void setDraggableListenerView(DraggableListener listener) {
        mDraggableListenerView = listener;
    }

    /**
     * Shows the panel maximized with the fragments set before, replacing the ones shown so far.
     */
    public void initializeView() {
        // With a different manager, fragments committed through the old one are removed first;
        // with the same one, replace() below swaps them.
        if (mAddedManager != null && mAddedManager != mFragmentManager) {
            removeAddedFragments();
        }
        // Adding only parentless containers lets initializeView run again without adding a child
        // twice, which ViewGroup rejects with an exception. The bottom one is added first so the
        // top one draws above it.
        if (mBottomView.getParent() == null) {
            addView(mBottomView);
        }
        if (mTopView.getParent() == null) {
            addView(mTopView);
        }
        // Resets the state so a panel reopened after a minimize or close starts maximized.
        mMaximized = true;
        mFullScreen = false;
        mDragging = false;
        applyMaximizedLayout();
        mTopView.setVisibility(VISIBLE);
        mBottomView.setVisibility(VISIBLE);
        mVisible = true;
        super.setVisibility(VISIBLE);
        // commit() is asynchronous and is refused once the host has saved its state, unlike the
        // state-loss commit in removeAddedFragments.
        mFragmentManager.beginTransaction()
                .replace(mTopView.getId(), mTopFragment)
                .replace(mBottomView.getId(), mBottomFragment)
                .commit();
        mAddedManager = mFragmentManager;
        mAddedTopFragment = mTopFragment;
        mAddedBottomFragment = mBottomFragment;
    }

    public boolean isMaximized() {
        return mMaximized;
    }

    public boolean isViewMinimized() {
        return !mMaximized;
    }

    public void minimize() {
        // Returns early when already minimized so the listeners hear each change only once;
        // maximize does the same.
        if (!mMaximized) {
            return;
        }
        mMaximized = false;
        applyMinimizedLayout();
        if (mDraggableListener != null) mDraggableListener.onMinimized();
        if (mDraggableListenerView != null) mDraggableListenerView.onMinimized();
    }

    private void maximize() {
        if (mMaximized) {
            return;
        }
        mMaximized = true;
        applyMaximizedLayout();
        if (mDraggableListener != null) mDraggableListener.onMaximized();
        if (mDraggableListenerView != null) mDraggableListenerView.onMaximized();
    }

    private void closeTo(boolean left) {
        // Clears the swipe offset and fade so the view looks normal when shown again. The
        // fragments stay attached and mMaximized stays false.
        mTopView.setTranslationX(0);
        mTopView.setAlpha(1f);
        mVisible = false;
        super.setVisibility(GONE);
        if (left) {
            if (mDraggableListener != null) mDraggableListener.onClosedToLeft();
            if (mDraggableListenerView != null) mDraggableListenerView.onClosedToLeft();
        } else {
            if (mDraggableListener != null) mDraggableListener.onClosedToRight();
            if (mDraggableListenerView != null) mDraggableListenerView.onClosedToRight();
        }
    }

    private void applyMaximizedLayout() {
        LayoutParams topParams = new LayoutParams(LayoutParams.MATCH_PARENT, mTopViewHeight);
        topParams.addRule(ALIGN_PARENT_TOP);
        mTopView.setLayoutParams(topParams);
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The bottom container fills the space below the top one.
        bottomParams.addRule(BELOW, mTopView.getId());
        mBottomView.setLayoutParams(bottomParams);
        mBottomView.setVisibility(VISIBLE);
    }

    private void applyMinimizedLayout() {
        // Before the first layout getWidth() is 0, so the screen width stands in.
        int panelWidth = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int width;
        int height;
        // Example with a 1080 px panel and factors 16 and 9: landscape gives 540×303, portrait
        // 360×640. With the default 2 and 2 both shapes are square.
        if (mPortrait) {
            width = panelWidth / 3;
            height = (int) (width * mXScaleFactor / mYScaleFactor);
        } else {
            width = panelWidth / 2;
            height = (int) (width * mYScaleFactor / mXScaleFactor);
        }
        LayoutParams topParams = new LayoutParams(width, height);
        // Anchored in the bottom-right corner, with the margins keeping it off the edges.
        topParams.addRule(ALIGN_PARENT_BOTTOM);
        topParams.addRule(ALIGN_PARENT_RIGHT);
        topParams.rightMargin = mTopFragmentMarginRight;
        topParams.bottomMargin = mTopFragmentMarginBottom;
        mTopView.setLayoutParams(topParams);
        // Hidden until applyMaximizedLayout shows it again.
        mBottomView.setVisibility(GONE);
    }

    /**
     * Sets whether the video is ready; the panel is only dragged or minimized once it is.
     */
    public void loaded(boolean loaded) {
        mLoaded = loaded;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    /**
     * Sets whether the current video is taller than wide.
     */
    public void isPortrait(boolean portrait) {
        mPortrait = portrait;
    }

    /**
     * Sets the height of the maximized top view, e.g. to the height of a wide video.
     */
    public void updateTopView(int height) {
        mTopViewHeight = height;
        // While minimized or full screen, or before initializeView has added the view, the height
        // is only stored and used at the next maximize.
        if (mMaximized && !mFullScreen && mTopView.getParent() != null) {
            applyMaximizedLayout();
        }
    }

    /**
     * Sets whether the top view fills the screen; no dragging meanwhile.
     */
    public void updateVideoSize(boolean fullScreen) {
        // initializeView sets this back to false.
        mFullScreen = fullScreen;
    }

    public View getDraggableView() {
        return mTopView;
    }

    public View getBackgroundView() {
        return mBottomView;
    }

    public boolean isVisible() {
        return mVisible;
    }

    /**
     * Shows or hides the panel; hiding it also drops its fragments.
     */
    public void setVisibility(boolean visible) {
        mVisible = visible;
        super.setVisibility(visible ? VISIBLE : GONE);
        // Unlike View.setVisibility(int), hiding through this overload also drops the committed
        // fragments.
        if (!visible) {
            removeAddedFragments();
        }
    }

    private void removeAddedFragments() {
        // A destroyed manager gets no transaction; the state-loss commit lets removal work after
        // the host saved its state. The references are cleared in every case.
        if (mAddedManager != null && !mAddedManager.isDestroyed()) {
            android.support.v4.app.FragmentTransaction transaction = mAddedManager.beginTransaction();
            if (mAddedTopFragment != null) transaction.remove(mAddedTopFragment);
            if (mAddedBottomFragment != null) transaction.remove(mAddedBottomFragment);
            transaction.commitAllowingStateLoss();
        }
        mAddedManager = null;
        mAddedTopFragment = null;
        mAddedBottomFragment = null;
    }

    public void hideControls() {
        // Does nothing unless the bottom fragment is a VideoDetailFragment. The media calls below
        // likewise act on the set top fragment only when it is a player type, and ignore any
        // other.
        if (mBottomFragment instanceof VideoDetailFragment) {
            ((VideoDetailFragment) mBottomFragment).hideControlsTimer();
        }
    }

    /**
     * Tells the player whether the comments cover it.
     */
    public void updateDraggableVideo(boolean commentVisible) {
        if (mTopFragment instanceof VideoPlayerFragment) {
            ((VideoPlayerFragment) mTopFragment).updateMediaStatus(commentVisible);
        } else if (mTopFragment instanceof VideoGalleryPlayerFragment) {
            ((VideoGalleryPlayerFragment) mTopFragment).updateMediaStatus(commentVisible);
        }
    }

    public void startVideoPlayer(String url) {
        if (mTopFragment instanceof VideoPlayerFragment) {
            ((VideoPlayerFragment) mTopFragment).startVideo(url);
        }
    }

    public void stopMediaPlayer() {
        if (mTopFragment instanceof VideoPlayerFragment) {
            ((VideoPlayerFragment) mTopFragment).stopMedia();
        } else if (mTopFragment instanceof VideoGalleryPlayerFragment) {
            ((VideoGalleryPlayerFragment) mTopFragment).stopMedia();
        }
    }

    public void pauseMediaPlayer() {
        if (mTopFragment instanceof VideoPlayerFragment) {
            ((VideoPlayerFragment) mTopFragment).pauseMedia();
        } else if (mTopFragment instanceof VideoGalleryPlayerFragment) {
            ((VideoGalleryPlayerFragment) mTopFragment).pauseMedia();
        }
    }

    public void playMediaPlayer() {
        if (mTopFragment instanceof VideoPlayerFragment) {
            ((VideoPlayerFragment) mTopFragment).playMedia();
        } else if (mTopFragment instanceof VideoGalleryPlayerFragment) {
            ((VideoGalleryPlayerFragment) mTopFragment).playMedia();
        }
    }

    public void enableOrientationListener(boolean enable) {
        if (mTopFragment instanceof VideoPlayerFragment) {
            ((VideoPlayerFragment) mTopFragment).enableOrientationListener(enable);
        } else if (mTopFragment instanceof VideoGalleryPlayerFragment) {
            ((VideoGalleryPlayerFragment) mTopFragment).enableOrientationListener(enable);
        }
    }

    private boolean isOnTopView(MotionEvent event) {
        // Uses the layout bounds, so a sideways swipe offset is not part of the hit area.
        return mTopView.getParent() == this && mTopView.getVisibility() == VISIBLE
                && event.getX() >= mTopView.getLeft() && event.getX() < mTopView.getRight()
                && event.getY() >= mTopView.getTop() && event.getY() < mTopView.getBottom();
    }

    /**
     * Takes over a touch on the minimized top view at once, and one on the maximized top view
     * once it moves down.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Cleared on every new gesture so no drag carries over from the last one.
                mDragging = false;
                mTracking = isOnTopView(event) && !mFullScreen && mLoaded;
                if (!mTracking) {
                    // Not intercepted: the children get the gesture as usual.
                    return false;
                }
                mDownX = event.getX();
                mDownY = event.getY();
                // Minimized, the panel takes the gesture at once so the child never gets it;
                // maximized, it waits for a move, so taps still reach the player's own controls.
                mDragging = !mMaximized;
                return mDragging;
            case MotionEvent.ACTION_MOVE:
                if (mTracking && mMaximized) {
                    float dy = event.getY() - mDownY;
                    // Only a downward move past the slop that is more vertical than sideways
                    // starts a drag; with a 24 px slop, dy 30 and dx 10 starts one, while dy 30
                    // and dx 40 does not.
                    if (dy > mTouchSlop && dy > Math.abs(event.getX() - mDownX)) {
                        mDragging = true;
                    }
                }
                // Once this returns true, the child gets a cancel and the rest of the gesture goes
                // to onTouchEvent.
                return mDragging;
            default:
                return mDragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDragging) {
            // Returning false leaves touches the panel is not dragging unconsumed.
            return false;
        }
        float dx = event.getX() - mDownX;
        float dy = event.getY() - mDownY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!mMaximized) {
                    // Maximized, the view does not follow the finger; the outcome is decided on
                    // release. Minimized, it follows sideways and fades linearly: at 540 px wide,
                    // dx 270 gives alpha 0.5, and 540 or more gives 0.
                    mTopView.setTranslationX(dx);
                    if (mEnableHorizontalAlphaEffect) {
                        mTopView.setAlpha(Math.max(0f, 1f - Math.abs(dx) / mTopView.getWidth()));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                mDragging = false;
                mTracking = false;
                if (mMaximized) {
                    // A release more than a quarter of the height down minimizes; at 600 px high
                    // that means more than 150 px.
                    if (dy > mTopView.getHeight() / 4f) {
                        minimize();
                    }
                } else {
                    mTopView.setTranslationX(0);
                    mTopView.setAlpha(1f);
                    // Past half the width it closes in the swipe direction: at 540 px wide, dx
                    // -300 closes to the left.
                    if (Math.abs(dx) > mTopView.getWidth() / 2f) {
                        closeTo(dx < 0);
                    } else if (dy < -mTouchSlop || (mClickToMaximizeEnabled
                            && Math.abs(dx) <= mTouchSlop && Math.abs(dy) <= mTouchSlop)) {
                        maximize();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                mTracking = false;
                // A cancelled gesture only resets the offset and fade, without changing the state.
                mTopView.setTranslationX(0);
                mTopView.setAlpha(1f);
                return true;
            default:
                // The down event and any others also return true so the rest of the gesture keeps
                // coming here.
                return true;
        }
    }
}
