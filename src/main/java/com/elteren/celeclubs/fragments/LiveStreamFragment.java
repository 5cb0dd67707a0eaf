/*
 * Shows a paged two-column grid of live events for one category, loaded from the server.
 * onCreateView reads a category id and a map of already built views from the arguments, and
 * getFragmentView either reuses the view stored for that id or inflates a new one, wires
 * pull-to-refresh and sends the first request. Every response goes to one callback, which reads
 * the request's "header_tag" header as the request type: 44 replaces the list and builds a new
 * adapter, and 67 appends the next page to eventBean's list. currentCount is the offset sent with
 * each request; it is reset to 0 for first-page loads and advanced from each response.
 */
package com.elteren.celeclubs.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.activities.EventActivity;
import com.elteren.celeclubs.adapters.ExclusiveAdapter;
import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.AlbumBean;
import com.elteren.celeclubs.models.ContentBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;
import com.elteren.celeclubs.widgets.DraggableWidget.DraggablePanel;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * This class is to show the Live Events getting from server.
 * 
 */
public class LiveStreamFragment extends BaseFragment {

	/**
	 * Views keyed by category id; replaced by the map passed in the arguments, so views built here
	 * are stored in the caller's map.
	 */
	private HashMap<String, View> mStacks = new HashMap<>();
	View categoryView;

	/**
	 * Request code checked in onActivityResult; the suspended-account path uses 1009 instead.
	 */
	private static final int SUBSCRIPTION_RESULT = 1004;

	private AlbumBean eventBean;
	RecyclerView mContentView;
	ExclusiveAdapter mAdapter;
	ImageView thumbImage;
	DraggablePanel mDraggablePanel;
	private SwipeRefreshLayout swipeRefreshLayout;
	private boolean isRefreshing = false;
	/**
	 * Offset sent as the start index: 0 for a first page, then the list size or the server's
	 * current count.
	 */
	private int currentCount = 0;
	private String categoryId;
	private RobotoRegularTextView noContentText;
	private ContentBean contentBean;

	/**
	 * Creating the object of this class using using map and catId.
	 * 
	 * @param mStack current fragment stack.
	 * @param catId Id of asset.
	 * @param draggablePanel object for managing panel actions.
	 * @return the new fragment instance.
	 */
	public static LiveStreamFragment newInstance(
			HashMap<String, View> mStack, String catId,
			DraggablePanel draggablePanel) {
		LiveStreamFragment eventsFragment = new LiveStreamFragment();
		Bundle args = new Bundle();
		args.putString("catId", catId);
		args.putSerializable("map", mStack);
		// Kept on the instance directly rather than in the arguments bundle.
		eventsFragment.mDraggablePanel = draggablePanel;
		eventsFragment.setArguments(args);
		return eventsFragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		Bundle argBundle = getArguments();
		if (argBundle != null) {

			// Search map data
			if (argBundle.containsKey("map")) {
				mStacks = (HashMap<String, View>) argBundle
						.getSerializable("map");
			}
			// Get Id of asset
			if (argBundle.containsKey("catId")) {
				categoryId = argBundle.getString("catId");
			}
		}
		// Resets the offset so a first-page request built from this view starts at 0.
		currentCount = 0;
		return getFragmentView(categoryId);
	}

	/**
	 * This method returns the particular view when the category is changed from
	 * tab.
	 * 
	 * @param categoryId
	 *            Id of asset.
	 * @return View for particular category clicked.
	 */
	private View getFragmentView(String categoryId) {

		// A view already built for this category is returned without re-inflating or requesting
		// data again, so initUI and getEventsData run only for a new category.
		if (mStacks.containsKey(categoryId)) {
			return mStacks.get(categoryId);
		}
		// Inflated with no parent; the fragment attaches the returned view itself.
		categoryView = LayoutInflater.from(getBaseActivity()).inflate(
				R.layout.fragment_events, null);
		initUI(categoryView);
		mStacks.put(categoryId, categoryView);
		return categoryView;
	}

	/**
	 * This method is used for initialize the UI parameters like RecyclerView
	 * etc.
	 * 
	 * @param view
	 *            View current view.
	 */
	private void initUI(View view) {
		mContentView = (RecyclerView) view
				.findViewById(R.id.fragment_events);
		noContentText = (RobotoRegularTextView) view
				.findViewById(R.id.no_content_text);
		swipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setOnRefreshListener(mRefreshListener);
		// 44 is the first-page request type.
		getEventsData(44);
	}

