/*
 * Holds shared behaviour for the app's fragments. It applies the stored language on create, sets
 * up the toolbar, and sends the delete-comment request. It also opens a piece of content by type,
 * either in a draggable video panel or in a photo or blog activity. A celebrity flag of "1" lets
 * content open, "3" starts a renewal subscription, and anything else only logs. DetailData keeps
 * its arguments in fields. A successful subscription result with code 1010 can then open the same
 * content again through onActivityResult.
 */
package com.elteren.celeclubs.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.activities.BaseActivity;
import com.elteren.celeclubs.activities.BlogActivity;
import com.elteren.celeclubs.activities.NewSubscriptionActivity;
import com.elteren.celeclubs.activities.PhotoDetailActivity;
import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.models.ContentBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;
import com.elteren.celeclubs.widgets.DraggableWidget.DraggablePanel;

import retrofit2.Call;

public class BaseFragment extends Fragment {
	protected BaseFragment tabsFragment;
    /**
     * These fields are written by DetailData and read back by onActivityResult to repeat the last
     * open after a subscription succeeds.
     */
    ContentBean mContent;
    int mPos;
    DraggablePanel mDragPanel;
    View mTransitionView;
    boolean mIsTrending;
    /**
     * Request code for the blog and photo activities; onActivityResult here has no case for it, so
     * such results get no extra handling at this level.
     */
    protected static final int RESULT_UPDATE = 1003;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The stored langId is read with no default, unlike the network calls, which fall back to
        // the first LANG_ID.
        Utilities.setAppLocale(getBaseActivity(), AppPreference.getInstance(getBaseActivity()).getString("langId"));
	}

	protected Context getBaseActivity() {
		return getActivity();
	}

	/**
	 * Always returns true at this level.
	 */
	public boolean onBackPressed() {
		return true;
	}

	public void pushFragments(String tag, BaseFragment fragment, boolean shouldAnimate, boolean shouldAdd, boolean... isCategory) {

	}

	public BaseFragment getTabsFragment() {
		return tabsFragment;
	}

	public void setTabsFragment(BaseFragment tabsFragmentObj) {
		this.tabsFragment = tabsFragmentObj;
	}

	/**
	 * Needs the view to contain R.id.toolbar with an R.id.toolbar_title inside it, and the
	 * activity must be an AppCompatActivity, as the casts require.
	 */
	protected void setToolBar(View view, String title, boolean actionBtn) {
		Toolbar mToolBar = (Toolbar) view.findViewById(R.id.toolbar);
		AppCompatActivity activity = (AppCompatActivity) getActivity();
		activity.setSupportActionBar(mToolBar);
		if (activity.getSupportActionBar() != null) {
			activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			activity.getSupportActionBar().setHomeButtonEnabled(true);
			activity.getSupportActionBar().setDisplayUseLogoEnabled(true);
		}

		RobotoRegularTextView toolbarTitle = (RobotoRegularTextView) mToolBar.findViewById(R.id.toolbar_title);
		toolbarTitle.setText(title);
	}

    void DetailData(int position, ContentBean contentBean, final View transitionView, boolean trending, DraggablePanel dragPanel) {
        mPos = position;
        mContent = contentBean;
        mTransitionView = transitionView;
        mIsTrending = trending;
        mDragPanel = dragPanel;
        // Content opens only when it has a type, a panel was passed, and either the user's isCeleb
        // preference or the preference keyed by this celebId is "1". A type outside 1, 2, 3 and 7
        // then does nothing.
        if(contentBean.getContentType()!=null && dragPanel!=null && ((AppPreference.getInstance(getBaseActivity()).getString("isCeleb").equals("1"))||
                AppPreference.getInstance(AppController.getInstance()).getString(contentBean.getCelebId()).equals("1"))) {
            switch (contentBean.getContentType()) {
                case "2":
                case "7":
                    // Clears the previous player before new top and bottom fragments are attached.
                    dragPanel.removeAllViews();
                    dragPanel.setFragmentManager(getFragmentManager());

                    VideoDetailFragment bottomFragment = VideoDetailFragment.newInstance(contentBean,
                            position, trending, dragPanel, false);

                    VideoPlayerFragment topFragment = VideoPlayerFragment.newInstance(contentBean,
                            position, trending, dragPanel,contentBean.getContent_url());

                    dragPanel.setTopFragment(topFragment);
                    dragPanel.setBottomFragment(bottomFragment);
                    dragPanel.setTopViewHeight(topFragment.getVideoHeight(getBaseActivity()));
                    // Keeps the minimised player above the tabs: a tab height of 150px gives
                    // 300px, plus 10dp in pixels.
                    dragPanel.setTopFragmentMarginBottom(((BaseActivity)getBaseActivity()).getTabsHeight() * 2 + Utilities.dpToPx(10, getBaseActivity()));
                    dragPanel.setTopFragmentMarginRight(Utilities.dpToPx(10, getBaseActivity()));
                    dragPanel.setClickToMaximizeEnabled(true);
                    dragPanel.initializeView();
                    ((BaseActivity) getBaseActivity()).updateDrawerState(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    break;
                case "3":
                    Intent blogIntent = new Intent(getBaseActivity(), BlogActivity.class);
                    ActivityOptionsCompat options3 = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) getBaseActivity(), transitionView, getBaseActivity().getString(R.string.transition_content));
                    blogIntent.putExtra("contentList", contentBean);
                    blogIntent.putExtra("position", position);
                    blogIntent.putExtra("isTrending", trending);
                    startActivityForResult(blogIntent, RESULT_UPDATE, options3.toBundle());
                    break;
                case "1":
                    Intent p_intent = new Intent(getBaseActivity(),PhotoDetailActivity.class);
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) getBaseActivity(), transitionView, getBaseActivity().getString(R.string.transition_content));
                    p_intent.putExtra("contentList", contentBean);
                    p_intent.putExtra("position", position);
                    p_intent.putExtra("isTrending", trending);
                    startActivityForResult(p_intent,RESULT_UPDATE,options.toBundle());
                    break;
            }
        }
        else if(AppPreference.getInstance(AppController.getInstance()).getString(contentBean.getCelebId()).equals("3")){
            // 1010 is the request code that onActivityResult matches to retry DetailData.
            suspended(contentBean.getCelebId(), contentBean.getCelebImage(), contentBean.getCeleb_desc(),contentBean.getCelebName(),1010);
        }else{
            System.out.println("User is not registered");
        }

    }

    protected void suspended(String celebId, String celeb_image,String celeb_desc, String celebName, int subscriptionType) {
        // Renewal request with an empty content id, pack type "1" and operation type "4".
        getCelebSubscription(getBaseActivity(),true,celebId,
                celebName, celeb_image, "", celeb_desc, "1", "4",subscriptionType);
    }

    public void getCelebSubscription(Context context, boolean isRenewal, String celebId, String celebName,
                                     String profileImage, String contentId, String celebDesc, String packType, String operationType, int requestType){
        // A null context skips both the progress dialog and the launch.
        if (context != null) {
            Utilities.showProgressFixed(getBaseActivity());
            Intent mainActivity = new Intent(context, NewSubscriptionActivity.class);

            mainActivity.putExtra("celebId", celebId);
            mainActivity.putExtra("celebName", celebName);
            mainActivity.putExtra("profileImage", profileImage);
            mainActivity.putExtra("packType", packType);
            mainActivity.putExtra("contentId", contentId);
            mainActivity.putExtra("celebDesc", celebDesc);
            mainActivity.putExtra("operationType", operationType);
            mainActivity.putExtra("isRenewal", isRenewal);
            // requestType comes back as requestCode in onActivityResult, so passing 1010 triggers
            // the retry there.
            startActivityForResult(mainActivity, requestType);
        }
    }
    /**
     * Sends request tag 89 with the session and user type from preferences; the caller's callback
     * receives the result, so this method handles no response itself.
     */
    protected void deleteComment(ApiResponseCallBack apiResponseCallBack, String fanClubId, String contentId, int contentType, int commentId, String isFanclubPost){
        Call<BaseBean> mCall = ApiClient.getRetrofitClient(false,
                false).postDeleteComment(89, "", AppPreference.getInstance(getActivity()).getString("appKey"),
                AppPreference.getInstance(getActivity()).getString("userId"),
                AppPreference.getInstance(getActivity()).getString("sessionId"),
                AppPreference.getInstance(getActivity()).getString("langId", AppConstants.LANG_ID[0]),
                AppPreference.getInstance(getActivity()).getString("userType"), fanClubId, contentId, contentType, commentId, isFanclubPost);
        mCall.enqueue(apiResponseCallBack);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled subscription does not reopen the content.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1010: {
                   // Replays the last call with the saved fields, so a subscription that succeeds
                   // opens the content the user first tapped, as long as the flag is now "1".
                   DetailData(mPos, mContent, mTransitionView, mIsTrending, mDragPanel);
                }
            }
        }
    }

}
