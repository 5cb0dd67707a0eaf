/*
 * Lists comments in a RecyclerView, one row each with avatar, nick name, relative time and decoded
 * text. Whether a row offers delete depends on stored preferences for the current user. A delete
 * tap is handed to the listener with the ids it needs; the adapter never removes the row itself.
 * With isBlog set, only the first two comments are shown.
 */
package com.elteren.celeclubs.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.elteren.celeclubs.R;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.CommentListBean;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CircleImageView;
import com.elteren.celeclubs.widgets.CustomView.RobotoMediumTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import java.util.ArrayList;
import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.BlogViewHolder> {

  List<CommentListBean> commentList = new ArrayList<>();
  Context mContext;
  /**
   * When true, the list is cut to at most two rows, and the flag is passed back with every delete
   * click.
   */
  boolean isBlog;

  //our click listeners
  BaseListener.OnListItemButtonsClickListener mListener;

  /**
   * Constructor of CommentsAdapter class
   */
  public CommentsAdapter(Context context, BaseListener.OnListItemButtonsClickListener mListenerObj,
      List<CommentListBean> commentsList, boolean isBlog) {
    this.mContext = context;
    this.mListener = mListenerObj;
    this.commentList = commentsList;
    this.isBlog = isBlog;
  }

  @Override
  public BlogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View layoutView =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_comments, null);
    return new BlogViewHolder(layoutView);
  }

  @Override
  public void onBindViewHolder(final BlogViewHolder holder, final int position) {

    // Delete is offered on the viewer's own comment (matching the stored userId), or on every
    // comment when the stored isCeleb flag is "1". INVISIBLE rather than GONE keeps the row's
    // layout the same either way.
    if (commentList.get(position).getUserId().equals(AppPreference.getInstance(mContext)
            .getString("userId")) || AppPreference.getInstance(mContext)
            .getString("isCeleb").equals("1")) {
      holder.tvDelete.setVisibility(View.VISIBLE);
    } else {
      holder.tvDelete.setVisibility(View.INVISIBLE);
    }

    //check user nick-name and image and check if image exists or not
    if (commentList.get(position).getProfilePic() != null && !commentList.get(position)
        .getProfilePic().isEmpty()) {
        Glide.with(mContext).load(commentList.get(position).getProfilePic())
            .error(Utilities.getDrawable(mContext, R.drawable.user_profile)).into(holder.imageView);
    }
    holder.name.setText(commentList.get(position).getNick_name());

    //get time and format it as per time difference
    String time = Utilities.getTimeForDisplay(commentList.get(position).getModifiedAt(),
        "yyyy-MM-dd HH:mm:ss z");
    holder.tvTime.setText(time);

    holder.tvComment.setText(Utilities.decodeString(commentList.get(position).getComment()));

    //delete recycler view item click
    holder.tvDelete.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Sends the bound position plus the comment id, content id and content type; the listener
        // is responsible for deleting and for updating the list.
        mListener
            .onListItemButtonClick(position, ListItemClickedButtonEnum.DELETE_CLICK, commentList.get(position).getCommentId(),
                commentList.get(position).getContentId(), commentList.get(position).getContentType(), isBlog);
      }
    });
  }

  @Override
  public int getItemCount() {
    if(isBlog){
      // Five comments with isBlog give two rows; one comment gives one row.
      return commentList.size() > 2  ? 2 : commentList.size();
    } else{
      return commentList.size() ;
    }
  }

  /**
   * Each position is its own view type, so RecyclerView reuses a holder only for the position it
   * was created for.
   */
  @Override public int getItemViewType(int position) {
    return position;
  }

  //recycler view holder containing items to be displayed in recycler view
  public class BlogViewHolder extends RecyclerView.ViewHolder{

    CircleImageView imageView;
    RobotoMediumTextView name, tvDelete;
    RobotoRegularTextView tvTime, tvComment;

    public BlogViewHolder(View itemView) {
      super(itemView);
      imageView = (CircleImageView) itemView.findViewById(R.id.circle_image_view);
      name = (RobotoMediumTextView) itemView.findViewById(R.id.tv_name);
      tvDelete = (RobotoMediumTextView) itemView.findViewById(R.id.tv_delete);
      tvTime = (RobotoRegularTextView) itemView.findViewById(R.id.tv_time);
      tvComment = (RobotoRegularTextView) itemView.findViewById(R.id.comment);
    }
  }
}
