/*
 * Shows the signed-in user's account screen, lets them edit name, nickname, gender, birth date,
 * profile image and (for celebrity accounts) cover image, and sends the changes to the server.
 * onCreateView inflates the layout and calls initUI, which finds the views, attaches the single
 * shared click listener and fills the form from AppPreference through updateUI. Image picks go
 * through the base class's getImage/selectImage and return in onActivityResult, where the crop
 * result's file path and orientation are kept in fields. Saving reads those fields plus the form
 * into one multipart request, and the response callback writes the server's values back into
 * AppPreference. The isCoverPic flag, set when a pick starts, decides whether later results belong
 * to the cover or the profile image.
 */
package com.elteren.celeclubs.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.activities.ChangePasswordActivity;
import com.elteren.celeclubs.activities.ManageSubsActivity;
import com.elteren.celeclubs.activities.VerifyActivity;
import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.models.CoverImageBean;
import com.elteren.celeclubs.models.DataBean;
import com.elteren.celeclubs.models.ProfileImageBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.networking.ApiUploadRequestBody;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CircleImageView;
import com.elteren.celeclubs.widgets.Cropper.CropImage;
import com.elteren.celeclubs.widgets.CustomView.RobotoBoldButton;
import com.elteren.celeclubs.widgets.CustomView.RobotoLightTextView;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import okhttp3.MultipartBody;

import retrofit2.Response;

/*
 *update user information or image
 * Use this class to update user image
 * */

public class MyAccountFragment extends MediaBaseFragment {

