/*
 * Lists celebrity search results as content beans in a RecyclerView that loads more as the user
 * scrolls. Real rows show the celebrity image, name and description, and null entries render as
 * progress rows. A scroll listener, added only for a LinearLayoutManager, sets the loading flag
 * and calls onLoadMore when the user nears the end while the server total is not yet reached.
 * setLoaded re-arms the listener. A row tap reports CELEB_CLICK with the celebrity id and the
 * image view.
 */
package com.elteren.celeclubs.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.ContentBean;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CircleImageView;
import com.elteren.celeclubs.widgets.CustomView.RobotoLightTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoMediumTextView;

import java.util.List;

public class SearchCelebrityAdapter extends RecyclerView.Adapter<SearchCelebrityAdapter
        .DataObjectHolder> {

    Context mContext;
    private List<ContentBean> celebList;
    BaseListener.OnListItemButtonsClickListener mListener;
    /**
     * Total result count from the server; loading more stops once the list holds this many items.
     */
    private int totalCount;
    private BaseListener.OnLoadMoreListener onLoadMoreListener;
    /**
     * True from a triggered load until the caller calls setLoaded after appending results.
     */
    private boolean loading;
    private int visibleThreshold = 3;
    private int lastVisibleItem;
    private int currentItemCount;
    private final static int VIEW_ITEM = 1, VIEW_PROG = 0;
    LinearLayoutManager linearLayoutManager;

    public SearchCelebrityAdapter(Context context, List<ContentBean> contentList,
                                  RecyclerView recyclerView, String currentCount, String total,
                                  BaseListener.OnListItemButtonsClickListener listener) {
        mContext = context;
        celebList = contentList;
        mListener = listener;
        // Integer.parseInt throws NumberFormatException here if total is not numeric.
        totalCount = Integer.parseInt(total);

        // No scroll listener is added for other layout managers, so onLoadMore is never called
        // then.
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

            // Example: 10 items with the last visible at 7 gives 10 <= 7 + 3; with a total of 25 >
            // 10 a load starts, while a total of 10 would not.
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
    public SearchCelebrityAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                                                      int viewType) {

        SearchCelebrityAdapter.DataObjectHolder viewHolderObj;

        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rv_search_celebrity, parent, false);
            viewHolderObj = new DataObjectHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_item, parent, false);
            viewHolderObj = new DataObjectHolder(v);
        }

        return viewHolderObj;
    }

    @Override
    public void onBindViewHolder(final SearchCelebrityAdapter.DataObjectHolder holder, final int position) {

        if (holder.getItemViewType() == VIEW_ITEM) {

            // A null or empty image URL clears the drawable, so a recycled row does not keep the
            // previous celebrity's picture.
            if (celebList.get(position).getCelebImage() != null && !celebList.get(position)
                    .getCelebImage().isEmpty()) {
                Utilities.loadImage(mContext, holder.celebImage, celebList.get(position)
                        .getCelebImage(), false);
            } else {
                holder.celebImage.setImageDrawable(null);
            }
            holder.celebDescription.setText(celebList.get(position).getDescription());
            holder.celebName.setText(celebList.get(position).getCelebName());
            holder.parentRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the celebrity id, looked up at click time by position, together with
                    // the image view.
                    mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.CELEB_CLICK, celebList.get(position).getCelebId(), holder.celebImage);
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
        return celebList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is shown as the progress_item row, which onBindViewHolder skips.
        return celebList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    /**
     * Shared by both row layouts; the fields are used only when the view type is VIEW_ITEM.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder {
        RobotoMediumTextView celebName;
        RobotoLightTextView celebDescription;
        CircleImageView celebImage;
        RelativeLayout parentRelative;

        public DataObjectHolder(View itemView) {
            super(itemView);
            celebImage = (CircleImageView) itemView.findViewById(R.id.iv_celeb);
            celebDescription = (RobotoLightTextView) itemView.findViewById(R.id.celeb_description);
            celebName = (RobotoMediumTextView) itemView.findViewById(R.id.celeb_name);
            parentRelative = (RelativeLayout) itemView.findViewById(R.id.parent_relative);
        }
    }
}
