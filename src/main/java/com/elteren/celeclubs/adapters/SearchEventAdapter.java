package com.elteren.celeclubs.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.AlbumBean;
import com.elteren.celeclubs.models.ContentBean;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoLightTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoMediumTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import java.util.List;

/**
 * Adapter for displaying Search-Events fragment containing recyclerView.
 *
 */
public class SearchEventAdapter extends RecyclerView.Adapter<SearchEventAdapter.DataObjectHolder> {

    private static final int VIEW_PROG = 0;
    private static final int VIEW_ITEM = 1;
    BaseListener.OnListItemButtonsClickListener mListener;
    Context mContext;
    LinearLayoutManager linearLayoutManager;
    private List<AlbumBean> eventList;
    //To know whether currently data is loading or not
    private boolean loading;
    //This is helping us to know the count of Visible items(Total items -items hidden above current item)
    private int lastVisibleItem;
    //This is currentTotal Items count loaded in Recycler View
    private int currentItemCount;
    //to know near which item position load more data or must call onLoadMore()
    private int visibleThreshold = 3;
    //to hold the total Item Count
    private int totalCount;
    //Listener to call onloadMore() of activity
    private BaseListener.OnLoadMoreListener onLoadMoreListener;

    /*
     Scroll listener that calculates total entries to load and current loaded items
     */
    RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            currentItemCount = linearLayoutManager.getItemCount();
            if (!loading && currentItemCount <= (lastVisibleItem + visibleThreshold) && totalCount > currentItemCount) {
                loading = true;
                if (onLoadMoreListener != null) {
                    onLoadMoreListener.onLoadMore();
                }
            }
        }
    };

    //Constructor Taking context
    public SearchEventAdapter(Context context, BaseListener.OnListItemButtonsClickListener mListenerObj, List<AlbumBean> contentListData, RecyclerView recyclerview, String currentCount, String totalCount) {
        mContext = context;
        eventList = contentListData;
        mListener = mListenerObj;
        this.totalCount = Integer.parseInt(totalCount);
        if (recyclerview.getLayoutManager() instanceof LinearLayoutManager) {
            linearLayoutManager = (LinearLayoutManager) recyclerview.getLayoutManager();
            recyclerview.addOnScrollListener(mScrollListener);
        }
    }

    /**
     * Override method of RecyclerView.Adapter
     */
    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DataObjectHolder viewHolderObj = null;

        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_search_events, parent, false);
            viewHolderObj = new DataObjectHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
            viewHolderObj = new DataObjectHolder(view);
        }
        return viewHolderObj;
    }

    /**
     * Override method of RecyclerView.Adapter
     */
    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        if (holder.getItemViewType() == VIEW_ITEM) {
            //Setting the value from the list of model class
            Utilities.loadImage(mContext, holder.blogImage, eventList.get(position).getContentList().get(0).getImageUrlThumbnail(), false);
            holder.blogDescription.setText(eventList.get(position).getContentList().get(0).getDescription());
            holder.celebName.setText(mContext.getString(R.string.by_artist_text) + " " + eventList.get(position).getContentList().get(0).getCelebName());
            holder.blogTitle.setText(eventList.get(position).getContentList().get(0).getTitle());
            String date = eventList.get(position).getContentList().get(0).getCreationDate();
            holder.blogDate.setText(Utilities.dateFormatChange(date, "yyyy-mm-dd", "dd/mm/yy"));
            //setting click listener to the parent layout
            holder.parentFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.EVENT_CLICK, eventList.get(position).getContentList().get(0), holder.blogImage);
                }
            });
        }

    }

    /**
     * Sets the listener that is called when more items should be loaded
     *
     * @param onLoadMoreListener listener to call onLoadMore()
     */
    public void setOnLoadMoreListener(BaseListener.OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return eventList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    /**
     * ViewHolder class of the adapter
     */

    public class DataObjectHolder extends RecyclerView.ViewHolder {
        ImageView blogImage;
        RobotoLightTextView blogDate;
        RobotoLightTextView blogDescription;
        RobotoMediumTextView blogTitle;
        RobotoRegularTextView celebName;
        FrameLayout parentFrame;

        public DataObjectHolder(View itemView) {
            super(itemView);
            //Initializations of views
            blogImage = (ImageView) itemView.findViewById(R.id.blog_image);
            blogDate = (RobotoLightTextView) itemView.findViewById(R.id.tv_date);
            blogDescription = (RobotoLightTextView) itemView.findViewById(R.id.tv_description);
            celebName = (RobotoRegularTextView) itemView.findViewById(R.id.tv_celeb_name);
            blogTitle = (RobotoMediumTextView) itemView.findViewById(R.id.blog_title);
            parentFrame = (FrameLayout) itemView.findViewById(R.id.frame_layout);
        }
    }

}