    /**
     * Short month names indexed by the zero-based month the date picker reports, so index 0 is
     * January and index 11 is December.
     */
    public static final String[] MONTHS = {"Jan", "Feb",
            "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov",
            "Dec"};

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * which screen returned.
     */
    private static final int SUBSCRIPTION = 1000;
    private static final int VERIFY_EMAIL = 1001;
    private static final int VERIFY_MOBILE = 1005;
    ImageButton changePic;
    ImageButton changeCover;
    View dividerPassword, subscriptionView;
    RelativeLayout birthdayRelative, mobileVerifyRelative;
    private CircleImageView profilePic;
    private RobotoLightTextView tvname, tvChangeSubscription, tvMobile, tvVerifyMobile;
    private RobotoBoldButton saveBtn;
    private int mYear;
    private int mMonth;
    private int mDay;
    private RobotoLightTextView tvdob;
    private ImageView ivMale, ivFemale;
    /**
     * Gender chosen on screen; it starts false, so with no stored gender and no tap the update
     * sends "F".
     */
    private boolean is_male;
    private TextInputLayout firstname, nickName;
    private String userImageUrl;
    /**
     * Becomes true once a profile image pick returns OK, and is cleared when a pick or crop is
     * cancelled; only when true does the update send the "image" part and a profile flag of "1".
     */
    private boolean is_update;
    /**
     * Orientation angles as strings, sent with the update; they stay "0" until a cropped image of
     * that kind is chosen.
     */
    private String rotationProfile = "0";
    private String coverImageUrl;
    private String rotationCover = "0";
    /**
     * Set when a pick starts from the cover or profile controls, and read later by
     * onActivityResult and permissionAlert to route the result to the right image.
     */
    private boolean isCoverPic;
    /**
     * One listener serves every tappable view and branches on the view id; several ids share a
     * branch so a label and its row behave alike.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.iv_change_profile:
                case R.id.iv_profile:
                    // Clearing the flag before the pick makes the crop result land in the profile
                    // fields.
                    isCoverPic = false;
                    getImage(getString(R.string.select_profile_image_text));
                    break;
                case R.id.cover_pic:
                case R.id.iv_change_cover:
                    // Only celebrity accounts (isCeleb "1") may change the cover; for others the
                    // tap does nothing.
                    if (AppPreference.getInstance(getBaseActivity()).getString("isCeleb").equals("1")) {
                        isCoverPic = true;
                        getImage(getString(R.string.select_cover_image_text));
                    }
                    break;
                case R.id.save:

                    // Save is refused only for an empty first name; the nickname may be empty. If
                    // the layout has no edit text the check is skipped and the update is sent.
                    if (null != firstname.getEditText() && firstname.getEditText().getText().length() == 0) {
                        Toast.makeText(getBaseActivity(), getString(R.string.enter_name), Toast.LENGTH_SHORT).show();
                    } else {
                        getProfileUpdateApi();
                    }
                    break;
                case R.id.iv_male:
                    is_male = true;
                    ivFemale.setImageResource(R.drawable.ic_disable_female);
                    ivMale.setImageResource(R.drawable.ic_selected_male);
                    break;
                case R.id.iv_female:
                    is_male = false;
                    ivFemale.setImageResource(R.drawable.ic_selected_female);
                    ivMale.setImageResource(R.drawable.ic_disable_male);
                    break;
                case R.id.tv_birth_date:
                case R.id.birthday_relative:

                    // The picker always opens at today's date, not at the stored birth date,
                    // because these fields are reloaded on every tap.
                    final Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);

                    // the picker is shown in the default locale, the user's locale is restored afterwards
                    if (!AppPreference.getInstance(AppController.getInstance()).getString("langId").equals("1")) {
                        Utilities.setAppLocale(AppController.getInstance(), "1");
                    }

                    final DatePickerDialog datePickerDialog = new DatePickerDialog(getBaseActivity(), R.style.DialogTheme,
                            new DatePickerDialog.OnDateSetListener() {
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {

                                    // The chosen date is shown as day, month name and year; for
                                    // example day 5, monthOfYear 2 and year 1990 give "5 Mar
                                    // 1990", and this text is what the update later sends as the
                                    // birth date.
                                    tvdob.setText(dayOfMonth + " " + (MONTHS[monthOfYear])
                                            + " " + year);

                                    // Once a date is set, the locale stored under "langId" is
                                    // applied again whenever it is not "1".
                                    if (!AppPreference.getInstance(AppController.getInstance()).getString("langId").equals("1")) {
                                        Utilities.setAppLocale(AppController.getInstance(), AppPreference.getInstance(AppController.getInstance()).getString("langId"));
                                    }
                                }
                            }, mYear, mMonth, mDay);
                    // Cancel and dismiss both restore the stored locale too, so leaving the dialog
                    // by any route switches the app back.
                    datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (!AppPreference.getInstance(AppController.getInstance()).getString("langId").equals("1")) {
                                Utilities.setAppLocale(AppController.getInstance(), AppPreference.getInstance(AppController.getInstance()).getString("langId"));
                            }
                        }
                    });
                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if (!AppPreference.getInstance(AppController.getInstance()).getString("langId").equals("1")) {
                                Utilities.setAppLocale(AppController.getInstance(), AppPreference.getInstance(AppController.getInstance()).getString("langId"));
                            }
                        }
                    });

                    // Passing the dialog itself as the button listener keeps the dialog's own
                    // handling, so the positive button still calls onDateSet and the buttons only
                    // get new labels.
                    datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.dd_ok_btn_text), datePickerDialog);
                    datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.dd_cancel_text), datePickerDialog);

                    // Limiting the picker to the current moment stops a birth date in the future
                    // from being chosen.
                    datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                    datePickerDialog.show();
                    // The title, message and buttons are looked up only after show(), because the
                    // dialog builds its content views when first shown; any that the layout lacks
                    // are skipped, and each found one gets the regular Roboto typeface.
                    if (datePickerDialog != null && datePickerDialog.getWindow() != null) {

                        TextView messageText = (TextView) datePickerDialog.getWindow().findViewById(android.R.id.message);
                        TextView titleTextView = (TextView) datePickerDialog.getWindow().findViewById(R.id.alertTitle);
                        Button button1 = (Button) datePickerDialog.getWindow().findViewById(android.R.id.button1);
                        Button button2 = (Button) datePickerDialog.getWindow().findViewById(android.R.id.button2);
                        Button button3 = (Button) datePickerDialog.getWindow().findViewById(android.R.id.button3);

                        if (null != messageText) {
                            messageText.setPadding(10, 0, 10, 0);
                            messageText.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));
                        }
                        if (null != titleTextView) {
                            titleTextView.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));
                        }
                        if (null != button1) {
                            button1.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));
                        }
                        if (null != button2) {
                            button2.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));
                        }
                        if (null != button3) {
                            button3.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));
                        }
                    }

                    break;
                case R.id.tv_change:
                case R.id.password_relative:

                    Intent mIntent = new Intent(getBaseActivity(), ChangePasswordActivity.class);
                    startActivity(mIntent);
                    break;

                case R.id.tv_change_subscription:

                    Intent intent = new Intent(getBaseActivity(), ManageSubsActivity.class);
                    // Started for a result so that a successful return can relabel the
                    // subscription button in onActivityResult.
                    startActivityForResult(intent, SUBSCRIPTION);
                    break;

                case R.id.relative_verify_email:

                    startVerifyActivity(getString(R.string.e_mail), true);
                    break;

                case R.id.relative_verify_mobile:

                    startVerifyActivity(getString(R.string.mobile_number), false);
                    break;

            }
        }
    };

    /**
     * Handles the server's reply to the profile update; fields not returned by the server keep the
     * values already stored in preferences.
     */
    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {

        @Override
        public void onSuccess(Response<BaseBean> response) {

            super.onSuccess(response);
            // The tag is read back from the request's "header_tag" header, and getProfileUpdateApi
            // passes 30 as the first argument of its call. parseInt throws if that header is
            // missing or not numeric.
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {

                case 30:

                    DataBean baseBean = (DataBean) response.body();
                    firstname.clearFocus();
                    nickName.clearFocus();
                    AppPreference.getInstance(getBaseActivity()).putString("firstName", baseBean.getFirstName());
                    AppPreference.getInstance(getBaseActivity()).putString("nickName", baseBean.getNickName());
                    AppPreference.getInstance(getBaseActivity()).putString("gender", baseBean.getGender());
                    AppPreference.getInstance(getBaseActivity()).putString("dob", baseBean.getDob());

                    // Image paths are stored only when the server returns a non-empty list, and
                    // only the first entry of each list is used.
                    if (!baseBean.getProfileImageUpdation().isEmpty()) {
                        AppPreference.getInstance(getBaseActivity()).putString("profileImage", ((ProfileImageBean) baseBean.getProfileImageUpdation().get(0)).getProfileImagePath());
                    }
                    if (!baseBean.getCoverImageUpdation().isEmpty()) {
                        AppPreference.getInstance(getBaseActivity()).putString("coverImage", ((CoverImageBean) baseBean.getCoverImageUpdation().get(0)).getCoverImagePath());
                    }

                    if (baseBean.getRespMsg() != null) {
                        Toast.makeText(getBaseActivity(), baseBean.getRespMsg(), Toast.LENGTH_SHORT).show();
                    }

                    break;

            }

        }
    };


