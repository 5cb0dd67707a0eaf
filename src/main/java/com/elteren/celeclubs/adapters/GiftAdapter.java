/*
 * Shows gift cards with image, title and price, where tapping a card reveals an overlay on it and
 * that card's send button sends the gift. Shared fields track which overlay is open: lastUpdated
 * is the card opened last, current is the card tapped most recently, and isSend records that a
 * send already hid the overlay. Tapping send hides the open overlay and reports the gift's
 * position to the item-button listener as a GIFT_CLICK event.
 */
package com.elteren.celeclubs.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.GiftBean;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import java.util.ArrayList;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftViewHolder> {

    ArrayList<GiftBean> mGiftList;
    Context mContext;
    BaseListener.OnListItemButtonsClickListener mListener;
    /**
     * Holder whose overlay was opened last; null until the first tap.
     */
    GiftViewHolder lastUpdated = null;
    GiftViewHolder current;
    /**
     * True after a send, meaning lastUpdated's overlay is already hidden and need not be hidden
     * again.
     */
    boolean isSend = false;

    public GiftAdapter(Context context, ArrayList<GiftBean> giftList, BaseListener.OnListItemButtonsClickListener mListenerObj) {
        mContext = context;
        mListener = mListenerObj;
        mGiftList = giftList;

    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_gifts, null);
        GiftViewHolder giftViewHolderObject = new GiftViewHolder(layoutView);
        return giftViewHolderObject;

    }

    @Override
    public void onBindViewHolder(final GiftViewHolder holder, final int position) {
        Utilities.loadImage(mContext, holder.ivGift, mGiftList.get(position).getImage_url(), false);
        // Prices are strings parsed as floats, and zero or below shows the free text, so "0" and
        // "0.00" both read as free; a null or non-numeric price makes parseFloat throw.
        if (Float.parseFloat(mGiftList.get(position).getPrice()) <= 0) {
            holder.tvCoins.setText(mContext.getString(R.string.free_text));
        } else {
            holder.tvCoins.setText(Utilities.getPriceValue(mContext, mGiftList.get(position).getPrice()));
        }

        holder.tvGiftTitle.setText(mGiftList.get(position).getGift_name());

        holder.giftLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap just opens this overlay. Otherwise, unless a send just happened,
                // this overlay opens and the last one closes, so tapping the same card again opens
                // then closes its own overlay and leaves it hidden. After a send the old overlay
                // is already gone, so only this one opens and isSend resets.
                current = holder;
                if (lastUpdated == null) {
                    lastUpdated = current;
                    current.linearLayout.setVisibility(View.VISIBLE);
                } else if (!isSend) {
                    current.linearLayout.setVisibility(View.VISIBLE);
                    lastUpdated.linearLayout.setVisibility(View.GONE);
                    lastUpdated = current;

                } else {
                    current.linearLayout.setVisibility(View.VISIBLE);
                    lastUpdated = current;
                    isSend = false;
                }

            }
        });
        holder.tvSendGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the overlay of current, the card tapped most recently, then reports this
                // holder's bound position.
                current.linearLayout.setVisibility(View.GONE);
                isSend = true;
                mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.GIFT_CLICK);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mGiftList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so RecyclerView reuses a holder only at the
        // position it was created for.
        return position;
    }

    public class GiftViewHolder extends RecyclerView.ViewHolder {

        ImageView ivGift;
        LinearLayout linearLayout;
        LinearLayout giftLinear;
        RobotoRegularTextView tvSendGift;
        RobotoRegularTextView tvCoins;
        RobotoRegularTextView tvGiftTitle;


        public GiftViewHolder(View itemView) {
            super(itemView);

            ivGift = (ImageView) itemView.findViewById(R.id.iv_gift);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.transparent_view);
            giftLinear = (LinearLayout) itemView.findViewById(R.id.gift_linear);
            tvSendGift = (RobotoRegularTextView) itemView.findViewById(R.id.tv_send_gift);
            tvCoins = (RobotoRegularTextView) itemView.findViewById(R.id.tv_coins);
            tvGiftTitle = (RobotoRegularTextView) itemView.findViewById(R.id.tv_gift_title);
        }
    }
}
