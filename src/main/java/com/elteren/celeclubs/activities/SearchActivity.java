/*
 * Search, opened from the dashboards' search menu. While the fan types, search_suggestions
 * (tag 46) fills a list of suggested terms (SuggestionListAdapter); the keyboard's search action
 * or a tapped suggestion runs the search (tag 45), whose SearchBean is shown in five tabs by
 * SearchTabsAdapter: celebrities, photos, videos, blogs and events. The result fragments page and
 * open results themselves, videos in this screen's draggable panel.
 */
package com.elteren.celeclubs.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.adapters.SearchTabsAdapter;
import com.elteren.celeclubs.adapters.SuggestionListAdapter;
import com.elteren.celeclubs.fragments.SearchBlogFragment;
import com.elteren.celeclubs.fragments.SearchCelebrityFragment;
import com.elteren.celeclubs.fragments.SearchEventFragment;
import com.elteren.celeclubs.fragments.SearchPhotosFragment;
import com.elteren.celeclubs.fragments.SearchVideoFragment;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.models.SearchBean;
import com.elteren.celeclubs.models.SuggestionBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularEditTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;
import com.elteren.celeclubs.widgets.HorizontalTabWidget.CustomViewPager;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Response;

/**
 * Both requests share one callback. Suggestions are debounced through mHandler and dropped once
 * stale. A search hides the suggestions, stores its text and rebuilds the result pager when the
 * answer arrives.
 */
public class SearchActivity extends BaseActivity {

