/*
 * Runs phone-number sign-in by one-time code: the user picks a country and enters a number, the
 * server sends a code, and the code is checked and used to load the profile before routing to a
 * dashboard or a follow screen. Every request shares one callback, which dispatches on the
 * request's header_tag: 7 for the first code, 9 for a resend, 8 for validation, 4 for profile
 * details, 38 for the feature list and 6 for the celebrity list. Calls must run in that order,
 * because each stage stores the values the next one reads. An SMS receiver fills the code field
 * automatically, using sender and text values the code responses supply.
 */
package com.elteren.celeclubs.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputLayout;
import android.telephony.SmsMessage;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.adapters.CustomSpinnerAdapter;
import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.models.CelebBean;
import com.elteren.celeclubs.models.CelebListBean;
import com.elteren.celeclubs.models.DataBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoBoldButton;
import com.elteren.celeclubs.widgets.CustomView.RobotoBoldTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import java.util.ArrayList;

import retrofit2.Response;

public class LoginActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    RobotoBoldTextView signInText;
    private TextInputLayout mUserId;
    private TextInputLayout mOtp;
    private RobotoBoldButton signInBtn;
    private RobotoBoldButton verifyBtn;
    private Spinner spinner;
    private RobotoRegularTextView ccTextView;
    private ImageView imageView;
    RobotoBoldTextView registerBtn;
    /**
     * Parallel to countryNames and the flags array, so the spinner position picks matching entries
     * from all three.
     */
    String[] countryCode;
    String[] countryNames;
    TypedArray flags;
    /**
     * The national number without a leading zero, kept from sign-in so a resend can rebuild userId
     * with the current country code.
     */
    String mobileNum;
    private RelativeLayout spinnerRelative;
    private MyCountDownTimer countDownTimer;
    RobotoBoldButton resendBtn;
    /**
     * Set from the profile response and read later by the routing after the feature list.
     */
    String isCelebList;

    boolean is_Mobile = false;
    /**
     * Expected sender text, filled from the code response. While it is empty, every sender
     * contains it, so the sender check lets all messages through.
     */
    private String SMS_ORIGIN = "";
    /**
     * Marker text after which the secondary parser expects the code, taken from the code response.
     */
    private String SMS_TEXT = "";
    /**
     * Code length used by both SMS parsers; 4 until the server replaces it.
     */
    private int OTP_LENGTH = 4;
    /**
     * Country code plus national number, built on sign-in and reused for validation and the
     * profile request; null before the first sign-in.
     */
    String userId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initUI();

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this screen.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(mSmsReceiver, filter);
    }

    private void initUI() {
        signInText = (RobotoBoldTextView) findViewById(R.id.tv_sign_in);
        mUserId = (TextInputLayout) findViewById(R.id.text_input_layout);
        mOtp = (TextInputLayout) findViewById(R.id.text_input_layout1);
        signInBtn = (RobotoBoldButton) findViewById(R.id.btn_sign_in);
        verifyBtn = (RobotoBoldButton) findViewById(R.id.btn_verify);
        resendBtn = (RobotoBoldButton) findViewById(R.id.btn_resend);
        registerBtn = (RobotoBoldTextView) findViewById(R.id.tv_create_account);
        spinner = (Spinner) findViewById(R.id.spinner);
        spinnerRelative = (RelativeLayout) findViewById(R.id.spinner_relative);
        ccTextView = (RobotoRegularTextView) findViewById(R.id.tv_country_code);
        imageView = (ImageView) findViewById(R.id.iv_flag);

        // The sign-in, verify, spinner-row, create-account and resend clicks all go to one
        // listener that switches on view id.
        signInBtn.setOnClickListener(mClickListener);
        verifyBtn.setOnClickListener(mClickListener);
        countryNames = getResources().getStringArray(R.array.country_array);
        countryCode = getResources().getStringArray(R.array.country_code_array);
        // Kept open for onItemSelected to resolve flag drawables and recycled in onDestroy.
        flags = getResources().obtainTypedArray(R.array.flags);

        CustomSpinnerAdapter customAdapter = new CustomSpinnerAdapter(getApplicationContext(), flags, countryNames, countryCode);
        spinner.setAdapter(customAdapter);
        spinner.setOnItemSelectedListener(this);
        spinnerRelative.setOnClickListener(mClickListener);

        registerBtn.setOnClickListener(mClickListener);
        resendBtn.setOnClickListener(mClickListener);

        getSMSPermissions();

    }

    /**
     * Sends get_user_details with tag 4 using the credentials stored under tag 8 and the msisdn in
     * userId; the reply is handled in case 4.
     */
    private void getLoginApi()

    {
        Utilities.showProgress(mThisActivity);
        ApiClient.getRetrofitClient(false, false).postLoginData(
                4,
                "get_user_details",
                AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]),
                userId,
                "0",
                "",
                "",
                "1",
                "USER/CELEB",
                "0",
                AppPreference.getInstance(mThisActivity).getString("trackingId", "")
        ).enqueue(mApiResponseCallBack);
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_sign_in:
                    if (mUserId.getEditText() == null) {
                        return;
                    }
                    // isValid runs on the trimmed text and also shows the error on the field.
                    if (!isValid(mUserId.getEditText().getText().toString().trim())) {
                        return;
                    }

                    // A leading zero is stripped before adding the country code; for example, with
                    // country code +44 selected, "07123456789" gives mobileNum "7123456789" and
                    // userId "+447123456789".
                    if (mUserId.getEditText().getText().toString().charAt(0) == '0') {
                        mobileNum = mUserId.getEditText().getText().toString().trim().substring(1);
                        userId = countryCode[spinner.getSelectedItemPosition()] + mUserId.getEditText().getText().toString().trim().substring(1);
                    } else {
                        mobileNum = mUserId.getEditText().getText().toString().trim();
                        userId = countryCode[spinner.getSelectedItemPosition()] + mUserId.getEditText().getText().toString().trim();
                    }
                    getOTPApi(userId, "0", 7);

                    break;
                case R.id.spinner_relative:
                    // The spinner sits inside a larger row; clicking the row opens the dropdown as
                    // if the spinner itself were tapped.
                    spinner.performClick();
                    break;
                case R.id.btn_verify:
                    if (mOtp.getEditText() == null) {
                        return;
                    }
                    if (!checkValidOtp(mOtp.getEditText().getText().toString().trim())) {
                        return;
                    }

                    // Sends the userId built at sign-in, so verify only works after a successful
                    // sign-in request.
                    verifyOTP(mOtp.getEditText().getText().toString().trim(), userId);
                    break;
                case R.id.tv_create_account:
                    startActivity(new Intent(mThisActivity, RegisterActivity.class));
                    // LoginActivity is not finished here, so going back from registration returns
                    // to this screen.
                    overridePendingTransition(R.anim.zoom_exit,R.anim.zoom_enter);
                    break;
                case R.id.btn_resend:
