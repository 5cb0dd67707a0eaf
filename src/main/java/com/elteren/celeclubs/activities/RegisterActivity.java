/*
 * Registration screen where the user picks a country from a flag spinner and enters a mobile
 * number and a nickname. After validation, the number is sent with the selected country code for
 * OTP generation under tag 7. On success, OtpVerifyActivity opens with the entered values and the
 * OTP details from the response. onItemSelected keeps the spinner position in pos, and the
 * register button uses it to set countryCodeStr and countryNameStr, which the request and the
 * bundle then use. The screen also links to login and to the terms page, and clears field errors
 * whenever either field is edited.
 */
package com.elteren.celeclubs.activities;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.adapters.CustomSpinnerAdapter;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.models.DataBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoBoldButton;
import com.elteren.celeclubs.widgets.CustomView.RobotoBoldTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import retrofit2.Response;

/**
 * <p>
 * This Class is created for Register or Authenticate User and
 * generate OTP .
 */

public class RegisterActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    private TextInputLayout mobileNo, mNickName;
    private RobotoBoldTextView tvSignIn, tvTermsCondition;
    private RobotoBoldButton registerBtn;
    private ImageButton crossBtn;
    private LinearLayout spinnerLinear;
    private RobotoRegularTextView textView;
    private ImageView imageView;
    private Spinner spinner;
    /**
     * Values shared between the click handler, the OTP request and the response callback; mobNo is
     * reassigned several times along that path.
     */
    String countryCodeStr, countryNameStr, mobNo, nickName;
    TypedArray flags;
    String[] countryNames, countryCode;
    /**
     * Last selected spinner position. It indexes countryCode and countryNames, so those arrays and
     * flags must list countries in the same order.
     */
    int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        initUI();

    }

    private void initUI() {
        mobileNo = (TextInputLayout) findViewById(R.id.text_input_layout_mob);
        mNickName = (TextInputLayout) findViewById(R.id.text_input_layout_nickname);
        tvSignIn = (RobotoBoldTextView) findViewById(R.id.tv_sign_in);
        tvTermsCondition = (RobotoBoldTextView) findViewById(R.id.tv_terms_condition);
        registerBtn = (RobotoBoldButton) findViewById(R.id.btn_register);
        crossBtn = (ImageButton) findViewById(R.id.cross_btn);
        spinnerLinear = (LinearLayout) findViewById(R.id.spinner_linear);
        textView = (RobotoRegularTextView) findViewById(R.id.tv_country_code);
        imageView = (ImageView) findViewById(R.id.iv_flag);

        spinner = (Spinner) findViewById(R.id.spinner);

        crossBtn.setOnClickListener(mClickListener);
        registerBtn.setOnClickListener(mClickListener);
        tvSignIn.setOnClickListener(mClickListener);
        tvTermsCondition.setOnClickListener(mClickListener);

        countryNames = getResources().getStringArray(R.array.country_array);
        countryCode = getResources().getStringArray(R.array.country_code_array);
        // Flag drawables are looked up by the same position as the name and code arrays, both here
        // and in onItemSelected.
        flags = getResources().obtainTypedArray(R.array.flags);

        CustomSpinnerAdapter customAdapter = new CustomSpinnerAdapter(getApplicationContext(), flags, countryNames, countryCode);
        spinner.setAdapter(customAdapter);
        spinner.setOnItemSelectedListener(this);
        spinnerLinear.setOnClickListener(mClickListener);
        // getEditText can return null when the layout has no EditText child, so the watcher is
        // attached only when there is one.
        if (mobileNo.getEditText() != null)
            mobileNo.getEditText().addTextChangedListener(textWatcher);
        if (mNickName.getEditText() != null)
            mNickName.getEditText().addTextChangedListener(textWatcher);

        getSMSPermissions();
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cross_btn:
                    onBackPressed();
                    break;

                case R.id.tv_sign_in:
                    Intent intent = new Intent(mThisActivity, LoginActivity.class);
                    // If LoginActivity is already in the task, the activities above it are
                    // cleared, and finish() also removes this screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.zoom_exit, R.anim.zoom_enter);
                    finish();
                    break;

                case R.id.spinner_linear:
                    // The whole row forwards taps to the spinner so that the dropdown opens.
                    spinner.performClick();
                    break;

                case R.id.btn_register:

                    // Read without trimming, so the length and pattern checks in isValid see any
                    // surrounding spaces.
                    if (mobileNo.getEditText() != null)
                        mobNo = mobileNo.getEditText().getText().toString();
                    if (mNickName.getEditText() != null)
                        nickName = mNickName.getEditText().getText().toString().trim();

                    if (isValid(mobNo, nickName)) {
                        if (mobNo.charAt(0) == '0') {
                            mobNo = countryCode[spinner.getSelectedItemPosition()] + mobNo.trim().substring(1);
                        } else {
                            mobNo = countryCode[spinner.getSelectedItemPosition()] + mobNo.trim();
                        }
                        // Taken from pos, the last position reported by onItemSelected. getOTPApi
                        // prefixes the number with this code, and the OTP screen receives both
                        // values.
                        countryCodeStr = countryCode[pos];
                        countryNameStr = countryNames[pos];
                        getOTPGenerated();
                    }
                    break;

                case R.id.tv_terms_condition:
                    // Nothing happens when there is no connection.
                    if (Utilities.isInternetAvailable(mThisActivity)) {
                        Intent mIntent = new Intent(mThisActivity, SettingsDetailActivity.class);
                        mIntent.putExtra("title", getString(R.string.terms_conditions));
                        // The Burmese or English terms URL is chosen by the selected language
                        // string. An empty URL is passed when none has been stored.
                        if(Utilities.getSelectedString(mThisActivity, AppPreference.getInstance(mThisActivity).getString("langId")).equals("my")){
                            mIntent.putExtra("url", AppPreference.getInstance(mThisActivity).getString("tncUrlMy", ""));
                        }else {
                            mIntent.putExtra("url", AppPreference.getInstance(mThisActivity).getString("tncUrlEn", ""));
                        }
                        startActivity(mIntent);
                    }
                    break;
            }
        }
    };

    /**
     * Validation for mob. number
     *
     * @param mobNo mob. number
     * @return boolean value
     */
    private boolean isValid(String mobNo, String nickName) {
        // The checks run in order and stop at the first failure, so only one field shows an error
        // at a time and takes focus. The nickname is checked only after the number passes.
        boolean check = false;
        if (mobNo.length() == 0) {
            mobileNo.requestFocus();
            mobileNo.setError(getString(R.string.field_empty_msg));
        } else if (!Patterns.PHONE.matcher(mobNo).matches() || !checkNumber(mobNo)) {
            mobileNo.requestFocus();
            mobileNo.setError(getString(R.string.invalid_mobile_msg));
        } else if (nickName.length() == 0) {
            mNickName.requestFocus();
            mNickName.setError(getString(R.string.field_empty_msg));
        } else {
            check = true;
        }

        return check;
    }

    /**
     * A leading '0' allows one extra digit. For example, "0912345678" has 10 characters and passes
     * within 9 to 11, and "912345678" has 9 and passes within 8 to 10. The caller has already made
     * sure num is not empty before charAt(0) runs.
     */
    private boolean checkNumber(String num) {
        boolean check;
        if (num.charAt(0) == '0') {
            check = num.length() >= 9 && num.length() <= 11;
        } else {
            check = num.length() >= 8 && num.length() <= 10;
        }
        return check;
    }

    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {
        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            // Responses are routed by the "header_tag" request header; 7 is the tag getOTPApi
            // sends. parseInt throws if the header is missing or not numeric.
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 7:
                    DataBean dataBean = (DataBean) response.body();
                    // Records "isEmail" as "0" in preferences before the OTP screen opens. The
                    // email and password extras are sent as empty strings.
                    AppPreference.getInstance(mThisActivity).putString("isEmail", "0");
                    Intent intent = new Intent(mThisActivity, OtpVerifyActivity.class);
                    Bundle b = new Bundle();
                    b.putString("emailId", "");
                    b.putString("mobNo", mobNo);
                    b.putString("nickName", nickName);
                    b.putString("password", "");
                    b.putString("countryNameStr", countryNameStr);
                    b.putString("countryCodeStr", countryCodeStr);
                    b.putString("cli", dataBean.getCli());
                    b.putString("otp_text", dataBean.getOtp_text());
                    // otp_length arrives as a string and must be numeric, or parseInt throws
                    // NumberFormatException.
                    b.putInt("otp_length", Integer.parseInt(dataBean.getOtp_length()));
                    intent.putExtras(b);
                    startActivity(intent);
                    break;

                case 50:
                    // A response tagged 50 starts OTP generation again, using the current field
                    // values.
                    getOTPGenerated();
                    break;
            }
        }
    };

    /**
     * Rebuilds mobNo from the raw field text and drops one leading '0'. For example, "0912345678"
     * becomes "912345678", and getOTPApi then prefixes countryCodeStr. charAt(0) throws on an
     * empty field, so this relies on the text not being empty.
     */
    private void getOTPGenerated() {
        if (mobileNo.getEditText() != null) {
            if (mobileNo.getEditText().getText().toString().charAt(0) == '0') {
                mobNo = mobileNo.getEditText().getText().toString().substring(1);
            } else {
                mobNo = mobileNo.getEditText().getText().toString();
            }
        }
        if (mNickName.getEditText() != null)
            nickName = mNickName.getEditText().getText().toString().trim();
        getOTPApi();
    }

    private void getOTPApi() {
        Utilities.showProgress(mThisActivity);
        // Sends countryCodeStr + mobNo as one string, with the remaining fixed arguments passed as
        // they stand. The 7 comes back as the header tag the callback switches on.
        ApiClient.getRetrofitClient(false, false).postGenerateOTPData(7, "otp_generate",
                AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]),
                countryCodeStr + mobNo, "", "0", "USER/CELEB", "1").enqueue(mApiResponseCallBack);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // pos feeds the register step, while the code label and flag image are updated here right
        // away.
        pos = position;
        textView.setText(countryCode[position]);
        // Falls back to resource id 0 when the flags array has no valid resource at this position.
        imageView.setImageResource(flags.getResourceId(position, 0));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The same zoom_exit animation is used for both the entering and the exiting screen.
        overridePendingTransition(R.anim.zoom_exit, R.anim.zoom_exit);
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // An edit in either field clears the errors on both fields, not just the one being
            // typed in.
            mobileNo.setError(null);
            mobileNo.setErrorEnabled(false);
            mNickName.setError(null);
            mNickName.setErrorEnabled(false);
        }
    };
}
