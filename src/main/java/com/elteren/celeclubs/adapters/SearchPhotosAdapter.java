/*
 * Binds a list of photo albums into a RecyclerView, rendering a null entry as a progress row and a
 * real album either as one large thumbnail or as a quilt grid of thumbnails. A scroll listener,
 * attached in the constructor only when the RecyclerView uses a LinearLayoutManager, asks the
 * registered OnLoadMoreListener for another page when the last visible row nears the end of the
 * loaded rows and the server total is larger. The loading flag then blocks further requests until
 * the caller calls setLoaded. Taps on a single image report ALBUM_CLICK with the first content
 * item, while taps on a quilt tile store the celeb id in AppController and report IMAGE_CLICK with
 * the tile index, content list, counts, category and album position.
 */
package com.elteren.celeclubs.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.AlbumBean;
import com.elteren.celeclubs.models.ContentBean;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CircleImageView;
import com.elteren.celeclubs.widgets.CustomGrid.QuiltView;
import com.elteren.celeclubs.widgets.CustomView.RobotoBoldTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoLightTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoMediumTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for displaying Search-Photos fragment containing recyclerView.
 */

public class SearchPhotosAdapter extends RecyclerView.Adapter<SearchPhotosAdapter.DataObjectHolder> {

    /**
     * View type codes returned by getItemViewType: a null album entry maps to the progress row,
     * anything else to a normal album row.
     */
    private static final int VIEW_PROG = 0;
    private static final int VIEW_ITEM = 1;
    private BaseListener.OnListItemButtonsClickListener mListener;
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list reference, so entries the
     * caller later adds show up after a notify call.
     */
    List<AlbumBean> albumList = new ArrayList<>();

    /**
     * Set to true when onLoadMore fires and reset only by setLoaded, so scroll events during a
     * fetch do not request the same page again.
     */
    private boolean loading;
    /**
     * Stays null when the RecyclerView uses a different layout manager; in that case the scroll
     * listener is never registered, so it never reads this field.
     */
    LinearLayoutManager linearLayoutManager;
    //This is helping us to know the count of Visible items(Total items - items hidden above current item)
    private int lastVisibleItem;
    //This is currentTotal Items count loaded in Recycler View
    private int currentItemCount;
    //to know near which item position load more data or must call onLoadMore()
    private int visibleThreshold = 3;
    //to hold the total Photos Count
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

