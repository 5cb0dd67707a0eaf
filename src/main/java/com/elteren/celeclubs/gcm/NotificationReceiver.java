/*
 * Handles a tap on a live-stream notification. onReceive keeps the Context and the
 * FCMNotificationBean from the Intent in fields, and getViewStreamApi then requests stream details
 * for the bean's event and celeb ids. When the reply's request carries a header_tag of 32, the
 * callback points RoosterMucConnection at the chat domain, service name and port from the
 * ViewStreamBean. It then starts PlayerActivity in a new, cleared task with the play URL, stream
 * id, gift list, chat jid and the celeb's details. Both fields must be set before the reply
 * arrives, because the callback reads them.
 */
package com.elteren.celeclubs.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elteren.celeclubs.activities.PlayerActivity;
import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.models.FCMNotificationBean;
import com.elteren.celeclubs.models.ViewStreamBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.services.RoosterMucConnection;

import retrofit2.Response;

public class NotificationReceiver extends BroadcastReceiver {
	/**
	 * Kept from onReceive because the callback runs later and needs a Context to start the
	 * activity.
	 */
	Context mContext;
	FCMNotificationBean notificationBean;

	@Override
	public void onReceive(Context context, Intent intent) {

		mContext = context;
		// Read under the same key FCMCallbackService uses when attaching the bean.
		notificationBean = intent.getParcelableExtra("notificationBean");
		getViewStreamApi(notificationBean.getEventId());
	}

	private void getViewStreamApi(String eventId) {

		ApiClient.getRetrofitClient(false, false).getViewStream(32,
				"view_stream",
				AppPreference.getInstance(AppController.getInstance()).getString("appKey"),
				eventId, AppPreference.getInstance(AppController.getInstance()).getString("userId"),
				AppPreference.getInstance(AppController.getInstance()).getString("sessionId"),
				AppPreference.getInstance(AppController.getInstance()).getString("msisdn"),
				notificationBean.getCelebId()).enqueue(mApiResponseCallBack);
	}

	ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack() {
		@Override
		public void onSuccess(Response response) {
			super.onSuccess(response);
			// The request's header_tag, parsed as an int, picks the case, and any value other than
			// 32 does nothing.
			int headerTag = Integer.parseInt(response.raw().request().header("header_tag"));
			switch (headerTag) {
				case 32:
					ViewStreamBean viewStreamBean = (ViewStreamBean) response.body();

					// Chat settings are set on RoosterMucConnection before the jid below is built,
					// because the jid reads the service name back.
					RoosterMucConnection.setXmppURL(viewStreamBean.getChat_domain());
					RoosterMucConnection.setXmppServiceName(viewStreamBean.getChat_servicename());
					RoosterMucConnection.setXmppPort(viewStreamBean.getChat_port());

					Intent mIntent = new Intent(mContext, PlayerActivity.class);
					Bundle b = new Bundle();
					b.putParcelableArrayList("giftList", viewStreamBean.getVirtual_gift_data());
					b.putString("play_url", viewStreamBean.getUrl());
					b.putString("stream_id", viewStreamBean.getStream_id());
					b.putString("eventId", notificationBean.getEventId());
					// For example, userId "42" and service name "svc" give "42@svc".
					b.putString("jid", AppPreference.getInstance(AppController.getInstance())
							.getString("userId") + "@" + RoosterMucConnection.getXmppServiceName());
					b.putString("jPassword", "CHAT_PASSWORD_PLACEHOLDER");
					b.putString("celebName", notificationBean.getCelebName());
					b.putString("celebId", notificationBean.getCelebId());
					b.putString("profileImage", notificationBean.getProfileImageUrl());
					b.putInt("streamRemaining", viewStreamBean.getStream_limit_remaining());
					b.putBoolean("isFromNotif", true);

					mIntent.putExtras(b);
					// A receiver's Context is not an activity, so the new-task flag lets
					// startActivity open PlayerActivity, and clear-task also clears that task's
					// existing activities.
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					mContext.startActivity(mIntent);
					break;
			}
		}
	};

}