    /**
     * Turning on the options menu is what makes onCreateOptionsMenu run, where the menu is
     * cleared.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View retView = inflater.inflate(R.layout.activity_my_account, container, false);
        setHasOptionsMenu(true);
        setToolBar(retView, getString(R.string.my_account), false);
        initUI(retView);
        return retView;
    }

    /*
     * initialisation view
     * */
    private void initUI(View view) {

        // Every view used by the listener and by updateUI must be found here first, since updateUI
        // is called at the end of this method and uses them directly.
        changePic = (ImageButton) view.findViewById(R.id.iv_change_profile);
        changeCover = (ImageButton) view.findViewById(R.id.iv_change_cover);
        profilePic = (CircleImageView) view.findViewById(R.id.iv_profile);
        tvname = (RobotoLightTextView) view.findViewById(R.id.tv_name);
        saveBtn = (RobotoBoldButton) view.findViewById(R.id.save);
        changePic.setOnClickListener(mClickListener);
        profilePic.setOnClickListener(mClickListener);
        saveBtn.setOnClickListener(mClickListener);
        tvdob = (RobotoLightTextView) view.findViewById(R.id.tv_birth_date);
        ivMale = (ImageView) view.findViewById(R.id.iv_male);
        ivFemale = (ImageView) view.findViewById(R.id.iv_female);
        firstname = (TextInputLayout) view.findViewById(R.id.text_layout_fname);
        nickName = (TextInputLayout) view.findViewById(R.id.text_layout_nickname);
        mobileVerifyRelative = (RelativeLayout) view.findViewById(R.id.relative_verify_mobile);
        dividerPassword = view.findViewById(R.id.divider_view_password);
        subscriptionView = view.findViewById(R.id.subscription_view);
        birthdayRelative = (RelativeLayout) view.findViewById(R.id.birthday_relative);
        tvChangeSubscription = (RobotoLightTextView) view.findViewById(R.id.tv_change_subscription);
        tvMobile = (RobotoLightTextView) view.findViewById(R.id.mobile_number);
        tvVerifyMobile = (RobotoLightTextView) view.findViewById(R.id.verify_mobile);
        birthdayRelative.setOnClickListener(mClickListener);
        ivFemale.setOnClickListener(mClickListener);
        ivMale.setOnClickListener(mClickListener);
        tvdob.setOnClickListener(mClickListener);
        changeCover.setOnClickListener(mClickListener);
        mobileVerifyRelative.setOnClickListener(mClickListener);
        view.findViewById(R.id.relative_verify_email).setOnClickListener(mClickListener);
        view.findViewById(R.id.password_relative).setOnClickListener(mClickListener);

        updateUI();

    }


