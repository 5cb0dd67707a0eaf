/*
 * Shows the details of one event passed in through the intent as a ContentBean, filling the screen
 * views either from the bean's own fields or from its first metadata entry, depending on the
 * isContentManagement extra. Views are bound in init before setUIComponents writes to them.
 * Tickets, image and event time come from updateUI, which runs either on the intent bean directly
 * or on the comments response when the screen was opened from search. Network replies all arrive
 * at one callback, which branches on the request's header_tag and can chain from the premium check
 * into the comments call.
 */
package com.elteren.celeclubs.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.models.ContentBean;
import com.elteren.celeclubs.models.PackDetailBean;
import com.elteren.celeclubs.models.SettingListBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoBoldTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoLightTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import retrofit2.Response;

/**
 * EventActivity is used to show the event details UI.
 */

public class EventActivity extends BaseActivity {

    /**
     * Set once from the intent in onCreate and read by every later step, including the callback
     * and getComments.
     */
    ContentBean contentBean;
    private boolean isFromSearch = false;
    /**
     * Holds "1" or "0"; a missing extra becomes "0", so setUIComponents always has a non-null
     * value to switch on.
     */
    private String isContentManagement;
    private PackDetailBean packDetails;
    Dialog dialog;

    RobotoBoldTextView tv_desc;
    RobotoRegularTextView tv_celeb_name;
    RobotoBoldTextView tv_title;
    RobotoRegularTextView tv_event_time;
    RobotoLightTextView tv_event_time2;
    RobotoLightTextView tv_location;
    RobotoLightTextView tv_artist_info;
    RobotoLightTextView tv_event_details;
    RobotoLightTextView tv_Venue_info;
    RobotoLightTextView tv_tickets;
    ImageView image_view;
    ImageView imageView2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        setToolBar(false, "", false, -1);

        contentBean = getIntent().getParcelableExtra("contentList");
        isFromSearch = getIntent().getBooleanExtra("isFromSearch", false);
        if (getIntent().getStringExtra("isContentManagement") != null) {
            isContentManagement = getIntent().getStringExtra("isContentManagement");
        } else {

            isContentManagement = "0";
        }


        // Taken only for exclusive content ("1") viewed by a user whose stored isCeleb flag is
        // "0"; celebrities skip this premium step.
        if (contentBean.getIsExclusive() != null &&
                contentBean.getIsExclusive().equals("1") &&
                AppPreference.getInstance(mThisActivity).getString("isCeleb").equals("0")) {
            getPremiumApi();
        }
        init();

