/*
 * Binds chat entries into one row layout that holds three sections: connection notice, received
 * message and sent message. Each bind shows one section and hides the other two. Received and sent
 * rows take their name and text colour from Utilities.getBGColor. A "gift" task shows a gift icon
 * looked up by id in the gift list given at construction.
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
import com.elteren.celeclubs.models.ChatBean;
import com.elteren.celeclubs.models.GiftBean;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import java.util.ArrayList;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.DataObjectHolder> {

	Context mContext;
	private ArrayList<ChatBean> contentList;
	/**
	 * This is the catalogue used only to turn a message's gift id into an image URL.
	 */
	private ArrayList<GiftBean> giftList;

	public MessageAdapter(Context context,ArrayList<ChatBean> contentListData , ArrayList<GiftBean> giftData) {

		this.mContext = context;
		this.contentList = contentListData;
		this.giftList = giftData;
	}

	public class DataObjectHolder extends RecyclerView.ViewHolder {

		RelativeLayout rlSent , rlReceived , rlConnection;
		RobotoRegularTextView tvSentMessage,tvReceivedMessage , tvSentUserName , tvReceivedUserName,tvConnectionMessage;
		ImageView ivSentGift , ivReceivedGift;

		public DataObjectHolder(View itemView) {
			super(itemView);

			rlSent = (RelativeLayout) itemView.findViewById(R.id.send_relative);
			rlReceived = (RelativeLayout) itemView.findViewById(R.id.receive_relative);
			rlConnection = (RelativeLayout) itemView.findViewById(R.id.connection_relative);

			tvSentMessage = (RobotoRegularTextView) itemView.findViewById(R.id.send_msg);
			tvReceivedMessage = (RobotoRegularTextView) itemView.findViewById(R.id.receive_msg);
			tvSentUserName = (RobotoRegularTextView) itemView.findViewById(R.id.send_user_name );
			tvReceivedUserName = (RobotoRegularTextView) itemView.findViewById(R.id.receive_user_name);
			tvConnectionMessage = (RobotoRegularTextView) itemView.findViewById(R.id.connection_msg);

			ivSentGift = (ImageView) itemView.findViewById(R.id.send_gift);
			ivReceivedGift = (ImageView) itemView.findViewById(R.id.receive_gift);
		}

	}

	@Override
	public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_row, parent, false);
		return new DataObjectHolder(view);
	}

	@Override
	public void onBindViewHolder(final DataObjectHolder holder, int position) {
		ChatBean chat = contentList.get(position);

		// Both gift icons are hidden first, so a recycled row only shows one again when this
		// message is a gift.
		holder.ivReceivedGift.setVisibility(View.GONE);
		holder.ivSentGift.setVisibility(View.GONE);

		// Connection messages take priority: a message flagged as both connection and received
		// still shows as a connection notice.
		if (chat.isConnectionMsg()) {
			holder.rlConnection.setVisibility(View.VISIBLE);
			holder.rlSent.setVisibility(View.GONE);
			holder.rlReceived.setVisibility(View.GONE);

			holder.tvConnectionMessage.setText(chat.getMessage());

		} else if (chat.isReceivedMsg()) {
			holder.rlReceived.setVisibility(View.VISIBLE);
			holder.rlSent.setVisibility(View.GONE);
			holder.rlConnection.setVisibility(View.GONE);

			// The colour is fetched again on each bind and applied to both the name and the
			// message text.
			int nameBgColor = Utilities.getBGColor(255);

			holder.tvReceivedUserName.setText(chat.getName());
			holder.tvReceivedUserName.setTextColor(nameBgColor);

			holder.tvReceivedMessage.setText(chat.getMessage());
			holder.tvReceivedMessage.setTextColor(nameBgColor);

			// Non-connection messages must have a non-null task. If the gift id has no match, the
			// icon stays visible but no image is loaded into it.
			if(chat.getTask().equals("gift")) {
				holder.ivReceivedGift.setVisibility(View.VISIBLE);
				GiftBean gift = findGift(giftList , chat.getGiftId());
				if(gift != null){
					Utilities.loadImage(mContext, holder.ivReceivedGift , gift.getImage_url() , false);
				}
			}


		} else {
			// Any message that is neither a connection notice nor received is drawn as sent by
			// this user.
			holder.rlSent.setVisibility(View.VISIBLE);
			holder.rlReceived.setVisibility(View.GONE);
			holder.rlConnection.setVisibility(View.GONE);

			int nameBgColor = Utilities.getBGColor(255);

			holder.tvSentUserName.setText(chat.getName());
			holder.tvSentUserName.setTextColor(nameBgColor);

			holder.tvSentMessage.setText(chat.getMessage());
			holder.tvSentMessage.setTextColor(nameBgColor);

			if(chat.getTask().equals("gift")) {
				holder.ivSentGift.setVisibility(View.VISIBLE);
				GiftBean gift = findGift(giftList , chat.getGiftId());
				if(gift !=null){
					Utilities.loadImage(mContext , holder.ivSentGift , gift.getImage_url() , false);
				}
			}
		}
	}

	/**
	 * Searches the list from the front and returns the first gift whose id matches, ignoring case,
	 * or null when none matches or the list is empty. Each gift in the list must have a non-null
	 * id.
	 */
	private GiftBean findGift(ArrayList<GiftBean> giftList , String id){
		for(GiftBean bean : giftList ){
			if(bean.getGift_id().equalsIgnoreCase(id))
				return bean;
		}
		return null;
	}

	@Override
	public int getItemCount() {
		return contentList.size();
	}

}
