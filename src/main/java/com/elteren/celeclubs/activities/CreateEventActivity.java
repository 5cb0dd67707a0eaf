/*
 * Screen for creating an event: it collects text fields, a cropped cover image, a picked venue
 * location and a date and time, validates them, and uploads everything as one multipart request.
 * Clicks start each input path: the image chooser, the location picker, or a two-step date/time
 * dialog. Their results arrive in onActivityResult, onTimeChanged and the dialog's finish handler,
 * which fill the shared fields for the image path, rotation, coordinates and epoch. Publishing
 * runs validateEvent, whose fetchStrings call snapshots the text fields, and then createEvent,
 * which reads those snapshots. A successful upload returns the new content id to the caller and
 * closes the screen; a failure re-enables the publish buttons.
 */
package com.elteren.celeclubs.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.models.ContentUploadBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.networking.ApiUploadRequestBody;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.Cropper.CropImage;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularButton;

import java.io.File;
import java.util.Calendar;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as its own click listener, its own text watcher for clearing validation errors, and its own
 * time-picker listener. The image capture helpers (getImage, selectImage, mCameraUri,
 * mThisActivity) come from MediaBaseActivity.
 */
public class CreateEventActivity extends MediaBaseActivity implements
        View.OnClickListener, TextWatcher, TimePicker.OnTimeChangedListener {
    private static final int REQUEST_UPLOAD_IMAGE = 1004;
    private AlertDialog.Builder builder;
    private RobotoRegularButton btnPublish, btnPublishBottom;
    private RelativeLayout addRL;
    private EditText title, event_detail, event_desc, venue, venue_info, artist_info, ticket_info, date;
    private TextInputLayout TLtitle, TLevent_detail, TLevent_desc, TLvenue_info, TLartist_info, TLticket_info;
    /**
     * Snapshots of the EditText contents, taken by fetchStrings just before validation and upload.
     * sLat, sLong and sLatLong are set only when a location result arrives. sdate is also written
     * by the date dialog, but fetchStrings later overwrites it with the displayed text.
     */
    private String stitle, sevent_detail, sevent_desc, svenue, svenue_info, sartist_info, sticket_info, sLat, sLong, sLatLong, sdate;
    /**
     * The one field currently marked with a validation error, together with its layout.
     * validateEvent sets both, and afterTextChanged clears both on the first edit. Only one field
     * is flagged at a time because validation stops at the first blank field.
     */
    private EditText watched = null;
    private TextInputLayout TLwatched = null;
    private ImageView ivCover;
    /**
     * hr and min are always two-digit strings. They are reset to the current time each time the
     * dialog opens and are updated by onTimeChanged.
     */
    private String hr, min, userImageUrl, categoryId;
    private Boolean ImageSet = false;
    private Context ctx;
    /**
     * Event start time in the unit returned by Utilities.dateToTimestamp. It is set when the
     * dialog finishes and is sent as the event date/time.
     */
    private long epoch;
    private View DTView;
    private Bitmap bitmap;
    private ProgressBar uploadProgress;
    /**
     * Becomes true once the location picker returns a result. It decides whether the previous
     * address and coordinates are handed back to the picker.
     */
    private Boolean locSet = false;
    private TimePicker.OnTimeChangedListener otcl;
    /**
     * String form of the cropped image's orientation angle, sent as its own form part. It stays
     * "0" until a crop result arrives.
     */
    private String rotationAngle="0";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_create);
        // Passed unchanged as the category part of the upload request.
        categoryId = getIntent().getStringExtra("categoryId");
        ctx = this;
        // Holds the activity itself so it can be registered as the time picker's listener in the
        // dialog code.
        otcl = this;
        setToolBar(false, "", false, -1);
        initUI();
        title.clearFocus();
    }

    public void initUI() {
        btnPublish = (RobotoRegularButton) findViewById(R.id.btnPublish);
        btnPublishBottom = (RobotoRegularButton) findViewById(R.id.btnPublishBottom);
        ivCover = (ImageView) findViewById(R.id.ivCover);
        TLtitle = (TextInputLayout) findViewById(R.id.TLtitle);
        TLevent_detail = (TextInputLayout) findViewById(R.id.TLevent_detail);
        TLevent_desc = (TextInputLayout) findViewById(R.id.TLevent_desc);
        TLvenue_info = (TextInputLayout) findViewById(R.id.TLVenueInfo);
        TLartist_info = (TextInputLayout) findViewById(R.id.TLartist_info);
        TLticket_info = (TextInputLayout) findViewById(R.id.TLticket_info);

        addRL = (RelativeLayout) findViewById(R.id.addRL);
        uploadProgress = (ProgressBar) findViewById(R.id.upload_progress);

        title = (EditText) findViewById(R.id.title);
        event_detail = (EditText) findViewById(R.id.detail);
        event_desc = (EditText) findViewById(R.id.desc);
        venue = (EditText) findViewById(R.id.venue);
        venue_info = (EditText) findViewById(R.id.venueInfo);
        artist_info = (EditText) findViewById(R.id.artist_info);
        ticket_info = (EditText) findViewById(R.id.ticket_info);
        date = (EditText) findViewById(R.id.date_time);
        // The date and venue EditTexts get click handlers, so tapping them opens a picker rather
        // than relying on typed text.
        btnPublish.setOnClickListener(this);
        btnPublishBottom.setOnClickListener(this);
        ivCover.setOnClickListener(this);
        date.setOnClickListener(this);
        venue.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCover:
                getImage(getString(R.string.select_image_text));
                break;
            case R.id.btnPublish:
            case R.id.btnPublishBottom:
                // Both publish buttons are disabled once the request is sent, so repeated taps
                // cannot submit twice. Only the network failure callbacks re-enable them.
                if (validateEvent() && Utilities.isInternetAvailable(this)) {
                    createEvent();
                    btnPublish.setEnabled(false);
                    btnPublishBottom.setEnabled(false);
                    btnPublishBottom.setBackgroundColor(Utilities.getColor(mThisActivity, R.color.dark_gray_overlay));
                }
                break;
            case R.id.venue:
                if (Utilities.isInternetAvailable(this)) {
                    // When a location was picked earlier, the current address and coordinates are
                    // passed on so the picker can reopen at them. Otherwise empty strings are
                    // passed.
                    if (locSet)
                        Utilities.selectLocation(this, locSet, venue.getText().toString(), sLat, sLong);
                    else
                        Utilities.selectLocation(this, locSet, "", "", "");
                }

                break;
            case R.id.date_time:
                // The pickers are shown in the default language; the user's language is restored on dismiss
                if (!AppPreference.getInstance(AppController.getInstance()).getString("langId").equals("1"))
                    Utilities.setAppLocale(AppController.getInstance(), "1");
                // The dialog view is inflated anew on every tap, so picker state does not carry
                // over from a previous opening.
                builder = new AlertDialog.Builder(this);
                DTView = View.inflate(mThisActivity, R.layout.dialog_datetime, null);
                final Dialog d;
                final TimePicker tp = ((TimePicker) DTView.findViewById(R.id.time_picker));
                final RelativeLayout rldp = (RelativeLayout) DTView.findViewById(R.id.RLDP);
                final DatePicker dp = (DatePicker) DTView.findViewById(R.id.datePicker);
                final RelativeLayout rltp = (RelativeLayout) DTView.findViewById(R.id.RLTP);
                Button cancel = (Button) DTView.findViewById(R.id.cancel), next = (Button) DTView.findViewById(R.id.next),
                        back = (Button) DTView.findViewById(R.id.back), okay = (Button) DTView.findViewById(R.id.finish);
                final Calendar c = Calendar.getInstance();
                // Zero-pads the current time, e.g. 9:05 becomes hr "09" and min "05". If the user
                // never moves the time picker, this current time is what gets used.
                if (c.get(Calendar.HOUR_OF_DAY) < 10)
                    hr = "0" + c.get(Calendar.HOUR_OF_DAY);
                else
                    hr = "" + c.get(Calendar.HOUR_OF_DAY);
                if (c.get(Calendar.MINUTE) < 10)
                    min = "0" + c.get(Calendar.MINUTE);
                else
                    min = "" + c.get(Calendar.MINUTE);

                // 24-hour mode keeps hr in the 00 to 23 range required by the HH pattern parsed
                // later.
                tp.setIs24HourView(true);
                tp.setOnTimeChangedListener(otcl);
                // The dialog opens on the date step; the time picker and its buttons stay hidden
                // until Next is pressed.
                tp.setVisibility(View.GONE);
                rltp.setVisibility(View.GONE);
                builder.setView(DTView);
                // The dialog is created before the listener so the listener can capture the final
                // reference d and dismiss it.
                d = builder.create();

                View.OnClickListener dialogListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.cancel:
                                d.dismiss();
                                break;
                            case R.id.next:
                                dp.setVisibility(View.GONE);
                                rldp.setVisibility(View.GONE);
                                tp.setVisibility(View.VISIBLE);
                                rltp.setVisibility(View.VISIBLE);
                                break;
                            case R.id.back:
                                tp.setVisibility(View.GONE);
                                rltp.setVisibility(View.GONE);
                                dp.setVisibility(View.VISIBLE);
                                rldp.setVisibility(View.VISIBLE);
                                break;
                            case R.id.finish:
                                // Builds "dd-MM-yyyy HH:mm" with zero padding. For example, day 5
                                // and month index 0 give "05-01-", followed by the year, a space
                                // and hr:min such as "14:07".
                                sdate = "";
                                if (dp.getDayOfMonth() < 10)
                                    sdate += "0" + dp.getDayOfMonth() + "-";
                                else
                                    sdate += dp.getDayOfMonth() + "-";
                                // DatePicker months are zero-based, so 1 is added before padding.
                                if ((dp.getMonth() + 1) < 10)
                                    sdate += "0" + (dp.getMonth() + 1) + "-";
                                else
                                    sdate += (dp.getMonth() + 1) + "-";
                                sdate += dp.getYear() + " ";
                                sdate += hr + ":" + min;

                                // The epoch is computed from the full numeric string before
                                // reformatting, because the display pattern has no year and could
                                // not be parsed back.
                                epoch = Utilities.dateToTimestamp(sdate, "dd-MM-yyyy HH:mm");
                                // Only this display text goes into the date field. fetchStrings
                                // later reads it back into sdate, where it is checked only for
                                // being non-empty.
                                sdate = Utilities.dateFormatChange(sdate, "dd-MM-yyyy HH:mm", "EEE dd MMM, HH:mm");
                                date.setText(sdate);
                                d.dismiss();
                                break;
                        }
                    }
                };
                cancel.setOnClickListener(dialogListener);
                next.setOnClickListener(dialogListener);
                back.setOnClickListener(dialogListener);
                okay.setOnClickListener(dialogListener);
                // Runs for every dismissal (cancel, finish or tapping outside) and restores the
                // stored language that was switched away from before the dialog opened.
                d.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (!AppPreference.getInstance(AppController.getInstance()).getString("langId").equals("1"))
                            Utilities.setAppLocale(AppController.getInstance(), AppPreference.getInstance(AppController.getInstance()).getString("langId"));
                    }
                });
                d.show();
                break;
        }
    }


    /**
     * Returns true only when every check passes. It first refreshes the string snapshots, then
     * checks the text fields in a fixed order and stops at the first blank one: title,
     * description, details, venue info, artist info, tickets. Blank means empty after trimming, so
     * a field of only spaces fails. That field's layout shows an error and gets focus. The venue,
     * date and image checks follow; each shows a toast and runs only if everything before it
     * passed.
     */
    public Boolean validateEvent() {

        fetchStrings();
        Boolean valid = true;

        if (stitle.trim().isEmpty()) {
            TLtitle.setError(getResources().getString(R.string.event_title_blank_msg));
            TLwatched = TLtitle;
            watched = title;
            valid = false;
        } else if (sevent_desc.trim().isEmpty()) {
            TLevent_desc.setError(getResources().getString(R.string.event_desc_blank_msg));
            TLwatched = TLevent_desc;
            watched = event_desc;
            valid = false;
        } else if (sevent_detail.trim().isEmpty()) {
            TLevent_detail.setError(getResources().getString(R.string.event_detail_blank_msg));
            TLwatched = TLevent_detail;
            watched = event_detail;
            valid = false;
        } else if (svenue_info.trim().isEmpty()) {
            TLvenue_info.setError(getResources().getString(R.string.event_venue_info_blank_msg));
            TLwatched = TLvenue_info;
            watched = venue_info;
            valid = false;
        } else if (sartist_info.trim().isEmpty()) {
            TLartist_info.setError(getResources().getString(R.string.event_artist_blank_msg));
            TLwatched = TLartist_info;
            watched = artist_info;
            valid = false;
        } else if (sticket_info.trim().isEmpty()) {
            TLticket_info.setError(getResources().getString(R.string.event_ticket_info_blank_msg));
            TLwatched = TLticket_info;
            watched = ticket_info;
            valid = false;
        }
        // The error field is watched so that the user's first edit clears the error through
        // afterTextChanged.
        if (!valid) {
            watched.removeTextChangedListener(this);
            watched.addTextChangedListener(this);
            watched.requestFocus();
        }

        // The venue text is filled only by a location result, so a blank venue means no location
        // has been picked.
        if (valid && svenue.trim().isEmpty()) {
            Toast.makeText(mThisActivity, R.string.add_venue_for_event, Toast.LENGTH_SHORT).show();
            valid = false;
        }
        if (valid && sdate.trim().isEmpty()) {
            Toast.makeText(mThisActivity, R.string.add_date_time_for_event, Toast.LENGTH_SHORT).show();
            valid = false;
        }
        // ImageSet becomes true only after a crop result, which also guarantees that userImageUrl
        // exists for createEvent.
        if (valid && !ImageSet) {
            Toast.makeText(ctx, R.string.add_image_for_event, Toast.LENGTH_SHORT).show();
            valid = false;
        }

        return valid;
    }

    /**
     * Copies every field's current text into the s* snapshots that validation and upload read. If
     * a NullPointerException occurs partway through, the remaining snapshots keep their earlier
     * values, which may be null, and a toast reports the error.
     */
    private void fetchStrings() {
        try {
            stitle = title.getText().toString();
            sevent_detail = event_detail.getText().toString();
            sevent_desc = event_desc.getText().toString();
            sartist_info = artist_info.getText().toString();
            sticket_info = ticket_info.getText().toString();
            sdate = date.getText().toString();
            svenue_info = venue_info.getText().toString();
            svenue = venue.getText().toString();
        } catch (NullPointerException npe) {
            Toast.makeText(ctx, getResources().getString(R.string.error_in_info), Toast.LENGTH_SHORT).show();
            Utilities.logError(npe, mThisActivity);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Fires on the first change to the flagged field. It removes the error, collapses the error
     * space, detaches this watcher so later typing does nothing, and forgets the field.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (watched != null)
            watched.removeTextChangedListener(this);
        TLwatched.setError(null);
        TLwatched.setErrorEnabled(false);
        watched = null;
        TLwatched = null;
    }

    /**
     * Request code 1 continues to image selection and code 2 to the location picker. A single
     * denied entry marks the whole request as refused, and an empty result array counts as
     * refused too.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        boolean granted = grantResults.length > 0;

        switch (requestCode) {
            case 1:
                for (int aGrantResult : grantResults)
                    if (aGrantResult != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                    }

                if (granted)
                    selectImage(getString(R.string.select_image_text));
                else
                    Toast.makeText(mThisActivity, R.string.permission_denied_text, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                for (int aGrantResult : grantResults)
                    if (aGrantResult != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                    }
                if (granted) {
                    Intent i = new Intent(this, LocationPickActivity.class);
                    // Tells the picker whether a location already exists and, if it does, passes
                    // the previous address and "lat,lng" string. The result comes back under
                    // request code 2 in onActivityResult.
                    i.putExtra("needMarker", locSet);
                    if (locSet) {
                        i.putExtra("retAdd", venue.getText().toString());
                        i.putExtra("retLL", sLatLong);
                    }
                    startActivityForResult(i, 2);
                } else
                    Toast.makeText(mThisActivity, R.string.permission_denied_text, Toast.LENGTH_SHORT).show();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. A cancelled pick or crop leaves the earlier image
        // or location in place.
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                // Both 1003 and 1002 open the cropper with rotation allowed and flipping disabled.
                // 1003 crops the mCameraUri already held, while 1002 first takes the URI from the
                // returned data.
                case 1003:
                    CropImage.activity(mCameraUri)
                            .setAllowRotation(true)
                            .setAllowCounterRotation(false)
                            .setAllowCancelling(true)
                            .setAllowFlipping(false)
                            .start(this);
                    break;

                case 1002:
                    mCameraUri = data.getData();
                    CropImage.activity(mCameraUri)
                            .setAllowRotation(true)
                            .setAllowCounterRotation(false)
                            .setAllowCancelling(true)
                            .setAllowFlipping(false)
                            .start(this);
                    break;
                // Crop result. It records the orientation angle and the file path later read by
                // createEvent, passes 4 to Utilities.getBitmap for the preview, hides the
                // add-image overlay, and marks the image as set for validation.
                case 203:
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    Uri resultUri = result.getUri();
                    rotationAngle= String.valueOf(Utilities.getOrientationAngle(mThisActivity, resultUri));
                    userImageUrl = Utilities.getPhotoRealPathFromUri(mThisActivity, resultUri);
                    bitmap = Utilities.getBitmap(userImageUrl, 4);
                    ivCover.setImageBitmap(bitmap);
                    addRL.setVisibility(View.GONE);
                    ImageSet = true;
                    break;
                // Stores the picked coordinates and joins them as "lat,lng", e.g. "12.9" and
                // "77.6" become "12.9,77.6", which is sent as the location. The returned address
                // is shown in the venue field.
                case 2:
                    sLat = data.getStringExtra("lat");
                    sLong = data.getStringExtra("lng");
                    sLatLong = sLat + "," + sLong;
                    venue.setText(data.getStringExtra("address"));
                    locSet = true;
                    break;
            }
    }

    /**
     * Keeps hr and min current while the user turns the picker, padded the same way: hour 7 and
     * minute 30 give "07" and "30".
     */
    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        if (hourOfDay < 10)
            hr = "0" + hourOfDay;
        else
            hr = "" + hourOfDay;
        if (minute < 10)
            min = "0" + minute;
        else
            min = "" + minute;
    }

    /**
     * Must run after validateEvent, because it reads the snapshots fetchStrings filled and the
     * image path set by the crop result. The image part is named "image", and its body reports
     * progress to mUploadCallbacks. When no internet is available, nothing is sent.
     */
    void createEvent() {
        if (Utilities.isInternetAvailable(this)) {
            File file = new File(userImageUrl);
            ApiUploadRequestBody fileBody = new ApiUploadRequestBody(file, mUploadCallbacks);
            MultipartBody.Part filePart = MultipartBody.Part.createFormData("image", file.getName(), fileBody);
            // The tag 62 is matched again in onSuccess to identify this response. The language
            // part falls back to the first entry of AppConstants.LANG_ID, and the text fields go
            // in as the per-language JSON array.
            ApiClient.getRetrofitClient(true, false).postCreateEventDataUpdated(62,
                    ApiClient.getRequestBody("create_new_event"),
                    ApiClient.getRequestBody(AppPreference.getInstance(mThisActivity).getString("appKey")),
                    ApiClient.getRequestBody(AppPreference.getInstance(mThisActivity).getString("userId")),
                    ApiClient.getRequestBody(AppPreference.getInstance(mThisActivity).getString("sessionId")),
                    ApiClient.getRequestBody(AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0])),
                    ApiClient.getRequestBody(getJsonString()),
                    ApiClient.getRequestBody(sticket_info),
                    ApiClient.getRequestBody(sLatLong),
                    ApiClient.getRequestBody(Long.toString(epoch)), ApiClient.getRequestBody("1"), ApiClient.getRequestBody("0"), ApiClient.getRequestBody("1"), ApiClient.getRequestBody(categoryId),
                    ApiClient.getRequestBody(rotationAngle), filePart).enqueue(mApiResponseCallBack);
        }
    }

    /**
     * Dispatches on the "header_tag" header of the request that produced the response.
     * Integer.parseInt requires that header to be present and numeric.
     */
    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {

        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            int api = Integer.parseInt(response.raw().request().header("header_tag"));
            switch (api) {
                case 62:
                    // For tag 62 the body is cast to ContentUploadBean. Its content id is returned
                    // to the caller as "contentId" with RESULT_OK, and the screen then closes.
                    ContentUploadBean contentUploadBean = (ContentUploadBean) response.body();
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("contentId", contentUploadBean.getContent_id());
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                    break;
            }
        }

        @Override
        public void onFailure(Response<BaseBean> response) {
            // Reverses the publish-time lockout: both buttons are enabled again and the bottom
            // button goes from the dark overlay colour back to tab_red.
            btnPublish.setEnabled(true);
            btnPublishBottom.setEnabled(true);
            btnPublishBottom.setBackgroundColor(Utilities.getColor(mThisActivity, R.color.tab_red));
            super.onFailure(response);
        }

        @Override
        public void onFailure(Call<BaseBean> call, Throwable t) {
            btnPublish.setEnabled(true);
            btnPublishBottom.setEnabled(true);
            btnPublishBottom.setBackgroundColor(Utilities.getColor(mThisActivity, R.color.tab_red));
            super.onFailure(call, t);
        }
    };

    /**
     * Shows the progress bar on the first progress update and hides it again on error or finish.
     * The percentage is passed straight to setProgress.
     */
    ApiUploadRequestBody.UploadCallbacks mUploadCallbacks = new ApiUploadRequestBody.UploadCallbacks() {

        @Override
        public void onProgressUpdate(int percentage) {
            if (uploadProgress.getVisibility() != View.VISIBLE)
                uploadProgress.setVisibility(View.VISIBLE);
            uploadProgress.setProgress(percentage);
        }

        @Override
        public void onError() {
            uploadProgress.setVisibility(View.GONE);
        }

        @Override
        public void onFinish() {
            uploadProgress.setVisibility(View.GONE);
        }
    };

    /**
     * Builds one object per language id in AppConstants.LANG_ID, each holding the same text, so
     * two ids give two objects that differ only in lang_id. If a put fails, the error is logged
     * and the partly filled object is still added.
     */
    private String getJsonString() {
        JSONArray langData = new JSONArray();
        for (String langId : AppConstants.LANG_ID) {
            JSONObject langObj = new JSONObject();
            try {
                langObj.put("lang_id", langId);
                langObj.put("title", stitle);
                langObj.put("description", sevent_desc);
                langObj.put("venue_info", svenue_info);
                langObj.put("artist_info", sartist_info);
                langObj.put("event_venue", svenue);
                langObj.put("event_details", sevent_detail);
            } catch (JSONException e) {
                Utilities.logError(e, mThisActivity);
            }
            langData.put(langObj);
        }
        return langData.toString();
    }

    /**
     * Builds a flat object with the same event fields plus the method name, the stored user id
     * under both user_id and celeb_id, the location string, the tickets and the epoch as a string.
     * Put failures are logged and the partly built object is returned.
     */
    private JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("method", "create_new_event");
            json.put("user_id", AppPreference.getInstance(mThisActivity).getString("userId"));
            json.put("celeb_id", AppPreference.getInstance(mThisActivity).getString("userId"));
            json.put("title", stitle);
            json.put("event_details", sevent_detail);
            json.put("description", sevent_desc);
            json.put("event_venue", svenue);
            json.put("location", sLatLong);
            json.put("venue_info", svenue_info);
            json.put("artist_info", sartist_info);
            json.put("tickets", sticket_info);
            json.put("event_datetime", Long.toString(epoch));
            json.put("is_event_image_updated", "1");
            json.put("is_app", "1");

        } catch (JSONException e) {
            Utilities.logError(e, mThisActivity);
        }
        return json;
    }
}
