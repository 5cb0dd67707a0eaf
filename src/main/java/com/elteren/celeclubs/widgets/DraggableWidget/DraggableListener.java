/*
 * Contract of four no-argument hooks: maximized, minimized, closed left, closed right.
 */
package com.elteren.celeclubs.widgets.DraggableWidget;

public interface DraggableListener {
	public abstract void onMaximized();

	public abstract void onMinimized();

	public abstract void onClosedToLeft();

	public abstract void onClosedToRight();

}
