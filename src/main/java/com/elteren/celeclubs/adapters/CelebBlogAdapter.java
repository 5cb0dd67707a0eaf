/*
 * Lists one celebrity's blogs and lets the user multi-select them for deletion, with paging on
 * scroll. Selection state lives on each ContentBean, so rebinding redraws the overlay; the adapter
 * also keeps the selected primary ids in list and their count in deleteCount. A long press toggles
 * an item and starts selection mode. While that mode is on, plain taps toggle items; otherwise a
 * tap opens the blog. After each toggle, checkCount reports DELETE_CLICK with the id list, or
 * EXIT_DELETE once the count reaches zero. changeVariable resets all three selection fields.
 */
package com.elteren.celeclubs.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.ContentBean;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoLightTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoMediumTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import java.util.ArrayList;
import java.util.List;

public class CelebBlogAdapter extends RecyclerView.Adapter<CelebBlogAdapter.DataObjectHolder> {

    Context mContext;
    private List<ContentBean> blogList;
    BaseListener.OnListItemButtonsClickListener mListener;
    /**
     * Number of currently selected blogs; it decides which event checkCount sends.
     */
    private int deleteCount = 0, totalCount;
    /**
     * Primary ids of selected blogs, in selection order; this list is handed to the listener with
     * each selection event.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Selection mode flag. It is set on the first long-press selection and cleared only in
     * changeVariable, not when deleteCount falls back to zero.
     */
    private boolean isSelected = false;
    private String currentCount;
    private boolean loading;
    LinearLayoutManager linearLayoutManager;
    private BaseListener.OnLoadMoreListener onLoadMoreListener;


