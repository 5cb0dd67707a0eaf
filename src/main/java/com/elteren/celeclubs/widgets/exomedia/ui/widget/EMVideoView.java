package com.elteren.celeclubs.widgets.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.VideoView;

import com.elteren.celeclubs.widgets.exomedia.listener.OnCompletionListener;
import com.elteren.celeclubs.widgets.exomedia.listener.OnErrorListener;
import com.elteren.celeclubs.widgets.exomedia.listener.OnPreparedListener;

/**
 * Video view on the platform VideoView, taking the app's argument-less media listeners.
 */
public class EMVideoView extends VideoView {

    public EMVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EMVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EMVideoView(Context context) {
        super(context);
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared();
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion();
            }
        });
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError();
            }
        });
    }

    /**
     * Sets the playback controls shown over the video; null shows none.
     */
    public void setControls(MediaController controls) {
        setMediaController(controls);
    }

    /**
     * Plays the media again from its start.
     *
     * @return true once playback was started again
     */
    public boolean restart() {
        seekTo(0);
        start();
        return true;
    }

    /**
     * Stops playback and frees the player.
     */
    public void release() {
        stopPlayback();
    }
}
