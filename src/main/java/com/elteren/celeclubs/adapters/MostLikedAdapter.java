/*
 * Fills a RecyclerView with user posts, picking a video, image or text card from each post's type
 * string and filling the shared fields (owner picture, name, like state and count, post time, fan
 * club) on every card. getItemViewType maps the post type to a view type, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it and sends like, share and image taps
 * to the listener given to the constructor. The adapter keeps the caller's list by reference, so
 * callers change that list themselves and then call addItem or deleteItem to notify the view. Each
 * holder reads stored preferences once, when it is built, to decide whether to show the like and
 * share buttons.
 */
package com.elteren.celeclubs.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elteren.celeclubs.R;
import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.UserContentBean;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CircleImageView;
import com.elteren.celeclubs.widgets.CustomView.RobotoMediumTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import java.util.List;

public class MostLikedAdapter extends RecyclerView.Adapter<MostLikedAdapter.DataObjectHolder> {
    /**
     * View type codes. getItemViewType returns 0 for post types it does not recognise, and that
     * value matches none of these.
     */
    private static final int VIDEO_TYPE = 1;
    private static final int IMAGE_TYPE = 2;
    private static final int TEXT_TYPE = 3;
    private List<UserContentBean> mContentList;
    private BaseListener.OnListItemButtonsClickListener mListener;
    private Context context;

