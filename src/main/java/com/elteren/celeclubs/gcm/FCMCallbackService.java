/*
 * Turns each incoming Firebase data message into a system notification. onMessageReceived reads
 * the JSON under the "message" key into the shared notificationBean field. If the stored
 * isLoggedIn flag is false, it shows a generic notification that opens SplashActivity; otherwise
 * parseJSON picks a target Intent by the bean's type. Every path ends in sendNotification, which
 * picks the image or text-only variant of showNotificationMessage; both variants build a
 * NotificationUtils, set new-task and clear-task flags on the Intent and hand it over with the
 * isActivity flag.
 */
package com.elteren.celeclubs.gcm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elteren.celeclubs.R;
import com.elteren.celeclubs.activities.SplashActivity;
import com.elteren.celeclubs.activities.UserDashboardActivity;
import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.models.FCMNotificationBean;
import com.elteren.celeclubs.prefrences.AppPreference;

public class FCMCallbackService extends FirebaseMessagingService {

	/**
	 * Set by onMessageReceived before parseJSON or proceedToHomeScreen run; both read it instead
	 * of taking a parameter, so each new message replaces it.
	 */
	FCMNotificationBean notificationBean;
	private NotificationUtils notificationUtils;

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		String Message = remoteMessage.getData().get("message");
		// A message with no "message" data entry is dropped without any notification.
		if (Message == null)
			return;
		Gson gson = new GsonBuilder().create();
		notificationBean = gson.fromJson(Message, FCMNotificationBean.class);

		// Logged-out users get the app name and default text instead of the message's own heading
		// and body, though the message's image URL is still used.
		if (!(AppPreference.getInstance(AppController.getInstance()).getBoolean("isLoggedIn"))) {
			Intent intent = new Intent(this, SplashActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
					Intent.FLAG_ACTIVITY_CLEAR_TASK);
			sendNotification(notificationBean.getImageUrl(), getString(R.string.app_name),
					getResources().getString(R.string.default_notification_text), intent, true);
		} else
			parseJSON();
	}

	private void parseJSON() {
		// Types are compared as strings; "3" and any unrecognised type fall through to the
		// SplashActivity notification.
		switch (notificationBean.getType()) {
			case "1"://tapping the notification starts the live stream through NotificationReceiver
				// NotificationReceiver is a BroadcastReceiver that reads the event and celeb ids
				// from this bean extra, and this is the only call that passes isActivity as false.
				Intent intent = new Intent(this, NotificationReceiver.class);
				intent.putExtra("notificationBean", notificationBean);
				sendNotification(notificationBean.getImageUrl(), notificationBean.getHeading(),
						notificationBean.getMessage(),intent,false);
				break;
			case "6":
			case "5":
				proceedToHomeScreen();
				break;
			case "4"://show a notification and open the link
				// The view Intent targets whatever app resolves the parsed generic URL.
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(notificationBean.getGenericUrl()));
				sendNotification(notificationBean.getImageUrl(), notificationBean.getHeading(),
						notificationBean.getMessage(),intent,true);
				break;
			case "3"://show a notification
			default:
				intent = new Intent(this, SplashActivity.class);
				sendNotification(notificationBean.getImageUrl(), notificationBean.getHeading(),
						notificationBean.getMessage(),intent,true);
				break;
		}
	}

	private void proceedToHomeScreen() {
		Intent intent;
		// A stored isCeleb of anything other than "1" opens UserDashboardActivity, and "1" opens
		// SplashActivity.
		if (!AppPreference.getInstance(this).getString("isCeleb").equals("1"))
			intent = new Intent(this, UserDashboardActivity.class);
		else
			intent = new Intent(this, SplashActivity.class);
		// Either target receives the bean and isFromNotification set to true in its extras.
		Bundle bundle = new Bundle();
		bundle.putParcelable("notificationBean", notificationBean);
		bundle.putBoolean("isFromNotification", true);
		intent.putExtras(bundle);
		sendNotification(notificationBean.getImageUrl(),notificationBean.getHeading(),
				notificationBean.getMessage(),intent,true);
	}


	/**
	 * A null or empty image URL selects the text-only variant. The current time in milliseconds,
	 * as a string, is the timestamp, and only the text-only variant forwards it.
	 */
	void sendNotification(String bitmapUrl, String heading, String message, Intent actIntent, boolean isActivity) {
		if (bitmapUrl != null && !bitmapUrl.isEmpty()) {
			showNotificationMessage(getApplicationContext(), heading, message,
					String.valueOf(System.currentTimeMillis()), actIntent, bitmapUrl, isActivity);
		} else {
			showNotificationMessage(getApplicationContext(), heading, message,
					String.valueOf(System.currentTimeMillis()), actIntent, isActivity);
		}
	}

	/**
	 * Showing notification with text only
	 */
	private void showNotificationMessage(Context context, String title, String message, String timeStamp,
										 Intent intent, boolean isActivity) {
		// A new NotificationUtils is built on each call and stored in the field, replacing the
		// previous one.
		notificationUtils = new NotificationUtils(context);
		// setFlags replaces any flags already on the Intent, including those set in
		// onMessageReceived, with new-task and clear-task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_CLEAR_TASK);
		notificationUtils.showNotificationMessage(title, message, timeStamp, intent, isActivity);
	}

	/**
	 * Showing notification with text and image
	 */
	private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent,
										 String imageUrl, boolean isActivity) {
		notificationUtils = new NotificationUtils(context);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_CLEAR_TASK);
		notificationUtils.showNotificationMessage(title, message, intent, imageUrl, isActivity);
	}
}
