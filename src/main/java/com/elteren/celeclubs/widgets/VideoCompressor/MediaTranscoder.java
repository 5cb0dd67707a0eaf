/*
 * Runs each request on one worker thread shared by the singleton, so requests queue and run one at
 * a time. A job first remuxes by selecting every audio and video track, adding their formats
 * unchanged to an MPEG-4 muxer and writing samples in the extractor's order. An IOException or
 * runtime exception there switches to a plain copy into the same path. Interrupting the worker
 * cancels the job, and on cancel or failure the output file is deleted before the listener is
 * told.
 */
package com.elteren.celeclubs.widgets.VideoCompressor;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elteren.celeclubs.widgets.VideoCompressor.format.MediaFormatStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Writes a video into a new MP4 file on a background thread and reports to a Listener on the main
 * thread (an IntentService caller's own looper ends when onHandleIntent returns).
 * The audio and video tracks are copied into the new file as they are (MediaExtractor to
 * MediaMuxer); the re-encode that the strategy describes is not done. A file the extractor cannot
 * read is copied byte for byte.
 */
public class MediaTranscoder {

    private static final String TAG = "MediaTranscoder";
    /**
     * Created on first use in the synchronized getInstance.
     */
    private static MediaTranscoder sInstance;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Receives the progress and end of one transcoding, on the main thread.
     */
    public interface Listener {
        /**
         * @param progress done part, 0 to 1
         */
        void onTranscodeProgress(double progress);

        void onTranscodeCompleted();

        void onTranscodeCanceled();

        void onTranscodeFailed(Exception exception);
    }

    private MediaTranscoder() {
    }

    public static synchronized MediaTranscoder getInstance() {
        if (sInstance == null) {
            sInstance = new MediaTranscoder();
        }
        return sInstance;
    }

    /**
     * Starts writing inPath into the new file outPath.
     *
     * @throws IOException when inPath cannot be read
     */
    public Future<Void> transcodeVideo(final String inPath, final String outPath,
                                       final MediaFormatStrategy strategy, final Listener listener) throws IOException {
        // Opening and closing the input on the caller's thread makes an unreadable path throw here
        // instead of reaching the listener.
        new FileInputStream(inPath).close();
        final Handler handler = new Handler(Looper.getMainLooper());
        return mExecutor.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                try {
                    try {
                        // Cancelling, for example with Future.cancel(true), interrupts this
                        // thread; remux and copy check for that between chunks.
                        remux(inPath, outPath, strategy, new ProgressReporter(handler, listener));
                    } catch (IOException | RuntimeException e) {
                        Log.i(TAG, "Tracks not copied, copying the file: " + e);
                        copy(inPath, outPath, new ProgressReporter(handler, listener));
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onTranscodeCompleted();
                        }
                    });
                } catch (InterruptedException e) {
                    new File(outPath).delete();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onTranscodeCanceled();
                        }
                    });
                    throw e;
                } catch (final Exception e) {
                    new File(outPath).delete();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onTranscodeFailed(e);
                        }
                    });
                    throw e;
                }
                return null;
            }
        });
    }

    private void remux(String inPath, String outPath, MediaFormatStrategy strategy, ProgressReporter progress)
            throws IOException, InterruptedException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean started = false;
        try {
            extractor.setDataSource(inPath);
            int trackCount = extractor.getTrackCount();
            // A file without tracks fails here, and the caller falls back to copying it.
            if (trackCount == 0) {
                throw new IOException("No tracks in " + inPath);
            }
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Maps extractor track indices to muxer track indices, with -1 for unselected tracks,
            // whose samples the extractor never returns.
            int[] trackMap = new int[trackCount];
            long durationUs = 0;
            // At least 1 MiB, raised to the largest KEY_MAX_INPUT_SIZE of any copied track.
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                trackMap[i] = -1;
                if (mime == null || !(mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    continue;
                }
                // The strategy's format is only logged; the track keeps its own format.
                MediaFormat wanted = mime.startsWith("video/") ? strategy.createVideoOutputFormat(format)
                        : strategy.createAudioOutputFormat(format);
                if (wanted != null) {
                    Log.i(TAG, "Track " + i + " copied as " + mime + ", not re-encoded as " + wanted);
                }
                if (mime.startsWith("video/") && format.containsKey(MediaFormat.KEY_ROTATION)) {
                    // MediaMuxer takes the orientation hint only before start.
                    muxer.setOrientationHint(format.getInteger(MediaFormat.KEY_ROTATION));
                }
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    // The longest track duration is the denominator for progress.
                    durationUs = Math.max(durationUs, format.getLong(MediaFormat.KEY_DURATION));
                }
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
                extractor.selectTrack(i);
                trackMap[i] = muxer.addTrack(format);
            }
            // Every track is added before start, which MediaMuxer requires.
            muxer.start();
            started = true;
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
                // Returns a negative size once all selected tracks are exhausted.
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                int track = trackMap[extractor.getSampleTrackIndex()];
                // The extractor's sync flag becomes the muxer's key-frame flag, so keyframes stay
                // marked in the new file.
                int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                info.set(0, size, extractor.getSampleTime(), flags);
                muxer.writeSampleData(track, buffer, info);
                if (durationUs > 0) {
                    // Example: a sample at 4.5 s of 10 s reports 0.45; the value is capped at 1.
                    progress.report(Math.min(1.0, (double) info.presentationTimeUs / durationUs));
                }
                extractor.advance();
            }
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    // stop is only valid on a started muxer, and release runs even if stop throws.
                    if (started) {
                        muxer.stop();
                    }
                } finally {
                    muxer.release();
                }
            }
        }
    }

    private void copy(String inPath, String outPath, ProgressReporter progress)
            throws IOException, InterruptedException {
        File inFile = new File(inPath);
        long total = inFile.length();
        long done = 0;
        InputStream in = new FileInputStream(inFile);
        try {
            OutputStream out = new FileOutputStream(outPath);
            try {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (Thread.interrupted()) {
                        throw new InterruptedException();
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    // An empty input reports no progress, which also avoids dividing by zero.
                    if (total > 0) {
                        progress.report((double) done / total);
                    }
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Posts the progress to the listener each time it passes a whole percent.
     */
    private static class ProgressReporter {
        private final Handler mHandler;
        private final Listener mListener;
        /**
         * Starts at -1 so the first report, even 0 percent, is posted.
         */
        private int mLastPercent = -1;

        ProgressReporter(Handler handler, Listener listener) {
            mHandler = handler;
            mListener = listener;
        }

        void report(final double progress) {
            // Example: 0.457 gives 45, later values that also give 45 post nothing, and the posted
            // value is the exact fraction.
            int percent = (int) (progress * 100);
            if (percent == mLastPercent) {
                return;
            }
            mLastPercent = percent;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onTranscodeProgress(progress);
                }
            });
        }
    }
}
