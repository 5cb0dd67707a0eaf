/*
 * A celebrity broadcasts live. GoLiveFragment starts it after the publish_stream reply, with the
 * publishing server (host, port, application, user, password), the stream id and token, the event
 * id, the gift catalogue and the chat login (jid, jPassword); it has already stored wasStreaming.
 * The camera goes out through the StreamPublisher, and the stream's chat room
 * (RoosterMucConnection, named after the stream id) shows the fans' messages and gifts in
 * MessageAdapter and the fans present in LiveUserAdapter. Ending the stream, after a
 * confirmation, stops the publisher, leaves the room, tells the backend (getEndStream) and clears
 * wasStreaming.
 */
package com.elteren.celeclubs.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.adapters.LiveUserAdapter;
import com.elteren.celeclubs.adapters.MessageAdapter;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.ChatBean;
import com.elteren.celeclubs.models.GiftBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.prefrences.PrefConstants;
import com.elteren.celeclubs.publisher.CameraPreviewView;
import com.elteren.celeclubs.publisher.StreamPublisher;
import com.elteren.celeclubs.services.RoosterMucConnection;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoMediumTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularEditTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import java.util.ArrayList;

import retrofit2.Response;

public class StreamingActivity extends BaseActivity implements BaseListener.ChatListener {

    CameraPreviewView cameraPreview;
    RobotoMediumTextView tvLiveStatus;
    RobotoRegularTextView tvViewersCount, tvEndStream, tvSend;
    RobotoRegularEditTextView etMessage;
    RecyclerView rvMessages, rvLiveUsers;

    private String hostName, port, applicationName, userName, password, streamId, token, eventId, jid, jPassword;
    private ArrayList<GiftBean> giftList = new ArrayList<>();
    private ArrayList<ChatBean> messageList = new ArrayList<>();
    private ArrayList<ChatBean> liveUserList = new ArrayList<>();
    private MessageAdapter messageAdapter;
    private LiveUserAdapter liveUserAdapter;
    private StreamPublisher mPublisher;
    private RoosterMucConnection mucConnection;
    /**
     * Set once the stream has been ended, so the backend is told only once.
     */
    private boolean isEnded;