	/**
	 * This method is used to request the data of Live Events from the server.
	 * 
	 * @param reqType Request type id (44 for the first page, 67 for load more).
	 */
	void getEventsData(int reqType) {

		// The progress dialog appears only for a plain first-page load; a swipe refresh shows its
		// own spinner and load-more (67) shows no dialog.
		if (!isRefreshing && reqType != 67)
			Utilities.showProgress(getBaseActivity());

		// The call is asynchronous; currentCount goes as a string offset, the other literals are
		// the same for every request, and the result arrives in mApiResponseCallBack.
		ApiClient.getRetrofitClient(false, false)
				.postCelebStreamsData(
						reqType,
                        "get_live_event_list",
						AppPreference.getInstance(getBaseActivity()).getString(
								"appKey"),
						AppPreference.getInstance(getBaseActivity()).getString(
								"userId"),
						AppPreference.getInstance(getBaseActivity()).getString(
								"sessionId"),
						AppPreference.getInstance(getBaseActivity()).getString(
								"langId", AppConstants.LANG_ID[0]),
						"14", "0",
						Integer.toString(currentCount),
						"1", AppPreference.getInstance(getBaseActivity()).getString(
								"isCeleb"), AppController.getInstance().getCELEB_ID()).enqueue(
						mApiResponseCallBack);
	}

