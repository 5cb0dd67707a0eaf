/*
 * Binds alarm video content records to rows with a thumbnail, title and price, and forwards
 * thumbnail taps to the shared listener. A row whose price is exactly "0" shows the free_text
 * string instead of the price. At click time the handler reads the record again by position and
 * passes many of its fields as positional arguments, so the listener depends on their exact order.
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
import com.elteren.celeclubs.models.AlarmVideoContentBean;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import java.util.ArrayList;

public class AlarmVideosAdapter extends RecyclerView.Adapter<AlarmVideosAdapter.AlarmListViewHolder> {
    /**
     * Kept by reference from the constructor and read on every bind, click and count.
     */
    ArrayList<AlarmVideoContentBean> dataList;
    Context mContext;
    BaseListener.OnListItemButtonsClickListener mListener;

    public AlarmVideosAdapter(Context context, ArrayList<AlarmVideoContentBean> alarmList, BaseListener.OnListItemButtonsClickListener listener) {
        mContext = context;
        mListener = listener;
        dataList = alarmList;
    }

    @Override
    public AlarmListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm_video, null);
        AlarmListViewHolder rcv = new AlarmListViewHolder(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(final AlarmListViewHolder holder, final int position) {
        // The thumbnail is both the displayed image and the only tap target in the row.
        Utilities.loadImage(mContext, holder.thumbImage, dataList.get(position).getImage_url_thumbnail(), false);
        holder.title.setText(dataList.get(position).getTitle());

        // The null check comes first so equals is never called on null, and only the exact string
        // "0" counts as free, so "0.00" is shown as it stands.
        if(dataList.get(position).getContent_price() != null && dataList.get(position).getContent_price().equals("0")) {
            holder.price.setText(R.string.free_text);
        }else{
            holder.price.setText(dataList.get(position).getContent_price());
        }

        holder.thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the enum, the arguments start with price, image url, description and
                // content id, followed by video url, pack id and further fields. Celeb id, video
                // url and short code appear more than once, so the receiver must read each value
                // by its position.
                mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.ALARM_VIDEO_CLICK, dataList.get(position).getContent_price(),dataList.get(position).getImage_url(), dataList.get(position).getDescription(), dataList.get(position).getContent_id(), dataList.get(position).getVideo_url(), dataList.get(position).getPack_id(), dataList.get(position).getVideo_url(), dataList.get(position).getVideo_url(), dataList.get(position).getCeleb_id(), dataList.get(position).getContent_type(), dataList.get(position).getCeleb_id(), dataList.get(position).getPack_purchase_type(), dataList.get(position).getCeleb_id(), dataList.get(position).getCli(),dataList.get(position).getCeleb_id(), dataList.get(position).getAlert_message(), dataList.get(position).getCeleb_id(), dataList.get(position).getShort_code(),dataList.get(position).getCeleb_id(), dataList.get(position).getShort_code());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the live list, so the owner must notify the adapter after changing it.
        return dataList.size();
    }

    /**
     * Looks up the thumbnail, title and price views once when the row layout is inflated.
     */
    public class AlarmListViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbImage;
        RobotoRegularTextView title, price;

        public AlarmListViewHolder(View view) {
            super(view);
            thumbImage = (ImageView) view.findViewById(R.id.thumb_image);
            title = (RobotoRegularTextView)view.findViewById(R.id.title);
            price = (RobotoRegularTextView)view.findViewById(R.id.price);
        }
    }
}