        setUIComponents();


    }

    private void init() {
        tv_title = (RobotoBoldTextView) findViewById(R.id.tv_title);
        tv_desc = (RobotoBoldTextView) findViewById(R.id.tv_desc);
        tv_celeb_name = (RobotoRegularTextView) findViewById(R.id.tv_celeb_name);
        tv_event_time = (RobotoRegularTextView) findViewById(R.id.tv_event_time);
        tv_event_time2 = (RobotoLightTextView) findViewById(R.id.tv_event_time2);
        tv_location = (RobotoLightTextView) findViewById(R.id.tv_location);
        tv_artist_info = (RobotoLightTextView) findViewById(R.id.tv_artist_info);
        tv_event_details = (RobotoLightTextView) findViewById(R.id.tv_event_details);
        tv_Venue_info = (RobotoLightTextView) findViewById(R.id.tv_Venue_info);
        tv_tickets = (RobotoLightTextView) findViewById(R.id.tv_tickets);
        image_view = (ImageView) findViewById(R.id.image_view);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
    }

    private void setUIComponents() {


        // Default byline; both switch branches set this text again, so it only stands if neither
        // runs.
        tv_celeb_name.setText(getString(R.string.by_artist_text) + " " + contentBean.getCelebName());

        Utilities.loadImage(getApplicationContext(), imageView2, contentBean.getImageUrlThumbnail(), false);

        // Any value other than "1" falls to the default branch, so an unexpected string is treated
        // like "0".
        switch (isContentManagement) {


            // Here the event text comes from element 0 of the metadata list instead of the bean's
            // top-level fields.
            case "1":

                tv_title.setText(contentBean.getMetadata().get(0).getTitle());
                tv_desc.setText(contentBean.getMetadata().get(0).getDescription());

                tv_location.setText(contentBean.getMetadata().get(0).getEvent_venue());
                tv_artist_info.setText(contentBean.getMetadata().get(0).getArtist_info());
                tv_event_details.setText(contentBean.getMetadata().get(0).getEvent_details());
                tv_Venue_info.setText(contentBean.getMetadata().get(0).getVenue_info());
                // The byline uses the stored firstName preference rather than the bean's celebrity
                // name.
                tv_celeb_name.setText(getString(R.string.by_artist_text) + " " + AppPreference.getInstance(mThisActivity).getString("firstName"));
                updateUI(contentBean);
                break;

            case "0":
            default:
                tv_title.setText(contentBean.getTitle());
                tv_desc.setText(contentBean.getDescription());

                tv_location.setText(contentBean.getEventVenue());
                tv_artist_info.setText(contentBean.getArtistInfo());
                tv_event_details.setText(contentBean.getEventDetails());
                tv_Venue_info.setText(contentBean.getVenueInfo());
                tv_celeb_name.setText(getString(R.string.by_artist_text) + " " + contentBean.getCelebName());


                // From search, tickets, image and time are filled from the comments response (tag
                // 21) instead of the intent bean.
                if (isFromSearch) {
                    getComments();
                } else {
                    updateUI(contentBean);
                }
                break;
        }


    }

    /**
     * This function is used for update UI.
     *
     * @param content content whose tickets, image and event time are shown
     */
    private void updateUI(ContentBean content) {
        tv_tickets.setText(content.getTickets());
        Utilities.loadImage(getApplicationContext(), image_view, content.getContent_url(), false);
        String dateTime = Utilities.timestampToDate(content.getEventDatetime(), "EEE dd MMM, HH:mm");
        tv_event_time.setText(dateTime);
        tv_event_time2.setText(dateTime);


    }

    /**
     * Closes the screen when the premium dialog is cancelled.
     */
    BaseListener.OnListItemButtonsClickListener mListener = new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int pos, ListItemClickedButtonEnum btnType, Object... object) {

            // Only a cancel from the premium dialog closes the screen; other button types are
            // ignored.
            if (btnType == ListItemClickedButtonEnum.CANCEL_CLICK) {
                onBackPressed();
            }
        }


    };


    /**
     * Handles the responses of the API calls made from this screen.
     */
    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {

        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            // Requests are told apart by their header_tag header; getComments passes 21 as its
            // first argument, which matches the 21 case below.
            int headerTag = Integer.parseInt(response.raw().request().header("header_tag"));

            switch (headerTag) {

                case 51:
                    final SettingListBean premiumbaseBean = (SettingListBean) response.body();
                    packDetails = premiumbaseBean.getPremiumPack();
                    // The purchase dialog is shown unless paid_status is "2"; a null status also
                    // skips it.
                    if (premiumbaseBean.getPaid_status() != null && !premiumbaseBean.getPaid_status().equals("2")) {
                        Utilities.showPremiumDialog(mThisActivity, packDetails.getPackPrice(), contentBean.getImageUrlThumbnail(), contentBean.getTitle(), mListener);
                    }
                    // Comments are fetched whether or not the dialog is shown, so the event fields
                    // still fill behind it.
                    getComments();

                    break;
                case 21:
                    // The comments reply is itself read as a ContentBean and supplies the fields
                    // updateUI needs.
                    ContentBean commentData = (ContentBean) response.body();
                    updateUI(commentData);
                    break;
            }

        }

    };



    private void getPremiumApi() {

    }

    private void getComments() {

        // The progress indicator shown here is not hidden anywhere in this class.
        Utilities.showProgress(mThisActivity);
        ApiClient
                .getRetrofitClient(false, false)
                .postCommentListData(21,
                        "get_comments",
                        AppPreference.getInstance(mThisActivity).getString("appKey"),
                        AppPreference.getInstance(mThisActivity).getString("userId"),
                        AppPreference.getInstance(mThisActivity).getString("sessionId"),
                        AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]),
                        contentBean.getPrimaryId(),
                        "6",
                        "0")
                .enqueue(mApiResponseCallBack);
    }


}