            // Example: with 20 rows loaded, last visible position 17 and a threshold of 3, the
            // check 20 <= 17 + 3 passes, and with a total of 50 a load is requested; once 50 rows
            // are loaded no further request is made.
            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            currentItemCount = linearLayoutManager.getItemCount();
            if (!loading && currentItemCount <= (lastVisibleItem + visibleThreshold) && totalCount > currentItemCount) {
                // The flag is set even when no listener is registered, so paging stays blocked
                // until setLoaded is called.
                loading = true;
                if (onLoadMoreListener != null) {
                    onLoadMoreListener.onLoadMore();
                }
            }
        }
    };

    //constructor
    public SearchPhotosAdapter(Context ctx, BaseListener.OnListItemButtonsClickListener mListenerObj, List<AlbumBean> albums, RecyclerView recyclerview, String currentCount, String totalCount) {
        context = ctx;
        albumList = albums;
        mListener = mListenerObj;
        // The total arrives as a string and is parsed once here; a non-numeric value throws
        // NumberFormatException from the constructor.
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

        // Both view types share DataObjectHolder, but its view fields are only used in
        // onBindViewHolder for VIEW_ITEM rows.
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_search_photos, parent, false);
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

        // Albums whose content list is null or empty are skipped entirely, so a recycled holder
        // keeps whatever it showed before.
        if (holder.getItemViewType() == VIEW_ITEM && albumList.get(position).getContentList() != null && !albumList.get(position).getContentList().isEmpty()) {
            holder.celebName.setText(albumList.get(position).getContentList().get(0).getCelebName());
            // The image is cleared when there is no celeb image URL, so a recycled holder does not
            // keep the previous album's avatar.
            if(albumList.get(position).getContentList().get(0).getCelebImage()!=null&&!albumList.get(position).getContentList().get(0).getCelebImage().isEmpty()) {
                Utilities.loadImage(context, holder.celebImage, albumList.get(position).getContentList().get(0).getCelebImage(), false);
            } else {
                holder.celebImage.setImageDrawable(null);
            }
            // A one-item album shows its description and a single tappable thumbnail instead of a
            // quilt.
            if (albumList.get(position).getContentList().size() == 1) {
                holder.videoDescription.setText(albumList.get(position).getContentList().get(0).getDescription());
                final ImageView imageView = new ImageView(context);
                Utilities.loadImage(context, imageView, albumList.get(position).getContentList().get(0).getImageUrlThumbnail(), false);
                // The MATCH_PARENT and WRAP_CONTENT values are overwritten just below by a fixed
                // 245dp square converted to pixels.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.width = Utilities.dpToPx(245, context);
                layoutParams.height = Utilities.dpToPx(245, context);
                layoutParams.gravity = Gravity.CENTER;
                imageView.setLayoutParams(layoutParams);
                // The container is emptied first because holders are recycled and would otherwise
                // stack images from earlier binds.
                holder.parentLinear.removeAllViews();
                holder.parentLinear.addView(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.ALBUM_CLICK, albumList.get(position).getContentList().get(0), imageView);
                    }
                });
            } else {
                // Multi-item albums show the album name in the description view rather than an
                // item description.
                holder.videoDescription.setText(albumList.get(position).getAlbumName());
                // Because the flag is cleared right before it is tested, a new quilt is built on
                // every bind, and the old one is removed at the removeAllViews call below.
                holder.setQuiltStatus(false);
                if(!holder.isQuiltAdded){
                    // Setup new QuiltView
                    QuiltView quiltView = new QuiltView(context, true, 2);
                    quiltView.setChildPadding(5);
                    // One tile is created per content item, and the album's total count string is
                    // parsed to an int for the remaining-items overlay.
                    addTestQuilts(albumList.get(position).getContentList().size(), quiltView, albumList.get(position).getContentList(), Integer.parseInt(albumList.get(position).getTotalCount()), null, albumList.get(position).getCurrentCount(), albumList.get(position).getCategoryId(), albumList.get(position).getCelebId(), position);
                    holder.parentLinear.removeAllViews();
                    holder.parentLinear.addView(quiltView);
                    holder.setQuiltStatus(true);
                }
            }
        }
    }

    /**
     * Builds one RelativeLayout per content item holding a center-cropped thumbnail with a click
     * handler, marks the last tile with a dark overlay and a "+N" label when items remain, then
     * passes all tiles to the quilt.
     */
    public void addTestQuilts(final int num, QuiltView quiltView, final List<ContentBean> contentList, final int count, String month, final String currentCount, final String categoryId, final String celebId, final int parentPos) {
        // Add ImageViews to Array
        ArrayList<RelativeLayout> images = new ArrayList<>();

        for (int i = 0; i < num; i++) {
            // The loop index is copied into a final local so each click handler reports its own
            // tile index.
            final int pos = i;
            RelativeLayout relativeLayout = new RelativeLayout(context);
            relativeLayout.removeAllViews();
            final ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackground(Utilities.getDrawable(context, R.drawable.background));
            Utilities.loadImage(context, image, contentList.get(i).getImageUrlThumbnail(), false);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppController.getInstance().setCELEB_ID(celebId);
                    mListener.onListItemButtonClick(pos, ListItemClickedButtonEnum.IMAGE_CLICK, image, contentList,String.valueOf(count), currentCount, categoryId,String.valueOf(parentPos));
                }
            });
            relativeLayout.addView(image);
                // Only the last tile gets the overlay, and only when the album total is positive;
                // for example, count 12 with currentCount "5" gives mCount 7 and the label "+7".
                if ((i == num - 1) && count > 0) {
                    View view = new View(context);
                    // The color lookup is chosen by API level, using ContextCompat on M and above
                    // and Resources.getColor below it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        view.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_gray_overlay));
                    } else {
                        view.setBackgroundColor(context.getResources().getColor(R.color.dark_gray_overlay));
                    }
                    relativeLayout.addView(view);
                int mCount = count - Integer.parseInt(currentCount);
                // When every item is already loaded (mCount 0), the tile keeps the dark overlay
                // but gets no label.
                if(mCount!=0) {
                    RobotoBoldTextView moreCount = new RobotoBoldTextView(context);
                    moreCount.setText("+"+mCount);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        moreCount.setTextColor(ContextCompat.getColor(context, R.color.white));
                    } else {
                        moreCount.setTextColor(context.getResources().getColor(R.color.white));
                    }
                    // getDimension already returns pixels, so the size is set in PX units to avoid
                    // scaling it a second time.
                    moreCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_dimen_10));
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Centers the "+N" label over the thumbnail inside the tile's RelativeLayout.
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    moreCount.setLayoutParams(layoutParams);
                    relativeLayout.addView(moreCount);
                }
                }
            images.add(relativeLayout);
        }

        // Add ImageViews to QuiltView
        quiltView.addPatchImages(images);
    }

    /**
     * Sets the listener that is called when more items should be loaded
     *
     * @param onLoadMoreListener listener to call onLoadMore()
     */
    public void setOnLoadMoreListener(BaseListener.OnLoadMoreListener onLoadMoreListener) {
        // The listener is read on each qualifying scroll event, so it can be set after
        // construction.
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Setting loading is false
     */
    public void setLoaded() {
        // Must be called once a requested page has been appended; otherwise the scroll listener
        // never asks for another page.
        loading = false;
    }

    @Override
    public int getItemViewType(int position) {
        // A caller can show a loading footer by putting a null entry in the list.
        return albumList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    //Returns total Items count
    @Override
    public int getItemCount() {
        return albumList.size();
    }

    /**
     * ViewHolder class of the adapter
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder {
        /**
         * Container whose children are replaced on each bind with either the single image or the
         * quilt.
         */
        LinearLayout parentLinear;
        RobotoLightTextView videoDescription;
        CircleImageView celebImage;
        RobotoMediumTextView celebName;
        /**
         * Records whether this holder's container currently holds a quilt; it is set through
         * setQuiltStatus during binding.
         */
        boolean isQuiltAdded = false;
        public DataObjectHolder(View itemView) {
            super(itemView);
            parentLinear = (LinearLayout) itemView.findViewById(R.id.parent);
            celebImage = (CircleImageView) itemView.findViewById(R.id.iv_celeb);
            videoDescription = (RobotoLightTextView) itemView.findViewById(R.id.tv_description);
            celebName = (RobotoMediumTextView) itemView.findViewById(R.id.celeb_name);
        }

        /**
         * Called during binding to clear the flag before building a quilt and to set it once the
         * quilt is added.
         */
        public void setQuiltStatus(boolean flag){
            isQuiltAdded = flag;
        }
    }
}
