/*
 * Provides Facebook and Google sign-in for subclass screens and turns a successful sign-in into a
 * server-side third-party login followed by navigation. Subclasses call LoginWithFacebook or
 * LoginWithGooglePlus. Results come back through onActivityResult, which passes every result to
 * the Facebook callback manager and sends the Google request code to handleSignInResult. Both
 * paths end in getThirdPartyApi. Its response (header_tag 4) stores login state and asks for the
 * feature list, and the feature-list response (tag 38) picks the next screen. The Google client
 * sits in a static field that is rebuilt for each Google sign-in and released in onDestroy.
 */
package com.elteren.celeclubs.socialmedia;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.elteren.celeclubs.R;
import com.elteren.celeclubs.activities.BaseActivity;
import com.elteren.celeclubs.activities.CelebDashboardActivity;
import com.elteren.celeclubs.activities.SocialMediaPromoActivity;
import com.elteren.celeclubs.activities.UserDashboardActivity;
import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.models.DataBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import static com.elteren.celeclubs.utils.AppConstants.APP_TYPE;
import static com.elteren.celeclubs.utils.AppConstants.FLAG_ONE;
import static com.elteren.celeclubs.utils.AppConstants.FLAG_ZERO;
import static com.elteren.celeclubs.utils.AppConstants.INTERFACE_ANDROID;
import static com.elteren.celeclubs.utils.AppConstants.IS_APP_VALUE;
import static com.elteren.celeclubs.utils.AppConstants.LANG_DEFAULT_INDEX;
import static com.elteren.celeclubs.utils.AppConstants.LOGIN_TYPE_FB;
import static com.elteren.celeclubs.utils.AppConstants.LOGIN_TYPE_GOOGLE;
import static com.elteren.celeclubs.utils.AppConstants.NORMAL_USER;

/**
 * Also acts as its own Google connection-failure listener, answering failures with the Play
 * services error dialog.
 */
public abstract class SocialMediaActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener {


    /**
     * Created in code for each Facebook login and clicked programmatically, not inflated from a
     * layout.
     */
    protected LoginButton loginButton;
    /**
     * Created in onCreate, so onActivityResult relies on onCreate having run first.
     */
    private CallbackManager callbackManager;
    /**
     * Request code 100 marks Google sign-in results in onActivityResult; it does not clash with
     * the error-dialog code 1001 used below.
     */
    private int RC_SIGN_IN = 100;
    /**
     * Static, so one client is shared by every instance; getGplusSignInIntent disconnects any
     * previous client before replacing it.
     */
    private static GoogleApiClient mGoogleApiClient;


    /**
     * loginType is set to LOGIN_TYPE_GOOGLE or LOGIN_TYPE_FB before the server call and saved as
     * "login_type" on the tag 4 answer; isAlreadyRegistered is copied from that answer and read at
     * tag 38.
     */
    private String loginType = "", isAlreadyRegistered = "";
    /**
     * Filled from the tag 4 answer; forwarded to the promo screen or checked in checkForNewCeleb.
     */
    String isCelebList;

    private String TAG = SocialMediaActivity.class.getSimpleName();




    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before the CallbackManager is created on the next line.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disconnects and clears the shared client so a later instance starts without a stale
        // connection.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
            mGoogleApiClient = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result; the Facebook manager acts only on results that belong to it, so
        // the Google branch below still sees its own code.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }



