package com.elteren.celeclubs.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoBoldTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

/**
 * Base fragment that lets the user take or choose a photo or video through
 * a selection dialog.
 * 
 */
public class MediaBaseFragment extends BaseFragment {
	protected Uri mCameraUri;

	/* ************************ * ImageCode ************************* */

	/*
	 * Requests the storage and camera permissions if needed, otherwise shows
	 * the image selection dialog. String title Title of the dialog.
	 */
	protected void getImage(String title) {
		if (Utilities.checkVersion(Build.VERSION_CODES.M)
				&& (ContextCompat.checkSelfPermission(getBaseActivity(),
						Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
						|| ContextCompat
								.checkSelfPermission(
										getBaseActivity(),
										Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) || ContextCompat
						.checkSelfPermission(getBaseActivity(),
								Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(AppConstants.PERMISSIONS_STORAGE_CAMERA, 1);
		} else {
			selectImage(title);
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String permissions[], @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/*
	 * This method is used to show the dialog in which there are options for
	 * getting image by 1. Take Photo 2. Choose Photo 3. Cancel
	 * 
	 * String title Title of the dialog.
	 */
	protected void selectImage(String title) {

		final Dialog photoDialog = new Dialog(getBaseActivity());
		photoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		photoDialog.setCancelable(true);
		photoDialog.setCanceledOnTouchOutside(true);
		photoDialog.setContentView(R.layout.dialog_select_image_video);

		RobotoBoldTextView tvTitle = (RobotoBoldTextView) photoDialog
				.findViewById(R.id.tv_title);
		RobotoRegularTextView tvTakePhoto = (RobotoRegularTextView) photoDialog
				.findViewById(R.id.tv_take_photo);
		RobotoRegularTextView tvChoosePhoto = (RobotoRegularTextView) photoDialog
				.findViewById(R.id.tv_choose_photo);
		RobotoRegularTextView tvCancel = (RobotoRegularTextView) photoDialog
				.findViewById(R.id.tv_cancel);

		photoDialog.show();

		tvTitle.setText(title);
		tvTakePhoto.setText(getString(R.string.take_photo_text));
		tvChoosePhoto.setText(getString(R.string.choose_from_gallery));
		tvCancel.setText(getString(R.string.cancel_text));

		// setting onClick of Take Photo
		/**
		 * Opens the camera to capture an image if the camera permission is
		 * granted.
		 */
		tvTakePhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				if (!Utilities.checkVersion(Build.VERSION_CODES.M)
						|| ContextCompat.checkSelfPermission(getBaseActivity(),
								Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
					showImageCamera();
				}
				photoDialog.dismiss();

			}

		});

		// setting onClick of Choose Photo
		/**
		 * Opens the gallery to pick an image.
		 */
		tvChoosePhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent,
						1002);
				photoDialog.dismiss();

			}

		});

		// setting onClick for Cancel

		tvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				photoDialog.dismiss();

			}

		});

	}

	/**
	 * This method is called from listener after clicking Take Photo to get
	 * image.
	 */
	protected void showImageCamera() {

		mCameraUri = Utilities.getCameraPhotoBlankFileUri(getBaseActivity());
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
		cameraIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(cameraIntent,
				1003);
	}

	/* ************************ * Video Code ************************* */

	/**
	 * Requests the storage and camera permissions if needed, otherwise shows
	 * the video selection dialog.
	 */
	protected void getVideo() {
		if (Utilities.checkVersion(Build.VERSION_CODES.M) && 
				(ContextCompat.checkSelfPermission(getBaseActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED 
				|| ContextCompat.checkSelfPermission(getBaseActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) 
				|| ContextCompat.checkSelfPermission(getBaseActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(AppConstants.PERMISSIONS_STORAGE_CAMERA, 1);
		} else {
			selectVideo();
		}
	}

	/*
	 * This method is used to show the dialog in which there are options for
	 * getting video by 1. Take Video 2. Choose Video 3. Cancel
	 */
	protected void selectVideo() {

		final Dialog videoDialog = new Dialog(getBaseActivity());
		videoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		videoDialog.setCancelable(true);
		videoDialog.setCanceledOnTouchOutside(true);
		videoDialog.setContentView(R.layout.dialog_select_image_video);

		RobotoBoldTextView tvTitle = (RobotoBoldTextView) videoDialog
				.findViewById(R.id.tv_title);
		RobotoRegularTextView tvTakeVideo = (RobotoRegularTextView) videoDialog
				.findViewById(R.id.tv_take_photo);
		RobotoRegularTextView tvChooseVideo = (RobotoRegularTextView) videoDialog
				.findViewById(R.id.tv_choose_photo);
		RobotoRegularTextView tvCancel = (RobotoRegularTextView) videoDialog
				.findViewById(R.id.tv_cancel);

		videoDialog.show();

		tvTitle.setText(getString(R.string.select_video_text));
		tvTakeVideo.setText(getString(R.string.take_video_text));
		tvChooseVideo.setText(getString(R.string.choose_from_gallery));
		tvCancel.setText(getString(R.string.cancel_text));

		// setting onClick of Take Video

		/**
		 * This method is called after get event of Take Video from the dialog.
		 */
		tvTakeVideo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				if (!Utilities.checkVersion(Build.VERSION_CODES.M)
						|| ContextCompat.checkSelfPermission(getBaseActivity(),
								Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
					showVideoCamera();
				}
				videoDialog.dismiss();

			}

		});

		// setting onClick of Choose Video

		/**
		 * This method is called after get event of Choose Video from dialog.
		 */
		tvChooseVideo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("video/*");
				startActivityForResult(intent,
						2002);
				videoDialog.dismiss();

			}

		});

		// setting onClick for Cancel

		/**
		 * This method is called after get event of Cancel button for cancel the
		 * dialog.
		 */
		tvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				videoDialog.dismiss();

			}

		});

	}

	/**
	 * This method is called onClick of the Take Video from dialog.
	 */
	protected void showVideoCamera() {

		mCameraUri = Utilities.getCameraVideoBlankFileUri(getBaseActivity());
		Intent cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
		cameraIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, Long.parseLong(AppPreference.getInstance(getBaseActivity()).getString("videoLimit"))*1024*1024);
		cameraIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(cameraIntent,
				2003);
	}

}
