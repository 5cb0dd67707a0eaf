/*
 * The entry screen of a signed-out user, opened by SplashActivity (and reached again after
 * logout). The user picks the app language, then signs in with Facebook or Google, which
 * SocialMediaActivity carries out (third_party_login, then the feature list and the next screen),
 * or goes on to LoginActivity to sign in (or register) with a mobile number.
 */
package com.elteren.celeclubs.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.adapters.LangListAdapter;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.socialmedia.SocialMediaActivity;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoBoldButton;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public class LanguageActivity extends SocialMediaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_language);
        initUI();
    }

    private void initUI() {
        ListView languageList = (ListView) findViewById(R.id.language_list);
        languageList.setAdapter(new LangListAdapter(this, R.layout.screen_language_row, AppConstants.LANG_NAME,
                mListener, getSelectedLangName()));

        RobotoBoldButton mobileLoginBtn = (RobotoBoldButton) findViewById(R.id.btn_mobile_login);
        RobotoBoldButton facebookBtn = (RobotoBoldButton) findViewById(R.id.btn_facebook);
        RobotoBoldButton googleBtn = (RobotoBoldButton) findViewById(R.id.btn_google);
        mobileLoginBtn.setOnClickListener(mClickListener);
        facebookBtn.setOnClickListener(mClickListener);
        googleBtn.setOnClickListener(mClickListener);
    }

    /**
     * Name of the stored language, the default one when none is stored yet.
     */
    private String getSelectedLangName() {
        String langId = AppPreference.getInstance(mThisActivity).getString("langId");
        for (int i = 0; i < AppConstants.LANG_ID.length; i++) {
            if (AppConstants.LANG_ID[i].equals(langId)) {
                return AppConstants.LANG_NAME[i];
            }
        }
        return AppConstants.LANG_NAME[AppConstants.LANG_DEFAULT_INDEX];
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_mobile_login:
                    startActivity(new Intent(mThisActivity, LoginActivity.class));
                    break;
                case R.id.btn_facebook:
                    if (Utilities.isInternetAvailable(mThisActivity)) {
                        LoginWithFacebook();
                    }
                    break;
                case R.id.btn_google:
                    if (Utilities.isInternetAvailable(mThisActivity)) {
                        LoginWithGooglePlus();
                    }
                    break;
            }
        }
    };

    /**
     * A newly ticked language is stored and applied; recreating the screen relabels it (BaseActivity
     * applies the stored language on create).
     */
    BaseListener.OnListItemButtonsClickListener mListener = new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum button, Object... baseBeans) {
            if (button == ListItemClickedButtonEnum.SELECT_CONTENT) {
                AppPreference.getInstance(mThisActivity).putString("langId", AppConstants.LANG_ID[position]);
                Utilities.setAppLocale(getApplicationContext(), AppConstants.LANG_ID[position]);
                recreate();
            }
        }
    };

    /**
     * SocialMediaActivity completes the Google sign-in itself (tag 4, then the feature list).
     */
    @Override
    protected void onGooglePlusAuthComplete(GoogleSignInResult signInResult) {
    }

    /**
     * SocialMediaActivity completes the Facebook sign-in itself (tag 4, then the feature list).
     */
    @Override
    protected void onFacebookAuthComplete(LoginResult loginResult) {
    }
}
