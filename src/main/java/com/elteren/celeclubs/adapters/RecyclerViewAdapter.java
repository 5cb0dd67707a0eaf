/*
 * Shows celebrity beans as rows with a name and an image, and supplies the letter index for the
 * fast-scroll recycler view. getSections builds the letters for the current language and, for each
 * letter, the first row whose first name starts with it. It stores both in fields that
 * getPositionForSection and setFirstSelected read later, so getSections must run before them.
 * Tapping a row, picking an index letter, or choosing an initial row reports CELEB_CHANGED to the
 * listener, stores the row as selectedPos and scrolls the fast scroller to that letter.
 */
package com.elteren.celeclubs.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.interfaces.RecyclerSectionIndexer;
import com.elteren.celeclubs.models.CelebBean;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.AlphaFastScrolling.IndexFastScrollRecyclerView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>
        implements RecyclerSectionIndexer {
    Context mContext;
    private ArrayList<CelebBean> mDataArray;
    BaseListener.OnListItemButtonsClickListener mListener;
    IndexFastScrollRecyclerView mRecyclerView;
    /**
     * Last row reported to the listener as CELEB_CHANGED, returned by getSelectedPos.
     */
    private int selectedPos;
    /**
     * Letters from the last getSections call; null until then, which the scroll steps check before
     * using it.
     */
    List<String> sections;
    /**
     * Runs parallel to sections: entry k holds the first row whose first name starts with letter
     * k, or -1 when no row does.
     */
    ArrayList<Integer> mSectionPositions;

    public RecyclerViewAdapter(Context context, ArrayList<CelebBean> arrayList,
                               BaseListener.OnListItemButtonsClickListener mListItemButtonsClickListener,
                               IndexFastScrollRecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mDataArray = arrayList;
        mContext = context;
        mListener = mListItemButtonsClickListener;
    }

    @Override
    public int getSectionForPosition(int i) {
        // Always 0; the index relies on getSections and the two-argument getPositionForSection
        // instead.
        return 0;
    }

    @Override
    public Object[] getSections() {
        List<String> sections1;
        // The language code comes from the stored "langId" preference, resolved through
        // Utilities.getSelectedString.
        String lang = Utilities.getSelectedString(this.mContext,
                AppPreference.getInstance(this.mContext)
                        .getString("langId"));
        int startRange = 0;
        int endRange = 0;
        // Latin capitals for English, otherwise the Myanmar letter block
        if (lang.equals("en")) {
            sections1 = new ArrayList(26);
            this.mSectionPositions = new ArrayList(26);
            // The range is half-open, so 65 to 90 gives 'A' through 'Z', 26 letters.
            startRange = 65;
            endRange = 91;
        } else {
            sections1 = new ArrayList(33);
            this.mSectionPositions = new ArrayList(33);
            // 4096 up to 4128 gives 33 characters, matching the list capacity above.
            startRange = 4096;
            endRange = 4129;
        }

        for (int i = startRange; i < endRange; i++) {
            String letter = String.valueOf((char) i);
            sections1.add(letter);
            // -1 marks a letter that no row has matched yet.
            this.mSectionPositions.add(-1);
        }

        // Rows are walked in order, so the first match per letter wins: first names "Ann", "Bob",
        // "Amy" give A to 0 and B to 1. Each first name must be non-empty, since charAt(0) is
        // read.
        for (int i = 0, size = this.mDataArray.size(); i < size; i++) {
            String section = String.valueOf(this.mDataArray.get(i).getFirst_name().charAt
                    (0)).toUpperCase();
            if (sections1.contains(section) && this.mSectionPositions.get
                    (sections1.indexOf(section)) == -1) {
                // indexOf returns an int, so remove(int) drops the entry by index, and add puts
                // the row at the same index, replacing the -1 in place.
                this.mSectionPositions.remove(sections1.indexOf(section));
                this.mSectionPositions.add(sections1.indexOf(section), i);
            }
        }

        this.sections = sections1;
        // The caller gets an array, while the sections field keeps the list for the later indexOf
        // lookups.
        return sections1.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int i) {
        return 0;
    }

    @Override
    public int getPositionForSection(int sectionIndex, boolean isSelected) {
        // sectionIndex must lie within the letters built by the last getSections call.
        int position = this.mSectionPositions.get(sectionIndex);
        // The listener is told only when the user selected a letter that has a row; otherwise the
        // position, possibly -1, is just returned.
        if (isSelected) {
            if (position != -1) {
                this.mListener.onListItemButtonClick(position, ListItemClickedButtonEnum
                        .CELEB_CHANGED);
                this.selectedPos = position;
            }
        }

        return position;
    }

    public int getSelectedPos() {
        return this.selectedPos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // With a null parent, the row root's layout parameters are not resolved against the
        // RecyclerView.
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.data_row, null);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.celebName.setText(mDataArray.get(position).getFirst_name() + " " +
                mDataArray.get(position).getLast_name());
        Utilities.loadImage(mContext, holder.celebImage, mDataArray.get
                (position).getProfile_image(), false);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click captures the position at bind time.
                mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.CELEB_CHANGED);
                selectedPos = position;
                CharSequence letter = String.valueOf(mDataArray.get(selectedPos)
                        .getFirst_name().charAt(0)).toUpperCase();
                if (sections != null && sections.contains(letter)) {
                    // Scrolls the fast scroller to the letter's index in sections, not to a row
                    // position.
                    mRecyclerView.getScroller().scrollToPosition(sections.indexOf(letter));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDataArray.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView celebImage;
        RobotoRegularTextView celebName;

        public ViewHolder(View itemView) {
            super(itemView);
            celebName = (RobotoRegularTextView) itemView.findViewById(R.id
                    .tv_celeb_name);
            celebImage = (ImageView) itemView.findViewById(R.id.iv_celeb_image);
        }
    }

    /**
     * A pos above -1 selects that row directly; otherwise the fallback reads mSectionPositions, so
     * getSections must have run first.
     */
    public void setFirstSelected(int pos) {
        if (pos > -1) {
            mListener.onListItemButtonClick(pos, ListItemClickedButtonEnum.CELEB_CHANGED);
            this.selectedPos = pos;
            CharSequence letter = String.valueOf(mDataArray.get(selectedPos)
                    .getFirst_name().charAt(0)).toUpperCase();
            if (sections != null && sections.contains(letter)) {
                mRecyclerView.getScroller().scrollToPosition(sections.indexOf(letter));
            }
        } else {
            // Checks letters in alphabet order, not row order: positions [-1, 3, 0] pick row 3,
            // because letter B comes before C.
            for (int position : mSectionPositions) {
                if (position != -1) {
                    mListener.onListItemButtonClick(position, ListItemClickedButtonEnum
                            .CELEB_CHANGED);
                    this.selectedPos = position;
                    CharSequence letter = String.valueOf(mDataArray.get(selectedPos)
                            .getFirst_name().charAt(0)).toUpperCase();
                    if (sections != null && sections.contains(letter)) {
                        mRecyclerView.getScroller().scrollToPosition(sections.indexOf(letter));
                    }
                    break;
                }
            }
        }


    }
}
