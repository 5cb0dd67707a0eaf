/*
 * Streams a file as an OkHttp request body in 4096-byte chunks and reports the upload to
 * UploadCallbacks. Progress comes only from writeTo: after each chunk is written to the sink, it
 * works out a whole percentage and, when that changed, posts onProgressUpdate through a
 * main-looper Handler. It then posts onFinish at the end, or posts onError before rethrowing a
 * read or write failure. With null callbacks nothing is posted.
 */
package com.elteren.celeclubs.networking;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Request body of a file upload that reports, on the main thread, how much of the file was sent.
 */
public class ApiUploadRequestBody extends RequestBody {

    /**
     * Size of each read and write; a 10000-byte file goes out as 4096, 4096 and 1808 bytes.
     */
    private static final int BUFFER_SIZE = 4096;

    private final File mFile;
    private final UploadCallbacks mCallbacks;
    /**
     * Bound to the main looper, so callbacks run there whatever thread writes the body, and they
     * run after the bytes they describe.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Progress of an upload
     */
    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onError();

        void onFinish();
    }

    /**
     * @param file      the file to send
     * @param callbacks told the progress, or null
     */
    public ApiUploadRequestBody(File file, UploadCallbacks callbacks) {
        mFile = file;
        mCallbacks = callbacks;
    }

    @Override
    public MediaType contentType() {
        // The type is guessed from the file name's extension only; an unknown or missing extension
        // falls back to application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(mFile.getName());
        return MediaType.parse(type != null ? type : "application/octet-stream");
    }

    @Override
    public long contentLength() {
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = mFile.length();
        byte[] buffer = new byte[BUFFER_SIZE];
        long uploaded = 0;
        // -1 is never a real percentage, so the first chunk always posts an update.
        int lastPercentage = -1;
        FileInputStream in = new FileInputStream(mFile);
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                uploaded += read;
                // Integer math: for a 10000-byte file, 4096 bytes give 40, 8192 give 81 and 10000
                // give 100. A zero length would divide by zero, so 100 is reported instead; an
                // empty file reads -1 at once and posts only onFinish.
                final int percentage = fileLength > 0 ? (int) (100 * uploaded / fileLength) : 100;
                // Chunks that don't move the whole percentage post nothing.
                if (percentage != lastPercentage) {
                    lastPercentage = percentage;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mCallbacks.onProgressUpdate(percentage);
                        }
                    });
                }
            }
            post(new Runnable() {
                @Override
                public void run() {
                    mCallbacks.onFinish();
                }
            });
        } catch (IOException e) {
            // The error is posted and then rethrown so the request itself still fails; the stream
            // is closed in finally either way.
            post(new Runnable() {
                @Override
                public void run() {
                    mCallbacks.onError();
                }
            });
            throw e;
        } finally {
            in.close();
        }
    }

    /**
     * Runs a callback on the main thread, where the callers update their views.
     */
    private void post(Runnable callback) {
        // The posted runnables dereference mCallbacks, so nothing is posted when it is null.
        if (mCallbacks != null) {
            mHandler.post(callback);
        }
    }
}
