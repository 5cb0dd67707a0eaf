/*
 * Shows language strings as checkbox rows and keeps one row ticked by position. Until the first
 * tick, the row whose text equals selectedLang shows as ticked. Ticking a row reports it to the
 * listener with SELECT_CONTENT and redraws the list; changePosition lets the caller undo the
 * latest tick.
 */
package com.elteren.celeclubs.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.widgets.CustomView.ZawgyiTextView;

public class LangListAdapter extends ArrayAdapter<String> {
	private int layout;
	private Activity activity;
	private String selectedLang;
	/**
	 * While true, the row that matches selectedLang shows as ticked. A tick clears this flag and
	 * changePosition sets it again.
	 */
	private boolean status = true;
	BaseListener.OnListItemButtonsClickListener mListener;
	int selected_position = -1;
	/**
	 * Holds the selection from before the latest tick, so changePosition can restore it.
	 */
	int previous;

	public LangListAdapter(Activity a, int layoutId, String[] arrayList,
			BaseListener.OnListItemButtonsClickListener listener,
			String selectedLang) {
		super(a, layoutId, arrayList);
		activity = a;
		layout = layoutId;
		this.mListener = listener;
		this.selectedLang = selectedLang;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Rows are recycled. A new view gets a ViewHolder stored as its tag, and a reused view
		// takes its holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(layout, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		holder.paymentMode.setText(getItem(position));

		if (selected_position == position
				|| (selectedLang.equals(getItem(position)) && status == true)) {

			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}

		// The listener is set again on every bind, so the recycled checkbox reports the position
		// this row now shows.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (((CheckBox) v).isChecked()) {

					previous = selected_position;
					selected_position = position;
					status = false;
					mListener.onListItemButtonClick(position,
							ListItemClickedButtonEnum.SELECT_CONTENT, v,
							getItem(position));
				} else {
					selected_position = -1;
				}

				// Redraws all rows so the earlier tick clears. For example, ticking row 3 after
				// row 1 leaves only row 3 checked.
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	private static class ViewHolder {
		private ZawgyiTextView paymentMode;
		private ImageView imageView;
		private CheckBox checkBox;

		public ViewHolder(View v) {
			paymentMode = (ZawgyiTextView) v.findViewById(R.id.tv_payment_mode);
			imageView = (ImageView) v.findViewById(R.id.iv_tell_friend);
			checkBox = (CheckBox) v.findViewById(R.id.checkbox);
			checkBox.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Reverts the latest tick: if row 1 was selected and row 3 was then ticked, selection goes
	 * back to 1. The selectedLang row shows as ticked again at the next redraw.
	 */
	public void changePosition() {

		selected_position = previous;
		status = true;
	}
}
