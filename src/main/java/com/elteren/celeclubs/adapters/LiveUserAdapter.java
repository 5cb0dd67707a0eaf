/*
 * Shows a row of circular profile pictures, one for each ChatBean in the caller's list.
 */
package com.elteren.celeclubs.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.models.ChatBean;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CircleImageView;

import java.util.ArrayList;

public class LiveUserAdapter extends RecyclerView.Adapter<LiveUserAdapter.DataObjectHolder> {
	
	Context mContext;
	private ArrayList<ChatBean> contentList;

	public LiveUserAdapter( Context context,ArrayList<ChatBean> contentListData) {
		this.mContext = context;
		this.contentList = contentListData;
	}

	public class DataObjectHolder extends RecyclerView.ViewHolder
			 {
		CircleImageView userImage;
		
		public DataObjectHolder(View itemView) {
			super(itemView);

			userImage = (CircleImageView) itemView.findViewById(R.id.civ_user);
		}

		
	}

	@Override
	public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_live_user, parent, false);
		return new DataObjectHolder(view);
	}

	@Override
	public void onBindViewHolder(final DataObjectHolder holder, int position) {
		// When there is an image URL, it is loaded and the background is removed. Otherwise the
		// drawable is cleared so a recycled holder does not keep an earlier user's picture.
		ChatBean chat = contentList.get(position);

		// set user image
		if (chat.getProfileImage() != null && !chat.getProfileImage().isEmpty()) {
			Utilities.loadImage(mContext , holder.userImage , chat.getProfileImage() , false);
			holder.userImage.setBackground(null);
		} else {
			holder.userImage.setImageDrawable(null);
		}
	}
	@Override
	public int getItemCount() {
		// The count follows the caller's list directly, so the caller must notify the adapter
		// after changing it.
		return contentList.size();
	}

}
