/*
 * Shows and edits the signed-in user's account screen: name, nickname, birth date, gender, mobile
 * and email verification, subscription entry point, and profile and cover pictures. updateUI fills
 * the views from AppPreference, and the shared click listener changes local state or opens other
 * screens. Picking a picture is a chain of steps: the click sets isCoverPic, the chosen image
 * comes back through onActivityResult and goes to the cropper, and the crop result stores a file
 * path and rotation. getProfileUpdateApi then sends the form and any cropped files as one
 * multipart request. Its success callback writes the returned values back into AppPreference.
 */
package com.elteren.celeclubs.activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.models.DataBean;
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

/**
 * Activity for viewing and editing the current user's own profile, built on MediaBaseActivity for
 * image picking and the toolbar.
 */
public class MyAccountActivity extends MediaBaseActivity {

    /**
     * Request codes for the screens started with startActivityForResult; onActivityResult tells
     * the returning screen by these values.
     */
    private static final int SUBSCRIPTION = 1000;
    private static final int VERIFY_EMAIL = 1001;
    private static final int VERIFY_MOBILE = 1005;
    private ImageView ivMale;
    private ImageView ivFemale;
    private CircleImageView profilePic;
    private RobotoLightTextView tvChangeSubscription;
    private RobotoLightTextView tvMobile;
    private RobotoLightTextView tvVerifyMobile;
    private RobotoLightTextView tvdob;
    private RobotoLightTextView tvname;
    private RobotoBoldButton saveBtn;
    /**
     * Starts false, so if no gender is stored and the user never taps an icon, saving sends "F".
     */
    private boolean is_male;
    private TextInputLayout firstname;
    private TextInputLayout nickName;
    private ImageView coverPic;
    /**
     * Shared by the click handler, onActivityResult and permissionAlert to remember whether the
     * picture flow in progress is for the cover (true) or the profile picture (false).
     */
    private boolean isCoverPic;
    /**
     * Set when a profile image goes to the cropper and checked by getProfileUpdateApi. When a crop
     * is not finished, it is reset to whether an earlier crop left a path in userImageUrl.
     */
    private boolean is_update;
    private boolean is_cover_update;
    /**
     * Local file paths of the last finished crops; getProfileUpdateApi builds its upload File
     * objects from these.
     */
    private String userImageUrl;
    private String coverImageUrl;
    /**
     * Set to today's date each time the birth date picker opens; the dialog starts on these
     * values.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Labels indexed by DatePicker's zero-based month, so monthOfYear 0 maps to "Jan" and 11 to
     * "Dec".
     */
    public static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    RelativeLayout mobileVerifyRelative;
    View dividerPassword;
    View subscriptionView;
    RelativeLayout birthdayRelative;
    /**
     * Orientation angles of the cropped images as strings, sent with every update request; "0"
     * stays in place until a crop of that kind finishes.
     */
    private String rotationCover = "0";
    private String rotationProfile = "0";
    ImageButton changePic, changeCover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        initUI();
    }

    /**
     * Looks up every view and attaches the one shared click listener. The last step is updateUI,
     * which needs all the views it writes to to be found already.
     */
    private void initUI() {
        setToolBar(false, getString(R.string.my_account), false, -1);
        changePic = (ImageButton) findViewById(R.id.iv_change_profile);
        changeCover = (ImageButton) findViewById(R.id.iv_change_cover);
        profilePic = (CircleImageView) findViewById(R.id.iv_profile);
        coverPic = (ImageView) findViewById(R.id.cover_pic);
        tvname = (RobotoLightTextView) findViewById(R.id.tv_name);
        saveBtn = (RobotoBoldButton) findViewById(R.id.save);
        coverPic.setOnClickListener(mClickListener);
        changePic.setOnClickListener(mClickListener);
        profilePic.setOnClickListener(mClickListener);
        saveBtn.setOnClickListener(mClickListener);
        tvdob = (RobotoLightTextView) findViewById(R.id.tv_birth_date);
        ivMale = (ImageView) findViewById(R.id.iv_male);
        ivFemale = (ImageView) findViewById(R.id.iv_female);
        firstname = (TextInputLayout) findViewById(R.id.text_layout_fname);
        nickName = (TextInputLayout) findViewById(R.id.text_layout_nickname);
        mobileVerifyRelative = (RelativeLayout) findViewById(R.id.relative_verify_mobile);
        dividerPassword = findViewById(R.id.divider_view_password);
        subscriptionView = findViewById(R.id.subscription_view);
        birthdayRelative = (RelativeLayout) findViewById(R.id.birthday_relative);
        tvChangeSubscription = (RobotoLightTextView) findViewById(R.id.tv_change_subscription);
        tvMobile = (RobotoLightTextView) findViewById(R.id.mobile_number);
        tvVerifyMobile = (RobotoLightTextView) findViewById(R.id.verify_mobile);
        birthdayRelative.setOnClickListener(mClickListener);
        ivFemale.setOnClickListener(mClickListener);
        ivMale.setOnClickListener(mClickListener);
        tvdob.setOnClickListener(mClickListener);
        changeCover.setOnClickListener(mClickListener);
        mobileVerifyRelative.setOnClickListener(mClickListener);
        findViewById(R.id.relative_verify_email).setOnClickListener(mClickListener);
        findViewById(R.id.password_relative).setOnClickListener(mClickListener);

        updateUI();
    }

    /**
     * Fills the screen from values stored in AppPreference; none of it is fetched from the network
     * here.
     */
    private void updateUI() {
        // Every login type, and any other value, falls through to the same branch, so the stored
        // login type does not change which code runs here.
        switch (AppPreference.getInstance(mThisActivity).getString("login_type")) {
            case "login_type_fb":
            case "login_type_google":
            case "login_type_normal":
            default:
                // The mobile row has three states: a stored, verified number shows "verified"; a
                // stored, unverified number shows the "verify" prompt; with no number, the status
                // label is hidden and only a hint shows.
                if (AppPreference.getInstance(mThisActivity).getString("msisdn") != null && !AppPreference.getInstance(mThisActivity).getString("msisdn").isEmpty() && AppPreference.getInstance(mThisActivity).getString("isMobileVerified").equals("1")) {
                    setVerifyText(tvVerifyMobile, getString(R.string.verified_text), R.color.verified_text_color, R.drawable.ic_verified);
                    tvMobile.setText(AppPreference.getInstance(mThisActivity).getString("msisdn"));
                } else if (AppPreference.getInstance(mThisActivity).getString("msisdn") != null && !AppPreference.getInstance(mThisActivity).getString("msisdn").isEmpty()) {
                    setVerifyText(tvVerifyMobile, getString(R.string.verify), R.color.verify_color, R.drawable.ic_not_verified);
                    tvMobile.setText(AppPreference.getInstance(mThisActivity).getString("msisdn"));
                } else {
                    tvVerifyMobile.setVisibility(View.GONE);
                    tvMobile.setHint(R.string.mobile_number);
                }
                // Celebrity accounts (isCeleb "1") get the cover-change button and no subscription
                // row; all others get a subscription link whose text depends on the stored
                // isSubscribed flag.
                if (AppPreference.getInstance(mThisActivity).getString("isCeleb").equals("1")) {
                    tvChangeSubscription.setVisibility(View.GONE);
                    subscriptionView.setVisibility(View.GONE);
                    changeCover.setVisibility(View.VISIBLE);
                } else {
                    changeCover.setVisibility(View.GONE);
                    tvChangeSubscription.setVisibility(View.VISIBLE);
                    tvChangeSubscription.setOnClickListener(mClickListener);
                    if (AppPreference.getInstance(mThisActivity).getBoolean("isSubscribed"))
                        tvChangeSubscription.setText(R.string.change_subscription);
                    else
                        tvChangeSubscription.setText(R.string.buy_subscription);
                }
                // getString is called with a default here, so a missing login type counts as
                // normal and the password divider stays visible.
                if (!AppPreference.getInstance(mThisActivity).getString("login_type", "login_type_normal").equalsIgnoreCase("login_type_normal")) {
                    dividerPassword.setVisibility(View.GONE);
                }

                // Celebrity and regular accounts store their profile image under different keys;
                // the success callback writes to the same pair of keys.
                String profilePicUrl;
                if(AppPreference.getInstance(mThisActivity).getString("isCeleb").equalsIgnoreCase("1"))
                     profilePicUrl = AppPreference.getInstance(mThisActivity).getString("celebProfileImage");
                else
                    profilePicUrl = AppPreference.getInstance(mThisActivity).getString("profileImage");

                if (profilePicUrl != null && !profilePicUrl.isEmpty()) {
                    Utilities.loadImage(mThisActivity, profilePic, profilePicUrl, false);
                }
                String coverPicUrl = AppPreference.getInstance(mThisActivity).getString("coverImage");
                // The cover image is loaded only for celebrities, even when a coverImage value is
                // stored.
                if (coverPicUrl != null && !coverPicUrl.isEmpty() && AppPreference.getInstance(mThisActivity).getString("isCeleb").equalsIgnoreCase("1"))
                    Utilities.loadImage(mThisActivity, coverPic, coverPicUrl, false);

                // The header name shows the first name when one is stored and non-empty; otherwise
                // it shows the nickname, which may itself be null or empty.
                String firstName = AppPreference.getInstance(mThisActivity).getString("firstName");
                String nickname = AppPreference.getInstance(mThisActivity).getString("nickName");
                if (firstName != null && !firstName.isEmpty()) {
                    tvname.setText(firstName);
                } else {
                    tvname.setText(nickname);
                }
                if (AppPreference.getInstance(mThisActivity).getString("firstName") != null && firstname.getEditText() != null)
                    firstname.getEditText().setText(AppPreference.getInstance(mThisActivity).getString("firstName"));
                if (AppPreference.getInstance(mThisActivity).getString("nickName") != null && nickName.getEditText() != null)
                    nickName.getEditText().setText(AppPreference.getInstance(mThisActivity).getString("nickName"));
                if (AppPreference.getInstance(mThisActivity).getString("dob") != null)
                    tvdob.setText(AppPreference.getInstance(mThisActivity).getString("dob"));

                // Only the exact value "M" selects male; any other non-null value selects female.
                // With no stored gender, the icons and is_male are left as they are.
                if (AppPreference.getInstance(mThisActivity).getString("gender") != null) {
                    if (AppPreference.getInstance(mThisActivity).getString("gender").equals("M")) {
                        is_male = true;
                        ivFemale.setImageResource(R.drawable.ic_disable_female);
                        ivMale.setImageResource(R.drawable.ic_selected_male);
                    } else {
                        is_male = false;
                        ivFemale.setImageResource(R.drawable.ic_selected_female);
                        ivMale.setImageResource(R.drawable.ic_disable_male);
                    }
                }
                break;
        }
    }

    /**
     * Puts the status icon in the left compound-drawable slot; passing 0 for the other three slots
     * leaves them empty.
     */
    private void setVerifyText(RobotoLightTextView tvVerifyMobile, String text, int color, int drawable) {
        tvVerifyMobile.setText(text);
        tvVerifyMobile.setTextColor(ContextCompat.getColor(mThisActivity, color));
        tvVerifyMobile.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
    }

    /**
     * One listener serves every clickable view on the screen and branches on the view id.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cover_pic:
                case R.id.iv_change_cover:
                    // Non-celebrities can tap the cover, but nothing happens for them, matching
                    // the hidden cover button in updateUI.
                    if (AppPreference.getInstance(mThisActivity).getString("isCeleb").equals("1")) {
                        isCoverPic = true;
                        getImage(getString(R.string.select_cover_image_text));
                    }
                    break;
                case R.id.save:
                    // Only the first name is required; an empty nickname or birth date still goes
                    // to the server.
                    if (firstname.getEditText() != null && firstname.getEditText().getText().length() == 0) {
                        Toast.makeText(mThisActivity, getString(R.string.enter_name), Toast.LENGTH_SHORT).show();
                    } else {
                        getProfileUpdateApi();
                    }
                    break;
                case R.id.tv_change_subscription:
                    Intent intent = new Intent(mThisActivity, ManageSubsActivity.class);
                    // The result comes back in onActivityResult under SUBSCRIPTION, where any OK
                    // result switches the link text to "change subscription".
                    startActivityForResult(intent, SUBSCRIPTION);
                    break;
                case R.id.iv_change_profile:
                case R.id.iv_profile:
                    // isCoverPic must be set before getImage, because the later result and
                    // permission handlers read it to choose the crop shape and the target view.
                    isCoverPic = false;
                    getImage(getString(R.string.select_profile_image_text));
                    break;
                case R.id.relative_verify_mobile:
                    startVerifyActivity(getString(R.string.mobile_number), false);
                    break;
                case R.id.relative_verify_email:
                    startVerifyActivity(getString(R.string.e_mail), true);
                    break;

                case R.id.password_relative:
                case R.id.tv_change:
                    Intent mIntent = new Intent(mThisActivity, ChangePasswordActivity.class);
                    startActivity(mIntent);
                    break;
                case R.id.iv_female:
                    // Gender taps change only is_male and the icons; the change is sent only when
                    // the user presses save.
                    is_male = false;
                    ivFemale.setImageResource(R.drawable.ic_selected_female);
                    ivMale.setImageResource(R.drawable.ic_disable_male);
                    break;
                case R.id.iv_male:
                    is_male = true;
                    ivFemale.setImageResource(R.drawable.ic_disable_female);
                    ivMale.setImageResource(R.drawable.ic_selected_male);
                    break;

                case R.id.tv_birth_date:
                case R.id.birthday_relative:
                    // The picker is shown in language "1"; the user's language is restored when it closes
                    if (!AppPreference.getInstance(AppController.getInstance()).getString("langId").equals("1")) {
                        Utilities.setAppLocale(AppController.getInstance(), "1");
                    }

                    // The picker opens on today's date each time, not on the stored birth date.
                    final Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                    final DatePickerDialog datePickerDialog = new DatePickerDialog(mThisActivity, R.style.DialogTheme,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {

                                    // Writes a display string, not a stored date. For example,
                                    // picking 5 March 1990 gives monthOfYear 2, so the text is "5
                                    // Mar 1990". getProfileUpdateApi later sends this exact text.
                                    tvdob.setText(dayOfMonth + " "
                                            + MONTHS[monthOfYear] + " "
                                            + year);

                                    if (!AppPreference.getInstance(AppController.getInstance()).getString("langId").equals("1")) {
                                        Utilities.setAppLocale(AppController.getInstance(), AppPreference.getInstance(AppController.getInstance()).getString("langId"));
                                    }
                                }
                            }, mYear, mMonth, mDay);


                    // The user's language is restored on cancel and on dismiss as well as on date
                    // set, so any way of closing the picker switches it back. Since a dismiss also
                    // follows a set or a cancel, the restore can run more than once; each run sets
                    // the same stored langId.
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
                        public void onDismiss(DialogInterface dialog) {
                            if (!AppPreference.getInstance(AppController.getInstance()).getString("langId").equals("1")) {
                                Utilities.setAppLocale(AppController.getInstance(), AppPreference.getInstance(AppController.getInstance()).getString("langId"));
                            }
                        }
                    });

                    // The dialog itself is passed as the button listener so that the
                    // custom-labelled positive button still reaches onDateSet, as the default
                    // buttons would.
                    datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, getString(R.string.dd_ok_btn_text),
                            datePickerDialog);
                    datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, getString(R.string.dd_cancel_text),
                            datePickerDialog);

                    // Touching outside cannot close the picker, so it closes only through its own
                    // buttons or Back, all of which reach the listeners above.
                    datePickerDialog.setCanceledOnTouchOutside(false);

                    // Dates after the current moment cannot be chosen, so a future birth date
                    // cannot be entered.
                    datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());

                    datePickerDialog.show();
                    // The fonts are set only after show(), because the dialog's title, message and
                    // button views are created when it is first shown; before that, these lookups
                    // would find nothing. Each view is null-checked because a given dialog layout
                    // may lack some of them.
                    if (datePickerDialog != null && datePickerDialog.getWindow() != null) {
                        TextView textView = (TextView) datePickerDialog.getWindow().findViewById(android.R.id.message);
                        TextView alertTitle = (TextView) datePickerDialog.getWindow().findViewById(R.id.alertTitle);
                        Button button1 = (Button) datePickerDialog.getWindow().findViewById(android.R.id.button1);
                        Button button2 = (Button) datePickerDialog.getWindow().findViewById(android.R.id.button2);
                        Button button3 = (Button) datePickerDialog.getWindow().findViewById(android.R.id.button3);

                        if (textView != null) {
                            textView.setPadding(10, 0, 10, 0);
                            textView.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));
                        }
                        if (alertTitle != null) {
                            alertTitle.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));
                        }
                        if (button1 != null) {
                            button1.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));
                        }
                        if (button2 != null) {
                            button2.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));
                        }
                        if (button3 != null) {
                            button3.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));
                        }
                    }
                    break;
            }
        }
    };


    /**
     * Handles the response to getProfileUpdateApi. The shown code acts only on responses whose
     * request carries tag 30.
     */
    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {

        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            // 30 is the same value passed as the first argument of postProfileUpdate, so other
            // requests sharing this callback are ignored here.
            if (Integer.parseInt(response.raw().request().header("header_tag")) == 30) {
                DataBean baseBean = (DataBean) response.body();
                firstname.clearFocus();
                nickName.clearFocus();
                AppPreference.getInstance(mThisActivity).putString("firstName", baseBean.getFirstName());
                AppPreference.getInstance(mThisActivity).putString("nickName", baseBean.getNickName());
                AppPreference.getInstance(mThisActivity).putString("gender", baseBean.getGender());
                AppPreference.getInstance(mThisActivity).putString("dob", baseBean.getDob());
                // The server returns image updates as lists, and only the first entry is stored.
                // Its path goes under the celebrity or regular key, chosen the same way updateUI
                // reads it.
                if (!baseBean.getProfileImageUpdation().isEmpty()) {
                    if (AppPreference.getInstance(mThisActivity).getString("isCeleb").equalsIgnoreCase("1"))
                        AppPreference.getInstance(mThisActivity).putString("celebProfileImage", baseBean.getProfileImageUpdation().get(0).getProfileImagePath());
                    else
                        AppPreference.getInstance(mThisActivity).putString("profileImage", baseBean.getProfileImageUpdation().get(0).getProfileImagePath());

                }
                // An empty cover list leaves the stored coverImage unchanged.
                if (!baseBean.getCoverImageUpdation().isEmpty()) {
                    AppPreference.getInstance(mThisActivity).putString("coverImage", baseBean.getCoverImageUpdation().get(0).getCoverImagePath());
                }
                Toast.makeText(mThisActivity, baseBean.getRespMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * The same VerifyActivity serves both email and mobile; the request code lets onActivityResult
     * tell which one finished.
     */
    private void startVerifyActivity(String title, boolean isEmail) {
        Intent mIntent = new Intent(mThisActivity, VerifyActivity.class);
        mIntent.putExtra("title", title);
        mIntent.putExtra("isEmail", isEmail);
        if (isEmail) {
            startActivityForResult(mIntent, VERIFY_EMAIL);
        } else {
            startActivityForResult(mIntent, VERIFY_MOBILE);
        }
    }

    /**
     * Builds the profile update as a multipart request. File parts stay null unless a crop
     * finished for that image, and the "is … update" flags tell the server which parts were sent.
     */
    private void getProfileUpdateApi() {
        MultipartBody.Part filePart = null;
        MultipartBody.Part filePartCover = null;
        String isProfilePicUpdate = "0";
        String isCoverPicUpdate = "0";
        // is_update can be true only after a crop was started, and userImageUrl is set when a crop
        // finishes. The non-OK crop branch in onActivityResult resets the flag to whether such a
        // path exists.
        if (is_update) {
            isProfilePicUpdate = "1";
            File file = new File(userImageUrl);
            ApiUploadRequestBody fileBody = new ApiUploadRequestBody(file, null);
            filePart = MultipartBody.Part.createFormData("image", file.getName(), fileBody);
        }
        if (is_cover_update) {
            isCoverPicUpdate = "1";
            File file = new File(coverImageUrl);
            ApiUploadRequestBody fileBody = new ApiUploadRequestBody(file, null);
            filePartCover = MultipartBody.Part.createFormData("cover_image", file.getName(), fileBody);
        }
        // Any state other than male is sent as "F".
        String gender;
        if (is_male)
            gender = "M";
        else
            gender = "F";
        Utilities.showProgress(mThisActivity);
        // Arguments are matched to postProfileUpdate's parameters by position, so their order must
        // not change. The birth date is sent as the displayed text, whether it came from
        // AppPreference or from the picker. langId falls back to the first AppConstants.LANG_ID
        // entry when none is stored.
        ApiClient.getRetrofitClient(true, false).postProfileUpdate(30, ApiClient.getRequestBody("update_profile"),
                ApiClient.getRequestBody(AppPreference.getInstance(mThisActivity).getString("appKey")),
                ApiClient.getRequestBody(AppPreference.getInstance(mThisActivity).getString("userId")),
                ApiClient.getRequestBody(AppPreference.getInstance(mThisActivity).getString("sessionId")),
                ApiClient.getRequestBody(AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0])),
                ApiClient.getRequestBody(firstname.getEditText() != null ? firstname.getEditText().getText().toString() : ""),
                ApiClient.getRequestBody(nickName.getEditText() != null ? nickName.getEditText().getText().toString() : ""),
                ApiClient.getRequestBody(tvdob.getText().toString()), ApiClient.getRequestBody(isCoverPicUpdate),
                ApiClient.getRequestBody(isProfilePicUpdate), ApiClient.getRequestBody(""),
                ApiClient.getRequestBody("0"), ApiClient.getRequestBody(gender),
                ApiClient.getRequestBody(AppPreference.getInstance(mThisActivity).getString("isCeleb")),
                ApiClient.getRequestBody(rotationCover),
                ApiClient.getRequestBody(rotationProfile),
                filePart, filePartCover).enqueue(mApiResponseCallBack);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for every request except the crop result (203),
        // handled in the else branch below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SUBSCRIPTION:
                    // Any OK result from the subscription screen is treated as "now subscribed";
                    // the isSubscribed preference is not changed here.
                    tvChangeSubscription.setText(R.string.change_subscription);
                    break;
                case VERIFY_EMAIL:
                    AppPreference.getInstance(mThisActivity).putString("isEmailVerified", "1");
                    break;
                case VERIFY_MOBILE:
                    // The label is made visible again because updateUI hides it when no number was
                    // stored. The number shown is re-read from AppPreference, so it displays
                    // whatever value is stored at this point.
                    setVerifyText(tvVerifyMobile, getString(R.string.verified_text), R.color.verified_text_color, R.drawable.ic_verified);
                    AppPreference.getInstance(mThisActivity).putString("isMobileVerified", "1");
                    tvVerifyMobile.setVisibility(View.VISIBLE);
                    tvMobile.setText(AppPreference.getInstance(mThisActivity).getString("msisdn"));
                    break;
                case 1002:
                    // For this request code the image URI is read from the returned intent and
                    // kept in mCameraUri, so the crop step uses it.
                    mCameraUri = data.getData();
                    if (isCoverPic) {
                        is_cover_update = true;
                        // Cover crops are fixed to a 390:150 ratio and profile crops to a square
                        // (100:100); rotation, flipping and cancelling are turned off in the
                        // cropper.
                        CropImage.activity(mCameraUri)
                                .setAllowRotation(false)
                                .setAspectRatio(390, 150)
                                .setTouchRadius(0)
                                .setAllowCounterRotation(false)
                                .setAllowFlipping(false)
                                .setAllowCancelling(false)
                                .start(this);
                    } else {
                        // The update flag is raised before the crop finishes; if the crop is not
                        // completed, the else branch at the end resets it.
                        is_update = true;
                        CropImage.activity(mCameraUri)
                                .setAllowRotation(false)
                                .setAspectRatio(100, 100)
                                .setTouchRadius(0)
                                .setAllowCounterRotation(false)
                                .setAllowFlipping(false)
                                .setAllowCancelling(false)
                                .start(this);
                    }
                    break;
                // Unlike the case above, this one reads no data from the intent and crops the URI
                // already held in mCameraUri.
                case 1003:
                    if (isCoverPic) {
                        is_cover_update = true;
                        CropImage.activity(mCameraUri)
                                .setAllowRotation(false)
                                .setAspectRatio(390, 150)
                                .setTouchRadius(0)
                                .setAllowCounterRotation(false)
                                .setAllowFlipping(false)
                                .setAllowCancelling(false)
                                .start(this);
                    } else {
                        is_update = true;
                        CropImage.activity(mCameraUri)
                                .setAllowRotation(false)
                                .setAspectRatio(100, 100)
                                .setTouchRadius(0)
                                .setAllowCounterRotation(false)
                                .setAllowFlipping(false)
                                .setAllowCancelling(false)
                                .start(this);
                    }
                    break;
                case 203:
                    // Reads the cropped image's URI and stores its rotation and real file path for
                    // the upload. The bitmap decoded from that path is shown right away as a
                    // preview, before anything is sent.
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    Uri resultUri = result.getUri();
                    if (isCoverPic) {
                        // The angle is saved as a string because it is sent as a text part of the
                        // multipart request.
                        rotationCover = String.valueOf(Utilities.getOrientationAngle(mThisActivity, resultUri));
                        coverImageUrl = Utilities.getPhotoRealPathFromUri(mThisActivity, resultUri);
                        Bitmap cropCoverBitmap = Utilities.getBitmap(coverImageUrl, 1);
                        coverPic.setImageBitmap(cropCoverBitmap);
                    } else {
                        rotationProfile = String.valueOf(Utilities.getOrientationAngle(mThisActivity, resultUri));
                        userImageUrl = Utilities.getPhotoRealPathFromUri(mThisActivity, resultUri);
                        Bitmap cropBitmap = Utilities.getBitmap(userImageUrl, 1);
                        profilePic.setImageBitmap(cropBitmap);
                    }
                    break;
            }
        } else if (requestCode == 203) {
            // Reached when a crop returns a result other than OK. The flag stays set only if an
            // earlier crop of the same kind left a file path, so that earlier image is still
            // uploaded. With no earlier crop, the flag is cleared and no file part is sent.
            if (isCoverPic)
                is_cover_update = coverImageUrl != null;
            else
                is_update = userImageUrl != null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1 is handled; results for other permission requests are ignored.
        boolean permissionGranted = true;
        if (requestCode == 1) {
            permissionAlert(grantResults, permissionGranted);
        }
    }

    private void permissionAlert(int[] grantResults, boolean permissionGranted) {
        // Any denied entry blocks image selection. An empty grantResults array leaves
        // permissionGranted true, so selection goes ahead.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                permissionGranted = false;
            }
        }
        // Continues the picture flow with the chooser title matching isCoverPic, as set by the
        // click that started it.
        if (permissionGranted) {
            if (isCoverPic) {
                selectImage(getString(R.string.select_cover_image_text));
            } else {
                selectImage(getString(R.string.select_profile_image_text));
            }
        } else {
            Toast.makeText(mThisActivity, R.string.permission_denied_text, Toast.LENGTH_SHORT).show();
        }
    }


}
