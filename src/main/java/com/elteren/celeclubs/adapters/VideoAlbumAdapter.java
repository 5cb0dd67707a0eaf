/*
 * Shows each video of one album as a thumbnail card in a RecyclerView row. Each tap reports
 * VIDEO_CLICK to the listener with the video's position, the tapped ImageView and this album's
 * position, so one listener can tell which album and which video was chosen.
 */
package com.elteren.celeclubs.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.ContentBean;
import com.elteren.celeclubs.utils.Utilities;

import java.util.List;

/**
 * Adapter for the videos of one album, shown as a horizontal row of thumbnails
 */
public final class VideoAlbumAdapter extends RecyclerView.Adapter<VideoAlbumAdapter.TestViewHolder> {
    private List<ContentBean> videoList;
    /**
     * Never changed after construction; every click passes it to the listener unchanged.
     */
    private int albumPosition;
    private BaseListener.OnListItemButtonsClickListener mListener;
    private Context context;

    /**
     * @param ctx          - current context
     * @param videos       - videos of the album
     * @param albumPos     - position of the album in the gallery, handed to the listener
     * @param mListenerObj - receives VIDEO_CLICK with the thumbnail and albumPos
     */
    public VideoAlbumAdapter(Context ctx, List<ContentBean> videos, int albumPos, BaseListener.OnListItemButtonsClickListener mListenerObj) {
        this.videoList = videos;
        this.albumPosition = albumPos;
        context = ctx;
        mListener = mListenerObj;
    }

    @Override
    public TestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the card the parent's layout params while
        // leaving the attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.video_carousel_card, parent, false);

        return new TestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TestViewHolder holder, final int position) {
        Utilities.loadImage(context, holder.imageView, videoList.get(position).getImageUrlThumbnail(), false);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position here is the one captured when this card was bound, not looked up
                // again at tap time.
                mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.VIDEO_CLICK,
                        holder.imageView, albumPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so onBindViewHolder never calls videoList.get on it.
        return videoList == null ? 0 : videoList.size();
    }

    public class TestViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public TestViewHolder(View itemView) {
            super(itemView);
            // The album_image view must be in video_carousel_card; otherwise findViewById returns
            // null and binding fails.
            imageView = (ImageView) itemView.findViewById(R.id.album_image);
        }
    }
}
