/*
 * Decodes an image file in two passes, first only its bounds and then with a power-of-two sample
 * size, then scales the bitmap down so its longer and shorter sides fit the target's longer and
 * shorter sides. The result is written as a JPEG into the folder from Utilities.getFolder, or the
 * app cache directory when that is null. Only the EXIF orientation tag is carried over; the pixels
 * themselves are not rotated.
 */
package com.elteren.celeclubs.widgets.VideoCompressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.media.ExifInterface;

import com.elteren.celeclubs.utils.Utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shrinks an image for upload into a new JPEG file.
 */
public final class ImageCompression {

    private static final int JPEG_QUALITY = 80;

    private ImageCompression() {
    }

    /**
     * Writes the image at path, scaled down to fit targetWidth x targetHeight (either way round,
     * keeping its shape; never scaled up), as a new JPEG file with the source's EXIF orientation.
     *
     * @return path of the new file, or null when path is no readable image
     */
    public static String compressImage(String path, int targetWidth, int targetHeight, Context context) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode fills outWidth and outHeight without making a bitmap; the check
        // below treats a size that is not positive as no image.
        decode(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int maxLonger = Math.max(targetWidth, targetHeight);
        int maxShorter = Math.min(targetWidth, targetHeight);
        int longer = Math.max(options.outWidth, options.outHeight);
        int shorter = Math.min(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // Doubles the sample size only while both sampled sides still reach their limits, so
        // decoding never undershoots the target. Example: 4000x3000 for 1280x720 stops at 2, since
        // 4000 / 4 = 1000 is below 1280.
        while (longer / (sampleSize * 2) >= maxLonger && shorter / (sampleSize * 2) >= maxShorter) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = decode(path, options);
        if (bitmap == null) {
            return null;
        }
        longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        shorter = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Continuing the example: min(1280 / 2000, 720 / 1500) = 0.48 gives 960x720; a scale of 1
        // or more keeps the bitmap as decoded.
        float scale = Math.min((float) maxLonger / longer, (float) maxShorter / shorter);
        if (scale < 1) {
            // Each side is at least 1 pixel, since createScaledBitmap rejects a zero size.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }

        String folder = Utilities.getFolder(context);
        File dir = folder != null ? new File(folder) : context.getCacheDir();
        // The file name comes from the current time in milliseconds.
        File outFile = new File(dir, "compressed_" + System.currentTimeMillis() + ".jpg");
        try {
            OutputStream out = new FileOutputStream(outFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            } finally {
                // The stream is closed before the EXIF step, which reads and rewrites the finished
                // file.
                out.close();
            }
            String orientation = new ExifInterface(path).getAttribute(ExifInterface.TAG_ORIENTATION);
            if (orientation != null) {
                ExifInterface outExif = new ExifInterface(outFile.getAbsolutePath());
                outExif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
                outExif.saveAttributes();
            }
        } catch (IOException e) {
            // A failed write or EXIF update removes the partial file before the exception reaches
            // the caller.
            outFile.delete();
            throw e;
        }
        return outFile.getAbsolutePath();
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) throws IOException {
        InputStream in;
        try {
            in = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            // A missing file yields null, which compressImage reports as no image; other read
            // errors propagate.
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