    /**
     * Shared handler for the screen's buttons, dispatched by view id.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_end_stream:
                    Utilities.showAlertActionDialog(mThisActivity, getString(R.string.stream_end_confirm_text), mEndListener);
                    break;
                case R.id.tv_send:
                    String text = etMessage.getText().toString().trim();
                    if (!text.isEmpty() && mucConnection != null) {
                        addMessage(mucConnection.sendMessage(text));
                        etMessage.setText("");
                    }
                    break;
            }
        }
    };

    /**
     * Only ALERT_OK_CLICK ends the stream; cancelling keeps broadcasting.
     */
    BaseListener.OnListItemButtonsClickListener mEndListener = new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum button, Object... object) {
            switch (button) {
                case ALERT_OK_CLICK:
                    endStream();
                    break;
            }
        }
    };

    StreamPublisher.Listener mPublisherListener = new StreamPublisher.Listener() {
        @Override
        public void onPublisherStateChanged(StreamPublisher.State state) {
            tvLiveStatus.setText(state == StreamPublisher.State.PUBLISHING ? R.string.stream_live_text : R.string.stream_offline_text);
            tvLiveStatus.setBackgroundColor(state == StreamPublisher.State.PUBLISHING ? 0xFFC62828 : 0xFF616161);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.screen_streaming);

        Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        hostName = bundle.getString("host_name");
        port = bundle.getString("port");
        applicationName = bundle.getString("application_name");
        userName = bundle.getString("user_name");
        password = bundle.getString("password");
        streamId = bundle.getString("streamId");
        token = bundle.getString("token");
        eventId = bundle.getString("eventId");
        jid = bundle.getString("jid");
        jPassword = bundle.getString("jPassword");
        if (bundle.getParcelableArrayList("giftList") != null)
            giftList = bundle.getParcelableArrayList("giftList");

        initUI();
        startPublishing();
        joinChat();
    }

    private void initUI() {
        cameraPreview = (CameraPreviewView) findViewById(R.id.camera_preview);
        tvLiveStatus = (RobotoMediumTextView) findViewById(R.id.tv_live_status);
        tvViewersCount = (RobotoRegularTextView) findViewById(R.id.tv_viewers_count);
        tvEndStream = (RobotoRegularTextView) findViewById(R.id.tv_end_stream);
        tvSend = (RobotoRegularTextView) findViewById(R.id.tv_send);
        etMessage = (RobotoRegularEditTextView) findViewById(R.id.et_message);
        rvMessages = (RecyclerView) findViewById(R.id.rv_messages);
        rvLiveUsers = (RecyclerView) findViewById(R.id.rv_live_users);

        LinearLayoutManager messageLayoutManager = new LinearLayoutManager(mThisActivity);
        messageLayoutManager.setStackFromEnd(true);
        rvMessages.setLayoutManager(messageLayoutManager);
        messageAdapter = new MessageAdapter(mThisActivity, messageList, giftList);
        rvMessages.setAdapter(messageAdapter);

        rvLiveUsers.setLayoutManager(new LinearLayoutManager(mThisActivity, LinearLayoutManager.HORIZONTAL, false));
        liveUserAdapter = new LiveUserAdapter(mThisActivity, liveUserList);
        rvLiveUsers.setAdapter(liveUserAdapter);
        tvViewersCount.setText(getString(R.string.stream_viewers_text, 0));

        tvEndStream.setOnClickListener(mClickListener);
        tvSend.setOnClickListener(mClickListener);

        // The feature switch cached by updateFeatureList; "0" turns chat off.
        if (AppPreference.getInstance(mThisActivity).getString("chat").equals("0")) {
            etMessage.setVisibility(View.GONE);
            tvSend.setVisibility(View.GONE);
        }
    }

    private void startPublishing() {
        mPublisher = new StreamPublisher(cameraPreview);
        mPublisher.setListener(mPublisherListener);
        mPublisher.setServer(hostName, port, applicationName, streamId, userName, password);
        mPublisherListener.onPublisherStateChanged(mPublisher.getState());
        mPublisher.start();
    }

    /**
     * Joins (or opens) the stream's room, named after the stream id, under the celebrity's name
     * and picture.
     */
    private void joinChat() {
        if (jid == null || streamId == null)
            return;
        String name = getUserName();
        mucConnection = new RoosterMucConnection(jid, jPassword, name,
                AppPreference.getInstance(mThisActivity).getString("profileImage"), this);
        mucConnection.joinRoom(streamId, getString(R.string.stream_joined_text, name));
    }

    private String getUserName() {
        String name = AppPreference.getInstance(mThisActivity).getString("firstName");
        if (name == null || name.trim().isEmpty())
            name = AppPreference.getInstance(mThisActivity).getString("nickName");
        return name != null ? name : "";
    }

    private void addMessage(ChatBean chatBean) {
        messageList.add(chatBean);
        messageAdapter.notifyItemInserted(messageList.size() - 1);
        rvMessages.scrollToPosition(messageList.size() - 1);
    }

    @Override
    public void onChatMessageReceived(ChatBean chatBean) {
        if (chatBean.isConnectionMsg())
            updateLiveUsers(chatBean);
        addMessage(chatBean);
    }

    @Override
    public void onMediaMessageReceived(ChatBean chatBean) {
        addMessage(chatBean);
    }

    /**
     * Keeps the row of fans present, and their count, in step with the room's join and leave
     * notices.
     */
    private void updateLiveUsers(ChatBean chatBean) {
        for (int i = 0; i < liveUserList.size(); i++) {
            if (liveUserList.get(i).getName() != null && liveUserList.get(i).getName().equals(chatBean.getName())) {
                liveUserList.remove(i);
                break;
            }
        }
        if (!getString(R.string.stream_left_text, chatBean.getName()).equals(chatBean.getMessage()))
            liveUserList.add(0, chatBean);
        liveUserAdapter.notifyDataSetChanged();
        tvViewersCount.setText(getString(R.string.stream_viewers_text, liveUserList.size()));
    }

    /**
     * Stops publishing, leaves the room and tells the backend that the event is over (tag 78);
     * the screen closes when the backend has answered.
     */
    private void endStream() {
        if (isEnded)
            return;
        isEnded = true;
        mPublisher.stop();
        if (mucConnection != null) {
            mucConnection.leaveRoom(getString(R.string.stream_left_text, getUserName()));
            mucConnection = null;
        }
        Utilities.showProgress(mThisActivity);
        ApiClient.getRetrofitClient(false, false).getEndStream(78, "end_stream",
                AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"), eventId, token)
                .enqueue(mApiResponseCallBack);
    }

    @Override
    public void onBackPressed() {
        Utilities.showAlertActionDialog(mThisActivity, getString(R.string.stream_end_confirm_text), mEndListener);
    }

    @Override
    protected void onDestroy() {
        if (mPublisher != null)
            mPublisher.stop();
        if (mucConnection != null) {
            mucConnection.leaveRoom(getString(R.string.stream_left_text, getUserName()));
            mucConnection = null;
        }
        super.onDestroy();
    }

    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack() {
        @Override
        public void onSuccess(Response response) {
            super.onSuccess(response);
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 78:
                    AppPreference.getInstance(mThisActivity).putBoolean(PrefConstants.PREF_WAS_STREAMING, false);
                    finish();
                    break;
            }
        }

        @Override
        public void onFailure(Response response) {
            super.onFailure(response);
            // The backend refused: wasStreaming stays set, telling that the event may still be
            // open there.
            finish();
        }

        @Override
        public void onFailure(retrofit2.Call call, Throwable t) {
            super.onFailure(call, t);
            finish();
        }
    };
}
