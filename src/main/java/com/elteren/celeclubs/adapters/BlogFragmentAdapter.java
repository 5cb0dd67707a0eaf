/*
 * Shows blog content as square cells, each half the display width, and pages in more items as the
 * user scrolls. Every fourth position pattern picks between an image layout and a description
 * layout, and updateUI fills the fields both layouts share. The constructor attaches a scroll
 * listener that calls onLoadMoreListener when the last visible cell nears currentCount. The
 * loading flag then blocks further requests until the caller invokes setLoaded. updateCurrentCount
 * must receive a numeric string before the first scroll, because the listener parses it.
 */
package com.elteren.celeclubs.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.ContentBean;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoBoldTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoLightTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoMediumTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BlogFragmentAdapter extends RecyclerView.Adapter<BlogFragmentAdapter.BlogViewHolder> {
    private List<ContentBean> mContentList = new ArrayList<>();
    BaseListener.OnListItemButtonsClickListener mListener;
    Context mContext;
    /**
     * View type for the layout that shows a thumbnail image; VIEW_TWO is the layout that shows the
     * description text.
     */
    private static final int VIEW_ONE = 0;
    private static final int VIEW_TWO = 1;
    /**
     * Number of items loaded so far, kept as a string and parsed on every scroll event; the caller
     * sets it through updateCurrentCount.
     */
    private String currentCount;
    private int totalCount;
    /**
     * Set true when a load-more request fires and cleared only by setLoaded, so each page is
     * requested once.
     */
    private boolean loading;
    GridLayoutManager gridLayoutManager;
    private BaseListener.OnLoadMoreListener onLoadMoreListener;


    public BlogFragmentAdapter(Context context, BaseListener.OnListItemButtonsClickListener listener, RecyclerView recyclerView, List<ContentBean> contentBeen, String totalCount, GridLayoutManager gridLayoutManager) {
        mContext = context;
        mListener = listener;
        mContentList = contentBeen;
        // Integer.parseInt throws NumberFormatException unless totalCount is a numeric string.
        this.totalCount = Integer.parseInt(totalCount);
        this.gridLayoutManager = gridLayoutManager;
        recyclerView.addOnScrollListener(mScrollListener);
    }

    @Override
    public BlogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // Half the screen width in pixels, used below as both the width and the height of each
        // cell so cells are square.
        int width = displayMetrics.widthPixels / 2;
        View layoutView;
        // create a new view
        switch (viewType) {
            case VIEW_ONE:
                // Inflating with a null root drops the layout parameters from the XML, which is
                // why explicit parameters are set after the switch.
                layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_blog1, null);
                break;
            case VIEW_TWO:
                layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_blog2, null);
                break;
            default:
                layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_blog2, null);
                break;
        }
        layoutView.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
        // create ViewHolder
    

        return new BlogViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(BlogViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case VIEW_ONE:
                updateUI(holder, position);
                // Only VIEW_ONE layouts get an image load; VIEW_TWO rows instead show the
                // description text.
                Utilities.loadImage(mContext, holder.imageView, mContentList.get(position).getImageUrlThumbnail(), false);
                break;
            case VIEW_TWO:
                updateUI(holder, position);
                holder.tvDescription.setText(mContentList.get(position).getDescription());
                break;
            default:
               break;
        }
    }

    private void updateUI(final BlogViewHolder holder, final int position) {
        holder.tvTitle.setText(mContentList.get(position).getTitle());
        // A new random colour is chosen on every bind, so a tag block changes colour each time its
        // cell is rebound while scrolling.
        holder.tvCategoryBlock.setBackgroundColor(getRandomColor());
        holder.tvCategoryBlock.setText(mContentList.get(position).getBlogTag());
        holder.tvLike.setText(mContentList.get(position).getLikeCount());
        holder.tvComment.setText(mContentList.get(position).getCommentCount());
        if (mContentList.get(position).getCreationDate() != null)
            holder.tvTime.setText(getTime(mContentList.get(position).getCreationDate()));
        else
            holder.tvTime.setText("");
        // The listener captures the position at bind time and passes the bound item and its parent
        // view to the screen listener as a BLOG_CLICK.
        holder.parentRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.BLOG_CLICK, mContentList.get(position), holder.parentRelative);
            }
        });
    }

    public String getCurrentCount() {
        return currentCount;
    }

    public void updateCurrentCount(String currentCount) {
        this.currentCount = currentCount;
    }

    private String getTime(String time) {
        // Parses the stored creation date with this pattern and lets Utilities turn it into
        // display text.
        return Utilities.getTimeForDisplay(time, "yyyy-MM-dd HH:mm:ss z");
    }

    private int getRandomColor() {
        Random rnd = new Random();
        // Alpha is fixed at 255, so the colour is always opaque; each RGB channel is drawn from 0
        // to 255.
        return Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
    }

    @Override
    public int getItemCount() {
        return mContentList.size();
    }

    RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Load more once the last visible position is two or fewer items from the loaded
            // count. For example, with totalCount 50, currentCount "20" and last visible position
            // 18, 20 − 18 = 2 triggers a request.
            int visibleThreshold = 2;
            int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
            // No request is made once currentCount reaches totalCount, or while a previous request
            // is still pending.
            if (!loading && totalCount > Integer.parseInt(currentCount) && (Integer.parseInt(currentCount) - lastVisibleItem) <= visibleThreshold) {
                loading = true;
                if (onLoadMoreListener != null) {
                    onLoadMoreListener.onLoadMore();
                }
            }
        }
    };

    public class BlogViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        RobotoRegularTextView tvCategoryBlock;
        RobotoRegularTextView tvTime;
        RobotoBoldTextView tvTitle;
        RobotoMediumTextView tvLike;
        RobotoMediumTextView tvComment;
        RobotoLightTextView tvDescription;
        RelativeLayout parentRelative;

        public BlogViewHolder(View v) {
            super(v);
            imageView = (ImageView) v.findViewById(R.id.image_view);
            tvCategoryBlock = (RobotoRegularTextView) v.findViewById(R.id.tv_category_block);
            tvTime = (RobotoRegularTextView) v.findViewById(R.id.tv_time);
            tvTitle = (RobotoBoldTextView) v.findViewById(R.id.tv_title);
            tvLike = (RobotoMediumTextView) v.findViewById(R.id.tv_like);
            tvComment = (RobotoMediumTextView) v.findViewById(R.id.tv_comment);
            tvDescription = (RobotoLightTextView) v.findViewById(R.id.tv_desc);
            parentRelative = (RelativeLayout) v.findViewById(R.id.parent_relative);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 3, 4, 7 and 8 use VIEW_ONE (image), and positions 1, 2, 5 and 6 use
        // VIEW_TWO (description), repeating every four items.
        return position % 4 == 0 || position % 4 == 3 ? VIEW_ONE : VIEW_TWO;
    }

    public void setOnLoadMoreListener(BaseListener.OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Must be called after a page arrives; until then the scroll listener never requests another
     * page.
     */
    public void setLoaded() {
        loading = false;
    }

}
