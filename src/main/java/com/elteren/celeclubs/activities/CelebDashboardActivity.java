/*
 * Shows one celebrity's profile page: it fetches that celebrity's timeline, fills the header views
 * and category tabs from the first entry of the returned list, and lets the user follow or
 * unfollow. onCreate binds views and, 500 ms later, stores the celebId intent extra in
 * AppController and calls startWebService. The response sets the follow button's text and its
 * integer tag (0 means not followed, 1 means followed), then builds the tabs and the header.
 * Clicking the button reads that tag to choose the follow or unfollow call. Both of those calls
 * report to mApiResponseCallBack, which flips the button, and onDestroy clears the shared
 * celebrity id.
 */
package com.elteren.celeclubs.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.adapters.CelebTabsAdapter;
import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.models.CategoryBean;
import com.elteren.celeclubs.models.CelebBean;
import com.elteren.celeclubs.models.UserDashboardBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoBoldButton;
import com.elteren.celeclubs.widgets.CustomView.RobotoBoldTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoLightTextView;
import com.elteren.celeclubs.widgets.HorizontalTabWidget.CustomViewPager;

import java.util.ArrayList;

import retrofit2.Response;

public class CelebDashboardActivity extends BaseActivity {

    /**
     * Holder that setTabs empties and refills with a freshly inflated pager layout on every
     * timeline response.
     */
    LinearLayout mTabsLinear;
    ImageView profilePic, coverPic;
    Handler handler;
    AppBarLayout appBarLayout;
    RobotoBoldButton followBtn;
    private RobotoBoldTextView celebName;
    private RobotoLightTextView celebdetail, followCount;
    /**
     * Latest timeline response, set only when a response arrives; updateUI, getFollowApi and
     * getUnFollowApi all read its first celebrity entry.
     */
    private UserDashboardBean dataBean;

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.follow_btn) {
                // The tag is set only when a timeline response arrives, so this branch depends on
                // startWebService having completed first.
                if (followBtn.getTag() == null)
                    return;
                if ((Integer) followBtn.getTag() == 0) {
                    getFollowApi();
                } else {
                    getUnFollowApi();
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_celeb_dashboard);

        setToolBar(true, "", true, -1);
        addDraggableView();
        mTabsLinear = findViewById(R.id.tabs_linear);
        coverPic = findViewById(R.id.cover_pic);
        appBarLayout = findViewById(R.id.appbar);
        profilePic = findViewById(R.id.profile_pic);
        celebName = findViewById(R.id.celeb_name);
        celebdetail = findViewById(R.id.celeb_detail);
        followCount = findViewById(R.id.follow_count);
        followBtn = findViewById(R.id.follow_btn);
        if (followBtn != null) {
            followBtn.setOnClickListener(mClickListener);
        }
        handler = new Handler();

        // The Runnable runs on the main thread after 500 ms and stores the intent's celebId before
        // startWebService reads it back from AppController.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppController.getInstance().setCELEB_ID(getIntent().getStringExtra("celebId"));
                startWebService();
            }
        }, 500);

    }

    /**
     * Fills the header from the first entry of dataBean's celebrity list, so that list must hold
     * at least one element. Fields that are null hide their view instead of showing text.
     */
    private void updateUI() {
        if (dataBean.getCelebList().get(0).getFirst_name() != null)
            updateTitle(dataBean.getCelebList().get(0).getFirst_name());
        else
            updateTitle("");

        // The image URL is saved to preferences only when it is non-null and non-empty, so an
        // earlier stored value survives a response without one.
        if (dataBean.getCelebList().get(0).getCover_image() != null && !dataBean.getCelebList().
                get(0).getCover_image().isEmpty()) {
            AppPreference.getInstance(mThisActivity).putString("coverImage",
                    dataBean.getCelebList().get(0).getCover_image());
            Utilities.loadImage(mThisActivity, coverPic, dataBean.getCelebList().get(0)
                    .getCover_image(), false);

        }
        if (dataBean.getCelebList().get(0).getProfile_image() != null && !dataBean.getCelebList().
                get(0).getProfile_image().isEmpty()) {
            AppPreference.getInstance(mThisActivity).putString("celebProfileImage",
                    dataBean.getCelebList().get(0).getProfile_image());
            Utilities.loadImage(mThisActivity, profilePic, dataBean.getCelebList().get(0)
                    .getProfile_image(), false);
        }
        if (dataBean.getCelebList().get(0).getFirst_name() != null)
            celebName.setText(dataBean.getCelebList().get(0).getFirst_name());
        else
            celebName.setVisibility(View.GONE);
        // For a follow_count of "120" this shows "120 " followed by the followers string resource.
        if (dataBean.getCelebList().get(0).getFollow_count() != null)
            followCount.setText(dataBean.getCelebList().get(0).getFollow_count() + " " + getResources().getString(R.string.followers_text));
        else
            followCount.setVisibility(View.GONE);
        // Both location and age must be present; for example "Pune" and "30" would give "Pune | 30
        // " plus the age suffix string.
        if (dataBean.getCelebList().get(0).getLocation() != null && dataBean.getCelebList().get(0).getAge() != null)
            celebdetail.setText(dataBean.getCelebList().get(0).getLocation() + " | " + dataBean.getCelebList().get(0).getAge() + " " + getString(R.string.age_info_text));
        else
            celebdetail.setVisibility(View.GONE);
        // The follow button is hidden when isCeleb is stored as "1"; it stays visible for any
        // other stored value or when the value is absent.
        if (AppPreference.getInstance(mThisActivity).getString("isCeleb") != null
                && AppPreference.getInstance(mThisActivity).getString("isCeleb").equals("1")) {
            followBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the celebrity timeline with request code 16 and handles the reply in its own
     * anonymous callback, not in mApiResponseCallBack.
     */
    public void startWebService() {
        Utilities.showProgress(mThisActivity);


        String celebId;
        // isCeleb defaults to "0", so an ordinary user loads the celebrity chosen through the
        // intent, while a celebrity user loads their own timeline by userId.
        if (!AppPreference.getInstance(mThisActivity).getString("isCeleb", "0").equals("1")) {
            celebId = AppController.getInstance().getCELEB_ID();
        } else {
            celebId = AppPreference.getInstance(mThisActivity).getString("userId");
        }
        ApiClient.getRetrofitClient(false, false).postCelebCategoryData(
                16,
                "get_celeb_timeline",
                AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]),
                String.valueOf(Utilities.getVersionCode(mThisActivity)), "0", celebId).enqueue(new ApiResponseCallBack<UserDashboardBean>() {
            @Override
            public void onSuccess(Response<UserDashboardBean> response) {
                super.onSuccess(response);
                dataBean = response.body();
                // The tag set here is the state the follow button's click listener reads to choose
                // between following and unfollowing.
                if (dataBean.getCelebList().get(0).getIs_followed().equals("false")) {
                    followBtn.setText(R.string.follow_text);
                    followBtn.setTag(0);
                } else {
                    followBtn.setText(R.string.unfollow_text);
                    followBtn.setTag(1);
                }

                setTabs(dataBean.getCategories());
                updateUI();
            }
        });
    }

    /**
     * Rebuilds the tab area from scratch. Old views are removed first so that repeated responses
     * do not stack pagers. The pager comes from the inflated layout, while the TabLayout is looked
     * up in the activity's own layout.
     */
    private void setTabs(ArrayList<CategoryBean> categoryList) {
        mTabsLinear.removeAllViews();
        View tabsView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.underline_tabs, null);
        mTabsLinear.addView(tabsView);
        CustomViewPager mViewPager = (CustomViewPager) tabsView.findViewById(R.id.pager);
        TabLayout tabLayout = findViewById(R.id.indicator);
        CelebTabsAdapter mAdapter = new CelebTabsAdapter(
                mThisActivity, getSupportFragmentManager(), categoryList, mViewPager, draggablePanel);
        mViewPager.setAdapter(mAdapter);
        // Give the TabLayout the ViewPager
        if (tabLayout != null) {
            tabLayout.setupWithViewPager(mViewPager);
            setCustomFont(tabLayout);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home_screen, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            Intent searchIntent = new Intent(mThisActivity, SearchActivity.class);
            startActivity(searchIntent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Portrait is requested before super.onResume on every resume.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // For celebrity users the header images are reloaded from the coverImage and profileImage
        // preference keys.
        if (AppPreference.getInstance(mThisActivity).getString("isCeleb", "0").equals("1")) {
            Utilities.loadImage(mThisActivity, coverPic, AppPreference.getInstance(mThisActivity)
                    .getString("coverImage"), false);

            Utilities.loadImage(mThisActivity, profilePic, AppPreference.getInstance(mThisActivity)
                    .getString("profileImage"), false);
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Sends request code 17 for the first celebrity in dataBean, so a timeline response must
     * already be loaded.
     */
    private void getFollowApi() {
        Utilities.showProgress(mThisActivity);
        ApiClient.getRetrofitClient(false, false).postFollowUnFollowData(
                17,
                "FollowCeleb",
                AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString("langId",
                        AppConstants.LANG_ID[0]), dataBean.getCelebList().get(0).getCeleb_id()
        ).enqueue(mApiResponseCallBack);
    }

    /**
     * Sends request code 33, the unfollow counterpart of getFollowApi, with the same parameters.
     */
    private void getUnFollowApi() {
        Utilities.showProgress(mThisActivity);
        ApiClient.getRetrofitClient(false, false).postFollowUnFollowData(
                33,
                "unfollow_celeb",
                AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString("langId",
                        AppConstants.LANG_ID[0]), dataBean.getCelebList().get(0).getCeleb_id()
        ).enqueue(mApiResponseCallBack);
    }

    /**
     * Shared callback that picks its branch from the request's header_tag header; the cases match
     * the codes this class passes as the first argument.
     */
    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {
        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {

                case 16:
                    dataBean = (UserDashboardBean) response.body();
                    if (dataBean.getCelebList().get(0).getIs_followed().equals("false")) {
                        followBtn.setText(R.string.follow_text);
                    } else {
                        followBtn.setText(R.string.unfollow_text);
                    }
                    setTabs(dataBean.getCategories());
                    updateUI();
                    break;
                case 17:
                    // Sets the AppController update flag, then marks the button as followed so the
                    // next click unfollows.
                    AppController.getInstance().setUPDATE_USER(true);
                    followBtn.setText(R.string.unfollow_text);
                    followBtn.setTag(1);
                    break;
                case 33:
                    AppController.getInstance().setUPDATE_USER(true);
                    followBtn.setText(R.string.follow_text);
                    followBtn.setTag(0);
                    // After an unfollow, the button is reset and the activity closes.
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        // Clears the shared celebrity id so a later screen does not pick up this one.
        AppController.getInstance().setCELEB_ID("");
    }
}