    /**
     * Pause after the last key stroke before suggestions are asked for.
     */
    private static final int SUGGESTION_DELAY = 500;
    private RobotoRegularEditTextView searchText;
    private RecyclerView suggestionList;
    private CustomViewPager mViewPager;
    private TabLayout tabLayout;
    private RobotoRegularTextView noContentText;
    /**
     * Created with the activity on the main thread, so the suggestion runnable runs there and can
     * update views.
     */
    private Handler mHandler = new Handler();
    /**
     * The text the suggestions on screen were asked for.
     */
    private String suggestionString = "";
    /**
     * The text of the search whose answer is awaited or shown.
     */
    private String searchString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_search);
        initUI();
    }

    private void initUI() {
        setToolBar(false, null, false, -1);
        // parentRelative and draggablePanel come from BaseActivity. The root layout is stored
        // before addDraggableView is called, and showResults later hands the panel to
        // SearchTabsAdapter.
        parentRelative = (RelativeLayout) findViewById(R.id.parent_relative_layout);
        addDraggableView();
        searchText = (RobotoRegularEditTextView) findViewById(R.id.search_text);
        suggestionList = (RecyclerView) findViewById(R.id.suggestion_list);
        mViewPager = (CustomViewPager) findViewById(R.id.pager);
        tabLayout = (TabLayout) findViewById(R.id.indicator);
        noContentText = (RobotoRegularTextView) findViewById(R.id.no_content_text);

        suggestionList.setLayoutManager(new LinearLayoutManager(mThisActivity));
        searchText.addTextChangedListener(mTextWatcher);
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action runs a search, and returning true consumes it;
                // other actions return false so default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(searchText.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit cancels the pending request, so suggestions are asked for only after
            // typing pauses for SUGGESTION_DELAY ms. Typing "abc" quickly schedules three times,
            // but only the last runnable runs, 500 ms after the "c".
            mHandler.removeCallbacks(mSuggestionRunnable);
            if (s.toString().trim().isEmpty()) {
                suggestionList.setVisibility(View.GONE);
            } else if (searchText.hasFocus()) {
                mHandler.postDelayed(mSuggestionRunnable, SUGGESTION_DELAY);
            }
        }
    };

    private final Runnable mSuggestionRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the field at the moment it fires, not the text of the edit that scheduled it.
            getSuggestions(searchText.getText().toString().trim());
        }
    };

    /**
     * Suggested search terms for the typed text, tag 46.
     */
    private void getSuggestions(String text) {
        // When offline, nothing is sent and the list keeps whatever it last showed.
        if (!Utilities.isInternetAvailable(mThisActivity)) {
            return;
        }
        // Stored before the request so the reply can give SuggestionListAdapter the text this list
        // was built for.
        suggestionString = text;
        ApiClient.getRetrofitClient(false, false).postSearchSuggestionData(46, "search_suggestions",
                AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]),
                text).enqueue(mApiResponseCallBack);
    }

    /**
     * Runs a search, tag 45; empty text is ignored.
     */
    private void search(String text) {
        // Cancels any pending suggestion request and hides the list, even when the text is empty
        // and nothing else follows.
        mHandler.removeCallbacks(mSuggestionRunnable);
        suggestionList.setVisibility(View.GONE);
        if (text.isEmpty() || !Utilities.isInternetAvailable(mThisActivity)) {
            return;
        }
        // hideKeyboard clears the focus, so a suggestion reply arriving after this is dropped by
        // the callback's hasFocus check.
        hideKeyboard();
        // Kept for the reply, which passes it to the result tabs.
        searchString = text;
        Utilities.showProgress(mThisActivity);
        ApiClient.getRetrofitClient(false, false).postSearchData(45, "search",
                AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]),
                text).enqueue(mApiResponseCallBack);
    }

    private void hideKeyboard() {
        searchText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        }
    }

    /**
     * Shows a new result set. The pages of an earlier search are removed first: the pager adapter
     * would otherwise find them again by their tags and show the old results.
     */
    private void showResults(SearchBean searchBean, String text) {
        // Removed while still added: once the pager has detached them, getFragments() omits them.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchCelebrityFragment || fragment instanceof SearchPhotosFragment
                    || fragment instanceof SearchVideoFragment || fragment instanceof SearchBlogFragment
                    || fragment instanceof SearchEventFragment) {
                transaction.remove(fragment);
            }
        }
        // Committed at once rather than later, so the removals are done before the new adapter
        // looks up its pages. AllowingStateLoss lets it run even if the reply arrives after the
        // activity state was saved.
        transaction.commitNowAllowingStateLoss();
        mViewPager.setAdapter(null);

        // Five titles, one for each result tab, in the order of celebrities, photos, videos, blogs
        // and events.
        ArrayList<String> titles = new ArrayList<>(Arrays.asList(getString(R.string.celebrities),
                getString(R.string.photos_text), getString(R.string.video_text),
                getString(R.string.blog_text), getString(R.string.events)));
        SearchTabsAdapter mAdapter = new SearchTabsAdapter(mThisActivity, getSupportFragmentManager(), titles,
                searchBean, text, draggablePanel);
        mViewPager.setAdapter(mAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter's titles, so the custom font has
        // to be applied again afterwards.
        tabLayout.setupWithViewPager(mViewPager);
        setCustomFont(tabLayout);
        // Shows the pager again and hides any no-content text left by an earlier failed search.
        tabLayout.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.VISIBLE);
        noContentText.setVisibility(View.GONE);
    }

    BaseListener.OnListItemButtonsClickListener mListener = new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum button, Object... baseBeans) {
            if (button == ListItemClickedButtonEnum.SUGGESTION_CLICK) {
                // The suggestion text arrives as the first extra argument. The watcher is removed
                // while the field is set, so setText schedules no suggestion request, and the
                // cursor is moved to the end.
                String suggestion = (String) baseBeans[0];
                searchText.removeTextChangedListener(mTextWatcher);
                searchText.setText(suggestion);
                searchText.setSelection(suggestion.length());
                searchText.addTextChangedListener(mTextWatcher);
                search(suggestion);
            }
        }
    };

    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {
        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 45:
                    // Builds the tabs with searchString, the text of the latest search sent.
                    showResults((SearchBean) response.body(), searchString);
                    break;
                case 46:
                    SuggestionBean suggestionBean = (SuggestionBean) response.body();
                    // An answer for text that has since been cleared or searched is dropped.
                    if (suggestionBean.getSuggestions() == null || suggestionBean.getSuggestions().isEmpty()
                            || !searchText.hasFocus() || searchText.getText().toString().trim().isEmpty()) {
                        suggestionList.setVisibility(View.GONE);
                    } else {
                        // The adapter gets suggestionString, the text this list was asked for,
                        // which can lag behind the field's current text.
                        suggestionList.setAdapter(new SuggestionListAdapter(mThisActivity, mListener,
                                suggestionBean.getSuggestions(), suggestionString));
                        suggestionList.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

        @Override
        public void onFailure(Response<BaseBean> response) {
            super.onFailure(response);
            // A failed search hides the tabs and shows the no-content text; a failed suggestion
            // request changes nothing on screen.
            if (Integer.parseInt(response.raw().request().header("header_tag")) == 45) {
                tabLayout.setVisibility(View.GONE);
                mViewPager.setVisibility(View.GONE);
                noContentText.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending suggestion runnable so it cannot send a request after the screen is
        // gone.
        mHandler.removeCallbacks(mSuggestionRunnable);
    }
}
