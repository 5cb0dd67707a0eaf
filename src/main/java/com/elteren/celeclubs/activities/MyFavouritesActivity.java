/*
 * Shows the user's liked content in a two-column staggered grid, and opens an item only after
 * checking that its celebrity is followed. Loading, following and follow-checking all enqueue
 * requests with the shared mApiResponseCallBack. That callback switches on the request's
 * header_tag value, whose cases 36, 17 and 60 match each call's first argument. A content click
 * stores the position, bean and thumbnail in fields, then, depending on a per-celebrity preference
 * value, checks the follow status or hands off to suspendedOrSubsctiption. Once the celebrity is
 * followed, DetailData opens a video panel or a blog or photo activity, and onActivityResult folds
 * the returned like and comment counts back into the list.
 */
package com.elteren.celeclubs.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.adapters.ExclusiveAdapter;
import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.fragments.VideoDetailFragment;
import com.elteren.celeclubs.fragments.VideoPlayerFragment;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.models.CelebFollowBean;
import com.elteren.celeclubs.models.ContentBean;
import com.elteren.celeclubs.models.TimelineBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MyFavouritesActivity extends BaseActivity {

	/**
	 * Static, so the list is held by the class rather than the instance; it is replaced on each
	 * successful load and indexed by click position and by returned result positions.
	 */
	private static List<ContentBean> contentList;
	private RecyclerView mContentView;
	private RobotoRegularTextView textView;
	private ExclusiveAdapter mAdapter;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Page sent with every liked-content request; nothing in this class changes it from "0".
	 */
	private String pageId = "0";
	/**
	 * Set just before content is opened and cleared on cancel or on the first COMMENT_UPDATE
	 * result, so only results from a detail screen opened here update the list.
	 */
	private boolean isContentClick = false;
	/**
	 * Request code for the blog and photo screens; onActivityResult reads the position and counts
	 * back under this code.
	 */
	private static final int COMMENT_UPDATE = 1003;
	private ContentBean contentBean;
	/**
	 * True only while a pull-to-refresh request is in flight, so the callbacks stop the spinner
	 * just for refreshes the user started.
	 */
	private boolean isRefreshing = false;
	/**
	 * Click position, bean and thumbnail are saved on CONTENT_CLICK and reused once the follow
	 * check or subscription screen finishes.
	 */
	int pos;
	ImageView thumbImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_favourites);
		initUI();
	}

	private void initUI() {
		setToolBar(false, getString(R.string.favourites), false, -1);
		parentRelative = (RelativeLayout) findViewById(R.id.parent_relative_layout);
		addDraggableView();
		mContentView = (RecyclerView) findViewById(R.id.category_videos);
		textView = (RobotoRegularTextView) findViewById(R.id.no_content_text);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		// If the layout has no refresh widget, no listener is set, so isRefreshing never becomes
		// true and the callbacks never touch the null view.
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setOnRefreshListener(mRefreshListener);
		}
		getUserLikeData();
	}

	/**
	 * Method to get User liked content Data
	 */
	private void getUserLikeData() {
		Utilities.showProgress(mThisActivity);
		// Tag 36 identifies this request in mApiResponseCallBack; credentials and language come
		// from AppPreference, with the first LANG_ID entry as the fallback language.
		ApiClient.getRetrofitClient(false,false)
				.postGetUserLikedContent(
						36,
						"get_user_like",
						AppPreference.getInstance(mThisActivity).getString(
								"appKey"),
						AppPreference.getInstance(mThisActivity).getString(
								"userId"),
						AppPreference.getInstance(mThisActivity).getString(
								"sessionId"),
						AppPreference.getInstance(mThisActivity).getString(
								"langId",
								AppConstants.LANG_ID[0]), pageId).enqueue(
						mApiResponseCallBack);
	}

	/**
	 * One callback is shared by all three requests; each handler first stops a running refresh,
	 * then branches on the header_tag value parsed as an int.
	 */
	ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {

		@Override
		public void onFailure(Call call, Throwable throwable) {
			super.onFailure(call, throwable);
			if (isRefreshing) {
				swipeRefreshLayout.setRefreshing(false);
				isRefreshing = false;

			}
		}

		@Override
		public void onFailure(Response response) {
			super.onFailure(response);
			if (isRefreshing) {
				swipeRefreshLayout.setRefreshing(false);
				isRefreshing = false;
			}
			// Only the liked-content request (36) changes the screen on a failed response, showing
			// the empty message in place of the grid.
			switch (Integer.parseInt(response.raw().request()
					.header("header_tag"))) {
			case 36:
				mContentView.setVisibility(View.GONE);
				textView.setVisibility(View.VISIBLE);
				textView.setText(getString(R.string.no_likes_content_available));
				break;
			}
		}

		@Override
		public void onSuccess(Response<BaseBean> response) {
			super.onSuccess(response);
			if (isRefreshing) {
				swipeRefreshLayout.setRefreshing(false);
				isRefreshing = false;
			}
			switch (Integer.parseInt(response.raw().request()
					.header("header_tag"))) {
			// Follow request succeeded: its success code is treated like a follow flag, so "1"
			// opens the stored content and anything else prompts again; the app-wide user update
			// flag is set as well.
			case 17:
				BaseBean baseBean = (BaseBean) response.body();
				proceedToData(baseBean.getSuccessCode());
				AppController.getInstance().setUPDATE_USER(true);
				break;
			case 36:
				TimelineBean userLikeBean = (TimelineBean) response.body();
				contentList = userLikeBean.getContentList();
				// The empty text is shown for a null or empty list, and also when the device is
				// offline at this moment even though data arrived.
				if (contentList == null || contentList.isEmpty()
						|| !Utilities.isInternetAvailable(mThisActivity)) {
					mContentView.setVisibility(View.GONE);
					textView.setVisibility(View.VISIBLE);
					textView.setText(getString(R.string.no_likes_content_available));
				} else {
					textView.setVisibility(View.GONE);
					mContentView.setVisibility(View.VISIBLE);
					// A fresh layout manager and adapter are built on every load, so a refresh
					// replaces the whole list rather than appending to it.
					StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(
							2, StaggeredGridLayoutManager.VERTICAL);
					mLayoutManager
							.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
					mContentView.setLayoutManager(mLayoutManager);
					mAdapter = new ExclusiveAdapter(mListener, contentList,
							mThisActivity, mLayoutManager, mContentView);
					mContentView.setAdapter(mAdapter);
				}
				break;
			// Follow-check result: proceedToData opens the content when is_followed is "1" and
			// otherwise shows the follow prompt.
			case 60:
				CelebFollowBean celebFollowBean = (CelebFollowBean) response
						.body();
				proceedToData(celebFollowBean.getIs_followed());
				break;

			}

		}
	};

	SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// The flag is set before the request so the callback knows to stop the refresh
			// spinner.
			isRefreshing = true;
			getUserLikeData();
		}

	};

	BaseListener.OnListItemButtonsClickListener mListener = new BaseListener.OnListItemButtonsClickListener() {

		@Override
		public void onListItemButtonClick(int position,
				ListItemClickedButtonEnum button, Object... baseBeans) {
			switch (button) {
			case CONTENT_CLICK:
				thumbImage = (ImageView) baseBeans[0];
				pos = position;
				// Position indexes the static contentList, which is the same list object the
				// adapter was given.
				contentBean = contentList.get(position);
				// The preference keyed by celebrity id picks the path: "1" with a connection
				// checks follow status over the network, while "3" and "5" go to
				// suspendedOrSubsctiption with different request codes and flags. Any other value,
				// or "1" while offline, does nothing.
				if (Utilities.isInternetAvailable(mThisActivity)
						&& AppPreference
							.getInstance(AppController.getInstance())
							.getString(contentBean.getCelebId())
							.equals("1")) {
					isCelebFollowed(contentBean.getCelebId());
				} else if (AppPreference
						.getInstance(AppController.getInstance())
						.getString(contentBean.getCelebId())
						.equals("3")) {
					suspendedOrSubsctiption(contentBean.getCelebId(),
							contentBean.getCelebImage(), "",
							contentBean.getCelebName(),
							1009,true,"4");
				} else if(AppPreference
						.getInstance(AppController.getInstance())
						.getString(contentBean.getCelebId())
						.equals("5")){
					suspendedOrSubsctiption(contentBean.getCelebId(),
							contentBean.getCelebImage(), "",
							contentBean.getCelebName(),
							1005,false,"1");
				}

				break;
			// The user accepted the follow prompt shown by proceedToData; this follows the
			// celebrity of the stored bean.
			case ALERT_OK_CLICK:
				getFollowCelebApi(contentBean.getCelebId());
				break;
			// Cancel clears the flag and falls through to default.
			case ALERT_CANCEL_CLICK:
				isContentClick = false;
			default:
				break;
			}

		}
	};

	/**
	 * Method to Follow celeb Api
	 * 
	 * @param celebId
	 *            ; Id Of celeb to be followed
	 */
	private void getFollowCelebApi(String celebId) {
		// Tag 17 routes the response to the follow branch of the callback, which then opens the
		// content on success.
		Utilities.showProgress(mThisActivity);
		ApiClient.getRetrofitClient(false,false)
				.postFollowUnFollowData(
						17,
						"FollowCeleb",
						AppPreference.getInstance(mThisActivity).getString(
								"appKey"),
						AppPreference.getInstance(mThisActivity).getString(
								"userId"),
						AppPreference.getInstance(mThisActivity).getString(
								"sessionId"),
						AppPreference.getInstance(mThisActivity).getString(
								"langId",
								AppConstants.LANG_ID[0]), celebId).enqueue(
						mApiResponseCallBack);

	}

	/**
	 * Updates or removes the returned content after a detail screen closes,
	 * or opens the content once a subscription screen succeeds.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == Activity.RESULT_OK
				&& requestCode == COMMENT_UPDATE && isContentClick) {
			isContentClick = false;
			// Local pos shadows the field; a missing extra falls back to index 0.
			int pos = intent.getIntExtra("position", 0);
			String commentCount = intent
					.getStringExtra("comment_count");
			String likeCount = intent
					.getStringExtra("like_count");
			// A missing isLiked counts as liked, so the item is kept and only its counts are
			// updated.
			String isLiked = "";
			if (intent.getStringExtra("isLiked") != null) {
				isLiked = intent.getStringExtra("isLiked");
			}

			// Unliking in the detail screen removes the item here; when that empties the list, the
			// empty message is shown.
			if (isLiked.equals("false")) {
				contentList.remove(pos);

				if (contentList.isEmpty()) {
					textView.setVisibility(View.VISIBLE);
					textView.setText(getString(R.string.no_likes_content_available));
				}
			} else {
				contentList.get(pos).setCommentCount(commentCount);
				contentList.get(pos).setLikeCount(likeCount);
			}
			// The adapter shares contentList, so a full notify redraws both removals and count
			// updates.
			mAdapter.notifyDataSetChanged();
		}else if (resultCode == RESULT_OK
				&& (requestCode == 1009 || requestCode == 1005)) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					isContentClick = true;
					DetailData(pos, contentBean, thumbImage);
				}
			}, 500);
		}

	}

	/**
	 * Method to show Celeb details and Contents Data Can pass transition
	 * Activities
	 * 
	 * @param pos
	 *            ; position of item clicked
	 * @param content
	 *            ; content bean
	 * @param transititonView
	 *            ; View for Animation
	 */
	void DetailData(int pos, ContentBean content, View transititonView) {
		// Content type selects the viewer: "2" or "7" fill the draggable panel with player and
		// detail fragments, "3" opens BlogActivity and "1" opens PhotoDetailActivity. A null or
		// any other type opens nothing.
		if (content.getContentType() != null) {
			switch (content.getContentType()) {
			case "2":
			case "7":
				// The panel is cleared and rebuilt each time, so a new video replaces any previous
				// fragments.
				draggablePanel.removeAllViews();
				draggablePanel
						.setFragmentManager(getSupportFragmentManager());
				VideoDetailFragment bottomFragment = VideoDetailFragment
						.newInstance(content, pos, false, draggablePanel,
								false);
				VideoPlayerFragment topFragment = VideoPlayerFragment
						.newInstance(content, pos, false, draggablePanel,
								content.getContent_url());
				draggablePanel.setTopFragment(topFragment);
				draggablePanel.setBottomFragment(bottomFragment);
				draggablePanel.setTopViewHeight(topFragment
						.getVideoHeight(mThisActivity));
				// The bottom margin is twice the tab height plus 10dp; with 56px tabs and 10dp
				// equal to 30px, it is 142px.
				draggablePanel
						.setTopFragmentMarginBottom((getTabsHeight() * 2)
								+ Utilities.dpToPx(10, mThisActivity));
				draggablePanel.setTopFragmentMarginRight(Utilities.dpToPx(
						10, mThisActivity));
				draggablePanel.setClickToMaximizeEnabled(true);
				draggablePanel.initializeView();

				// Video opens in place rather than through startActivityForResult, so no
				// COMMENT_UPDATE result comes back and isContentClick is not cleared here.
				updateDrawerState(1);
				break;
			case "3":

				Intent blogIntent = new Intent(mThisActivity,
						BlogActivity.class);
				// A shared-element transition animates the clicked thumbnail into the detail
				// screen under the transition_content name.
				ActivityOptionsCompat blogOptions = ActivityOptionsCompat
						.makeSceneTransitionAnimation((Activity) mThisActivity,
								transititonView,
								mThisActivity
										.getString(R.string.transition_content));
				// onActivityResult expects position, comment_count, like_count and isLiked back
				// under COMMENT_UPDATE.
				blogIntent.putExtra("contentList", content);
				blogIntent.putExtra("position", pos);
				startActivityForResult(blogIntent, COMMENT_UPDATE,
						blogOptions.toBundle());
				break;
			case "1":
				Intent imageIntent = new Intent(mThisActivity,
						PhotoDetailActivity.class);
				ActivityOptionsCompat imageOptions = ActivityOptionsCompat
						.makeSceneTransitionAnimation((Activity) mThisActivity,
								transititonView,
								mThisActivity
										.getString(R.string.transition_content));
				imageIntent.putExtra("contentList", content);
				imageIntent.putExtra("position", pos);
				startActivityForResult(imageIntent, COMMENT_UPDATE,
						imageOptions.toBundle());
				break;
			}
		}
	}

	/**
	 * Method to check if a celeb is followed or not
	 * 
	 * @param celebId
	 *            ; id of celeb to be followed
	 */
	private void isCelebFollowed(String celebId) {
		Utilities.showProgress(mThisActivity);
		// Tag 60 sends the response to the follow-check branch, which calls proceedToData with
		// is_followed.
		ApiClient.getRetrofitClient(false,false)
				.postCelebFollowData(
						60,
						"is_celeb_followed",
						AppPreference.getInstance(mThisActivity).getString(
								"appKey"),
						AppPreference.getInstance(mThisActivity).getString(
								"userId"),
						AppPreference.getInstance(mThisActivity).getString(
								"sessionId"),
						AppPreference.getInstance(mThisActivity).getString(
								"langId",
								AppConstants.LANG_ID[0]), celebId).enqueue(
						mApiResponseCallBack);
	}

	/**
	 * Shared by the follow check and the follow request: "1" opens the stored content with
	 * isContentClick set, and any other value shows an alert whose OK and cancel buttons come back
	 * through mListener.
	 */
	private void proceedToData(String is_followed) {
		if (is_followed.equals("1")) {
			isContentClick = true;
			DetailData(pos, contentBean, thumbImage);
		} else {
			Utilities.showAlertActionDialog(mThisActivity,
					getString(R.string.follow_msg), mListener);
		}
	}
}
