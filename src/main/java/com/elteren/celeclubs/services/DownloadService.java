/*
 * Downloads one file per queued intent and streams the response body to the path given in
 * download_file_path. ApiClient reports progress to mProgressListener, which rebroadcasts it
 * locally as download_progress_update. On success the file is recorded in CreateDatabase,
 * CURRENT_ITEM_DOWNLOAD_ID is reset to 0 and download_update is broadcast. On failure the partial
 * file is deleted and download_error_update is broadcast.
 */
package com.elteren.celeclubs.services;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.database.CreateDatabase;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.Utilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import static com.elteren.celeclubs.prefrences.PrefConstants.CURRENT_ITEM_DOWNLOAD_ID;
import static com.elteren.celeclubs.prefrences.PrefConstants.PREF_USER_ID;

public class DownloadService extends IntentService {

    private String downloadPath,contentId,contentImage;
    private CreateDatabase mDatabase;
    /**
     * Static so the static stopDownload can cancel the call in flight; it holds only the most
     * recent call.
     */
    static Call<ResponseBody> downloadCall;

    public DownloadService() {
        super("Download Service");
    }

    /**
     * Runs on the main thread before the intent is queued, so mDatabase exists by the time
     * onHandleIntent runs on the worker thread.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mDatabase = new CreateDatabase(this);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // When the intent is null, the fields keep the values from the previous intent.
        if (intent != null) {
            downloadPath = intent.getStringExtra("download_file_path");
            contentId = intent.getStringExtra("content_id");
            contentImage = intent.getStringExtra("content_image");
        }

        try {
            AppPreference.getInstance(this).putLong(CURRENT_ITEM_DOWNLOAD_ID,
                    Long.parseLong(contentId));
            // execute() blocks this worker thread; if stopDownload cancels the call, execute
            // throws IOException and the failure path runs.
            downloadCall = ApiClient.getRetrofitClient(false, true, mProgressListener)
                    .downloadAmazonData(contentImage);
            getDownloadResponse(downloadCall.execute());

        } catch (IOException e) {
            onDownloadFailure();
            Utilities.logError(e, AppController.getInstance());
        }


    }

    private void getDownloadResponse(Response<ResponseBody> response) {

        // Any status other than 200, including 404, is handled as a failure.
        switch (response.code()) {
            case 200:

                final ResponseBody body = response.body();
                saveDownloadedFile(body);
                break;
            case 404:
                onDownloadFailure();
                break;
            default:
                onDownloadFailure();
                break;
        }
    }

    private void saveDownloadedFile(ResponseBody body) {

        if (body != null) {

            try {

                int count;
                byte data[] = new byte[4096];

                // Reads through an 8192-byte buffered stream and copies out in 4096-byte chunks.
                InputStream bis = new BufferedInputStream(body.byteStream(), 8192);

                File outputFile = new File(downloadPath);


                // An existing file is reused and truncated by FileOutputStream. If the file
                // neither exists nor can be created, the method returns without sending any
                // broadcast.
                if (outputFile.exists() || outputFile.createNewFile()) {
                    AppPreference.getInstance(this).putLong(CURRENT_ITEM_DOWNLOAD_ID,
                            Long.parseLong(contentId));
                    try {
                        OutputStream output = new FileOutputStream(outputFile);
                        try {
                            while ((count = bis.read(data)) != -1) {
                                output.write(data, 0, count);
                            }

                            // Reached only after read returns -1 at end of stream; flush and close
                            // follow, with close in a finally block.
                            onDownloadComplete();

                            output.flush();
                        } finally {
                            output.close();
                        }
                    } finally {
                        bis.close();
                    }
                } else {
                    bis.close();
                    return;
                }

            } catch (IOException e) {
                onDownloadFailure();
                Utilities.logError(e, AppController.getInstance());
                return;
            }
        } else {
            // A null body only shows a toast; no broadcast is sent and no file is rolled back.
            Toast.makeText(DownloadService.this, getString(R.string.network_error_msg),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void onDownloadComplete() {

        mDatabase.addDownloadedFile(contentId, downloadPath,
                AppPreference.getInstance(this).getString(PREF_USER_ID), contentImage);
        // Writing 0 marks that no download is in progress.
        AppPreference.getInstance(DownloadService.this).putLong(CURRENT_ITEM_DOWNLOAD_ID,
                0);
        Intent downloadIntent = new Intent("download_update");
        downloadIntent.putExtra("content_id", contentId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(downloadIntent);
        stopSelf();
    }

    private void onDownloadFailure() {
        rollbackDownload();
        Intent intent = new Intent("download_error_update");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        stopSelf();
    }

    private void rollbackDownload() {
        // Deletes whatever was partly written so that no truncated file stays at downloadPath.
        File downloadFile = new File(downloadPath);
        if (downloadFile.exists()) {
            if (downloadFile.delete())
                Log.i("", "Roll back successful");
        }
    }

    private void sendProgressUpdate(int dl_progress) {

        Intent intent = new Intent("download_progress_update");
        intent.putExtra("content_id", contentId);
        intent.putExtra("download_progress_ui", dl_progress);
        LocalBroadcastManager.getInstance(DownloadService.this).sendBroadcast(intent);
    }


    /**
     * Only percentage updates are forwarded; the other callbacks are left empty.
     */
    BaseListener.OnAttachmentDownloadListener mProgressListener =
            new BaseListener.OnAttachmentDownloadListener() {
                @Override
                public void onAttachmentDownloadedSuccess() {
                }

                @Override
                public void onAttachmentDownloadedError() {
                }

                @Override
                public void onAttachmentDownloadedFinished() {
                }

                @Override
                public void onAttachmentDownloadUpdate(int percent) {
                    sendProgressUpdate(percent);
                }
            };

    /**
     * Cancels only the last call stored by onHandleIntent; if none has started yet, it does
     * nothing.
     */
    public static void stopDownload() {
        if (downloadCall != null)
            downloadCall.cancel();
    }

}
