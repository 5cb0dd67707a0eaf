/*
 * Binds a list of video albums to a vertical list in which each row shows the album title, a count
 * line, a see-all label and a nested horizontal RecyclerView of that album's videos. Each bind
 * builds a fresh VideoAlbumAdapter from the album's content list and its row position. The
 * listener given to the constructor is handed to that nested adapter and is also fired by the
 * see-all label, so one listener receives clicks from both levels.
 */
package com.elteren.celeclubs.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.AlbumBean;
import com.elteren.celeclubs.widgets.CustomView.RobotoBoldTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoMediumTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for video albums, each shown as a horizontal list of videos
 */
public class VideoGalleryAdapter extends RecyclerView.Adapter<VideoGalleryAdapter.DataObjectHolder> {
    /**
     * The constructor replaces this with the caller's list reference itself, so getItemCount reads
     * that list's size on each call.
     */
    private List<AlbumBean> albumList = new ArrayList<>();
    private Context context;
    private BaseListener.OnListItemButtonsClickListener mListener;

    /**
     * Custom Constructor for initializing variables
     *
     * @param ctx              - current context
     * @param alist            - album List
     * @param mListenerObj - Custom Listener
     */
    public VideoGalleryAdapter(Context ctx, List<AlbumBean> alist, BaseListener.OnListItemButtonsClickListener mListenerObj) {
        this.context = ctx;
        this.albumList = alist;
        mListener = mListenerObj;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_carousel_view, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        // Set album title and its total item
        holder.albumTitle.setText(albumList.get(position).getTitle());
        // The count line joins the album's total count, a space and the localized video string,
        // e.g. a total of 12 gives "12 " followed by that string.
        holder.videoCount.setText(albumList.get(position).getTotalCount() + " " + context.getString(R.string.video_text));

        // A new nested adapter is built on every bind from this album's content list, with the row
        // position and the shared listener passed along.
        final VideoAlbumAdapter videoPagerAdapter = new VideoAlbumAdapter(context, albumList.get(position).getContentList(), position, mListener);

        // Set layout manager, adapter and onclick listener
        LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
            public boolean canScrollVertically() {
                return true;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.viewPager.setAdapter(videoPagerAdapter);
        holder.viewPager.setLayoutManager(layoutManager);
        holder.viewPager.setHasFixedSize(true);
        // With nested scrolling off, the inner list does not pass its scroll gestures up to an
        // enclosing scrolling parent.
        holder.viewPager.setNestedScrollingEnabled(false);
        holder.seeAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click reports the position captured when this row was bound, together with
                // the nested list view, the VIDEO_CLICK kind and a fixed 0 as first argument.
                mListener.onListItemButtonClick(0, ListItemClickedButtonEnum.VIDEO_CLICK, holder.viewPager, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    /**
     * Looks up the row's nested list and three text views once, when the row view is created, so
     * each bind only sets their content.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder {
        RecyclerView viewPager;
        RobotoBoldTextView albumTitle;
        RobotoMediumTextView videoCount, seeAllText;

        public DataObjectHolder(View itemView) {
            super(itemView);
            // Assign all Ui variables to its respective references
            viewPager = (RecyclerView) itemView.findViewById(R.id.video_pager);
            albumTitle = (RobotoBoldTextView) itemView.findViewById(R.id.album_title);
            videoCount = (RobotoMediumTextView) itemView.findViewById(R.id.video_count);
            seeAllText = (RobotoMediumTextView) itemView.findViewById(R.id.see_all_text);
        }
    }
}
