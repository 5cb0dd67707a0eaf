/*
 * Shows the celebrity list in a RecyclerView and handles follow, unfollow, profile and live-stream
 * taps on its rows. Every request is enqueued with the one shared callback, which branches on the
 * numeric tag each request carries. Tag 6 loads the list, 17 and 33 flip a row's followed flag, 88
 * chooses between following and opening subscription packs, and 32 launches the player.
 * Row-specific responses find their row through the shared index pos, so a click must set pos
 * before its request goes out. Pull-to-refresh, and a global update flag checked in onResume, both
 * re-run the list request.
 */
package com.elteren.celeclubs.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.activities.PlayerActivity;
import com.elteren.celeclubs.adapters.CelebListAdapter;
import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.CelebBean;
import com.elteren.celeclubs.models.CelebListBean;
import com.elteren.celeclubs.models.SubscriptionBean;
import com.elteren.celeclubs.models.ViewStreamBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.services.RoosterMucConnection;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import retrofit2.Call;
import retrofit2.Response;

public class CelebListFragment extends BaseFragment {

    /**
     * Last list body from a successful tag-6 response; null until the first one arrives, and the
     * failure handlers test it so an earlier list stays on screen.
     */
    CelebListBean celebListData;
    CelebListAdapter celebListAdapter;
    RecyclerView recyclerView;
    RobotoRegularTextView noContentText;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True only while a swipe-triggered reload is in flight; it suppresses the progress dialog and
     * is cleared by the next success or failure.
     */
    private boolean isRefreshing = false;
    /**
     * Index of the row whose follow, unfollow or subscription flow is pending; -1 means no row has
     * been chosen, and onActivityResult checks for that value.
     */
    int pos = -1;
    /**
     * Captured on a live click so the tag-32 response, which arrives later, can pass them to the
     * player screen.
     */
    String eventId, celebName, profileImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_celeb_list, container, false);
        setToolBar(v, getString(R.string.celebrities), false);
        initUI(v);
        return v;
    }

    private void initUI(View view) {
        recyclerView = ((RecyclerView) view.findViewById(R.id.rv_celeb_list));
        noContentText = (RobotoRegularTextView) view.findViewById(R.id.no_content_text);
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        // The list is requested as soon as the views exist, so every callback below can rely on
        // these view fields being set.
        getCelebList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A successful follow or unfollow sets this flag, so returning to the fragment reloads the
        // list.
        if (AppController.getInstance().isUPDATE_USER()) {
            getCelebList();
        }
    }

    private void getCelebList() {
        // A swipe reload already shows the layout's own spinner, so the progress dialog is shown
        // only for other loads.
        if (!isRefreshing) {
            Utilities.showProgress(getBaseActivity());
        }
        // The leading 6 is the tag that the callback's switch uses to route this response to the
        // list-loading branch.
        ApiClient.getRetrofitClient(false,false).postCelebListData(6,
                "get_celeb_list_all",
                AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                AppPreference.getInstance(getBaseActivity()).getString("userId"),
                AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants.LANG_ID[0])
        ).enqueue(mApiResponseCallBack);
    }

    /**
     * Shared by every request in this fragment, including the one started through
     * Utilities.checkCelebSubsStatus, so each branch must match the tag of the request that
     * produced it.
     */
    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack() {
        @Override
        public void onFailure(Call call, Throwable throwable) {
            super.onFailure(call, throwable);
            // Network-level failures of any request end a pending swipe refresh, whatever the tag.
            if(isRefreshing){
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing=false;
            }
            // Failure keeps a previously loaded non-empty list visible and shows the empty message
            // only when nothing has been loaded.
            if(celebListData==null || celebListData.getCeleb_list()==null || celebListData.getCeleb_list().isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                noContentText.setVisibility(View.VISIBLE);
                noContentText.setText(R.string.no_celebs_content_available);
            }
        }

        @Override
        public void onFailure(Response response) {
            super.onFailure(response);
            // Unlike the network-failure handler, this one reacts only to tag 6; failed responses
            // for other tags change nothing here.
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 6:if(isRefreshing){
                            swipeRefreshLayout.setRefreshing(false);
                            isRefreshing=false;
                        }
                        if(celebListData==null || celebListData.getCeleb_list()==null || celebListData.getCeleb_list().isEmpty()) {
                            recyclerView.setVisibility(View.GONE);
                            noContentText.setVisibility(View.VISIBLE);
                            noContentText.setText(getString(R.string.no_celebs_content_available));
                        }
                    break;
            }
        }

        @Override
        public void onSuccess(Response response) {
            super.onSuccess(response);
            // Any successful response, not only the list, ends the swipe spinner.
            if(isRefreshing){
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing=false;
            }
            // The request's "header_tag" tells which API call this response belongs to
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 6:celebListData = (CelebListBean) response.body();
                    // Each list load installs a fresh layout manager and adapter rather than
                    // updating the existing adapter.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
                    if (celebListData.getCeleb_list()!=null && !celebListData.getCeleb_list().isEmpty()) {
                        recyclerView.setVisibility(View.VISIBLE);
                        noContentText.setVisibility(View.GONE);

                        celebListAdapter = new CelebListAdapter(getBaseActivity(), mListener,celebListData.getCeleb_list());
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(celebListAdapter);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        noContentText.setVisibility(View.VISIBLE);
                        noContentText.setText(getString(R.string.no_celebs_content_available));
                    }
                    break;
                // Relies on pos set by the click or activity result that started the follow; the
                // flag is stored as the string "true", and redrawing the whole list reflects it.
                case 17:celebListData.getCeleb_list().get(pos).setIs_followed("true");
                    AppController.getInstance().setUPDATE_USER(true);
                    celebListAdapter.notifyDataSetChanged();
                    break;
                case 33:celebListData.getCeleb_list().get(pos).setIs_followed("false");
                    AppController.getInstance().setUPDATE_USER(true);
                    celebListAdapter.notifyDataSetChanged();
                    break;
                // The chat settings are stored on RoosterMucConnection before the bundle is built,
                // so the jid below uses the service name from this response.
                case 32:ViewStreamBean viewStreamBean = (ViewStreamBean) response.body();
                    RoosterMucConnection.setXmppURL(viewStreamBean.getChat_domain());
                    RoosterMucConnection.setXmppServiceName(viewStreamBean.getChat_servicename());
                    RoosterMucConnection.setXmppPort(viewStreamBean.getChat_port());
                    Intent mIntent = new Intent(getBaseActivity(), PlayerActivity.class);
                    Bundle b = new Bundle();
                    b.putParcelableArrayList("giftList", viewStreamBean.getVirtual_gift_data());
                    b.putString("play_url",viewStreamBean.getUrl());
                    b.putString("stream_id",viewStreamBean.getStream_id());
                    b.putString("eventId",eventId);
                    // Built as the stored userId, then "@", then the service name set just above.
                    b.putString("jid", AppPreference.getInstance(getBaseActivity()).getString("userId") +"@" + RoosterMucConnection.getXmppServiceName());
                    b.putString("jPassword","YOUR_XMPP_PASSWORD");
                    b.putString("celebName",celebName);
                    b.putString("celebId", AppController.getInstance().getCELEB_ID());
                    b.putString("profileImage",profileImage);
                    b.putInt("streamRemaining",viewStreamBean.getStream_limit_remaining());
                    mIntent.putExtras(b);
                    startActivity(mIntent);
                    break;
                case 88:
                    SubscriptionBean subsBean = (SubscriptionBean) response.body();
                    // Status is trimmed and compared case-insensitively, so " 3 " counts as
                    // subscribed and follows at once, while "2" or null opens the subscription
                    // packs instead.
                    if (subsBean.getSubscription_status()!=null && (subsBean.getSubscription_status().trim().equalsIgnoreCase("1") || subsBean.getSubscription_status().trim().equalsIgnoreCase("3"))) {
                        // The status is saved under the celeb id as the preference key and a
                        // subscription event is logged for the same row.
                        getFollowApi(celebListData.getCeleb_list().get(pos));
                        AppPreference.getInstance(getBaseActivity()).putString(celebListData.getCeleb_list().get(pos).getCeleb_id(),subsBean.getSubscription_status());
                        Utilities.logSubscriptionEvent(celebListData.getCeleb_list().get(pos).getCeleb_id(),celebListData.getCeleb_list().get(pos).getFirst_name(),"","");
                    } else {
                        // Opens the packs flow with request code 1005; onActivityResult completes
                        // the follow if it returns RESULT_OK.
                        getCelebPacks(celebListData.getCeleb_list().get(pos));
                    }
                    break;
            }
        }
    };

    SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Set before the request so getCelebList skips the progress dialog for this reload.
            isRefreshing=true;
            getCelebList();
        }
    };

    BaseListener.OnListItemButtonsClickListener mListener=new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum button, Object... baseBeans) {
            switch (button) {
                case FOLLOW_CLICK:
                    pos = position;
                    // pos must be set first because the tag-88 response and any later follow read
                    // the row from it.
                    Utilities.checkCelebSubsStatus(getBaseActivity(), celebListData.getCeleb_list().get(pos).getCeleb_id(),mApiResponseCallBack);
                    break;

                case UNFOLLOW_CLICK:
                    pos = position;
                    ApiClient.getRetrofitClient(false,false).postFollowUnFollowData(33,
                            "unfollow_celeb",
                            AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                            AppPreference.getInstance(getBaseActivity()).getString("userId"),
                            AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                            AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants.LANG_ID[0]),
                            celebListData.getCeleb_list().get(pos).getCeleb_id()
                    ).enqueue(mApiResponseCallBack);
                    break;

                // baseBeans carry the celeb id first; navigation happens only when the device is
                // online.
                case IMAGE_CLICK:String celebId = (String) baseBeans[0];
                    if(Utilities.isInternetAvailable(getBaseActivity())) {
                        Utilities.ProceedToCeleb(celebId, getBaseActivity());
                    }
                    break;

                // The adapter passes celeb id, name, image and event id in that order as baseBeans
                // 0 to 3.
                case LIVE_CLICK:AppController.getInstance().setCELEB_ID((String)baseBeans[0]);
                    celebName=(String)baseBeans[1];
                    profileImage=(String)baseBeans[2];
                    eventId=(String)baseBeans[3];
                    // Streaming is requested only when online and the user either has an isCeleb
                    // value other than "0" or has isSubscribed stored as true.
                    if(Utilities.isInternetAvailable(getBaseActivity()) && (!AppPreference.getInstance(getBaseActivity()).getString("isCeleb").equals("0")
                            || AppPreference.getInstance(getBaseActivity()).getBoolean("isSubscribed", false))
                            ) {
                        getViewStreamApi();
                    }
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            // 1005 is the request code passed by getCelebPacks, so only a completed packs flow
            // reaches this branch.
            if (1005 == requestCode) {
                // Marks the row's celeb as subscribed with status "1" in preferences, then follows
                // it, using the row chosen by the earlier follow click.
                if(pos!=-1){
                    AppPreference.getInstance(getBaseActivity()).putString(celebListData.getCeleb_list().get(pos).getCeleb_id(),"1");
                    getFollowApi(celebListData.getCeleb_list().get(pos));
                }

            }
        }
    }

    private void getViewStreamApi(){
        Utilities.showProgress(getBaseActivity());
        // Uses eventId and the celeb id stored by the live click, so it must run after that click
        // has set them; tag 32 routes the reply to the player launch.
        ApiClient.getRetrofitClient(false,false).getViewStream(32,
                "view_stream",
                AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                eventId,
                AppPreference.getInstance(getBaseActivity()).getString("userId"),
                AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                AppPreference.getInstance(getBaseActivity()).getString("msisdn"),
                AppController.getInstance().getCELEB_ID()
        ).enqueue(mApiResponseCallBack);
    }

    private void getCelebPacks(CelebBean celebBean){
        // The display name is first and last name joined by one space, for example "Ann" and "Lee"
        // give "Ann Lee"; 1005 is the request code later matched in onActivityResult.
        getCelebSubscription(getBaseActivity(),
                false,celebBean.getCeleb_id(),celebBean.getFirst_name()+" "+ celebBean.getLast_name(),celebBean.getProfile_image(),"",celebBean.getCeleb_desc(),"1","1",1005);
    }

    private void getFollowApi(CelebBean celebBean) {
        // Tag 17 routes the reply to the branch that marks row pos as followed.
        Utilities.showProgressFixed(getBaseActivity());
        ApiClient.getRetrofitClient(false,false).postFollowUnFollowData(17,
                "FollowCeleb",
                AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                AppPreference.getInstance(getBaseActivity()).getString("userId"),
                AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants.LANG_ID[0]),
                celebBean.getCeleb_id()
        ).enqueue(mApiResponseCallBack);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
