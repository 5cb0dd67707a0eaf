/*
 * Shows the details of an applied promo code, which arrive as the parcelable extra
 * "promoCodeDetail". The screen fills in the title, a fixed active status and the expiry date,
 * then adds one row for each '#'-separated item of the benefits and info strings. Leaving the
 * screen always reports RESULT_OK, which PromoCodeActivity takes as the signal to return the code
 * and price.
 */
package com.elteren.celeclubs.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.models.PromoCodeBean;
import com.elteren.celeclubs.widgets.CustomView.RobotoLightTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoMediumTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

public class PromoCodeSuccessActivity extends BaseActivity {
    LinearLayout benifitsLayout, infoLayout;
    RobotoRegularTextView tvStatus, tvValidity;
    RobotoMediumTextView tvTitle;
    /**
     * Segments from splitting the benefits and info strings on '#'; each segment becomes one row.
     */
    String[] benefits, info;
    PromoCodeBean promoCodeBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_code_success);

        setToolBar(false, getString(R.string.promo_code_success),
                false, -1);

        // Must be non-null, because initUI dereferences it with no check.
        promoCodeBean = getIntent().getParcelableExtra("promoCodeDetail");
        initUI();
    }

    private void initUI() {
        benifitsLayout = (LinearLayout) findViewById(R.id.parent_benefits_layout);
        infoLayout = (LinearLayout) findViewById(R.id.parent_info_layout);
        tvStatus = (RobotoRegularTextView) findViewById(R.id.tv_code_status);
        tvValidity = (RobotoRegularTextView) findViewById(R.id.tv_validity);
        tvTitle = (RobotoMediumTextView) findViewById(R.id.tv_title);

        tvTitle.setText(promoCodeBean.getPromoTitle());
        tvStatus.setText(getString(R.string.active_text));
        tvValidity.setText(getString(R.string.till_text) + " " + promoCodeBean.getExpiryDate());
        // Blank or whitespace-only text adds no rows. Otherwise "A#B#C" gives three rows and text
        // without '#' gives one. split drops trailing empty segments, but an empty segment in the
        // middle still makes an empty row.
        if (!promoCodeBean.getPromoBenefits().trim().isEmpty()) {
            benefits = promoCodeBean.getPromoBenefits().split("#");
            for (int i = 0; i < benefits.length; i++) {
                LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflating with a null parent ignores the layout_ attributes on the row's root,
                // and addView then attaches the row with the container's default params.
                View view = inflater.inflate(R.layout.promo_code_offers, null);
                RobotoLightTextView tvBenefits = (RobotoLightTextView) view.findViewById(R.id.tv_benefits);
                tvBenefits.setText(benefits[i]);
                benifitsLayout.addView(view);
            }
        }

        // Same as the benefits list, using the same row layout, placed in the info container.
        if (!promoCodeBean.getPromoInfo().trim().isEmpty()) {
            info = promoCodeBean.getPromoInfo().split("#");
            for (int i = 0; i < info.length; i++) {
                LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.promo_code_offers, null);
                RobotoLightTextView tvBenefits = (RobotoLightTextView) view.findViewById(R.id.tv_benefits);
                tvBenefits.setText(info[i]);
                infoLayout.addView(view);
            }
        }
    }

    /**
     * Every back action, system back included, sets RESULT_OK with an empty intent before
     * finishing. The caller reads its data from its own state, not from this intent.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }
}
