package com.elteren.celeclubs.widgets.HorizontalTabWidget;

/**
 * Provides the icon resource for PagerTabStrip indicator
 */
public interface IconPagerAdapter {
	/**
	 * Get icon representing the page at {@code index} in the adapter.
	 */
	int getIconResId(int index);

	// From PagerAdapter
	int getCount();
}
