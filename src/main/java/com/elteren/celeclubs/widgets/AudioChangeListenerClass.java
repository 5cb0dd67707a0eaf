package com.elteren.celeclubs.widgets;

import android.media.AudioManager;

/**
 * Audio focus listener kept by AppController for the app's players. The players stop or pause
 * themselves, so a focus change needs no further action here.
 */
public class AudioChangeListenerClass implements AudioManager.OnAudioFocusChangeListener {

    @Override
    public void onAudioFocusChange(int focusChange) {
    }
}
