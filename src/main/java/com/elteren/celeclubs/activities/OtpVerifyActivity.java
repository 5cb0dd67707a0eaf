/*
 * Runs the one-time-code screen: it reads phone, email and sign-up details from the launching
 * Intent, listens for incoming SMS to prefill the code, and sends verify, resend and sign-up
 * requests whose replies all come back through one shared callback. The id extra picks the flow:
 * with id 1 the number and email come from AppPreference and a verified code opens
 * ResetPasswordActivity; otherwise the Intent values are used and a verified code triggers
 * sign-up, then a feature-list fetch. A three-minute countdown keeps the resend button disabled,
 * and onDestroy unregisters the SMS receiver and cancels the timer that onCreate started.
 */
package com.elteren.celeclubs.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsMessage;
import android.view.View;
import android.widget.ImageButton;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.models.DataBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoBoldButton;
import com.elteren.celeclubs.widgets.CustomView.RobotoBoldTextView;

import retrofit2.Response;

public class OtpVerifyActivity extends BaseActivity {
    private TextInputLayout mOtp;
    private RobotoBoldTextView tvCreateAccount, tvSignIn;
    private RobotoBoldButton verifyBtn, resendBtn;
    private ImageButton crossBtn;
    /**
     * Flow selector from the "id" extra, -1 when absent; only the value 1 changes behaviour, and
     * every other value follows the sign-up path.
     */
    private int id;
    String emailId, mobNo, nickName, password,countryCodeStr, countryNameStr,promoCode;
    /**
     * Sender filter: an SMS is only parsed when its display address contains this text, compared
     * case-insensitively.
     */
    private String SMS_ORIGIN = "";
    /**
     * Marker text the secondary parser searches for; the code is taken from the characters right
     * after it.
     */
    private String SMS_TEXT = "";
    /**
     * Expected code length, from the "otp_length" extra with a default of 4; both parsers and the
     * digit pattern depend on it.
     */
    private int OTP_LENGTH = 4;
    private MyCountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verify);
        // Read outside the extras check because getIntExtra falls back to -1 on its own.
        id = getIntent().getIntExtra("id", -1);
        if (getIntent().getExtras() != null) {
            emailId = getIntent().getExtras().getString("emailId");
            mobNo = getIntent().getExtras().getString("mobNo");
            nickName = getIntent().getExtras().getString("nickName");
            password = getIntent().getExtras().getString("password");
            countryCodeStr = getIntent().getExtras().getString("countryCodeStr");
            countryNameStr = getIntent().getExtras().getString("countryNameStr");
            promoCode = getIntent().getExtras().getString("promoCode", "");
            SMS_ORIGIN = getIntent().getExtras().getString("cli", "");
            SMS_TEXT = getIntent().getExtras().getString("otp_text", "");
            OTP_LENGTH = getIntent().getExtras().getInt("otp_length", 4);
        }
        // Views must be bound before resendBtn is used below and before any SMS can write into
        // mOtp.
        initUI();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // Registered here and unregistered in onDestroy, so codes are only captured while this
        // screen exists.
        registerReceiver(mSmsReceiver, intentFilter);
        // Resend stays disabled until MyCountDownTimer.onFinish re-enables it after three minutes.
        resendBtn.setEnabled(false);
        resendBtn.setClickable(false);
        countDownTimer = new MyCountDownTimer(resendBtn);
        countDownTimer.start();
    }

    private void initUI() {
        mOtp = (TextInputLayout) findViewById(R.id.text_input_layout_otp);
        tvCreateAccount = (RobotoBoldTextView) findViewById(R.id.tv_create_account);
        tvSignIn = (RobotoBoldTextView) findViewById(R.id.tv_sign_in);
        verifyBtn = (RobotoBoldButton) findViewById(R.id.btn_verify);
        resendBtn = (RobotoBoldButton) findViewById(R.id.btn_resend);
        crossBtn = (ImageButton) findViewById(R.id.cross_btn);
        resendBtn.setOnClickListener(mClickListener);
        verifyBtn.setOnClickListener(mClickListener);
        tvCreateAccount.setOnClickListener(mClickListener);
        tvSignIn.setOnClickListener(mClickListener);
        crossBtn.setOnClickListener(mClickListener);
    }
    /**
     * Only an existing but empty entry is rejected: the empty-field error is shown on mOtp and
     * focus moves there, so no request is sent.
     */
    private boolean isValid(String otp) {
        boolean isValid = true;
        if (!((otp == null) || (otp.length() != 0))) {
            mOtp.requestFocus();
            mOtp.setError(getString(R.string.field_empty_msg));
            isValid = false;
        }
        return isValid;
    }
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent;
            switch (view.getId()) {
                case R.id.cross_btn:
                    onBackPressed();
                    break;
                case R.id.tv_sign_in:
                    intent = new Intent(mThisActivity, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.zoom_exit, R.anim.zoom_exit);
                    break;

                case R.id.btn_resend:
                    showOtpDialog();
                    break;

                case R.id.btn_verify:
                    String otp = null;
                    // getEditText can return null for a TextInputLayout without a child field,
                    // leaving otp null.
                    if (mOtp.getEditText() != null) otp = mOtp.getEditText().getText().toString();
                    if (isValid(otp)) {
                        // With id 1 the number, email flag and email come from preferences;
                        // otherwise the country code is prefixed to the Intent's number, e.g.
                        // countryCodeStr "91" and mobNo "9876543210" are sent as "919876543210",
                        // with the email flag fixed to "0".
                        if (id == 1)
                            verifyOTP(otp, AppPreference.getInstance(mThisActivity).getString("msisdn", ""),
                                    AppPreference.getInstance(mThisActivity).getString("isEmail", "0"),
                                    AppPreference.getInstance(mThisActivity).getString("emailId"));
                        else
                            verifyOTP(otp, countryCodeStr + mobNo, "0", emailId);
                    }
                    break;
                case R.id.tv_create_account:
                    // Outside the id 1 flow this link just returns to the previous screen; only id
                    // 1 opens RegisterActivity.
                    if (!(id == 1)) {
                        onBackPressed();
                        break;
                    }
                    intent = new Intent(mThisActivity, RegisterActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.zoom_exit, R.anim.zoom_exit);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Only sends the resend request; the confirmation dialog is shown later in the
     * GENERATE_OTP_RE_TAG branch of the callback. The two branches differ only in where the
     * number, email and email flag come from.
     */
    private void showOtpDialog() {
        Utilities.showProgress(mThisActivity);
        if (id == 1)
            ApiClient.getRetrofitClient(false, false).postGenerateOTPData(AppConstants.TaskId.GENERATE_OTP_RE_TAG,
                    "otp_generate",
                    AppPreference.getInstance(mThisActivity).getString("appKey"),
                    AppPreference.getInstance(mThisActivity).getString("userId"),
                    AppPreference.getInstance(mThisActivity).getString("sessionId"),
                    AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]),
                    AppPreference.getInstance(mThisActivity).getString("msisdn", ""),
                    AppPreference.getInstance(mThisActivity).getString("emailId", ""),
                    AppPreference.getInstance(mThisActivity).getString("isEmail"),
                    "USER/CELEB", "3").enqueue(mApiResponseCallBack);
        else
            ApiClient.getRetrofitClient(false, false).postGenerateOTPData(AppConstants.TaskId.GENERATE_OTP_RE_TAG,
                    "otp_generate",
                    AppPreference.getInstance(mThisActivity).getString("appKey"),
                    AppPreference.getInstance(mThisActivity).getString("userId"),
                    AppPreference.getInstance(mThisActivity).getString("sessionId"),
                    AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]),
                    countryCodeStr + mobNo, emailId,
                    "0", "USER/CELEB", "3").enqueue(mApiResponseCallBack);
    }

    /**
     * The reply arrives in mApiResponseCallBack under VERIFY_OTP_TAG, where success either moves
     * to password reset or starts sign-up.
     */
    private void verifyOTP(String otp, String mobile, String isEmail, String emailId) {
        Utilities.showProgress(mThisActivity);
        ApiClient.getRetrofitClient(false, false).postVerifyOTPData(AppConstants.TaskId.VERIFY_OTP_TAG,
                "otp_validate", AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"), AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]), mobile, isEmail,
                emailId, otp).enqueue(mApiResponseCallBack);

    }

    /**
     * Called after a successful verification in the non-1 flow; the mobile number is sent prefixed
     * with countryCodeStr, which is also sent on its own alongside countryNameStr, promoCode and
     * the stored trackingId.
     */
    private void getSignupApi(String emailId, String mobileNo, String nickName, String password) {
        Utilities.showProgress(mThisActivity);
        ApiClient.getRetrofitClient(false, false).postSignUpData(AppConstants.TaskId.SIGN_UP_TAG,
                "signup", AppPreference.getInstance(mThisActivity).getString("appKey"), AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"), AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]), emailId, countryCodeStr + mobileNo, password, "", "", "",
                "", countryCodeStr, "1", "0", nickName, countryNameStr, "USER/CELEB",promoCode,AppPreference.getInstance(mThisActivity).getString("trackingId", ""))
                .enqueue(mApiResponseCallBack);
    }
    /**
     * Single callback for every request on this screen; both handlers read the integer in the
     * request's "header_tag" header to tell which TaskId a reply belongs to.
     */
    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {
        @Override
        public void onFailure(Response response) {
            super.onFailure(response);
            // Only a failed verification clears the typed code so it can be entered again; other
            // failures leave the field alone.
            if (Integer.parseInt(response.raw().request().header("header_tag")) == AppConstants.TaskId.VERIFY_OTP_TAG) {
                if (mOtp.getEditText() != null)
                    mOtp.getEditText().setText("");
            }
        }

        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            // Integer.parseInt throws if the header is missing or not numeric, so each request
            // sent here must carry a numeric header_tag.
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case AppConstants.TaskId.SIGN_UP_TAG:
                    DataBean signupBean = (DataBean) response.body();
                    updateUserProfile(signupBean);
                    AppPreference.getInstance(mThisActivity).putBoolean("isSubscribed", true);
                    // A "normal" user type is stored as userType "2" with isCeleb "0"; any other
                    // value becomes userType "1" with isCeleb "1".
                    if (signupBean.getUserType().equals("normal")){
                        AppPreference.getInstance(mThisActivity).putString("userType","2");
                        AppPreference.getInstance(mThisActivity).putString("isCeleb","0");
                    }
                    else{
                        AppPreference.getInstance(mThisActivity).putString("userType","1");
                        AppPreference.getInstance(mThisActivity).putString("isCeleb","1");
                    }
                    AppPreference.getInstance(mThisActivity).putString("location", signupBean.getLocation());
                    AppPreference.getInstance(mThisActivity).putString("login_type","login_type_normal");
                    // This same callback is passed on, so the feature-list reply is handled by the
                    // FEATURE_LIST_TAG case below.
                    getFeatureList(mApiResponseCallBack);
                    Utilities.logFBEvent("EVENT_REGISTRATION",null);
                    break;
                case AppConstants.TaskId.FEATURE_LIST_TAG:
                    BaseBean baseBean = (BaseBean) response.body();
                    updateFeatureList(baseBean);
                    // Login state is set only when the stored "follow" value is "1"; otherwise the
                    // user is not marked verified or logged in here.
                    if (AppPreference.getInstance(mThisActivity).getString("follow").equals("1")) {
                        AppPreference.getInstance(mThisActivity).putString("isMobileVerified", "1");
                        AppPreference.getInstance(mThisActivity).putBoolean("isLoggedIn", true);
                        getCelebsList(true);
                        alarmReceiver.startRepeatAlarm(mThisActivity);
                    }
                    break;
                case AppConstants.TaskId.GENERATE_OTP_RE_TAG:
                    // Confirms the resend; the OK button only dismisses the dialog.
                    new AlertDialog.Builder(mThisActivity)
                            .setTitle(R.string.resend_otp_text)
                            .setMessage(getString(R.string.resend_otp_msg))
                            .setPositiveButton(R.string.ok_btn_text, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                    break;
                case AppConstants.TaskId.VERIFY_OTP_TAG:
                    DataBean dataBean = (DataBean) response.body();
                    // In the id 1 flow the server's user id, email and number replace the stored
                    // ones before ResetPasswordActivity opens; otherwise sign-up uses the details
                    // passed in by the Intent.
                    if (id == 1) {
                        AppPreference.getInstance(mThisActivity).putString("userId", dataBean.getUserId());
                        AppPreference.getInstance(mThisActivity).putString("emailId", dataBean.getEmailId());
                        AppPreference.getInstance(mThisActivity).putString("msisdn", dataBean.getMsisdn());
                        Intent intent = new Intent(mThisActivity, ResetPasswordActivity.class);
                        startActivity(intent);
                    } else
                        getSignupApi(emailId, mobNo, nickName, password);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The field is emptied after super.onBackPressed, and the zoom animation replaces the
        // default exit transition.
        if (mOtp.getEditText()!= null)
            mOtp.getEditText().setText("");
        overridePendingTransition(R.anim.zoom_exit, R.anim.zoom_exit);
    }

    /**
     * Countdown that shows the remaining time on the resend button each second and re-enables the
     * button when it ends.
     */
    class MyCountDownTimer extends CountDownTimer {
        RobotoBoldButton resendBtn;

        MyCountDownTimer(RobotoBoldButton resentButton) {
            // 3 * 60 * 1000 = 180000 ms in total, with a tick every 1000 ms.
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
            long secs = millisUntilFinished / 1000;
            // Formats the time as 0M:SS; e.g. 125000 ms gives secs 125, minutes "02" and seconds 5
            // padded to "05", so the button reads "02:05". The leading zero fits because the
            // minutes never exceed 3.
            String min_text = "0" + secs / 60;
            min_text += (":");
            min_text += (((secs % 60) <= 9) ? ("0" + secs % 60) : String.valueOf((secs % 60)));
            resendBtn.setText(min_text);
        }
    }

    // Treats the whole message, or its last OTP_LENGTH characters, as the code.
    private boolean initiateVerificationCodePrimary(String word) {
        // With OTP_LENGTH 4 the pattern is \d{4}, so the candidate must be exactly four digits.
        String pattern = "\\d{" + OTP_LENGTH + "}";
        boolean status = false;
        String code = word.trim();

        if (code.length() == OTP_LENGTH) {
            if (code.matches(pattern) && mOtp.getEditText() != null) {
                mOtp.getEditText().setText(code);
                status = true;
            }
        } else if (code.length() > OTP_LENGTH) {
            // Only the tail is tried: for "Your code is 1234" the last four characters "1234"
            // match, but for "1234 is your code" they are "code", which fails and returns false so
            // the caller tries the secondary parser.
            code = code.substring(code.length() - OTP_LENGTH);
            if (code.matches(pattern) && mOtp.getEditText() != null) {
                mOtp.getEditText().setText(code);
                status = true;
            }
        } else
            throw new IllegalArgumentException("word has less than 3 characters!");
        return status;
    }
    // Takes the OTP_LENGTH characters that follow SMS_TEXT in the message.
    private void initiateVerificationCodeSecondary(String message) {
        String code;
        int str_length = SMS_TEXT.length();
        // Nothing is set when SMS_TEXT is absent from the message. E.g. with SMS_TEXT "code:" and
        // OTP_LENGTH 4, "code:5678 valid" yields "5678"; if fewer than OTP_LENGTH characters
        // follow the marker, substring throws and the receiver's catch logs it.
        int start_index = message.indexOf(SMS_TEXT);
        if (start_index != -1) {
            start_index += str_length;
            code = message.substring(start_index, start_index + OTP_LENGTH);
            if (mOtp.getEditText() != null)
                mOtp.getEditText().setText(code);
        }
    }
    /**
     * Decodes each PDU of an SMS_RECEIVED broadcast, filters by sender, and tries the
     * trailing-digits parser before the marker-based one.
     */
    private BroadcastReceiver mSmsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            String senderAdress;
            try {
                if (bundle != null) {
                    final Object[] pdusObj = (Object[]) bundle.get("pdus");
                    if (pdusObj != null && pdusObj.length > 0) {
                        for (Object aPdusObj : pdusObj) {
                            SmsMessage currentMessage;
                            // API 23 and later pass the bundle's "format" extra; older releases
                            // use the single-argument createFromPdu.
                            if (Build.VERSION.SDK_INT >= 23) {
                                String format = bundle.getString("format");
                                currentMessage = SmsMessage.createFromPdu((byte[]) aPdusObj, format);
                            } else {
                                currentMessage = SmsMessage.createFromPdu((byte[]) aPdusObj);
                            }
                            senderAdress = currentMessage.getDisplayOriginatingAddress();
                            // A non-matching sender returns from onReceive at once, so later PDUs
                            // in the same broadcast are skipped too.
                            if (!senderAdress.toLowerCase().contains(SMS_ORIGIN.toLowerCase())) {
                                return;
                            }
                            String message = currentMessage.getDisplayMessageBody();
                            if (!initiateVerificationCodePrimary(message)) {
                                initiateVerificationCodeSecondary(message);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any parsing error, including those thrown by the two parsers, is logged instead
                // of escaping the receiver.
                Utilities.logError(e, mThisActivity);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; cancelling the timer stops onTick and onFinish
        // from touching the button after destruction.
        unregisterReceiver(mSmsReceiver);
        if (countDownTimer != null)
            countDownTimer.cancel();
    }
}
