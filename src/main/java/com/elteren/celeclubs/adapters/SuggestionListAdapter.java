/*
 * Shows suggestion strings as one text row each and reports a tap on a row to the item-button
 * listener with the row's position and string.
 */
package com.elteren.celeclubs.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.widgets.CustomView.RobotoLightTextView;

import java.util.ArrayList;

public class SuggestionListAdapter extends
        RecyclerView.Adapter<SuggestionListAdapter.CelebListViewHolder> {

    BaseListener.OnListItemButtonsClickListener mListener;
    ArrayList<String> celebList = new ArrayList<>();
    String suggestString;

    /**
     * The context argument is not stored; inflation takes its context from the parent view.
     */
    public SuggestionListAdapter(Context context,
                                 BaseListener.OnListItemButtonsClickListener mListenerObj, ArrayList<String> celeb_list, String suggestionString) {

        this.mListener = mListenerObj;
        this.celebList = celeb_list;
        this.suggestString = suggestionString;
    }

    @Override
    public CelebListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout_* attributes of item_suggestion are not
        // applied.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_suggestion, null);
        CelebListViewHolder viewHolder = new CelebListViewHolder(layoutView);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(CelebListViewHolder holder, final int position) {
        // Lower-cases the stored field itself on each bind; a null suggestionString throws here.
        suggestString = suggestString.toLowerCase();
        // The builder carries no spans, so the row shows the suggestion as plain text.
        SpannableStringBuilder str = new SpannableStringBuilder(celebList.get(position));

        holder.tvSuggestion.setText(str);

        // The whole row container takes the tap, not just the text.
        holder.suggestionLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The string is read from the list at the bind-time position when tapped.
                mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.SUGGESTION_CLICK, celebList.get(position));
            }
        });

    }


    @Override
    public int getItemCount() {
        return celebList.size();
    }

    public class CelebListViewHolder extends RecyclerView.ViewHolder {

        RobotoLightTextView tvSuggestion;
        RelativeLayout suggestionLinear;

        public CelebListViewHolder(View itemView) {
            super(itemView);
            tvSuggestion = (RobotoLightTextView) itemView.findViewById(R.id.suggestion);
            suggestionLinear = (RelativeLayout) itemView.findViewById(R.id.suggestion_linear);

        }

    }

}