    /*
     * show user info.
     * */
    private void updateUI() {

        // Every login type falls through to the same code, so the stored login type changes
        // nothing in this switch; it only matters for the password divider further down.
        switch (AppPreference.getInstance(getBaseActivity()).getString("login_type")) {

            case "login_type_fb":
            case "login_type_google":
            case "login_type_normal":
            default:

                // The mobile row has three states: a stored number with isMobileVerified "1" shows
                // it as verified, a stored number without that flag offers verification, and no
                // number hides the verify label and shows a hint.
                if (AppPreference.getInstance(getBaseActivity()).getString("msisdn") != null &&
                        !AppPreference.getInstance(getBaseActivity()).getString("msisdn").isEmpty() &&
                        AppPreference.getInstance(getBaseActivity()).getString("isMobileVerified").equals("1")) {

                    setVerifyText(tvVerifyMobile, getString(R.string.verified_text), R.color.verified_text_color, R.drawable.ic_verified);
                    tvMobile.setText(AppPreference.getInstance(getBaseActivity()).getString("msisdn"));

                } else if (AppPreference.getInstance(getBaseActivity()).getString("msisdn") != null &&
                        !AppPreference.getInstance(getBaseActivity()).getString("msisdn").isEmpty()) {

                    setVerifyText(tvVerifyMobile, getString(R.string.verify), R.color.verify_color, R.drawable.ic_not_verified);
                    tvMobile.setText(AppPreference.getInstance(getBaseActivity()).getString("msisdn"));

                } else {
                    tvVerifyMobile.setVisibility(View.GONE);
                    tvMobile.setHint(R.string.mobile_number);

                }

                // Celebrity accounts see the cover control and no subscription button; other
                // accounts get the subscription button, labelled change or buy from the stored
                // isSubscribed flag, and only in that case does it get the click listener.
                if (AppPreference.getInstance(getBaseActivity()).getString("isCeleb").equals("1")) {
                    tvChangeSubscription.setVisibility(View.GONE);
                    subscriptionView.setVisibility(View.GONE);
                    changeCover.setVisibility(View.VISIBLE);

                } else {
                    changeCover.setVisibility(View.GONE);
                    tvChangeSubscription.setVisibility(View.VISIBLE);
                    tvChangeSubscription.setOnClickListener(mClickListener);
                    if (AppPreference.getInstance(getBaseActivity()).getBoolean("isSubscribed")) {
                        tvChangeSubscription.setText(R.string.change_subscription);
                    } else {
                        tvChangeSubscription.setText(R.string.buy_subscription);
                    }

                }

                // A missing login type counts as "login_type_normal"; any other type hides the
                // password divider.
                if (!AppPreference.getInstance(getBaseActivity()).
                        getString("login_type", "login_type_normal").
                        equalsIgnoreCase("login_type_normal")) {
                    dividerPassword.setVisibility(View.GONE);

                }

                String profilePicUrl = AppPreference.getInstance(getBaseActivity()).getString("profileImage");
                if (null != profilePicUrl && !profilePicUrl.isEmpty()) {
                    Utilities.loadImage(getBaseActivity(), profilePic, profilePicUrl, false);
                }
                String firstName = AppPreference.getInstance(getBaseActivity()).getString("firstName");
                String nickname = AppPreference.getInstance(getBaseActivity()).getString("nickName");
                // The header name falls back to the nickname when the first name is empty or not
                // stored.
                if (firstName != null && !firstName.isEmpty()) {
                    tvname.setText(firstName);
                } else {
                    tvname.setText(nickname);
                }

                if (AppPreference.getInstance(getBaseActivity()).getString("firstName") != null
                        && null != firstname.getEditText()) {
                    firstname.getEditText().setText(AppPreference.getInstance(getBaseActivity()).getString("firstName"));
                }
                if (AppPreference.getInstance(getBaseActivity()).getString("nickName") != null
                        && null != nickName.getEditText()) {
                    nickName.getEditText().setText(AppPreference.getInstance(getBaseActivity()).getString("nickName"));
                }

                if (AppPreference.getInstance(getBaseActivity()).getString("dob") != null) {
                    tvdob.setText(AppPreference.getInstance(getBaseActivity()).getString("dob"));
                }
                // A stored gender of "M" selects male; any other stored value selects female, and
                // with none stored the icons stay as the layout set them.
                if (AppPreference.getInstance(getBaseActivity()).getString("gender") != null) {
                    if (AppPreference.getInstance(getBaseActivity()).getString("gender").equals("M")) {
                        is_male = true;
                        ivFemale.setImageResource(R.drawable.ic_disable_female);
                        ivMale.setImageResource(R.drawable.ic_selected_male);
                    } else {
                        is_male = false;
                        ivFemale.setImageResource(R.drawable.ic_selected_female);
                        ivMale.setImageResource(R.drawable.ic_disable_male);
                    }
                }
        }

    }

