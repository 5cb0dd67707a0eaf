package com.elteren.celeclubs.widgets.VideoCompressor.format;

import android.media.MediaFormat;

/**
 * Decides the formats a video's tracks are to be encoded in.
 */
public interface MediaFormatStrategy {

    /**
     * @param inputFormat format of the source video track
     * @return the format to encode the track in, or null when it may stay as it is
     */
    MediaFormat createVideoOutputFormat(MediaFormat inputFormat);

    /**
     * @param inputFormat format of the source audio track
     * @return the format to encode the track in, or null when it may stay as it is
     */
    MediaFormat createAudioOutputFormat(MediaFormat inputFormat);
}