//                    resend otp
                    userId = countryCode[spinner.getSelectedItemPosition()] + mobileNum;
                    getOTPApi(userId, "3", 9);
                    break;
            }
        }
    };
    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {
        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            // The tag given to each request comes back in its header_tag, and a non-numeric or
            // missing value would make parseInt throw here.
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 7:
                    DataBean otpBean = ((DataBean) response.body());
                    // Switches to the code stage: sign-in gives way to verify, the code field and
                    // resend appear, and the number field is locked and shown with its country
                    // code.
                    AppPreference.getInstance(mThisActivity).putString("isEmail", "0");
                    signInBtn.setVisibility(View.GONE);
                    verifyBtn.setVisibility(View.VISIBLE);
                    if (mOtp != null && mOtp.getVisibility() != View.VISIBLE) {
                        mOtp.setVisibility(View.VISIBLE);
                    }
                    // The visibility check means the resend button and its three-minute countdown
                    // are set up only on the first code response.
                    if (resendBtn != null && resendBtn.getVisibility() != View.VISIBLE) {
                        resendBtn.setVisibility(View.VISIBLE);
                        resendBtn.setEnabled(false);
                        resendBtn.setClickable(false);
                        countDownTimer = new MyCountDownTimer(resendBtn);
                        countDownTimer.start();
                    }
                    // These three values drive the SMS receiver, so automatic fill only matches
                    // once this response has arrived.
                    SMS_ORIGIN = otpBean.getCli();
                    OTP_LENGTH = Integer.parseInt(otpBean.getOtp_length());
                    SMS_TEXT = otpBean.getOtp_text();
                    spinnerRelative.setVisibility(View.GONE);
                    mUserId.getEditText().setEnabled(false);
                    mUserId.getEditText().setText(countryCode[spinner.getSelectedItemPosition()] + " " + mUserId.getEditText().getText().toString());
                    mUserId.getEditText().setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_user, 0, 0, 0);
                    Toast.makeText(mThisActivity, otpBean.getRespMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    DataBean dataBean = ((DataBean) response.body());
                    updateUserProfile(dataBean);

                    // Login state and profile flags are saved before the feature list is
                    // requested, because case 38 reads isCeleb back from preferences.
                    AppPreference.getInstance(mThisActivity).putBoolean("isLoggedIn", true);
                    AppPreference.getInstance(mThisActivity).putString("userType", dataBean.getUserType());
                    AppPreference.getInstance(mThisActivity).putString("isCeleb", dataBean.getIs_celeb());
                    AppPreference.getInstance(mThisActivity).putString("location", dataBean.getLocation());
                    AppPreference.getInstance(mThisActivity).putString("login_type", "login_type_normal");
                    AppPreference.getInstance(mThisActivity).putBoolean("isSubscribed", true);
                    isCelebList = dataBean.getIs_celeb_list();
                    // Chains the next request; its reply comes back as tag 38 through this same
                    // callback.
                    getFeatureList(mApiResponseCallBack);
                    break;

                case 6:
                    CelebListBean celebListData = (CelebListBean) response.body();
                    ArrayList<CelebBean> celebBeanArrayList = celebListData.getCeleb_list();
                    Intent followIntent = new Intent(mThisActivity, FollowScrollActivity.class);
                    followIntent.putParcelableArrayListExtra("celebList", celebBeanArrayList);
                    followIntent.putExtra("welcomeMsg", celebListData.getWelcome_msg());
                    // The count arrives as text and is trimmed before parsing, so surrounding
                    // spaces are tolerated but a non-number throws.
                    followIntent.putExtra("followCount", Integer.parseInt(celebListData.getFollow_count().trim()));
                    startActivity(followIntent);
                    finish();
                    break;

                case 38:
                    BaseBean baseBean = (BaseBean) response.body();
                    updateFeatureList(baseBean);
                    // Routing order: a celebrity goes to the celebrity dashboard; otherwise a user
                    // whose stored follow flag and profile list flag are both "1" loads the
                    // celebrity list (tag 6); everyone else goes to the user dashboard.
                    if (AppPreference.getInstance(mThisActivity).getString("isCeleb", "0").equals("1")) {
                        AppController.getInstance().setCELEB_ID(AppPreference.getInstance(mThisActivity).getString("userId"));
                        Intent intent = new Intent(mThisActivity, CelebDashboardActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        Utilities.logFBEvent("EVENT_LOGIN_CELEB", null);

                    } else if (AppPreference.getInstance(mThisActivity).getString("follow").equals("1") && isCelebList.equals("1")) {
                        getCelebsList(false);
                        Utilities.logFBEvent("EVENT_LOGIN_USER", null);

                    } else {
                        Intent intent = new Intent(mThisActivity, UserDashboardActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        Utilities.logFBEvent("EVENT_LOGIN_USER", null);

                    }
                    // Runs on every branch, including the one that waits for the celebrity list.
                    alarmReceiver.startRepeatAlarm(mThisActivity);
                    break;
                case 9:
                    // A resend only refreshes the SMS matching values and shows the server
                    // message; buttons and the countdown stay as they are.
                    DataBean otpReBean = ((DataBean) response.body());
                    AppPreference.getInstance(mThisActivity).putString("isEmail", "0");
                    SMS_ORIGIN = otpReBean.getCli();
                    OTP_LENGTH = Integer.parseInt(otpReBean.getOtp_length());
                    SMS_TEXT = otpReBean.getOtp_text();
                    Toast.makeText(mThisActivity, otpReBean.getRespMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case 8:
                    DataBean validateOtp = ((DataBean) response.body());
                    // The stored userId is replaced by the server's value before getLoginApi reads
                    // it from preferences.
                    AppPreference.getInstance(mThisActivity).putString("userId", validateOtp.getUserId());
                    AppPreference.getInstance(mThisActivity).putString("emailId", validateOtp.getEmailId());
                    AppPreference.getInstance(mThisActivity).putString("msisdn", validateOtp.getMsisdn());
                    getLoginApi();
                    break;

            }
        }
    };

    private boolean isValid(String userId) {
        if (userId.length() == 0) {
            mUserId.requestFocus();
            mUserId.setError(getString(R.string.field_empty_msg));
            return false;
        } else if (Patterns.PHONE.matcher(userId).matches() && checkNumber(userId)) {
            is_Mobile = true;
            mUserId.setError(null);
            return true;
        } else {
            mUserId.requestFocus();
            mUserId.setError(getString(R.string.invalid_email_mobile_msg));
            return false;
        }
    }

    /**
     * Only emptiness is checked; length and digits are left to the server.
     */
    private boolean checkValidOtp(String otp) {
        if (otp.length() == 0) {
            mOtp.requestFocus();
            mOtp.setError(getString(R.string.field_empty_msg));
            return false;
        } else {
            mOtp.setError(null);
            return true;
        }
    }

    /**
     * With a leading zero the allowed length is 9 to 11, otherwise 8 to 10, so the same number
     * passes with or without its trunk zero: "0712345678" has 10 characters and "712345678" has 9.
     */
    private boolean checkNumber(String num) {
        if (num.charAt(0) == '0') {
            if (num.length() < 9 || num.length() > 11) {
                return false;
            } else
                return true;
        } else if (num.length() < 8 || num.length() > 10) {
            return false;
        }
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes countryCode and flags, so both arrays must be at least as long as
        // the spinner's list.
        ccTextView.setText(countryCode[position]);
        // getResourceId returns 0 when an entry has no resource.
        imageView.setImageResource(flags.getResourceId(position, 0));
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Requests otp_generate for a full number; sign-in passes "0" with tag 7 and resend passes "3"
     * with tag 9, and the tag selects the handler in onSuccess.
     */
    private void getOTPApi(String mobNo, String checkRegistrationValidity, int tag) {
        Utilities.showProgress(mThisActivity);
        ApiClient.getRetrofitClient(false, false).postGenerateOTPData(
                tag,
                "otp_generate",
                AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]),
                mobNo,
                "",
                "0", "USER/CELEB",
                checkRegistrationValidity
        ).enqueue(mApiResponseCallBack);
    }

    private BroadcastReceiver mSmsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            String message = "";
            String sender = "";
            try {
                if (bundle != null) {
                    Object[] pdus = (Object[]) bundle.get("pdus");
                    // A long SMS arrives split over several PDUs; each part is parsed and checked
                    // in turn.
                    if (pdus != null && pdus.length > 0) {
                        for (Object aPdus : pdus) {
                            SmsMessage currentMessage;
                            // From API 23 the PDU format extra is passed so 3GPP and 3GPP2
                            // messages decode correctly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                String format = bundle.getString("format");
                                currentMessage = SmsMessage.createFromPdu((byte[]) aPdus, format);
                            } else {
                                currentMessage = SmsMessage.createFromPdu((byte[]) aPdus);
                            }
                            sender = currentMessage.getDisplayOriginatingAddress();
                            // A sender that does not contain the expected origin ends the whole
                            // broadcast, so later parts are skipped too.
                            if (!sender.toLowerCase().contains(SMS_ORIGIN.toLowerCase()))
                                return;
                            message = currentMessage.getDisplayMessageBody();
                            // The secondary marker-based search runs only when the primary parse
                            // fails to fill the field.
                            boolean status = initiateVerificationCodePrimary(message);
                            if(!status)
                                initiateVerificationCodeSecondary(message);
                        }

                    }
                }
            } catch (Exception e) {
                // Failures are logged, including the exception the primary parser throws for a
                // message shorter than the code length.
                Utilities.logError(e,mThisActivity);
            }
        }
    };

    /**
     * Reads the code either as the whole trimmed message or as its last OTP_LENGTH characters, for
     * example "Your code is 5678" gives "5678", and fills the field only if the candidate is
     * exactly four digits.
     */
    private boolean initiateVerificationCodePrimary(String message) {
        boolean status = false;
        String code = null;
        String filter = "\\d{4}";

        String comp = message.trim();
        code = comp;
        if(code.length() == OTP_LENGTH){

            if(code.matches(filter)){
                if (mOtp.getEditText() != null) {
                    mOtp.getEditText().setText(code);
                    status = true;
                }
            }
        }
        else {
            // the code is expected at the end of the message
            if (comp.length() > OTP_LENGTH) {
              code =   comp.substring(comp.length()-OTP_LENGTH);

            } else {
                // Reached when the trimmed message is shorter than OTP_LENGTH; onReceive catches
                // it, so the secondary search is not tried for that message.
                throw new IllegalArgumentException("word has less than 3 characters!");
            }
            if(code.matches(filter)){
                if (mOtp.getEditText() != null) {
                    mOtp.getEditText().setText(code);
                    status = true;
                }
            }
        }

        return status;
    }

    /**
     * Takes the OTP_LENGTH characters right after the first occurrence of SMS_TEXT; for example,
     * with marker "OTP " and message "OTP 4821 valid", index 0 plus length 4 gives substring(4, 8)
     * = "4821". A message that ends before those characters throws, and onReceive logs it.
     */
    private void initiateVerificationCodeSecondary(String message) {
        String code = null;
        int str_length = SMS_TEXT.length();
        int index = message.indexOf(SMS_TEXT);
        if (index != -1) {
            code = message.substring(index + str_length, index + str_length + OTP_LENGTH);
            if (mOtp.getEditText() != null) {
                mOtp.getEditText().setText(code);
            }
        }
    }

    /**
     * Sends otp_validate with tag 8; the reply stores the user identifiers and starts the profile
     * request.
     */
    private void verifyOTP(String otp, String msisdn) {
        Utilities.showProgress(mThisActivity);
        ApiClient.getRetrofitClient(false, false).postVerifyOTPData(
                8,
                "otp_validate",
                AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]),
                msisdn,
                "0",
                "",
                otp
        ).enqueue(mApiResponseCallBack);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the countdown is cancelled so it cannot update
        // a destroyed view.
        unregisterReceiver(mSmsReceiver);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (flags != null) {
            // After recycle the flags array must not be read, so this comes last.
            flags.recycle();
        }
    }

    /**
     * Counts down the resend delay on the button label and enables the button when it ends.
     */
    class MyCountDownTimer extends CountDownTimer {
        RobotoBoldButton resendBtn;

        MyCountDownTimer(RobotoBoldButton resentButton) {
            // 180000 ms in total, ticking once a second.
            super(3 * 60 * 1000, 1000);
            this.resendBtn = resentButton;
        }

        @Override
        public void onFinish() {
            resendBtn.setEnabled(true);
            resendBtn.setClickable(true);
            resendBtn.setText(getString(R.string.resend));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Converts to whole seconds and formats mm:ss; for example, 125000 ms gives 125 s,
            // minutes "0" + 2 = "02" and seconds 5 padded to "05", so the label reads "02:05".
            long millis = millisUntilFinished / 1000;
            String remTime = "0" + millis / 60;
            remTime += ":" + ((millis % 60 <= 9) ? "0" + millis % 60 : String.valueOf((millis % 60)));
            resendBtn.setText(remTime);
        }
    }
}
