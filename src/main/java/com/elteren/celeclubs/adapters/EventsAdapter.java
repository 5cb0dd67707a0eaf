/*
 * Shows event cards in a grid-backed RecyclerView and requests more pages as the user nears the
 * end. The constructor registers the adapter's own scroll listener on the view. A request fires
 * when fewer items are loaded than the server total and the last visible item is within two of the
 * loaded count; it fires once, then waits. The caller appends the page through addLoaded and
 * re-arms paging through setLoaded. Card taps go to the item listener together with the thumbnail
 * view.
 */
package com.elteren.celeclubs.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.ContentBean;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import java.util.List;

public class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.DataObjectHolder> {

  private Context context;
  private List<ContentBean> mContentList;
  private BaseListener.OnListItemButtonsClickListener mListener;
  /**
   * Set once a load-more request is made; while true, no further request fires until setLoaded
   * clears it.
   */
  private Boolean loading = false;
  private int lastVisibleItem;
  private int visibleThreshold = 2;
  /**
   * loadCount is the number of items loaded so far, starting at the initial list size. totalCount
   * stays 0 until setTotalCount is called, so no page is requested before then.
   */
  private int loadCount = 0, totalCount, currentCount;
  private GridLayoutManager layoutManager;

  public EventsAdapter(RecyclerView mContentView, List<ContentBean> mContentList,
      BaseListener.OnListItemButtonsClickListener mListener, Context context,
      GridLayoutManager layoutManager) {
    this.context = context;
    this.mContentList = mContentList;
    this.mListener = mListener;
    this.layoutManager = layoutManager;
    mContentView.addOnScrollListener(mScrollListener);
    this.currentCount = mContentList.size();
    this.loadCount = this.currentCount;
  }

  public void setTotalCount(int totalCount) {
    this.totalCount = totalCount;
  }

  private BaseListener.OnLoadMoreListener mLoadListener;

  public void setmLoadListener(BaseListener.OnLoadMoreListener mLoadListener) {
    this.mLoadListener = mLoadListener;
  }

  @Override public int getItemCount() {
    return this.mContentList.size();
  }

  @Override
  public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_card, parent, false);
    DataObjectHolder cardView = new DataObjectHolder(view);
    return cardView;
  }

  @Override
  public void onBindViewHolder(final DataObjectHolder holder, final int position) {

    Utilities.loadImage(context, holder.thumbImage, mContentList.get(position)
        .getImageUrlThumbnail(), false);

    holder.desc1View.setText(mContentList.get(position).getTitle());
    // The event timestamp is shown as short weekday, day, short month name and 24-hour time.
    String dateTime = Utilities.timestampToDate(mContentList.get(position).getEventDatetime(),
        "EEE dd MMM, HH:mm");
    holder.desc2View.setText(dateTime);

    holder.parentCard.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        // Passes the position, the bean and the thumbnail view so the listener has the tapped
        // card's image view.
        mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.EVENT_CLICK,
            mContentList.get(position), holder.thumbImage);
      }
    });
  }

  public class DataObjectHolder extends RecyclerView.ViewHolder {
    private RobotoRegularTextView desc1View, desc2View;
    private ImageView thumbImage;
    private CardView parentCard;

    public DataObjectHolder(View itemView) {
      super(itemView);
      parentCard = (CardView) itemView.findViewById(R.id.parent_card);
      thumbImage = (ImageView) itemView.findViewById(R.id.thumb_image);
      parentCard = (CardView) itemView.findViewById(R.id.parent_card);
      desc1View = (RobotoRegularTextView) itemView.findViewById(R.id.tv_desc1);
      desc2View = (RobotoRegularTextView) itemView.findViewById(R.id.tv_desc2);
    }
  }

  public void setLoaded() {
    this.loading = false;
  }

  /**
   * Appends a page and adds its size to loadCount: with 20 loaded and a page of 10, loadCount
   * becomes 30. The RecyclerView is not notified here, so the caller must do that.
   */
  public void addLoaded(List<ContentBean> eventsData) {
    mContentList.addAll(eventsData);
    this.currentCount = eventsData.size();
    this.loadCount += this.currentCount;
  }

  RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      super.onScrolled(recyclerView, dx, dy);
      lastVisibleItem = layoutManager.findLastVisibleItemPosition();
      synchronized (this) {
        // With totalCount 50, loadCount 20 and last visible position 18, the gap is 20 - 18 = 2,
        // within the threshold, so one request fires. At position 17 the gap is 3 and nothing
        // happens.
        if (totalCount > loadCount && loadCount - lastVisibleItem <= visibleThreshold
            && !loading) {
          if (mLoadListener != null) {
            mLoadListener.onLoadMore();
          }
          // The flag is set even when no listener is attached, so later scrolls stay quiet until
          // setLoaded.
          loading = true;
        }
      }
    }
  };

}
