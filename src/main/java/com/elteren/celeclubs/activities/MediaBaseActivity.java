/*
 * Base screen that lets subclasses get an image or a video from the camera or the gallery.
 * getImage and getVideo check runtime permissions first. They request them when missing, otherwise
 * they open a chooser dialog. The dialog either launches a capture intent, after storing the
 * target file URI in mCameraUri, or a gallery pick intent. Each path starts its activity with its
 * own request code: 1002 for image pick, 1003 for image capture, 2002 for video pick and 2003 for
 * video capture. A subclass's result handling can tell the cases apart by these codes and, for
 * captures, read the file from mCameraUri.
 */
package com.elteren.celeclubs.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoBoldTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

public class MediaBaseActivity extends BaseActivity {

    /**
     * Output location of the latest camera capture. Each capture overwrites it, and capture
     * intents given EXTRA_OUTPUT write the media there rather than returning it in the result
     * data.
     */
    protected Uri mCameraUri;

    /**
     * This method is called for getting video from gallery or camera
     * It fist check version and then take appropriate decision
     */
    protected void getVideo() {

        // By operator precedence, permissions are requested when, on M or later, either storage
        // permission is missing, or when the camera permission is missing on any version.
        // Otherwise the chooser opens.
        if (Utilities.checkVersion(Build.VERSION_CODES.M)
                && (ContextCompat.checkSelfPermission(mThisActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(mThisActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) ||
                ContextCompat.checkSelfPermission(mThisActivity, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
            // In this branch no chooser is shown. The call only asks for permissions, under
            // request code 1.
            ActivityCompat.requestPermissions((Activity) mThisActivity, AppConstants.PERMISSIONS_STORAGE_CAMERA,
                    1);
        } else {
            selectVideo();
        }
    }

    /**
     * This method shows a dialog for selecting video
     */
    protected void selectVideo() {
        final Dialog videoDialog = new Dialog(mThisActivity);
        videoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        videoDialog.setCancelable(true);
        videoDialog.setCanceledOnTouchOutside(true);
        videoDialog.setContentView(R.layout.dialog_select_image_video);

        RobotoBoldTextView tvTitle = (RobotoBoldTextView) videoDialog.findViewById(R.id.tv_title);
        RobotoRegularTextView tvTakeVideo = (RobotoRegularTextView) videoDialog.findViewById(R.id.tv_take_photo);
        RobotoRegularTextView tvChooseVideo = (RobotoRegularTextView) videoDialog.findViewById(R.id.tv_choose_photo);
        RobotoRegularTextView tvCancel = (RobotoRegularTextView) videoDialog.findViewById(R.id.tv_cancel);

        videoDialog.show();

        tvTitle.setText(getString(R.string.select_video_text));
        tvTakeVideo.setText(getString(R.string.take_video_text));
        tvChooseVideo.setText(getString(R.string.choose_from_gallery));
        tvCancel.setText(getString(R.string.cancel_text));

        tvTakeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The camera opens only below M or with the camera permission granted. Otherwise
                // the tap just closes the dialog.
                if (!Utilities.checkVersion(Build.VERSION_CODES.M) ||
                        (ContextCompat.checkSelfPermission(mThisActivity, Manifest.permission.CAMERA)
                                == PackageManager.PERMISSION_GRANTED)) {
                    showVideoCamera();
                }

                videoDialog.dismiss();
            }
        });

        tvChooseVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("video/*");
                // Request code 2002 marks a gallery video pick.
                startActivityForResult(intent, 2002);
                videoDialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoDialog.dismiss();
            }
        });
    }

    /**
     * This method shows video recording in camera
     */
    protected void showVideoCamera() {
        // The blank file is created first so its URI can be passed as EXTRA_OUTPUT and kept for
        // reading after the recording finishes.
        mCameraUri = Utilities.getCameraVideoBlankFileUri(mThisActivity);

        Intent cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
        // The videoLimit preference is read as megabytes and converted to bytes, the unit
        // EXTRA_SIZE_LIMIT uses. For example, "10" gives 10 * 1024 * 1024 = 10485760.
        // Long.parseLong throws NumberFormatException if the stored value is not a number.
        cameraIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT,
                Long.parseLong(AppPreference.getInstance(mThisActivity).getString("videoLimit")) * 1024 * 1024);
        cameraIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Request code 2003 marks a camera video capture.
        startActivityForResult(cameraIntent, 2003);
    }

    /**
     * This method is called for getting image from gallery or camera
     * This method checks version and then decide appropriate task
     */
    protected void getImage(String title) {

        // Uses the same permission condition as getVideo, and passes the caller's title on to the
        // image chooser.
        if (Utilities.checkVersion(Build.VERSION_CODES.M)
                && (ContextCompat.checkSelfPermission(mThisActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(mThisActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) ||
                ContextCompat.checkSelfPermission(mThisActivity, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) mThisActivity, AppConstants.PERMISSIONS_STORAGE_CAMERA,
                    1);
        } else {
            selectImage(title);
        }
    }

    /**
     * This method shows select dialog for image
     *
     * @param title String
     */
    protected void selectImage(String title) {
        final Dialog photoDialog = new Dialog(mThisActivity);
        photoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        photoDialog.setCancelable(true);
        photoDialog.setCanceledOnTouchOutside(true);
        photoDialog.setContentView(R.layout.dialog_select_image_video);

        RobotoBoldTextView tvTitle = (RobotoBoldTextView) photoDialog.findViewById(R.id.tv_title);
        RobotoRegularTextView tvTakePhoto = (RobotoRegularTextView) photoDialog.findViewById(R.id.tv_take_photo);
        RobotoRegularTextView tvChoosePhoto = (RobotoRegularTextView) photoDialog.findViewById(R.id.tv_choose_photo);
        RobotoRegularTextView tvCancel = (RobotoRegularTextView) photoDialog.findViewById(R.id.tv_cancel);

        photoDialog.show();

        // Unlike the video chooser, the title comes from the caller, while the option labels stay
        // fixed strings.
        tvTitle.setText(title);
        tvTakePhoto.setText(getString(R.string.take_photo_text));
        tvChoosePhoto.setText(getString(R.string.choose_from_gallery));
        tvCancel.setText(getString(R.string.cancel_text));

        tvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utilities.checkVersion(Build.VERSION_CODES.M) ||
                        (ContextCompat.checkSelfPermission(mThisActivity, Manifest.permission.CAMERA)
                                == PackageManager.PERMISSION_GRANTED)) {
                    showImageCamera();
                }
                photoDialog.dismiss();
            }
        });

        tvChoosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // Request code 1002 marks a gallery image pick.
                startActivityForResult(intent, 1002);
                photoDialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoDialog.dismiss();
            }
        });
    }

    /**
     * This method will launch the camera for capturing image
     */
    protected void showImageCamera() {
        // A new blank photo file replaces any earlier mCameraUri, so only the latest capture can
        // be located.
        mCameraUri = Utilities.getCameraPhotoBlankFileUri(mThisActivity);

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
        cameraIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Request code 1003 marks a camera image capture, whose result is the file at mCameraUri.
        startActivityForResult(cameraIntent, 1003);
    }
}
