/*
 * Accepts the one-time code for the email or number passed in the intent, submits it to the server
 * and, on success, stores the verified value and returns RESULT_OK. onCreate reads the extras,
 * builds the UI and registers an SMS receiver that stays active until onDestroy. A message from
 * SMS_ORIGIN has its code cut out and placed in the field. The confirm button sends request 8. On
 * success isVerified is set, emailId or msisdn is saved, and onBackPressed finishes with
 * RESULT_OK; on failure the field is cleared.
 */
package com.elteren.celeclubs.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoLightEditTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoLightTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularButton;

import retrofit2.Response;

public class VerifyOtpActivity extends BaseActivity {

    private String title;
    private RobotoLightTextView tvVerify;
    private RobotoLightEditTextView mOtp;
    private RobotoRegularButton confirmBtn;
    private boolean isEmail;
    private String email;
    private String mobile;
    /**
     * Decides whether onBackPressed returns RESULT_OK or behaves as a normal back press.
     */
    private boolean isVerified = false;
    /**
     * Compared case-insensitively as a substring of each incoming message's originating address.
     */
    private String SMS_ORIGIN = "+910000000000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            email = getIntent().getStringExtra("email");
            mobile = getIntent().getStringExtra("mobile");
            isEmail = getIntent().getBooleanExtra("isEmail", false);
        }
        initUI();
        IntentFilter smsfilter = new IntentFilter();
        smsfilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(mSmsReceiver, smsfilter);
        // Must follow initUI because it attaches a listener to mOtp; its arguments are ignored.
        sendSms(SMS_ORIGIN, "otp is : 1234");
    }


    private void initUI() {
        setToolBar(false, title, false, -1);
        tvVerify = (RobotoLightTextView) findViewById(R.id.verify_desc);
        mOtp = (RobotoLightEditTextView) findViewById(R.id.otp);
        confirmBtn = (RobotoRegularButton) findViewById(R.id.confirm_btn);
        if (confirmBtn != null)
            confirmBtn.setOnClickListener(mClickListener);
        if (!isEmail) {
            tvVerify.setText(getString(R.string.sent_on_your_mobile_number) + " " + mobile);
        } else {
            tvVerify.setText(getString(R.string.sent_on_your_email) + " " + email);
        }

    }


    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.confirm_btn:
                    // Only emptiness is checked here; whether the code is correct is left to the
                    // server.
                    if (mOtp.getText().length() == 0) {
                        mOtp.setError(getString(R.string.please_enter_otp_text));
                    } else {
                        verifyOTP(mOtp.getText().toString());

                    }
                    break;
            }
        }
    };

    private void verifyOTP(String otp) {
        Utilities.showProgress(mThisActivity);
        // Arguments are positional: tag 8, action, session values, then mobile, the "1"/"0" email
        // flag, email and otp. This order differs from the generate call.
        ApiClient.getRetrofitClient(false, false).postVerifyOTPData(8, "otp_validate", AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"), AppPreference.getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]), mobile, isEmail ? "1" : "0", email, otp).enqueue(mApiResponseCallBack);
    }

    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {
        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            // Throws NumberFormatException if the header_tag header is missing or not numeric.
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 8:
                    // Must be set before onBackPressed so that the call finishes with RESULT_OK
                    // instead of a plain back.
                    isVerified = true;
                    if (isEmail)
                        AppPreference.getInstance(mThisActivity).putString("emailId", email);
                    else
                        AppPreference.getInstance(mThisActivity).putString("msisdn", mobile);
                    onBackPressed();
                    break;
            }
        }

        @Override
        public void onFailure(Response response) {
            super.onFailure(response);
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 8:
                    // Clears the rejected code so the user can type or receive a new one.
                    mOtp.setText("");
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        if (isVerified) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        } else
            super.onBackPressed();
    }

    private BroadcastReceiver mSmsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final Bundle bundle = intent.getExtras();
            try {
                if (bundle != null) {
                    final Object[] pdusObj = (Object[]) bundle.get("pdus");
                    // Each PDU is decoded separately; on API 23 and above the "format" extra is
                    // passed so the right encoding is used.
                    if (pdusObj != null && pdusObj.length > 0) {
                        SmsMessage currentMessage;
                        for (Object aPdusObj : pdusObj) {
                            if (Build.VERSION.SDK_INT >= 23) {
                                String format = bundle.getString("format");
                                currentMessage = SmsMessage.createFromPdu((byte[])aPdusObj, format);
                            } else {
                                currentMessage = SmsMessage.createFromPdu((byte[])aPdusObj);
                            }
                            String senderAddress = currentMessage.getDisplayOriginatingAddress();
                            // Returning here also skips every later PDU in the same broadcast.
                            if (!senderAddress.toLowerCase().contains(SMS_ORIGIN.toLowerCase())) {
                                return;
                            }
                            String message = currentMessage.getDisplayMessageBody();
                            // Each matching part overwrites the field, so the last one wins.
                            inititateVerificationCode(message);
                        }
                    }
                }
            } catch (Exception e) {
                // Any parse or substring error is logged and swallowed, so a malformed message
                // leaves the field unchanged.
                Utilities.logError(e, mThisActivity);
            }
        }
    };

    // sends nothing; only makes the OTP field show the keyboard when tapped
    private void sendSms(String phonenumber, String message) {
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mOtp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mOtp.setFocusableInTouchMode(true);
                imm.showSoftInput(mOtp, InputMethodManager.SHOW_IMPLICIT);
                // Marks the keyboard's action key as Done once the field has been tapped.
                mOtp.setImeOptions(EditorInfo.IME_ACTION_DONE);

            }
        });
    }

    // the 4-digit code follows ": " in the message
    private void inititateVerificationCode(String message) {
        int startIndex, endIndex;
        startIndex = message.indexOf(":", 0);
        if (startIndex != -1) {
            // Example: for "otp is : 1234" the colon is at index 7, so start is 9 and end is 13,
            // giving "1234". If the message ends before end, substring throws and the receiver's
            // catch logs it.
            startIndex = startIndex + 2;
            endIndex = startIndex + 4;
            String code = message.substring(startIndex, endIndex);
            mOtp.setText(code);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mSmsReceiver);
    }
}
