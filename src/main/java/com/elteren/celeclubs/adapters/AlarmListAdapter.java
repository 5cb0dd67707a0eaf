/*
 * Binds a list of alarm records to RecyclerView rows. Each row shows the alarm time twice, a
 * background thumbnail and two rows of seven day labels. onBindViewHolder parses the stored time
 * and the comma-separated repeat string into the row's views, and uses each day label's tag as a
 * Boolean selected flag. Clicks on those labels flip the tag and its styling in place without
 * touching the model. Other taps go to the shared listener with the row position and a
 * ListItemClickedButtonEnum value, and the save tap also sends the repeat string that getRepeatVal
 * rebuilds from the tags.
 */
package com.elteren.celeclubs.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.AlarmBean;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoBoldTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoLightTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoMediumButton;
import com.elteren.celeclubs.widgets.CustomView.RobotoMediumTextView;

import java.util.ArrayList;

public class AlarmListAdapter extends RecyclerView.Adapter<AlarmListAdapter.AlarmListViewHolder> {
    /**
     * Kept by reference, not copied, so changes the owner makes to this list show up on the next
     * bind or getItemCount.
     */
    ArrayList<AlarmBean> mAlarmList;
    Context mContext;
    /**
     * Every row's button handlers call this directly, so it must be non-null before any row is
     * clicked.
     */
    BaseListener.OnListItemButtonsClickListener mListener;

    /**
     * The constructor only stores its arguments; no view work happens until the RecyclerView asks
     * for holders.
     */
    public AlarmListAdapter(ArrayList<AlarmBean> data, Context context, BaseListener.OnListItemButtonsClickListener listener) {
        mContext = context;
        mAlarmList = data;
        mListener = listener;
    }

