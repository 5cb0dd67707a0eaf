/*
 * Feeds a staggered grid of content cards from a caller-owned list of ContentBean items, choosing
 * a video, image or blog card layout per item from its server content type. The constructor
 * registers a scroll listener on the given RecyclerView. On each scroll that listener reports the
 * direction to an optional scroll listener. While fewer items are loaded than the total, it asks
 * the load-more listener for the next page once the last visible item comes within two of the
 * loaded count. The caller then appends the page with addLoaded and calls setLoaded to allow the
 * next request; card clicks go to the item-button listener with the thumbnail view.
 */
package com.elteren.celeclubs.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.ContentBean;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import java.util.List;

public class ExclusiveAdapter extends RecyclerView.Adapter<ExclusiveAdapter.DataObjectHolder> {

    private static final int VIDEO_TYPE = 1;
    private static final int IMAGE_TYPE = 2;
    private static final int BLOG_TYPE = 3;
    private BaseListener.OnListItemButtonsClickListener mListener;
    private List<ContentBean> mContentList;
    private Context context;
    /**
     * Total number of items the server reports; paging stops once currentCount reaches it.
     */
    private int totalCount;
    /**
     * Number of items loaded so far; addLoaded refreshes it from the list size, and
     * setCurrentCount sets it directly.
     */
    private int currentCount;
    /**
     * How close, in items, the last visible position may come to currentCount before a load is
     * requested.
     */
    private int visibleThreshold = 2;
    /**
     * Set when a load is requested and cleared only by setLoaded, so one request is made per page
     * even though onScrolled fires many times.
     */
    private Boolean loading = false;
    private BaseListener.OnScrollListener mScrolledListener;
    private BaseListener.OnLoadMoreListener mLoadListener;
    private StaggeredGridLayoutManager mLayoutManager;
    private RecyclerView mContentView;


    public ExclusiveAdapter(BaseListener.OnListItemButtonsClickListener mListItemButtonsClickListener,
                            List<ContentBean> contentList, Context ctx, StaggeredGridLayoutManager mLayoutManager, RecyclerView recyclerView) {
        mListener = mListItemButtonsClickListener;
        mContentList = contentList;
        this.mLayoutManager = mLayoutManager;
        this.mContentView = recyclerView;
        // Registering here makes paging active as soon as the adapter exists; the listener reads
        // mLayoutManager, so that must be the manager attached to this RecyclerView.
        mContentView.addOnScrollListener(mScrollListener);
        context = ctx;
    }

    public void setTotalCount(int count) {
        totalCount = count;
    }

    public void setCurrentCount(int count) {
        currentCount = count;
    }

    public void setmLoadListener(BaseListener.OnLoadMoreListener mLoadListener) {
        this.mLoadListener = mLoadListener;
    }

    public void setmScrollListener(BaseListener.OnScrollListener mListener) {
        mScrolledListener = mListener;
    }


    public class DataObjectHolder extends RecyclerView.ViewHolder {
        private ImageView thumbImage;
        private RobotoRegularTextView likeView;
        private RobotoRegularTextView commentView;
        private RobotoRegularTextView descriptionView;
        private CardView parentCard;

        public DataObjectHolder(View itemView) {
            super(itemView);
            thumbImage = (ImageView) itemView.findViewById(R.id.thumb_image);
            parentCard = (CardView) itemView.findViewById(R.id.parent_card);
            likeView = (RobotoRegularTextView) itemView.findViewById(R.id.like_view);
            commentView = (RobotoRegularTextView) itemView.findViewById(R.id.comment_view);
            descriptionView = (RobotoRegularTextView) itemView.findViewById(R.id.tv_desc);

        }

    }

    /**
     * View types come from getItemViewType; any other value falls back to the image card.
     */
    @Override
    public ExclusiveAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case VIDEO_TYPE:
                view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.timeline_video_card, parent, false);
                break;
            case IMAGE_TYPE:
                view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.timeline_image_card, parent, false);
                break;
            case BLOG_TYPE:
                view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.timeline_blog_card, parent, false);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.timeline_image_card, parent, false);
                break;
        }
        return new ExclusiveAdapter.DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final ExclusiveAdapter.DataObjectHolder holder, final int position) {
        Utilities.loadImage(context, holder.thumbImage, mContentList.get(position).getImageUrlThumbnail(), false);
        holder.commentView.setText(mContentList.get(position).getCommentCount());
        holder.likeView.setText(mContentList.get(position).getLikeCount());
        holder.descriptionView.setText(mContentList.get(position).getDescription());
        // The click reports the position captured at bind time together with the thumbnail view.
        holder.parentCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.CONTENT_CLICK, holder.thumbImage);
            }
        });
    }

    /**
     * Only notifies RecyclerView; the item must already be in the list passed to the constructor,
     * because the adapter holds that same list.
     */
    public void addItem(int index) {
        notifyItemInserted(index);
    }

    public void deleteItem(int index) {
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return mContentList.size();
    }

    @Override
    public int getItemViewType(int position) {
        int contentType;
        // A null or empty type falls back to the video card, and a non-numeric type makes
        // Integer.parseInt throw NumberFormatException; for example "1" gives IMAGE_TYPE (2) and
        // "2" gives VIDEO_TYPE (1).
        if (mContentList.get(position).getContentType() != null && !mContentList.get(position).getContentType().isEmpty()) {
            // Maps the server content type to the card layout type
            switch (Integer.parseInt(mContentList.get(position).getContentType())) {
                case 1:
                    contentType = IMAGE_TYPE;
                    break;
                case 2:
                    contentType = VIDEO_TYPE;
                    break;
                case 3:
                    contentType = BLOG_TYPE;
                    break;
                default:
                    contentType = VIDEO_TYPE;
            }
        } else {
            contentType = VIDEO_TYPE;
        }
        return contentType;
    }


    RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (mScrolledListener != null) {

                // Positive dy calls onScrollUp, negative dy calls onScrollDown, and zero calls
                // neither.
                if (dy > 0) {
                    mScrolledListener.onScrollUp();
                } else if (dy < 0) {
                    mScrolledListener.onScrollDown();
                }
            }
            // The array has one slot per span for a two-span grid; its last slot holds the last
            // visible position of the final span.
            int[] positions = mLayoutManager
                    .findLastVisibleItemPositions(new int[2]);
            synchronized (this) {
                if (totalCount > currentCount) {
                    // Example: with currentCount 20, totalCount 50 and a last visible position of
                    // 18, 20 - 18 = 2 is within the threshold, so one load is requested and
                    // loading blocks further requests.
                    if (currentCount - positions[positions.length - 1]
                            <= visibleThreshold && !loading) {
                        // End has been reached
                        if (mLoadListener != null) {
                            mLoadListener.onLoadMore();
                        }
                        loading = true;
                    }
                }
            }


        }
    };

    /**
     * Call once the requested page has been handled, otherwise no further page is ever requested.
     */
    public void setLoaded() {
        loading = false;

    }

    /**
     * Appends to the shared list and resyncs currentCount, but sends no notification; the caller
     * must call a notify method for the new rows to appear.
     */
    public void addLoaded(List<ContentBean> eventsData) {
        mContentList.addAll(eventsData);
        currentCount = mContentList.size();
    }
}
