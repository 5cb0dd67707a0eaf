/*
 * Shows the user's own event cards, with the same scroll paging as the plain events list plus a
 * multi-select delete mode. A long press enters delete mode, selects that card and sends
 * EVENT_DELETE_ENTER. After that, both taps and long presses toggle a card's position in the
 * selected set and its overlay; removing the last selection leaves the mode with
 * EVENT_DELETE_EXIT. Outside delete mode a tap opens the event only when the device is online. The
 * caller removes items with remove, corrects the paging counts with deleteAdjust and resets the
 * selection with clearDS.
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
import com.elteren.celeclubs.models.MetaDataBean;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import java.util.List;
import java.util.TreeSet;

public class EventsMgmtAdapter extends RecyclerView.Adapter<EventsMgmtAdapter.DataObjectHolder> {

  private Context context;
  /**
   * Overlay colours, read once from resources: transparent for an unselected card, black_alpha_38
   * for a selected one.
   */
  private int transparent, translucent;
  private List<ContentBean> mContentList;
  private BaseListener.OnListItemButtonsClickListener mListener;
  private Boolean DeleteMode;
  /**
   * Adapter positions of selected cards, kept in ascending order by the TreeSet; the click
   * handlers update selectCount alongside it.
   */
  private TreeSet<Integer> selected;
  private int selectCount = 0, visibleThreshold = 2, loadCount = 0;
  private Boolean loading = false;
  private int lastVisibleItem, totalCount, currentCount ;
  private GridLayoutManager layoutManager;

  public Boolean getDeleteMode() {
    return DeleteMode;
  }

  public void setDeleteMode(Boolean deleteMode) {
    DeleteMode = deleteMode;
  }

  /**
   * Returns the live set, so a caller holding it sees later toggles. After clearDS it keeps the
   * old contents, because clearDS installs a new set.
   */
  public TreeSet<Integer> getSelected() {
    return selected;
  }

  public int getSelectCount() {
    return selectCount;
  }

  /**
   * currentCount comes in as a parameter rather than from the list size, and it also seeds
   * loadCount, the value compared against totalCount for paging.
   */
  public EventsMgmtAdapter(RecyclerView mContentView, List<ContentBean> mContentList,
      BaseListener.OnListItemButtonsClickListener mListener, Context context,
      GridLayoutManager layoutManager, int currentCount) {

    this.context = context;
    this.transparent = Utilities.getColor(context, R.color.transparent);
    this.translucent = Utilities.getColor(context, R.color.black_alpha_38);
    this.mContentList = mContentList;
    this.mListener = mListener;
    this.DeleteMode = false;
    selected = new TreeSet<Integer>();
    this.layoutManager = layoutManager;
    this.currentCount = currentCount;
    this.loadCount = this.currentCount;
    mContentView.addOnScrollListener(mScrollListener);
  }

  public void setTotalCount(int totalCount) {
    this.totalCount = totalCount;
  }

  @Override public int getItemCount() {
    return mContentList.size();
  }

  /**
   * Leaves delete mode and drops every selection. Bound cards keep their overlay until they are
   * rebound, since the adapter is not notified here.
   */
  public void clearDS() {
    DeleteMode = false;
    selectCount = 0;
    selected = new TreeSet<Integer>();
  }

  private BaseListener.OnLoadMoreListener mLoadListener;

  public void setLoadMoreListener(BaseListener.OnLoadMoreListener mLoadListener) {
    this.mLoadListener = mLoadListener;
  }

  public void setLoaded() {
    this.loading = false;
  }

  /**
   * Here currentCount is the new total of loaded items and replaces loadCount outright. With 20
   * loaded and a page of 10, passing 30 keeps loadCount equal to the list size.
   */
  public void addLoaded(List<ContentBean> eventsData, int currentCount) {
    mContentList.addAll(eventsData);
    this.currentCount = currentCount;
    this.loadCount = currentCount;
  }

  @Override
  public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_mgmt_card, parent, false);
    DataObjectHolder cardView = new DataObjectHolder(view);
    return cardView;
  }

  @Override
  public void onBindViewHolder(final DataObjectHolder holder, final int position) {

    Utilities.loadImage(context, holder.thumbImage, mContentList.get(position)
        .getImageUrlThumbnail(), false);

    // The title comes from the first metadata entry, which must exist and be a MetaDataBean, or
    // the get or the cast throws.
    holder.desc1View.setText(((MetaDataBean) mContentList.get(position).getMetadata().get(0)).getTitle());
    String dateTime = Utilities.timestampToDate(mContentList.get(position).getEventDatetime(),
        "EEE dd MMM, HH:mm");
    holder.desc2View.setText(dateTime);

    // Rebinding restores the overlay from the selected set, so a selection survives scrolling and
    // recycling.
    if (!selected.contains(position)) {
      holder.selectOverlay.setBackgroundColor(transparent);
      holder.ivSelect.setVisibility(View.GONE);
    } else {
      holder.selectOverlay.setBackgroundColor(translucent);
      holder.ivSelect.setVisibility(View.VISIBLE);
    }

    holder.parentCard.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Outside delete mode a tap opens the event, but only when Utilities reports a connection;
        // otherwise the tap does nothing.
        if (!DeleteMode) {
          if (Utilities.isInternetAvailable(context)) {
            mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.EVENT_CLICK,
                mContentList.get(position), holder.thumbImage);
          }
        } else {
          if (selected.contains(position)) {
            // de-select
            selected.remove(position);
            selectCount--;
            holder.selectOverlay.setBackgroundColor(transparent);
            holder.ivSelect.setVisibility(View.GONE);
            // Deselecting the last card ends delete mode and tells the listener that the mode has
            // ended.
            if (selectCount == 0) {
              mListener.onListItemButtonClick(position,
                  ListItemClickedButtonEnum.EVENT_DELETE_EXIT, mContentList.get(position));
              DeleteMode = false;
            }
          } else {
            selected.add(position);
            selectCount++;
            holder.selectOverlay.setBackgroundColor(translucent);
            holder.ivSelect.setVisibility(View.VISIBLE);
          }
        }
      }
    });

    holder.parentCard.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View v) {
        // delete mode theek hai kya
        if (!DeleteMode) {
          // delete mode pe le jao
          DeleteMode = true;
          selected.add(position);
          selectCount = 1;
          mListener.onListItemButtonClick(position,
              ListItemClickedButtonEnum.EVENT_DELETE_ENTER, mContentList.get(position));
          holder.selectOverlay.setBackgroundColor(translucent);
          holder.ivSelect.setVisibility(View.VISIBLE);
        } else {

          // delete mode on hai phir
          if (selected.contains(position)) {
            // de-select
            selected.remove(position);
            selectCount--;
            holder.selectOverlay.setBackgroundColor(transparent);
            holder.ivSelect.setVisibility(View.GONE);
            if (selectCount == 0) {
              mListener.onListItemButtonClick(position,
                  ListItemClickedButtonEnum.EVENT_DELETE_EXIT, mContentList.get(position));
              DeleteMode = false;
            }
          } else {
            selected.add(position);
            selectCount++;
            holder.selectOverlay.setBackgroundColor(translucent);
            holder.ivSelect.setVisibility(View.VISIBLE);
          }
        }
        // Returning true consumes the long press, so the tap listener does not also fire for it.
        return true;
      }
    });
  }

  /**
   * Removes the item only from the backing list. The caller must notify the RecyclerView and call
   * deleteAdjust so the paging counts stay in step.
   */
  public void remove(int pos) {
    mContentList.remove(pos);
  }

  /**
   * With loadCount 30 and three events deleted, loadCount becomes 27, which keeps the load-more
   * check aligned with what the list actually holds.
   */
  public void deleteAdjust(int deleted) {
    this.loadCount -= deleted;
    this.currentCount -= deleted;
  }

  public class DataObjectHolder extends RecyclerView.ViewHolder {
    private RobotoRegularTextView desc1View, desc2View;
    private ImageView thumbImage, selectOverlay, ivSelect;
    private CardView parentCard;

    public DataObjectHolder(View itemView) {
      super(itemView);
      parentCard = (CardView) itemView.findViewById(R.id.parent_card);
      thumbImage = (ImageView) itemView.findViewById(R.id.thumb_image);
      selectOverlay = (ImageView) itemView.findViewById(R.id.selectionOverlay);
      ivSelect = (ImageView) itemView.findViewById(R.id.iv_select);
      parentCard = (CardView) itemView.findViewById(R.id.parent_card);
      desc1View = (RobotoRegularTextView) itemView.findViewById(R.id.tv_desc1);
      desc2View = (RobotoRegularTextView) itemView.findViewById(R.id.tv_desc2);
    }
  }

  RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      super.onScrolled(recyclerView, dx, dy);
      lastVisibleItem = layoutManager.findLastVisibleItemPosition();
      synchronized (this) {
        if (totalCount > loadCount && loadCount - lastVisibleItem <= visibleThreshold
            && !loading) {
          // The flag is set before the listener is called, so any onScrolled call made while
          // onLoadMore runs already sees loading set. Only setLoaded clears it.
          loading = true;
          if (loading && mLoadListener != null) {
            mLoadListener.onLoadMore();
          }
        }
      }
    }
  };

}
