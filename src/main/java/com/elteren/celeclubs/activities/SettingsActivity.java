/*
 * Builds a settings screen from a server reply and sends changed notification choices back when
 * the user leaves. On creation it fills the language label from the device locale and requests the
 * user's settings. One callback handles every reply, choosing its branch by the number read from
 * the request's "header_tag" header. The first settings group becomes rows with switches whose
 * values are mirrored into the status array, and the second becomes tappable rows that open a web
 * page. Back press compares status with the loaded values and saves only if one differs, while
 * logout needs a confirmation dialog before its request is sent.
 */
package com.elteren.celeclubs.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.models.SettingListBean;
import com.elteren.celeclubs.models.SettingsBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import java.util.List;
import java.util.Locale;

import retrofit2.Response;

public class SettingsActivity extends BaseActivity {

    private LinearLayout parentLayout, generalLayout;
    private List<SettingsBean> notificationSettings, generalSettings;
    private Switch notificationSwitch;
    private RobotoRegularTextView rateApp, logout, tvLanguage, langName;
    /**
     * Holds the current "0" or "1" value of each notification switch by row index, sized for four
     * rows. It is seeded from the server values on load and updated on each switch click.
     * onBackPressed compares it against the loaded list, and saveSettings sends it.
     */
    private String[] status = new String[4];
    /**
     * Shared by every request in this screen, so the tag number each call passes as its first
     * argument is what tells the replies apart: 35 for loading settings, 97 for logout and 37 for
     * save.
     */
    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {
        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 35:
                    SettingListBean settingsBean = (SettingListBean) response.body();
                    // The reply is expected to hold two groups: index 0 is the notification
                    // toggles and index 1 the general links.
                    notificationSettings = settingsBean.getSettings().get(0);
                    generalSettings = settingsBean.getSettings().get(1);


                    if (!notificationSettings.isEmpty()) {
                        for (int i = 0; i < notificationSettings.size(); i++) {
                            View v = ((LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rv_settings, null);
                            // The field is overwritten for each row, so after the loop it refers
                            // to the last row's switch.
                            notificationSwitch = (Switch) v.findViewById(R.id.notification_switch);
                            RobotoRegularTextView tvNotifications = (RobotoRegularTextView) v.findViewById(R.id.tv_notification);

                            tvNotifications.setText(notificationSettings.get(i).getName());
                            // The row index is stored as the switch's tag so the click handler
                            // knows which status slot to update.
                            notificationSwitch.setTag(i);
                            notificationSwitch.setOnClickListener(mClickListener);
                            // Seeding the slot with the server value means an untouched switch
                            // counts as unchanged on back press.
                            status[i] = notificationSettings.get(i).getValue();

                            // Any value other than "0" shows the switch as on.
                            if (notificationSettings.get(i).getValue().equals("0")) {
                                notificationSwitch.setChecked(false);
                            } else {
                                notificationSwitch.setChecked(true);
                            }

                            parentLayout.addView(v);
                        }
                    }

                    if (!generalSettings.isEmpty()) {
                        for (int i = 0; i < generalSettings.size(); i++) {
                            View v = ((LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rv_settings, null);
                            RelativeLayout relativeLayout = (RelativeLayout) v.findViewById(R.id.relative_layout);
                            Switch aSwitch = (Switch) v.findViewById(R.id.notification_switch);
                            RobotoRegularTextView tvNotifications = (RobotoRegularTextView) v.findViewById(R.id.tv_notification);
                            ImageView imageView = (ImageView) v.findViewById(R.id.image_view);


                            tvNotifications.setText(generalSettings.get(i).getName());
                            // General rows reuse the switch row layout but hide the switch and
                            // show the image, so the whole row acts as a link.
                            imageView.setVisibility(View.VISIBLE);
                            aSwitch.setVisibility(View.GONE);
                            // Tagged with its index so the click handler can look up this row's
                            // name and URL in generalSettings.
                            relativeLayout.setTag(i);
                            relativeLayout.setOnClickListener(mClickListener);

                            generalLayout.addView(v);
                        }
                    }
                    break;
                case 97:
                    Utilities.logoutUser(mThisActivity);
                    break;
                case 37:
                    // Confirms the save sent from onBackPressed.
                    Toast.makeText(mThisActivity, R.string.save_settings, Toast.LENGTH_SHORT).show();
                    break;
                case 50:
                    BaseBean promoCodeBaseBean = (BaseBean) response.body();
                    // The reply's message is used as the text to share, but only when a network
                    // connection is present.
                    if (Utilities.isInternetAvailable(mThisActivity))
                        Utilities.shareAppUrl(mThisActivity, promoCodeBaseBean.getRespMsg());
                    break;
            }
        }
    };

