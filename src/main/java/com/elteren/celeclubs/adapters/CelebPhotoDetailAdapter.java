/*
 * Shows a ContentBean list as a grid of square thumbnails, four per screen width, with duration
 * labels when isVideo is set. Selection works as in the album list: a long press enters the mode,
 * and later taps toggle. Selected primary ids collect in a shared list, and each toggle reports
 * EXIT_DELETE or DELETE_CLICK; outside the mode a tap reports CONTENT_CLICK with the bean. With a
 * GridLayoutManager, a scroll listener asks for the next page near the loaded end. The owner then
 * feeds back counts through updateCurrentCount and updateTotalCount and calls setLoaded.
 */
package com.elteren.celeclubs.adapters;

import android.content.Context;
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
import com.elteren.celeclubs.widgets.CustomView.RobotoLightTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * represents celeb album photo detail adapter class
 */
public class CelebPhotoDetailAdapter extends RecyclerView.Adapter<CelebPhotoDetailAdapter.AlbumViewHolder> {
    Context mContext;
    private GridLayoutManager gridLayoutManager;
    BaseListener.OnListItemButtonsClickListener mListener;
    private BaseListener.OnLoadMoreListener onLoadMoreListener;
    private List<ContentBean> mContentList = new ArrayList<>();
    private boolean isVideo;
    private int deleteCount = 0;
    /**
     * Total item count the listing may reach, parsed from the constructor's count string and
     * replaceable through updateTotalCount.
     */
    private int totalCount;
    /**
     * Number of items loaded so far, as a string. It stays null until updateCurrentCount is
     * called, and the scroll check parses it, so a scroll before then throws
     * NumberFormatException.
     */
    private String currentCount;
    /**
     * True from a load-more request until setLoaded, so only one request is pending at a time.
     */
    private boolean loading;
    private ArrayList<String> list = new ArrayList<>();

    boolean isSelected = false;


    RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
            int visibleThreshold = 4;
            // A page is requested when none is pending, more items exist, and the last visible
            // position is within 4 of the loaded count. For example, with total 50 and current
            // "20", a last visible position of 16 gives 20 − 16 = 4 and loads, while 15 gives 5
            // and waits.
            if (!loading && (totalCount > Integer.parseInt(currentCount)) && (Integer.parseInt(currentCount) - lastVisibleItem) <= visibleThreshold) {
                // Set before the callback so further scroll events can't repeat the request until
                // setLoaded.
                loading = true;
                if (onLoadMoreListener != null) {
                    onLoadMoreListener.onLoadMore();
                }
            }
        }
    };

    public CelebPhotoDetailAdapter(Context context, RecyclerView recyclerView, List<ContentBean> mContentList, BaseListener.OnListItemButtonsClickListener listener, boolean isVideo, String count) {
        this.mContext = context;
        this.mListener = listener;
        this.mContentList = mContentList;
        this.isVideo = isVideo;
        // count must be a decimal integer string, or Integer.parseInt throws.
        this.totalCount = Integer.parseInt(count);

        // Paging needs a GridLayoutManager; with any other manager no scroll listener is added and
        // onLoadMore never fires.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(mScrollListener);
        }
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView, ivSelect;
        View view;
        RobotoLightTextView tvDuration;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_photo);
            view = itemView.findViewById(R.id.view);
            ivSelect = (ImageView) itemView.findViewById(R.id.iv_select);
            tvDuration = (RobotoLightTextView) itemView.findViewById(R.id.tv_duration);
        }
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        // square tiles, four per screen width
        int wid = displayMetrics.widthPixels / 4;

        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_celeb_photo_detail, null);

        // Width and height are both wid; for example, a 1080-pixel-wide display gives 270 × 270
        // pixel tiles.
        layoutView.setLayoutParams(new RelativeLayout.LayoutParams(wid, wid));

        AlbumViewHolder rcv = new AlbumViewHolder(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(final AlbumViewHolder holder, final int position) {
        // Clears any overlay the reused holder showed; the selected check below sets it again if
        // needed.
        changeUI(holder);

        Utilities.loadImage(mContext, holder.imageView, mContentList.get(position).getImageUrlThumbnail(), false);
        if (isVideo) {

            holder.tvDuration.setVisibility(View.VISIBLE);
            // The duration string is parsed as seconds and truncated, so "75.9" becomes 75 s, or
            // 75000 ms, before formatting.
            long seconds = (int) Double.parseDouble(mContentList.get(position).getVideoDuration());
            String s = Utilities.milliSecondsToTimer(TimeUnit.SECONDS.toMillis(seconds));

            holder.tvDuration.setText(s);

        } else {
            holder.tvDuration.setVisibility(View.GONE);
        }

        if (mContentList.get(position).isSelected()) {
            updateUI(holder);
        } else {
            changeUI(holder);
        }

        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Unlike the album list, there is no fixed-item check and no content count, so any
                // item can be selected.
                if (!mContentList.get(position).isSelected()) {
                    mContentList.get(position).setSelected(true);
                    list.add(mContentList.get(position).getPrimaryId());
                    isSelected = true;
                    updateUI(holder);
                    deleteCount++;
                    // SELECT_CONTENT is sent only when a long press selects, and checkCount then
                    // follows with DELETE_CLICK.
                    mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.SELECT_CONTENT, holder.imageView, list);
                } else {
                    mContentList.get(position).setSelected(false);
                    list.remove(mContentList.get(position).getPrimaryId());
                    changeUI(holder);
                    deleteCount--;

                }
                checkCount(deleteCount, holder, position);

                return true;
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSelected stays true until changeVariable, so taps keep toggling even after the
                // last item is deselected.
                if (isSelected) {
                    if (!mContentList.get(position).isSelected()) {
                        mContentList.get(position).setSelected(true);
                        list.add(mContentList.get(position).getPrimaryId());
                        updateUI(holder);
                        deleteCount++;
                    } else {
                        mContentList.get(position).setSelected(false);
                        list.remove(mContentList.get(position).getPrimaryId());
                        changeUI(holder);
                        deleteCount--;
                    }
                    checkCount(deleteCount, holder, position);
                } else {
                    // Outside selection mode a tap hands the whole bean and its image view to the
                    // listener.
                    mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.CONTENT_CLICK, mContentList.get(position), holder.imageView);
                }
            }
        });
    }

    public void setOnLoadMoreListener(BaseListener.OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public String getCurrentCount() {
        return currentCount;
    }

    /**
     * Must be set before the first scroll event, because the scroll check parses it.
     */
    public void updateCurrentCount(String currentCount) {
        this.currentCount = currentCount;
    }

    public void updateTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Call after a requested page arrives so that the next scroll near the end can request again.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * Zero selected items reports EXIT_DELETE, and any other count reports DELETE_CLICK, each with
     * the shared id list.
     */
    private void checkCount(int deleteCount, AlbumViewHolder holder, int position) {
        if (deleteCount == 0) {
            mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.EXIT_DELETE, holder.imageView, list);
        } else {
            mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.DELETE_CLICK, holder.imageView, list);
        }
    }

    /**
     * Hides the overlay view and the check mark of an unselected tile.
     */
    private void changeUI(AlbumViewHolder holder) {

        holder.view.setVisibility(View.GONE);
        holder.ivSelect.setVisibility(View.GONE);

    }

    /**
     * Shows the overlay view and the check mark over a selected tile.
     */
    private void updateUI(AlbumViewHolder holder) {

        holder.view.setVisibility(View.VISIBLE);
        holder.ivSelect.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mContentList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * resets the selection mode, selected ids and delete count
     */
    public void changeVariable() {
        // Resets selection only; the paging state and the beans' selected flags stay as they are,
        // and a new list replaces the one the listener already holds.
        isSelected = false;
        list = new ArrayList<>();
        deleteCount = 0;
    }
}
