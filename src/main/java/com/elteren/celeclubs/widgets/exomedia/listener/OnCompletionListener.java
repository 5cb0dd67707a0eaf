package com.elteren.celeclubs.widgets.exomedia.listener;

/**
 * Called when an EMVideoView has played its media to the end.
 */
public interface OnCompletionListener {
    void onCompletion();
}