    /**
     * On success, sends the Google account's id, name and email to the server as a Google login,
     * then signs the client out; on failure, shows a toast and logs the status.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            // If the account is null, all three values are sent as null.
            String personName = null, email = null, personId = null;
            if (acct != null) {
                personName = acct.getDisplayName();
                email = acct.getEmail();
                personId = acct.getId();
            }

            // The display name is saved under "firstName" before the server call, whatever that
            // call returns.
            AppPreference.getInstance(mThisActivity).putString("firstName", personName);
            loginType = LOGIN_TYPE_GOOGLE;
            // FLAG_ZERO makes getThirdPartyApi put personId into googlePlusId.
            getThirdPartyApi(personId, personName, email, FLAG_ZERO);

            // Clears the Google session once the details are captured; the sign-out result is
            // ignored.
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {

                    }
                });
            }

        } else {
            Toast.makeText(mThisActivity, R.string.login_attempt_failed, Toast.LENGTH_LONG).show();
            Log.d(TAG, result.getStatus().toString() + "\nmsg: " + result.getStatus().getStatusMessage());
        }
    }

    /**
     * The flag parameter routes the id into one of two slots and leaves the other as "0". For
     * example, Google id "abc" with "0" sends googlePlusId "abc" and fbId "0", while flag "1"
     * sends the reverse.
     */
    private void getThirdPartyApi(String personId, String personName, String email, String loginType) {
        String googlePlusId = FLAG_ZERO;
        String fbId = FLAG_ZERO;
        if (loginType.equals(FLAG_ZERO))
            googlePlusId = personId;
        else
            fbId = personId;
        Utilities.showProgress(mThisActivity);

        // The first argument 4 becomes the header_tag that mApiResponseCallBack switches on.
        // Session values come from AppPreference, and language defaults to LANG_ID[0] = "1".
        ApiClient.getRetrofitClient(false,false).
                postThirdPartyLoginData(
                        4,
                        "third_party_login",
                        AppPreference.getInstance(mThisActivity).getString("appKey"),
                        AppPreference.getInstance(mThisActivity).getString("userId"),
                        AppPreference.getInstance(mThisActivity).getString("sessionId"),
                        AppPreference.getInstance(mThisActivity).getString("langId",AppConstants.LANG_ID[LANG_DEFAULT_INDEX]),
                        email,
                        personName,
                        INTERFACE_ANDROID,
                        IS_APP_VALUE,
                        FLAG_ONE,
                        googlePlusId,
                        APP_TYPE,
                        fbId).
                enqueue(mApiResponseCallBack);
    }

