/*
 * Lists celebrities with their follow state and routes each row's buttons to the screen listener.
 * Binding also stores each celebrity's subscription status in AppPreference under the celebrity
 * id. Followed celebrities show the follow icon, which sends UNFOLLOW_CLICK, and a live badge when
 * is_live is "1"; unfollowed ones show the follow text, which sends FOLLOW_CLICK. Row taps open
 * the celebrity only when followed, and live taps pass the details needed to join the event.
 */
package com.elteren.celeclubs.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.CelebBean;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CircleImageView;
import com.elteren.celeclubs.widgets.CustomView.RobotoMediumTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import java.util.ArrayList;

public class CelebListAdapter extends RecyclerView.Adapter<CelebListAdapter.CelebListViewHolder> {
    Context mContext;
    ArrayList<CelebBean> celebList = new ArrayList<>();
    BaseListener.OnListItemButtonsClickListener mListener;

    public CelebListAdapter(Context context, BaseListener.OnListItemButtonsClickListener listener, ArrayList<CelebBean> celebList) {
        mContext = context;
        mListener = listener;
        this.celebList = celebList;
    }

    @Override
    public CelebListAdapter.CelebListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_celeb_list, parent, false);
        CelebListViewHolder viewHolderObj = new CelebListViewHolder(layoutView);
        return viewHolderObj;
    }

    @Override
    public void onBindViewHolder(CelebListAdapter.CelebListViewHolder holder, final int position) {
        // Writes on every bind, so the preference always holds the status from the most recent
        // bind of that celebrity.
        AppPreference.getInstance(mContext).putString(celebList.get(position).getCeleb_id(), celebList.get(position).getSubscription_status());
        // A missing or empty profile URL skips the image load, leaving whatever image the view
        // already holds.
        if (celebList.get(position).getProfile_image() != null && !celebList.get(position).getProfile_image().isEmpty())
            Utilities.loadImage(mContext, holder.imageView, celebList.get(position).getProfile_image(), false);
        holder.tvName.setText(celebList.get(position).getFirst_name());
        // The follow flag and live flag are compared as the strings "true" and "1", so both
        // getters must return non-null values.
        if (celebList.get(position).getIs_followed().equals("true")) {
            if (celebList.get(position).getIs_live().equals("1")) {
                // The live badge is only shown for followed celebrities; unfollowed rows always
                // hide it.
                holder.tvLive.setVisibility(View.VISIBLE);
            } else {
                holder.tvLive.setVisibility(View.GONE);
            }
            holder.ivFollow.setVisibility(View.VISIBLE);
            holder.tvFollow.setVisibility(View.GONE);
        } else {
            holder.ivFollow.setVisibility(View.GONE);
            holder.tvFollow.setVisibility(View.VISIBLE);
            holder.tvLive.setVisibility(View.GONE);
        }

        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on unfollowed rows do nothing; followed rows send IMAGE_CLICK with the
                // celebrity id.
                if (celebList.get(position).getIs_followed().equals("true"))
                    mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.IMAGE_CLICK, celebList.get(position).getCeleb_id());
            }
        });

        holder.tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the position is sent, so the listener has to look up the celebrity in its
                // own list.
                mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.FOLLOW_CLICK);
            }
        });

        holder.ivFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.UNFOLLOW_CLICK);
            }
        });

        holder.tvLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sends the celebrity id, name, profile image and event id together so the
                // listener can open the live event without another lookup.
                mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.LIVE_CLICK, celebList.get(position).getCeleb_id(), celebList.get(position).getFirst_name(), celebList.get(position).getProfile_image(), celebList.get(position).getEvent_id());
            }
        });

    }

    @Override
    public int getItemCount() {
        return celebList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is never reused for a different
        // position.
        return position;
    }


    public class CelebListViewHolder extends RecyclerView.ViewHolder {

        CircleImageView imageView;
        RobotoMediumTextView tvName;
        ImageView ivFollow;
        RobotoRegularTextView tvFollow;
        RobotoMediumTextView tvLive;
        RelativeLayout relativeLayout;

        public CelebListViewHolder(View itemView) {
            super(itemView);
            imageView = (CircleImageView) itemView.findViewById(R.id.celeb_profile);
            tvName = (RobotoMediumTextView) itemView.findViewById(R.id.tv_celeb_name);
            ivFollow = (ImageView) itemView.findViewById(R.id.iv_followed);
            tvFollow = (RobotoRegularTextView) itemView.findViewById(R.id.tv_follow);
            tvLive = (RobotoMediumTextView) itemView.findViewById(R.id.tv_live);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relative);
        }
    }

}
