/*
 * Extends SectionIndexer with a getPositionForSection overload that takes a flag for the previous
 * section's position.
 */
package com.elteren.celeclubs.interfaces;

import android.widget.SectionIndexer;

public interface RecyclerSectionIndexer extends SectionIndexer {

	@Override
	Object[] getSections();

	int getPositionForSection(int sectionIndex, boolean getPreviousSectionPos);

	@Override
	int getSectionForPosition(int position);

}
