/*
 * Lets the signed-in user change their password from three text fields (old, new, confirm).
 * Tapping the update button reads the fields, validates them in order, and only then posts the old
 * and new passwords with the stored session values. A successful response whose request is tagged
 * 39 closes the screen. Any edit in any field clears the error state on all three.
 */
package com.elteren.celeclubs.activities;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularButton;

import retrofit2.Response;

public class ChangePasswordActivity extends BaseActivity {

    /**
     * Assigned in initUI from the layout; the click listener, validation and text watcher all
     * assume they are already set.
     */
    private TextInputLayout oldPassword, newPassword, confirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initUI();
    }

    // Init UI
    private void initUI() {
        setToolBar(false, getString(R.string.change_password), false, -1);

        oldPassword = (TextInputLayout) findViewById(R.id.text_layout_old_password);
        newPassword = (TextInputLayout) findViewById(R.id.text_layout_new_password);
        confirmPassword = (TextInputLayout) findViewById(
                R.id.text_layout_confirm_password);
        RobotoRegularButton updateBtn = (RobotoRegularButton) findViewById(R.id.update_btn);

        // The listener is attached only when the layout has the button, so a missing button means
        // the update can never be triggered.
        if (updateBtn != null) {
            updateBtn.setOnClickListener(mClickListener);
        }

        // One shared watcher is attached to every field, so typing in any field resets the errors
        // on all of them.
        if (oldPassword.getEditText() != null)
            oldPassword.getEditText().addTextChangedListener(textWatcher);
        if (newPassword.getEditText() != null)
            newPassword.getEditText().addTextChangedListener(textWatcher);
        if (confirmPassword.getEditText() != null)
            confirmPassword.getEditText().addTextChangedListener(textWatcher);
    }

    // OnClick Listener
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // A field without an EditText leaves its value null, and isValid then skips both the
            // empty check and the match check for it.
            String mOldPasssword = null, mNewPasssword = null, mConfirmPassword =
                    null;

            if (view.getId() == R.id.update_btn) {
                if (oldPassword.getEditText() != null) {
                    mOldPasssword = oldPassword.getEditText().getText().toString();
                }
                if (newPassword.getEditText() != null) {
                    mNewPasssword = newPassword.getEditText().getText().toString();
                }
                if (confirmPassword.getEditText() != null) {
                    mConfirmPassword = confirmPassword.getEditText().getText().toString();
                }

                // The request is sent only when validation passes; otherwise the failing field
                // already shows its error and has focus.
                if (isValid(mOldPasssword, mNewPasssword, mConfirmPassword)) {
                    getChangePasswordApi();
                }
            }
        }
    };

    // Hit the network call
    private void getChangePasswordApi() {
        // The progress indicator is shown before the request is queued.
        Utilities.showProgress(mThisActivity);
        // The arguments are the fixed 39 and action name, then appKey, userId and sessionId from
        // preferences, then langId (the first LANG_ID entry when none is stored), then the old and
        // new password text. The confirm field is not sent, and a field with no EditText is sent
        // as "".
        ApiClient.getRetrofitClient(false, false).postChangePasswordData(
            39, "change_password",
                AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
            AppPreference.getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString(
                    "langId", AppConstants.LANG_ID[0]),
                oldPassword.getEditText() != null ? oldPassword.getEditText().getText()
                        .toString() : "", newPassword.getEditText() != null ? newPassword
                        .getEditText().getText().toString() : "").enqueue(
            mApiResponseCallBack);
    }

    // Validation
    private boolean isValid(String mOldPasssword, String mNewPassword,
                            String mConfirmPassword) {
        // Stays false unless every check below passes; only the first failing check marks its
        // field, so one error shows at a time.
        boolean isValidFlag = false;

        // The checks run in order: old empty, new empty, confirm empty, then mismatch. An empty
        // old field is therefore reported even when the other two also fail.
        if (mOldPasssword != null && mOldPasssword.length() == 0) {
            oldPassword.requestFocus();
            oldPassword.setError(getString(R.string.field_empty_msg));
        } else if (mNewPassword != null && mNewPassword.length() == 0) {
            newPassword.requestFocus();
            newPassword.setError(getString(R.string.field_empty_msg));
        } else if (mConfirmPassword != null && mConfirmPassword.length() == 0) {
            confirmPassword.requestFocus();
            confirmPassword.setError(getString(R.string.field_empty_msg));
        } else if (mConfirmPassword != null && mNewPassword != null &&
                 !mConfirmPassword.equals(mNewPassword)) {
            // New "abc" with confirm "abd" reaches this branch, since both are non-empty but not
            // equal. The old password is never compared here.
            confirmPassword.requestFocus();
            confirmPassword.setError(getString(R.string.password_mismatch_msg));
        } else {
            isValidFlag = true;
        }
        return isValidFlag;
    }

    ApiResponseCallBack mApiResponseCallBack
            = new ApiResponseCallBack<BaseBean>() {
        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            // The screen closes only when the request's header_tag header parses to 39, the same
            // number passed as the first argument in getChangePasswordApi.
            if (Integer.parseInt(response.raw().request().header(
                    "header_tag")) == 39) {
                onBackPressed();
            }
        }
    };

    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the error text alone would leave the error space reserved, so error display
            // is also turned off for each field.
            oldPassword.setError(null);
            oldPassword.setErrorEnabled(false);
            confirmPassword.setError(null);
            confirmPassword.setErrorEnabled(false);
            newPassword.setError(null);
            newPassword.setErrorEnabled(false);
        }
    };

}
