/*
 * A fan watches a celebrity's live stream. CelebListFragment (the LIVE badge) and
 * NotificationReceiver (a "join stream" notification) start it after the view_stream reply, with
 * the stream URL, the stream and event ids, the chat login (jid, jPassword), the celebrity, the
 * gift catalogue and the seconds the fan may still watch without a pack (streamRemaining, -1 for
 * no limit). The stream plays on the EMVideoView; the stream's chat room (RoosterMucConnection)
 * shows messages in MessageAdapter and the fans present in LiveUserAdapter; gifts are bought with
 * postGiftData and then announced in the room. When the free time runs out the live event pack is
 * offered (NewSubscriptionActivity); without it the fan leaves. Leaving tells the backend how long
 * the fan watched (getStopStream) and leaves the room.
 */
package com.elteren.celeclubs.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.adapters.GiftAdapter;
import com.elteren.celeclubs.adapters.LiveUserAdapter;
import com.elteren.celeclubs.adapters.MessageAdapter;
import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.ChatBean;
import com.elteren.celeclubs.models.GiftBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.services.RoosterMucConnection;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CircleImageView;
import com.elteren.celeclubs.widgets.CustomView.RobotoMediumTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularEditTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;
import com.elteren.celeclubs.widgets.exomedia.listener.OnErrorListener;
import com.elteren.celeclubs.widgets.exomedia.listener.OnPreparedListener;
import com.elteren.celeclubs.widgets.exomedia.ui.widget.EMVideoView;

import java.util.ArrayList;

import retrofit2.Response;

public class PlayerActivity extends BaseActivity implements BaseListener.ChatListener {

    /**
     * Request code of the live event pack offer shown when the free watching time is over.
     */
    private static final int STREAM_SUBSCRIPTION = 1005;

    EMVideoView mVideoView;
    CircleImageView civCeleb;
    RobotoMediumTextView tvCelebName;
    RobotoRegularTextView tvTimer, tvClose, tvSend, tvGift;
    RobotoRegularEditTextView etMessage;
    RecyclerView rvMessages, rvLiveUsers, rvGifts;
    LinearLayout giftLayout;

    private String playUrl, streamId, eventId, jid, jPassword, celebName, celebId, profileImage;
    private boolean isFromNotif;
    /**
     * Seconds the fan may still watch without the live event pack; -1 means no limit.
     */
    private int streamRemaining;
    private ArrayList<GiftBean> giftList = new ArrayList<>();
    private ArrayList<ChatBean> messageList = new ArrayList<>();
    private ArrayList<ChatBean> liveUserList = new ArrayList<>();
    private MessageAdapter messageAdapter;
    private LiveUserAdapter liveUserAdapter;
    private RoosterMucConnection mucConnection;
    private StreamingCountDownTimer mStreamingCountDownTimer;
    /**
     * Time playback first started, 0 until then; the watched time sent to getStopStream counts
     * from here.
     */
    private long playStartTime;
    /**
     * Set once the backend has been told that the fan left, so it is told only once.
     */
    private boolean isStopped;
    /**
     * The gift whose purchase (tag 79) is under way; announced in the room once it succeeds.
     */
    private GiftBean mPendingGift;

