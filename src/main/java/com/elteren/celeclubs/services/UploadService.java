/*
 * Runs a media upload in the background. It reads the title, description, category, content type,
 * album title and file path from the start intent, compresses the file, sends it as a multipart
 * request, and reports each stage through one progress notification. Images are compressed
 * synchronously and uploaded at once. Videos are transcoded asynchronously, and the transcoder
 * listener hands off to mCompressionListener, which starts the single or album video upload.
 * Instance fields carry the shared state between these steps, chiefly mUploadPath (the file
 * actually sent) and isCompressionDone (whether that file is a temporary copy to delete when the
 * upload ends).
 */
package com.elteren.celeclubs.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.models.CategoryUploadBean;
import com.elteren.celeclubs.models.ContentUploadBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.networking.ApiUploadRequestBody;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.VideoCompressor.ImageCompression;
import com.elteren.celeclubs.widgets.VideoCompressor.MediaTranscoder;
import com.elteren.celeclubs.widgets.VideoCompressor.format.MediaFormatStrategyPresets;

import java.io.File;
import java.io.IOException;
import java.util.Random;
import java.util.concurrent.Future;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * IntentService, so onHandleIntent runs on a worker thread. The Retrofit calls it enqueues finish
 * later through mApiResponseCallBack, which ends the service with stopSelf.
 */
public class UploadService extends IntentService {

    /**
     * Retrofit call for a single image or video upload; it is reassigned on each upload, while
     * album uploads use contentAlbumUpload instead.
     */
    Call<ContentUploadBean> contentUpload;
    String mUploadPath;
    String mFilePath;
    String mTitle;
    String mDescription;
    String mCategoryId;
    String mContentType;
    String mAlbumTitle;
    boolean mIsAlbumUpload;
    /**
     * Handle returned by the transcoder for the running video compression.
     */
    Future<Void> mFuture;
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder build;
    /**
     * Notification id for this service instance; nextInt(999998) yields 0 to 999997, so the id
     * lies between 1 and 999998 and is never zero.
     */
    int id = new Random().nextInt(999998) + 1;
    /**
     * For image uploads, onHandleIntent copies the image strings into prepVideoText and
     * uploadingVideoText, so the notification code reads these two fields for both media kinds.
     */
    String prepVideoText;
    String prepImageText;
    String uploadingVideoText;
    String uploadingImageText;
    String uploadText;
    String uploadingFailed;
    String uploadingCompleted;
    /**
     * Holds the service itself; it is the Context for preferences, resources, broadcasts and error
     * logging.
     */
    Context mThisActivity;
    Call<CategoryUploadBean> contentAlbumUpload;
    /**
     * True only when mUploadPath points at a compressed copy; deleteCompressedFile checks it so
     * the user's original file is never removed.
     */
    boolean isCompressionDone = false;

    /**
     * Intent redelivery makes onStartCommand return START_REDELIVER_INTENT, so the platform
     * redelivers the intent if the process dies before onHandleIntent returns.
     */
    public UploadService() {
        super("UploadService");
        setIntentRedelivery(true);
    }

