/*
 * The language setting, opened from Settings with the extras "title" (toolbar text) and "lang"
 * (the language name now in use). Ticking another language stores its "langId", applies its locale
 * and starts the app again from SplashActivity, so every screen is rebuilt in the new language and
 * the server's data for that language is fetched again.
 */
package com.elteren.celeclubs.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.adapters.LangListAdapter;
import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;

public class LanguageListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_language_list);
        setToolBar(false, getIntent().getStringExtra("title"), false, -1);

        String selectedLang = getIntent().getStringExtra("lang");
        if (selectedLang == null) {
            selectedLang = AppConstants.LANG_NAME[AppConstants.LANG_DEFAULT_INDEX];
        }
        ListView languageList = (ListView) findViewById(R.id.language_list);
        languageList.setAdapter(new LangListAdapter(this, R.layout.screen_language_row, AppConstants.LANG_NAME,
                mListener, selectedLang));
    }

    BaseListener.OnListItemButtonsClickListener mListener = new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum button, Object... baseBeans) {
            if (button == ListItemClickedButtonEnum.SELECT_CONTENT) {
                String langId = AppConstants.LANG_ID[position];
                if (langId.equals(AppPreference.getInstance(mThisActivity).getString("langId"))) {
                    finish();
                    return;
                }
                AppPreference.getInstance(mThisActivity).putString("langId", langId);
                Utilities.setAppLocale(AppController.getInstance(), langId);
                Intent intent = new Intent(mThisActivity, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }
    };
}
