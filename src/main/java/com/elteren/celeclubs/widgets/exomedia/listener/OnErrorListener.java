package com.elteren.celeclubs.widgets.exomedia.listener;

/**
 * Called when an EMVideoView fails to load or play its media.
 */
public interface OnErrorListener {
    /**
     * @return true if the error was handled, false to let the view handle it
     */
    boolean onError();
}