    /**
     * Loads the notification strings, copies the intent extras into fields, shows the preparing
     * notification, then branches on content type to the compression step, which in turn starts
     * the upload.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        mThisActivity = this;
        prepVideoText = getString(R.string.prep_video);
        prepImageText = getString(R.string.prep_image);
        uploadingVideoText = getString(R.string.uploading_video);
        uploadingImageText = getString(R.string.uploading_image);
        uploadingFailed = getString(R.string.uploading_failed);
        uploadingCompleted = getString(R.string.uploading_completed);
        uploadText = getString(R.string.uploading_text);
        if (intent != null) {
            mTitle = intent.getStringExtra("upload_title");
            mDescription = intent.getStringExtra("upload_description");
            mCategoryId = intent.getStringExtra("upload_category_id");
            mContentType = intent.getStringExtra("upload_content_type");
            mAlbumTitle = intent.getStringExtra("upload_album_title");
            mFilePath = intent.getStringExtra("upload_file_path");
            mIsAlbumUpload = intent.getBooleanExtra("is_album_upload", false);
            // The rotation angle is sent only in image requests, as the field before the file
            // part.
            rotationAngle = intent.getStringExtra("upload_orientation_angle");
            // String concatenation turns a null title into the text "null" here.
            uploadText = uploadText + " " + mTitle;
        }
        // The manager and builder must exist before the first updateNotification call, and before
        // any compression or upload callback, because all of them use these two fields.
        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        build = new NotificationCompat.Builder(mThisActivity);
        updateNotification(uploadText, prepVideoText, true, R.mipmap.ic_notification_launcher);

        // Content type "1" selects the image path, and every other value goes to video
        // compression; the extra must be present, since equals is called on it.
        if (mContentType.equals("1")) {
            // Swapping in the image strings here lets compressImage, uploadImage and the progress
            // callbacks show image wording without separate fields.
            prepVideoText = prepImageText;
            uploadingVideoText = uploadingImageText;
            mUploadPath = mFilePath;
            // An IOException from compression is only logged, and no upload is started from here.
            try {
                compressImage();
            } catch (IOException e) {
                Utilities.logError(e, mThisActivity);
            }
        } else {
            try {
                compressVideo();
            } catch (IOException e) {
                Utilities.logError(e, mThisActivity);
            }
        }
    }

    String rotationAngle;

    /**
     * Only delegates; with redelivery enabled, the superclass returns START_REDELIVER_INTENT.
     */
    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Lifecycle overrides that only log under the "Compression" tag before delegating.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        Log.i("Compression", "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Log.i("Compression", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.i("Compression", "onTaskRemoved");
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Wraps mUploadPath in a progress-reporting body under the multipart name "video" and sends
     * the session fields from preferences plus title, description and category. It enqueues the
     * call and switches the notification to the uploading text.
     */
    private void uploadVideo() {
        File file = new File(mUploadPath);
        Log.i("Compression", "Upload File Started");
        Log.i("Compression", "Upload File " + file.getAbsolutePath());
        Log.i("Compression", "Upload File Size " + file.length());

        ApiUploadRequestBody fileBody = new ApiUploadRequestBody(file, mUploadCallbacks);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("video", file.getName(), fileBody);

        contentUpload = ApiClient.getRetrofitClient(true, false).uploadVideo(65, ApiClient.getRequestBody("upload_video"),
                ApiClient.getRequestBody(AppPreference.getInstance(mThisActivity).getString("appKey")),
                ApiClient.getRequestBody(AppPreference.getInstance(mThisActivity).getString("userId")),
                ApiClient.getRequestBody(AppPreference.getInstance(mThisActivity).getString("sessionId")),
                ApiClient.getRequestBody(AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0])),
                ApiClient.getRequestBody("1"),
                ApiClient.getRequestBody("1"),
                ApiClient.getRequestBody(mTitle),
                ApiClient.getRequestBody(mDescription),
                ApiClient.getRequestBody(mCategoryId),
                filePart);
        // enqueue returns at once; the outcome arrives in mApiResponseCallBack, which updates the
        // notification and stops the service.
        contentUpload.enqueue(mApiResponseCallBack);
        updateNotification(uploadText, uploadingVideoText, true, R.mipmap.ic_notification_launcher);
    }

    /**
     * Same request shape as uploadVideo, but with the "upload_image" action and part name "image",
     * and the rotation angle added before the file part.
     */
    private void uploadImage() {
        File file = new File(mUploadPath);
        Log.i("Compression", "Upload File Started");
        Log.i("Compression", "Upload File " + file.getAbsolutePath());
        Log.i("Compression", "Upload File Size " + file.length());

        ApiUploadRequestBody fileBody = new ApiUploadRequestBody(file, mUploadCallbacks);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("image", file.getName(), fileBody);

        contentUpload = ApiClient.getRetrofitClient(true, false).uploadImage(65, ApiClient.getRequestBody("upload_image"),
                ApiClient.getRequestBody(AppPreference.getInstance(mThisActivity).getString("appKey")),
                ApiClient.getRequestBody(AppPreference.getInstance(mThisActivity).getString("userId")),
                ApiClient.getRequestBody(AppPreference.getInstance(mThisActivity).getString("sessionId")),
                ApiClient.getRequestBody(AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0])),
                ApiClient.getRequestBody("1"),
                ApiClient.getRequestBody("1"),
                ApiClient.getRequestBody(mTitle),
                ApiClient.getRequestBody(mDescription),
                ApiClient.getRequestBody(mCategoryId),
                ApiClient.getRequestBody(rotationAngle),
                filePart);
        contentUpload.enqueue(mApiResponseCallBack);
        // uploadingVideoText holds the image wording here, because onHandleIntent swapped it for
        // content type "1".
        updateNotification(uploadText, uploadingVideoText, true, R.mipmap.ic_notification_launcher);
    }

    /**
     * Creates a new album and uploads the first video in one request. Unlike the single upload, it
     * leaves the notification text as is until mUploadCallbacks reports progress.
     */
    private void uploadVideoAlbum() {
        File file = new File(mUploadPath);
        Log.i("Compression", "Upload File Started");
        Log.i("Compression", "Upload File " + file.getAbsolutePath());
        Log.i("Compression", "Upload File Size " + file.length());

        //creating request body for file
        ApiUploadRequestBody fileBody = new ApiUploadRequestBody(file, mUploadCallbacks);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("video", file.getName(), fileBody);
        contentAlbumUpload = ApiClient.getRetrofitClient(true, false).uploadVideoAlbum(63,
                ApiClient.getRequestBody("add_new_category"),
                ApiClient.getRequestBody(AppPreference.getInstance(mThisActivity).getString("appKey")),
                ApiClient.getRequestBody(AppPreference.getInstance(mThisActivity).getString("userId")),
                ApiClient.getRequestBody(AppPreference.getInstance(mThisActivity).getString("sessionId")),
                ApiClient.getRequestBody(AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0])),
                !AppPreference.getInstance(mThisActivity).getString("isCeleb").equals("1") ? ApiClient.getRequestBody(AppController.getInstance().getCELEB_ID()) : ApiClient.getRequestBody(AppPreference.getInstance(mThisActivity).getString("userId")),
                ApiClient.getRequestBody("1"),
                ApiClient.getRequestBody("0"),
                ApiClient.getRequestBody(mContentType),
                ApiClient.getRequestBody(getTitleArray(mAlbumTitle, "name")),
                ApiClient.getRequestBody(mTitle),
                ApiClient.getRequestBody(mDescription),
                ApiClient.getRequestBody("1"),
                filePart);
        contentAlbumUpload.enqueue(mApiResponseCallBack);
    }

    /**
     * Image counterpart of uploadVideoAlbum: the same fields, the multipart name "image", and the
     * rotation angle before the file part.
     */
    private void uploadImageAlbum() {
        File file = new File(mUploadPath);
        Log.i("Compression", "Upload File Started");
        Log.i("Compression", "Upload File " + file.getAbsolutePath());
        Log.i("Compression", "Upload File Size " + file.length());

        //creating request body for file
        ApiUploadRequestBody fileBody = new ApiUploadRequestBody(file, mUploadCallbacks);

        MultipartBody.Part filePart = MultipartBody.Part.createFormData("image", file.getName(), fileBody);
        contentAlbumUpload = ApiClient.getRetrofitClient(true, false).uploadImageAlbum(63,
                ApiClient.getRequestBody("add_new_category"),
                ApiClient.getRequestBody(AppPreference.getInstance(mThisActivity).getString("appKey")),
                ApiClient.getRequestBody(AppPreference.getInstance(mThisActivity).getString("userId")),
                ApiClient.getRequestBody(AppPreference.getInstance(mThisActivity).getString("sessionId")),
                ApiClient.getRequestBody(AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0])),
                !AppPreference.getInstance(mThisActivity).getString("isCeleb").equals("1") ? ApiClient.getRequestBody(AppController.getInstance().getCELEB_ID()) : ApiClient.getRequestBody(AppPreference.getInstance(mThisActivity).getString("userId")),
                ApiClient.getRequestBody("1"),
                ApiClient.getRequestBody("0"),
                ApiClient.getRequestBody(mContentType),
                ApiClient.getRequestBody(getTitleArray(mAlbumTitle, "name")),
                ApiClient.getRequestBody(mTitle),
                ApiClient.getRequestBody(mDescription),
                ApiClient.getRequestBody("1"),
                ApiClient.getRequestBody(rotationAngle),
                filePart);
        contentAlbumUpload.enqueue(mApiResponseCallBack);
    }

    /**
     * Builds one object per entry of AppConstants.LANG_ID, each holding the same title under the
     * given key. With ids 1 and 2 and title T, it returns
     * [{"lang_id":"1","name":"T"},{"lang_id":"2","name":"T"}].
     */
    private String getTitleArray(String albumTitle, String key) {
        JSONArray langData = new JSONArray();
        for (String LANG_ID : AppConstants.LANG_ID) {
            JSONObject langObj = new JSONObject();
            try {
                langObj.put("lang_id", LANG_ID);
                langObj.put(key, albumTitle);
            } catch (JSONException e) {
                Utilities.logError(e, mThisActivity);
            }
            langData.put(langObj);
        }
        return langData.toString();
    }

    /**
     * Compresses the image synchronously to the preferred target size, or 720 by 1080 by default,
     * then starts the album or single image upload.
     */
    private void compressImage() throws IOException {
        updateNotification(uploadText, prepVideoText, true, R.mipmap.ic_notification_launcher);
        Log.i("Compression", "Image Compression Started");
        File inputFile = new File(mFilePath);
        Log.i("Compression", "Input File " + inputFile.getAbsolutePath());
        Log.i("Compression", "Input File Size " + inputFile.length());
        mUploadPath = ImageCompression.compressImage(mFilePath, AppPreference.getInstance(mThisActivity).getInt("imageTargetWidth", 720), AppPreference.getInstance(mThisActivity).getInt("imageTargetHeight", 1080), mThisActivity);
        // A null or blank result means compression failed; the original file is then uploaded and
        // isCompressionDone stays false so it is not deleted afterwards.
        if (mUploadPath != null && !mUploadPath.trim().isEmpty()) {
            isCompressionDone = true;
        } else {
            Log.i("Compression", "Image Compression Failed");
            isCompressionDone = false;
            mUploadPath = mFilePath;
        }
        if (mIsAlbumUpload) {
            uploadImageAlbum();
        } else {
            uploadImage();
        }
    }

    private void compressVideo() throws IOException {

        // The output file name is derived from the current time in milliseconds, so each run
        // writes a fresh file.
        mUploadPath = MediaFormatStrategyPresets.getCameraVideoUploadFileUri(mThisActivity, String.valueOf(System.currentTimeMillis()));
        final MediaTranscoder.Listener listener = new MediaTranscoder.Listener() {
            @Override
            public void onTranscodeProgress(double progress) {
                // Progress runs from 0.0 to 1.0 and becomes a whole percentage; for example, 0.426
                // gives round(42.6) = 43 and the text "43/100 " plus the preparing text.
                int compressionProgress = (int) Math.round((100.0 * progress));
                updateNotificationProgress(compressionProgress, compressionProgress + "/100 " + prepVideoText);
            }

            @Override
            public void onTranscodeCompleted() {
                Log.i("Compression", "Video Compression Completed");
                isCompressionDone = true;
                if (mIsAlbumUpload) {
                    mCompressionListener.onListItemButtonClick(0, ListItemClickedButtonEnum.UPLOAD_VIDEO_ALBUM, mUploadPath, mTitle, mDescription, mAlbumTitle);
                } else {
                    mCompressionListener.onListItemButtonClick(0, ListItemClickedButtonEnum.UPLOAD_VIDEO, mUploadPath, mTitle, mDescription);
                }
            }

            @Override
            public void onTranscodeCanceled() {
                mUploadPath = mFilePath;
                Log.i("Compression", "Video Compression Cancelled");
            }

            @Override
            public void onTranscodeFailed(Exception exception) {
                mUploadPath = mFilePath;
                Log.i("Compression", "Video Compression Failed");
                if (mIsAlbumUpload) {
                    mCompressionListener.onListItemButtonClick(0, ListItemClickedButtonEnum.UPLOAD_VIDEO_ALBUM, mFilePath, mTitle, mDescription, mAlbumTitle);
                } else {
                    mCompressionListener.onListItemButtonClick(0, ListItemClickedButtonEnum.UPLOAD_VIDEO, mFilePath, mTitle, mDescription);
                }
            }
        };
        try {
            Log.i("Compression", "Video Compression Started");
            File inputFile = new File(mFilePath);
            Log.i("Compression", "Input File " + inputFile.getAbsolutePath());
            Log.i("Compression", "Input File Size " + inputFile.length());
            // Preference defaults: 640 by 480 frame, 2,500,000 b/s video, 64,000 b/s audio, one
            // audio channel, 30 frames per second and a frame interval of 3.
            mFuture = MediaTranscoder.getInstance().transcodeVideo(mFilePath, mUploadPath,
                    MediaFormatStrategyPresets.createAndroidCustomStrategy(AppPreference.getInstance(mThisActivity).getInt("frameLongerLength", 640), AppPreference.getInstance(mThisActivity).getInt("frameShorterLength", 480),
                            AppPreference.getInstance(mThisActivity).getInt("videoBitRate", 2500000), AppPreference.getInstance(mThisActivity).getInt("audioBitRate", 64000),
                            AppPreference.getInstance(mThisActivity).getInt("audioChannels", 1), AppPreference.getInstance(mThisActivity).getInt("frameRate", 30),
                            AppPreference.getInstance(mThisActivity).getInt("frameInterval", 3)), listener);
        } catch (IOException e) {
            // If the transcoder cannot start, the original file is uploaded right away, through
            // the same route as a failed transcode.
            mUploadPath = mFilePath;
            if (mIsAlbumUpload) {
                mCompressionListener.onListItemButtonClick(0, ListItemClickedButtonEnum.UPLOAD_VIDEO_ALBUM, mFilePath, mTitle, mDescription, mAlbumTitle);
            } else {
                mCompressionListener.onListItemButtonClick(0, ListItemClickedButtonEnum.UPLOAD_VIDEO, mFilePath, mTitle, mDescription);
            }
            Utilities.logError(e, mThisActivity);
        }
    }

    /**
     * Routes only UPLOAD_VIDEO and UPLOAD_VIDEO_ALBUM to their upload methods; any other enum
     * value does nothing.
     */
    BaseListener.OnListItemButtonsClickListener mCompressionListener = new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int dataPosition, ListItemClickedButtonEnum listItemClickedButtonEnum, Object... extraObjects) {
            switch (listItemClickedButtonEnum) {
                case UPLOAD_VIDEO: {
                    uploadVideo();
                }
                break;
                case UPLOAD_VIDEO_ALBUM: {
                    uploadVideoAlbum();
                }
                break;
            }
        }
    };

    /**
     * Receives byte progress from ApiUploadRequestBody and mirrors it on the notification bar,
     * labelled with the uploading text.
     */
    ApiUploadRequestBody.UploadCallbacks mUploadCallbacks = new ApiUploadRequestBody.UploadCallbacks() {

        @Override
        public void onProgressUpdate(int percentage) {
            updateNotificationProgress(percentage, percentage + "/100 " + uploadingVideoText);
        }

        @Override
        public void onError() {
            // An error while writing the body marks the notification failed and no longer ongoing,
            // then stops the service.
            updateNotification(uploadText, uploadingFailed, false, R.mipmap.ic_notification_launcher);
            Log.i("Compression", "Upload File Error");
            stopSelf();
        }

        @Override
        public void onFinish() {
            Log.i("Compression", "Upload File Completed");
        }
    };
    /**
     * Shared by single and album calls. Both failure overloads, a transport error or an
     * unsuccessful response, mark the notification failed, delete any compressed copy and stop the
     * service.
     */
    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {
        @Override
        public void onFailure(Call<BaseBean> call, Throwable t) {
            super.onFailure(call, t);
            updateNotification(uploadText, uploadingFailed, false, R.mipmap.ic_notification_launcher);
            Log.i("Compression", "Upload Failed");
            deleteCompressedFile();
            stopSelf();
        }

        @Override
        public void onFailure(Response<BaseBean> response) {
            super.onFailure(response);
            updateNotification(uploadText, uploadingFailed, false, R.mipmap.ic_notification_launcher);
            Log.i("Compression", "Upload Failed");
            deleteCompressedFile();
            stopSelf();
        }

        @Override
        public void onSuccess(Response<BaseBean> response) {
            // The album-update broadcast is sent on every successful response, before the tag is
            // checked.
            super.onSuccess(response);
            sendUpdateMessage();
            // Reads the header_tag header of the sent request; the values 65 and 63 match the
            // first argument of the single and album upload calls. Both cases finish the same way,
            // and any other tag leaves the notification unchanged and the service running.
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {

                case 65: {
                    updateNotification(uploadText, uploadingCompleted, false, R.mipmap.ic_notification_launcher);
                    Log.i("Compression", "Upload File Completed");
                    deleteCompressedFile();
                    stopSelf();
                }
                break;
                case 63: {
                    updateNotification(uploadText, uploadingCompleted, false, R.mipmap.ic_notification_launcher);
                    Log.i("Compression", "Upload File Completed");
                    deleteCompressedFile();
                    stopSelf();
                }
                break;
            }
        }
    };

    /**
     * Deletes mUploadPath only when it is a compressed copy; a missing file is skipped, and a
     * failed delete is silent apart from the missing log line.
     */
    private void deleteCompressedFile(){
        Log.i("Compression", "delete Compressed File Called");
        if(isCompressionDone){
            File f = new File(mUploadPath);
            if (f != null && f.exists()) {
                if(f.delete()) {
                    Log.i("Compression", "file deleted");
                }
            }
        }
    }

    /**
     * Passing false for isContinuous makes the notification dismissable, and setProgress(0, 0,
     * false) removes the progress bar, which is how the final states are shown.
     */
    private void updateNotification(String title, String content, boolean isContinuous, int icon) {
        build.setContentTitle(title).setContentText(content).setOngoing(isContinuous).setSmallIcon(icon);
        if (!isContinuous) {
            build.setProgress(0, 0, false);
        }
        mNotifyManager.notify(id, build.build());
    }

    /**
     * Keeps the title and ongoing flag set by the last updateNotification and changes only the
     * text and the bar, on a fixed scale of 100.
     */
    private void updateNotificationProgress(int progress, String content) {
        build.setContentText(content).setProgress(100, progress, false);
        mNotifyManager.notify(id, build.build());
    }

    /**
     * Sends the action "update.album.data" through LocalBroadcastManager, so only receivers
     * registered in this app process get it.
     */
    private void sendUpdateMessage(){
        Intent intent = new Intent("update.album.data");
        LocalBroadcastManager.getInstance(mThisActivity).sendBroadcast(intent);
    }

}
