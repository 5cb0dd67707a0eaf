package com.elteren.celeclubs.widgets.Cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * Starts the crop screen (CropImageActivity) for an image and reads its result. The result comes
 * back to onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
 */
public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String CROP_IMAGE_EXTRA_ASPECT_X = "CROP_IMAGE_EXTRA_ASPECT_X";
    static final String CROP_IMAGE_EXTRA_ASPECT_Y = "CROP_IMAGE_EXTRA_ASPECT_Y";
    static final String CROP_IMAGE_EXTRA_ALLOW_ROTATION = "CROP_IMAGE_EXTRA_ALLOW_ROTATION";
    static final String CROP_IMAGE_EXTRA_ALLOW_COUNTER_ROTATION = "CROP_IMAGE_EXTRA_ALLOW_COUNTER_ROTATION";
    static final String CROP_IMAGE_EXTRA_ALLOW_FLIPPING = "CROP_IMAGE_EXTRA_ALLOW_FLIPPING";
    static final String CROP_IMAGE_EXTRA_ALLOW_CANCELLING = "CROP_IMAGE_EXTRA_ALLOW_CANCELLING";
    static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    private CropImage() {
    }

    /**
     * @param uri the image to crop
     * @return a builder for the crop screen's options
     */
    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * @param data the Intent that came back from the crop screen
     * @return the crop result, or null when there is none
     */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult((Uri) data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT));
    }

    /**
     * Options of one crop, and the calls that start it.
     */
    public static final class ActivityBuilder {
        private final Uri mSource;
        private int mAspectRatioX;
        private int mAspectRatioY;
        private boolean mAllowRotation = true;
        private boolean mAllowCounterRotation;
        private boolean mAllowFlipping = true;
        private boolean mAllowCancelling = true;

        private ActivityBuilder(Uri source) {
            mSource = source;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            mAspectRatioX = aspectRatioX;
            mAspectRatioY = aspectRatioY;
            return this;
        }

        public ActivityBuilder setAllowRotation(boolean allowRotation) {
            mAllowRotation = allowRotation;
            return this;
        }

        public ActivityBuilder setAllowCounterRotation(boolean allowCounterRotation) {
            mAllowCounterRotation = allowCounterRotation;
            return this;
        }

        public ActivityBuilder setAllowFlipping(boolean allowFlipping) {
            mAllowFlipping = allowFlipping;
            return this;
        }

        /**
         * Whether the user may leave the crop screen without a result.
         */
        public ActivityBuilder setAllowCancelling(boolean allowCancelling) {
            mAllowCancelling = allowCancelling;
            return this;
        }

        /**
         * Touch radius of crop window handles; the crop screen centres its window and has none.
         */
        public ActivityBuilder setTouchRadius(float touchRadius) {
            return this;
        }

        public Intent getIntent(Context context) {
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.putExtra(CROP_IMAGE_EXTRA_SOURCE, mSource);
            intent.putExtra(CROP_IMAGE_EXTRA_ASPECT_X, mAspectRatioX);
            intent.putExtra(CROP_IMAGE_EXTRA_ASPECT_Y, mAspectRatioY);
            intent.putExtra(CROP_IMAGE_EXTRA_ALLOW_ROTATION, mAllowRotation);
            intent.putExtra(CROP_IMAGE_EXTRA_ALLOW_COUNTER_ROTATION, mAllowCounterRotation);
            intent.putExtra(CROP_IMAGE_EXTRA_ALLOW_FLIPPING, mAllowFlipping);
            intent.putExtra(CROP_IMAGE_EXTRA_ALLOW_CANCELLING, mAllowCancelling);
            return intent;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }

        public void start(Context context, Fragment fragment) {
            fragment.startActivityForResult(getIntent(context), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /**
     * What the crop screen returned: the Uri of the cropped image file.
     */
    public static final class ActivityResult {
        private final Uri mUri;

        ActivityResult(Uri uri) {
            mUri = uri;
        }

        public Uri getUri() {
            return mUri;
        }
    }
}
