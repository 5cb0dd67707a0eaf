/*
 * Shows notifications grouped by date as one flat list of header and row positions. The
 * constructor calls getTotalCount once. That call builds mContentList with an empty placeholder
 * bean at each header slot, records those slots in date, and sets the item count. getItemViewType
 * tells headers from rows by looking up the position in date. A header finds its group in
 * notificationList through the index of its position in date, and a row reads mContentList at its
 * own position. The flat list is built only in the constructor, so later changes to the passed
 * list do not appear.
 */
package com.elteren.celeclubs.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elteren.celeclubs.R;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.models.NotificationDataBean;
import com.elteren.celeclubs.models.NotificationListBean;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CircleImageView;
import com.elteren.celeclubs.widgets.CustomView.RobotoLightTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoMediumTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.DataObjectHolder> {

    List<NotificationListBean> notificationList = new ArrayList<>();
    ArrayList<NotificationDataBean> mContentList = new ArrayList<>();
    ArrayList<Integer> date;
    private static final int VIEW_ROW = 0;
    private static final int VIEW_HEADER = 1;
    Context mContext;
    int totalCount;

    public NotificationAdapter(Context context, BaseListener.OnListItemButtonsClickListener mListenerObj,
                               List<NotificationListBean> notification) {
        this.mContext = context;
        this.notificationList = notification;
        totalCount = getTotalCount();
    }

    // Flattens the grouped notifications: each group gets an empty header entry followed by its rows,
    // and the header positions are remembered in "date".
    private int getTotalCount() {
        // Example: groups of 2 and 3 rows. Headers go at 0 and 3, the rows fill 1–2 and 4–6, and
        // the count is 5 rows + 2 headers = 7. Before each add, totalCount + i equals
        // mContentList's current size, so the placeholder is appended.
        date = new ArrayList<>(notificationList.size());
        totalCount = 0;
        for (int i=0; i < notificationList.size(); i++){
            date.add(totalCount + i);
            mContentList.add(totalCount+i, new NotificationDataBean());
            totalCount = totalCount + notificationList.get(i).getData().size();
            mContentList.addAll(notificationList.get(i).getData());
        }
        // Adds one slot per group for its header.
        totalCount = totalCount + notificationList.size();
        return totalCount;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        DataObjectHolder dataObjectHolder = null;

        switch (viewType) {
            case VIEW_ROW:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_notifications, parent, false);
                dataObjectHolder = new RowObjectHolder(view);
                break;

            case VIEW_HEADER:
                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_notification_header, parent, false);
                dataObjectHolder = new HeaderObjectHolder(view1);
                break;
        }
        return  dataObjectHolder;

    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {
        if(holder instanceof HeaderObjectHolder) {
            HeaderObjectHolder holderObj = (HeaderObjectHolder) holder;
            // Headers are recorded in group order, so indexOf(position) is the group index. The
            // pattern puts two spaces between the weekday and the day-month, so the split below
            // yields exactly two parts; for example "Monday  05 March" gives "Monday" and "05
            // March".
            String date = Utilities.dateFormatChange(notificationList.get(this.date.indexOf(position)).getDateTime(), "yyyy-MM-dd HH:mm:ss z", "EEEE  dd MMMM");
            String[] dateArray = date.split("  ");
            // Replaces the weekday name with today's text or "Yesterday" when the date matches.
            String day = getDay(notificationList.get(this.date.indexOf(position)).getDateTime(), dateArray[0]);
            holderObj.tvDay.setText(day);
            holderObj.tvDate.setText(dateArray[1]);
        }
        else if(holder instanceof RowObjectHolder){
            RowObjectHolder holderObj = (RowObjectHolder) holder;
            holderObj.tvNotifications.setText(mContentList.get(position).getInfo());
            holderObj.tvTime.setText(Utilities.getTimeForDisplay(mContentList.get(position).getDateTime(),"yyyy-MM-dd HH:mm:ss z"));
            // Only null falls back to the placeholder here. A non-null URL goes to Glide, which
            // shows the placeholder if loading fails.
            if(mContentList.get(position).getProfileImage() != null) {
                Glide.with(mContext).load(mContentList.get(position).getProfileImage()).
                        error(R.drawable.user_profile).into(holderObj.profileImage);
            }
            else
                holderObj.profileImage.setImageResource(R.drawable.user_profile);
            // Types "1" to "3" pick the icon directly. Type "4" picks the like or comment icon
            // from the notification type. Unmatched values leave the icon as it was.
            switch (mContentList.get(position).getType()){
                case "1":
                    holderObj.imageView.setImageResource(R.drawable.ic_photos);
                    break;

                case "2":
                    holderObj.imageView.setImageResource(R.drawable.ic_trending);
                    break;

                case "3":
                    holderObj.imageView.setImageResource(R.drawable.ic_blog);
                    break;

                case "4":
                    switch (mContentList.get(position).getNotificationType()){
                        case "1":
                            holderObj.imageView.setImageResource(R.drawable.ic_like_notification);
                            break;

                        case "2":
                            holderObj.imageView.setImageResource(R.drawable.ic_comment_notification);
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Compares the parsed date with now and with yesterday by year and day of year in the default
     * calendar. If neither matches, it returns the weekday name passed in unchanged.
     */
    private String getDay(String dateTime, String s) {
        long smsTimeInMilis= Utilities.dateToTimestamp(dateTime,"yyyy-MM-dd HH:mm:ss z");
        Calendar smsTime = Calendar.getInstance();
        smsTime.setTimeInMillis(smsTimeInMilis);
        Calendar now = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        // Calendar.add rolls across year ends. On 1 January, yesterday is 31 December of the
        // previous year, which is why the year is compared along with the day.
        yesterday.add(Calendar.DATE, -1);
        if (now.get(Calendar.YEAR) == smsTime.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == smsTime.get(Calendar.DAY_OF_YEAR)) {
            s = mContext.getString(R.string.today_text);
        } else if(yesterday.get(Calendar.YEAR) == smsTime.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == smsTime.get(Calendar.DAY_OF_YEAR))
        { s = "Yesterday";
        }
        return s;
    }


    @Override
    public int getItemCount() {
        return totalCount;
    }

    @Override
    public int getItemViewType(int position) {
        // A linear scan of the header positions on each call.
        if(date.contains(position))
            return VIEW_HEADER;
        else
            return VIEW_ROW;
    }


    public static class DataObjectHolder extends RecyclerView.ViewHolder {
        public DataObjectHolder(View itemView) {
            super(itemView);

        }
    }

    public static class HeaderObjectHolder extends DataObjectHolder {
        RobotoMediumTextView tvDay;
        RobotoLightTextView tvDate;
        public HeaderObjectHolder(View itemView) {
            super(itemView);
            tvDay = (RobotoMediumTextView) itemView.findViewById(R.id.tv_day);
            tvDate = (RobotoLightTextView) itemView.findViewById(R.id.tv_date);

        }
    }

    public class RowObjectHolder extends DataObjectHolder {
        RobotoLightTextView tvNotifications;
        RobotoLightTextView tvTime;
        CircleImageView profileImage;
        ImageView imageView;
        public RowObjectHolder(View itemView) {
            super(itemView);
            tvNotifications = (RobotoLightTextView) itemView.findViewById(R.id.tv_notification);
            tvTime = (RobotoLightTextView) itemView.findViewById(R.id.tv_time);
            profileImage = (CircleImageView) itemView.findViewById(R.id.iv_profile);
            imageView = (ImageView) itemView.findViewById(R.id.iv_content_type);

        }
    }

}