    /**
     * Set once any switch differs from its loaded value and never reset, so it stays true for the
     * rest of this instance.
     */
    boolean isChanged = false;
    /**
     * Serves the fixed text rows, every notification switch and every general row. Dispatch is by
     * view id, so all inflated rows of one kind share one case and are told apart by their tag.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_rate_app:
                    if (Utilities.isInternetAvailable(mThisActivity))
                        rateApp();
                    break;
                case R.id.tv_log_out:
                    Utilities.showAlertActionDialog(mThisActivity, getString(R.string.logout_text), mListener);
                    break;
                case R.id.tv_language:
                    if (Utilities.isInternetAvailable(mThisActivity)) {
                        Intent mIntent = new Intent(mThisActivity, LanguageListActivity.class);
                        mIntent.putExtra("title", getString(R.string.language));
                        mIntent.putExtra("lang", langName.getText().toString());
                        startActivity(mIntent);
                    }
                    break;
                case R.id.notification_switch:
                    // The clicked view is the switch itself. findViewWithTag returns it because
                    // its own tag matches, and the tag recovers its row index, so tag 2 writes
                    // status[2].
                    int tag = (int) view.getTag();
                    Switch bSwitch = (Switch) view.findViewWithTag(tag);

                    // A switch toggles before its click listener runs, so this reads the new
                    // state.
                    if (bSwitch.isChecked())
                        status[tag] = "1";
                    else
                        status[tag] = "0";
                    break;
                case R.id.relative_layout:
                    int ivtag = (int) view.getTag();

                    if (Utilities.isInternetAvailable(mThisActivity)) {
                        Intent mIntent = new Intent(mThisActivity, SettingsDetailActivity.class);
                        mIntent.putExtra("title", generalSettings.get(ivtag).getName());
                        mIntent.putExtra("url", generalSettings.get(ivtag).getUrl());
                        startActivity(mIntent);
                    }
                    break;
            }
        }
    };
    /**
     * Only the OK button of the logout dialog sends the request; other buttons do nothing here.
     */
    BaseListener.OnListItemButtonsClickListener mListener = new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum button, Object... baseBeans) {
            switch (button) {
                case ALERT_OK_CLICK:
                    logoutReq();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setToolBar(false, getString(R.string.settings), false, -1);
        initUI();

    }

    /**
     * Uses the stored app key, user id, session id and language id. When no language is saved, it
     * falls back to the first LANG_ID entry.
     */
    private void getApi() {
        Utilities.showProgress(mThisActivity);
        ApiClient.getRetrofitClient(false, false).postSettingsData(35, "get_user_settings", AppPreference.getInstance(mThisActivity).getString("appKey"), AppPreference.getInstance(mThisActivity).getString("userId"), AppPreference.getInstance(mThisActivity).getString("sessionId"), AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0])).enqueue(mApiResponseCallBack);
    }

    /**
     * Views must be found before getApi runs, because the reply adds rows to parentLayout and
     * generalLayout.
     */
    private void initUI() {
        parentLayout = (LinearLayout) findViewById(R.id.parent_notification);
        generalLayout = (LinearLayout) findViewById(R.id.parent_general);
        rateApp = (RobotoRegularTextView) findViewById(R.id.tv_rate_app);
        logout = (RobotoRegularTextView) findViewById(R.id.tv_log_out);
        tvLanguage = (RobotoRegularTextView) findViewById(R.id.tv_language);
        langName = (RobotoRegularTextView) findViewById(R.id.language_name);
        rateApp.setOnClickListener(mClickListener);
        logout.setOnClickListener(mClickListener);
        tvLanguage.setOnClickListener(mClickListener);
        langName.setText(setDefaultLang());
        getApi();
    }

    /**
     * The reply's branch for tag 97 performs the local logout.
     */
    private void logoutReq() {
        Utilities.showProgressFixed(mThisActivity);
        ApiClient.getRetrofitClient(false, false).postLogout(97, "logout_user", AppPreference.getInstance(mThisActivity).getString("appKey"), AppPreference.getInstance(mThisActivity).getString("userId"), AppPreference.getInstance(mThisActivity).getString("sessionId"), "0").enqueue(mApiResponseCallBack);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The activity is finished first, then each filled status slot is compared with the value
        // loaded at the same index. Slots never filled stay null and are skipped.
        if (status != null && status.length > 0) {
            for (int i = 0; i < status.length; i++) {
                if (status[i] != null && !status[i].equals(notificationSettings.get(i).getValue())) {
                    isChanged = true;
                    break;
                }
            }
            if (isChanged) {
                saveSettings();
            }
        }
    }

    private void saveSettings() {
        // Sends only the first three status slots as the three setting values.
        ApiClient.getRetrofitClient(false, false).postSaveSettingsData(37, "save_user_settings", AppPreference.getInstance(mThisActivity).getString("appKey"), AppPreference.getInstance(mThisActivity).getString("userId"), AppPreference.getInstance(mThisActivity).getString("sessionId"), AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]), status[0], status[1], status[2]).enqueue(mApiResponseCallBack);
    }

    /*open playstore on clicking rate*/
    public void rateApp() {
        // Tries the store app's market URI first. If no activity can handle it, the same listing
        // opens over http and the error is logged.
        try {
            Intent rateIntent = rateIntentForUrl("market://details");
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = rateIntentForUrl("http://play.google.com/store/apps/details");
            startActivity(rateIntent);
            Utilities.logError(e, mThisActivity);
        }
    }

    // Starting new intent according to SDK version
    private Intent rateIntentForUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        // NO_HISTORY keeps the store page off the back stack once it is left. From API 21,
        // NEW_DOCUMENT opens it as its own task entry; older versions add the deprecated reset
        // flag instead.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        if (Build.VERSION.SDK_INT >= 21) {
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        } else {
            //noinspection deprecation
            flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        }
        intent.addFlags(flags);
        return intent;
    }

    /**
     * Returns the name whose code matches the device language, or the first name if none matches.
     * For example, a device language equal to LANG_CODES[2] returns LANG_NAME[2]. It returns null
     * if LANG_ID is empty, and the loop runs over LANG_ID's length while indexing LANG_CODES and
     * LANG_NAME, so the three arrays are treated as parallel.
     */
    private String setDefaultLang() {
        String value = null;
        for (int i = 0; i < AppConstants.LANG_ID.length; i++) {
            if (Locale.getDefault().getLanguage().equals(AppConstants.LANG_CODES[i])) {
                value = AppConstants.LANG_NAME[i];
                break;
            } else {
                value = AppConstants.LANG_NAME[0];
            }

        }

        return value;
    }

}
