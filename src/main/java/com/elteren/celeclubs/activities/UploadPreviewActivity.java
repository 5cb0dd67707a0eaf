/*
 * Previews a picked image or video with title and description fields, then either hands a new
 * upload to UploadService or sends an edit-metadata request. onCreate copies the intent extras
 * into fields, initUI chooses the image or video layout by content type, and the send button's
 * listener routes to album creation, metadata edit or a single upload. Uploads start the service
 * and close the screen at once, while an edit waits for the network callback, which returns the
 * new title and description to the caller with RESULT_OK. The send button is disabled and greyed
 * while a request is pending and restored on validation or network failure.
 */
package com.elteren.celeclubs.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.models.ContentBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.services.UploadService;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoLightEditTextView;
import com.elteren.celeclubs.widgets.exomedia.listener.OnPreparedListener;
import com.elteren.celeclubs.widgets.exomedia.ui.widget.EMVideoView;

import retrofit2.Call;
import retrofit2.Response;

public class UploadPreviewActivity extends BaseActivity {
    /**
     * All of these are set from intent extras in onCreate except returnTitle and returnDesc, which
     * only updateMetaData sets so the success callback can send them back. The content* fields are
     * only filled when isEdit is true and are otherwise null.
     */
    String title, returnTitle, returnDesc, mContentType, mFilePath, mCategoryId, orientation, contentTitle, contentIsExclusive, contentIsExPaid, contentPackId, contentId, contentDesc;
    boolean isEdit, mAlbumCreation;
    EMVideoView mPreviewVideo;
    ImageView mPreviewImage;
    ImageButton mSendBtn;
    TextInputLayout mAlbumTitleInput, mImageTitleInput, mVideoTitleInput;
    RobotoLightEditTextView mAlbumTitle, mTitle, mDescription;
    ProgressBar uploadProgress;
    View vAlbumTitle;
    /**
     * Album creation is checked before edit mode, so a screen opened with both flags always takes
     * the album path. The album and edit branches pass trimmed text, while the single-upload
     * branches pass raw text and rely on the trimmed emptiness check inside those methods.
     */
    View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.send_btn) {
                // The button is disabled before dispatch so a second tap cannot start a duplicate
                // upload. Every branch below either finishes the activity or re-enables the
                // button.
                mSendBtn.setEnabled(false);
                mSendBtn.setBackground(Utilities.getDrawable(getBaseContext(),R.drawable.gray_circle_bg));
                if (mAlbumCreation) {
                    switch (mContentType) {
                        case "1":
                            getCreateImageAlbumApi(mAlbumTitle.getText().toString().trim(), mTitle.getText().toString().trim(), mDescription.getText().toString().trim());
                            break;
                        case "2":
                            getCreateVideoAlbumApi(mAlbumTitle.getText().toString().trim(), mTitle.getText().toString().trim(), mDescription.getText().toString().trim());
                            break;
                    }
                } else if (isEdit) {
                    updateMetaData(mTitle.getText().toString().trim(), mDescription.getText().toString().trim());
                } else {
                    switch (mContentType) {
                        case "1":
                            getUploadImageApi(mTitle.getText().toString(), mDescription.getText().toString());
                            break;
                        case "2":
                        case "7":
                            getUploadVideoApi(mTitle.getText().toString(), mDescription.getText().toString());
                            break;
                    }
                }
            }
        }
    };
    /**
     * Playback is started here, not in previewVideo, because the video can only start once the
     * view reports it is prepared.
     */
    OnPreparedListener mPreparedListener = new OnPreparedListener() {
        @Override
        public void onPrepared() {

            if (mPreviewVideo != null)
                mPreviewVideo.start();
        }
    };
    /**
     * Shared callback for the edit-metadata request. Both failure overloads hide the progress bar
     * and give the send button back its red background so the user can retry. The superclass then
     * performs its own failure handling.
     */
    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {
        @Override
        public void onFailure(Call<BaseBean> call, Throwable t) {
            uploadProgress.setVisibility(View.GONE);
            mSendBtn.setEnabled(true);
            mSendBtn.setBackground(Utilities.getDrawable(getBaseContext(),R.drawable.red_circle_bg));
            super.onFailure(call, t);
        }

        @Override
        public void onFailure(Response<BaseBean> response) {
            uploadProgress.setVisibility(View.GONE);
            mSendBtn.setEnabled(true);
            mSendBtn.setBackground(Utilities.getDrawable(getBaseContext(),R.drawable.red_circle_bg));
            super.onFailure(response);
        }

        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            // 77 tags the edit-metadata request
            if (Integer.parseInt(response.raw().request().header("header_tag")) == 77) {
                // The cast assumes this request's response body is a ContentBean even though the
                // callback is typed for BaseBean.
                ContentBean contentUpdateBean = (ContentBean) response.body();
                Toast.makeText(getBaseContext(), contentUpdateBean.getRespMsg(), Toast.LENGTH_LONG).show();
                // The result carries the values saved before the request was sent, so the caller
                // receives what the user typed rather than anything read back from the server.
                Intent mIntent = new Intent();
                mIntent.putExtra("contentTitle", returnTitle);
                mIntent.putExtra("contentDesc", returnDesc);
                setResult(RESULT_OK, mIntent);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_preview);
        // Without extras every field stays at its default. mContentType must still be supplied,
        // because initUI switches on it, and a switch on a null String throws
        // NullPointerException.
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            isEdit = bundle.getBoolean("isEdit", false);
            mFilePath = bundle.getString("filePath");
            mContentType = bundle.getString("contentType");
            mCategoryId = bundle.getString("categoryId", "");
            mAlbumCreation = bundle.getBoolean("isAlbum");
            // Defaults to "0" when absent. The value is forwarded only with image uploads, both
            // album and single.
            orientation = bundle.getString("orientation", "0");
            title = bundle.getString("title");
            // The existing content values are needed only to prefill the form and to resend the
            // unchanged attributes in updateMetaData.
            if (isEdit) {
                contentTitle = bundle.getString("contentTitle");
                contentIsExclusive = bundle.getString("contentIsExclusive");
                contentIsExPaid = bundle.getString("contentIsExPaid");
                contentPackId = bundle.getString("contentPackId");
                contentId = bundle.getString("contentId");
                contentDesc = bundle.getString("contentDesc");
            }
        }
        // initUI must run after the extras are read, because it branches on mAlbumCreation,
        // mContentType and isEdit.
        initUI();
    }

    private void initUI() {
        setToolBar(false, title, false, -1);
        uploadProgress = (ProgressBar) findViewById(R.id.upload_progress);
        mPreviewImage = (ImageView) findViewById(R.id.image_preview);
        mPreviewVideo = (EMVideoView) findViewById(R.id.video_preview);
        mAlbumTitleInput = (TextInputLayout) findViewById(R.id.til_album_title);
        vAlbumTitle = findViewById(R.id.vAlbumTitle);
        mImageTitleInput = (TextInputLayout) findViewById(R.id.til_image_title);
        mVideoTitleInput = (TextInputLayout) findViewById(R.id.til_video_title);
        mAlbumTitle = (RobotoLightEditTextView) findViewById(R.id.album_title);
        mDescription = (RobotoLightEditTextView) findViewById(R.id.desc);
        mSendBtn = (ImageButton) findViewById(R.id.send_btn);
        if (mSendBtn != null)
            mSendBtn.setOnClickListener(mClick);
        // The album title input and its separator view are shown only when creating an album.
        if (mAlbumCreation) {
            mAlbumTitleInput.setVisibility(View.VISIBLE);
            vAlbumTitle.setVisibility(View.VISIBLE);
        } else {
            mAlbumTitleInput.setVisibility(View.GONE);
            vAlbumTitle.setVisibility(View.GONE);
        }
        // "1" selects the image views, and "2" or "7" select the video views. mTitle is assigned
        // only inside these cases, so any other type leaves it null, and prefilling or sending
        // would then fail.
        switch (mContentType) {
            case "1":
                mTitle = (RobotoLightEditTextView) findViewById(R.id.image_title);
                mPreviewImage.setVisibility(View.VISIBLE);
                mImageTitleInput.setVisibility(View.VISIBLE);
                mPreviewVideo.setVisibility(View.GONE);
                mVideoTitleInput.setVisibility(View.GONE);
                previewImage();
                break;
            case "2":
            case "7":
                mTitle = (RobotoLightEditTextView) findViewById(R.id.video_title);
                mPreviewVideo.setVisibility(View.VISIBLE);
                mVideoTitleInput.setVisibility(View.VISIBLE);
                mPreviewImage.setVisibility(View.GONE);
                mImageTitleInput.setVisibility(View.GONE);
                previewVideo();
                break;
        }
        // Prefilling must come after the switch, because mTitle is only bound there.
        if (isEdit) {
            mTitle.setText(contentTitle);
            mDescription.setText(contentDesc);
        }
    }

    private void previewVideo() {
        // mFilePath is parsed as a URI and the video is started by mPreparedListener once it is
        // ready.
        Uri vidFile = Uri.parse(mFilePath);
        mPreviewVideo.setVideoURI(vidFile);
        mPreviewVideo.setOnPreparedListener(mPreparedListener);
    }

    private void previewImage() {
        // In edit mode the path is handed to Utilities.loadImage. For a new upload it is decoded
        // directly with Utilities.getBitmap using the argument 4 as given.
        if (isEdit) {
            Utilities.loadImage(mThisActivity, mPreviewImage, mFilePath, false);
        } else {
            final Bitmap bitmap = Utilities.getBitmap(mFilePath, 4);
            mPreviewImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Validates the album title first and then the item title, each after trimming. On success the
     * upload is handed to UploadService with is_album_upload true and the orientation angle, and
     * the activity finishes without waiting for any result. On either blank title a message is
     * shown and the send button is re-enabled so the user can correct the input.
     */
    private void getCreateImageAlbumApi(String albumTitle, String title, String description) {
        if (albumTitle != null && !albumTitle.trim().isEmpty()) {
            if (title != null && !title.trim().isEmpty()) {
                Intent intent = new Intent(mThisActivity, UploadService.class);
                intent.putExtra("upload_title", title);
                intent.putExtra("upload_description", description);
                intent.putExtra("upload_category_id",mCategoryId);
                intent.putExtra("upload_content_type",mContentType);
                intent.putExtra("upload_album_title",albumTitle);
                intent.putExtra("upload_file_path",mFilePath);
                intent.putExtra("is_album_upload",true);
                intent.putExtra("upload_orientation_angle",orientation);
                startService(intent);
                Toast.makeText(mThisActivity, getString(R.string.uploading_image), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(mThisActivity, getString(R.string.title_blank_msg), Toast.LENGTH_SHORT).show();
                mSendBtn.setEnabled(true);
                mSendBtn.setBackground(Utilities.getDrawable(getBaseContext(),R.drawable.red_circle_bg));
            }
        } else {
            Toast.makeText(mThisActivity, getString(R.string.album_title_blank_msg), Toast.LENGTH_SHORT).show();
            mSendBtn.setEnabled(true);
            mSendBtn.setBackground(Utilities.getDrawable(getBaseContext(),R.drawable.red_circle_bg));
        }

    }

    /**
     * Same flow as getCreateImageAlbumApi, but for video. No orientation extra is sent, so the
     * service receives only the title, description, category, type, album title, path and album
     * flag.
     */
    private void getCreateVideoAlbumApi(String albumTitle, String title, String description) {
        if (albumTitle != null && !albumTitle.trim().isEmpty()) {
            if (title != null && !title.trim().isEmpty()) {

                Intent intent = new Intent(mThisActivity, UploadService.class);
                intent.putExtra("upload_title",title);
                intent.putExtra("upload_description",description);
                intent.putExtra("upload_category_id",mCategoryId);
                intent.putExtra("upload_content_type",mContentType);
                intent.putExtra("upload_album_title",albumTitle);
                intent.putExtra("upload_file_path",mFilePath);
                intent.putExtra("is_album_upload",true);
                startService(intent);
                Toast.makeText(mThisActivity, getString(R.string.uploading_video), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(mThisActivity, getString(R.string.title_blank_msg), Toast.LENGTH_SHORT).show();
                mSendBtn.setEnabled(true);
                mSendBtn.setBackground(Utilities.getDrawable(getBaseContext(),R.drawable.red_circle_bg));
            }
        } else {
            Toast.makeText(mThisActivity, getString(R.string.album_title_blank_msg), Toast.LENGTH_SHORT).show();
            mSendBtn.setEnabled(true);
            mSendBtn.setBackground(Utilities.getDrawable(getBaseContext(),R.drawable.red_circle_bg));
        }

    }

    /**
     * Single image upload, sent with an empty album title and is_album_upload false. A title of
     * only spaces counts as blank here, but a valid title is forwarded untrimmed.
     */
    private void getUploadImageApi(String title, String description) {
        if (title != null && !title.trim().isEmpty()) {

            Intent intent = new Intent(mThisActivity, UploadService.class);
            intent.putExtra("upload_title",title);
            intent.putExtra("upload_description",description);
            intent.putExtra("upload_category_id",mCategoryId);
            intent.putExtra("upload_content_type",mContentType);
            intent.putExtra("upload_album_title","");
            intent.putExtra("upload_file_path",mFilePath);
            intent.putExtra("is_album_upload",false);
            intent.putExtra("upload_orientation_angle",orientation);
            startService(intent);
            Toast.makeText(mThisActivity, getString(R.string.uploading_image), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(mThisActivity, getString(R.string.title_blank_msg), Toast.LENGTH_SHORT).show();
            mSendBtn.setEnabled(true);
            mSendBtn.setBackground(Utilities.getDrawable(getBaseContext(),R.drawable.red_circle_bg));
        }

    }

    /**
     * Video counterpart of getUploadImageApi, without the orientation extra. It also finishes
     * immediately after starting the service.
     */
    private void getUploadVideoApi(String title, String description) {
        if (title != null && !title.trim().isEmpty()) {

            Intent intent = new Intent(mThisActivity,UploadService.class);
            intent.putExtra("upload_title",title);
            intent.putExtra("upload_description",description);
            intent.putExtra("upload_category_id",mCategoryId);
            intent.putExtra("upload_content_type",mContentType);
            intent.putExtra("upload_album_title","");
            intent.putExtra("upload_file_path",mFilePath);
            intent.putExtra("is_album_upload",false);
            startService(intent);
            Toast.makeText(mThisActivity, getString(R.string.uploading_video), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(mThisActivity, getString(R.string.title_blank_msg), Toast.LENGTH_SHORT).show();
            mSendBtn.setEnabled(true);
            mSendBtn.setBackground(Utilities.getDrawable(getBaseContext(),R.drawable.red_circle_bg));
        }

    }

    /**
     * Unlike the upload paths, this sends a network request and keeps the activity open until
     * mApiResponseCallBack handles the response. The title and description are stored first so the
     * success callback can return them. The app key, user, session and language are read from
     * AppPreference, with language falling back to AppConstants.LANG_ID[0]. The exclusivity, paid
     * and pack values are resent exactly as received in the extras.
     */
    private void updateMetaData(String updatedTitle, String updatedDesc) {
        if (updatedTitle != null && !updatedTitle.trim().isEmpty()) {

            returnTitle = updatedTitle;
            returnDesc = updatedDesc;
            Utilities.showProgress(mThisActivity);
            ApiClient.getRetrofitClient(false, false).postEditContentMetadataData(77, "edit_content_metadata",
                    AppPreference.getInstance(mThisActivity).getString("appKey"),
                    AppPreference.getInstance(mThisActivity).getString("userId"),
                    AppPreference.getInstance(mThisActivity).getString("sessionId"),
                    AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]), mContentType,
                    contentId, updatedTitle, updatedDesc, contentIsExclusive, contentIsExPaid, contentPackId, "0", "1").enqueue(mApiResponseCallBack);
        } else {
            // A blank title sends nothing, so the button is re-enabled here, because no callback
            // will run to restore it.
            Toast.makeText(mThisActivity, getString(R.string.title_blank_msg), Toast.LENGTH_SHORT).show();
            mSendBtn.setEnabled(true);
            mSendBtn.setBackground(Utilities.getDrawable(getBaseContext(),R.drawable.red_circle_bg));
        }
    }
}
