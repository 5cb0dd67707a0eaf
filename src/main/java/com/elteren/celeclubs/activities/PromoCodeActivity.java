/*
 * Takes a promo code typed by the user and posts it to the server under request tag 50, together
 * with the pack id and the stored key, user, session and language values. On success it opens
 * PromoCodeSuccessActivity with the returned promo details. When that screen comes back with
 * RESULT_OK, this activity hands the code and the discounted price back to its own caller and
 * closes. promoCodeBean is set in the response callback and read later in onActivityResult, so
 * that result path depends on the callback having run first.
 */
package com.elteren.celeclubs.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.models.PromoCodeBean;
import com.elteren.celeclubs.models.SettingListBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoLightEditTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularButton;

import retrofit2.Response;

public class PromoCodeActivity extends BaseActivity {

    /**
     * Request code that marks the result coming back from PromoCodeSuccessActivity in
     * onActivityResult.
     */
    private static final int PROMO_CODE_APPLIED = 1001;

    RobotoLightEditTextView mPromoCode;
    RobotoRegularButton continueBtn;
    /**
     * Read from the launching intent's "packId" extra and sent with the code; it is null when the
     * caller does not supply it.
     */
    private String packId;
    /**
     * Written by the response callback and read in onActivityResult to build the result for the
     * caller.
     */
    private PromoCodeBean promoCodeBean;

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.continue_btn) {
                // Only zero length is rejected, so text made of spaces still goes to the server.
                if (mPromoCode.getText().length() == 0){
                    mPromoCode.setError(getString(R.string.field_empty_msg));
                } else {
                    getApi();
                }
            }
        }
    };

    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {
        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            // Responses are told apart by the "header_tag" request header, and 50 matches the tag
            // passed in getApi. Integer.parseInt throws NumberFormatException if the header is
            // absent or not numeric.
            if (Integer.parseInt(response.raw().request().header("header_tag")) == 50) {
                // The cast assumes that a tag-50 response body is a SettingListBean.
                SettingListBean settingListBean = (SettingListBean) response.body();
                promoCodeBean = settingListBean.getPromoDetails();
                Intent mIntent = new Intent(mThisActivity, PromoCodeSuccessActivity.class);
                mIntent.putExtra("promoCodeDetail", promoCodeBean);
                // Started for a result so that onActivityResult can pass the applied code back
                // once the success screen closes.
                startActivityForResult(mIntent, PROMO_CODE_APPLIED);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_code);

        setToolBar(false, getString(R.string.promo_code_toolbar_text),
                false, -1);
        packId = getIntent().getStringExtra("packId");
        initUI();
    }

    private void initUI() {
        mPromoCode = (RobotoLightEditTextView) findViewById(R.id.promo_code);
        continueBtn = (RobotoRegularButton) findViewById(R.id.continue_btn);
        continueBtn.setOnClickListener(mClickListener);
    }

    private void getApi() {
        Utilities.showProgress(mThisActivity);
        // The leading 50 comes back as the header tag the callback checks. langId falls back to
        // AppConstants.LANG_ID[0] when it has not been stored.
        ApiClient.getRetrofitClient(false, false).postPromoCodeData(50, "promo_subs_buy",
                AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]),
                packId, mPromoCode.getText().toString(), "1").enqueue(mApiResponseCallBack);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Both the result code and the request code must match. PromoCodeSuccessActivity always
        // sets RESULT_OK when it closes.
        if (resultCode == RESULT_OK) {
            if (requestCode == PROMO_CODE_APPLIED) {
                Intent mIntent = new Intent();
                mIntent.putExtra("promoCode", promoCodeBean.getPromoCode());
                mIntent.putExtra("packPrice", promoCodeBean.getDiscountedPrice());
                setResult(RESULT_OK, mIntent);
                // setResult runs first, so the caller receives "promoCode" and "packPrice" when
                // this activity finishes.
                onBackPressed();
            }
        }
    }
}
