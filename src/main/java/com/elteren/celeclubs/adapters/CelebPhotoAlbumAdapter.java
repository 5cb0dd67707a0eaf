/*
 * Shows albums from a GalleryBean list as tiles, with one extra add-album tile after the last
 * album, and runs a selection mode for deleting albums. A long press on a non-fixed album's image
 * selects it, turns the mode on and reports SELECT_CONTENT. After that, plain taps toggle
 * selection as well; outside the mode a tap reports ALBUM_CLICK with the album id and first name.
 * Each toggle updates the shared selected-id list, the album count and the summed content count,
 * then reports EXIT_DELETE or DELETE_CLICK. The owner reads the totals through the two getters and
 * calls changeVariable to leave the mode.
 */
package com.elteren.celeclubs.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.GalleryBean;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoLightTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import java.util.ArrayList;

/**
 * represents celeb photo album adapter class
 */
public class CelebPhotoAlbumAdapter extends RecyclerView.Adapter<CelebPhotoAlbumAdapter.AlbumViewHolder> {

    /**
     * Stores the list by reference, so the bind code and click handlers flip the selected flags on
     * the caller's own beans.
     */
    public CelebPhotoAlbumAdapter(Context context, ArrayList<GalleryBean> mContentList, BaseListener.OnListItemButtonsClickListener listener) {
        this.mContext = context;
        this.mListener = listener;
        this.mContentList = mContentList;

    }

    Context mContext;
    BaseListener.OnListItemButtonsClickListener mListener;
    /**
     * The empty initial list is always replaced by the constructor argument, which may be null; a
     * null list shows only the add-album tile.
     */
    private ArrayList<GalleryBean> mContentList = new ArrayList<>();

    /**
     * Holds one tile's views: relativeLayout carries the add-album click, imageView the album tap
     * and long press, and tvCount and ivSelect swap places when an album is selected.
     */
    class AlbumViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout relativeLayout;
        ImageView imageView, ivAddContent, ivSelect;
        RobotoLightTextView tvCount;
        RobotoRegularTextView tvTitle;
        View verticalView;

