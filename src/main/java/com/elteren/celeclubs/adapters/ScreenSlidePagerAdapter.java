/*
 * Pages banner cards for a list of content beans in a ViewPager. Each page shows the content's
 * thumbnail, title, like count and comment count, and shows a play button only for content type
 * "2". A tap on the image or on the play button reports CONTENT_CLICK with the position and the
 * banner image view. getItemPosition returns POSITION_NONE, so data changes rebuild every page.
 */
package com.elteren.celeclubs.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.ContentBean;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;
import com.elteren.celeclubs.widgets.DynamicImageView;

import java.util.ArrayList;
import java.util.List;

public class ScreenSlidePagerAdapter extends PagerAdapter {
    Context context;
    /**
     * The constructor replaces this with the caller's list itself, so changes to that list show
     * after notifyDataSetChanged.
     */
    private List<ContentBean> mContentList = new ArrayList<>();
    BaseListener.OnListItemButtonsClickListener mListener;

    public ScreenSlidePagerAdapter(Context ctx, BaseListener.OnListItemButtonsClickListener
            listener, List<ContentBean> contentList) {
        context = ctx;
        mListener = listener;
        mContentList = contentList;
    }

    @Override
    public int getCount() {
        return mContentList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A one-element array whose single inflater is used just once below.
        final LayoutInflater[] inflater = {(LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)};
        // attachToRoot is false because the view is added to the container explicitly before
        // returning.
        View itemView = inflater[0].inflate(R.layout.banner_card, container, false);

        final ImageView bannerImage = (DynamicImageView) itemView.findViewById
                (R.id.banner_image);
        RobotoRegularTextView tvTitle = (RobotoRegularTextView) itemView.findViewById(R.id.title);
        RobotoRegularTextView likeCount = (RobotoRegularTextView) itemView.findViewById(R.id
                .tv_like_count);
        RobotoRegularTextView commentCount = (RobotoRegularTextView) itemView.findViewById(R.id
                .tv_comment_count);

        ImageButton playButton = (ImageButton) itemView.findViewById(R.id.play_button);
        // Content type "2" shows the play button; INVISIBLE still keeps its space in the card,
        // unlike GONE.
        if (mContentList.get(position).getContentType().equals("2")) {
            playButton.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.INVISIBLE);
        }

        Utilities.loadImage(context, bannerImage, mContentList.get(position)
                .getImageUrlThumbnail(), false);

        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both click paths send the same event with the banner view, so the image and the
                // play button act alike.
                mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.CONTENT_CLICK,
                        bannerImage);

            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.CONTENT_CLICK,
                        bannerImage);

            }
        });

        tvTitle.setText(mContentList.get(position).getTitle());
        likeCount.setText(mContentList.get(position).getLikeCount());
        commentCount.setText(mContentList.get(position).getCommentCount());
        (container).addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires each page view to be a RelativeLayout, the root of banner_card.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and recreate every page on
        // notifyDataSetChanged instead of keeping stale ones.
        return POSITION_NONE;
    }
}