    public CelebBlogAdapter(Context context, BaseListener.OnListItemButtonsClickListener listener, RecyclerView recyclerView, List<ContentBean> contentBeen, String totalCount) {
        mContext = context;
        blogList = contentBeen;
        mListener = listener;
        this.totalCount = Integer.parseInt(totalCount);
        // Paging works only with a LinearLayoutManager; with any other layout manager no scroll
        // listener is added and onLoadMoreListener is never called.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(mScrollListener);
        }

    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_search_blogs, parent, false);

        DataObjectHolder viewHolderObj = new DataObjectHolder(layoutView);
        return viewHolderObj;
    }


    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        // Shows or hides the selection overlay from the bean's own flag, so the selection survives
        // view recycling.
        if (!blogList.get(position).isSelected()) {
            changeUI(holder);
        } else
            updateUI(holder);
        Utilities.loadImage(mContext, holder.blogImage, blogList.get(position).getBlog_image(), false);
        // Title, description and tag all come from the first metadata entry, so each blog needs at
        // least one.
        holder.blogDescription.setText(blogList.get(position).getMetadata().get(0).getDescription());
        // The author line uses the firstName value stored in preferences, so every row shows the
        // same name.
        String celebNameStr = mContext.getString(R.string.by_artist_text) + " " + AppPreference.getInstance(mContext).getString("firstName");
        holder.celebName.setText(celebNameStr);
        holder.blogTitle.setText(blogList.get(position).getMetadata().get(0).getTitle());
        holder.blogCategory.setText(blogList.get(position).getMetadata().get(0).getBlog_tag());
        if (blogList.get(position).getCreationDate() != null)
            holder.blogDate.setText(Utilities.dateFormatChange(blogList.get(position).getCreationDate(), "yyyy-mm-dd", "dd/mm/yy"));
        else
            holder.blogDate.setText("");

        holder.relativeLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                if (!blogList.get(position).isSelected()) {
                    blogList.get(position).setSelected(true);
                    list.add(blogList.get(position).getPrimaryId());
                    isSelected = true;
                    updateUI(holder);
                    deleteCount++;
                    // Selecting by long press reports SELECT_CONTENT first; checkCount below then
                    // also sends DELETE_CLICK, so the listener receives two events.
                    mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.SELECT_CONTENT, holder.relativeLayout, list);
                } else {
                    blogList.get(position).setSelected(false);
                    // A String argument resolves to List.remove(Object), so the id is removed by
                    // equality rather than by index.
                    list.remove(blogList.get(position).getPrimaryId());
                    changeUI(holder);
                    deleteCount--;
                }
                checkCount(deleteCount, holder, position);
                return true;
            }
        });

        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In selection mode a tap toggles the item exactly as a long press does, but sends
                // no SELECT_CONTENT event.
                if (isSelected) {
                    if (!blogList.get(position).isSelected()) {
                        blogList.get(position).setSelected(true);
                        list.add(blogList.get(position).getPrimaryId());
                        updateUI(holder);
                        deleteCount++;
                    } else {
                        blogList.get(position).setSelected(false);
                        list.remove(blogList.get(position).getPrimaryId());
                        changeUI(holder);
                        deleteCount--;
                    }
                    checkCount(deleteCount, holder, position);
                } else {
                    mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.BLOG_CLICK, blogList.get(position), holder.blogImage);
                }
            }
        });
    }


    public String getCurrentCount() {
        return currentCount;
    }

    public void updateCurrentCount(String currentCount) {
        this.currentCount = currentCount;
    }



    public void setOnLoadMoreListener(BaseListener.OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        return blogList.size();
    }

    RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleThreshold = 3;
            int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            // Same paging rule as the grid adapter, with a threshold of three. For example,
            // currentCount "30" and last visible position 27 gives 30 − 27 = 3, which triggers a
            // load when totalCount exceeds 30.
            if (!loading && totalCount > Integer.parseInt(currentCount) && (Integer.parseInt(currentCount) - lastVisibleItem) <= visibleThreshold) {
                loading = true;
                if (onLoadMoreListener != null) {
                    onLoadMoreListener.onLoadMore();
                }
            }
        }
    };


    public class DataObjectHolder extends RecyclerView.ViewHolder {
        ImageView blogImage, ivSelect;
        RobotoLightTextView blogCategory;
        RobotoLightTextView blogDate;
        RobotoLightTextView blogDescription;
        RobotoRegularTextView celebName;
        RobotoMediumTextView blogTitle;
        RelativeLayout relativeLayout;
        View view;

        public DataObjectHolder(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.view);
            ivSelect = (ImageView) itemView.findViewById(R.id.iv_select);
            blogImage = (ImageView) itemView.findViewById(R.id.blog_image);
            blogCategory = (RobotoLightTextView) itemView.findViewById(R.id.blog_category);
            blogDate = (RobotoLightTextView) itemView.findViewById(R.id.tv_date);
            blogDescription = (RobotoLightTextView) itemView.findViewById(R.id.tv_description);
            celebName = (RobotoRegularTextView) itemView.findViewById(R.id.tv_celeb_name);
            blogTitle = (RobotoMediumTextView) itemView.findViewById(R.id.blog_title);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relative_expand_layout);
        }
    }

    /**
     * With deleteCount 0 it tells the listener to leave delete mode; otherwise it sends the
     * current id list so the screen can update its delete action.
     */
    private void checkCount(int deleteCount, DataObjectHolder holder, int position) {
        if (deleteCount == 0) {
            mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.EXIT_DELETE, holder.relativeLayout, list);
        } else
            mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.DELETE_CLICK, holder.relativeLayout, list);
    }

    /**
     * Hides the dimming view and the check icon, the unselected look.
     */
    private void changeUI(DataObjectHolder holder) {
        holder.view.setVisibility(View.GONE);
        holder.ivSelect.setVisibility(View.GONE);
    }

    private void updateUI(DataObjectHolder holder) {
        holder.view.setVisibility(View.VISIBLE);
        holder.ivSelect.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a holder is only ever
        // rebound to the same position.
        return position;
    }

    /**
     * Clears selection mode and starts a fresh id list; the selected flags stored on the beans are
     * left unchanged.
     */
    public void changeVariable() {
        isSelected = false;
        list = new ArrayList<>();
        deleteCount = 0;
    }
}
