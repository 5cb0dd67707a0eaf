/*
 * Runs the app's startup: it reports a stored install tracking id, looks for that id once in
 * external storage, registers the device with the server, and then routes the user to the right
 * screen. onCreate fires the tracking-id sync at once and, one second later, getPubId. getPubId
 * may ask for storage permission and scan storage on a background task before calling getApi.
 * Every response arrives in the one shared callback, which tells the calls apart by a numeric tag
 * and either saves settings, asks about app updates, or opens the next screen. Any failed call
 * shows a snackbar whose dismissal re-runs device registration.
 */
package com.elteren.celeclubs.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.models.BadWordsBean;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.models.DeviceRegistrationBean;
import com.elteren.celeclubs.models.SplashBean;
import com.elteren.celeclubs.models.SyncBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;

import java.io.File;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

public class SplashActivity extends BaseActivity {
    CoordinatorLayout parentLayout; //Root Layout
    Snackbar snackBar; //Snack bar shown when the network is unavailable

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Looked up after setContentView so the view exists; it is only used as the anchor for the
        // network-error snackbar.
        parentLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
        //to delay app load
        Handler handler = new Handler();
        // Runs before the delay, so a tracking id found on an earlier launch is sent at once,
        // alongside the startup flow.
        syncTrackingId();
        // A Handler made here is bound to the main thread's looper, so getPubId runs on the UI
        // thread about 1000 ms later.
        handler.postDelayed(new Runnable() {
            public void run() {
                getPubId();
            }
        }, 1000);

    }

    /**
     * Shared by the sync, device registration and listing calls; each response comes back here and
     * the code branches on which call sent it.
     */
    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {
        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            // The header_tag header on the sent request is parsed back to an int; the cases match
            // the first argument given in getApi (29), getListApi (10) and syncTrackingId (93). A
            // missing or non-numeric header throws here.
            int apiTag = Integer.parseInt(response.raw().request().header("header_tag"));
            switch (apiTag) {
                case 29:
                    // Device registration: the server's upload limits, image sizes and video
                    // encoding settings are copied into preferences for other screens to read.
                    DeviceRegistrationBean bean = (DeviceRegistrationBean) response.body();
                    AppPreference.getInstance(mThisActivity).putString("tncUrlEn", bean.getTnc_en());
                    AppPreference.getInstance(mThisActivity).putString("tncUrlMy", bean.getTnc_br());
                    AppPreference.getInstance(mThisActivity).putString("imageLimit", bean.getImage_limit());
                    AppPreference.getInstance(mThisActivity).putString("videoLimit", bean.getVideo_limit());
                    // Each of these values must be a decimal integer string; a null or non-numeric
                    // value makes Integer.parseInt throw NumberFormatException before the
                    // remaining values are saved.
                    AppPreference.getInstance(mThisActivity).putInt("imageTargetWidth", Integer.parseInt(bean.getImage_target_width()));
                    AppPreference.getInstance(mThisActivity).putInt("imageTargetHeight", Integer.parseInt(bean.getImage_target_height()));
                    AppPreference.getInstance(mThisActivity).putInt("frameLongerLength", Integer.parseInt(bean.getFrame_longer_length()));
                    AppPreference.getInstance(mThisActivity).putInt("frameShorterLength", Integer.parseInt(bean.getFrame_shorter_length()));
                    AppPreference.getInstance(mThisActivity).putInt("frameRate", Integer.parseInt(bean.getFrame_rate()));
                    AppPreference.getInstance(mThisActivity).putInt("frameInterval", Integer.parseInt(bean.getFrame_interval()));
                    AppPreference.getInstance(mThisActivity).putInt("videoBitRate", Integer.parseInt(bean.getVideo_bit_rate()));
                    AppPreference.getInstance(mThisActivity).putInt("audioBitRate", Integer.parseInt(bean.getAudio_bit_rate()));
                    AppPreference.getInstance(mThisActivity).putInt("audioChannels", Integer.parseInt(bean.getAudio_channels()));
                    // A null or empty language list leaves any word sets saved by an earlier
                    // launch untouched.
                    if (bean.getLanguage() != null && !bean.getLanguage().isEmpty()) {
                        for (BadWordsBean badWordBean : bean.getLanguage()) {
                            Set<String> badWordsSet = new HashSet<String>(Arrays.asList(badWordBean.getStopwords()));
                            // One set per language, keyed by its id, so lang_id "2" is stored
                            // under "langBadWords2"; the HashSet collapses repeated stopwords.
                            AppPreference.getInstance(mThisActivity).putStringSet("langBadWords" + badWordBean.getLang_id(), badWordsSet);
                        }
                    }
                    // Runs only after every setting above is saved, because continuing can open
                    // another screen and finish this one.
                    checkForAppUpdate(bean);
                    break;
                case 10:
                    SplashBean baseBean = (SplashBean) response.body();
                    // A successful listing reply marks the user as subscribed before routing.
                    AppPreference.getInstance(mThisActivity).putBoolean("isSubscribed", true);
                    // Only the exact string "1" leads to the celebrity list, via the inherited
                    // getCelebsList; any other value opens the user dashboard. A null value would
                    // throw.
                    if (baseBean.getIs_celeb_list().equals("1")) {
                        getCelebsList(false);
                    } else {
                        Intent intent = new Intent(mThisActivity, UserDashboardActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    // Reached in both branches, so the repeating alarm starts whichever screen
                    // comes next.
                    alarmReceiver.startRepeatAlarm(mThisActivity);
                    break;
                case 93:
                    SyncBean syncBean = (SyncBean) response.body();
                    // When the server reports "1", the stored id is blanked. trackingIdFound stays
                    // true, so later launches skip both this sync (empty id) and the storage scan.
                    if (syncBean.getSend_flag().trim().equals("1")) {
                        AppPreference.getInstance(mThisActivity).putString("trackingId", "");
                    }
                    break;
            }

        }

        @Override
        public void onFailure(Call<BaseBean> call, Throwable throwable) {
            // Every failed call, whatever its tag, ends here.
            ShowAlertDialog();
        }
    };

    //Sends the stored tracking Id to the server if one was found earlier
    private void syncTrackingId() {
        // Sends only when a scan has found an id and the stored id is not blank; otherwise no
        // request is made.
        if (AppPreference.getInstance(mThisActivity).getBoolean("trackingIdFound", false)
                && !AppPreference.getInstance(mThisActivity).getString("trackingId", "").trim().isEmpty()) {
            Call call = ApiClient.getRetrofitClient(false, false).syncTrackId(93, "data_sync",
                    AppPreference.getInstance(mThisActivity).getString("appKey"),
                    AppPreference.getInstance(mThisActivity).getString("userId"),
                    AppPreference.getInstance(mThisActivity).getString("sessionId"),
                    AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]),
                    AppPreference.getInstance(mThisActivity).getString("trackingId", ""));

            call.enqueue(mApiResponseCallBack);
        }
    }

    //get saved tracking Id
    private void getPubId() {

        // Once an id has been found, the scan never runs again and startup goes straight to
        // registration.
        if (!AppPreference.getInstance(mThisActivity).getBoolean("trackingIdFound", false)) {
            // READ permission is checked only on Android M and above; WRITE is checked on every
            // version. If either is missing, request code 1 is sent and the flow continues in
            // onRequestPermissionsResult; otherwise the scan starts now.
            if ((Utilities.checkVersion(Build.VERSION_CODES.M) &&
                    ContextCompat.checkSelfPermission(mThisActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    || ContextCompat.checkSelfPermission(mThisActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions((Activity) mThisActivity, AppConstants.PERMISSIONS_STORAGE, 1);
            else
                new CheckTrackId().execute();

        } else {
            getApi();
        }
    }

    /**
     * The storage walk runs in doInBackground off the main thread; onPostExecute then calls getApi
     * on the main thread whether or not an id was found.
     */
    private class CheckTrackId extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            File rootLocation = Environment.getExternalStorageDirectory();
            traverseStorage(rootLocation);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            getApi();
        }

    }


    /**
     * Depth-first walk of the tree. Because the trackingIdFound flag is checked on every call,
     * once a match is saved the remaining files and folders return at once. A folder whose
     * listFiles returns null, such as one that can't be read, is skipped.
     */
    private void traverseStorage(File f) {
        if (!AppPreference.getInstance(mThisActivity).getBoolean("trackingIdFound", false)) {
            if (f.isDirectory()) {
                File[] files = f.listFiles();
                if (files == null)
                    return;
                for (File inFile : files) {
                    traverseStorage(inFile);
                }
            } else {
                String fileName = f.getName();
                String fileExtension = ".apk";
                String fileStart = "celeclub_";
                if (fileName.endsWith(fileExtension) && fileName.startsWith(fileStart)) {
                    // The id is the text between the prefix and the first ".apk". For
                    // "celeclub_42.apk" the prefix has length 9 and ".apk" starts at index 11, so
                    // substring(9, 11) gives "42".
                    String trackId = fileName.substring(fileStart.length(), fileName.indexOf(fileExtension));
                    AppPreference.getInstance(mThisActivity).putBoolean("trackingIdFound", true);
                    AppPreference.getInstance(mThisActivity).putString("trackingId", trackId);
                    // The matched file is deleted only after the id and flag are saved, so a
                    // failed delete still leaves the id recorded.
                    if (f.exists() && f.delete()) {
                        Log.i("", "File Deleted");
                    }
                }
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        boolean isPermitted = true;
        switch (requestCode) {
            case 1: {
                // Only request code 1, the storage request from getPubId, is handled; other codes
                // do nothing.
                permissionAlert(grantResults, isPermitted);
            }
        }
    }

    private void permissionAlert(int[] grantResults, boolean isPermitted) {
        // One denied result is enough to skip the scan. An empty results array leaves isPermitted
        // true, so the scan still starts.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                isPermitted = false;
            }
        }
        if (isPermitted)
            new CheckTrackId().execute();
        else
            getApi();
    }


    //Registers the device with the server
    private void getApi() {
        String[] widthAndHeight = Utilities.setWidthAndHeight(mThisActivity);
        String osVersion = Build.VERSION.RELEASE;


        // The inherited appKey is saved first, because the request below reads it back from
        // preferences.
        AppPreference.getInstance(mThisActivity).putString("appKey", appKey);
        String appKeyInfo = Utilities.getVersionName(mThisActivity);
        String appVersion = String.valueOf(Utilities.getVersionCode(mThisActivity));
        String osType = "android";

        String deviceToken = AppPreference.getInstance(mThisActivity).getString("deviceToken");


        // The tracking id goes last and is "" when none has been found or it was blanked after a
        // sync. The reply is handled under tag 29.
        Call call = ApiClient.getRetrofitClient(false, false).postDeviceRegistration(
                29, "device_registration",
                AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]),
                appKeyInfo, osType, osVersion,
                widthAndHeight[0], widthAndHeight[1], appVersion, deviceToken, AppPreference.getInstance(mThisActivity).getString("trackingId", ""));

        call.enqueue(mApiResponseCallBack);

    }

    //List Data Api
    private void getListApi() {
        // Sent only for a logged-in user who is not a celebrity; the reply is handled under tag
        // 10.
        Call call = ApiClient.getRetrofitClient(false, false).postListingData(
                10, "listing",
                AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0])
        );
        call.enqueue(mApiResponseCallBack);

    }


    private void checkForAppUpdate(DeviceRegistrationBean bean) {
        // Any non-null value other than "0", compared ignoring case, counts as set. Mandatory is
        // tested first, so when both flags are "1" the mandatory dialog is shown.
        if (bean.getIs_mandatory_update() != null && !bean.getIs_mandatory_update().equalsIgnoreCase("0")) {
            mandatoryUpdate(bean.getRespMsg(), bean.getDownload_url());
        } else if (bean.getIs_discretionary_update() != null && !bean.getIs_discretionary_update().equalsIgnoreCase("0")) {
            discretionaryUpdate(bean.getRespMsg(), bean.getDownload_url());
        } else {
            continueLogin();
        }

    }

    private void continueLogin() {
        // Logged-in celebrities go straight to their dashboard, logged-in users need the listing
        // call first, and anyone not logged in starts at language selection.
        if (AppPreference.getInstance(mThisActivity).getBoolean("isLoggedIn")) {
            if (AppPreference.getInstance(mThisActivity).getString("isCeleb").equals("1")) {
                // The user's own id is stored as the current celebrity id before the dashboard
                // opens.
                AppController.getInstance().setCELEB_ID(AppPreference.getInstance(mThisActivity).getString("userId"));
                Intent intent = new Intent(mThisActivity, CelebDashboardActivity.class);
                // CLEAR_TOP plus finish() removes this screen, so Back does not return to the
                // splash.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                getListApi();
            }
        } else {
            Intent intent = new Intent(mThisActivity, LanguageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }


    private void mandatoryUpdate(String msg, final String download_url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mThisActivity);
        // Not cancelable and has no other button, so the only way forward is the update link;
        // nothing here calls continueLogin.
        builder.setMessage(msg).setCancelable(false)
                .setPositiveButton(getString(R.string.update_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(download_url));
                        startActivity(browserIntent);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

        // Styling happens after show(), once the dialog's views exist; each lookup can return
        // null, so each is checked before its font is set.
        if (alert.getWindow() != null) {
            TextView txtview = (TextView) alert.getWindow().findViewById(android.R.id.message);
            TextView alertTitle = (TextView) alert.getWindow().findViewById(R.id.alertTitle);
            Button button1 = (Button) alert.getWindow().findViewById(android.R.id.button1);
            Button button2 = (Button) alert.getWindow().findViewById(android.R.id.button2);
            Button button3 = (Button) alert.getWindow().findViewById(android.R.id.button3);

            if (txtview != null)
                txtview.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));
            if (alertTitle != null)
                alertTitle.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));
            if (button1 != null)
                button1.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));
            if (button2 != null)
                button2.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));
            if (button3 != null)
                button3.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));
        }
    }

    private void discretionaryUpdate(String msg, final String download_url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mThisActivity);
        builder.setMessage(msg).setCancelable(false)
                .setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Declining an optional update resumes the normal startup route.
                        continueLogin();
                    }
                })
                .setPositiveButton(getString(R.string.update_text), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(download_url));
                        startActivity(browserIntent);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

        if (alert.getWindow() != null) {
            TextView txtview = (TextView) alert.getWindow().findViewById(android.R.id.message);
            TextView alertTitle = (TextView) alert.getWindow().findViewById(R.id.alertTitle);
            Button button1 = (Button) alert.getWindow().findViewById(android.R.id.button1);
            Button button2 = (Button) alert.getWindow().findViewById(android.R.id.button2);
            Button button3 = (Button) alert.getWindow().findViewById(android.R.id.button3);

            if (txtview != null)
                txtview.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));
            if (alertTitle != null)
                alertTitle.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));
            if (button1 != null)
                button1.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));
            if (button2 != null)
                button2.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));
            if (button3 != null)
                button3.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));
        }
    }

    private void ShowAlertDialog() {

        // LENGTH_INDEFINITE keeps the message on screen until the user acts or another snackbar
        // replaces it.
        snackBar = Snackbar.make(parentLayout, getString(R.string.network_not_available), Snackbar.LENGTH_INDEFINITE);

        // The listener is empty, but tapping the action dismisses the snackbar, and onDismissed
        // then retries.
        snackBar.setAction(R.string.retry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        snackBar.setCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                // A dismissal caused by a newer snackbar is ignored, so only that newer one
                // retries and registration is not sent twice.
                if (event == Snackbar.Callback.DISMISS_EVENT_CONSECUTIVE)
                    return;
                // Whichever call failed, the retry always restarts from device registration, which
                // runs the rest of the startup route again.
                getApi();
            }

            @Override
            public void onShown(Snackbar snackbar) {
                super.onShown(snackbar);
            }
        });
        snackBar.setActionTextColor(Utilities.getColor(mThisActivity, R.color.white));
        snackBar.show();
    }
}
