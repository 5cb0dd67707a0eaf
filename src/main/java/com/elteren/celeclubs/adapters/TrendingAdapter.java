/*
 * Shows trending content items as cards with a thumbnail, celeb avatar, name, buzz count and
 * description. Two tap targets report different actions to the same listener. The avatar sends
 * IMAGE_CLICK with the celeb id, and the thumbnail sends CONTENT_CLICK with the whole ContentBean.
 * Both also pass the tapped view.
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
import com.elteren.celeclubs.widgets.CircleImageView;
import com.elteren.celeclubs.widgets.CustomView.RobotoBoldTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoMediumTextView;

import java.util.List;

public class TrendingAdapter extends RecyclerView.Adapter<TrendingAdapter.TrendingViewHolder> {

    /**
     * Kept by reference, so the caller's later edits show once the adapter is notified.
     */
    List<ContentBean> mList;
    BaseListener.OnListItemButtonsClickListener mListener;
    Context context;

    public TrendingAdapter(Context context, List<ContentBean> trendingList, BaseListener.OnListItemButtonsClickListener mListenerObj) {
        this.context = context;
        this.mListener = mListenerObj;
        this.mList = trendingList;
    }


    @Override
    public TrendingAdapter.TrendingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout_* attributes of recycler_view_trending_1
        // are not applied.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_trending_1, null);
        TrendingViewHolder rcv = new TrendingViewHolder(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(final TrendingViewHolder holder, final int position) {
        Utilities.loadImage(context, holder.imageView, mList.get(position).getImageUrlThumbnail(), false);
        // An empty or null avatar clears the drawable so a recycled card does not keep the
        // previous celeb's picture.
        if (mList.get(position).getCelebImage() != null
                && !mList.get(position).getCelebImage().isEmpty()) {
            Utilities.loadImage(context, holder.celebImage, mList.get(position).getCelebImage(), false);
        } else {
            holder.celebImage.setImageDrawable(null);
        }
        holder.celebName.setText(mList.get(position).getCelebName());
        holder.buzzCount.setText(mList.get(position).getBuzzCount());
        holder.desc.setText(mList.get(position).getDescription());
        holder.celebImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the celeb id at tap time using the bind-time position, and hands over the
                // tapped view along with it.
                mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.IMAGE_CLICK, mList.get(position).getCelebId(), holder.celebImage);
            }
        });
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the whole content item so the listener has everything it needs to open
                // it.
                mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.CONTENT_CLICK, mList.get(position), holder.imageView);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class TrendingViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        CircleImageView celebImage;
        RobotoBoldTextView celebName;
        RobotoMediumTextView buzzCount, desc;

        public TrendingViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.trending_image);
            celebImage = (CircleImageView) itemView.findViewById(R.id.iv_celeb);
            celebName = (RobotoBoldTextView) itemView.findViewById(R.id.celeb_name);
            buzzCount = (RobotoMediumTextView) itemView.findViewById(R.id.tv_like_count);
            desc = (RobotoMediumTextView) itemView.findViewById(R.id.tv_title);
        }

    }

}
