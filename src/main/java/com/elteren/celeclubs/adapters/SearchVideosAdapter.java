/*
 * Shows a paged list of search-result albums as video cards, and asks for more pages as the user
 * scrolls. Each card is drawn from the first content item of its album. The constructor attaches a
 * scroll listener only when the RecyclerView uses a LinearLayoutManager. That listener sets a
 * loading flag and calls the load-more listener, and the caller must clear the flag with setLoaded
 * once the new items are in the list. A null entry in the list is shown as a progress row instead
 * of a card, and video taps go to the item-button listener with the content item and its image
 * view.
 */
package com.elteren.celeclubs.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.AlbumBean;
import com.elteren.celeclubs.models.ContentBean;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CircleImageView;
import com.elteren.celeclubs.widgets.CustomView.RobotoLightTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoMediumTextView;

import java.util.List;

public class SearchVideosAdapter extends
        RecyclerView.Adapter<SearchVideosAdapter.DataObjectHolder> {

    /**
     * View-type codes: getItemViewType returns them, and onCreateViewHolder and onBindViewHolder
     * branch on them.
     */
    private static final int VIEW_PROG = 0;
    private static final int VIEW_ITEM = 1;
    private List<AlbumBean> videoList;
    Context mContext;
    private BaseListener.OnLoadMoreListener onLoadMoreListener;
    /**
     * True from the moment a load-more request fires until setLoaded is called, so a fast scroll
     * cannot send the same request several times.
     */
    private boolean loading;
    /**
     * Number of rows from the end of the list at which the next page is requested.
     */
    private int visibleThreshold = 3;
    /**
     * totalCount is the total number of items available, parsed once in the constructor and never
     * changed here; it stops paging once that many items are loaded.
     */
    private int lastVisibleItem, currentItemCount, totalCount;
    LinearLayoutManager linearLayoutManager;

    public SearchVideosAdapter(Context context,
                               BaseListener.OnListItemButtonsClickListener mListenerObj, List<AlbumBean> contentListData, RecyclerView recyclerview, String currentCount, String totalCount) {
        this.mContext = context;
        this.videoList = contentListData;
        this.mListener = mListenerObj;
        // Integer.parseInt throws NumberFormatException when totalCount is null or not a whole
        // number.
        this.totalCount = Integer.parseInt(totalCount);
        // With any other layout manager no scroll listener is added, linearLayoutManager stays
        // null and onLoadMore is never called.
        if (recyclerview.getLayoutManager() instanceof LinearLayoutManager) {
            linearLayoutManager = (LinearLayoutManager) recyclerview.getLayoutManager();
            recyclerview.addOnScrollListener(mScrollListener);
        }
    }

    /**
     * Used for both card rows and progress rows; onBindViewHolder reads its fields only for card
     * rows.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder {
        CircleImageView celebImage;
        ImageView videoImage;
        RobotoLightTextView videoDescription, tvTime;
        RobotoMediumTextView celebName;

        public DataObjectHolder(View itemView) {
            super(itemView);
            celebImage = (CircleImageView) itemView
                    .findViewById(R.id.iv_celeb);
            videoImage = (ImageView) itemView
                    .findViewById(R.id.video_image);

            tvTime = (RobotoLightTextView) itemView.findViewById(R.id.tv_time);
            videoDescription = (RobotoLightTextView) itemView.findViewById(R.id.tv_description);
            celebName = (RobotoMediumTextView) itemView.findViewById(R.id.celeb_name);
        }
    }

    BaseListener.OnListItemButtonsClickListener mListener;

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DataObjectHolder viewHolderObj;
        View view;
        if (viewType == VIEW_ITEM) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rv_search_videos, parent, false);
            viewHolderObj = new DataObjectHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
            viewHolderObj = new DataObjectHolder(view);
        }
        return viewHolderObj;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {

        // Progress rows need no binding and are left as inflated.
        if (holder.getItemViewType() == VIEW_ITEM)
        {
            // Every album must hold at least one content item, or get(0) throws. An empty or null
            // avatar clears the drawable so a recycled holder does not keep the previous row's
            // picture.
            if (videoList.get(position).getContentList().get(0).getCelebImage() != null
                    && !videoList.get(position).getContentList().get(0).getCelebImage().isEmpty()) {
                Utilities.loadImage(mContext, holder.celebImage,
                        videoList.get(position).getContentList().get(0).getCelebImage(), false);
            } else {
                holder.celebImage.setImageDrawable(null);
            }

            Utilities.loadImage(mContext, holder.videoImage,
                    videoList.get(position).getContentList().get(0).getImageUrlThumbnail(), false);
            // The creation date goes through getTime before display.
            holder.tvTime.setText(getTime(videoList.get(position).getContentList().get(0).getCreationDate()));
            holder.videoDescription.setText(videoList.get(position).getContentList().get(0).getDescription());
            holder.celebName.setText(videoList.get(position).getContentList().get(0).getCelebName());
            // The click handler keeps the bind-time position and reads the list at that index when
            // tapped.
            holder.videoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.VIDEO_CLICK,
                            videoList.get(position).getContentList().get(0), holder.videoImage);
                }
            });
        }
    }

    public void setOnLoadMoreListener(BaseListener.OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Must be called after the next page is appended; until then loading stays true and no further
     * pages are requested.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    // Requests the next page once the list is scrolled close to its end and more items remain on the server.
    RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Example: totalCount 20, 10 items loaded, last visible row 7. Then 10 <= 7 + 3 and 20
            // > 10, so one request fires. With all 20 loaded the second test fails and paging
            // stops.
            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            currentItemCount = linearLayoutManager.getItemCount();
            if (!loading && (currentItemCount <= (lastVisibleItem + visibleThreshold))
                    && totalCount > currentItemCount) {
                loading = true;
                // loading is set even when no listener is registered, so only setLoaded can
                // re-enable requests.
                if (onLoadMoreListener != null) {
                    onLoadMoreListener.onLoadMore();
                }
            }
        }
    };


    /**
     * Parses the server timestamp with the pattern "yyyy-MM-dd HH:mm:ss z" and returns Utilities'
     * display form of it.
     */
    private String getTime(String creationDate) {
        return Utilities.getTimeForDisplay(creationDate, "yyyy-MM-dd HH:mm:ss z");
    }

    @Override
    public int getItemViewType(int position) {
        // A null placeholder in the list marks the position of the progress row.
        return videoList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }
}
