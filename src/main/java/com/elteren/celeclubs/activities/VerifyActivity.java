/*
 * Collects an email address or a 10-digit mobile number, asks the server to generate a one-time
 * code for it, then opens VerifyOtpActivity to confirm the code. The "isEmail" intent extra picks
 * the mode in initUI. In mobile mode a country spinner supplies the dial code shown in textView,
 * and a stored "msisdn" preference is split back into dial code and local number to prefill the
 * form. The verify button validates the input, getOTPApi builds the email/mobile pair and enqueues
 * request 7, and the callback starts the OTP screen for a result. A RESULT_OK from that screen is
 * passed back to this activity's caller, and this activity finishes.
 */
package com.elteren.celeclubs.activities;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.adapters.CustomSpinnerAdapter;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoLightEditTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoLightTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularButton;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import retrofit2.Response;

public class VerifyActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {


    /**
     * Request code passed to startActivityForResult and checked again in onActivityResult.
     */
    private static final int VERIFY = 1001;
    private Spinner spinner;

    private LinearLayout spinnerLinear;

    /**
     * countryNames, countryCode and flags are parallel arrays indexed by spinner position, so the
     * three resources must keep the same order and length.
     */
    String[] countryNames;
    String[] countryCode;
    TypedArray flags;
    private RobotoRegularTextView textView;
    private ImageView imageView;
    private RobotoLightTextView tvVerify;
    private RobotoRegularButton verifyBtn;
    private RobotoLightEditTextView mVerifyText;
    private String title;
    private boolean isEmail;
    int pos;
    /**
     * Filled by getOTPApi and forwarded to the OTP screen; in each mode one of email and mobile is
     * the empty string.
     */
    private String email;
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            // Without the extra the screen defaults to mobile mode.
            isEmail = getIntent().getBooleanExtra("isEmail", false);
        }
        // initUI relies on title and isEmail being read first.
        initUI();
    }

    private void initUI() {
        setToolBar(false, title, false, -1);
        spinnerLinear = (LinearLayout) findViewById(R.id.spinner_linear);
        textView = (RobotoRegularTextView) findViewById(R.id.tv_country_code);
        imageView = (ImageView) findViewById(R.id.iv_flag);
        spinner = (Spinner) findViewById(R.id.spinner);
        tvVerify = (RobotoLightTextView) findViewById(R.id.tv_verify);
        mVerifyText = (RobotoLightEditTextView) findViewById(R.id.verify_text);
        verifyBtn = (RobotoRegularButton) findViewById(R.id.verify_btn);
        countryNames = getResources().getStringArray(R.array.country_array);
        countryCode = getResources().getStringArray(R.array.country_code_array);
        flags = getResources().obtainTypedArray(R.array.flags);

        // The adapter gets the same three arrays, so a spinner position maps directly to an index
        // in countryCode and flags.
        CustomSpinnerAdapter customAdapter = new CustomSpinnerAdapter(getApplicationContext(), flags, countryNames, countryCode);
        spinner.setAdapter(customAdapter);
        spinner.setOnItemSelectedListener(this);

        // The whole country row is clickable and forwards the tap to the spinner in onClick.
        spinnerLinear.setOnClickListener(mClickListener);

        if (isEmail) {
            tvVerify.setText(R.string.verify_your_email);
            // Hiding the row means the dial code in textView is never used in email mode.
            spinnerLinear.setVisibility(View.GONE);
            if (AppPreference.getInstance(mThisActivity).getString("emailId") != null && !AppPreference.getInstance(mThisActivity).getString("emailId").isEmpty())
                mVerifyText.setText(AppPreference.getInstance(mThisActivity).getString("emailId"));
            else
                mVerifyText.setHint(R.string.e_mail);
        } else {
            tvVerify.setText(R.string.verify_your_mobile_number);
            mVerifyText.setInputType(InputType.TYPE_CLASS_PHONE);
            // The 10-character limit matches the exact-length check made when the button is
            // pressed.
            mVerifyText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            if (AppPreference.getInstance(mThisActivity).getString("msisdn") != null && !AppPreference.getInstance(mThisActivity).getString("msisdn").isEmpty()) {
                String countrycode;
                String mobileNo;
                // stored number is country code followed by the local number
                if (AppPreference.getInstance(mThisActivity).getString("msisdn").contains("+")) {
                    // Example: a stored "+441234567890" with "+44" in the code list gives
                    // codeLength 3, so "+44" and "1234567890". If no listed code is a prefix, the
                    // first 3 characters (with '+') or 2 (without) are assumed to be the code.
                    int codeLength = countryCodeLength(AppPreference.getInstance(mThisActivity).getString("msisdn"), 3);
                    countrycode = AppPreference.getInstance(mThisActivity).getString("msisdn").substring(0, codeLength);
                    mobileNo = AppPreference.getInstance(mThisActivity).getString("msisdn").substring(codeLength);
                } else {
                    int codeLength = countryCodeLength(AppPreference.getInstance(mThisActivity).getString("msisdn"), 2);
                    countrycode = AppPreference.getInstance(mThisActivity).getString("msisdn").substring(0, codeLength);
                    mobileNo = AppPreference.getInstance(mThisActivity).getString("msisdn").substring(codeLength);
                }
                mVerifyText.setText(mobileNo);
                // If the split-off code matches no entry, position stays 0 and the first country
                // is shown.
                int position = 0;
                for (int i = 0; i < countryCode.length; i++) {
                    if (countryCode[i].equals(countrycode)) {
                        position = i;
                        break;
                    }
                }
                // Sets the code text and flag directly, as onItemSelected does, so the prefilled
                // country shows at once.
                textView.setText(countryCode[position]);
                imageView.setImageResource(flags.getResourceId(position, 0));
                spinner.setSelection(position);
            } else
                mVerifyText.setHint(R.string.mobile_number);

        }
        verifyBtn.setOnClickListener(mClickListener);
    }

    /**
     * Returns the length of the longest entry in countryCode that msisdn starts with. Example:
     * with codes "+1" and "+123", "+1234..." yields 4, not 2. If nothing matches, it returns
     * fallback.
     */
    private int countryCodeLength(String msisdn, int fallback) {
        int length = 0;
        for (String code : countryCode) {
            if (code.length() > length && msisdn.startsWith(code))
                length = code.length();
        }
        return length > 0 ? length : fallback;
    }


    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.verify_btn:
                    // Checks run in order: empty, then for mobile a phone pattern plus exactly 10
                    // characters, then for email the address pattern. getOTPApi runs only after
                    // every check for the current mode passes.
                    if (mVerifyText.getText().length() == 0) {
                        mVerifyText.setError(getString(R.string.field_empty_msg));
                    } else if (!isEmail && (!Patterns.PHONE.matcher(mVerifyText.getText().toString()).matches() || mVerifyText.getText().length() != 10)) {
                        mVerifyText.setError(getString(R.string.invalid_mobile_msg));
                    } else if (isEmail && !Patterns.EMAIL_ADDRESS.matcher(mVerifyText.getText().toString()).matches()) {
                        mVerifyText.setError(getString(R.string.invalid_email_msg));
                    } else {
                        getOTPApi();
                    }

                    break;
                case R.id.spinner_linear:
                    // No break is needed because this is the last case.
                    spinner.performClick();
            }
        }
    };


    private void getOTPApi() {
        if (isEmail) {
            email = mVerifyText.getText().toString();
            mobile = "";
        } else {
            email = "";
            // The mobile value is the displayed dial code plus the typed digits, e.g. "+44" +
            // "1234567890". The OTP screen stores this combined form as msisdn, and initUI splits
            // it again later.
            mobile = textView.getText().toString() + mVerifyText.getText().toString();
        }
        Utilities.showProgress(mThisActivity);
        // The leading 7 is the tag that the callback reads back from the request's header_tag
        // header. The "1"/"0" argument tells the server which of email or mobile is being
        // verified.
        ApiClient.getRetrofitClient(false, false).postGenerateOTPData(7, "otp_generate", AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"), AppPreference.getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]), mobile, email, isEmail ? "1" : "0", "USER/CELEB", "2").enqueue(mApiResponseCallBack);
    }

    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {
        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            // parseInt throws NumberFormatException if the header_tag header is missing or not
            // numeric.
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 7:
                    AppPreference.getInstance(mThisActivity).putString("isEmail", "0");
                    Intent intent = new Intent(mThisActivity, VerifyOtpActivity.class);
                    if (isEmail)
                        intent.putExtra("title", getString(R.string.verify_email));
                    else
                        intent.putExtra("title", getString(R.string.verify_mobile));
                    intent.putExtra("isEmail", isEmail);
                    intent.putExtra("email", email);
                    intent.putExtra("mobile", mobile);
                    // The outcome comes back through onActivityResult under the VERIFY request
                    // code.
                    startActivityForResult(intent, VERIFY);
                    break;
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves this screen open so the user can try again.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == VERIFY) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Keeps textView in step with the spinner; getOTPApi reads the dial code from textView, so
        // the displayed code is the one sent.
        pos = position;
        textView.setText(countryCode[position]);
        imageView.setImageResource(flags.getResourceId(position, 0));

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


}
