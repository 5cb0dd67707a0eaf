/*
 * Feeds a ListView with name/value rows for payment details. Each row view is inflated once and
 * its views are cached in a holder stored as the view's tag for reuse.
 */
package com.elteren.celeclubs.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.models.ListItems;
import com.elteren.celeclubs.widgets.CustomView.RobotoLightTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import java.util.ArrayList;

public class PaymentDetailAdapter extends ArrayAdapter<ListItems> {
    private Activity activity;
    private ArrayList<ListItems> itemsArrayList = new ArrayList<>();

    public PaymentDetailAdapter(Activity activity, int resource, ArrayList<ListItems> objects) {
        super(activity, resource, objects);
        this.activity = activity;
        // Keeps its own reference to the list also given to super; getView reads rows from this
        // reference.
        this.itemsArrayList = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;

        // Inflates only when there is no recycled view. A recycled view brings its holder through
        // the tag, so findViewById is not run again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.payment_success_detail,
                    parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The name fills the mode label and the value fills the detail text.
        holder.paymentMode.setText(itemsArrayList.get(position).getName());
        holder.paymentDetail.setText(itemsArrayList.get(position).getValue());

        return convertView;
    }

    private static class ViewHolder {
        private RobotoLightTextView paymentMode;
        private RobotoRegularTextView paymentDetail;

        public ViewHolder(View v) {
            paymentMode = (RobotoLightTextView) v.findViewById(R.id.tv_payment_mode);
            paymentDetail = (RobotoRegularTextView) v.findViewById(R.id.tv_detail);
        }
    }
}
