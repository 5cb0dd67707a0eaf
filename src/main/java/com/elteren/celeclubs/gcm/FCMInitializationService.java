/*
 * Keeps the server's record of this device's Firebase token current. When Firebase reports a
 * refreshed token, onTokenRefresh stores it under deviceToken in AppPreference. getApi then
 * gathers screen size, the OS release, the app version name and code, and the ANDROID_ID. It posts
 * them through Retrofit with the stored user, session, language and tracking ids. The reply goes
 * to mApiResponseCallBack, which only defers to its base class.
 */
package com.elteren.celeclubs.gcm;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;

import retrofit2.Response;

public class FCMInitializationService extends FirebaseInstanceIdService {

	private static final String TAG = "FCMInitialization";

	/**
	 * Both constructors are empty, and the Context argument is ignored.
	 */
	public FCMInitializationService(Context context) {
	}

	public FCMInitializationService() {
	}

	@Override
	public void onTokenRefresh() {
		//Getting registration token
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();
		Log.d(TAG, "Refreshed token received");
		sendRegistrationToServer(refreshedToken);
	}

	private void sendRegistrationToServer(String deviceToken) {
		AppPreference.getInstance(this).putString("deviceToken", deviceToken);
		// Runs after the put, so getApi reads the new token back from preferences.
		getApi();//call api to save key in server
	}

	ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {
		@Override
		public void onSuccess(Response<BaseBean> response) {
			super.onSuccess(response);
		}
	};

	private void getApi() {
		// The first two entries of the result go out as the pair of resolution arguments.
		String resolution[] = Utilities.setWidthAndHeight(this);

		// This is the Android OS release string, not the app's version.
		String appVersion = Build.VERSION.RELEASE;
		String appVersionCode = String.valueOf(Utilities.getVersionCode(this));
		String appKey = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Stored first and then read back from preferences as the appKey argument below.
		AppPreference.getInstance(this).putString("appKey", appKey);
		String appVersionName = Utilities.getVersionName(this);
		String osType = "android";
		String deviceToken = AppPreference.getInstance(this).getString("deviceToken");

		// langId falls back to the first AppConstants.LANG_ID entry when unset, and trackingId
		// falls back to an empty string.
		ApiClient.getRetrofitClient(false, false).postDeviceRegistration(29,
				"device_registration",
				AppPreference.getInstance(this).getString("appKey"),
				AppPreference.getInstance(this).getString("userId"),
				AppPreference.getInstance(this).getString("sessionId"),
				AppPreference.getInstance(this).getString("langId",
						AppConstants.LANG_ID[0]), appVersionName, osType, appVersion, resolution[0],
				resolution[1], appVersionCode, deviceToken,
				AppPreference.getInstance(this).getString("trackingId", ""))
				.enqueue(mApiResponseCallBack);
	}
}
