/*
 * Reads the crop options from the starting Intent, decodes the source, then keeps two bitmaps:
 * mImage, the whole image in its current orientation, and mCropped, the centred cut of it that is
 * shown and later saved. Each rotate or flip rebuilds mImage and calls showCrop again, so the cut
 * always follows the current orientation. Crop compresses mCropped to a JPEG file and returns its
 * file Uri with RESULT_OK; a failed load shows a toast, cancels and finishes.
 */
package com.elteren.celeclubs.widgets.Cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.media.ExifInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.utils.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crop screen started by CropImage. Shows the image, upright by its EXIF orientation, cut to the
 * requested aspect ratio around its centre (whole when none is set), with the rotate, flip and
 * cancel buttons the options allow. "Crop" writes the shown image to a new JPEG file and returns
 * its file Uri.
 */
public class CropImageActivity extends Activity {

    /**
     * Longest side the image is decoded at.
     */
    private static final int MAX_SIDE = 2048;

    private ImageView mImageView;
    /**
     * The whole image after every rotation and flip so far; transform replaces it with a new
     * bitmap each time.
     */
    private Bitmap mImage;
    /**
     * Shown in mImageView and written by saveCrop; showCrop recomputes it from mImage.
     */
    private Bitmap mCropped;
    /**
     * When either side is 0 or less (0 is also the default when the extra is missing), showCrop
     * keeps the whole image.
     */
    private int mAspectRatioX;
    private int mAspectRatioY;
    /**
     * Also decides whether the back key leaves the screen.
     */
    private boolean mAllowCancelling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_crop_image);
        Intent intent = getIntent();
        mAspectRatioX = intent.getIntExtra(CropImage.CROP_IMAGE_EXTRA_ASPECT_X, 0);
        mAspectRatioY = intent.getIntExtra(CropImage.CROP_IMAGE_EXTRA_ASPECT_Y, 0);
        mAllowCancelling = intent.getBooleanExtra(CropImage.CROP_IMAGE_EXTRA_ALLOW_CANCELLING, true);
        mImageView = (ImageView) findViewById(R.id.widget_crop_image);
        // These defaults (rotate true, counter-rotate false, flip true, cancel true) match the
        // builder's defaults, so a hand-made Intent without extras behaves like an unchanged
        // builder.
        setUpButton(R.id.widget_crop_rotate, intent.getBooleanExtra(CropImage.CROP_IMAGE_EXTRA_ALLOW_ROTATION, true));
        setUpButton(R.id.widget_crop_counter_rotate, intent.getBooleanExtra(CropImage.CROP_IMAGE_EXTRA_ALLOW_COUNTER_ROTATION, false));
        setUpButton(R.id.widget_crop_flip, intent.getBooleanExtra(CropImage.CROP_IMAGE_EXTRA_ALLOW_FLIPPING, true));
        setUpButton(R.id.widget_crop_cancel, mAllowCancelling);
        // The crop button is shown whatever the options say.
        setUpButton(R.id.widget_crop_done, true);

        Uri source = intent.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        // An IOException or RuntimeException from decode leaves mImage null, so it ends in the
        // same cancel path as a file that is not an image.
        try {
            mImage = decode(source);
        } catch (IOException | RuntimeException e) {
            Utilities.logError(e, this);
        }
        if (mImage == null) {
            Toast.makeText(this, R.string.widget_crop_load_failed, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            // Returning here keeps showCrop from running on a null image.
            return;
        }
        showCrop();
    }

    private void setUpButton(int id, boolean shown) {
        View button = findViewById(id);
        button.setVisibility(shown ? View.VISIBLE : View.GONE);
        // All buttons share one listener that dispatches on the view id.
        button.setOnClickListener(mClickListener);
    }

    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.widget_crop_rotate) {
                transform(90, false);
            } else if (id == R.id.widget_crop_counter_rotate) {
                transform(-90, false);
            } else if (id == R.id.widget_crop_flip) {
                transform(0, true);
            } else if (id == R.id.widget_crop_cancel) {
                setResult(RESULT_CANCELED);
                finish();
            } else if (id == R.id.widget_crop_done) {
                saveCrop();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // When cancelling is not allowed the back key is swallowed: super is not called, so the
        // activity stays open.
        if (mAllowCancelling) {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    /**
     * Decodes the image at most MAX_SIDE pixels long and turns it upright by its EXIF orientation.
     */
    private Bitmap decode(Uri source) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass reads the size without allocating pixels. Each pass consumes its
        // stream, so a fresh one is opened for the bounds, the pixels and the EXIF data.
        options.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(source);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int sampleSize = 1;
        // Doubles the sample size until the longest side fits. Example: 6000×4000 gives 6000 >
        // 2048, then 3000 > 2048, then 1500, so sampleSize 4 and a bitmap of about 1500×1000.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        in = getContentResolver().openInputStream(source);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        // A null decode (data not an image) is passed up, and onCreate treats it as a load
        // failure.
        if (bitmap == null) {
            return null;
        }
        in = getContentResolver().openInputStream(source);
        int orientation;
        try {
            // A missing tag counts as normal orientation.
            orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } finally {
            in.close();
        }
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.postScale(1, -1);
                break;
            // Any other orientation value, normal included, returns the decoded bitmap unchanged.
            default:
                return bitmap;
        }
        // The new bitmap takes the transformed bounds, so a 90 or 270 degree turn swaps width and
        // height, for example 1500×1000 becomes 1000×1500.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Works on the whole image rather than the shown cut, so showCrop re-centres the crop on the
     * new orientation. A flip mirrors left to right only.
     */
    private void transform(int degrees, boolean flip) {
        Matrix matrix = new Matrix();
        if (flip) {
            matrix.postScale(-1, 1);
        } else {
            matrix.postRotate(degrees);
        }
        mImage = Bitmap.createBitmap(mImage, 0, 0, mImage.getWidth(), mImage.getHeight(), matrix, true);
        showCrop();
    }

    /**
     * Cuts the largest centred part of the requested aspect ratio out of the image and shows it.
     */
    private void showCrop() {
        int width = mImage.getWidth();
        int height = mImage.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if (mAspectRatioX > 0 && mAspectRatioY > 0) {
            // Cross-multiplying in long compares width/height with X/Y without division or int
            // overflow. Example: 1500×1000 with 1:1 is wider than the ratio, so cropWidth = 1000
            // and the cut starts 250 px in from the left.
            if ((long) width * mAspectRatioY > (long) height * mAspectRatioX) {
                cropWidth = (int) ((long) height * mAspectRatioX / mAspectRatioY);
            } else {
                // Example: 1000×1500 with 16:9 gives cropHeight = 1000*9/16 = 562, starting
                // (1500-562)/2 = 469 px down.
                cropHeight = (int) ((long) width * mAspectRatioY / mAspectRatioX);
            }
        }
        // Math.max keeps a side from reaching 0 under an extreme ratio, since createBitmap needs
        // positive sizes; 1000 wide at 1:5000 would give height 0, raised to 1.
        mCropped = Bitmap.createBitmap(mImage, (width - cropWidth) / 2, (height - cropHeight) / 2,
                Math.max(1, cropWidth), Math.max(1, cropHeight));
        mImageView.setImageBitmap(mCropped);
    }

    private void saveCrop() {
        String folder = Utilities.getFolder(this);
        // When Utilities.getFolder returns null the file goes to the app cache directory.
        File dir = folder != null ? new File(folder) : getCacheDir();
        // The millisecond timestamp gives each save its own file name.
        File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            mCropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // Closing inside the try sends close errors to the catch and its toast; clearing out
            // keeps the finally block from closing the stream again.
            out.close();
            out = null;
            setResult(RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, Uri.fromFile(file)));
            // Finishes only on success; after a failure the screen stays open so the user can try
            // again.
            finish();
        } catch (IOException e) {
            Utilities.logError(e, this);
            Toast.makeText(this, R.string.widget_crop_save_failed, Toast.LENGTH_SHORT).show();
        } finally {
            // Reached with a stream only when an exception came before it was closed above.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Utilities.logError(e, this);
                }
            }
        }
    }
}
