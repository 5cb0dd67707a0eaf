/*
 * Static helpers used across the app's screens: connectivity checks, progress, alert and premium
 * dialogs, display metrics, locale switching, camera file paths and image decoding, date and
 * media-time formatting, tab fragment selection, share and navigation intents, payment and
 * subscription API calls, and error and event logging. State shared between calls lives in three
 * static dialog fields. mDialog holds the spinner that showProgress, showProgressFixed,
 * cancelProgress and the image request listener all act on; mProgressDialog holds the wait dialog;
 * dialog holds the premium dialog. Session, language and currency values come from AppPreference,
 * and several helpers fall back to the AppController instance when handed a null context. The date
 * helpers switch the process locale to language id "1" around their formatting and restore the
 * stored language afterwards. Most failures are caught and passed to logError, and the method then
 * returns a default such as null, "" or 0.
 */
package com.elteren.celeclubs.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.elteren.celeclubs.R;
import com.elteren.celeclubs.activities.CelebDashboardActivity;
import com.elteren.celeclubs.activities.LocationPickActivity;
import com.elteren.celeclubs.activities.NewSubscriptionActivity;
import com.elteren.celeclubs.activities.SplashActivity;
import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.fragments.BaseFragment;
import com.elteren.celeclubs.fragments.BlogFragment;
import com.elteren.celeclubs.fragments.CelebExclusiveFragment;
import com.elteren.celeclubs.fragments.EventsFragment;
import com.elteren.celeclubs.fragments.ExclusiveFragment;
import com.elteren.celeclubs.fragments.FanClubFragment;
import com.elteren.celeclubs.fragments.LiveStreamFragment;
import com.elteren.celeclubs.fragments.PhotoGalleryFragment;
import com.elteren.celeclubs.fragments.TrendingFragment;
import com.elteren.celeclubs.fragments.VideoGalleryFragment;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.ContentBean;
import com.elteren.celeclubs.models.UserContentBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.widgets.CustomView.RobotoLightTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoMediumTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;
import com.elteren.celeclubs.widgets.DraggableWidget.DraggablePanel;
import com.elteren.celeclubs.widgets.HorizontalTabWidget.CustomViewPager;
import com.elteren.celeclubs.widgets.indicators.AVLoadingIndicatorView;
import com.elteren.celeclubs.widgets.indicators.BallTrianglePathIndicator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Holds only static members; every helper is called as Utilities.method(...) and shares the static
 * dialog fields below.
 */
public class Utilities {

    /**
     * Wait dialog opened by showWaitProgressDialog and dismissed by closeWaitProgressDialog; it is
     * separate from mDialog, so both can be on screen at once.
     */
    static Dialog mProgressDialog;
    /**
     * The single progress spinner; showProgress and showProgressFixed replace it, cancelProgress
     * dismisses and nulls it, and mRequestListener cancels it when an image load ends.
     */
    static Dialog mDialog;
    /**
     * Premium content dialog from showPremiumDialog; the pay button leaves it open, so
     * closePaymentDialog is how callers dismiss it afterwards.
     */
    static Dialog dialog;
    static double analyticsSampleRate = 100.0;

    /**
     * Private so the class cannot be instantiated.
     */
    private Utilities() {

    }


    /**
     * Method to check internet connectivity.Shows toast if no internet available.
     *
     * @return true if network is available
     */
    public static boolean isInternetAvailable(Context context) {
        // Starts optimistic and flips to false only when the checks below find no usable network.
        boolean result = true;
        // A null context falls back to the application instance so the system service lookup and
        // the toast still work.
        if (context == null)
            context = AppController.getInstance();
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        // Fails when there is no active network at all, or when one exists but is not connected or
        // not available; the toast tells the user before the caller sees false.
        if (networkInfo == null || !networkInfo.isConnected() || !networkInfo.isAvailable()) {
            Toast.makeText(context, R.string.network_not_available, Toast.LENGTH_LONG).show();
            result = false;
        }
        return result;
    }

    /**
     * Method to show progress dialog.
     *
     * @param ctx
     */
    public static void showProgress(final Context ctx) {
        try {
            // Dismisses any spinner already showing first, so repeated calls never stack dialogs
            // and mDialog always refers to the one on screen.
            cancelProgress();
            mDialog = new Dialog(ctx);
            mDialog.requestWindowFeature(Window.FEATURE_PROGRESS);
            // Cancelable, so the back key can close it; showProgressFixed is the variant that
            // cannot be dismissed by the user.
            mDialog.setCancelable(true);
            mDialog.setContentView(R.layout.dialog_indicator);
            Window window = mDialog.getWindow();
            // Wrap-content size, no dimming and a transparent background leave only the animated
            // indicator visible over the current screen.
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // The indicator view comes from the dialog_indicator layout set just above, so
            // setContentView must run before this lookup.
            final AVLoadingIndicatorView avi = (AVLoadingIndicatorView) mDialog.findViewById(R.id.avi);
            BallTrianglePathIndicator indicator = new BallTrianglePathIndicator();
            avi.setIndicator(indicator);
            avi.show();
            mDialog.show();
        } catch (Exception e) {
            // Any failure while building or showing, such as a context whose window is gone, is
            // only logged and no spinner appears.
            logError(e, AppController.getInstance());
        }
    }