    /**
     * Listener with an empty body, handed to getGplusSignInIntent by LoginWithGooglePlus.
     */
    GoogleApiClient.OnConnectionFailedListener gPlusConFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

        }
    };

    /**
     * Starts the Facebook login flow. On success, a Graph "me" request fetches the profile, which
     * is passed to getThirdPartyApi as a Facebook login before logging out of Facebook; cancel and
     * error show toasts.
     */
    protected void LoginWithFacebook() {
        loginButton = new LoginButton(mThisActivity);
        loginButton.setReadPermissions(Arrays.asList(
                "public_profile", "email", "user_birthday"));
        loginButton.performClick();
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {
                                // A null object means the Graph request returned no profile, so no
                                // server call is made.
                                if (object == null) {
                                    Toast.makeText(mThisActivity, R.string.login_attempt_failed, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                try {
                                    // getString throws JSONException when a key such as email is
                                    // absent, which ends in the failure toast below.
                                    String name = object.getString("name");
                                    String email = object.getString("email");
                                    String id = object.getString("id");
                                    AppPreference.getInstance(mThisActivity).putString("firstName", name);
                                    AppPreference.getInstance(mThisActivity).putString("firstName", name);
                                    loginType = LOGIN_TYPE_FB;
                                    // FLAG_ONE places the Facebook id into fbId.
                                    getThirdPartyApi(id, name, email, FLAG_ONE);
                                    // Logs out of Facebook once the profile has been handed to the
                                    // server call.
                                    LoginManager.getInstance().logOut();

                                } catch (JSONException e) {
                                    Utilities.logError(e,mThisActivity);
                                    Toast.makeText(mThisActivity, R.string.login_attempt_failed, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // Only id, name and email are read in onCompleted; the other requested fields go
                // unused here.
                parameters.putString("fields", "id,name,email,gender,birthday,first_name,last_name");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Toast.makeText(mThisActivity, R.string.login_attempt_cancelled, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException e) {
                Toast.makeText(mThisActivity, R.string.login_attempt_failed, Toast.LENGTH_SHORT).show();
            }

        });
    }


    /**
     * Shared callback for both server calls, dispatching on the request's header_tag. Tag 4
     * (third-party login) saves session state and chains the feature-list call. Tag 38
     * (TaskId.FEATURE_LIST_TAG) routes to a dashboard or the promo screen.
     */
    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {

        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            // parseInt expects the numeric tag string that the ApiClient call placed on the
            // request.
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {

                case 4:
                    // Assumes the third-party login body is a DataBean.
                    DataBean dataBean = (DataBean) response.body();
                    // Marks the session as a logged-in, subscribed, non-celebrity normal user
                    // before the profile update.
                    AppPreference.getInstance(mThisActivity).putBoolean("isLoggedIn", true);
                    AppPreference.getInstance(mThisActivity).putString("userType", NORMAL_USER);
                    AppPreference.getInstance(mThisActivity).putString("isCeleb", FLAG_ZERO);
                    AppPreference.getInstance(mThisActivity).putString("login_type", loginType);
                    updateUserProfile(dataBean);
                    AppPreference.getInstance(mThisActivity).putBoolean("isSubscribed", true);
                    isCelebList = dataBean.getIs_celeb_list();
                    isAlreadyRegistered = dataBean.getIsAlreadyRegistered();
                    // Reuses this same callback, so the feature-list answer returns here as case
                    // 38.
                    getFeatureList(mApiResponseCallBack);
                    break;

                case 38:
                    BaseBean baseBean = response.body();
                    updateFeatureList(baseBean);
                    // Celebrity accounts register their own user id as the celeb id and open the
                    // celeb dashboard.
                    if (AppPreference.getInstance(mThisActivity).getString("isCeleb").equals(FLAG_ONE)) {
                        AppController.getInstance().setCELEB_ID(AppPreference.getInstance(mThisActivity).getString("userId"));
                        Intent intent = new Intent(mThisActivity, CelebDashboardActivity.class);
                        // CLEAR_TOP together with finish() removes the login screen from the back
                        // stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        // Only non-celebrity users start the repeating alarm.
                        alarmReceiver.startRepeatAlarm(mThisActivity);
                        // "0" marks a first-time registration, which goes to the promo screen with
                        // isCelebList.
                        if(isAlreadyRegistered.equals(FLAG_ZERO)) {
                            Intent i = new Intent(mThisActivity, SocialMediaPromoActivity.class);
                            i.putExtra("isCelebList",isCelebList);
                            startActivity(i);
                            finish();
                        } else {
                            checkForNewCeleb();
                        }
                    }

                    break;
            }
        }

    };


    /**
     * Builds a fresh Google client and launches the sign-in screen; the answer returns through
     * onActivityResult with RC_SIGN_IN.
     */
    protected void LoginWithGooglePlus() {
        Intent signInIntent = getGplusSignInIntent(mThisActivity, gPlusConFailedListener);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }


    /**
     * Requests email and profile on top of the default sign-in, replaces the shared static client,
     * connects it, and returns the sign-in intent from that client.
     */
    private static Intent getGplusSignInIntent(Context context, GoogleApiClient.OnConnectionFailedListener gPlusConFailedListener) {

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .build();

        // Disconnects the previous client so that only the new one stays connected.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }

        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();

        // SIGN_IN_MODE_OPTIONAL lets the client connect without requiring a signed-in account.
        mGoogleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);

        return Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
    }

    /**
     * Hook that each concrete subclass must implement.
     */
    protected abstract void onGooglePlusAuthComplete(GoogleSignInResult signInResult);

    protected abstract void onFacebookAuthComplete(LoginResult loginResult);


    /**
     * A user who follows celebs ("follow" = "1") and has a celeb list (isCelebList = "1") gets
     * getCelebsList(false); any other combination, such as "1" and "0", opens the user dashboard.
     */
    private void checkForNewCeleb() {
        if (AppPreference.getInstance(mThisActivity).getString("follow").equals(FLAG_ONE) && isCelebList.equals(FLAG_ONE)) {
            getCelebsList(false);
        } else {
            Intent intent = new Intent(mThisActivity, UserDashboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        GoogleApiAvailability mGoogleApiAvailability = GoogleApiAvailability.getInstance();
        // Request code 1001 identifies this dialog's resolution result.
        Dialog dialog = mGoogleApiAvailability.getErrorDialog(this, connectionResult.getErrorCode(), 1001);
        dialog.show();
        /**
         * Connection failed, should be handled
         */
    }
}
