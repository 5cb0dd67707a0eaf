/*
 * Lets the user enter a referral code or skip it, then moves on to the next screen. Each
 * submission sends the code with an attempt counter and shows the reply's message; the retry flag
 * then either keeps the screen open ("1") or moves on ("0" or "2"). Skipping asks for confirmation
 * and then takes the same onward path. That path loads the celebrity list when both the stored
 * "follow" preference and the "isCelebList" extra are "1", and otherwise opens the dashboard and
 * closes this screen.
 */
package com.elteren.celeclubs.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoBoldButton;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularEditTextView;

import retrofit2.Response;

public class SocialMediaPromoActivity extends BaseActivity {

    private TextInputLayout tilPromo;
    private RobotoRegularEditTextView etPromo;
    private ImageButton btnCross;
    private RobotoBoldButton btnSubmit;
    private String isCelebList;
    /**
     * Passed with each submission and then incremented, so the first request carries 1 and the
     * second carries 2.
     */
    private int attempt = 1;
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnCross:
                    Utilities.showAlertActionDialog(mThisActivity, getString(R.string.skip_referral), new BaseListener.OnListItemButtonsClickListener() {
                        @Override
                        public void onListItemButtonClick(int position, ListItemClickedButtonEnum button, Object... baseBeans) {
                            if (button == ListItemClickedButtonEnum.ALERT_OK_CLICK) {
                                checkForNewCeleb();
                            }
                        }
                    });
                    break;
                case R.id.btnSubmit:
                    // An empty field shows an error on the input layout and sends nothing.
                    if (etPromo.getText().length() == 0) {
                        tilPromo.setError(getString(R.string.please_enter_promo));
                    } else
                        submitPromo(etPromo.getText().toString());
                    break;
            }
        }
    };
    /**
     * Only tag 76, the number submitPromo passes, is handled.
     */
    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {
        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 76:
                    BaseBean baseBean = (BaseBean) response.body();
                    Toast.makeText(mThisActivity, baseBean.getRespMsg(), Toast.LENGTH_SHORT).show();
                    // Retry flag "1" leaves the screen open for another code, and values not
                    // listed also leave it open.
                    switch (baseBean.getIs_retry_available()) {
                        case "0":
                        case "2":
                            checkForNewCeleb();
                            break;
                        case "1":
                            break;
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_code_social);
        initUI();
    }

    private void initUI() {
        // The launching intent must carry extras; checkForNewCeleb compares this value with "1".
        isCelebList = getIntent().getExtras().getString("isCelebList");
        tilPromo = (TextInputLayout) findViewById(R.id.tilPromo);
        etPromo = (RobotoRegularEditTextView) findViewById(R.id.etPromo);
        btnSubmit = (RobotoBoldButton) findViewById(R.id.btnSubmit);
        btnCross = (ImageButton) findViewById(R.id.btnCross);
        btnSubmit.setOnClickListener(mClickListener);
        btnCross.setOnClickListener(mClickListener);
    }

    private void submitPromo(String promo) {
        ApiClient.getRetrofitClient(false, false).postSocialPromoCodeData(76, "apply_referral_code", AppPreference.getInstance(mThisActivity).getString("appKey"), AppPreference.getInstance(mThisActivity).getString("userId"), AppPreference.getInstance(mThisActivity).getString("sessionId"), AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]), attempt++, "USER/CELEB", promo).enqueue(mApiResponseCallBack);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void checkForNewCeleb() {
        // Both conditions must hold to take the celebrity-list path. Otherwise the dashboard opens
        // with CLEAR_TOP, which removes activities above an existing dashboard instance, and this
        // screen finishes so back does not return to it.
        if (AppPreference.getInstance(mThisActivity).getString("follow").equals("1") && isCelebList.equals("1"))
            getCelebsList(false);
        else {
            Intent intent = new Intent(mThisActivity, UserDashboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}