    /**
     * Same spinner as showProgress but not cancelable and not wrapped in a try, so only
     * cancelProgress (or a finished image load) closes it and construction errors reach the
     * caller.
     */
    public static void showProgressFixed(final Context ctx) {

        cancelProgress();
        mDialog = new Dialog(ctx);
        mDialog.requestWindowFeature(Window.FEATURE_PROGRESS);
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.dialog_indicator);
        Window window = mDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final AVLoadingIndicatorView avi = (AVLoadingIndicatorView) mDialog.findViewById(R.id.avi);
        BallTrianglePathIndicator indicator = new BallTrianglePathIndicator();
        avi.setIndicator(indicator);
        avi.show();
        mDialog.show();

    }

    /**
     * Method to hide progress dialog.
     */
    public static void cancelProgress() {
        try {
            // Dismisses only when showing; the field is nulled either way so the next show starts
            // fresh.
            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
            mDialog = null;
        } catch (IllegalArgumentException e) {
            logError(e, AppController.getInstance());
        } catch (Exception e) {
            logError(e, AppController.getInstance());
        }
    }

    /**
     * Method to show generic alert dialog with message only and button
     * automatically cancels it.
     *
     * @param context ,Activity context.
     * @param message ,message string to be displayed
     */
    public static void showAlertDialog(Context context, String message) {
        // Not cancelable, so the single OK button is the only way to close it.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message).setCancelable(false).setPositiveButton(context.getString(R.string.ok_btn_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        final AlertDialog alert = builder.create();
        // The message, title and button views exist only after show(), which is why the font is
        // applied after this call and each lookup is checked for null.
        alert.show();
        if (alert.getWindow() != null) {
            // android.R.id.message and button1 to button3 are the framework's message, positive,
            // negative and neutral views; alertTitle is looked up by the app's own resource id.
            TextView textView = (TextView) alert.getWindow().findViewById(android.R.id.message);
            TextView alertTitle = (TextView) alert.getWindow().findViewById(R.id.alertTitle);
            Button button1 = (Button) alert.getWindow().findViewById(android.R.id.button1);
            Button button2 = (Button) alert.getWindow().findViewById(android.R.id.button2);
            Button button3 = (Button) alert.getWindow().findViewById(android.R.id.button3);

            // getTypeFace may swap the requested Roboto font for the language-specific font, so
            // the dialog text follows the current language.
            if (textView != null)
                textView.setTypeface(getTypeFace("fonts/Roboto-Regular.ttf"));
            if (alertTitle != null)
                alertTitle.setTypeface(getTypeFace("fonts/Roboto-Regular.ttf"));
            if (button1 != null)
                button1.setTypeface(getTypeFace("fonts/Roboto-Regular.ttf"));
            if (button2 != null)
                button2.setTypeface(getTypeFace("fonts/Roboto-Regular.ttf"));
            if (button3 != null)
                button3.setTypeface(getTypeFace("fonts/Roboto-Regular.ttf"));
        }

    }

    /**
     * Method to show generic alert dialog with message and button
     * automatically cancels it.
     *
     * @param context   ,Activity context.
     * @param message   ,message string to be displayed
     * @param mListener ,dialog button click listener
     */
    public static void showAlertActionDialog(Context context, String message, final BaseListener.OnListItemButtonsClickListener mListener) {
        // Two-button version of showAlertDialog; mListener must be non-null because both buttons
        // call it before dismissing.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message).setCancelable(false).setNegativeButton(context.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                // Position is always 0; the enum value is what tells the listener which button was
                // pressed.
                mListener.onListItemButtonClick(0, ListItemClickedButtonEnum.ALERT_CANCEL_CLICK);
                dialog.dismiss();
            }
        }).setPositiveButton(context.getString(R.string.ok_btn_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                mListener.onListItemButtonClick(0, ListItemClickedButtonEnum.ALERT_OK_CLICK);
                dialog.dismiss();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
        // Fonts are applied after show() for the same reason as in showAlertDialog.
        if (alert.getWindow() != null) {
            TextView textView = (TextView) alert.getWindow().findViewById(android.R.id.message);
            TextView alertTitle = (TextView) alert.getWindow().findViewById(R.id.alertTitle);
            Button button1 = (Button) alert.getWindow().findViewById(android.R.id.button1);
            Button button2 = (Button) alert.getWindow().findViewById(android.R.id.button2);
            Button button3 = (Button) alert.getWindow().findViewById(android.R.id.button3);

            if (textView != null)
                textView.setTypeface(getTypeFace("fonts/Roboto-Regular.ttf"));
            if (alertTitle != null)
                alertTitle.setTypeface(getTypeFace("fonts/Roboto-Regular.ttf"));
            if (button1 != null)
                button1.setTypeface(getTypeFace("fonts/Roboto-Regular.ttf"));
            if (button2 != null)
                button2.setTypeface(getTypeFace("fonts/Roboto-Regular.ttf"));
            if (button3 != null)
                button3.setTypeface(getTypeFace("fonts/Roboto-Regular.ttf"));
        }

    }

    /**
     * Method to get the screen dimensions.
     *
     * @param context
     * @return int array containing width and height
     */
    public static int[] getScreenDimensions(Context context) {
        // Returns {width, height} in pixels, or {0, 0} when context is null.
        int[] dimens = new int[2];
        if (context != null) {
            final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();
            final DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            dimens[0] = metrics.widthPixels;
            dimens[1] = metrics.heightPixels;
        }
        return dimens;
    }

    /**
     * Method to convert dp to px.
     *
     * @param dp
     * @param context
     * @return pixels equivalent
     */
    public static int dpToPx(final int dp, final Context context) {
        if (context != null) {
            // applyDimension multiplies by the display density and the cast truncates: 10 dp at
            // density 2.625 gives 26.25, returned as 26.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        }
        // A null context yields 0 rather than throwing.
        return 0;
    }

    /**
     * Method to set application locale
     *
     * @param context
     */
    public static void setAppLocale(Context context, String language) {
        // Changes the shared Configuration object in place and pushes it back into the resources,
        // so later resource lookups use the new language.
        Configuration config = context.getResources().getConfiguration();
        Locale locale = new Locale(getSelectedString(context, language));
        // Also changes the JVM default locale, which SimpleDateFormat and DateFormat use when no
        // locale is passed; the date helpers below depend on this.
        Locale.setDefault(locale);
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources()
                .getDisplayMetrics());
    }

    /**
     * Maps a language id to a language code using the parallel arrays AppConstants.LANG_ID and
     * AppConstants.LANG_CODES, which must stay the same length and order.
     */
    public static String getSelectedString(Context context, String language) {
        String langVal = "";
        // Null or empty input selects the first entry and also stores its id as "langId", so a
        // missing preference is filled as a side effect.
        if (language == null || language.isEmpty()) {
            langVal = AppConstants.LANG_CODES[0];
            AppPreference.getInstance(context).putString("langId", AppConstants.LANG_ID[0]);
        } else {
            for (int i = 0; i < AppConstants.LANG_ID.length; i++) {
                // Comparison trims both sides and ignores case; an id with no match leaves langVal
                // as "", and setAppLocale then builds a Locale from that empty code.
                if (AppConstants.LANG_ID[i].trim().equalsIgnoreCase(language.trim())) {
                    langVal = AppConstants.LANG_CODES[i];
                    break;
                }
            }
        }
        return langVal;
    }

    /**
     * File URI for "temp.jpeg" inside a folder named after the package at the root of external
     * storage; every call points to the same file, so each capture overwrites the last.
     */
    public static Uri getCameraPhotoBlankFileUri(Context context) {
        File dest_folder = new File(Environment.getExternalStorageDirectory() + File.separator + context.getPackageName());
        Uri uri = null;
        // mkdir creates only the last path segment; if the folder neither exists nor can be
        // created the method returns null.
        if (dest_folder.exists() || dest_folder.mkdir()) {
            File file = new File(dest_folder, "temp.jpeg");
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * Absolute path of the same "temp.jpeg" file that getCameraPhotoBlankFileUri points to;
     * loadImage compares image sources against this path.
     */
    public static String getPhotoBlankFilePath(Context context) {
        File dest_folder = new File(Environment.getExternalStorageDirectory() + File.separator + context.getPackageName());
        String uri = null;
        if (dest_folder.exists() || dest_folder.mkdir()) {
            File file = new File(dest_folder, "temp.jpeg");
            uri = file.getAbsolutePath();
        }
        return uri;
    }

    /**
     * Returns the package folder itself, creating it when missing, or null when it cannot be
     * created.
     */
    public static String getFolder(Context context) {
        File dest_folder = new File(Environment.getExternalStorageDirectory() + File.separator + context.getPackageName());
        String uri = null;
        if (dest_folder.exists() || dest_folder.mkdir()) {
            uri = dest_folder.getAbsolutePath();
        }
        return uri;
    }

    /**
     * Same folder as the photo helpers, with a fixed "temp.mp4" file for video capture.
     */
    public static Uri getCameraVideoBlankFileUri(Context context) {
        File dest_folder = new File(Environment.getExternalStorageDirectory() + File.separator + context.getPackageName());
        Uri uri = null;
        if (dest_folder.exists() || dest_folder.mkdir()) {
            File file = new File(dest_folder, "temp.mp4");
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * Resolves a content URI to a file path through the DATA column of the first row; returns ""
     * when anything fails.
     */
    public static String getPhotoRealPathFromUri(Context context, Uri contentUri) {
        String photoPath = "";
        try {
            Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
            if (cursor == null) {
                photoPath = contentUri.getPath();
            } else {
                try {
                    // An empty cursor or a missing DATA column (index -1) makes getString throw;
                    // the outer catch logs it and "" is returned.
                    cursor.moveToFirst();
                    int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    photoPath = cursor.getString(idx);
                } finally {
                    // Closed in finally so the cursor is released even when reading the column
                    // throws.
                    cursor.close();
                }
            }

        } catch (Exception e) {
            logError(e, AppController.getInstance());
        }
        return photoPath;

    }


    /**
     * Treats angles within 45 degrees of 0/360 or of 180 as portrait: 30, 200 and 350 give true,
     * while 90, 134 and 270 give false; negative or values above 360 give false.
     */
    public static boolean isPortraitRotation(int rotation) {
        return (rotation >= 315 && rotation <= 360) || (rotation >= 0 && rotation <= 45) || (rotation >= 135 && rotation <= 225);
    }

    /**
     * Reads the EXIF orientation from a content stream and returns the clockwise rotation as 0,
     * 90, 180 or 270.
     */
    public static int getOrientationAngle(Context ctx, Uri mCameraUri) {
        InputStream in = null;
        int rotation = 0;
        try {
            in = ctx.getContentResolver().openInputStream(mCameraUri);
            android.support.media.ExifInterface exif = new android.support.media.ExifInterface(in);
            final int orientation = exif.getAttributeInt(android.support.media.ExifInterface.TAG_ORIENTATION,
                    android.support.media.ExifInterface.ORIENTATION_NORMAL);
            // Only the three rotate tags change the result; normal, flipped, transposed or missing
            // orientation all return 0.
            switch (orientation) {
                case android.support.media.ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case android.support.media.ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case android.support.media.ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }

        } catch (IOException e) {
            Utilities.logError(e, AppController.getInstance());
        } finally {
            // The stream is closed in finally whether or not EXIF parsing succeeded.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Utilities.logError(e, AppController.getInstance());
                }
            }
        }
        return rotation;
    }

    /**
     * Decodes a file into a bitmap rotated upright according to its EXIF orientation; returns null
     * when reading, decoding or memory allocation fails.
     */
    public static Bitmap getBitmap(String imagePath, int inSample, int... maxSize) {
        Bitmap srcBitmap;
        try {
            int rotate = 0;
            // This overload reads EXIF directly from the file path, unlike getOrientationAngle
            // which uses a content stream.
            android.media.ExifInterface exif = new android.media.ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, android.media.ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case android.media.ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case android.media.ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case android.media.ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case android.media.ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    rotate = 360;
                    break;
            }
            final Matrix mat = new Matrix();
            // The matrix is applied in createBitmap below; with rotate 0 the copy keeps the
            // original orientation.
            mat.postRotate(rotate);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize shrinks each dimension by that factor, so 4 decodes a 4000x3000 image
            // as 1000x750 with one sixteenth of the pixels.
            options.inSampleSize = inSample;
            options.inDither = true;
            options.inPurgeable = true;
            options.inInputShareable = true;
            // 5 MB scratch buffer for the decoder, allocated on every call.
            options.inTempStorage = new byte[5 * 1024 * 1024];
            // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel, halving memory
            // at the cost of colour depth.
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            FileInputStream inputStream = new FileInputStream(imagePath);
            try {
                // decodeStream returns null for data it cannot decode; the getWidth call below
                // then throws and the generic catch returns null.
                srcBitmap = BitmapFactory.decodeStream(inputStream, null, options);
            } finally {
                inputStream.close();
            }

            int w = srcBitmap.getWidth();
            int h = srcBitmap.getHeight();

            // Filtered copy with the rotation applied; for 90 or 270 degrees the result has width
            // and height swapped.
            return Bitmap.createBitmap(srcBitmap, 0, 0, w, h, mat, true);
        } catch (IOException e) {
            Utilities.logError(e, AppController.getInstance());
        } catch (OutOfMemoryError e) {
            Utilities.logError(e, AppController.getInstance());
        } catch (Exception e) {
            Utilities.logError(e, AppController.getInstance());
        }
        return null;
    }

    public static boolean checkVersion(int versionCode) {
        // True when the running API level is at least versionCode, e.g. checkVersion(23) is false
        // on API 22.
        return Build.VERSION.SDK_INT >= versionCode;
    }

    @SuppressWarnings("deprecation")
    public static Drawable getDrawable(Context ctx, int id) {
        if (ctx == null)
            ctx = AppController.getInstance();
        // API 21 added the theme-aware overload; passing null for the theme matches the older
        // single-argument call used below 21.
        return (Build.VERSION.SDK_INT >= 21) ? ctx.getResources().getDrawable(id, null) : ctx.getResources().getDrawable(id);
    }

    @SuppressWarnings("deprecation")
    public static int getColor(Context ctx, int id) {
        // API 23 added the theme-aware overload; ctx must be non-null here since there is no
        // fallback as in getDrawable.
        return (Build.VERSION.SDK_INT >= 23) ? ctx.getResources().getColor(id, null) : ctx.getResources().getColor(id);
    }


    /**
     * Turns a timestamp string into a relative label such as "5 min ago", or a medium date once it
     * is five days old or more.
     */
    public static String getTimeForDisplay(String orgTime, String orgFormate) {
        // Switches to language id "1" so parsing and formatting with the default locale use that
        // language; the stored preference is not changed and is restored at the end.
        if (!AppPreference.getInstance(AppController.getInstance()).getString("langId").equals("1"))
            Utilities.setAppLocale(AppController.getInstance(), "1");
        String displayDate = "";
        try {
            Date receivedDate = formatDate(orgTime, orgFormate);
            long receivedDateInMs = dateToTimestamp(orgTime, orgFormate);
            long presentDateInMs = System.currentTimeMillis();
            // Elapsed seconds; a future time gives a negative value, which falls into the "Just
            // Now" case.
            long difference = (presentDateInMs - receivedDateInMs) / 1000;

            // Worked cases: 45 s is "Just Now", 150 s is "2 min ago", 7300 s is "2 hour ago",
            // 90000 s is "1 day ago", 200000 s is "2 days ago", and 432000 s or more shows the
            // date.
            if (difference < 60) {
                displayDate = "Just Now";
            } else if (difference >= 60 && difference < 3600) {
                displayDate = (difference / 60) + " min ago";
            } else if (difference >= 3600 && difference < 86400) {
                displayDate = (difference / 3600) + " hour ago";
            } else if (difference >= 86400 && difference < 432000) {
                if ((difference / 86400) == 1)
                    displayDate = (difference / 86400) + " day ago";
                else
                    displayDate = (difference / 86400) + " days ago";
            } else {
                // If parsing failed, dateToTimestamp returned 0 so this branch is taken with a
                // null date; formatting it throws, the catch logs it, and "" is returned.
                displayDate = DateFormat.getDateInstance().format(receivedDate);
            }

        } catch (Exception e) {
            Utilities.logError(e, AppController.getInstance());
        }
        // Re-applies the stored language only when it was switched above, so callers keep the
        // user's UI language.
        if (!AppPreference.getInstance(AppController.getInstance()).getString("langId").equals("1"))
            Utilities.setAppLocale(AppController.getInstance(), AppPreference.getInstance(AppController.getInstance()).getString("langId"));
        return displayDate;
    }

    /**
     * Parses a date string with the given pattern.
     *
     * @param timeStr
     * @param format
     * @return the parsed date, or null if it can't be parsed
     */
    public static Date formatDate(String timeStr, String format) {
        // Uses the default locale, so month or day names in timeStr must match whatever locale is
        // current when this is called.
        java.text.SimpleDateFormat dateTimeFormat = new java.text.SimpleDateFormat(format);
        Date myDate = null;
        try {
            myDate = dateTimeFormat.parse(timeStr);
        } catch (android.net.ParseException e) {
            Utilities.logError(e, AppController.getInstance());
        } catch (ParseException e) {
            Utilities.logError(e, AppController.getInstance());
        }
        // Null when parsing fails; callers such as getTimeForDisplay must handle that.
        return myDate;
    }

    /**
     * Reparses datestr with pattern start and re-formats it with pattern end, e.g. start
     * "yyyy-MM-dd" and end "dd/MM/yyyy" reorders the fields; returns "" when parsing fails.
     */
    public static String dateFormatChange(String datestr, String start, String end) {
        // Same temporary switch to language id "1" as getTimeForDisplay, restored below.
        if (!AppPreference.getInstance(AppController.getInstance()).getString("langId").equals("1"))
            Utilities.setAppLocale(AppController.getInstance(), "1");
        String finalDate = "";
        SimpleDateFormat simpleDateFormat;
        try {

            simpleDateFormat = new SimpleDateFormat(start);

            Date date = simpleDateFormat.parse(datestr);

            // Reuses the same formatter with the output pattern instead of building a second one.
            simpleDateFormat.applyPattern(end);
            finalDate = simpleDateFormat.format(date);
        } catch (ParseException e) {
            Utilities.logError(e, AppController.getInstance());
        }
        if (!AppPreference.getInstance(AppController.getInstance()).getString("langId").equals("1"))
            Utilities.setAppLocale(AppController.getInstance(), AppPreference.getInstance(AppController.getInstance()).getString("langId"));
        return finalDate;

    }

    /**
     * @param dateString
     * @param format
     * @return long time in millis
     */
    public static long dateToTimestamp(String dateString, String format) {
        // The parsed time is read in the default time zone, so the same string yields different
        // epoch values on devices in different zones.
        DateFormat formatter = new SimpleDateFormat(format);
        Date date = null;
        try {
            date = formatter.parse(dateString);
        } catch (ParseException e) {
            Utilities.logError(e, AppController.getInstance());
        }
        // 0 signals a parse failure; callers cannot tell it from the epoch itself.
        if (date != null)
            return date.getTime();
        else
            return 0l;
    }

    /**
     * Formats an epoch string in milliseconds, as Date(long) expects; a non-numeric epoch or a bad
     * pattern is logged and "" is returned.
     */
    public static String timestampToDate(String epoch, String dateFormat) {
        // Temporary switch to language id "1", undone after formatting as in the other date
        // helpers.
        if (!AppPreference.getInstance(AppController.getInstance()).getString("langId").equals("1"))
            Utilities.setAppLocale(AppController.getInstance(), "1");
        String finalDate = "";
        SimpleDateFormat newDateFormat;
        try {
            Long localEpoch = Long.parseLong(epoch);
            Date d = new Date(localEpoch);
            newDateFormat = new SimpleDateFormat(dateFormat);
            finalDate = newDateFormat.format(d);

        } catch (Exception e) {
            Utilities.logError(e, AppController.getInstance());
        }
        if (!AppPreference.getInstance(AppController.getInstance()).getString("langId").equals("1"))
            Utilities.setAppLocale(AppController.getInstance(), AppPreference.getInstance(AppController.getInstance()).getString("langId"));
        return finalDate;
    }

    /**
     * Formats a duration as m:ss, or h:mm:ss when at least one hour: 65000 ms gives "1:05" and
     * 3725000 ms gives "1:02:05".
     */
    public static String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString;

        // Convert total duration into time
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        // The cast binds before the division, which is harmless because the remainder already fits
        // in an int.
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        // Adding hours if any
        if (hours > 0) {
            finalTimerString = hours + ":";
        }

        // Prepending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        // Minutes are zero-padded only when an hours part precedes them, so sub-hour durations
        // start with a bare minute count.
        finalTimerString = finalTimerString + (hours > 0 && minutes < 10 ? "0" : "") + minutes + ":" + secondsString;

        // return timer string
        return finalTimerString;
    }

    /**
     * Function to get Progress percentage
     *
     * @param currentDuration
     * @param totalDuration
     * */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        Double percentage = (double) 0;

        // Both values are cut to whole seconds first, so fractions of a second never affect the
        // percentage.
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        // calculating percentage
        percentage = (((double) currentSeconds / totalSeconds) * 100);

        // return percentage
        return percentage.intValue();
    }

    /**
     * Function to change progress to timer
     *
     * @param progress      -
     * @param totalDuration returns current duration in milliseconds
     * */
    public static int progressToTimer(int progress, int totalDuration) {
        int currentDuration = 0;
        // Inverse of getProgressPercentage with whole seconds: progress 50 of 125500 ms gives 125
        // s, then 62.5 truncated to 62, returned as 62000 ms.
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double) progress) / 100) * (totalDuration));

        // return current duration in milliseconds
        return currentDuration * 1000;
    }

    /**
     * Picks the fragment for a tab type code; an unknown code returns null, so callers must check
     * before adding it.
     */
    public static BaseFragment getTabFragment(final String type, final HashMap<String, View> Stacks, final List<ContentBean> contents, final DraggablePanel draggablePanel, final int totalContentLoaded, final int totalFetched, final CustomViewPager... mPager) {
        final BaseFragment fragment;
        switch (type) {
            case "2":
                // Type "2" reads mPager[0], so callers must pass at least one pager for this code
                // or the array access throws.
                fragment = PhotoGalleryFragment.newInstance(Stacks, type, mPager[0]);
                break;
            case "3":
                fragment = VideoGalleryFragment.newInstance(Stacks, type, draggablePanel);
                break;
            case "5":
                fragment = BlogFragment.newInstance(Stacks, type);
                break;
            // Codes "8" and "4" share FanClubFragment and differ only in the boolean flag passed.
            case "8":
                fragment = FanClubFragment.newInstance(Stacks, type, false);
                break;
            case "4":
                fragment = FanClubFragment.newInstance(Stacks, type, true);
                break;
            case "7":
                fragment = TrendingFragment.newInstance(Stacks, type, draggablePanel);
                break;
            // Only codes "1" and "6" receive the preloaded content list and the loaded and fetched
            // counters.
            case "1":
                fragment = CelebExclusiveFragment.newInstance(Stacks, type, contents, draggablePanel, totalContentLoaded, totalFetched);
                break;
            case "6":
                fragment = ExclusiveFragment.newInstance(Stacks, type, contents, draggablePanel, totalContentLoaded, totalFetched);
                break;
            // Codes "14" and "15" both open LiveStreamFragment; the type string passed in is how
            // the fragment tells them apart.
            case "14":
                fragment = LiveStreamFragment.newInstance(Stacks, type, draggablePanel);
                break;
            case "15":
                fragment = LiveStreamFragment.newInstance(Stacks, type, draggablePanel);
                break;
            case "9":
                fragment = EventsFragment.newInstance(Stacks, type);
                break;
            default:
                fragment = null;
                break;
        }
        return fragment;
    }

    /**
     * Opens the celebrity dashboard, but only when online and when the stored "isCeleb" flag is
     * present and not "1"; otherwise nothing happens.
     */
    public static void ProceedToCeleb(final String celebId, final Context ctx) {
        if (Utilities.isInternetAvailable(ctx)) {
            if (AppPreference.getInstance(ctx).getString("isCeleb") != null && !(AppPreference.getInstance(ctx).getString("isCeleb").equals("1"))) {
                final Intent mIntent = new Intent(ctx, CelebDashboardActivity.class);
                mIntent.putExtra("celebId", celebId);
                // When the id matches the app's current celebrity, CLEAR_TOP brings back an
                // existing dashboard and closes activities above it instead of stacking another;
                // celebId must not be null.
                if (celebId.equals(AppController.getInstance().getCELEB_ID()))
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ctx.startActivity(mIntent);
            }
        }
    }

    /**
     * Random background color
     *
     * @return
     */
    public static int getBGColor(final int alpha) {
        final Random rnd = new Random();
        // Each channel is drawn from 0 to 255 with a new Random per call; alpha is passed through
        // unchanged.
        final int color = Color.argb(alpha, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
        return color;
    }

    /**
     * Get Application's Version Name
     *
     * @return - Version Name
     */
    public static String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            logError(e, AppController.getInstance());
        }
        // "" when the package lookup fails.
        return info != null ? info.versionName : "";
    }

    /**
     * Get Application's Version Code
     *
     * @return - Version Code, or 1 if unavailable
     */
    public static int getVersionCode(Context context) {
        if (context != null) {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                logError(e, AppController.getInstance());
            }
            // Falls back to 1 when the lookup fails or the context is null.
            return info == null ? 1 : info.versionCode;
        }
        return 1;
    }

    /**
     * Returns the display size as strings.
     *
     * @param context
     * @return array of width and height in pixels
     */
    public static String[] setWidthAndHeight(Context context) {
        // Same measurement as getScreenDimensions but from Display.getSize and returned as strings
        // {width, height}; context must not be null.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        String[] dimension = {"" + width, "" + height};
        return dimension;
    }

    public static void shareTextUrl(Context context, ContentBean contentList) {
        String contentType = null;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The clear-when-reset flag drops the chosen share target from the task if the user
        // relaunches the app from the launcher.
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // Content codes here map "1", "2" and "3" to Photo, Video and Blog, independent of
        // getTabFragment's codes; any other code leaves contentType null and the text reads
        // "null".
        switch (contentList.getContentType()) {
            case "1":
                contentType = "Photo";
                break;
            case "2":
                contentType = "Video";
                break;
            case "3":
                contentType = "Blog";
                break;
        }
        // The shared text is assembled from the content type and the celebrity name; the receiving
        // app decides how it is posted.
        share.putExtra(Intent.EXTRA_TEXT, "Check out the Exclusive " + contentType + " of " + contentList.getCelebName() + " at [starclubz.example] on celeclubs APP.");
        context.startActivity(Intent.createChooser(share, "Share link!"));
    }

    public static void shareUserTextUrl(Context context, UserContentBean contentList) {
        String contentType = null;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // Same mapping as shareTextUrl, read from the user post's type and using the post owner in
        // the text.
        switch (contentList.getPost_type()) {
            case "1":
                contentType = "Photo";
                break;
            case "2":
                contentType = "Video";
                break;
            case "3":
                contentType = "Blog";
                break;
        }
        share.putExtra(Intent.EXTRA_TEXT, "Check out the Exclusive " + contentType + " of " + contentList.getPost_owner() + " at [starclubs.example] on celeclubs APP.");
        context.startActivity(Intent.createChooser(share, "Share link!"));
    }

    public static void shareAppUrl(Context context, String respMsg) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // Shares a caller-supplied message unchanged through the system chooser.
        share.putExtra(Intent.EXTRA_TEXT, respMsg);
        context.startActivity(Intent.createChooser(share, "Share link!"));
    }

    @TargetApi(23)
    public static void selectLocation(final Context context, Boolean needMarker, String retAdd, String retLat, String retLong) {
        if (Utilities.checkVersion(23)) {
            // Without fine location permission it only requests it, also with code 2, and returns;
            // the caller must call selectLocation again once the permission is granted.
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ((AppCompatActivity) context).requestPermissions(
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        2);
            } else {
                Intent i = new Intent(context, LocationPickActivity.class);
                i.putExtra("needMarker", needMarker);
                // The previous address and coordinates are sent only when a marker is wanted, so
                // the picker can place it there.
                if (needMarker) {
                    i.putExtra("retAdd", retAdd);
                    i.putExtra("lat", retLat);
                    i.putExtra("long", retLong);
                }
                ((Activity) context).startActivityForResult(i, 2);
            }
        } else {
            Intent i = new Intent(context, LocationPickActivity.class);
            i.putExtra("needMarker", needMarker);
            if (needMarker) {
                i.putExtra("retAdd", retAdd);
                i.putExtra("lat", retLat);
                i.putExtra("long", retLong);
            }
            ((Activity) context).startActivityForResult(i, 2);
        }
    }

    public static void showPremiumDialog(Context context, String packPrice, String imageUrl, String title, final BaseListener.OnListItemButtonsClickListener mListener) {
        // The dialog is kept in the static field so closePaymentDialog can dismiss it later; a
        // second call replaces the reference without closing the first.
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.premium_content_dialog);
        // Not cancelable, so only the cancel control or closePaymentDialog closes it.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        RobotoMediumTextView tvType = (RobotoMediumTextView) dialog.findViewById(R.id.title);
        RobotoMediumTextView tvAmount = (RobotoMediumTextView) dialog.findViewById(R.id.tv_payment_detail);
        ImageView contentImage = (ImageView) dialog.findViewById(R.id.image_view);
        RobotoLightTextView tvDescription = (RobotoLightTextView) dialog.findViewById(R.id.tv_desc);
        RobotoRegularTextView tvCancel = (RobotoRegularTextView) dialog.findViewById(R.id.tv_cancel);
        RobotoRegularTextView tvPay = (RobotoRegularTextView) dialog.findViewById(R.id.tv_pay);
        tvType.setText(R.string.Exclusive_image_text);
        // Price text is the pay string, the raw packPrice and the unlock string joined with no
        // added spaces.
        tvAmount.setText(context.getString(R.string.pay_dollor_text) + packPrice + context.getString(R.string.unlock_text));
        // Loaded without the progress spinner, so opening this dialog does not replace mDialog.
        Utilities.loadImage(context, contentImage, imageUrl, false);
        tvDescription.setText(title);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports CANCEL_CLICK at position 0 and closes the dialog.
                mListener.onListItemButtonClick(0, ListItemClickedButtonEnum.CANCEL_CLICK);
                dialog.dismiss();
            }
        });
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pay reports OK_CLICK but leaves the dialog open, so the listener can start
                // payment and close it with closePaymentDialog.
                mListener.onListItemButtonClick(0, ListItemClickedButtonEnum.OK_CLICK);

            }
        });
        dialog.show();
    }

    public static void closePaymentDialog() {
        // The field is not cleared, so calling this again dismisses the same dialog again.
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Loads an image URL or path into view with Glide, optionally showing the spinner until
     * mRequestListener sees the load finish or fail.
     */
    public static void loadImage(Context mContext, ImageView view, final String src, boolean showProgress) {
        if (mContext == null)
            mContext = AppController.getInstance();
        // Path of the shared camera temp file; it is null when the folder cannot be created, which
        // makes the trim below throw into the catch.
        final String tempImagePath = Utilities.getPhotoBlankFilePath(mContext);
        try {
            if (showProgress)
                Utilities.showProgress(mContext);
            // The temp file is overwritten on each capture under the same path, so a time-based
            // signature gives it a new cache key every call and forces Glide to read the current
            // file.
            if (tempImagePath.trim().equals(src.trim())) {
                // SOURCE keeps the original data in the disk cache, and dontTransform shows the
                // image without Glide's default transformation.
                Glide.with(mContext).load(src).signature(new StringSignature(String.valueOf(System.currentTimeMillis() + ""))).diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(mRequestListener).dontTransform().into(view);
            } else {
                Glide.with(mContext).load(src).listener(mRequestListener).dontTransform().into(view);
            }
        } catch (Exception e) {
            // If the request cannot even be started, the spinner shown above is closed here since
            // the listener will never run.
            Utilities.cancelProgress();
            logError(e, AppController.getInstance());
        }
    }

    /**
     * Shared by every loadImage call; it closes the spinner on both outcomes and returns false so
     * Glide still delivers the image or error to the target as usual.
     */
    static RequestListener mRequestListener = new RequestListener() {
        @Override
        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
            Utilities.cancelProgress();
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
            Utilities.cancelProgress();
            return false;
        }
    };

    public static String getPriceValue(Context mContext, String price) {
        String priceValue = "";
        // Currency position "1" puts the code after the amount ("5 USD"); any other value,
        // including missing, puts it first ("USD 5").
        if (AppPreference.getInstance(mContext).getString("currencyPosition", "").trim().equals("1"))
            priceValue = price + " " + AppPreference.getInstance(mContext).getString("currency");
        else
            priceValue = AppPreference.getInstance(mContext).getString("currency") + " " + price;
        return priceValue;
    }

    public static String encodeString(String string) {
        byte[] data = new byte[0];
        try {
            data = string.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Utilities.logError(e, AppController.getInstance());
        }
        // Base64.DEFAULT wraps lines and ends with a newline; decodeString uses the same flag so
        // it accepts this output.
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    public static String decodeString(String encodedString){
        String decodedString = "";
        try {
            // Invalid Base64 throws and the catch returns the input unchanged, so plain text
            // passed in comes back as is.
            byte[] data = Base64.decode(encodedString, Base64.DEFAULT);
            decodedString = "";
            try {
                decodedString = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Utilities.logError(e, AppController.getInstance());
            }
        }catch (Exception e){
            decodedString= encodedString;
            Utilities.logError(e, AppController.getInstance());
        }
        return decodedString;
    }

    /**
     * Logs only the stack frames, one per line, at error level with an empty tag; ctx is used only
     * for the no-trace message.
     */
    public static void logError(Throwable e, Context ctx) {
        StringBuilder sb = new StringBuilder();
        if (e.getStackTrace() != null && e.getStackTrace().length > 0) {
            for (int iter = 0; iter < e.getStackTrace().length; iter++) {
                sb.append(e.getStackTrace()[iter].toString()).append("\n");
            }
            String body = sb.toString();
            Log.e("", body);

        } else {
            Log.e("", ctx.getString(R.string.error_no_trace));
        }
    }

    public static void payForContent(final Context context, final String packType,final int requestCode,final String packId, final String paymentGateway, final String celebId, final String postOwnerId, final String contentType, final String otp, final String packPurchaseType, final ApiResponseCallBack mApiResponseCallBack) {
        // Shows the cancelable spinner before enqueueing; the spinner stays up until something
        // calls cancelProgress.
        Utilities.showProgress(context);
        // Sends the subscription OTP request with method "request_consent_otp_generate" and the
        // session values from preferences; requestCode goes through as the first argument, and
        // langId defaults to the first id and trackingId to "" when unset.
        ApiClient.getRetrofitClient(false, false).generateSubsOTP(requestCode, "request_consent_otp_generate",
                AppPreference.getInstance(context).getString("appKey"),
                AppPreference.getInstance(context).getString("userId"),
                AppPreference.getInstance(context).getString("sessionId"),
                AppPreference.getInstance(context).getString("langId", AppConstants.LANG_ID[0]),
                packId, postOwnerId, contentType, celebId, paymentGateway, packType, otp,
                AppPreference.getInstance(context).getString("msisdn"), packPurchaseType, "1", AppPreference.getInstance(context).getString("trackingId","")).enqueue(mApiResponseCallBack);
    }

    public static void subsOTP(final Context context, final String requestMethod,final String packType,final int requestCode,final String packId, final String paymentGateway, final String celebId, final String postOwnerId, final String contentType, final String otp, final String packPurchaseType, final ApiResponseCallBack mApiResponseCallBack) {
        // Like payForContent but the caller chooses the request method string.
        Utilities.showProgress(context);
        ApiClient.getRetrofitClient(false, false).generateSubsOTP(requestCode, requestMethod,
                AppPreference.getInstance(context).getString("appKey"),
                AppPreference.getInstance(context).getString("userId"),
                AppPreference.getInstance(context).getString("sessionId"),
                AppPreference.getInstance(context).getString("langId", AppConstants.LANG_ID[0]),
                packId, postOwnerId, contentType, celebId, paymentGateway, packType, otp,
                AppPreference.getInstance(context).getString("msisdn"), packPurchaseType, "1",AppPreference.getInstance(context).getString("trackingId","")).enqueue(mApiResponseCallBack);
    }

    public static void endMOInitiated(final Context context, final String packType,final int requestCode,final String packId, final String paymentGateway, final String celebId, final String postOwnerId, final String contentType, final String otp, final String packPurchaseType, final ApiResponseCallBack mApiResponseCallBack) {
        Utilities.showProgress(context);
        // Same parameters as payForContent but posted through postPayForData with method
        // "purge_mo_initiated".
        ApiClient.getRetrofitClient(false, false).postPayForData(requestCode, "purge_mo_initiated",
                AppPreference.getInstance(context).getString("appKey"),
                AppPreference.getInstance(context).getString("userId"),
                AppPreference.getInstance(context).getString("sessionId"),
                AppPreference.getInstance(context).getString("langId", AppConstants.LANG_ID[0]),
                packId, postOwnerId, contentType, celebId, paymentGateway, packType, otp,
                AppPreference.getInstance(context).getString("msisdn"), packPurchaseType, "1", AppPreference.getInstance(context).getString("trackingId","")).enqueue(mApiResponseCallBack);
    }
    /**
     * Opens the subscription screen for result, using callType as the request code; mContext must
     * be an Activity for the cast below.
     */
    public static void getCelebSubscription(Context mContext,boolean isRenewal, String celebId, String celebName, String profileImage, String contentId, String celebDesc,String packType,String operationType,int callType) {
        Intent intent = new Intent(mContext, NewSubscriptionActivity.class);
        intent.putExtra("celebId", celebId);
        intent.putExtra("celebName", celebName);
        intent.putExtra("profileImage", profileImage);
        intent.putExtra("packType", packType);
        intent.putExtra("contentId", contentId);
        intent.putExtra("celebDesc", celebDesc);
        intent.putExtra("operationType", operationType);
        // isRenewal travels as a boolean extra, while the other values are strings.
        intent.putExtra("isRenewal", isRenewal);
        ((Activity) mContext).startActivityForResult(intent, callType);
    }

    public static void showWaitProgressDialog(Context mContext, int total) {
        try {
            // Creates a new dialog on every call without closing an earlier one;
            // closeWaitProgressDialog dismisses only the most recent.
            mProgressDialog = new Dialog(mContext);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            mProgressDialog.setContentView(R.layout.dialog_wait_progress);
            // Not cancelable, so it stays until closeWaitProgressDialog runs.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        } catch (IllegalArgumentException e) {
            logError(e, AppController.getInstance());
        } catch (Exception e) {
            logError(e, AppController.getInstance());
        }
    }

    public static void closeWaitProgressDialog() {
        try {
            // Dismisses only when showing; the field keeps its reference afterwards.
            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        } catch (IllegalArgumentException e) {
            logError(e, AppController.getInstance());
        } catch (Exception e) {
            logError(e, AppController.getInstance());
        }
    }

    public static boolean needSMSReadPermission(Context context) {
        // True only on API 23 and above when READ_SMS is not granted; older versions grant
        // permissions at install and always return false.
        return (Utilities.checkVersion(23)
                && ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED);
    }

    public static void checkCelebSubsStatus(Context mThisActivity, String celebID, final ApiResponseCallBack mResponseCallback) {
        // Uses the non-cancelable spinner so the user cannot dismiss it while the status check
        // runs.
        Utilities.showProgressFixed(mThisActivity);
        // Request code 88 and method "check_subscription_status" go with the session values;
        // unlike the payment calls, langId has no default here.
        ApiClient.getRetrofitClient(false, false).postCheckSubsStatus(88, "check_subscription_status",
                AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString("langId"),
                celebID).enqueue(mResponseCallback);
    }

    public static void logoutUser(Context mThisActivity) {
        // These three values are read before clear() and written back after it, so the app key,
        // device token and language survive logout while everything else is wiped.
        String appKey = AppPreference.getInstance(mThisActivity).getString("appKey");
        String deviceToken = AppPreference.getInstance(mThisActivity).getString("deviceToken");
        String langId = AppPreference.getInstance(mThisActivity).getString("langId");
        AppPreference.getInstance(mThisActivity).clear();
        AppPreference.getInstance(mThisActivity).putString("appKey", appKey);
        AppPreference.getInstance(mThisActivity).putString("deviceToken", deviceToken);
        AppPreference.getInstance(mThisActivity).putString("langId", langId);
        // Written explicitly after clear so code reading isLoggedIn gets false rather than a
        // missing key.
        AppPreference.getInstance(mThisActivity).putBoolean("isLoggedIn", false);
        Intent intent = new Intent(mThisActivity, SplashActivity.class);
        // NEW_TASK allows a non-Activity context to start it, and CLEAR_TASK with CLEAR_TOP
        // removes the existing back stack so back cannot return to logged-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mThisActivity.startActivity(intent);
    }

    public static Typeface getTypeFace(String defaultFont) {
        Typeface tf = null;
        // The stored language id is mapped through getSelectedString; when it gives "my" a fixed
        // font asset replaces the requested one.
        if (Utilities.getSelectedString(AppController.getInstance(), AppPreference
                .getInstance(AppController.getInstance()).getString("langId"))
                .equals("my")) {
            // A new Typeface is read from assets on every call.
            tf = Typeface.createFromAsset(AppController.getInstance().getAssets(), "fonts/Zawgyi-One.ttf");
        } else {
            tf = Typeface.createFromAsset(AppController.getInstance().getAssets(), defaultFont);
        }
        return tf;
    }

    public static void logFBEvent(String eventName, Bundle params) {
        // A null bundle is replaced so the MSISDN can always be attached.
        if (params == null)
            params = new Bundle();

        // Every event carries the stored MSISDN, or "" when none is saved.
        params.putString("MSISDN", AppPreference.getInstance(AppController.getInstance()).getString("msisdn", ""));
        AppController.getInstance().getAppEventsLogger().logEvent(eventName, params);
    }

    public static void logSubscriptionEvent(String celebID, String celebName, String packID, String packName) {
        Bundle params = new Bundle();
        params.putString("CELEB_ID", celebID);
        params.putString("CELEB_NAME", celebName);
        params.putString("PACK_ID", packID);
        params.putString("PACK_NAME", packName);
        // Goes through logFBEvent, so the MSISDN is added to these four fields before logging.
        Utilities.logFBEvent("EVENT_SUBSCRIPTION", params);
    }
}
