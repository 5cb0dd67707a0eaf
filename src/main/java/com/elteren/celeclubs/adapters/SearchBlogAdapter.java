/*
 * Lists blog search results as album beans in a RecyclerView that loads more as the user scrolls.
 * Each real row shows fields of the album's first content bean, and a null entry renders as a
 * progress row. The constructor registers a scroll listener, only for a LinearLayoutManager. When
 * the user scrolls near the end and the server total is not yet reached, that listener sets the
 * loading flag and calls onLoadMore. The caller must call setLoaded after adding results so
 * another page can be requested. A row tap reports BLOG_CLICK with the first content bean and the
 * image view.
 */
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

public class SearchBlogAdapter extends RecyclerView.Adapter<SearchBlogAdapter
        .DataObjectHolder> {

    Context mContext;
    private List<AlbumBean> blogList;
    BaseListener.OnListItemButtonsClickListener mListener;
    /**
     * Parsed with Integer.parseInt, so a non-numeric total throws NumberFormatException in the
     * constructor; loading stops once the item count reaches it.
     */
    private int totalCount;
    private BaseListener.OnLoadMoreListener onLoadMoreListener;
    /**
     * Blocks repeated requests: set when a load starts, cleared only by setLoaded.
     */
    private boolean loading;
    /**
     * Rows left below the last visible one that trigger the next load.
     */
    private int visibleThreshold = 3;
    private int lastVisibleItem;
    private int currentItemCount;
    private final static int VIEW_ITEM = 1, VIEW_PROG = 0;
    LinearLayoutManager linearLayoutManager;

    public SearchBlogAdapter(Context context, BaseListener.OnListItemButtonsClickListener
            listener, List<AlbumBean> contentList, RecyclerView recyclerView, String total) {
        mContext = context;
        blogList = contentList;
        mListener = listener;
        totalCount = Integer.parseInt(total);

        // With any other layout manager no scroll listener is added and onLoadMore never fires.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();

            recyclerView
                    .addOnScrollListener(mScrollListener);
        }
    }

    RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisibleItem = linearLayoutManager
                    .findLastVisibleItemPosition();

            currentItemCount = linearLayoutManager
                    .getItemCount();

            // Example: 20 items with the last visible at 17 gives 20 <= 17 + 3; with a total of 50
            // > 20 a load starts. Null progress entries count toward currentItemCount too.
            if (!loading
                    && (currentItemCount <= (lastVisibleItem + visibleThreshold))
                    && totalCount > currentItemCount) {

                // End has been reached
                loading = true;
                if (onLoadMoreListener != null) {
                    onLoadMoreListener.onLoadMore();
                }
            }
        }
    };

    @Override
    public SearchBlogAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                                                 int viewType) {

        SearchBlogAdapter.DataObjectHolder viewHolderObj;

        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rv_search_blogs, parent, false);
            viewHolderObj = new DataObjectHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_item, parent, false);
            viewHolderObj = new DataObjectHolder(v);
        }

        return viewHolderObj;
    }

    @Override
    public void onBindViewHolder(final SearchBlogAdapter.DataObjectHolder holder, final int position) {

        if (holder.getItemViewType() == VIEW_ITEM) {
            // Every real row reads only get(0), so each album needs at least one content bean.
            Utilities.loadImage(mContext, holder.blogImage, blogList
                            .get(position).getContentList().get(0).getImageUrlThumbnail(),
                    false);
            holder.blogDescription.setText(blogList
                    .get(position).getContentList().get
                            (0).getDescription());

            holder.celebName.setText(mContext.getString(R.string
                            .by_artist_text) + " " + blogList.get(position).getContentList()
                    .get(0).getCelebName());
            holder.blogTitle.setText(blogList.get(position).getContentList().get
                    (0).getTitle());
            holder.blogCategory.setText(blogList.get(position).getContentList().get
                    (0).getBlogTag());
            String date = blogList.get(position).getContentList().get
                    (0).getCreationDate();
            // Reformats the creation date from the first pattern to the second through
            // Utilities.dateFormatChange.
            holder.blogDate.setText(Utilities.dateFormatChange(date, "yyyy-mm-dd", "dd/mm/yy"));
            // The listener captures the position and looks up the content bean when clicked, not
            // at bind time.
            holder.parentFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onListItemButtonClick(position,
                            ListItemClickedButtonEnum.BLOG_CLICK,
                            blogList.get(position).getContentList().get(0), holder.blogImage);
                }
            });
        }
    }

    public void setOnLoadMoreListener(BaseListener.OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        return blogList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry becomes a VIEW_PROG row, which onBindViewHolder leaves untouched.
        return blogList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }


    /**
     * One holder type serves both layouts; its fields are read only for VIEW_ITEM rows.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder {
        ImageView blogImage;
        RobotoLightTextView blogCategory, blogDate, blogDescription;
        RobotoRegularTextView celebName;
        RobotoMediumTextView blogTitle;
        FrameLayout parentFrame;

        public DataObjectHolder(View itemView) {
            super(itemView);

            blogImage = (ImageView) itemView.findViewById(R.id.blog_image);
            blogCategory = (RobotoLightTextView) itemView.findViewById(R.id.blog_category);
            blogDate = (RobotoLightTextView) itemView.findViewById(R.id.tv_date);
            blogDescription = (RobotoLightTextView) itemView.findViewById(R.id.tv_description);
            celebName = (RobotoRegularTextView) itemView.findViewById(R.id.tv_celeb_name);
            blogTitle = (RobotoMediumTextView) itemView.findViewById(R.id.blog_title);
            parentFrame = (FrameLayout) itemView.findViewById(R.id.frame_layout);
        }
    }

}
