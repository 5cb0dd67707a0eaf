/*
 * Lets a user browse a horizontal, alphabet-indexed list of celebrities received in the intent,
 * see the selected one's picture and name, and follow them. Prev and next buttons move the
 * selection with wrap-around, and the search button narrows the list by first-name prefix and
 * rebuilds the adapter. Follow first checks the subscription status (tag 88); an active status
 * leads straight to the follow call (tag 17), otherwise the subscription screen opens under
 * request code 1005 and a successful result triggers the same follow call. A finished follow opens
 * the user dashboard and closes this screen. celebList is the list on screen, and the adapter's
 * selected position always indexes into it.
 */
package com.elteren.celeclubs.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.adapters.RecyclerViewAdapter;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.models.CelebBean;
import com.elteren.celeclubs.models.SubscriptionBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.AlphaFastScrolling.IndexFastScrollRecyclerView;
import com.elteren.celeclubs.widgets.CustomView.RobotoBoldTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularButton;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularEditTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import java.util.ArrayList;

import retrofit2.Response;

public class FollowScrollActivity extends BaseActivity {

    IndexFastScrollRecyclerView mRecyclerView;
    private RecyclerViewAdapter mAdapter;
    /**
     * Full list from the intent; searches filter from it and fall back to it, and it is never
     * modified here.
     */
    private ArrayList<CelebBean> celebBeanArrayList = new ArrayList<>();
    /**
     * Starts as the same object as the full list; performSearch replaces it with a new list so
     * filtering never changes the full one.
     */
    private ArrayList<CelebBean> celebList = new ArrayList<>();
    private ImageView celebImage;
    /**
     * Only used to decide whether the Skip menu item is visible.
     */
    private int followCount = 0;
    ImageButton nextBtn, prevBtn, searchBtn;
    RobotoRegularEditTextView etSearch;
    RobotoBoldTextView celebName;
    RobotoRegularTextView celebDesc;
    RobotoRegularButton followBtn;
    MenuItem myActionSkip;
    String welcomeMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_scroll);

        setToolBar(false, getString(R.string.follow_celeb_head), false, Utilities.getColor(mThisActivity, R.color.transparent));

        welcomeMsg = getIntent().getStringExtra("welcomeMsg");
        if (getIntent().getParcelableArrayListExtra("celebList") != null) {
            celebBeanArrayList = getIntent().getParcelableArrayListExtra("celebList");
        }
        followCount = getIntent().getIntExtra("followCount", 0);
        // The welcome dialog is shown only on arrival from registration, using the welcomeMsg
        // extra read just above.
        if (getIntent().getBooleanExtra("isFromRegistration", false)) {
            showWelcomeMessage();
        }

        // Both fields now point to one list until the first search assigns a new one.
        celebList = celebBeanArrayList;

        initUI();
        updateUI();
    }

    /**
     * Shows a non-cancelable dialog whose only button dismisses it, then restyles its text views.
     */
    private void showWelcomeMessage() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mThisActivity);
        builder.setMessage(welcomeMsg)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok_btn_text), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                    }
                });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The fonts are applied after show() because the dialog's views are looked up through its
        // window; each view is null-checked since any may be absent from the dialog's layout.
        if(alertDialog.getWindow()!=null) {
            TextView textView = (TextView) alertDialog.getWindow().findViewById(android.R.id.message);
            TextView alertTitle = (TextView) alertDialog.getWindow().findViewById(R.id.alertTitle);
            Button button1 = (Button) alertDialog.getWindow().findViewById(android.R.id.button1);
            Button button2 = (Button) alertDialog.getWindow().findViewById(android.R.id.button2);
            Button button3 = (Button) alertDialog.getWindow().findViewById(android.R.id.button3);
            if (textView != null) {
                textView.setPadding(10,0,10,0);
                textView.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));
            }
            if (alertTitle != null) {
                alertTitle.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));
            }
            if (button1 != null) {
                button1.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));
            }
            if (button2 != null) {
                button2.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));
            }
            if (button3 != null) {
                button3.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        getMenuInflater().inflate(R.menu.menu_follow_screen, menu);
        myActionSkip = menu.findItem(R.id.action_skip);
        // Skip is hidden by default and shown only when the user already follows at least one
        // celebrity.
        myActionSkip.setVisible(false);
        myActionSkip.setOnMenuItemClickListener(mMenuItemClickListener);
        if (followCount > 0) {
            myActionSkip.setVisible(true);
        }
        return true;
    }

    MenuItem.OnMenuItemClickListener mMenuItemClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(final MenuItem item) {
            // Skipping goes straight to the dashboard and removes this screen from the back stack.
            startActivity(new Intent(mThisActivity, UserDashboardActivity.class));
            finish();
            return false;
        }
    };

    private void initUI() {
        mRecyclerView = (IndexFastScrollRecyclerView) findViewById(R.id.fast_scroll_recycler);
        celebImage = (ImageView) findViewById(R.id.iv_celeb_image);
        nextBtn = (ImageButton) findViewById(R.id.ib_next_btn);
        prevBtn = (ImageButton) findViewById(R.id.ib_prev_btn);
        etSearch = (RobotoRegularEditTextView) findViewById(R.id.et_search);
        searchBtn = (ImageButton) findViewById(R.id.ib_search_btn);
        celebName = (RobotoBoldTextView) findViewById(R.id.tv_celeb_name);
        celebDesc = (RobotoRegularTextView) findViewById(R.id.tv_celeb_desc);
        followBtn = (RobotoRegularButton) findViewById(R.id.btn_follow);

        // Keeps the keyboard from popping up for the search field when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        followBtn.setOnClickListener(mClickListener);

    }

    /**
     * Called on create and after every search, so each call builds a new adapter over the current
     * celebList and reattaches listeners.
     */
    protected void updateUI() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mThisActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new RecyclerViewAdapter(mThisActivity, celebList, mListener, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setIndexTextSize(12);
        // The index bar background is fully transparent; only its letters and the highlighted
        // letter are colored.
        mRecyclerView.setIndexBarColor("#00000000");
        mRecyclerView.setIndexBarCornerRadius(0);
        mRecyclerView.setIndexBarTransparentValue((float) 0);
        mRecyclerView.setIndexBarMarginDP(5);
        mRecyclerView.setIndexBarHeightDP(25, 5);
        mRecyclerView.setIndexBarTextColor("#FFD700");
        mRecyclerView.setIndexBarVisibility(true);
        mRecyclerView.setIndexBarHighLateTextColor("#FFD700");
        mRecyclerView.setIndexBarHighLateTextVisibility(true);

        nextBtn.setOnClickListener(mClickListener);
        prevBtn.setOnClickListener(mClickListener);
        searchBtn.setOnClickListener(mClickListener);

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 400 ms later, after this method has returned, so the new adapter has time
                // to lay out before the default item is selected.
                mRecyclerView.setDefaultSelection();
            }
        }, 400);


    }


    BaseListener.OnListItemButtonsClickListener mListener = new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum btnType, Object... object) {


            switch (btnType) {
                // The adapter reports selection changes with a position into celebList; an empty
                // list is ignored so get() is not called on it.
                case CELEB_CHANGED:
                    if (celebList != null && !celebList.isEmpty()) {
                        updatedSelectedCeleb(celebList.get(position));
                    }
                    break;
            }

        }
    };
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {

            switch (view.getId()) {

                case R.id.ib_search_btn:
                    performSearch();
                    break;
                case R.id.ib_prev_btn:
                    if (mAdapter.getSelectedPos() > 0) {
                        mAdapter.setFirstSelected(mAdapter.getSelectedPos() - 1);
                        mRecyclerView.scrollToPosition(mAdapter.getSelectedPos());
                    } else {
                        // Wraps from the first item to the last, e.g. with 5 celebrities position
                        // 0 goes to 4.
                        mAdapter.setFirstSelected(celebList.size() - 1);
                        mRecyclerView.scrollToPosition(celebList.size() - 1);
                    }

                    break;
                case R.id.ib_next_btn:
                    if (mAdapter.getSelectedPos() < celebList.size() - 1) {
                        mAdapter.setFirstSelected(mAdapter.getSelectedPos() + 1);
                        mRecyclerView.scrollToPosition(mAdapter.getSelectedPos());
                    } else {
                        // Wraps from the last item back to 0, e.g. position 4 of 5 goes to 0.
                        mAdapter.setFirstSelected(0);
                        mRecyclerView.scrollToPosition(0);
                    }

                    break;
                case R.id.btn_follow:
                    if (celebList != null && !celebList.isEmpty()) {
                        // Follow does not call the follow API directly; it first asks for the
                        // selected celebrity's subscription status, answered under tag 88.
                        Utilities.checkCelebSubsStatus(mThisActivity, celebList.get(mAdapter.getSelectedPos()).getCeleb_id(), mApiResponseCallBack);
                    }
                    break;

            }

        }
    };

    void closeKeyBoard() {
        if (etSearch != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        }
    }


    /**
     * Matches case-insensitively on the start of the first name: "ab" matches "Abhi" but not
     * "Sabu". An empty query or no match shows the full list again, and the field is cleared
     * afterwards.
     */
    private void performSearch() {
        final String search = etSearch.getText().toString().trim();
        celebList = new ArrayList<>();
        if (search != null && !search.isEmpty()) {
            for (final CelebBean celeb : celebBeanArrayList) {
                if (celeb.getFirst_name().toLowerCase().startsWith(search.toLowerCase())) {
                    celebList.add(celeb);
                }
            }
        }
        if (celebList == null || celebList.isEmpty()) {
            celebList = celebBeanArrayList;
        }
        updateUI();
        closeKeyBoard();
        etSearch.setText("");
    }

    private void updatedSelectedCeleb(final CelebBean celeb) {
        Utilities.loadImage(mThisActivity, celebImage, celeb.getProfile_image(), false);
        celebName.setText(celeb.getFirst_name() + " " + celeb.getLast_name());
        celebDesc.setText(celeb.getNick_name());
    }

    /**
     * Opens the celebrity's subscription packs under request code 1005, which onActivityResult
     * checks for when the screen returns.
     */
    private void getCelebPacks(final CelebBean celebBean) {
        Utilities.getCelebSubscription(mThisActivity, false,
                celebBean.getCeleb_id(),
                celebBean.getFirst_name() + " " + celebBean.getLast_name(),
                celebBean.getProfile_image(),
                "",
                celebBean.getCeleb_desc(),
                "1", "1", 1005);
    }

    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {

        @Override
        public void onSuccess(final Response<BaseBean> response) {
            super.onSuccess(response);
            // header_tag carries the tag passed as the first argument of each request, e.g. 17
            // from getFollowApi.
            final int headerTag = Integer.parseInt(response.raw().request().header("header_tag"));

            switch (headerTag) {
                case 17:
                    startActivity(new Intent(mThisActivity, UserDashboardActivity.class));
                    finish();
                    break;
                case 88:
                    final SubscriptionBean subsBean = (SubscriptionBean) response.body();
                    // Status "1" or "3", after trimming and ignoring case, counts as subscribed;
                    // any other status sends the user to the packs screen.
                    if (subsBean.getSubscription_status().trim().equalsIgnoreCase("1") || subsBean.getSubscription_status().trim().equalsIgnoreCase("3")) {
                        // The status is stored under the celebrity id as the preference key before
                        // following.
                        AppPreference.getInstance(mThisActivity).putString(celebList.get(mAdapter.getSelectedPos()).getCeleb_id(), subsBean.getSubscription_status());
                        getFollowApi(celebList.get(mAdapter.getSelectedPos()));
                        Utilities.logSubscriptionEvent(celebList.get(mAdapter.getSelectedPos()).getCeleb_id(), celebList.get(mAdapter.getSelectedPos()).getFirst_name(),"","");
                    } else {
                        getCelebPacks(celebList.get(mAdapter.getSelectedPos()));
                    }

                    break;
            }

        }

    };


    /**
     * Follows the given celebrity under tag 17; that response opens the dashboard and finishes
     * this screen.
     */
    private void getFollowApi(CelebBean celeb) {
        Utilities.showProgress(mThisActivity);
        ApiClient
                .getRetrofitClient(false, false)
                .postFollowUnFollowData(17,
                        "FollowCeleb",
                        AppPreference.getInstance(mThisActivity).getString("appKey"),
                        AppPreference.getInstance(mThisActivity).getString("userId"),
                        AppPreference.getInstance(mThisActivity).getString("sessionId"),
                        AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]),
                        celeb.getCeleb_id())
                .enqueue(mApiResponseCallBack);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful purchase from the packs screen marks the celebrity as "1" and follows them.
        // This uses the adapter's selected position again, so it refers to whoever is selected
        // when the result arrives.
        if ((requestCode == 1005 && resultCode == Activity.RESULT_OK)) {
            AppPreference.getInstance(mThisActivity).putString(celebList.get(mAdapter.getSelectedPos()).getCeleb_id(), "1");
            getFollowApi(celebList.get(mAdapter.getSelectedPos()));
        }

    }
}
