/*
 * Checks camera and microphone permission, asks for an event title and description in a dialog,
 * publishes the stream through the API, then opens StreamingActivity with the connection details
 * from the reply. onCreateView starts the permission check. Before Marshmallow, or with both
 * permissions granted, it goes straight to startStream; otherwise the answer arrives in
 * onRequestPermissionsResult. The publish request uses code 25, which the callback matches against
 * header_tag. The reply sets RoosterMucConnection's chat settings and stores the stream token
 * before the activity starts.
 */
package com.elteren.celeclubs.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.activities.StreamingActivity;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.models.PublishStreamBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.services.RoosterMucConnection;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularEditTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import retrofit2.Response;

public class GoLiveFragment extends BaseFragment {
    /**
     * Both permissions are requested together under PERMISSIONS_REQUEST_CODE, and both must be
     * granted before streaming starts.
     */
    String[] mRequiredPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };
    private static final int PERMISSIONS_REQUEST_CODE = 1;
    public GoLiveFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_blank, container, false);
        // The check runs each time the view is created, so coming back to this fragment prompts
        // again or reopens the dialog.
        getCameraPermission();
        return v;
    }

    private void getCameraPermission(){
        // Runtime permission checks apply from API 23; on older versions permissions are granted
        // at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)  {
            if (ContextCompat.checkSelfPermission(getBaseActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getBaseActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                startStream();
            } else {
                requestPermissions(mRequiredPermissions, PERMISSIONS_REQUEST_CODE);
            }
        } else {
            startStream();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // Starts as true; permissionAlert clears its own copy of it on any result that is not
            // PERMISSION_GRANTED.
            final boolean permissionGranted = true;
            permissionAlert(grantResults, permissionGranted);
        }
    }

    private void permissionAlert(int[] grantResults, boolean permissionGranted) {
        // For example, results {GRANTED, DENIED} set the flag to false and show the denial toast
        // instead of the dialog.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionGranted = false;
            }
        }
        if (permissionGranted) {
            startStream();
        } else {
            Toast.makeText(getBaseActivity(), R.string.permission_denied_text, Toast.LENGTH_SHORT).show();
        }
    }


    private void startStream(){
        final Dialog eventDialog = new Dialog(getBaseActivity());
        // The dialog has no title bar and closes with back, but not with a touch outside it.
        eventDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        eventDialog.setCancelable(true);
        eventDialog.setCanceledOnTouchOutside(false);
        eventDialog.setContentView(R.layout.dialog_event_details);
        final RobotoRegularTextView broadcastBtn = (RobotoRegularTextView) eventDialog.findViewById(R.id.tv_broadcast);
        final RobotoRegularEditTextView eventEdit = (RobotoRegularEditTextView) eventDialog.findViewById(R.id.event_name);
        final RobotoRegularEditTextView eventDesc = (RobotoRegularEditTextView) eventDialog.findViewById(R.id.event_desc);
        eventDialog.show();
        broadcastBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = eventEdit.getText().toString();
                // Only a non-blank title sends the request; the description may be empty. The
                // dialog closes right after the request is enqueued, before any reply arrives.
                if (title != null && !title.trim().isEmpty()) {
                    Utilities.showProgress(getBaseActivity());
                    // Code 25 is the tag the callback switches on; the nickname argument is the
                    // fixed text "Nickname".
                    ApiClient.getRetrofitClient(false, false).
                            getPublishStream(
                                    25,
                                    "publish_stream",
                                    AppPreference.getInstance(getBaseActivity()).
                                            getString("appKey"),
                                    AppPreference.getInstance(getBaseActivity()).
                                            getString("userId"),
                                    AppPreference.getInstance(getBaseActivity()).
                                            getString("sessionId"),
                                    title,
                                    "Nickname",
                                    eventDesc.getText().toString()).enqueue(mApiResponseCallBack);
                    eventDialog.dismiss();
                } else {
                    Toast.makeText(getBaseActivity(), getString(R.string.event_title_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {
        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 25:
                    PublishStreamBean publishStreamBean = (PublishStreamBean) response.body();
                    // The chat settings are set statically on RoosterMucConnection before the
                    // activity starts, and the jid built below reads the service name set here.
                    RoosterMucConnection.setXmppURL(publishStreamBean.getChat_domain());
                    RoosterMucConnection.setXmppServiceName(publishStreamBean.getChat_servicename());
                    RoosterMucConnection.setXmppPort(publishStreamBean.getChat_port());
                    // The streaming flag and token are saved to preferences, and the token is also
                    // passed in the extras.
                    AppPreference.getInstance(getContext()).putBoolean("wasStreaming",true);
                    AppPreference.getInstance(getContext()).putString("streamToken", publishStreamBean.getToken());
                    Intent broadcastIntent = new Intent(getBaseActivity(), StreamingActivity.class);
                    Bundle b = new Bundle();
                    b.putString("stream_url", publishStreamBean.getStream_url());
                    b.putString("host_name", publishStreamBean.getHost());
                    b.putString("port", publishStreamBean.getPort());
                    b.putString("application_name", publishStreamBean.getApp_name());
                    b.putString("user_name", publishStreamBean.getUser_name());
                    b.putString("password", publishStreamBean.getPasswd());
                    b.putString("streamId", publishStreamBean.getStream_id());
                    b.putString("token", publishStreamBean.getToken());
                    b.putString("eventId", publishStreamBean.getEvent_id());
                    b.putParcelableArrayList("giftList", publishStreamBean.getVirtual_gift_data());
                    // The jid joins the user id and the chat service name with "@"; for example,
                    // user 12 with service name chat gives 12@chat.
                    b.putString("jid", AppPreference.getInstance(getBaseActivity()).getString("userId")
                            + "@" + RoosterMucConnection.getXmppServiceName());
                    b.putString("jPassword", "CHAT_PASSWORD_PLACEHOLDER");
                    broadcastIntent.putExtras(b);
                    startActivity(broadcastIntent);
                    break;
            }
        }
    };
}