    public MostLikedAdapter(BaseListener.OnListItemButtonsClickListener mListItemButtonsClickListener, List<UserContentBean> contentList, Context ctx) {
        mListener = mListItemButtonsClickListener;
        mContentList = contentList;
        context = ctx;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Unknown view types, including the 0 for unrecognised post types, fall back to the text
        // card layout.
        switch (viewType) {
            case VIDEO_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.most_liked_video_card, parent, false);
                break;
            case IMAGE_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.most_liked_image_card, parent, false);
                break;
            case TEXT_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.most_liked_text_card, parent, false);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.most_liked_text_card, parent, false);
                break;
        }
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        final UserContentBean userContentBean = mContentList.get(position);

        // A null or empty URL loads the bundled placeholder straight away. A non-empty URL that
        // fails to load shows the same drawable through Glide's error image.
        if (userContentBean.getProfile_image() != null && !userContentBean.getProfile_image().isEmpty()) {
            Glide.with(AppController.getInstance()).load(userContentBean.getProfile_image()).
                    error(Utilities.getDrawable(AppController.getInstance(),R.drawable.user_profile)).
                    into(holder.profilePic);
        } else {
            Glide.with(AppController.getInstance()).load(R.drawable.user_profile).into(holder.profilePic);
        }

        // Only the exact string "0" shows the inactive icon; any other value, such as "1", shows
        // the liked icon.
        if(userContentBean.getIs_liked().equals("0")){
            holder.likeBtn.setImageDrawable(Utilities.getDrawable(AppController.getInstance(),R.drawable.ic_like_inactive));
        } else {
            holder.likeBtn.setImageDrawable(Utilities.getDrawable(AppController.getInstance(),R.drawable.ic_like));
        }
        holder.profileName.setText(userContentBean.getPost_owner());
        holder.likeCount.setText(userContentBean.getLike_count());
        holder.postTime.setText(getTime(userContentBean.getCreation_date()));
        holder.fanClubName.setText(userContentBean.getFanclub_name());

        // The holder's view type is the one it was created with. For an unrecognised post type
        // that is 0, so the default branch sets only the shared fields above.
        switch ( holder.getItemViewType()) {
            case VIDEO_TYPE:
                Utilities.loadImage(context, holder.contentImage, userContentBean.getImage_url(), false);
                holder.postTitle.setText(Utilities.decodeString(userContentBean.getPost_title()));
                break;

            case IMAGE_TYPE:
                Utilities.loadImage(context, holder.contentImage, userContentBean.getImage_url(), false);
                holder.postTitle.setText(Utilities.decodeString(userContentBean.getPost_title()));
                // Only image cards get a tap listener on the content image. It passes the position
                // captured at bind time, while the like and share listeners read
                // getAdapterPosition() when tapped, so they follow an item that has moved since
                // binding.
                holder.contentImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.MOST_LIKED_IMAGE, holder.contentImage,
                                userContentBean.getCeleb_id(),userContentBean.getCeleb_name(),
                                userContentBean.getCeleb_image());
                    }
                });
                break;

            case TEXT_TYPE:
                // Text cards use the colour the holder picked when it was created, so a recycled
                // holder keeps that colour for every post it shows.
                holder.backgroundView.setBackgroundColor(holder.color);
                holder.postTitle.setText(Utilities.decodeString(userContentBean.getPost_description()));
                break;

            default:
                break;
        }
        // Besides the button view, the like tap passes this click listener itself to the outer
        // listener.
        holder.likeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onListItemButtonClick(holder.getAdapterPosition(), ListItemClickedButtonEnum.MOST_LIKED_LIKE, holder.likeBtn, this,
                        userContentBean.getCeleb_id(),userContentBean.getCeleb_name(),
                        userContentBean.getCeleb_image());
            }
        });

        holder.shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onListItemButtonClick(holder.getAdapterPosition(), ListItemClickedButtonEnum.MOST_LIKED_SHARE,
                        userContentBean.getCeleb_id(),userContentBean.getCeleb_name(),userContentBean.getCeleb_image());
            }
        });
    }

    /**
     * Only notifies the view. The item must already be in the list given to the constructor,
     * because getItemCount reads that list's size.
     */
    public void addItem(int position) {
        notifyItemInserted(position);
    }

    public void deleteItem(int position) {
        notifyItemRemoved(position);
    }

    /**
     * An inner (non-static) class so its constructor can read the adapter's context for
     * preferences.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder {

        private CircleImageView profilePic;

        private ImageView contentImage;

        private RobotoMediumTextView profileName;

        private RobotoRegularTextView fanClubName;

        private RobotoMediumTextView likeCount;

        private RobotoRegularTextView postTitle;

        private RobotoRegularTextView postTime;

        private ImageButton shareBtn;

        private ImageButton likeBtn;

        private View backgroundView;

        /**
         * Computed once per holder, so each holder keeps one background colour for all the text
         * posts bound to it.
         */
        private int color = Utilities.getBGColor(255);

        public DataObjectHolder(View itemView) {
            super(itemView);
            profilePic = (CircleImageView) itemView.findViewById(R.id.profile_pic);
            contentImage = (ImageView) itemView.findViewById(R.id.content_image);
            profileName = (RobotoMediumTextView) itemView.findViewById(R.id.profile_name);
            fanClubName = (RobotoRegularTextView) itemView.findViewById(R.id.fan_club_name);
            likeCount = (RobotoMediumTextView) itemView.findViewById(R.id.tv_like);
            postTitle = (RobotoRegularTextView) itemView.findViewById(R.id.post_title);
            postTime = (RobotoRegularTextView) itemView.findViewById(R.id.post_time);
            shareBtn = (ImageButton) itemView.findViewById(R.id.share_btn);
            likeBtn = (ImageButton) itemView.findViewById(R.id.like_btn);
            backgroundView = (View)itemView.findViewById(R.id.bg_view);
            // Hides the button only when the stored value is exactly "0". A missing or other value
            // keeps it visible. Because this runs in the constructor, a changed preference affects
            // only holders created afterwards.
            if (AppPreference.getInstance(context).getString("fanclubLike") != null &&
                    AppPreference.getInstance(context).getString("fanclubLike").equals("0")){
                likeBtn.setVisibility(View.GONE);
            }
            if (AppPreference.getInstance(context).getString("fabclubShare") != null &&
                    AppPreference.getInstance(context).getString("fabclubShare").equals("0")) {
                shareBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mContentList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Post type "1" is an image, "2" a video and "4" text. Any other string, such as "3",
        // leaves viewType at 0.
        UserContentBean userContentBean = mContentList.get(position);
        int viewType = 0;
        switch (userContentBean.getPost_type()) {
            case "1":
                viewType = IMAGE_TYPE;
                break;
            case "2":
                viewType = VIDEO_TYPE;
                break;
            case "4":
                viewType = TEXT_TYPE;
                break;
        }
        return viewType;
    }

    /**
     * Converts the API creation date, parsed with the given pattern, into display text through
     * Utilities.
     */
    private String getTime(String dateFromApi) {
        return Utilities.getTimeForDisplay(dateFromApi,"yyyy-MM-dd HH:mm:ss z");
    }
}