    /**
     * Applies a label, a color resource resolved through ContextCompat and a left-hand icon in one
     * call, so the verified and not-verified looks stay consistent.
     */
    private void setVerifyText(RobotoLightTextView textView, String text, int color, int drawable) {

        textView.setText(text);
        textView.setTextColor(ContextCompat.getColor(getBaseActivity(), color));
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);

    }

    /**
     * The request code depends on isEmail, so onActivityResult can tell an email result from a
     * mobile result even though both open the same screen.
     */
    private void startVerifyActivity(String title, boolean isEmail) {

        Intent mIntent = new Intent(getBaseActivity(), VerifyActivity.class);
        mIntent.putExtra("title", title);
        mIntent.putExtra("isEmail", isEmail);
        if (isEmail) {
            startActivityForResult(mIntent, VERIFY_EMAIL);
        } else {
            startActivityForResult(mIntent, VERIFY_MOBILE);
        }

    }

    /*
     * update profile info and pic on server
     * */
    private void getProfileUpdateApi() {

        // Builds the multipart update from the current form and the image fields; each image part
        // stays null unless an image of that kind was chosen.
        MultipartBody.Part filePart = null, filePartCover = null;
        String is_profilePicUpdate;
        // A cover path exists only after a cover crop, so its presence alone decides whether the
        // "cover_image" part is added and the cover flag is "1".
        if (coverImageUrl != null) {
            File coverFile = new File(coverImageUrl);
            filePartCover = MultipartBody.Part.createFormData("cover_image", coverFile.getName(), new ApiUploadRequestBody(coverFile, null));
        }

        // The profile image is sent only when is_update is true, using the path saved from the
        // last profile crop.
        if (is_update) {
            is_profilePicUpdate = "1";

            File file = new File(userImageUrl);
            ApiUploadRequestBody fileBody = new ApiUploadRequestBody(file, null);
            filePart = MultipartBody.Part.createFormData("image", file.getName(), fileBody);
        } else {
            is_profilePicUpdate = "0";

        }

        // Gender is sent as "M" or "F" from the current selection.
        String gender;
        if (is_male) {
            gender = "M";

        } else {
            gender = "F";
        }

        Utilities.showProgress(getBaseActivity());
        // Arguments go in a fixed order: action name, app key, user id and session id from
        // preferences, language id (first entry of AppConstants.LANG_ID when none is stored),
        // first name, nickname, birth date text, cover and profile flags, two fixed values,
        // gender, isCeleb, both rotations and the two file parts. The reply goes to
        // mApiResponseCallBack.
        ApiClient.getRetrofitClient(true, false).postProfileUpdate(30,
                ApiClient.getRequestBody("update_profile"),
                ApiClient.getRequestBody(AppPreference.getInstance(getBaseActivity()).getString("appKey")),
                ApiClient.getRequestBody(AppPreference.getInstance(getBaseActivity()).getString("userId")),
                ApiClient.getRequestBody(AppPreference.getInstance(getBaseActivity()).getString("sessionId")),
                ApiClient.getRequestBody(AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants.LANG_ID[0])),
                ApiClient.getRequestBody(firstname.getEditText() != null ? firstname.getEditText().getText().toString() : ""),
                ApiClient.getRequestBody(nickName.getEditText() != null ? nickName.getEditText().getText().toString() : ""),
                ApiClient.getRequestBody(tvdob.getText().toString()), ApiClient.getRequestBody(coverImageUrl != null ? "1" : "0"), ApiClient.getRequestBody(is_profilePicUpdate),
                ApiClient.getRequestBody(""), ApiClient.getRequestBody("0"), ApiClient.getRequestBody(gender),
                ApiClient.getRequestBody(AppPreference.getInstance(getBaseActivity()).getString("isCeleb")),
                ApiClient.getRequestBody(rotationCover), ApiClient.getRequestBody(rotationProfile), filePart, filePartCover)
                .enqueue(mApiResponseCallBack);

    }


    /**
     * handles the picked or captured image, the crop result and the verification results
     *
     * @param requestCode requestcode
     * @param resultCode  result code
     * @param data        result intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than OK are ignored except for the image requests, whose cancellation is
        // handled at the end.
        if (resultCode == Activity.RESULT_OK) {


            switch (requestCode) {

                // This request reads the image Uri from the returned intent and keeps it in
                // mCameraUri before starting the crop screen with a fixed 100 by 100 aspect ratio
                // and rotation, flipping and cancelling turned off.
                case 1002:

                    if (!isCoverPic) {
                        is_update = true;
                    }
                    mCameraUri = data.getData();
                    CropImage.activity(mCameraUri).setAllowRotation(false).setAspectRatio(100, 100)
                            .setTouchRadius(0)
                            .setAllowCounterRotation(false)
                            .setAllowFlipping(false).setAllowCancelling(false).start(getContext(), this);

                    break;
                // This request uses mCameraUri as it already is, without reading the result
                // intent, and starts the same crop screen.
                case 1003:

                    if (!isCoverPic) {
                        is_update = true;
                    }
                    CropImage.activity(mCameraUri).setAllowRotation(false).setAspectRatio(100, 100)
                            .setTouchRadius(0)
                            .setAllowCounterRotation(false)
                            .setAllowFlipping(false).setAllowCancelling(false).start(getContext(), this);
                    break;

                // The crop result gives a Uri whose orientation angle and file path are stored;
                // the bitmap loaded from that path is shown at once, and the stored values are
                // used on the next save.
                case 203:
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    Uri resultUri = result.getUri();
                    if (isCoverPic) {
                        rotationCover = String.valueOf(Utilities.getOrientationAngle(getBaseActivity(), resultUri));
                        coverImageUrl = Utilities.getPhotoRealPathFromUri(getBaseActivity(), resultUri);
                        ((ImageView) getView().findViewById(R.id.cover_pic)).setImageBitmap(Utilities.getBitmap(coverImageUrl, 1));
                        // The early break keeps a cover result from also overwriting the profile
                        // fields below.
                        break;
                    }
                    rotationProfile = String.valueOf(Utilities.getOrientationAngle(getBaseActivity(), resultUri));
                    userImageUrl = Utilities.getPhotoRealPathFromUri(getBaseActivity(), resultUri);
                    Bitmap cropBitmap = Utilities.getBitmap(userImageUrl,1);
                    profilePic.setImageBitmap(cropBitmap);

                    break;

                case VERIFY_EMAIL:

                    // Only the stored flag changes for email; nothing on this screen shows email
                    // status.
                    AppPreference.getInstance(getBaseActivity()).putString("isEmailVerified", "1");
                    break;

                case VERIFY_MOBILE:

                    // The label is made visible again because updateUI hides it when no number was
                    // stored.
                    setVerifyText(tvVerifyMobile, getString(R.string.verified_text), R.color.verified_text_color, R.drawable.ic_verified);
                    AppPreference.getInstance(getBaseActivity()).putString("isMobileVerified", "1");
                    tvVerifyMobile.setVisibility(View.VISIBLE);
                    tvMobile.setText(AppPreference.getInstance(getBaseActivity()).getString("msisdn"));
                    break;

                case SUBSCRIPTION:

                    // Any successful return from the subscription screen relabels the button as a
                    // change, without updating the stored isSubscribed flag.
                    tvChangeSubscription.setText(R.string.change_subscription);
                    break;

            }
        } else if (requestCode == 1002 || requestCode == 1003 || requestCode == 203) {
            // A cancelled pick or crop clears is_update, so a later save does not send a profile
            // image.
            is_update = false;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grant array counts as denied, since permissionGranted starts false in that
        // case.
        boolean permissionGranted = grantResults.length > 0;
        if (requestCode == 1) {
            permissionAlert(grantResults, permissionGranted);
        }
    }

    /**
     * Any result other than 0 (PackageManager.PERMISSION_GRANTED) denies the whole request; when
     * every permission is granted, the image picker opens with the cover or profile title from
     * isCoverPic.
     */
    private void permissionAlert(int[] grantResults, boolean permissionGranted) {
        for (int grantResult : grantResults) {
            if (grantResult != 0) {
                permissionGranted = false;
            }
        }
        if (permissionGranted) {
            if (isCoverPic) {
                selectImage(getString(R.string.select_cover_image_text));
            } else {
                selectImage(getString(R.string.select_profile_image_text));
            }
        } else {
            Toast.makeText(getBaseActivity(), R.string.permission_denied_text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes every item already in the menu, so this screen shows no options items.
        menu.clear();
    }

}
