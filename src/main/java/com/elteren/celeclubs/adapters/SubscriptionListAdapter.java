/*
 * Lists the user's subscriptions, one row per SubscriptionPackBean, with image, name, a status
 * label and a reformatted expiry date. Each row has an unsubscribe button that reports only its
 * position to the listener. Binding a row also writes that subscription's status into app
 * preferences under its celeb id, so the stored statuses are refreshed only for rows that have
 * been bound.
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
import com.elteren.celeclubs.models.SubscriptionPackBean;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoBoldTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularButton;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import java.util.ArrayList;

public class SubscriptionListAdapter extends RecyclerView.Adapter<SubscriptionListAdapter.CelebListViewHolder> {

    /**
     * The empty initial list is replaced by the constructor argument, which is kept by reference.
     */
    ArrayList<SubscriptionPackBean> subsList = new ArrayList<>();
    Context mContext;
    BaseListener.OnListItemButtonsClickListener mListener;

    public SubscriptionListAdapter(Context context, BaseListener.OnListItemButtonsClickListener mListenerObj, ArrayList<SubscriptionPackBean> subs_list) {
        this.mContext = context;
        this.mListener = mListenerObj;
        this.subsList = subs_list;
    }


    @Override
    public CelebListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout_* attributes of item_subscription are
        // not applied and the layout manager supplies default params.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subscription, null);
        CelebListViewHolder viewHolder = new CelebListViewHolder(layoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CelebListViewHolder holder, final int position) {
        // Runs on every bind. A later row with the same celeb id overwrites the earlier value.
        AppPreference.getInstance(mContext).putString(subsList.get(position).getCeleb_id(), subsList.get(position).getSubscription_status());
        Utilities.loadImage(mContext, holder.ivSubscription, subsList.get(position).getImage_url(), false);
        holder.tvSubsName.setText(subsList.get(position).getUser_name());
        // The label is always "Active", whatever getSubscription_status holds.
        String status = "Active";
        holder.tvSubsStatus.setText(status);
        // Converts the expiry string from "yyyy-MM-dd HH:mm:ss Z" to "dd MMM yyyy", meaning day,
        // short month name and year.
        String expiryDate = Utilities.dateFormatChange(subsList.get(position).getExpiry_date(), "yyyy-MM-dd HH:mm:ss Z", "dd MMM yyyy");
        holder.tvSubsValidity.setText(expiryDate);
        holder.unSubBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the position and action are sent, so the listener must look the
                // subscription up itself.
                mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.UNSUB_CLICK);
            }
        });
    }


    @Override
    public int getItemCount() {
        return subsList.size();
    }

    public class CelebListViewHolder extends RecyclerView.ViewHolder {

        ImageView ivSubscription;
        RobotoBoldTextView tvSubsName;
        RobotoRegularTextView tvSubsStatus;
        RobotoRegularTextView tvSubsValidity;
        RobotoRegularButton unSubBtn;

        public CelebListViewHolder(View itemView) {
            super(itemView);
            ivSubscription = (ImageView) itemView.findViewById(R.id.iv_subscription_image);
            tvSubsName = (RobotoBoldTextView) itemView.findViewById(R.id.tv_pack_name);
            tvSubsStatus = (RobotoRegularTextView) itemView.findViewById(R.id.tv_status);
            tvSubsValidity = (RobotoRegularTextView) itemView.findViewById(R.id.tv_validity);
            unSubBtn = (RobotoRegularButton) itemView.findViewById(R.id.btn_unsub);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is never reused for a different
        // position; onCreateViewHolder ignores the value.
        return position;
    }

}
