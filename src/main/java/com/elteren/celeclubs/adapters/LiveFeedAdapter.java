/*
 * Binds a shared list of feed posts to one of three card layouts (video, image or text), chosen
 * from each post's type string. Each card sends like, comment, share, delete, report and image
 * taps back to one listener, tagged with the bound position and post. A scroll listener, attached
 * only when the RecyclerView uses a LinearLayoutManager, asks for the next page near the end. The
 * caller keeps the page state consistent: it sets the counts with updateCurrentCount and
 * updateTotalCount, and it calls setLoaded after each page.
 */
package com.elteren.celeclubs.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elteren.celeclubs.R;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.UserContentBean;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CircleImageView;
import com.elteren.celeclubs.widgets.CustomView.RobotoLightTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoMediumTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import java.util.List;

public class LiveFeedAdapter extends
		RecyclerView.Adapter<LiveFeedAdapter.DataObjectHolder> {

	private Context context;
	/**
	 * These are the view-type codes. getItemViewType produces them and onCreateViewHolder and
	 * onBindViewHolder switch on them.
	 */
	private static final int VIDEO_TYPE = 1, IMAGE_TYPE = 2, TEXT_TYPE = 3;
	private List<UserContentBean> mContentList;
	private BaseListener.OnListItemButtonsClickListener mListener;
	/**
	 * The scroll listener asks for more only while totalCount is greater than currentCount. Both
	 * counts start at 0, so no load fires until the caller sets them.
	 */
	private int currentCount, totalCount;

	private int lastVisibleItem;
	/**
	 * Set when a load is requested and cleared only by setLoaded, so one page is requested at a
	 * time.
	 */
	private boolean loading;
	private BaseListener.OnLoadMoreListener onLoadMoreListener;
	/**
	 * A load fires when the last visible item is this many rows or fewer from the list size.
	 */
	private int visibleThreshold = 2;
	LinearLayoutManager layoutManager;

	public class DataObjectHolder extends RecyclerView.ViewHolder {
		private CircleImageView profilePic;
		private ImageView postImage;
		private ImageView ivReportAbuse;
		private RobotoMediumTextView profileName;
		private RobotoRegularTextView quoteText;
		private RobotoRegularTextView likeCount;
		private RobotoRegularTextView commentCount;
		private RobotoRegularTextView shareText;
		private RobotoLightTextView postTime;
		private CardView reportAbuseCard;
		private ImageButton ibDelete;

		public DataObjectHolder(View itemView) {
			super(itemView);
			profilePic = (CircleImageView) itemView
					.findViewById(R.id.profile_pic);
			postImage = (ImageView) itemView.findViewById(R.id.post_image);
			ivReportAbuse = (ImageView) itemView
					.findViewById(R.id.iv_report_abuse);
			profileName = (RobotoMediumTextView) itemView
					.findViewById(R.id.profile_name);
			quoteText = (RobotoRegularTextView) itemView
					.findViewById(R.id.quote_text);
			likeCount = (RobotoRegularTextView) itemView
					.findViewById(R.id.like_view);
			commentCount = (RobotoRegularTextView) itemView
					.findViewById(R.id.comment_view);
			shareText = (RobotoRegularTextView) itemView
					.findViewById(R.id.share_view);
			postTime = (RobotoLightTextView) itemView
					.findViewById(R.id.post_time);
			reportAbuseCard = (CardView) itemView
					.findViewById(R.id.report_abuse_card);
			ibDelete = (ImageButton) itemView.findViewById(R.id.ib_delete);

			// Like, comment and share views are hidden for the holder's life when their preference
			// equals "0". The keys are read as they stand, including "fabclubShare". Each
			// preference must hold a non-null string.
			if(AppPreference.getInstance(context).getString("fanclubLike").equals("0")){
				likeCount.setVisibility(View.GONE);
			}
			if(AppPreference.getInstance(context).getString("fanclubComment").equals("0")){
				commentCount.setVisibility(View.GONE);
			}
			if(AppPreference.getInstance(context).getString("fabclubShare").equals("0")){
				shareText.setVisibility(View.GONE);
			}
		}
	}

	public LiveFeedAdapter(
			BaseListener.OnListItemButtonsClickListener listener,
			List<UserContentBean> contentList, Context ctx,
			RecyclerView recyclerView) {
		this.mListener = listener;
		this.mContentList = contentList;
		this.context = ctx;

		// Only a LinearLayoutManager can report the last visible position. With any other layout
		// manager, no scroll listener is added and no more pages are requested.
		if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
			layoutManager = (LinearLayoutManager) recyclerView
					.getLayoutManager();
			recyclerView.addOnScrollListener(mScrollListener);

		}

	}

	RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			// With 20 posts and the last visible position at 18, 20 - 18 = 2 is within the
			// threshold, so a load is requested if none is pending and totalCount exceeds
			// currentCount. loading becomes true even when no load listener is set.
			lastVisibleItem = layoutManager.findLastVisibleItemPosition();
			if (!loading && totalCount > currentCount
					&& (mContentList.size() - lastVisibleItem) <= visibleThreshold) {
				loading = true;
				if (onLoadMoreListener != null) {
					onLoadMoreListener.onLoadMore();
				}
			}
		}
	};

	@Override
	public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;
		switch (viewType) {
		case VIDEO_TYPE:
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.feed_video, parent, false);
			break;
		case IMAGE_TYPE:
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.feed_image1, parent, false);
			break;
		case TEXT_TYPE:
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.feed_text1, parent, false);
			break;

		default:
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.feed_image1, parent, false);
			break;
		}
		return new DataObjectHolder(view);
	}

	@Override
	public void onBindViewHolder(final DataObjectHolder holder,
			final int position) {
		final UserContentBean userContentBean = mContentList.get(position);

		// set delete button

		if (AppPreference.getInstance(context).getString("isCeleb").equals("1")
				|| AppPreference.getInstance(context).getString("userId")
						.equals(userContentBean.getPost_owner_id())) {
			holder.ibDelete.setVisibility(View.VISIBLE);
		}
		else{
			holder.ibDelete.setVisibility(View.GONE);
		}
		if (holder.profilePic != null) {
			// The placeholder is set first, so a recycled card does not show the previous author's
			// picture while Glide loads or when there is no URL.
			holder.profilePic.setImageResource(R.drawable.user_profile);

		}

		if (userContentBean.getProfile_image() != null
				&& !userContentBean.getProfile_image().isEmpty()) {
			Glide.with(context)
					.load(userContentBean.getProfile_image())
					.error(Utilities.getDrawable(context,
							R.drawable.user_profile)).into(holder.profilePic);

		}
		holder.profileName.setText(userContentBean.getPost_owner());
		holder.likeCount.setText(userContentBean.getLike_count());
		holder.commentCount.setText(userContentBean.getComment_count());

		holder.postTime.setText(getTime(userContentBean.getCreation_date()));

		// getIs_liked must be non-null. "0" shows the inactive like icon and any other value shows
		// the active one.
		if (userContentBean.getIs_liked().equals("0")) {
			holder.likeCount.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_like_inactive, 0, 0, 0);

		} else {
			holder.likeCount.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_like, 0, 0, 0);
		}
		// Switches on the holder's own view type, so the fields used here match the layout
		// inflated for it.
		switch (holder.getItemViewType()) {

		case VIDEO_TYPE:
			Utilities.loadImage(context, holder.postImage,
					userContentBean.getImage_url(), false);

			holder.quoteText.setText(Utilities.decodeString(userContentBean
					.getPost_description()));

			break;
		case IMAGE_TYPE:
			Utilities.loadImage(context, holder.postImage,
					userContentBean.getImage_url(), false);
			// An image post sets its caption only when one is present. Video and text posts always
			// pass the description through Utilities.decodeString.
			if (userContentBean.getPost_description() != null
					&& !userContentBean.getPost_description().isEmpty()) {

				holder.quoteText.setText(Utilities.decodeString(userContentBean
						.getPost_description()));
			}

			// Only image cards forward taps on the picture, with the image view attached so the
			// listener can use it.
			holder.postImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mListener.onListItemButtonClick(position,
							ListItemClickedButtonEnum.LIVE_FEED_IMAGE,
							holder.postImage, userContentBean);
				}
			});
			break;

		case TEXT_TYPE:
			holder.quoteText.setText(Utilities.decodeString(userContentBean
					.getPost_description()));
			break;

		default:
			break;
		}

		// Listeners are set again on each bind, so they capture this bind's position and post
		// rather than those of a recycled card.
		holder.likeCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onListItemButtonClick(position,
						ListItemClickedButtonEnum.LIVE_FEED_LIKE,
						userContentBean);
			}
		});
		holder.commentCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onListItemButtonClick(position,
						ListItemClickedButtonEnum.LIVE_FEED_COMMENT,
						userContentBean);

			}
		});
		holder.shareText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onListItemButtonClick(position,
						ListItemClickedButtonEnum.LIVE_FEED_SHARE,
						userContentBean);

			}
		});

		holder.ibDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onListItemButtonClick(position,
						ListItemClickedButtonEnum.DELETE_POST, userContentBean);
			}
		});

		holder.ivReportAbuse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The report icon toggles the report card open and closed, and tapping the card
				// hides it before reporting.
				if (holder.reportAbuseCard.getVisibility() == View.VISIBLE) {

					holder.reportAbuseCard.setVisibility(View.GONE);

				} else
					holder.reportAbuseCard.setVisibility(View.VISIBLE);
			}
		});
		holder.reportAbuseCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				holder.reportAbuseCard.setVisibility(View.GONE);
				mListener.onListItemButtonClick(position,
						ListItemClickedButtonEnum.LIVE_FEED_REPORT_ABUSE,
						userContentBean);
			}
		});

	}

	/**
	 * The adapter keeps the caller's list itself, so the caller adds the post to that list first
	 * and then calls this to animate the new row.
	 */
	public void addItem(int positionStart) {

		notifyItemInserted(positionStart);
	}

	/**
	 * The same applies to removal: the post must already be gone from the shared list when this is
	 * called.
	 */
	public void deleteItem(int mPosition) {
		notifyItemRemoved(mPosition);
	}

	@Override
	public int getItemCount() {
		return mContentList.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Maps in two steps, from the post type to an index and then to a view type. "1" gives
		// image, "2" gives video, "4" gives text, and any other non-null string gives image. A
		// null type skips both steps and returns -1.
		int type = -1;
		int viewType = -1;
		if (mContentList.get(position).getPost_type() != null) {
			switch (mContentList.get(position).getPost_type()) {

			case "1":
				type = 0;
				break;
			case "2":
				type = 1;
				break;
			case "4":
				type = 2;
				break;
			default:
				break;

			}

			switch (type) {
			case 0:
				viewType = IMAGE_TYPE;
				break;

			case 1:
				viewType = VIDEO_TYPE;
				break;

			case 2:
				viewType = TEXT_TYPE;
				break;

			default:
				viewType = IMAGE_TYPE;
				break;
			}

		}

		return viewType;
	}

	/**
	 * Hands the raw creation date and a pattern ending in a time-zone field to
	 * Utilities.getTimeForDisplay.
	 */
	private String getTime(String date) {
		return Utilities.getTimeForDisplay(date, "yyyy-MM-dd HH:mm:ss z");
	}

	public void setOnLoadMoreListener(BaseListener.OnLoadMoreListener listener) {
		this.onLoadMoreListener = listener;
	}

	/**
	 * Call this after each page arrives, or no further load will be requested.
	 */
	public void setLoaded() {
		loading = false;
	}

	public void updateCurrentCount(int currentCount) {
		this.currentCount = currentCount;
	}

	public void updateTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getCurrentCount() {
		return this.currentCount;
	}

	public int getTotalCount() {
		return this.totalCount;
	}

}
