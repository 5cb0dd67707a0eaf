/*
 * Builds a vertical list of up to two sections from one FanClubBean: a most-liked row and a fan
 * clubs row, each a card with a heading and its own horizontally scrolling RecyclerView.
 * getItemCount counts the non-empty lists, and onBindViewHolder decides which section a position
 * shows. Each bind creates a fresh MostLikedAdapter or FanClubAdapter for that section, sharing
 * the same item-button listener. The nested adapters are exposed through getters so callers can
 * reach the inner lists after binding.
 */
package com.elteren.celeclubs.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.models.FanClubBean;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

public class FanClubContentAdapter extends RecyclerView.Adapter<FanClubContentAdapter.DataObjectHolder> {
    Context context;
    BaseListener.OnListItemButtonsClickListener mListener;
    /**
     * Replaced on every bind of the fan clubs section, so whatever the setter stored is
     * overwritten then.
     */
    FanClubAdapter fanClubAdapter;
    MostLikedAdapter mostLikedAdapter;
    FanClubBean fanClubBean;
    /**
     * Each flag is set to true when its matching section is bound.
     */
    boolean hasFanClubData = false, mostLikedData = false;

    public MostLikedAdapter getMostLikedAdapter() {
        return mostLikedAdapter;
    }

    public void setMostLikedAdapter(MostLikedAdapter mostLikedAdapter) {
        this.mostLikedAdapter = mostLikedAdapter;
    }

    public FanClubAdapter getFanClubAdapter() {
        return fanClubAdapter;
    }

    public void setFanClubAdapter(FanClubAdapter fanClubAdapter) {
        this.fanClubAdapter = fanClubAdapter;
    }

    public FanClubContentAdapter(Context context, FanClubBean fanClubDataBean, BaseListener.OnListItemButtonsClickListener mListenerObj) {

        this.context = context;
        mListener = mListenerObj;
        this.fanClubBean = fanClubDataBean;
    }

    public FanClubContentAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.fan_club_data_card, parent, false);

        return new FanClubContentAdapter.DataObjectHolder(view);
    }

    public void onBindViewHolder(final FanClubContentAdapter.DataObjectHolder holder, final int position) {
        // Position 0 is the most-liked section when liked contents exist; any other case falls to
        // the fan clubs section. Example: with both lists non-empty, position 0 shows most liked
        // and position 1 shows fan clubs; with only fan clubs, position 0 shows fan clubs.
        if (fanClubBean.getLiked_contents() != null && !fanClubBean.getLiked_contents().isEmpty() && position == 0) {
            // A new horizontal layout manager per bind, since a LayoutManager can be attached to
            // only one RecyclerView at a time.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.contentRecycler.setLayoutManager(linearLayoutManager);
            holder.headText.setText(R.string.fan_club_most_liked_text);

            // A new adapter is made on each bind, so this field points at the one from the most
            // recently bound row.
            mostLikedAdapter = new MostLikedAdapter(mListener, fanClubBean.getLiked_contents(), context);
            holder.contentRecycler.setAdapter(mostLikedAdapter);
            mostLikedData = true;

        } else if (fanClubBean.getFanclub_list() != null && !fanClubBean.getFanclub_list().isEmpty()) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.contentRecycler.setLayoutManager(linearLayoutManager);
            holder.headText.setText(R.string.fan_clubs_text);
            fanClubAdapter = new FanClubAdapter(context, fanClubBean.getFanclub_list(), mListener);
            holder.contentRecycler.setAdapter(fanClubAdapter);
            hasFanClubData = true;
        }

    }

    @Override
    public int getItemCount() {
        // Gives 0, 1 or 2 rows, one per non-empty list, matching the branches in onBindViewHolder.
        int itemCount = 0;
        if (fanClubBean.getLiked_contents() != null && !fanClubBean.getLiked_contents().isEmpty()) {
            itemCount++;
        }
        if (fanClubBean.getFanclub_list() != null && !fanClubBean.getFanclub_list().isEmpty()) {
            itemCount++;
        }
        return itemCount;
    }


    public class DataObjectHolder extends RecyclerView.ViewHolder {
        private RecyclerView contentRecycler;
        private RobotoRegularTextView headText;

        public DataObjectHolder(View itemView) {
            super(itemView);
            contentRecycler = (RecyclerView) itemView.findViewById(R.id.content_data);
            headText = (RobotoRegularTextView) itemView.findViewById(R.id.heading);
        }
    }
}
