/*
 * Shows a celebrity's subscription packs and drives the purchase or renewal of the pack the user
 * selects. onCreate reads the intent extras, initUI fills the header and requests the pack list,
 * and every network reply returns through mApiResponseCallBack, which dispatches on the numeric
 * tag the request was sent with. For a new subscription, SubscriptionStates checks the transaction
 * and reports back through mSubscriptionListener, which asks for an OTP; a successful OTP request
 * opens a countdown dialog and registers an SMS receiver that fills the code in, and a successful
 * validation starts the wait process. Renewals skip the OTP and send a renewal request directly.
 * The field pos, the index of the selected pack, is read by every later request that names a pack.
 */
package com.elteren.celeclubs.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsMessage;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.adapters.SubscriptionPackAdapter;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.interfaces.SubscriptionListener;
import com.elteren.celeclubs.interfaces.SubscriptionsEnum;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.models.PackDetailBean;
import com.elteren.celeclubs.models.SubscriptionBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.networking.SubscriptionStates;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoMediumTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularEditTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularJustifiedTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class NewSubscriptionActivity extends BaseActivity {
    private RecyclerView recyclerview;
    private SubscriptionPackAdapter subscriptionAdapter;
    private List<PackDetailBean> packDetailBean = new ArrayList<>();
    private RobotoMediumTextView cancelBtn, subscribeBtn;
    private RobotoRegularTextView celebNameTv;
    private RobotoRegularJustifiedTextView celebDescTv;
    /**
     * Filled from intent extras in onCreate; any extra that is missing or empty leaves its field
     * null.
     */
    String celebId, celebDesc, profileImage, celebName, packType, contentId, operationType;
    /**
     * True when the caller passed isRenewal; it switches the button label, the description text
     * and the subscribe path to initiateRenew.
     */
    boolean isRenewal;
    ImageView celebProfileImage;
    /**
     * Index of the selected pack in packDetailBean. It starts at 0, which matches the first pack
     * being preselected when the list loads, and changes only in mListener.
     */
    int pos;
    RelativeLayout subscriptionRelative;
    Dialog dialog;
    RobotoRegularEditTextView otpEdit;
    MyCountDownTimer countDownTimer;
    /**
     * Request codes for onActivityResult; PROMO_CODE is used when opening PromoCodeActivity, and a
     * RESULT_OK for SUBSCRIPTION closes this screen with RESULT_OK.
     */
    private static final int SUBSCRIPTION = 1000;
    private static final int PROMO_CODE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_subscription);
        // Each extra is read twice, once for the null and empty check and once to assign, so only
        // a non-empty value replaces the field's null default.
        if (getIntent().getStringExtra("celebId") != null && !getIntent().getStringExtra("celebId").isEmpty()) {
            celebId = getIntent().getStringExtra("celebId");
        }
        if (getIntent().getStringExtra("celebDesc") != null && !getIntent().getStringExtra("celebDesc").isEmpty()) {
            celebDesc = getIntent().getStringExtra("celebDesc");
        }
        if (getIntent().getStringExtra("celebName") != null && !getIntent().getStringExtra("celebName").isEmpty()) {
            celebName = getIntent().getStringExtra("celebName");
        }
        if (getIntent().getStringExtra("profileImage") != null && !getIntent().getStringExtra("profileImage").isEmpty()) {
            profileImage = getIntent().getStringExtra("profileImage");
        }
        if (getIntent().getStringExtra("packType") != null && !getIntent().getStringExtra("packType").isEmpty()) {
            packType = getIntent().getStringExtra("packType");
        }
        if (getIntent().getStringExtra("contentId") != null && !getIntent().getStringExtra("contentId").isEmpty()) {
            contentId = getIntent().getStringExtra("contentId");
        }
        if (getIntent().getStringExtra("operationType") != null && !getIntent().getStringExtra("operationType").isEmpty()) {
            operationType = getIntent().getStringExtra("operationType");
        }
        // A missing isRenewal extra counts as a new subscription.
        isRenewal = getIntent().getBooleanExtra("isRenewal", false);
        initUI();
    }

    private void initUI() {
        recyclerview = (RecyclerView) findViewById(R.id.rv_subscription_packs);
        cancelBtn = (RobotoMediumTextView) findViewById(R.id.cancel_btn);
        subscribeBtn = (RobotoMediumTextView) findViewById(R.id.subscribe_btn);
        celebNameTv = (RobotoRegularTextView) findViewById(R.id.tv_celeb_name);
        celebDescTv = (RobotoRegularJustifiedTextView) findViewById(R.id.tv_celeb_desc);
        subscriptionRelative = (RelativeLayout) findViewById(R.id.subscription_relative);
        celebProfileImage = (ImageView) findViewById(R.id.iv_celeb_profile);
        celebNameTv.setText(celebName);
        celebDescTv.setText(celebDesc);
        // The label is chosen in two steps: first renewal versus subscribe, then an operationType
        // of "3" overrides either one, so a renewal with operationType "3" still reads as a
        // purchase.
        if (isRenewal) {
            subscribeBtn.setText(getString(R.string.renewal_text));
        } else {
            subscribeBtn.setText(getString(R.string.subscribe_text));
        }
        if (operationType != null && !operationType.trim().isEmpty() && operationType.trim().equals("3")) {
            subscribeBtn.setText(getString(R.string.purchase_text));
        }
        // Pack type "5" hides the description and centres the pack list vertically by dropping its
        // bottom alignment.
        if (packType.equals("5")) {
            celebDescTv.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerview.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            recyclerview.setLayoutParams(layoutParams);
        }
        Utilities.loadImage(mThisActivity, celebProfileImage, profileImage, false);
        cancelBtn.setOnClickListener(mClickListener);
        subscribeBtn.setOnClickListener(mClickListener);
        findViewById(R.id.tv_promo_code).setOnClickListener(mClickListener);
        // Pack loading starts only after the listeners are attached; until its reply arrives
        // packDetailBean is empty, so the subscribe and promo-code clicks do nothing.
        getPackDetails();
    }

    /**
     * Requests the pack list for celebId and packType with tag 52, sending the stored app key,
     * user, session, language and phone number; the language falls back to the first entry of
     * AppConstants.LANG_ID. The reply is handled in the 52 case of mApiResponseCallBack.
     */
    private void getPackDetails() {
        Utilities.showProgressFixed(mThisActivity);
        ApiClient.getRetrofitClient(false, false).postSubscriptionDetailData(52,
                "get_pack_details", AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]),
                celebId, packType, AppPreference.getInstance(mThisActivity).getString("msisdn"), "1")
                .enqueue(mApiResponseCallBack);
    }

    /**
     * Builds the non-cancelable OTP dialog and starts a fresh countdown for it. It is opened only
     * from the 98 success case, and otpEdit keeps a reference to the dialog's input so the SMS
     * receiver and the submit button can reach it.
     */
    private void otpDialog() {
        dialog = new Dialog(mThisActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_otp);
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Because the dialog is not cancelable, the back key is handled here: it stops the
                // countdown and dismisses the dialog. Returning false leaves the key event
                // unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (countDownTimer != null)
                        countDownTimer.cancel();
                    dialog.dismiss();
                }
                return false;
            }

        });
        ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        RobotoRegularTextView autoReadMsg = (RobotoRegularTextView) dialog.findViewById(R.id.auto_read_msg);
        Button resendBtn = (Button) dialog.findViewById(R.id.btn_resend);
        Button submitBtn = (Button) dialog.findViewById(R.id.btn_submit);
        otpEdit = (RobotoRegularEditTextView) dialog.findViewById(R.id.otp_edit);
        // Resend and submit share the activity's click listener, which tells them apart by view
        // id.
        resendBtn.setOnClickListener(mClickListener);
        submitBtn.setOnClickListener(mClickListener);
        countDownTimer = new MyCountDownTimer(resendBtn, progressBar, autoReadMsg);
        countDownTimer.start();
        dialog.show();
    }

    /**
     * Routes clicks from the screen and the OTP dialog. Subscribe and promo code act only after
     * the pack list has loaded and work on the pack at pos.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel_btn:
                    subscriptionCancelled();
                    break;
                case R.id.subscribe_btn:
                    if (packDetailBean != null && !packDetailBean.isEmpty()) {
                        // Renewals send the renewal request directly; new subscriptions first
                        // record how to recognise the OTP SMS and then hand off to
                        // SubscriptionStates.
                        if(isRenewal){
                            initiateRenew();
                        }else {

                            // SMS_ORIGIN, OTP_LENGTH and SMS_TEXT must be set before any OTP SMS
                            // arrives, because mSmsReceiver uses them to filter senders and cut
                            // out the code.
                            SMS_ORIGIN = packDetailBean.get(pos).getCli();
                            OTP_LENGTH = Integer.parseInt(packDetailBean.get(pos).getOtp_length().trim());
                            SMS_TEXT = packDetailBean.get(pos).getSms_text();
                            // Tag 83 and the pack's ids go to SubscriptionStates; its outcome
                            // returns through mSubscriptionListener, where INITIATE_SUBSCRIPTION
                            // leads to generateOTP.
                            SubscriptionStates.checkTransactionStatus(mThisActivity, operationType,
                                    83, packType, celebId,
                                    packDetailBean.get(pos).getPackId(), contentId,
                                    packDetailBean.get(pos).getPack_purchase_type(),
                                    0, celebName, packDetailBean.get(pos).getPackName(), mSubscriptionListener);
                        }
                    }
                    break;
                case R.id.tv_promo_code:
                    if (packDetailBean != null && !packDetailBean.isEmpty()) {
                        // The promo screen receives the selected pack's id; a RESULT_OK reply
                        // carrying a new price is applied in onActivityResult.
                        Intent promoIntent = new Intent(mThisActivity, PromoCodeActivity.class);
                        promoIntent.putExtra("packId", packDetailBean.get(pos).getPackId());
                        startActivityForResult(promoIntent, PROMO_CODE);
                    }
                    break;
                case R.id.btn_submit:
                    // otpEdit is null until the first OTP dialog has been built.
                    if (otpEdit != null) {
                        validateOTP(otpEdit.getText().toString());
                    }
                    break;
                case R.id.btn_resend:
                    resendOTP();
                    break;
            }
        }
    };

    /**
     * Handles replies to every request this screen sends. The case is picked by parsing the
     * request's header_tag header as an integer: 52 pack list, 82 charging, 92 renewal, 98 OTP
     * generate, 99 OTP resend, 100 OTP validate. Any other tag, such as 95 from endMOInitiated,
     * gets only the base handling.
     */
    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {

        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 52:
                    SubscriptionBean subscriptionBean = (SubscriptionBean) response.body();
                    // The reply's list replaces the empty initial list, and the adapter is rebuilt
                    // around it on every 52 reply.
                    packDetailBean = subscriptionBean.getPackDetails();
                    LinearLayoutManager layoutManager = new LinearLayoutManager(mThisActivity);
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    recyclerview.setLayoutManager(layoutManager);
                    if (isRenewal) {
                        celebDescTv.setText(subscriptionBean.getRenewal_msg());
                    } else
                        celebDescTv.setText(subscriptionBean.getCeleb_desc());
                    // The first pack is marked selected so the highlight agrees with pos, which
                    // starts at 0.
                    if (packDetailBean != null && !packDetailBean.isEmpty()) {
                        packDetailBean.get(0).setSelected(true);
                    }
                    subscriptionAdapter = new SubscriptionPackAdapter(mThisActivity, packDetailBean, mListener, packType);
                    recyclerview.setAdapter(subscriptionAdapter);
                    break;
                case 82:
                    SubscriptionBean subsChargingComplete = (SubscriptionBean) response.body();
                    // Subscription status "4" moves on to sending the request SMS and "1"
                    // completes the subscription; any other status, including a missing one, only
                    // shows the server message.
                    if (subsChargingComplete.getSubscription_status() != null && subsChargingComplete.getSubscription_status().equals("4")) {
                        showRequestAlert();
                    } else if (subsChargingComplete.getSubscription_status() != null && subsChargingComplete.getSubscription_status().equals("1")) {
                        subscriptionCompleted();
                    } else {
                        Toast.makeText(mThisActivity, subsChargingComplete.getRespMsg(), Toast.LENGTH_LONG).show();
                    }
                    break;
                case 92:
                    SubscriptionBean renewalBean = (SubscriptionBean) response.body();
                    // For renewals, status "4" means the renewal is pending, so the wait process
                    // polls for it with the selected pack's details, while "1" finishes at once.
                    if (renewalBean.getSubscription_status() != null && renewalBean.getSubscription_status().equals("4")) {
                        SubscriptionStates.initiateWaitProcess(mThisActivity, operationType, packType, celebId,
                                packDetailBean.get(pos).getPackId(), packDetailBean.get(pos).getPack_purchase_type(), contentId,
                                celebName, packDetailBean.get(pos).getPackName(), mSubscriptionListener);
                    } else if (renewalBean.getSubscription_status() != null && renewalBean.getSubscription_status().equals("1")) {
                        renewalCompleted();
                    } else {
                        Toast.makeText(mThisActivity, renewalBean.getRespMsg(), Toast.LENGTH_LONG).show();
                    }
                    break;
                case 98:
                    // The OTP was issued, so the dialog opens and the receiver starts listening
                    // for incoming SMS; registration happens here and not at screen start.
                    otpDialog();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("android.provider.Telephony.SMS_RECEIVED");
                    registerReceiver(mSmsReceiver, filter);
                    break;
                case 99:
                    Toast.makeText(mThisActivity, response.body().getRespMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case 100:
                    // After validation the receiver is unregistered and nulled so onDestroy does
                    // not unregister it again, then the dialog, timer and progress are cleared
                    // before the wait process takes over.
                    if (mSmsReceiver != null) {
                        unregisterReceiver(mSmsReceiver);
                        mSmsReceiver = null;
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (countDownTimer != null)
                        countDownTimer.cancel();
                    Utilities.cancelProgress();
                    SubscriptionStates.initiateWaitProcess(mThisActivity, operationType, packType, celebId,
                            packDetailBean.get(pos).getPackId(), packDetailBean.get(pos).getPack_purchase_type(), contentId,
                            celebName, packDetailBean.get(pos).getPackName(), mSubscriptionListener);
                    break;
            }
        }

        @Override
        public void onFailure(Response<BaseBean> response) {
            super.onFailure(response);
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                // A failed OTP request closes a dialog that may still be open from an earlier
                // attempt; other failures get only the base handling.
                case 98:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;

            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == SUBSCRIPTION) {
            Intent subscribeIntent = new Intent();
            setResult(RESULT_OK, subscribeIntent);
            finish();
        } else if (resultCode == RESULT_OK && requestCode == PROMO_CODE && data != null) {
            // Only the selected pack's price changes; the adapter is notified so the card shows
            // the discounted price.
            packDetailBean.get(pos).setPackPrice(data.getStringExtra("packPrice"));
            subscriptionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Moves the selection when a pack card is tapped. The adapter's selectedPack() reports the old
     * index, which is cleared before the new one is set, so exactly one pack stays flagged.
     */
    BaseListener.OnListItemButtonsClickListener mListener = new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum button, Object... baseBeans) {
            if (button == ListItemClickedButtonEnum.PACK_CLICK) {
                pos = position;
                packDetailBean.get(subscriptionAdapter.selectedPack()).setSelected(false);
                packDetailBean.get(position).setSelected(true);
                subscriptionAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Maps SubscriptionStates outcomes to screen actions. Both success cases finish with
     * RESULT_OK, every unsuccessful or in-process case leaves through onBackPressed, and
     * INITIATE_SUBSCRIPTION starts the OTP request.
     */
    SubscriptionListener.OnSubscriptionListener mSubscriptionListener = new SubscriptionListener.OnSubscriptionListener() {
        @Override
        public void onListItemButtonClick(SubscriptionsEnum button, String message, Object... objects) {
            switch (button) {
                case SUBSCRIPTION_SUCCESSFUL:
                    subscriptionCompleted();
                    break;
                case RENEWAL_SUCCESSFUL:
                    renewalCompleted();
                    break;
                case SUBSCRIPTION_UNSUCCESSFUL:
                    subscriptionCancelled();
                    break;
                case RENEWAL_IN_PROCESS:
                    subscriptionCancelled();
                    break;
                case RENEWAL_UNSUCCESSFUL:
                    subscriptionCancelled();
                    break;
                case SUBSCRIPTION_IN_PROCESS:
                    subscriptionCancelled();
                    break;
                case INITIATE_SUBSCRIPTION:
                    generateOTP();
                    break;
                // Once the request SMS is sent, the wait process is started for the selected pack,
                // as in the 100 case.
                case SMS_SENT_SUCCESSFUL:
                    Utilities.cancelProgress();
                    SubscriptionStates.initiateWaitProcess(mThisActivity, operationType, packType, celebId,
                            packDetailBean.get(pos).getPackId(), packDetailBean.get(pos).getPack_purchase_type(), contentId,
                            celebName, packDetailBean.get(pos).getPackName(), mSubscriptionListener);
                    break;
                // A failed SMS is reported to the server through endMOInitiated before the toast.
                case SMS_SENT_UNSUCCESSFUL:
                    Utilities.cancelProgress();
                    endMOInitiated();
                    Toast.makeText(mThisActivity, "Failed to send SMS", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Utilities.cancelProgress();
                    endMOInitiated();
                    break;
            }
        }
    };

    /**
     * Clears the stored trackingId and stores "1" under the celebId key, then returns RESULT_OK to
     * the caller and closes.
     */
    private void subscriptionCompleted() {
        AppPreference.getInstance(mThisActivity).putString("trackingId", "");
        AppPreference.getInstance(mThisActivity).putString(celebId, "1");
        Intent subscribeIntent = new Intent();
        setResult(RESULT_OK, subscribeIntent);
        finish();
    }

    /**
     * Stores the same "1" flag under celebId but leaves trackingId untouched.
     */
    private void renewalCompleted() {
        AppPreference.getInstance(mThisActivity).putString(celebId, "1");
        Intent subscribeIntent = new Intent();
        setResult(RESULT_OK, subscribeIntent);
        finish();
    }

    /**
     * Leaving through back navigation returns without RESULT_OK, so the caller sees no
     * subscription.
     */
    private void subscriptionCancelled() {
        onBackPressed();
    }

    /**
     * Reports the end of the MO attempt with tag 95 and operation "3" for the selected pack.
     */
    private void endMOInitiated() {
        Utilities.endMOInitiated(mThisActivity, packType, 95,
                packDetailBean.get(pos).getPackId(), "3", celebId, contentId, "", "",
                packDetailBean.get(pos).getPack_purchase_type(), mApiResponseCallBack);
    }

    /**
     * Sends the request SMS through BaseActivity, using the pack's CLI and short code;
     * mSubscriptionListener's SMS_SENT cases handle the result.
     */
    private void showRequestAlert() {
        checkPermissionAndSendSMS(packDetailBean.get(pos).getCli(), packDetailBean.get(pos).getShort_code(), mSubscriptionListener);
    }

    private void initiateSubsFlow() {
        Utilities.payForContent(mThisActivity, packType, 82, packDetailBean.get(pos).getPackId(),
                "3", celebId, contentId, "", "", packDetailBean.get(pos).getPack_purchase_type(), mApiResponseCallBack);
    }

    /**
     * The three OTP calls share arguments and differ only in action name, tag and OTP: generate
     * uses 98, resend 99, and validate 100 with the typed code.
     */
    private void generateOTP() {
        Utilities.subsOTP(mThisActivity, "request_consent_otp_generate", packType, 98,
                packDetailBean.get(pos).getPackId(), "3", celebId, contentId, "", "",
                packDetailBean.get(pos).getPack_purchase_type(), mApiResponseCallBack);
    }

    private void resendOTP() {
        Utilities.subsOTP(mThisActivity, "request_consent_otp_regenerate", packType, 99,
                packDetailBean.get(pos).getPackId(), "3", celebId, contentId, "", "",
                packDetailBean.get(pos).getPack_purchase_type(), mApiResponseCallBack);
    }

    private void validateOTP(String otp) {
        // A blank or whitespace-only code is refused locally with a toast and no request is sent.
        if(otp != null && !otp.trim().isEmpty()){
            Utilities.subsOTP(mThisActivity, "request_consent_otp_validate", packType, 100,
                    packDetailBean.get(pos).getPackId(), "3", celebId, contentId, "", otp,
                    packDetailBean.get(pos).getPack_purchase_type(), mApiResponseCallBack);
        }else {
            Toast.makeText(mThisActivity, getString(R.string.please_enter_otp_text), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the renewal request for the selected pack with tag 92 and operation "3"; the 92 case
     * decides between waiting and finishing.
     */
    private void initiateRenew() {
        Utilities.showProgress(mThisActivity);
        ApiClient.getRetrofitClient(false, false).postRenewal(92,
                "initiate_renewal", AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]),
                packDetailBean.get(pos).getPackId(),
                celebId, "3", packType, AppPreference.getInstance(mThisActivity).getString("msisdn"), "1").enqueue(mApiResponseCallBack);

    }

    private String SMS_ORIGIN = "";
    private String SMS_TEXT = "";
    /**
     * The expected OTP length is 4 until a subscribe click replaces it with the selected pack's
     * otp_length.
     */
    private int OTP_LENGTH = 4;

    /**
     * Tries to read the code from the end of the SMS body. A trimmed body as long as OTP_LENGTH is
     * used whole, and a longer one keeps only its last OTP_LENGTH characters. With OTP_LENGTH 4,
     * the body "Your code 1234" keeps "1234", which is four digits, so it is written to otpEdit
     * and true is returned. Shorter bodies return false.
     */
    private boolean initiateVerificationCodePrimary(String code) {
        boolean status = false;
        String Otp_pattern = "\\d{4}";
        code = code.trim();
        if (code.length() == OTP_LENGTH) {
            if (code.matches(Otp_pattern) && otpEdit != null) {
                otpEdit.setText(code);
                status = true;
            }
        } else if (code.length() > OTP_LENGTH) {
            code = code.substring(code.length() - OTP_LENGTH);
            if (code.matches(Otp_pattern) && otpEdit != null) {
                otpEdit.setText(code);
                status = true;
            }
        }
        return status;
    }

    /**
     * Fallback that finds SMS_TEXT in the body and takes the OTP_LENGTH characters right after it.
     * For example, with SMS_TEXT "PIN " and body "PIN 5678 ok", the index is 0 and substring(4, 8)
     * gives "5678". A body without the text leaves the field unchanged.
     */
    private void initiateVerificationCodeSecondary(String code) {
        int str_length = SMS_TEXT.length();
        int index = code.indexOf(SMS_TEXT);
        if (index != -1) {
            String otp = code.substring((index + str_length), (index + str_length + OTP_LENGTH));
            if (otpEdit != null)
                otpEdit.setText(otp);
        }
    }

    // Picks the OTP out of incoming SMS sent by the selected pack's sender
    private BroadcastReceiver mSmsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String smsSender;
            String smsBody;
            Bundle bundle = intent.getExtras();
            try {
                if (bundle != null) {
                    // Incoming SMS arrive as raw PDUs under "pdus"; from API 23 the "format" extra
                    // is passed so each PDU is decoded in the right encoding.
                    Object[] pdusObj = (Object[]) (bundle.get("pdus"));

                    if (pdusObj != null && pdusObj.length > 0) {

                        for (Object aPdusObj : pdusObj) {
                            SmsMessage currentMessage;
                            String format = null;
                            if (Build.VERSION.SDK_INT >= 23) {
                                format = bundle.getString("format");
                                currentMessage = SmsMessage.createFromPdu((byte[]) aPdusObj, format);
                            } else {
                                currentMessage = SmsMessage.createFromPdu((byte[]) aPdusObj);
                            }
                            smsSender = currentMessage.getDisplayOriginatingAddress();
                            // Sender matching is a case-insensitive substring test against
                            // SMS_ORIGIN, and the first PDU from another sender ends processing of
                            // the whole broadcast.
                            if (!smsSender.toLowerCase().contains(SMS_ORIGIN.toLowerCase())) {
                                return;
                            }
                            smsBody = currentMessage.getDisplayMessageBody();
                            // The end-of-body parse runs first; the SMS_TEXT marker is tried only
                            // when it finds no code.
                            if (!initiateVerificationCodePrimary(smsBody)) {
                                initiateVerificationCodeSecondary(smsBody);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Utilities.logError(e, mThisActivity);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The timer is stopped so it cannot update the views of a destroyed dialog.
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (mSmsReceiver != null) {
            // The receiver is registered only after an OTP request succeeds, so unregistering can
            // throw IllegalArgumentException when none was made.
            try {
                unregisterReceiver(mSmsReceiver);
            } catch (IllegalArgumentException e) {
                // receiver was not registered
            }
            mSmsReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Drives the OTP dialog's countdown; it holds the dialog's resend button, progress bar and
     * message view passed in by otpDialog.
     */
    class MyCountDownTimer extends CountDownTimer {
        ProgressBar progressBar;
        RobotoRegularTextView autoReadMsg;
        Button resendBtn;

        MyCountDownTimer(Button resentButton, ProgressBar progress, RobotoRegularTextView autoRead) {
            // Runs for 180000 ms, three minutes, ticking once per second.
            super(180000, 1000);
            this.resendBtn = resentButton;
            this.progressBar = progress;
            this.autoReadMsg = autoRead;
        }

        @Override
        public void onFinish() {
            // When time runs out the resend button is enabled and turned green, the spinner hides,
            // and the message asks the user to regenerate the OTP.
            this.resendBtn.setEnabled(true);
            this.resendBtn.setClickable(true);
            this.progressBar.setVisibility(View.INVISIBLE);
            autoReadMsg.setText(getString(R.string.regenerate_otp));
            this.resendBtn.setBackground(Utilities.getDrawable(mThisActivity, R.drawable.rounded_corner_bg_green));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            this.progressBar.setVisibility(View.VISIBLE);
            // Formats the remaining time as minutes and seconds. For 125000 ms left, second is
            // 125, the minutes part is "0" + 2 and the seconds part is 5, padded to "05", giving
            // "02:05".
            long second = millisUntilFinished / 1000;
            String remTime = "0" + (second / 60);
            remTime = remTime + ":" + (second % 60 > 9 ? (second % 60) : "0" + (second % 60));
            autoReadMsg.setText(getString(R.string.auto_verify_otp) + remTime);
        }
    }
}
