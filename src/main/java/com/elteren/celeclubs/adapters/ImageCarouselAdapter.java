/*
 * Shows album cards in a carousel, each with a cover image, picture count and title from an
 * AlbumBean list the caller owns. Tapping the cover sends an ALBUM_CLICK event to the item-button
 * listener. That event carries the position, the image view and the album's category, count and
 * celebrity details, all read from the list at click time.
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
import com.elteren.celeclubs.models.AlbumBean;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoBoldTextView;

import java.util.List;

public final class ImageCarouselAdapter extends RecyclerView.Adapter<ImageCarouselAdapter.TestViewHolder> {
    /**
     * Stored as passed in and not copied here, so changes to the caller's list show after a notify
     * call.
     */
    private List<AlbumBean> albumList;
    private BaseListener.OnListItemButtonsClickListener mListener;
    private Context context;

    public ImageCarouselAdapter(List<AlbumBean> images, BaseListener.OnListItemButtonsClickListener mListenerObj, Context ctx) {
        this.albumList = images;
        context = ctx;
        mListener = mListenerObj;
    }

    @Override
    public TestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.image_carousel_card, parent, false);

        return new TestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TestViewHolder holder, final int position) {
        Utilities.loadImage(context, holder.imageView, albumList.get(position).getImageUrl(), false);
        // The same total count feeds both the visible badge and the click event.
        holder.picCount.setText(albumList.get(position).getTotalCount());
        holder.title.setText(albumList.get(position).getTitle());
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arguments are positional, so their order must match the listener's parameter
                // order for ALBUM_CLICK.
                mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.ALBUM_CLICK,
                        holder.imageView, albumList.get(position).getCategoryId(),
                        albumList.get(position).getTotalCount(), 0,
                        albumList.get(position).getCelebId(), albumList.get(position).getCeleb_desc(),
                        albumList.get(position).getProfile_image(),albumList.get(position).getCelebName());
            }
        });

    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    /**
     * Holds the three views bound per album, looked up once when each holder is created.
     */
    public class TestViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        RobotoBoldTextView picCount;
        RobotoBoldTextView title;

        public TestViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.album_image);
            picCount = (RobotoBoldTextView) itemView.findViewById(R.id.pic_count);
            title = (RobotoBoldTextView) itemView.findViewById(R.id.tv_title);

        }
    }
}