    /**
     * Shared handler for the screen's buttons, dispatched by view id.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_close:
                    leaveStream();
                    break;
                case R.id.tv_send:
                    String text = etMessage.getText().toString().trim();
                    if (!text.isEmpty() && mucConnection != null) {
                        addMessage(mucConnection.sendMessage(text));
                        etMessage.setText("");
                    }
                    break;
                case R.id.tv_gift:
                    giftLayout.setVisibility(giftLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * GiftAdapter's send button: the gift is bought first; the room hears of it only once the
     * backend accepted the purchase (tag 79).
     */
    BaseListener.OnListItemButtonsClickListener mGiftListener = new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum button, Object... object) {
            switch (button) {
                case GIFT_CLICK:
                    sendGift(giftList.get(position));
                    break;
            }
        }
    };

    OnPreparedListener mOnPreparedListener = new OnPreparedListener() {
        @Override
        public void onPrepared() {
            mVideoView.start();
            if (playStartTime == 0)
                playStartTime = System.currentTimeMillis();
        }
    };

    OnErrorListener mOnErrorListener = new OnErrorListener() {
        @Override
        public boolean onError() {
            Toast.makeText(mThisActivity, getString(R.string.network_error_msg), Toast.LENGTH_SHORT).show();
            return false;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.screen_player);

        Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        playUrl = bundle.getString("play_url");
        streamId = bundle.getString("stream_id");
        eventId = bundle.getString("eventId");
        jid = bundle.getString("jid");
        jPassword = bundle.getString("jPassword");
        celebName = bundle.getString("celebName");
        celebId = bundle.getString("celebId");
        profileImage = bundle.getString("profileImage");
        streamRemaining = bundle.getInt("streamRemaining", -1);
        isFromNotif = bundle.getBoolean("isFromNotif", false);
        if (bundle.getParcelableArrayList("giftList") != null)
            giftList = bundle.getParcelableArrayList("giftList");

        initUI();
        playStream();
        joinChat();
        if (streamRemaining != -1) {
            mStreamingCountDownTimer = new StreamingCountDownTimer(streamRemaining * 1000L, 1000);
            mStreamingCountDownTimer.start();
        }
    }

    private void initUI() {
        mVideoView = (EMVideoView) findViewById(R.id.video_view);
        civCeleb = (CircleImageView) findViewById(R.id.civ_celeb);
        tvCelebName = (RobotoMediumTextView) findViewById(R.id.tv_celeb_name);
        tvTimer = (RobotoRegularTextView) findViewById(R.id.tv_timer);
        tvClose = (RobotoRegularTextView) findViewById(R.id.tv_close);
        tvSend = (RobotoRegularTextView) findViewById(R.id.tv_send);
        tvGift = (RobotoRegularTextView) findViewById(R.id.tv_gift);
        etMessage = (RobotoRegularEditTextView) findViewById(R.id.et_message);
        rvMessages = (RecyclerView) findViewById(R.id.rv_messages);
        rvLiveUsers = (RecyclerView) findViewById(R.id.rv_live_users);
        rvGifts = (RecyclerView) findViewById(R.id.rv_gifts);
        giftLayout = (LinearLayout) findViewById(R.id.gift_layout);

        tvCelebName.setText(celebName);
        if (profileImage != null && !profileImage.isEmpty())
            Utilities.loadImage(mThisActivity, civCeleb, profileImage, false);

        LinearLayoutManager messageLayoutManager = new LinearLayoutManager(mThisActivity);
        messageLayoutManager.setStackFromEnd(true);
        rvMessages.setLayoutManager(messageLayoutManager);
        messageAdapter = new MessageAdapter(mThisActivity, messageList, giftList);
        rvMessages.setAdapter(messageAdapter);

        rvLiveUsers.setLayoutManager(new LinearLayoutManager(mThisActivity, LinearLayoutManager.HORIZONTAL, false));
        liveUserAdapter = new LiveUserAdapter(mThisActivity, liveUserList);
        rvLiveUsers.setAdapter(liveUserAdapter);

        rvGifts.setLayoutManager(new LinearLayoutManager(mThisActivity, LinearLayoutManager.HORIZONTAL, false));
        rvGifts.setAdapter(new GiftAdapter(mThisActivity, giftList, mGiftListener));

        tvClose.setOnClickListener(mClickListener);
        tvSend.setOnClickListener(mClickListener);
        tvGift.setOnClickListener(mClickListener);

        // The feature switches cached by updateFeatureList; "0" turns a feature off.
        if (AppPreference.getInstance(mThisActivity).getString("chat").equals("0")) {
            etMessage.setVisibility(View.GONE);
            tvSend.setVisibility(View.GONE);
        }
        if (AppPreference.getInstance(mThisActivity).getString("gift").equals("0") || giftList.isEmpty())
            tvGift.setVisibility(View.GONE);
    }

    private void playStream() {
        if (playUrl == null || playUrl.trim().isEmpty()) {
            Toast.makeText(mThisActivity, getString(R.string.network_error_msg), Toast.LENGTH_SHORT).show();
            return;
        }
        mVideoView.setOnPreparedListener(mOnPreparedListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.setVideoURI(Uri.parse(playUrl));
    }

    /**
     * Joins the stream's room, named after the stream id, under the fan's name and picture.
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

    private void sendGift(GiftBean gift) {
        mPendingGift = gift;
        Utilities.showProgress(mThisActivity);
        ApiClient.getRetrofitClient(false, false).postGiftData(79, "send_gift",
                AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"), celebId,
                AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]),
                gift.getGift_id()).enqueue(mApiResponseCallBack);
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
     * Keeps the row of people present in step with the room's join and leave notices.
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
    }

    /**
     * Tells the backend how many seconds the fan watched (tag 80), leaves the chat room and stops
     * playback; only the first call does this.
     */
    private void stopWatching() {
        if (isStopped)
            return;
        isStopped = true;
        if (mStreamingCountDownTimer != null)
            mStreamingCountDownTimer.cancel();
        long watched = playStartTime == 0 ? 0 : (System.currentTimeMillis() - playStartTime) / 1000;
        ApiClient.getRetrofitClient(false, false).getStopStream(80, "stop_stream",
                AppPreference.getInstance(mThisActivity).getString("appKey"), eventId,
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString("msisdn"),
                String.valueOf(watched)).enqueue(mApiResponseCallBack);
        if (mucConnection != null) {
            mucConnection.leaveRoom(getString(R.string.stream_left_text, getUserName()));
            mucConnection = null;
        }
        mVideoView.release();
    }

    /**
     * Stops watching and closes the screen; from a notification the fan lands on the dashboard,
     * as PhotoDetailActivity does.
     */
    private void leaveStream() {
        stopWatching();
        if (isFromNotif) {
            Intent intent;
            if (AppPreference.getInstance(mThisActivity).getString("isCeleb").equals("1")) {
                AppController.getInstance().setCELEB_ID(AppPreference.getInstance(mThisActivity).getString("userId"));
                intent = new Intent(mThisActivity, CelebDashboardActivity.class);
            } else {
                intent = new Intent(mThisActivity, UserDashboardActivity.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (giftLayout.getVisibility() == View.VISIBLE) {
            giftLayout.setVisibility(View.GONE);
        } else {
            leaveStream();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == STREAM_SUBSCRIPTION) {
            if (resultCode == Activity.RESULT_OK) {
                // The pack is bought: the limit is gone and the stream goes on.
                streamRemaining = -1;
                tvTimer.setVisibility(View.GONE);
                mVideoView.start();
            } else {
                leaveStream();
            }
        }
    }

    @Override
    protected void onDestroy() {
        stopWatching();
        super.onDestroy();
    }

    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack() {
        @Override
        public void onSuccess(Response response) {
            super.onSuccess(response);
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 79:
                    giftLayout.setVisibility(View.GONE);
                    if (mPendingGift != null && mucConnection != null)
                        addMessage(mucConnection.sendGift(mPendingGift.getGift_id(),
                                getString(R.string.stream_gift_sent_text, mPendingGift.getGift_name())));
                    mPendingGift = null;
                    break;
            }
        }
    };

    /**
     * Counts the free watching time down on screen; at the end the stream pauses and the live
     * event pack (pack type "5", operation "3") is offered for this event.
     */
    private class StreamingCountDownTimer extends CountDownTimer {

        StreamingCountDownTimer(long streamingPeriod, long diff) {
            super(streamingPeriod, diff);
            tvTimer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvTimer.setText(Utilities.milliSecondsToTimer(millisUntilFinished));
        }

        @Override
        public void onFinish() {
            tvTimer.setText(Utilities.milliSecondsToTimer(0));
            mVideoView.pause();
            Utilities.getCelebSubscription(mThisActivity, false, celebId, celebName, profileImage,
                    eventId, "", "5", "3", STREAM_SUBSCRIPTION);
        }
    }
}