	/**
	 * The inbuilt Api call back handles the success and failure of the network call.
	 */
	ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack() {

		@Override
		public void onFailure(Call call,Throwable throwable) 
		{
			super.onFailure(call,throwable);
			// A network-level failure has no response to read the request type from, so both the
			// load-more cleanup and the first-page cleanup run.
			if (mAdapter != null) 
			{
				mAdapter.setLoaded();
			}
			if (isRefreshing) {
				swipeRefreshLayout.setRefreshing(false);
				isRefreshing = false;
			}
			// The empty message appears only when nothing is loaded yet; a failed refresh leaves
			// the earlier list on screen.
			if (eventBean == null || eventBean.getContentList() == null
					|| eventBean.getContentList().isEmpty()) {
				mContentView.setVisibility(View.GONE);
				noContentText.setVisibility(View.VISIBLE);
				noContentText.setText(R.string.no_live_events_content_available);
			}
		}

		@Override
		public void onFailure(Response response) {
			super.onFailure(response);
			// Integer.parseInt throws if the header is absent or not numeric.
			switch (Integer.parseInt(response
					.raw().request().header("header_tag"))) {
				case 44:
					if (isRefreshing) {
						swipeRefreshLayout.setRefreshing(false);
						isRefreshing = false;
					}
					if (eventBean == null
							|| eventBean.getContentList() == null
							|| eventBean.getContentList().isEmpty()) {
						mContentView.setVisibility(View.GONE);
						noContentText.setVisibility(View.VISIBLE);
						noContentText.setText(getString(R.string.no_live_events_content_available));
					}
					break;
				// A failed load-more leaves the list and the offset unchanged, so the same page is
				// requested again next time.
				case 67: {
					if (mAdapter != null) {
						mAdapter.setLoaded();
					}
				}
				break;
			}
		}

		@Override
		public void onSuccess(Response response) {
			super.onSuccess(response);
			switch (Integer.parseInt(response
					.raw().request().header("header_tag"))) {
				case 44: {
					if (isRefreshing) {
						swipeRefreshLayout.setRefreshing(false);
						isRefreshing = false;
					}
					// eventBean is replaced wholesale, so a refresh drops pages appended earlier
					// by load-more.
					eventBean = (AlbumBean) response.body();
					if (eventBean.getContentList() == null
							|| eventBean.getContentList().isEmpty()) {
						mContentView.setVisibility(View.GONE);
						noContentText.setVisibility(View.VISIBLE);
						noContentText.setText(getString(R.string.no_live_events_content_available));
					} else {
						mContentView.setVisibility(View.VISIBLE);
						// The next offset is the size of this page; for example, 10 items returned
						// makes the following load-more send "10".
						currentCount = eventBean.getContentList().size();
						noContentText.setVisibility(View.GONE);
						// Two spans with orientation 1, which is VERTICAL; the gap strategy moves
						// items between spans to close gaps.
						StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,1);
						layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
						mContentView.setLayoutManager(layoutManager);
						// A new adapter is built on every first-page load and holds the same list
						// object as eventBean, so the items that case 67 appends reach it through
						// notifyDataSetChanged.
						mAdapter = new ExclusiveAdapter(
								mListener, eventBean.getContentList(),
								getBaseActivity(), layoutManager,
								mContentView);
						mAdapter.setmLoadListener(mLoadListener);
						// The server sends both counts as strings; a non-numeric value throws
						// here.
						mAdapter.setCurrentCount(Integer.parseInt(eventBean
								.getCurrentCount()));
						mAdapter.setTotalCount(Integer.parseInt(eventBean
								.getTotalCount()));
						mContentView.setAdapter(mAdapter);
					}
				}
				break;
				case 67: {
					AlbumBean tempEventBean = (AlbumBean) response.body();
					// Relies on an earlier successful 44 response having set eventBean and
					// mAdapter.
					eventBean.getContentList().addAll(
							tempEventBean.getContentList());
					eventBean
							.setCurrentCount(tempEventBean.getCurrentCount());
					eventBean.setTotalCount(tempEventBean.getTotalCount());
					// Unlike the first page, the offset comes from the server's current count
					// rather than the list size; for example, a reported "20" makes the next
					// request start at 20.
					currentCount = Integer.parseInt(eventBean.getCurrentCount());
					mAdapter.setTotalCount(Integer
							.parseInt(eventBean.getTotalCount()));
					mAdapter.setCurrentCount(Integer.parseInt(eventBean
							.getCurrentCount()));
					mAdapter.setTotalCount(Integer.parseInt(eventBean
							.getTotalCount()));
					// The adapter is notified of the appended items before it is marked loaded
					// again.
					mAdapter.notifyDataSetChanged();
					mAdapter.setLoaded();
				}
				break;
			}
		}
	};
	/**
	 * Manages click events on the Live Events listed out in the view.
	 */
	BaseListener.OnListItemButtonsClickListener mListener = new BaseListener.OnListItemButtonsClickListener() {

		@Override
		public void onListItemButtonClick(int position,
				ListItemClickedButtonEnum button, Object... objects) {
			switch (button) {
			case CONTENT_CLICK:
				// objects[0] is the thumbnail ImageView here and a ContentBean for EVENT_CLICK.
				thumbImage = (ImageView) objects[0];
				if (Utilities.isInternetAvailable(getBaseActivity())) {
					// Nothing happens when the device is offline.
					DetailData(position, (ContentBean) eventBean
							.getContentList().get(position), thumbImage, false,
							mDraggablePanel);
				}
				break;
			case EVENT_CLICK:
				contentBean = (ContentBean) objects[0];
				// Opens EventActivity when the device is online and the user is a celeb, or when
				// the preference stored under the item's celeb id is "1"; that second test does
				// not check connectivity.
				if ((Utilities.isInternetAvailable(getBaseActivity()) && AppPreference
						.getInstance(getBaseActivity()).getString("isCeleb")
						.equals("1"))
						||
						AppPreference.getInstance(
								AppController.getInstance())
								.getString(contentBean.getCelebId())
								.equals("1")) {
					Intent intent = new Intent(getBaseActivity(),
							EventActivity.class);
					intent.putExtra("contentList",contentBean);
					startActivity(intent);
				} else{
					// A stored value of "3" for this celeb id leads to suspended(); any other
					// value does nothing.
					if(AppPreference.getInstance(AppController.getInstance())
							.getString(contentBean.getCelebId()).equals("3")){
						// Request code 1009 comes back through onActivityResult, which opens
						// EventActivity whatever the result code.
						suspended(contentBean.getCelebId(), contentBean.getCelebImage(), contentBean.getCeleb_desc(), contentBean.getCelebName(), 1009);

				}
				}
				break;
			}
		}
	};

	/**
	 * This Method is called when data for Live Events Content Needs to be refreshed
	 */
	SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		// When Pull to Refresh is Done at Starting or last time
		@Override
		public void onRefresh() {
			// The flag suppresses the progress dialog and makes the next response stop the swipe
			// spinner.
			isRefreshing = true;
			currentCount = 0;
			getEventsData(44);
		}
	};

	/*
	 * Call back for getting Load More functionality.
	 */
	BaseListener.OnLoadMoreListener mLoadListener = new BaseListener.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			// 67 is the load-more request type, sent with the current offset.
			getEventsData(67);
		}
	};

	/**
	 * Removes the stored arguments when the fragment is paused.
	 */
	@Override
	public void onPause() {
		super.onPause();
		// With these keys removed, a later onCreateView on this instance skips both containsKey
		// checks and keeps the mStacks and categoryId it already holds.
		getArguments().remove("map");
		getArguments().remove("catId");
	}

	/* Opens the event screen after a successful subscription or a suspended-account request. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A subscription result opens the event only on RESULT_OK; request 1009 opens it for any
		// result code.
		if ((resultCode == Activity.RESULT_OK && requestCode == SUBSCRIPTION_RESULT)|| requestCode == 1009) {
			Handler handler = new Handler();
			// EventActivity starts after 500 ms with the contentBean stored by the last
			// EVENT_CLICK.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent mIntent = new Intent(getBaseActivity(), EventActivity.class);
					mIntent.putExtra("contentList",contentBean);
					startActivity(mIntent);
				}
			}, 500);

		}
	}

}
