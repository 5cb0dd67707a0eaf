/*
 * Feeds a RecyclerView with an optional horizontal album carousel followed by one row per timeline
 * month. Each month row holds a month label and a quilt grid of that month's thumbnails.
 * getItemCount and getItemViewType reserve adapter position 0 for the carousel only when the album
 * list is non-empty. When it is empty, onBindViewHolder shifts positions up by one, so position
 * minus one is the timeline index either way. Each gallery row builds its quilt through
 * addTestQuilts, which turns content items into tappable tiles that report to the shared click
 * listener, and a holder remembers which position its quilt was built for.
 */
package com.elteren.celeclubs.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.AlbumBean;
import com.elteren.celeclubs.models.ContentBean;
import com.elteren.celeclubs.models.TimelineBean;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomGrid.QuiltView;
import com.elteren.celeclubs.widgets.CustomView.RobotoBoldTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;
import com.elteren.celeclubs.widgets.HorizontalTabWidget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryAdapter extends RecyclerView.Adapter<PhotoGalleryAdapter.DataObjectHolder> {

    /**
     * View type codes returned by getItemViewType and switched on when inflating and binding; the
     * head and plain gallery types inflate different layouts but bind identically.
     */
    private static final int VIEW_CAROUSEL = 1;
    private static final int VIEW_GALLERY_HEAD = 2;
    private static final int VIEW_GALLERY = 3;
    List<AlbumBean> albumList = new ArrayList<AlbumBean>();
    List<TimelineBean> timelineList = new ArrayList<TimelineBean>();
    /**
     * Pager hosting this list; touching a quilt tells it swiping is allowed again.
     */
    CustomViewPager mCustomViewPager;
    private Context context;
    private BaseListener.OnListItemButtonsClickListener mListener;

    public PhotoGalleryAdapter(Context ctx, BaseListener.OnListItemButtonsClickListener mListenerObj,
                               List<AlbumBean> albums, List<TimelineBean> timeline, CustomViewPager viewPager) {
        this.context = ctx;
        this.albumList = albums;
        this.timelineList = timeline;
        this.mListener = mListenerObj;
        this.mCustomViewPager = viewPager;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Unknown view types fall back to the plain gallery layout.
        switch (viewType) {
            case VIEW_CAROUSEL:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_carousel_view, parent, false);
                break;
            case VIEW_GALLERY_HEAD:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_head_view, parent, false);
                break;
            case VIEW_GALLERY:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_view, parent, false);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_view, parent, false);
                break;
        }
        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, int position) {
        // Without a carousel row the timeline starts at adapter position 0
        if((albumList == null || albumList.isEmpty())){
            // Example with an empty album list: adapter position 0 becomes 1, so the timeline
            // lookups below read index 0.
            position = position +1;
        }
        switch (holder.getItemViewType()) {
            case VIEW_CAROUSEL:
                // A fresh carousel adapter and horizontal layout manager are attached on every
                // bind of the carousel row, both backed by the same album list and listener as
                // this adapter.
                ImageCarouselAdapter imageCarouselAdapter = new ImageCarouselAdapter(albumList, mListener, context);
                LinearLayoutManager carouselManager = new LinearLayoutManager(context);
                carouselManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.recyclerView.setLayoutManager(carouselManager);
                holder.recyclerView.setAdapter(imageCarouselAdapter);
                break;

            case VIEW_GALLERY_HEAD:
            case VIEW_GALLERY:
                // position is already offset here, so position-1 is the timeline index both with
                // and without a carousel row.
                holder.dateTag.setText(timelineList.get(position-1).getMonth());
                // The quilt is rebuilt only when this holder has none yet or built it for another
                // position; a recycled holder bound again to the same position keeps its existing
                // tiles.
                if (!holder.isQuiltAdded || holder.quiltPosition != position) {
                    QuiltView quiltView = new QuiltView(context, true, 3);
                    quiltView.setChildPadding(5);
                    LinearLayout.LayoutParams params = new LinearLayout.
                            LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    // Tile count equals the month's content list size; getMoreCount must hold a
                    // decimal integer string or parseInt throws NumberFormatException.
                    addTestQuilts(timelineList.get(position-1).getContentList().size(), quiltView,
                            timelineList.get(position-1).getContentList(), Integer.parseInt(timelineList.get(position-1).getMoreCount()), timelineList.get(position-1).getMonth(), timelineList.get(position-1).getCurrentCount());
                    quiltView.setLayoutParams(params);
                    // The previous quilt is detached before the new one is added, so a recycled
                    // row does not end up holding two grids.
                    holder.parentLinear.removeView(holder.quiltView);
                    holder.parentLinear.addView(quiltView);
                    holder.quiltView = quiltView;
                    holder.quiltPosition = position;
                    holder.setQuiltStatus(true);

                    // Returning false leaves the touch unconsumed, so the quilt and its tiles
                    // still receive it while the pager is told swiping is allowed.
                    quiltView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            mCustomViewPager.allowSwipe(true);
                            return false;
                        }
                    });

                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Example: 3 albums and 5 months give 6 rows; no albums and 5 months give 5.
        return (albumList != null && !albumList.isEmpty()) ? timelineList.size() + 1 : timelineList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the carousel when albums exist; otherwise the first timeline row is the
        // head, at position 1 with albums or position 0 without. Every other position is a plain
        // gallery row, and an empty timeline yields no head.
        return (position == 0 && albumList != null && !albumList.isEmpty()) ? VIEW_CAROUSEL : (position == 1 && albumList != null && !albumList.isEmpty() && !timelineList.isEmpty()) ?
                VIEW_GALLERY_HEAD : ((position == 0 && (albumList == null || albumList.isEmpty()) && !timelineList.isEmpty()) ? VIEW_GALLERY_HEAD : VIEW_GALLERY);
    }

    /**
     * Builds one tile per index below num, so num must not exceed the content list size, and hands
     * the tiles to the quilt in list order. The last tile gets a dark overlay when count is
     * positive, plus a centred "+N" label where N is count minus currentCount. For count 20 and
     * currentCount "6" it reads "+14"; when they are equal only the overlay appears. currentCount
     * must parse as an integer whenever count is positive.
     */
    public void addTestQuilts(int num, QuiltView quiltView, final List<ContentBean> contentList, final int count, final String month, final String currentCount) {

        ArrayList<RelativeLayout> images = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            // Creating a layout to hold the image view as it has to be child of Quilt view
            final int pos=i;
            RelativeLayout relativeLayout = new RelativeLayout(context);
            relativeLayout.removeAllViews();
            final ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackground(Utilities.getDrawable(context,R.drawable.background));

                Utilities.loadImage(context, image, contentList.get(i).getImageUrlThumbnail(), false);

            // A tap reports the tile's index, the tapped ImageView, the whole content list and the
            // month's counts to the listener.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onListItemButtonClick(pos, ListItemClickedButtonEnum.IMAGE_CLICK, image, contentList, String.valueOf(count), month, currentCount);
                }
            });
            relativeLayout.addView(image);

            if (i == (num - 1) && count > 0) {

                View view = new View(context);
                view.setBackgroundColor(context.getResources().getColor(R.color.dark_gray_overlay));
                relativeLayout.addView(view);
                int mCount = count - Integer.parseInt(currentCount);
                if(mCount != 0) {
                    RobotoBoldTextView moreCount = new RobotoBoldTextView(context);
                    moreCount.setText("+" + mCount);
                    moreCount.setTextColor(Utilities.getColor(context, R.color.white));
                    // getDimension returns pixels, so the size is applied in PX units rather than
                    // being scaled a second time.
                    moreCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_dimen_10));
                    RelativeLayout.LayoutParams params = new RelativeLayout.
                            LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    moreCount.setLayoutParams(params);
                    relativeLayout.addView(moreCount);
                }
            }
            images.add(relativeLayout);
        }
        quiltView.addPatchImages(images);
    }

    /**
     * Holds views for all three row types; findViewById leaves null any view the inflated layout
     * lacks, and each bind branch touches only its own row's views.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        RobotoRegularTextView dateTag;
        LinearLayout parentLinear;
        /**
         * isQuiltAdded and quiltPosition together decide in onBindViewHolder whether the quilt
         * must be rebuilt; bound positions there are at least 1, so -1 never matches.
         */
        boolean isQuiltAdded = false;
        QuiltView quiltView;
        int quiltPosition = -1;

        public DataObjectHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.list_horizontal);
            parentLinear = (LinearLayout) itemView.findViewById(R.id.parent);
            dateTag = (RobotoRegularTextView) itemView.findViewById(R.id.date_tag);
        }

        public void setQuiltStatus(boolean flag) {
            isQuiltAdded = flag;
        }
    }
}
