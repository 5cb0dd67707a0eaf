/*
 * Shows a horizontal row of fan club cards, each with a celebrity image and name taken from a
 * FanClubDetailBean list that the caller owns. Tapping a card's image sends a FAN_CLUB_DETAIL
 * event to the item-button listener. That event carries the position, the club's name and id, the
 * celebrity's id and name, and the image URL.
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
import com.elteren.celeclubs.models.FanClubDetailBean;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoMediumTextView;

import java.util.ArrayList;

public class FanClubAdapter extends RecyclerView.Adapter<FanClubAdapter.DataObjectHolder> {

    Context context;
    BaseListener.OnListItemButtonsClickListener mListener;
    /**
     * The empty list from the initializer is replaced by the constructor's argument, so the
     * adapter shows the caller's list as it stands.
     */
    ArrayList<FanClubDetailBean> fanClubList = new ArrayList<>();

    public FanClubAdapter(Context context, ArrayList<FanClubDetailBean> fanClubDetailBeen, BaseListener.OnListItemButtonsClickListener mListenerObj) {
        this.context = context;
        mListener = mListenerObj;
        this.fanClubList = fanClubDetailBeen;
    }

    public FanClubAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.fan_club_card, parent, false);

        return new FanClubAdapter.DataObjectHolder(view);
    }

    public void onBindViewHolder(final FanClubAdapter.DataObjectHolder holder, final int position) {
        // With no image URL the drawable is cleared, so a recycled holder does not keep the
        // previous club's picture.
        if (fanClubList.get(position).getImage_url() != null && !fanClubList.get(position).getImage_url().isEmpty()) {
            Utilities.loadImage(context, holder.contentImage, fanClubList.get(position).getImage_url(), false);
        } else {
            holder.contentImage.setImageDrawable(null);
        }
        holder.tvCelebName.setText(fanClubList.get(position).getCeleb_name());
        // Only the image is clickable; the listener reads the list again at click time for the
        // position captured at bind.
        holder.contentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.FAN_CLUB_DETAIL,
                        holder.contentImage, fanClubList.get(position).getFanclub_name(), fanClubList.get(position).getFanclub_id(),
                        fanClubList.get(position).getCeleb_id(), fanClubList.get(position).getCeleb_name(),
                        fanClubList.get(position).getImage_url());
            }
        });

    }

    @Override
    public int getItemCount() {
        return fanClubList.size();
    }


    public class DataObjectHolder extends RecyclerView.ViewHolder {
        private ImageView contentImage;
        private RobotoMediumTextView tvCelebName;


        public DataObjectHolder(View itemView) {
            super(itemView);
            contentImage = (ImageView) itemView.findViewById(R.id.content_image);
            tvCelebName = (RobotoMediumTextView) itemView.findViewById(R.id.tv_celeb_name);


        }
    }

}
