package com.elteren.celeclubs.widgets.VideoCompressor.format;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.elteren.celeclubs.utils.Utilities;

import java.io.File;

/**
 * Strategies and output files for compressing recorded videos before upload.
 */
public final class MediaFormatStrategyPresets {

    private MediaFormatStrategyPresets() {
    }

    /**
     * A strategy that fits the video into longerLength x shorterLength (either way round) as H.264
     * at the given bitrate, frame rate and key frame interval, with AAC audio at the given bitrate
     * and channel count. A track already within those limits is kept as it is.
     */
    public static MediaFormatStrategy createAndroidCustomStrategy(final int longerLength, final int shorterLength,
                                                                  final int videoBitrate, final int audioBitrate,
                                                                  final int audioChannels, final int frameRate,
                                                                  final int iFrameInterval) {
        return new MediaFormatStrategy() {
            @Override
            public MediaFormat createVideoOutputFormat(MediaFormat inputFormat) {
                int width = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
                int height = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
                int longer = Math.max(width, height);
                int shorter = Math.min(width, height);
                boolean bitrateFits = inputFormat.containsKey(MediaFormat.KEY_BIT_RATE)
                        && inputFormat.getInteger(MediaFormat.KEY_BIT_RATE) <= videoBitrate;
                if (longer <= longerLength && shorter <= shorterLength && bitrateFits) {
                    return null;
                }
                double scale = Math.min(1.0, Math.min((double) longerLength / longer, (double) shorterLength / shorter));
                // Encoders want even sizes.
                int outWidth = ((int) (width * scale)) & ~1;
                int outHeight = ((int) (height * scale)) & ~1;
                MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, outWidth, outHeight);
                format.setInteger(MediaFormat.KEY_BIT_RATE, videoBitrate);
                format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
                format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                return format;
            }

            @Override
            public MediaFormat createAudioOutputFormat(MediaFormat inputFormat) {
                boolean bitrateFits = inputFormat.containsKey(MediaFormat.KEY_BIT_RATE)
                        && inputFormat.getInteger(MediaFormat.KEY_BIT_RATE) <= audioBitrate;
                if (bitrateFits && inputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT) <= audioChannels) {
                    return null;
                }
                MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
                        inputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE), audioChannels);
                format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                format.setInteger(MediaFormat.KEY_BIT_RATE, audioBitrate);
                return format;
            }
        };
    }

    /**
     * @param name file name without extension, e.g. a timestamp
     * @return path of a new .mp4 file in the app's folder (the cache folder when that is missing)
     */
    public static String getCameraVideoUploadFileUri(Context context, String name) {
        String folder = Utilities.getFolder(context);
        File dir = folder != null ? new File(folder) : context.getCacheDir();
        return new File(dir, name + ".mp4").getAbsolutePath();
    }
}
