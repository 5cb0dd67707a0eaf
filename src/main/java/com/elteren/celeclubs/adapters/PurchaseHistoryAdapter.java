/*
 * Binds a paged list of payment records into one of two card layouts chosen by a category fixed at
 * construction: subscriptions, with validity, remaining days and an auto-renew switch, or plain
 * payments. The adapter registers its own scroll listener on the RecyclerView. Once the last
 * visible row comes within two of the loaded count while the server total is larger, it sets a
 * loading flag and asks the load-more listener for the next page. The page is appended through
 * addLoaded, and the flag is cleared by setLoaded or setLoadCount; until then no further requests
 * fire. Row colours and the retry action come from each record's remark and status strings, where
 * "1" means success or active.
 */
package com.elteren.celeclubs.adapters;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.PaymentUnitBean;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoBoldTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import java.util.List;

/**
 * Adapter listing the user's subscriptions or payments,
 * requesting more items when the list is scrolled near its end.
 */
public class PurchaseHistoryAdapter extends RecyclerView.Adapter<PurchaseHistoryAdapter.DataObjectHolder> {

    private static final int CATEGORY_SUBSCRIPTIONS = 0;
    private static final int CATEGORY_PURCHASES = 1;
    /**
     * Runs on every scroll. Example with loadCount 10, totalCount 25 and row 8 last visible: 10 -
     * 8 = 2 is within the threshold, so one request is made and the loading flag blocks repeats
     * until it is reset. Once loadCount reaches totalCount, no more requests are made.
     */
    RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            // The lock is the listener object itself, held across both the check and the flag set.
            synchronized (this) {
                if (totalCount > loadCount && (loadCount - lastVisibleItem) <= visibleThreshold && !loading) {
                    loading = true;
                    if (mLoadListener != null) {
                        mLoadListener.onLoadMore();
                    }
                }

            }
        }
    };
    /**
     * Scratch values overwritten by every bind rather than per-row state.
     */
    String date;
    String remark;
    String status;
    private List<PaymentUnitBean> mContentList;
    private Context context;
    private BaseListener.OnListItemButtonsClickListener mListener;
    private GridLayoutManager layoutManager;
    /**
     * Server-side total of records; paging stops once loadCount reaches it.
     */
    private int totalCount;
    private int lastVisibleItem;
    private BaseListener.OnLoadMoreListener mLoadListener;
    /**
     * How many rows before the loaded end a scroll must reach to start the next load.
     */
    private int visibleThreshold = 2;
    /**
     * Number of records loaded so far, as passed in by the caller; it is compared with the last
     * visible position, not with the list size.
     */
    private int loadCount = 0;
    /**
     * True from the moment a load is requested until setLoaded or setLoadCount resets it.
     */
    private Boolean loading = false;
    private int categoryId;
    /**
     * Indexed by categoryId: 0 gives the subscription card and 1 the payment card; any other id
     * throws ArrayIndexOutOfBoundsException in onCreateViewHolder.
     */
    private int[] LayoutIDArray = {R.layout.rv_subs_card,
            R.layout.rv_payment_card};

    public PurchaseHistoryAdapter(RecyclerView mContentView,
                                  List<PaymentUnitBean> mContentList,
                                  BaseListener.OnListItemButtonsClickListener mListener, Context context,
                                  GridLayoutManager layoutManager, int currentCount,
                                  int totalCount, int categoryId) {

        this.context = context;
        this.mContentList = mContentList;
        this.mListener = mListener;
        this.layoutManager = layoutManager;
        this.loadCount = currentCount;
        this.totalCount = totalCount;
        this.categoryId = categoryId;
        // The listener stays attached to the passed RecyclerView but reads positions from the
        // GridLayoutManager given here.
        mContentView.addOnScrollListener(mScrollListener);
    }

    /**
     * Raising the total lets paging resume after it had stopped; setting it at or below loadCount
     * stops further requests.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row uses the same layout, since one adapter serves one category.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIDArray[categoryId], parent, false);
        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        String swAutoRenewStatus;
        // Records with remark "1" get no click handler; any other remark, including null, makes
        // the status button request a retry for this position. Setting null also clears a handler
        // left by a recycled holder.
        holder.btnStatus.setOnClickListener("1".equals(mContentList.get(position).getRemark()) ? null : new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.RETRY_PURCHASE);
            }
        });
        switch (categoryId) {
            // Subscription List Bindings
            case CATEGORY_SUBSCRIPTIONS:
                swAutoRenewStatus = mContentList.get(position).getAuto_renew_status();
                // The old handler is removed before any setChecked call below, so binding a
                // recycled holder does not report a toggle for another row.
                holder.swAutoRenew.setOnCheckedChangeListener(null);
                holder.tvPlanName.setText(mContentList.get(position).getName());
                holder.tvMode.setText(context.getString(R.string.payment_mode_text) + ": " + mContentList.get(position).getPayment_mode());
                holder.tvTransID.setText(context.getString(R.string.transaction_id) + ": #" + mContentList.get(position).getTransaction_id());
                holder.tvValidity.setText(context.getString(R.string.payment_validity) + " " +
                        mContentList.get(position).getValidity() + " " + context.getString(R.string.payment_validity_days));
                // The " UTC" suffix is stripped so the string fits the "yyyy-MM-dd HH:mm:ss" input
                // pattern before it is reformatted to day/month/year.
                date = Utilities.dateFormatChange(mContentList.get(position).getDate().replace(" UTC", ""),
                        "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy");
                holder.tvDate.setText(context.getString(R.string.payment_date) + " " + date);
                holder.tvAmt.setText(Utilities.getPriceValue(context, mContentList.get(position).getPaid_price()));
                remark = mContentList.get(position).getRemark();
                status = mContentList.get(position).getStatus();

                // Remark "1" with status "1" is an active plan, and with status "0" an expired
                // one; remark "0" is a failed payment. Other combinations leave the row's status
                // views as the holder last had them.
                if (remark != null && remark.equals("1")) {
                    if (status.equals("1")) {

                        // Active Purchase
                        holder.tvRemaining.setText(mContentList.get(position).getDays_left());
                        holder.btnStatus.setText(context.getString(R.string.success_payment));
                        holder.btnStatus.setBackgroundColor(Utilities.getColor(context, R.color.payment_green));
                        holder.tvAmt.setTextColor(Utilities.getColor(context, R.color.payment_green));
                        holder.tvRemaining.setVisibility(View.VISIBLE);
                        // Only the exact string "1" checks the switch; the listener is attached
                        // after setChecked, so the initial state is not reported.
                        if (swAutoRenewStatus.equals("1")) {
                            holder.swAutoRenew.setChecked(true);
                        } else {
                            holder.swAutoRenew.setChecked(false);
                        }
                        holder.swAutoRenew.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Reports the new checked state together with this row's position.
                                mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.SUBSCRIPTION_AUTO_RENEW,isChecked);
                            }
                        });

                    }else if(status.equals("0")){
                        // Inactive Purchase
                        holder.tvValidity.setText("");
                        holder.btnStatus.setText(context.getString(R.string.payment_expired));
                        holder.btnStatus.setBackgroundColor(Utilities.getColor(context, R.color.payment_red));
                        holder.tvAmt.setTextColor(Utilities.getColor(context, R.color.payment_red));
                        holder.tvRemaining.setVisibility(View.GONE);
                        holder.swAutoRenew.setChecked(false);
                        holder.swAutoRenew.setEnabled(false);
                    }
                } else if (remark != null && remark.equals("0")) {
                    // Failed Purchase
                    holder.btnStatus.setText(context.getString(R.string.payment_failure));
                    holder.btnStatus.setBackgroundColor(Utilities.getColor(context, R.color.payment_red));
                    holder.tvAmt.setTextColor(Utilities.getColor(context, R.color.payment_red));
                    holder.tvRemaining.setVisibility(View.GONE);
                    holder.swAutoRenew.setChecked(false);
                    holder.swAutoRenew.setEnabled(false);
                }
                break;
            // Payment List Bindings
            case CATEGORY_PURCHASES:
                holder.tvPlanName.setText(mContentList.get(position).getName());
                holder.tvMode.setText(context.getString(R.string.payment_mode_text) + ": " + mContentList.get(position).getPayment_mode());
                holder.tvTransID.setText(context.getString(R.string.transaction_id) + ": #" + mContentList.get(position).getTransaction_id());
                date = Utilities.dateFormatChange(mContentList.get(position).getDate().replace(" UTC", ""),
                        "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy");
                holder.tvDate.setText(context.getString(R.string.payment_date) + " " + date);
                holder.tvAmt.setText(Utilities.getPriceValue(context, mContentList.get(position).getPaid_price()));
                status = mContentList.get(position).getStatus();
                remark = mContentList.get(position).getRemark();
                // Any remark other than "1", including null, is shown as a failure.
                if (remark != null && remark.equals("1")) {
                    holder.btnStatus.setText(context.getString(R.string.success_payment));
                    holder.btnStatus.setBackgroundColor(Utilities.getColor(context, R.color.payment_green));
                    holder.tvAmt.setTextColor(Utilities.getColor(context, R.color.payment_green));
                } else {
                    holder.btnStatus.setText(context.getString(R.string.payment_failure));
                    holder.btnStatus.setBackgroundColor(Utilities.getColor(context, R.color.payment_red));
                    holder.tvAmt.setTextColor(Utilities.getColor(context, R.color.payment_red));
                }
                break;
        }
    }


    @Override
    public int getItemCount() {
        // Rows shown equal records held, not the server total.
        return mContentList.size();
    }


    public void setLoadMoreListener(BaseListener.OnLoadMoreListener onLoadMoreListener) {
        this.mLoadListener = onLoadMoreListener;
    }

    /**
     * Clears the loading flag, after which the scroll listener may request another page.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * Appends the page and records the new loaded count, but neither clears the loading flag nor
     * notifies the RecyclerView; those are separate calls.
     */
    public void addLoaded(List<PaymentUnitBean> data, int currentCount) {
        mContentList.addAll(data);
        this.loadCount = currentCount;
    }

    /**
     * Sets the loaded count and clears the loading flag in one step.
     */
    public void setLoadCount(int loadCount) {
        this.loadCount = loadCount;
        loading = false;
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder {
        private RobotoBoldTextView tvAmt;
        private RobotoRegularTextView tvPlanName;
        private RobotoRegularTextView tvMode;
        private RobotoRegularTextView tvTransID;
        private RobotoRegularTextView tvValidity;
        private RobotoRegularTextView tvDate;
        private Switch swAutoRenew;
        private RobotoRegularTextView btnStatus;
        private RobotoRegularTextView tvRemaining;

        public DataObjectHolder(View itemView) {
            super(itemView);
            tvAmt = (RobotoBoldTextView) itemView.findViewById(R.id.tvAmt);
            tvPlanName = (RobotoRegularTextView) itemView.findViewById(R.id.tvPlanName);
            tvMode = (RobotoRegularTextView) itemView.findViewById(R.id.tvMode);
            tvTransID = (RobotoRegularTextView) itemView.findViewById(R.id.tvTransID);
            tvValidity = (RobotoRegularTextView) itemView.findViewById(R.id.tvValidity);
            tvDate = (RobotoRegularTextView) itemView.findViewById(R.id.tvDate);
            swAutoRenew = (Switch) itemView.findViewById(R.id.swAutoRenew);
            // The switch starts disabled and not clickable, so the user cannot flip it; its
            // checked state comes from binding.
            swAutoRenew.setClickable(false);
            swAutoRenew.setEnabled(false);
            btnStatus = (RobotoRegularTextView) itemView.findViewById(R.id.btnStatus);
            tvRemaining = (RobotoRegularTextView) itemView.findViewById(R.id.tvRemaining);
        }
    }

}
