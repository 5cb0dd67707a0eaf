package com.elteren.celeclubs.widgets.exomedia.listener;

/**
 * Called when the media of an EMVideoView is ready to play.
 */
public interface OnPreparedListener {
    void onPrepared();
}
