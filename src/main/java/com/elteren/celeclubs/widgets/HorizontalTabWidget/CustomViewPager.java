/*
 * A ViewPager whose paging can be switched off. While the flag is false it neither intercepts nor
 * handles touches, so pages stay put and child views get the gestures.
 */
package com.elteren.celeclubs.widgets.HorizontalTabWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/**
 * Custom View Pager class for Horizontal Tab Widget.
 */
/*
 * To control swipe of viewpager using a flag
 */
public class CustomViewPager extends ViewPager {

	private boolean isSwipeAllowed = true;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Exceptions from the superclass interception are logged and reported as no interception.
		boolean isSlideOccur = false;
		try {
			if (this.isSwipeAllowed) {
				isSlideOccur = super.onInterceptTouchEvent(event);
			}
		} catch (Exception e) {
			Log.d("",""+e.toString());
		}
		return isSlideOccur;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (this.isSwipeAllowed) {
			return super.onTouchEvent(event);
		}

		// Returning false leaves the event unconsumed for parent views.
		return false;
	}

	public void allowSwipe(boolean enabled) {
		System.out.println("Spin State---" + enabled);
		this.isSwipeAllowed = enabled;
	}

}