    @Override
    public AlarmListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each new holder looks up all of its child views once, in its constructor; binding only
        // reuses those references.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm, null);
        AlarmListViewHolder rcv = new AlarmListViewHolder(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(final AlarmListViewHolder holder, final int position) {
        // The time is read as one decimal integer in hour*100+minute form, for example "730" for
        // 7:30; text that is not a plain integer makes parseInt throw NumberFormatException.
        AlarmBean alarm = mAlarmList.get(position);
        int alarmTime = Integer.parseInt(alarm.getAlarmTime());
        // The repeat string holds comma-separated flags, one per day label in daysTv order. It
        // needs at least seven entries because the loop indexes all seven. Only the whole string
        // is trimmed, so only an exact "1" counts as set, and an entry like " 1" reads as off.
        String repeatValue[] = alarm.getAlarmRepeat().trim().split(",");
        // Both branches restyle every label because holders are recycled and may still carry
        // another row's styling. The tag written here is the selected state that the click
        // handlers and getRepeatVal read later.
        for(int i=0;i<holder.daysTv.length;i++){
            if(repeatValue[i].equals("1")){
                holder.daysTv[i].setBackground(Utilities.getDrawable(mContext, R.drawable.red_circle_bg));
                holder.daysTv[i].setTextColor(Utilities.getColor(mContext, R.color.white));
                // The second label set only changes its text colour from the same flag, and it
                // carries no tag, so the toggle handlers below leave it as bound.
                holder.daysTv2[i].setTextColor(Utilities.getColor(mContext, R.color.tab_red));
                holder.daysTv[i].setTag(true);
            }
            else{
                holder.daysTv[i].setBackgroundColor(Utilities.getColor(mContext, android.R.color.transparent));
                holder.daysTv[i].setTextColor(Utilities.getColor(mContext, R.color.tabs_bg));
                holder.daysTv2[i].setTextColor(Utilities.getColor(mContext, R.color.white));
                holder.daysTv[i].setTag(false);
            }
        }
        String time = "";
        // Builds h:mm from the packed value: 905 gives 905/100 = 9 and 905%100 = 5, padded to
        // "9:05", while 1230 gives "12:30". Minutes below ten get a leading zero; hours are never
        // padded.
        time = (alarmTime/100)+":";
        if(alarmTime%100>9)time = time + (alarmTime%100);
        else time = time + "0"+(alarmTime%100);
        holder.alarmTime.setText(time);
        // Both time views get the same text.
        holder.alarmTime2.setText(time);

        Utilities.loadImage(mContext, holder.backgroundImage, alarm.getAlarmThumb(), false);

        // Left and right taps report the row container's size along with both layouts. Left passes
        // 0 as the horizontal value and right passes the container width. getWidth and getHeight
        // are read at click time, after layout, so they give the drawn size.
        holder.leftPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.ALARM_LEFT_CLICK, 0, holder.parentRelative.getHeight(), holder.parentRelative, holder.reScheduleRelative);
            }
        });
        holder.rightPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.ALARM_RIGHT_CLICK, holder.parentRelative.getWidth(), holder.parentRelative.getHeight(), holder.parentRelative, holder.reScheduleRelative);
            }
        });
        // Close passes only the two layouts, and delete passes nothing beyond the position and
        // enum.
        holder.closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.CLOSE_CLICK, holder.parentRelative, holder.reScheduleRelative);
            }
        });
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.DELETE_ALARM_CLICK);
            }
        });
        // Save sends the current tag state, which can differ from the stored repeat string if days
        // were toggled after the bind; for example, it might send "1,0,1,0,0,0,0".
        holder.saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.SAVE_ALARM_CLICK, getRepeatVal(holder.daysTv));
            }
        });
        // The listener receives the time view itself rather than its text.
        holder.alarmTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.TIMER_CLICK, holder.alarmTime);
            }
        });
        // Each of the seven handlers flips only its own label's tag and styling. Nothing reaches
        // the listener or mAlarmList until save builds the string from the tags, and rebinding the
        // row restores the stored repeat string.
        holder.daysTv[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast unboxes the Boolean tag that onBindViewHolder always sets before this
                // listener is attached.
                if((boolean)holder.daysTv[0].getTag()){
                    holder.daysTv[0].setTag(false);
                    holder.daysTv[0].setTextColor(Utilities.getColor(mContext, R.color.tabs_bg));
                    holder.daysTv[0].setBackgroundColor(Utilities.getColor(mContext, android.R.color.transparent));
                }
                else{
                    holder.daysTv[0].setTag(true);
                    holder.daysTv[0].setTextColor(Utilities.getColor(mContext, R.color.white));
                    holder.daysTv[0].setBackground(Utilities.getDrawable(mContext, R.drawable.red_circle_bg));
                }
            }
        });
        holder.daysTv[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if((boolean)holder.daysTv[1].getTag()){
                    holder.daysTv[1].setTag(false);
                    holder.daysTv[1].setTextColor(Utilities.getColor(mContext, R.color.tabs_bg));
                    holder.daysTv[1].setBackgroundColor(Utilities.getColor(mContext, android.R.color.transparent));
                }
                else{
                    holder.daysTv[1].setTag(true);
                    holder.daysTv[1].setTextColor(Utilities.getColor(mContext, R.color.white));
                    holder.daysTv[1].setBackground(Utilities.getDrawable(mContext, R.drawable.red_circle_bg));
                }
            }
        });
        holder.daysTv[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if((boolean)holder.daysTv[2].getTag()){
                    holder.daysTv[2].setTag(false);
                    holder.daysTv[2].setTextColor(Utilities.getColor(mContext, R.color.tabs_bg));
                    holder.daysTv[2].setBackgroundColor(Utilities.getColor(mContext, android.R.color.transparent));
                }
                else{
                    holder.daysTv[2].setTag(true);
                    holder.daysTv[2].setTextColor(Utilities.getColor(mContext, R.color.white));
                    holder.daysTv[2].setBackground(Utilities.getDrawable(mContext, R.drawable.red_circle_bg));
                }
            }
        });
        holder.daysTv[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if((boolean)holder.daysTv[3].getTag()){
                    holder.daysTv[3].setTag(false);
                    holder.daysTv[3].setTextColor(Utilities.getColor(mContext, R.color.tabs_bg));
                    holder.daysTv[3].setBackgroundColor(Utilities.getColor(mContext, android.R.color.transparent));
                }
                else{
                    holder.daysTv[3].setTag(true);
                    holder.daysTv[3].setTextColor(Utilities.getColor(mContext, R.color.white));
                    holder.daysTv[3].setBackground(Utilities.getDrawable(mContext, R.drawable.red_circle_bg));
                }
            }
        });
        holder.daysTv[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if((boolean)holder.daysTv[4].getTag()){
                    holder.daysTv[4].setTag(false);
                    holder.daysTv[4].setTextColor(Utilities.getColor(mContext, R.color.tabs_bg));
                    holder.daysTv[4].setBackgroundColor(Utilities.getColor(mContext, android.R.color.transparent));
                }
                else{
                    holder.daysTv[4].setTag(true);
                    holder.daysTv[4].setTextColor(Utilities.getColor(mContext, R.color.white));
                    holder.daysTv[4].setBackground(Utilities.getDrawable(mContext, R.drawable.red_circle_bg));
                }
            }
        });
        holder.daysTv[5].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if((boolean)holder.daysTv[5].getTag()){
                    holder.daysTv[5].setTag(false);
                    holder.daysTv[5].setTextColor(Utilities.getColor(mContext, R.color.tabs_bg));
                    holder.daysTv[5].setBackgroundColor(Utilities.getColor(mContext, android.R.color.transparent));
                }
                else{
                    holder.daysTv[5].setTag(true);
                    holder.daysTv[5].setTextColor(Utilities.getColor(mContext, R.color.white));
                    holder.daysTv[5].setBackground(Utilities.getDrawable(mContext, R.drawable.red_circle_bg));
                }
            }
        });
        holder.daysTv[6].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if((boolean)holder.daysTv[6].getTag()){
                    holder.daysTv[6].setTag(false);
                    holder.daysTv[6].setTextColor(Utilities.getColor(mContext, R.color.tabs_bg));
                    holder.daysTv[6].setBackgroundColor(Utilities.getColor(mContext, android.R.color.transparent));
                }
                else{
                    holder.daysTv[6].setTag(true);
                    holder.daysTv[6].setTextColor(Utilities.getColor(mContext, R.color.white));
                    holder.daysTv[6].setBackground(Utilities.getDrawable(mContext, R.drawable.red_circle_bg));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so the owner must notify the adapter after changing the list.
        return mAlarmList.size();
    }

    /**
     * Walks the labels in array order and writes 1 for a true tag and 0 otherwise, separated by
     * commas. The emptiness test holds only before the first append, so only the first flag has no
     * leading comma. With the first and third of seven labels on, the result is "1,0,1,0,0,0,0",
     * the same format onBindViewHolder parses.
     */
    private String getRepeatVal(RobotoLightTextView daysTv[]){
        StringBuilder sb = new StringBuilder();
        for(RobotoLightTextView v:daysTv){
            if((boolean)v.getTag()){
                if(sb.toString().trim().isEmpty()){
                    sb.append("1");
                }
                else sb.append(",1");
            }
            else{
                if(sb.toString().trim().isEmpty()){
                    sb.append("0");
                }
                else sb.append(",0");
            }
        }
        return sb.toString();
    }

    /**
     * Holds the views a row binds or listens on, looked up once per inflated layout.
     */
    public class AlarmListViewHolder extends RecyclerView.ViewHolder {
        RobotoMediumButton deleteBtn, saveBtn;
        ImageView leftPanel, rightPanel, backgroundImage;
        RobotoMediumTextView alarmTime;
        RobotoBoldTextView alarmTime2;
        RelativeLayout reScheduleRelative;
        ImageButton closeBtn;
        RelativeLayout parentRelative;
        /**
         * Indexes 0 to 6 follow the ids monday_tv to sunday_tv, and that order is the order of
         * flags in the repeat string, both when bind parses it and when getRepeatVal builds it.
         */
        RobotoLightTextView[] daysTv = new RobotoLightTextView[7];
        /**
         * Parallel to daysTv through the _2 ids, coloured from the same flag at bind time but not
         * toggled by clicks.
         */
        RobotoBoldTextView[] daysTv2 = new RobotoBoldTextView[7];
        public AlarmListViewHolder(View view){
            super(view);
            deleteBtn = (RobotoMediumButton)view.findViewById(R.id.delete_btn);
            saveBtn = (RobotoMediumButton)view.findViewById(R.id.save_btn);
            leftPanel = (ImageView)view.findViewById(R.id.left_panel);
            rightPanel = (ImageView)view.findViewById(R.id.right_panel);
            parentRelative = (RelativeLayout)view.findViewById(R.id.parent_relative);
            backgroundImage = (ImageView)view.findViewById(R.id.background_image);
            reScheduleRelative = (RelativeLayout)view.findViewById(R.id.reschedule_relative);
            closeBtn = (ImageButton)view.findViewById(R.id.close_btn);
            alarmTime = (RobotoMediumTextView)view.findViewById(R.id.alarm_time);
            alarmTime2 = (RobotoBoldTextView)view.findViewById(R.id.alarm_time_2);
            daysTv[0] = (RobotoLightTextView)view.findViewById(R.id.monday_tv);
            daysTv[1] = (RobotoLightTextView)view.findViewById(R.id.tuesday_tv);
            daysTv[2] = (RobotoLightTextView)view.findViewById(R.id.wednesday_tv);
            daysTv[3] = (RobotoLightTextView)view.findViewById(R.id.thursday_tv);
            daysTv[4] = (RobotoLightTextView)view.findViewById(R.id.friday_tv);
            daysTv[5] = (RobotoLightTextView)view.findViewById(R.id.saturday_tv);
            daysTv[6] = (RobotoLightTextView)view.findViewById(R.id.sunday_tv);

            daysTv2[0] = (RobotoBoldTextView)view.findViewById(R.id.monday_tv_2);
            daysTv2[1] = (RobotoBoldTextView)view.findViewById(R.id.tuesday_tv_2);
            daysTv2[2] = (RobotoBoldTextView)view.findViewById(R.id.wednesday_tv_2);
            daysTv2[3] = (RobotoBoldTextView)view.findViewById(R.id.thursday_tv_2);
            daysTv2[4] = (RobotoBoldTextView)view.findViewById(R.id.friday_tv_2);
            daysTv2[5] = (RobotoBoldTextView)view.findViewById(R.id.saturday_tv_2);
            daysTv2[6] = (RobotoBoldTextView)view.findViewById(R.id.sunday_tv_2);
        }
    }
}