        AlbumViewHolder(View itemView) {
            super(itemView);
             relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relative_expand_layout);
             imageView = (ImageView) itemView.findViewById(R.id.iv_album);
             ivAddContent = (ImageView) itemView.findViewById(R.id.iv_add);
             ivSelect = (ImageView) itemView.findViewById(R.id.iv_select);
             tvCount = (RobotoLightTextView) itemView.findViewById(R.id.tv_photo_count);
             tvTitle = (RobotoRegularTextView) itemView.findViewById(R.id.tv_title);
             verticalView = itemView.findViewById(R.id.vertical_view);
             tvTitle = (RobotoRegularTextView) itemView.findViewById(R.id.tv_title);
        }
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_celeb_photo_album, null);
        AlbumViewHolder rcv = new AlbumViewHolder(layoutView);

        return rcv;
    }

    @Override
    public void onBindViewHolder(final AlbumViewHolder holder, final int position) {

        // Positions at or past the list size are the trailing add-album tile; with 3 albums,
        // position 3 is that tile.
        if (mContentList != null) {
            if (position >= mContentList.size()) {
                holder.tvTitle.setText(R.string.add_album);
                holder.tvCount.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.GONE);
                holder.ivAddContent.setVisibility(View.VISIBLE);
                holder.verticalView.setVisibility(View.GONE);
                holder.ivSelect.setVisibility(View.GONE);
                // Only the add tile gets a layout click, which reports ADD_ALBUM with the bound
                // position.
                holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.ADD_ALBUM,holder.relativeLayout);
                    }
                });

            } else {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.ivAddContent.setVisibility(View.GONE);
                holder.verticalView.setVisibility(View.VISIBLE);
                // Clears an add-album click this holder may still carry from when its position was
                // the add tile, for example before a new album moved the tile one place on.
                holder.relativeLayout.setOnClickListener(null);
                // updateUI sets both tvCount and ivSelect from the bean's selected flag, which
                // also undoes the hidden count and check left by the add-tile branch.
                updateUI(holder,mContentList.get(position).isSelected());
                holder.tvCount.setText(mContentList.get(position).getCount());
                // The title is the first entry of the album's names list, so that list needs at
                // least one name.
                holder.tvTitle.setText(mContentList.get(position).getNames().get(0).getName());
               // album id "-100" uses the built-in live events image
               if(mContentList.get(position).getId().trim().equals("-100"))
               {
                   holder.imageView.setImageResource(R.drawable.ic_live_events);
               }else{
                   Utilities.loadImage(mContext, holder.imageView, mContentList.get(position).getImage_url(), false);
               }

            }
        }
        else
        {
            // A null list binds its single item, position 0, as the add-album tile, the same as
            // the branch above.
            holder.tvTitle.setText(R.string.add_album);
            holder.tvCount.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.GONE);
            holder.ivAddContent.setVisibility(View.VISIBLE);
            holder.verticalView.setVisibility(View.GONE);
            holder.ivSelect.setVisibility(View.GONE);
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.ADD_ALBUM,holder.relativeLayout);
                }
            });
        }

        // position is captured at bind time, so these handlers act on whatever bean sits at that
        // index when they fire. The add tile hides imageView, and a gone view gets no touches, so
        // these handlers are reached only from album tiles.
        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Only albums whose is_fixed value trims to "0" can be selected; any other value
                // shows the fixed-album toast and changes nothing.
                if (mContentList.get(position).getIs_fixed().trim().equals("0")) {

                    if (!mContentList.get(position).isSelected()) {
                        mContentList.get(position).setSelected(true);
                        list.add(mContentList.get(position).getId());
                        // This flag is cleared only by changeVariable, so taps keep toggling even
                        // after the last album is deselected.
                        isSelected = true;
                        updateUI(holder,mContentList.get(position).isSelected());
                        deleteCount++;

                        if (mContentList.get(position).getCount() != null && !mContentList.get(position).getCount().trim().isEmpty()) {
                            // Adds the album's count to the content total. A null or blank count
                            // adds nothing, and a non-numeric one throws NumberFormatException.
                            // For example, selecting albums with counts "12" and "5" gives
                            // deleteCount 2 and deleteContentCount 17.
                            deleteContentCount += Integer.parseInt(mContentList.get(position).getCount().trim());
                        }

                        // SELECT_CONTENT is sent only when a long press selects; a deselection, by
                        // long press or by tap, skips it.
                        mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.SELECT_CONTENT, holder.imageView, list);
                    } else {
                        mContentList.get(position).setSelected(false);
                        // remove(Object) drops the first entry equal to this id.
                        list.remove(mContentList.get(position).getId());
                        updateUI(holder,mContentList.get(position).isSelected());
                        deleteCount--;
                        if (mContentList.get(position).getCount() != null && !mContentList.get(position).getCount().trim().isEmpty()) {
                            deleteContentCount -= Integer.parseInt(mContentList.get(position).getCount().trim());
                        }
                    }


                    // Reports the new state after either toggle: going from 1 selected to 0 sends
                    // EXIT_DELETE, and any nonzero count sends DELETE_CLICK.
                    checkCount(deleteCount, holder, position);

                }else{
                    Toast.makeText(mContext,mContext.getString(R.string.fixed_album),Toast.LENGTH_SHORT).show();

                }
                return true;
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In selection mode a tap toggles like the long press, without sending
                // SELECT_CONTENT; outside the mode a tap opens the album.
                if (isSelected) {

                    if (mContentList.get(position).getIs_fixed().trim().equals("0")) {

                    if (!mContentList.get(position).isSelected()) {
                        mContentList.get(position).setSelected(true);
                        list.add(mContentList.get(position).getId());
                        updateUI(holder,mContentList.get(position).isSelected());
                        deleteCount++;
                        if (mContentList.get(position).getCount() != null && !mContentList.get(position).getCount().trim().isEmpty()) {
                            deleteContentCount += Integer.parseInt(mContentList.get(position).getCount().trim());
                        }
                    } else {
                        mContentList.get(position).setSelected(false);
                        list.remove(mContentList.get(position).getId());
                        updateUI(holder,mContentList.get(position).isSelected());
                        deleteCount--;
                        if (mContentList.get(position).getCount() != null && !mContentList.get(position).getCount().trim().isEmpty()) {
                            deleteContentCount -= Integer.parseInt(mContentList.get(position).getCount().trim());
                        }
                    }

                    checkCount(deleteCount, holder, position);

                    }else{
                        Toast.makeText(mContext,mContext.getString(R.string.fixed_album),Toast.LENGTH_SHORT).show();

                    }
                } else {
                    // Passes the album id and its first name to the listener.
                    mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.ALBUM_CLICK, holder.imageView, mContentList.get(position).getId(), mContentList.get(position).getNames().get(0).getName());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // one extra item at the end for the add-album tile
        if (mContentList != null)
            return mContentList.size() + 1;
        else
            return 1;
    }

    /**
     * Returning the position makes each row its own view type, so RecyclerView reuses a holder
     * only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Number of albums currently selected, moved up or down by one with each toggle.
     */
    private int deleteCount = 0;
    /**
     * Sum of the parsed counts of the selected albums.
     */
    private int deleteContentCount = 0;
    /**
     * Ids of the selected albums in selection order; this same instance goes to the listener with
     * each report until changeVariable replaces it.
     */
    private ArrayList<String> list = new ArrayList<>();

    /**
     * True once a long press has selected an album; it switches taps from opening albums to
     * toggling them.
     */
    boolean isSelected = false;

    /**
     * A selected album hides its count and shows the check mark; an unselected one does the
     * reverse.
     */
    private void updateUI(AlbumViewHolder holder, boolean isSelected) {
        if (isSelected) {
            holder.tvCount.setVisibility(View.GONE);
            holder.ivSelect.setVisibility(View.VISIBLE);

        } else {
            holder.ivSelect.setVisibility(View.GONE);
            holder.tvCount.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Both callers pass the field's current value as deleteCount.
     */
    private void checkCount(int deleteCount, AlbumViewHolder holder, int position) {
        if (deleteCount == 0) {
            mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.EXIT_DELETE, holder.imageView, list);
        } else {
            mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.DELETE_CLICK, holder.imageView, list);
        }
    }

    /**
     * Number of selected albums, for the owner to read.
     */
    public int getAlbumDeleteCount() {
        return deleteCount;
    }

    /**
     * Summed item count of the selected albums.
     */
    public int getContentDeleteCount() {
        return deleteContentCount;
    }

    /**
     * resets the selection mode, selected ids and album delete count
     */
    public void changeVariable() {
        isSelected = false;
        // A new list replaces the old one rather than clearing it, so a list the listener received
        // earlier keeps its ids. Each bean's own selected flag is left unchanged.
        list = new ArrayList<>();
        deleteCount = 0;
        deleteContentCount = 0;
    }
}
