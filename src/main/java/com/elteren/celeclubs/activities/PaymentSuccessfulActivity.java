/*
 * Shows the outcome of a payment from the launching Intent's extras: an "id" of "1" draws the
 * success screen with a transaction detail list, "0" draws the cancelled screen with the retry
 * button, and any other value leaves the layout as inflated. The "exclusivePay" flag switches
 * which amount is shown and whether a link to premium content appears. Leaving the screen, by back
 * or through that link, returns RESULT_OK with an empty Intent.
 */
package com.elteren.celeclubs.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.adapters.PaymentDetailAdapter;
import com.elteren.celeclubs.models.ListItems;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoLightTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularButton;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import java.util.ArrayList;

public class PaymentSuccessfulActivity extends BaseActivity {
    private String id, amount, paidAmount, transactionId, date,paymentMode,intentId;
    /**
     * From the "exclusivePay" extra, false when absent; selects between the paidAmount and amount
     * figures and between the two balance texts.
     */
    private Boolean isFromExclusive;
    private RelativeLayout paymentLayout;
    private ListView listView;
    private RobotoLightTextView tvPaymentStatus, tvBalance, tvValidity, tvPremiumContent;
    private RobotoRegularTextView tvAmount;
    private RobotoRegularButton retryBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_successful);
        // All values are strings; id drives the branch in initUI, and intentId decides the premium
        // link for exclusive payments.
        id = getIntent().getStringExtra("id");
        intentId = getIntent().getStringExtra("intentId");
        isFromExclusive = getIntent().getBooleanExtra("exclusivePay", false);
        amount = getIntent().getStringExtra("amount");
        paidAmount = getIntent().getStringExtra("paidAmount");
        transactionId = getIntent().getStringExtra("transactionId");
        date = getIntent().getStringExtra("date");
        paymentMode = getIntent().getStringExtra("mode");
        initUI();
    }
    private void initUI() {
        paymentLayout = (RelativeLayout) findViewById(R.id.payment_layout);
        tvPaymentStatus = (RobotoLightTextView) findViewById(R.id.tv_payment_status);
        tvBalance = (RobotoLightTextView) findViewById(R.id.tv_balance);
        tvAmount = (RobotoRegularTextView) findViewById(R.id.tv_amount);
        tvValidity = (RobotoLightTextView) findViewById(R.id.tv_date);
        retryBtn = (RobotoRegularButton) findViewById(R.id.retry_btn);
        tvPremiumContent = (RobotoLightTextView) findViewById(R.id.view_premium_content);
        listView = (ListView) findViewById(R.id.list_view_payment_detail);
        if (id.equals("1")) {
            setToolBar(false, getString(R.string.payment_success_text), false, -1);
            paymentLayout.setBackgroundColor(Utilities.getColor(mThisActivity, R.color.pack_benefits_color));
            tvPaymentStatus.setText(getString(R.string.payment_success_text));
            tvPaymentStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_payment_success, 0, 0, 0);
            retryBtn.setVisibility(View.GONE);
            tvValidity.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // Rows appear in this order: transaction id, user (the stored firstName), date, amount
            // with the dollar sign, and mode.
            ArrayList<ListItems> arrayList = new ArrayList<>();
            arrayList.add(new ListItems(getString(R.string.transaction_id), transactionId));
            arrayList.add(new ListItems(getString(R.string.user_id), AppPreference.getInstance(mThisActivity).getString("firstName")));
            arrayList.add(new ListItems(getString(R.string.date), date));
            // For a regular purchase the row shows paidAmount while the header shows amount; for
            // an exclusive payment both show amount.
            if (!isFromExclusive)
                arrayList.add(new ListItems(getString(R.string.amount), getString(R.string.dollar) + paidAmount));
            else
                arrayList.add(new ListItems(getString(R.string.amount), getString(R.string.dollar) + amount));
            arrayList.add(new ListItems(getString(R.string.mode), paymentMode));
            PaymentDetailAdapter listViewAdapter = new PaymentDetailAdapter(this, R.layout.payment_success_detail, arrayList);
            listView.setAdapter(listViewAdapter);
            if (!isFromExclusive) {
                tvBalance.setText(R.string.new_star_balance_text);
                tvPremiumContent.setVisibility(View.GONE);
                tvAmount.setText(amount);
            } else {
                tvBalance.setText(R.string.add_account_text);
                // The premium-content link is shown only when intentId is neither "3" nor "5", and
                // only then gets a click listener.
                if (!(intentId.equals("3") || intentId.equals("5"))){
                    tvPremiumContent.setVisibility(View.VISIBLE);
                    tvPremiumContent.setOnClickListener(mClickListener); }
                tvAmount.setText(getString(R.string.dollar) + amount);
                tvAmount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // On both success branches the stored "coins" value is overwritten with amount.
            AppPreference.getInstance(mThisActivity).putString("coins",amount);
        } else {
            // The cancelled state hides both the detail list and the validity text and shows the
            // retry button.
            if (id.equals("0")) {
                setToolBar(false, getString(R.string.payment_cancel_text), false, -1);
                paymentLayout.setBackgroundColor(Utilities.getColor(mThisActivity, R.color.retry_text_color));
                tvPaymentStatus.setText(getString(R.string.payment_cancel_text));
                retryBtn.setVisibility(View.VISIBLE);
                tvBalance.setText(getString(R.string.account_balance));
                tvValidity.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
            }
        }
    }
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.view_premium_content:
                    // The link leaves the screen through onBackPressed, so it returns the same
                    // RESULT_OK as the back key.
                    onBackPressed();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }
}
