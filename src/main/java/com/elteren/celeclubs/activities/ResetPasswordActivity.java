/*
 * Sets a new password after the forgotten-password OTP was verified in OtpVerifyActivity, which
 * has stored the account's "userId", "emailId" and "msisdn" before opening this screen. The new
 * password is entered twice; reset_password (tag 34) stores it for the account named by the
 * mobile number or, with "isEmail" "1", the e-mail address, and the user signs in again.
 */
package com.elteren.celeclubs.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularButton;

import retrofit2.Response;

/**
 * Holds two password fields and an update button. Nothing is sent until both fields are filled and
 * equal and a connection is available, and the only reply acted on is tag 34.
 */
public class ResetPasswordActivity extends BaseActivity {

    /**
     * TextInputLayouts whose EditTexts may be missing, which is why every read below checks
     * getEditText() for null first.
     */
    private TextInputLayout newPassword, confirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_reset_password);
        // initUI uses mClickListener and textWatcher; as instance field initializers they already
        // exist by the time onCreate runs.
        initUI();
    }

    private void initUI() {
        setToolBar(false, getString(R.string.reset_password_text), false, -1);

        newPassword = (TextInputLayout) findViewById(R.id.text_layout_new_password);
        confirmPassword = (TextInputLayout) findViewById(R.id.text_layout_confirm_password);
        RobotoRegularButton updateBtn = (RobotoRegularButton) findViewById(R.id.update_btn);
        updateBtn.setOnClickListener(mClickListener);

        // Both fields share one watcher, so typing in either clears the errors on both.
        if (newPassword.getEditText() != null)
            newPassword.getEditText().addTextChangedListener(textWatcher);
        if (confirmPassword.getEditText() != null)
            confirmPassword.getEditText().addTextChangedListener(textWatcher);
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.update_btn) {
                // A missing EditText reads as empty text, so isValid reports that field as empty.
                String mNewPassword = newPassword.getEditText() != null
                        ? newPassword.getEditText().getText().toString() : "";
                String mConfirmPassword = confirmPassword.getEditText() != null
                        ? confirmPassword.getEditText().getText().toString() : "";
                // isValid runs first, so field errors show even when offline; the connectivity
                // check runs only for valid input.
                if (isValid(mNewPassword, mConfirmPassword) && Utilities.isInternetAvailable(mThisActivity)) {
                    getResetPasswordApi(mNewPassword);
                }
            }
        }
    };

    private void getResetPasswordApi(String password) {
        Utilities.showProgress(mThisActivity);
        // Besides the new password, the request carries the account keys stored before this screen
        // opened. msisdn defaults to "" and isEmail to "0", so without a stored flag the mobile
        // number names the account.
        ApiClient.getRetrofitClient(false, false).postResetPasswordData(
                34, "reset_password",
                AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]),
                AppPreference.getInstance(mThisActivity).getString("msisdn", ""),
                AppPreference.getInstance(mThisActivity).getString("isEmail", "0"),
                AppPreference.getInstance(mThisActivity).getString("emailId"),
                AppConstants.APP_TYPE,
                password).enqueue(mApiResponseCallBack);
    }

    /**
     * Checks in this order and stops at the first problem, setting focus and an error on that
     * field: empty new password, empty confirmation, then a mismatch. Nothing is trimmed, so "abc
     * " against "abc" fails as a mismatch.
     */
    private boolean isValid(String mNewPassword, String mConfirmPassword) {
        boolean isValidFlag = false;
        if (mNewPassword.length() == 0) {
            newPassword.requestFocus();
            newPassword.setError(getString(R.string.field_empty_msg));
        } else if (mConfirmPassword.length() == 0) {
            confirmPassword.requestFocus();
            confirmPassword.setError(getString(R.string.field_empty_msg));
        } else if (!mConfirmPassword.equals(mNewPassword)) {
            confirmPassword.requestFocus();
            confirmPassword.setError(getString(R.string.password_mismatch_msg));
        } else {
            isValidFlag = true;
        }
        return isValidFlag;
    }

    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {
        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            // Only the reply to tag 34 is acted on, after the base callback's onSuccess has run.
            if (Integer.parseInt(response.raw().request().header("header_tag")) == 34) {
                Toast.makeText(mThisActivity, R.string.reset_password_done_text, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(mThisActivity, LoginActivity.class);
                // If LoginActivity is already in the task, CLEAR_TOP removes the screens above it,
                // so back does not return to the reset flow.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
    };

    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit in either field clears both errors; setErrorEnabled(false) also drops the
            // space the error line took.
            newPassword.setError(null);
            newPassword.setErrorEnabled(false);
            confirmPassword.setError(null);
            confirmPassword.setErrorEnabled(false);
        }
    };
}
