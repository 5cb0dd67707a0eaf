/*
 * Shows purchasable subscription packs with price and name, and marks the packs flagged as
 * selected with a check image. A tap reports the pack's feature details to the listener. The
 * packType string chosen at construction picks one of two row layouts for every row. selectedPack
 * returns the last position bound while flagged selected, so it reflects only rows that have
 * already been bound.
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
import com.elteren.celeclubs.models.PackDetailBean;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import java.util.List;

public class SubscriptionPackAdapter extends
        RecyclerView.Adapter<SubscriptionPackAdapter.DataObjectHolder> {

    private List<PackDetailBean> packDetail;
    Context mContext;
    /**
     * Stays 0 until a row flagged as selected has been bound.
     */
    int selectedPos;
    String packType;

    public class DataObjectHolder extends RecyclerView.ViewHolder {
        RobotoRegularTextView tvAmount, tvBenefits;
        ImageView selectedView;

        public DataObjectHolder(View itemView) {
            super(itemView);
            tvBenefits = (RobotoRegularTextView) itemView.findViewById(R.id.tv_pack_benefit);
            tvAmount = (RobotoRegularTextView) itemView.findViewById(R.id.tv_amount);
            selectedView = (ImageView) itemView.findViewById(R.id.iv_selected);

        }
    }

    private BaseListener.OnListItemButtonsClickListener mListener;

    public SubscriptionPackAdapter(Context context, List<PackDetailBean> packDetailList, BaseListener.OnListItemButtonsClickListener mListenerObj, String type) {
        this.mContext = context;
        this.packDetail = packDetailList;
        this.packType = type;
        this.mListener = mListenerObj;

    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // A packType of "5" uses rv_subscription_pack and any other value uses
        // rv_subscription_pack_2; a null packType throws here.
        if (packType.equals("5")) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rv_subscription_pack, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rv_subscription_pack_2, parent, false);
        }
        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {

        // A null price leaves tvAmount's existing text as it is.
        if (packDetail.get(position).getPackPrice() != null)
            holder.tvAmount.setText(Utilities.getPriceValue(mContext, packDetail.get(position).getPackPrice()));
        holder.tvBenefits.setText(packDetail.get(position).getPackName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the pack's feature details, not the whole bean, along with the position.
                mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.PACK_CLICK, packDetail.get(position).getFeatureDetails());
            }
        });
        if (packDetail.get(position).getSelected()) {
            // If several packs are flagged, the one bound last decides selectedPos.
            selectedPos = position;
            holder.selectedView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return packDetail.size();
    }

    /**
     * Returns the position recorded in onBindViewHolder, or 0 before any selected row is bound.
     */
    public int selectedPack() {
        return selectedPos;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are not shared between positions.
        return position;
    }
}
