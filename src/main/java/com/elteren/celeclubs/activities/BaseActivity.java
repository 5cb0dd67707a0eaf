/*
 * Shared base activity for the app's screens, run as the parent of every screen that calls into
 * it. onCreate stores the device's ANDROID_ID as the app key and applies the saved language;
 * subclasses then call setToolBar, which wires the toolbar, optionally a side drawer whose items
 * depend on the "isCeleb" preference, and optionally a bottom FragmentTabHost whose zero-size
 * first tab is the home state that drives drawer locking and the draggable video panel's playback.
 * Shared requests (logout, celeb list, feature list, delete comment) read credentials from
 * AppPreference and route responses either to mBaseApiResponseCallBack by numeric tag or to a
 * caller's callback. An SMS flow checks runtime permissions, lets the user pick a SIM when several
 * are active, and reports the outcome to a SubscriptionListener through a broadcast receiver.
 */
package com.elteren.celeclubs.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.fragments.BlankFragment;
import com.elteren.celeclubs.fragments.CelebBlogFragment;
import com.elteren.celeclubs.fragments.CelebEventsFragment;
import com.elteren.celeclubs.fragments.CelebListFragment;
import com.elteren.celeclubs.fragments.CelebPhotoAlbumFragment;
import com.elteren.celeclubs.fragments.CelebVideoAlbumFragment;
import com.elteren.celeclubs.fragments.GoLiveFragment;
import com.elteren.celeclubs.fragments.MyAccountFragment;
import com.elteren.celeclubs.fragments.NotificationFragment;
import com.elteren.celeclubs.fragments.VideoDetailFragment;
import com.elteren.celeclubs.fragments.VideoGalleryDetailFragment;
import com.elteren.celeclubs.fragments.VideoGalleryPlayerFragment;
import com.elteren.celeclubs.fragments.VideoPlayerFragment;
import com.elteren.celeclubs.fragments.WakeUpCallFragment;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.interfaces.SubscriptionListener;
import com.elteren.celeclubs.interfaces.SubscriptionsEnum;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.models.CelebBean;
import com.elteren.celeclubs.models.CelebListBean;
import com.elteren.celeclubs.models.DataBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.services.AlarmReceiver;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CircleImageView;
import com.elteren.celeclubs.widgets.CustomView.RobotoLightTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoMediumTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularRadioButton;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;
import com.elteren.celeclubs.widgets.DraggableWidget.DraggablePanel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Base class holding state shared between toolbar, drawer, tabs, video panel and SMS flow; fields
 * filled by setToolBar and its helpers stay null on screens that skip those features, so the later
 * methods check them before use.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Always this activity, assigned in onCreate, and passed wherever a Context or Activity is
     * needed.
     */
    protected Context mThisActivity;
    /**
     * Null until addDraggableView runs; the tab listener and onBackPressed both check for null
     * before touching it.
     */
    protected DraggablePanel draggablePanel;
    /**
     * Set only by setBottomTabs; getTabsHeight returns 0 while it is null.
     */
    protected TabWidget mTabWidget;
    protected String appKey;
    /**
     * Null on screens without bottom tabs, which makes onBackPressed and updateTabElevation skip
     * their tab handling.
     */
    protected FragmentTabHost mTabHost;
    /**
     * Assigned only in setToolBar when bottom tabs are requested; setBottomTabs and
     * addDraggableView both add views into it.
     */
    protected RelativeLayout parentRelative;
    protected AlarmReceiver alarmReceiver;
    private RobotoRegularTextView tvLocation;
    private RobotoMediumTextView tvName;
    private RobotoLightTextView tvMyAccount, tvPurchase, tvfavourites, tvStats, tvNotification;
    private DrawerLayout mDrawerLayout;
    private CircleImageView ivProfile;
    /**
     * Written by getCelebsList and read back in celebListData, so the flag survives the
     * asynchronous wait for the celeb list response.
     */
    boolean isFromRegistration;
    /**
     * Request code for mRequiredPermissions; onRequestPermissionsResult acts only on this code.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 1;
    /**
     * Both permissions are requested together and must both be granted before sending.
     */
    String[] mRequiredPermissions = new String[]{Manifest.permission.SEND_SMS, Manifest.permission
            .READ_PHONE_STATE};
    /**
     * Kept in fields so sending can resume from the permission callback or the SIM dialog, where
     * the original arguments are no longer available.
     */
    String phNumber, smsMsg;
    boolean isSmsReceiverRegistered;

    /**
     * Receives the cancelled, sent and failed outcomes; the dialog and the receiver call it
     * without a null check, so callers of checkPermissionAndSendSMS must supply one.
     */
    SubscriptionListener.OnSubscriptionListener subscriptionListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mThisActivity = this;
        alarmReceiver = new AlarmReceiver();
        // ANDROID_ID serves as the app key; it is saved under "appKey" because every request below
        // reads the key back from preferences rather than from this field.
        appKey = Settings.Secure.getString(mThisActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        AppPreference.getInstance(mThisActivity).putString("appKey", appKey);
        // Runs on every create, so a "langId" saved by one screen takes effect in each activity
        // created afterwards.
        Utilities.setAppLocale(mThisActivity, AppPreference.getInstance(mThisActivity).getString("langId"));
    }

    /**
     * needDrawer chooses between a drawer toggle and an up arrow, a null title keeps the layout's
     * text, and needBottomTab adds the tab bar; the toolbar's own title is cleared because text
     * goes into the custom toolbar_title view instead.
     */
    public void setToolBar(boolean needDrawer, String title, boolean needBottomTab, int backgroundColor) {
        Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
        // -1 means keep the layout's colour; opaque white is also -1 as an ARGB int, so white
        // cannot be requested through this parameter.
        if (backgroundColor != -1) mToolBar.setBackgroundColor(backgroundColor);
        setSupportActionBar(mToolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            // Without a drawer the home icon becomes an up arrow, handled in onOptionsItemSelected
            // by delegating to onBackPressed.
            getSupportActionBar().setDisplayHomeAsUpEnabled(!needDrawer);
            getSupportActionBar().setHomeButtonEnabled(!needDrawer);
            getSupportActionBar().setDisplayUseLogoEnabled(!needDrawer);
        }
        if (needDrawer) {
            setDrawerLayout(mToolBar);
        }

        if (mToolBar != null) {
            RobotoRegularTextView toolbarTitle = (RobotoRegularTextView) mToolBar.findViewById(R.id
                    .toolbar_title);
            if (title != null) toolbarTitle.setText(title);
        }
        if (mToolBar != null) {
            ImageButton logoutButton = (ImageButton) mToolBar.findViewById(R.id.ib_logout);
            // The logout button is optional in toolbar layouts; where present it goes through
            // mClickListener to a confirmation dialog.
            if (logoutButton != null) logoutButton.setOnClickListener(mClickListener);
        }
        if (needBottomTab) {
            // Must be assigned before setBottomTabs, which adds the inflated tab layout into it.
            parentRelative = (RelativeLayout) findViewById(R.id.parent_relative_layout);
            // Exactly "0" selects the fan tab set; any other stored value selects the celeb set.
            // The preference must be set, since equals is called on the returned value.
            if (AppPreference.getInstance(mThisActivity).getString("isCeleb").equals("0")) {
                setBottomTabs(false);
            } else {
                setBottomTabs(true);
            }
        }
    }

    /**
     * Requires setToolBar with needBottomTab true beforehand, because parentRelative is only
     * assigned there.
     */
    protected void addDraggableView() {
        draggablePanel = new DraggablePanel(mThisActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        draggablePanel.setLayoutParams(params);
        draggablePanel.setXScaleFactor(16);
        draggablePanel.setYScaleFactor(9);
        draggablePanel.setEnableHorizontalAlphaEffect(false);
        // Added after the tab bar, and a RelativeLayout draws later children on top, so the panel
        // covers the tabs when both exist.
        parentRelative.addView(draggablePanel);
    }

    /**
     * Same toolbar_title lookup as setToolBar without the other setup; a null title leaves the
     * current text unchanged.
     */
    protected void updateTitle(String title) {
        Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolBar != null) {
            RobotoRegularTextView toolbarTitle = (RobotoRegularTextView) mToolBar.findViewById(R.id
                    .toolbar_title);
            if (title != null) toolbarTitle.setText(title);
        }
    }

    /**
     * Single listener shared by drawer items and the toolbar logout button, dispatching on view
     * id; the four profile-related ids all open My Account.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_profile:
                case R.id.iv_change_profile:
                case R.id.tv_name:
                case R.id.tv_my_account:
                    myAccountClick();
                    break;

                case R.id.ib_logout:
                    // Logout is not immediate: the dialog reports back to mLogotListener, which
                    // only sends the logout request on OK.
                    Utilities.showAlertActionDialog(mThisActivity, getString(R.string.logout_text),
                            mLogotListener);
                    break;

                case R.id.tv_feed:
                    feedClick();
                    break;

                case R.id.tv_stats:
                    statsClick();
                    break;

                case R.id.tv_notification:
                    notificationClick();
                    break;

                case R.id.tv_favourites:
                    favouritesClick();
                    break;

                case R.id.tv_purchases:
                    purchaseClick();
                    break;

                case R.id.tv_settings:
                    settingsClick();
                    break;

            }
        }
    };

    /**
     * Views used below without null checks (favourites, purchases, stats, notification, my
     * account, name, location, profile image, drawer layout, drawer button) must exist in any
     * layout that asks for a drawer; feed, settings, version and the change-profile button are
     * optional and checked.
     */
    private void setDrawerLayout(Toolbar mToolBar) {
        ImageButton drawerToggle = (ImageButton) mToolBar.findViewById(R.id.drawer_btn);
        tvfavourites = (RobotoLightTextView) findViewById(R.id.tv_favourites);
        tvMyAccount = (RobotoLightTextView) findViewById(R.id.tv_my_account);
        RobotoLightTextView tvFeed = (RobotoLightTextView) findViewById(R.id.tv_feed);
        tvName = (RobotoMediumTextView) findViewById(R.id.tv_name);
        tvLocation = (RobotoRegularTextView) findViewById(R.id.tv_location);
        RobotoLightTextView tvSettings = (RobotoLightTextView) findViewById(R.id.tv_settings);
        RobotoLightTextView tvVersion = (RobotoLightTextView) findViewById(R.id.tv_version);
        tvStats = (RobotoLightTextView) findViewById(R.id.tv_stats);
        tvNotification = (RobotoLightTextView) findViewById(R.id.tv_notification);
        tvPurchase = (RobotoLightTextView) findViewById(R.id.tv_purchases);
        ivProfile = (CircleImageView) findViewById(R.id.iv_profile);
        ImageButton profileEditBtn = (ImageButton) findViewById(R.id.iv_change_profile);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        final RelativeLayout leftDrawerLayout = (RelativeLayout) findViewById(R.id.left_drawer_layout);
        // Needs the drawer fields assigned just above; calling it earlier would dereference null
        // views.
        updateDrawerUI();
        tvfavourites.setOnClickListener(mClickListener);
        tvPurchase.setOnClickListener(mClickListener);
        tvStats.setOnClickListener(mClickListener);
        tvNotification.setOnClickListener(mClickListener);
        tvMyAccount.setOnClickListener(mClickListener);
        if (tvFeed != null) {
            tvFeed.setOnClickListener(mClickListener);
        }
        if (tvVersion != null) {
            try {
                // If the package lookup fails the stack trace is printed and the version label
                // keeps its layout text.
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                tvVersion.setText(getString(R.string.version_notation) + " " + pInfo.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        ivProfile.setOnClickListener(mClickListener);
        tvName.setOnClickListener(mClickListener);
        if (tvSettings != null) {
            tvSettings.setOnClickListener(mClickListener);
        }
        if (profileEditBtn != null) {
            profileEditBtn.setOnClickListener(mClickListener);
        }
        if (leftDrawerLayout != null) {
            // Starts every screen with the left drawer closed.
            mDrawerLayout.closeDrawer(leftDrawerLayout);
        }
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Refreshes on each open so preference changes made elsewhere, such as a new
                // profile image or name, appear without recreating the activity.
                updateDrawerUI();
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        drawerToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without left_drawer_layout in the layout the toggle button does nothing.
                if (leftDrawerLayout != null) {
                    if (!mDrawerLayout.isDrawerOpen(leftDrawerLayout)) {
                        mDrawerLayout.openDrawer(leftDrawerLayout);
                    } else {
                        mDrawerLayout.closeDrawer(leftDrawerLayout);
                    }
                }
            }
        });
    }

    // To update Drawer UI
    private void updateDrawerUI() {
        // "1" shows the celeb items (stats, notifications) and hides the fan items; every other
        // value shows the fan set.
        if (AppPreference.getInstance(mThisActivity).getString("isCeleb").equals("1")) {
            tvStats.setVisibility(View.VISIBLE);
            tvNotification.setVisibility(View.VISIBLE);
            tvfavourites.setVisibility(View.GONE);
            tvPurchase.setVisibility(View.GONE);
            tvMyAccount.setVisibility(View.GONE);
        } else {
            tvStats.setVisibility(View.GONE);
            tvNotification.setVisibility(View.GONE);
            tvPurchase.setVisibility(View.VISIBLE);
            tvfavourites.setVisibility(View.VISIBLE);
            tvMyAccount.setVisibility(View.VISIBLE);
        }
        String profileImageURl = AppPreference.getInstance(mThisActivity).getString("profileImage");
        // An empty or missing URL skips loading, so the image view keeps whatever it already
        // shows.
        if (profileImageURl != null && !profileImageURl.isEmpty()) {
            Utilities.loadImage(mThisActivity, ivProfile, profileImageURl, false);
        }
        // Falls back to nickName only when firstName is null; an empty firstName still wins and
        // shows a blank name.
        if (AppPreference.getInstance(mThisActivity).getString("firstName") != null) {
            tvName.setText(AppPreference.getInstance(mThisActivity).getString("firstName"));
        } else {
            tvName.setText(AppPreference.getInstance(mThisActivity).getString("nickName"));
        }
        tvLocation.setVisibility(View.GONE);
    }

    /**
     * Each drawer action closes the drawer first so it is not left open when the user returns to
     * this screen.
     */
    private void myAccountClick() {
        mDrawerLayout.closeDrawers();
        Intent mIntent = new Intent(mThisActivity, MyAccountActivity.class);
        startActivity(mIntent);
    }

    private void purchaseClick() {
        mDrawerLayout.closeDrawers();
        Intent purchaseIntent = new Intent(mThisActivity, PurchaseHistoryActivity.class);
        startActivity(purchaseIntent);
    }

    private void notificationClick() {
        mDrawerLayout.closeDrawers();
        // Offline, the notifications screen is not opened and the only visible effect is the
        // drawer closing; My Account and Purchases launch without this check.
        if (Utilities.isInternetAvailable(mThisActivity)) {
            Intent notificationIntent = new Intent(mThisActivity, CelebNotificationActivity.class);
            startActivity(notificationIntent);
        }
    }

    private void statsClick() {
        mDrawerLayout.closeDrawers();
        if (Utilities.isInternetAvailable(mThisActivity)) {
            Intent statsIntent = new Intent(mThisActivity, CelebStatsActivity.class);
            startActivity(statsIntent);
        }
    }

    private void settingsClick() {
        mDrawerLayout.closeDrawers();
        if (Utilities.isInternetAvailable(mThisActivity)) {
            Intent settingIntent = new Intent(mThisActivity, SettingsActivity.class);
            startActivity(settingIntent);
        }
    }

    private void favouritesClick() {
        mDrawerLayout.closeDrawers();
        if (Utilities.isInternetAvailable(mThisActivity)) {
            Intent favIntent = new Intent(mThisActivity, MyFavouritesActivity.class);
            startActivity(favIntent);
        }
    }

    /**
     * Celebs, and fans already on a screen other than CelebDashboardActivity, only get the drawer
     * closed, the current screen being treated as the feed.
     */
    private void feedClick() {
        if (AppPreference.getInstance(mThisActivity).getString("isCeleb").equals("1")) {
            mDrawerLayout.closeDrawers();
        } else {
            if (mThisActivity instanceof CelebDashboardActivity) {
                mDrawerLayout.closeDrawers();
                Intent intent = new Intent(mThisActivity, UserDashboardActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFeed", true);
                intent.putExtras(bundle);
                // CLEAR_TOP reuses an existing UserDashboardActivity lower in the stack and
                // removes the activities above it, including this celeb dashboard; "isFeed" tells
                // the target to show its feed.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                mDrawerLayout.closeDrawers();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routing the up arrow through onBackPressed gives it the same tab and video-panel
        // handling as the hardware back key, so it does not always finish the activity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // The super call still runs after handling home, so the return value comes from
        // AppCompatActivity.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the tab bar detached from any parent, fills it, and only adds it to parentRelative at
     * the end; tab tags are the localized label strings, which updateTabs and getIndicatorView
     * compare against getString values.
     */
    private void setBottomTabs(boolean isCeleb) {
        try {
            View layoutView = LayoutInflater.from(mThisActivity).inflate(R.layout.bottom_tabs, null);
            mTabHost = (FragmentTabHost) layoutView.findViewById(android.R.id.tabhost);
            mTabWidget = (TabWidget) layoutView.findViewById(android.R.id.tabs);
            // setup must precede addTab; FragmentTabHost then swaps each tab's fragment class into
            // android.R.id.tabcontent.
            mTabHost.setup(mThisActivity, getSupportFragmentManager(), android.R.id.tabcontent);

            // The first, zero-sized "blank" tab is the default tab shown under the feed
            if (!isCeleb) {
                // Fans get five tabs in index order: blank, celebs, wake-up call, me,
                // notifications.
                mTabHost.addTab(mTabHost.newTabSpec("blank").setIndicator(getIndicatorView("blank",
                        R.drawable.ic_celeb)), BlankFragment.class, null);
                mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.celeb_text)).setIndicator
                                (getIndicatorView(getString(R.string.celeb_text), R.drawable.ic_celeb)),
                        CelebListFragment.class, null);
                mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.wake_up_text)).setIndicator
                                (getIndicatorView(getString(R.string.wake_up_text), R.drawable.ic_wakeup)),
                        WakeUpCallFragment.class, null);
                mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.me_text)).setIndicator
                        (getIndicatorView(getString(R.string.me_text), R.drawable.ic_me)), MyAccountFragment
                        .class, null);
                mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.notifications_text))
                                .setIndicator(getIndicatorView(getString(R.string.notifications_text), R.drawable
                                        .ic_notifications)), NotificationFragment.class,
                        null);
            } else {
                // Celebs get six tabs: blank, photos, videos, go live, blog, events, so go live
                // sits at index 3.
                mTabHost.addTab(mTabHost.newTabSpec("blank").setIndicator(getIndicatorView("blank",
                        R.drawable.ic_celeb)), BlankFragment.class, null);
                mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.photos_text)).setIndicator
                                (getIndicatorView(getString(R.string.photos_text), R.drawable.ic_bm_photos)),
                        CelebPhotoAlbumFragment.class, null);
                mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.video_text)).setIndicator
                        (getIndicatorView(getString(R.string.video_text), R.drawable.ic_bm_videos)),
                        CelebVideoAlbumFragment.class, null);
                mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.go_live_text)).setIndicator
                        (getIndicatorView(getString(R.string.go_live_text), R.drawable.ic_go_live)),
                        GoLiveFragment.class, null);
                mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.blog_text)).setIndicator
                                (getIndicatorView(getString(R.string.blog_text), R.drawable.ic_bm_blogs)),
                        CelebBlogFragment.class, null);
                mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.events)).setIndicator
                                (getIndicatorView(getString(R.string.events), R.drawable.ic_bm_events
                                )),
                        CelebEventsFragment.class, null);
            }
            // Applies selected and normal styling once before any tab change has happened.
            updateTabs();
            mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String tabId) {
                    // Index 0 is the blank home tab: the video panel plays only there and pauses
                    // on every other tab.
                    if (mTabHost.getCurrentTab() == 0) {
                        if (draggablePanel != null) draggablePanel.playMediaPlayer();
                    } else {
                        if (draggablePanel != null) draggablePanel.pauseMediaPlayer();
                    }
                    updateTabs();
                }
            });

            parentRelative.addView(layoutView);
        } catch (IllegalStateException e) {
            Utilities.logError(e,mThisActivity);
        }

    }

    /**
     * Also 0 before the first layout pass, since a view's height is not measured until then.
     */
    public int getTabsHeight() {
        if (mTabWidget != null) {
            return mTabWidget.getHeight();
        }
        return 0;
    }

    /**
     * Builds a tab's icon and label; the label text also drives two special cases below.
     */
    private View getIndicatorView(String tabTextStr, int icon) {
        View view = LayoutInflater.from(mThisActivity).inflate(R.layout.tab_indicator, null,
                false);
        ImageView tabImage = (ImageView) view.findViewById(R.id.tab_image);
        RobotoRegularTextView tabText = (RobotoRegularTextView) view.findViewById(R.id.tab_text);
        LinearLayout parentLayout = (LinearLayout) view.findViewById(R.id.parent_linear);
        tabImage.setImageDrawable(Utilities.getDrawable(mThisActivity, icon));
        tabText.setText(tabTextStr);
        if (tabTextStr.equals("blank")) {
            // Zero width and height make the blank tab invisible and untappable, so it can only be
            // reached by setCurrentTab(0).
            view.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        }
        // The go-live tab shows only its icon over a dedicated background, with the label hidden.
        if (tabTextStr.equals(getString(R.string.go_live_text))) {
            parentLayout.setBackgroundResource(R.drawable.go_live_bottom_tab);
            tabText.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Restyles every tab on each change: the selected one bold on the selected background, all
     * others normal on the tab background. The go-live tab is never styled selected; instead the
     * view falls back to tab 0.
     */
    protected void updateTabs() {
        Boolean changeReq = false;
        // The tag is re-read on each pass, but it is the current tab's tag and is the same for
        // every index.
        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
            String tag = mTabHost.getCurrentTabTag();
            if (mTabHost.getTabWidget().getChildAt(i).isSelected() && !tag.equals(getString(R.string
                    .go_live_text))) {
                View view = mTabHost.getTabWidget().getChildAt(i);
                RelativeLayout parentRelally = (RelativeLayout) view.findViewById(R.id.parent_relative);
                RobotoRegularTextView tabText = (RobotoRegularTextView) view.findViewById(R.id.tab_text);
                tabText.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"),
                        Typeface.BOLD);
                parentRelally.setBackgroundColor(Utilities.getColor(mThisActivity, R.color.tab_selected_bg));
                // Locks or unlocks the drawer to match the selected tab index.
                updateDrawerState(i);
            } else {
                // The go-live tab is not kept selected; fall back to the first tab
                if (tag.equals(getString(R.string.go_live_text)) && mTabHost.getTabWidget().getChildAt(i)
                        .isSelected()) {
                    // Celeb example: tapping Go Live at index 3 sets this flag; after the loop
                    // setCurrentTab(0) fires onTabChanged again, which resumes the panel and
                    // restyles tab 0 as selected.
                    changeReq = true;
                }
                View view = mTabHost.getTabWidget().getChildAt(i);
                RelativeLayout parentRelally = (RelativeLayout) view.findViewById(R.id.parent_relative);
                RobotoRegularTextView tabText = (RobotoRegularTextView) view.findViewById(R.id.tab_text);
                tabText.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"),
                        Typeface.NORMAL);
                parentRelally.setBackgroundColor(Utilities.getColor(mThisActivity, R.color.tabs_bg));
            }
        }
        // Deferred until after the loop so the restyling pass finishes before the tab switch
        // re-enters updateTabs.
        if (changeReq) mTabHost.setCurrentTab(0);
    }

    /**
     * Index 0 unlocks the drawer and any other index locks it closed, so the drawer can only be
     * swiped open on the home tab; nothing happens on screens without a drawer.
     */
    public void updateDrawerState(int state) {
        if (mDrawerLayout != null) {
            if (state == 0) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
            else {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        }
    }

    /**
     * Handles responses to requests this class sends itself; callers with their own callbacks
     * never reach this switch.
     */
    ApiResponseCallBack mBaseApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {

        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            // Dispatches on the request's "header_tag" header; 97 and 6 are the numbers logoutReq
            // and getCelebsList pass first. A missing or non-numeric header makes parseInt throw
            // NumberFormatException, and unknown tags are ignored.
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {

                case 97: {
                    Utilities.logoutUser(mThisActivity);
                    break;
                }
                case 6: {
                    // The body is passed on as BaseBean and cast to CelebListBean inside
                    // celebListData.
                    celebListData(response.body());
                    break;
                }
                case 50: {
                    promoCodeData(response.body());
                    break;
                }
            }
        }
    };

    /**
     * Shares the response message through Utilities.shareAppUrl only when online; offline nothing
     * is shared.
     */
    private void promoCodeData(BaseBean body) {
        if (Utilities.isInternetAvailable(mThisActivity)) {
            Utilities.shareAppUrl(mThisActivity, body.getRespMsg());
        }
    }

    private void celebListData(BaseBean body) {
            // Tag 6 bodies must really be CelebListBean instances or this cast throws
            // ClassCastException.
            CelebListBean celebListData = (CelebListBean) body;
            ArrayList<CelebBean> celebBeanArrayList = celebListData.getCeleb_list();
            Intent intent = new Intent(mThisActivity, FollowScrollActivity.class);
            intent.putParcelableArrayListExtra("celebList", celebBeanArrayList);
            // The follow count arrives as a string and is trimmed before parsing, so " 12 "
            // becomes 12; non-numeric text throws NumberFormatException.
            intent.putExtra("followCount", Integer.parseInt(celebListData.getFollow_count().trim()));
            intent.putExtra("isFromRegistration", isFromRegistration);
            intent.putExtra("welcomeMsg", celebListData.getWelcome_msg());
            // NEW_TASK with CLEAR_TOP, followed by finish, leaves FollowScrollActivity without
            // this screen behind it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
    }

    /**
     * Back is handled in priority order: return to the home tab, then close the video panel, then
     * the default behaviour. Example: on the Photos tab with the panel open, the first press goes
     * to tab 0, the second closes the panel, and the third leaves.
     */
    @Override
    public void onBackPressed() {
        if (mTabHost != null && !mTabHost.getTabWidget().getChildAt(0).isSelected()) {
            mTabHost.setCurrentTab(0);
        } else if (draggablePanel != null && draggablePanel.isVisible()) {
            boolean backPressNotOverridden = true;

            // Every video fragment present is asked, even after one has declined; a single false
            // return keeps the panel open.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof VideoDetailFragment) {
                    if (!((VideoDetailFragment) fragment).onBackPressed())
                        backPressNotOverridden = false;
                }
                if (fragment instanceof VideoPlayerFragment) {
                    if (!((VideoPlayerFragment) fragment).onBackPressed())
                        backPressNotOverridden = false;
                }
                if (fragment instanceof VideoGalleryDetailFragment) {
                    if (!((VideoGalleryDetailFragment) fragment).onBackPressed())
                        backPressNotOverridden = false;
                }
                if (fragment instanceof VideoGalleryPlayerFragment) {
                    if (!((VideoGalleryPlayerFragment) fragment).onBackPressed())
                        backPressNotOverridden = false;
                }
            }

            if (backPressNotOverridden) {
                // Hides the panel, stops playback, drops its child views and forces portrait so
                // the screen returns to normal browsing.
                draggablePanel.setVisibility(false);
                draggablePanel.stopMediaPlayer();
                draggablePanel.removeAllViews();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isSmsReceiverRegistered) {
            unregisterReceiver(smsSentReceiver);
        }
    }

    /**
     * Sends tag 97 with the stored app key, user id and session id; its response reaches
     * mBaseApiResponseCallBack, which logs the user out.
     */
    private void logoutReq() {
        Utilities.showProgressFixed(mThisActivity);
        ApiClient.getRetrofitClient(false, false).postLogout(97, "logout_user", AppPreference
                .getInstance(mThisActivity).getString("appKey"), AppPreference.getInstance
                (mThisActivity).getString("userId"), AppPreference.getInstance
                (mThisActivity).getString("sessionId"), "0").enqueue(mBaseApiResponseCallBack);
    }

    /**
     * Only ALERT_OK_CLICK acts; any other button result leaves the user logged in.
     */
    BaseListener.OnListItemButtonsClickListener mLogotListener = new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum button, Object... baseBeans) {
            switch (button) {
                case ALERT_OK_CLICK:
                    logoutReq();
                    break;
            }
        }
    };

    /**
     * Tag 38 with the caller's callback, so the caller handles the response, typically by passing
     * the body to updateFeatureList; the language defaults to AppConstants.LANG_ID[0] when none is
     * stored.
     */
    protected void getFeatureList(ApiResponseCallBack mApiResponseCallBack) {
        ApiClient.getRetrofitClient(false, false).postFeatureListData(38, "get_feature_list",
                AppPreference.getInstance(mThisActivity).getString("appKey"), AppPreference.getInstance
                        (mThisActivity).getString("userId"), AppPreference
                        .getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString
                        ("langId", AppConstants.LANG_ID[0]), AppPreference
                        .getInstance(mThisActivity).getString("userType")).enqueue
                (mApiResponseCallBack);
    }

    /**
     * Caches server settings and feature switches in preferences under fixed keys that other
     * screens read; getFeatures() must be non-null or the first feature lookup throws.
     */
    public void updateFeatureList(BaseBean baseBean) {
        AppPreference.getInstance(mThisActivity).putString("inProcessWaitTime",
                baseBean.getIn_process_wait_time());
        AppPreference.getInstance(mThisActivity).putString("inProcessCheckTime",
                baseBean.getIn_process_check_time());
        AppPreference.getInstance(mThisActivity).putString("currency",
                baseBean.getCurrency_code());
        AppPreference.getInstance(mThisActivity).putString("currencyPosition",
                baseBean.getCurrency_position());
        AppPreference.getInstance(mThisActivity).putString("like", baseBean
                .getFeatures().getLike());
        AppPreference.getInstance(mThisActivity).putString("comment", baseBean.getFeatures()
                .getComment());
        AppPreference.getInstance(mThisActivity).putString("fanclubLike", baseBean
                .getFeatures().getFanclubLike());
        AppPreference.getInstance(mThisActivity).putString("fanclubComment", baseBean
                .getFeatures().getFanclubComment());
        AppPreference.getInstance(mThisActivity).putString("fanclubImage",
                baseBean.getFeatures().getFanclubImage());
        AppPreference.getInstance(mThisActivity).putString("fanclubText",
                baseBean.getFeatures().getFanclubText());
        AppPreference.getInstance(mThisActivity).putString("subscription",
                baseBean.getFeatures().getSubscription());
        AppPreference.getInstance(mThisActivity).putString("streaming",
                baseBean.getFeatures().getStreaming());
        AppPreference.getInstance(mThisActivity).putString("search",
                baseBean.getFeatures().getSearch());
        AppPreference.getInstance(mThisActivity).putString("share", baseBean
                .getFeatures().getShare());
        AppPreference.getInstance(mThisActivity).putString("follow", baseBean.
                getFeatures().getFollow());
        AppPreference.getInstance(mThisActivity).putString("buzz", baseBean
                .getFeatures().getBuzz());
        AppPreference.getInstance(mThisActivity).putString("fabclubShare", baseBean
                .getFeatures().getFanclubShare());
        AppPreference.getInstance(mThisActivity).putString("gift", baseBean
                .getFeatures().getGift());
        AppPreference.getInstance(mThisActivity).putString("chat", baseBean
                .getFeatures().getChat());
    }

    /**
     * Every field except profileImage is overwritten even with null; profileImage is kept when
     * absent so the drawer can still load the cached picture.
     */
    public void updateUserProfile(DataBean dataBean) {
        AppPreference.getInstance(mThisActivity).putString("sessionId",
                dataBean.getSessionId());
        AppPreference.getInstance(mThisActivity).putString("userId",
                dataBean.getUserId());
        AppPreference.getInstance(mThisActivity).putString("firstName",
                dataBean.getFirstName());
        AppPreference.getInstance(mThisActivity).putString("nickName", dataBean
                .getNickName());
        if (dataBean.getProfileImage() != null) {
            AppPreference.getInstance(mThisActivity).putString("profileImage",
                    dataBean.getProfileImage());
        }
        AppPreference.getInstance(mThisActivity).putString("coverImage", dataBean
                .getCoverImage());
        AppPreference.getInstance(mThisActivity).putString("dob", dataBean.getDob());
        AppPreference.getInstance(mThisActivity).putString("msisdn", dataBean
                .getMsisdn());
        AppPreference.getInstance(mThisActivity).putString("emailId",
                dataBean.getEmailId());
        AppPreference.getInstance(mThisActivity).putString("gender", dataBean
                .getGender());
        AppPreference.getInstance(mThisActivity).putString("isEmailVerified",
                dataBean.getIsEmailVerified());
        AppPreference.getInstance(mThisActivity).putString("isMobileVerified",
                dataBean.getIsMobileVerified());
    }

    /**
     * Stores the registration flag before enqueueing because the answer arrives later in
     * celebListData; tag 6 routes the response there.
     */
    protected void getCelebsList(boolean isRegistration) {
        this.isFromRegistration = isRegistration;
        Utilities.showProgress(mThisActivity);
        ApiClient.getRetrofitClient(false, false).postCelebListData(6, "get_celeb_list",
                AppPreference.getInstance(mThisActivity).getString("appKey"), AppPreference.getInstance
                        (mThisActivity).getString("userId"), AppPreference.getInstance
                        (mThisActivity).getString("sessionId"), AppPreference.getInstance
                        (mThisActivity).getString("langId", AppConstants.LANG_ID[0])).enqueue
                (mBaseApiResponseCallBack);
    }

    /**
     * Stores the number, text and listener first, since the permission path resumes from
     * onRequestPermissionsResult where these arguments are gone.
     */
    protected void checkPermissionAndSendSMS(String phoneNumber, String message, SubscriptionListener.OnSubscriptionListener
            subsListener) {
        phNumber = phoneNumber;
        smsMsg = message;
        subscriptionListener = subsListener;
        // Branch taken when Utilities.checkVersion accepts API 23, where SEND_SMS and
        // READ_PHONE_STATE are runtime permissions; if either is missing, sending waits for the
        // permission result.
        if (Utilities.checkVersion(Build.VERSION_CODES.M)) {
            if (ContextCompat.checkSelfPermission(mThisActivity, Manifest.permission.SEND_SMS) == PackageManager
                    .PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mThisActivity, Manifest.permission
                    .READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                // The API 22 path can offer a SIM choice; otherwise the default SmsManager sends
                // directly.
                if (Utilities.checkVersion(Build.VERSION_CODES.LOLLIPOP_MR1)) {
                    sendSMSApi22();
                } else {
                    sendSMSWithSmsManager(SmsManager.getDefault());
                }
            } else {
                ActivityCompat.requestPermissions((Activity) mThisActivity, mRequiredPermissions,
                        PERMISSIONS_REQUEST_CODE);
            }
        } else {
            if (Utilities.checkVersion(Build.VERSION_CODES.LOLLIPOP_MR1)) {
                sendSMSApi22();
            } else {
                sendSMSWithSmsManager(SmsManager.getDefault());
            }
        }

    }

    /**
     * With more than one active subscription the user picks a SIM in a dialog; with none, one, or
     * a null list the default SmsManager is used.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    protected void sendSMSApi22() {
        SubscriptionManager sm = SubscriptionManager.from(mThisActivity);
        List<SubscriptionInfo> subsInfo = sm.getActiveSubscriptionInfoList();
        if (subsInfo != null && subsInfo.size() > 1) {
            final Dialog simSelectionDialog = new Dialog(mThisActivity);
            simSelectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable by back or outside touch, so the only exits are the cancel and send
            // buttons, and each one is reported.
            simSelectionDialog.setCancelable(false);
            simSelectionDialog.setCanceledOnTouchOutside(false);
            simSelectionDialog.setContentView(R.layout.dialog_sim_selection);
            final RadioGroup simSelectionGroup = (RadioGroup) simSelectionDialog.findViewById(R.id.rg_sim_list);
            RobotoRegularTextView sendBtn = (RobotoRegularTextView) simSelectionDialog.findViewById(R.id
                    .btn_send);
            RobotoRegularTextView cancelBtn = (RobotoRegularTextView) simSelectionDialog.findViewById(R
                    .id.btn_cancel);
            int paddingVal = Utilities.dpToPx(10, mThisActivity);
            for (int i = 0; i < subsInfo.size(); i++) {
                SubscriptionInfo si = subsInfo.get(i);
                RobotoRegularRadioButton simRadio = new RobotoRegularRadioButton(mThisActivity);
                // Radio ids equal the list index; 0 is a valid checked id because only -1 means
                // nothing checked.
                simRadio.setId(i);
                simRadio.setGravity(Gravity.CENTER_HORIZONTAL);
                // The standard radio circle is removed and the sim_selector drawable above the
                // text serves as the selection indicator.
                simRadio.setButtonDrawable(0);
                simRadio.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.sim_selector, 0, 0);
                simRadio.setCompoundDrawablePadding(paddingVal);
                simRadio.setText(si.getCarrierName());
                // The SubscriptionInfo travels on the radio's tag so the send button can find the
                // chosen subscription id.
                simRadio.setTag(si);
                simRadio.setPadding(paddingVal, paddingVal, paddingVal, paddingVal);
                simSelectionGroup.addView(simRadio);
            }
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    simSelectionDialog.dismiss();
                    subscriptionListener.onListItemButtonClick(SubscriptionsEnum.SMS_SENDING_CANCELLED, "");
                }
            });
            sendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no SIM checked a toast asks for one and the dialog stays open.
                    if (simSelectionGroup.getCheckedRadioButtonId() != -1) {
                        RadioButton radioButton = (RadioButton) simSelectionGroup.findViewById(simSelectionGroup
                                .getCheckedRadioButtonId());
                        SubscriptionInfo si = (SubscriptionInfo) radioButton.getTag();
                        sendSMSWithSmsManager(SmsManager.getSmsManagerForSubscriptionId(si.getSubscriptionId
                                ()));
                        simSelectionDialog.dismiss();
                    } else {
                        Toast.makeText(mThisActivity, "Please select SIM to send SMS", Toast
                                .LENGTH_SHORT).show();
                    }
                }
            });
            simSelectionDialog.show();
        } else {
            sendSMSWithSmsManager(SmsManager.getDefault());
        }
    }

    /**
     * Shows progress, registers smsSentReceiver for "SMS_SENT" once (onDestroy unregisters it) and
     * sends the text in as many parts as divideMessage produces; delivery reports are not requested.
     */
    private void sendSMSWithSmsManager(SmsManager smsManager) {
        Utilities.showProgress(mThisActivity);
        ArrayList<PendingIntent> sentPendingIntents = new ArrayList<PendingIntent>();
        // One PendingIntent is reused for every part, so the receiver can fire once per part.
        PendingIntent piSent = PendingIntent.getBroadcast(mThisActivity, 0, new Intent("SMS_SENT"), PendingIntent
                .FLAG_UPDATE_CURRENT);
        if (!isSmsReceiverRegistered) {
            registerReceiver(smsSentReceiver, new IntentFilter("SMS_SENT"));
            isSmsReceiverRegistered = true;
        }
        try {
            ArrayList<String> mSMSMessage = smsManager.divideMessage(smsMsg);
            // One sent intent per part, since sendMultipartTextMessage pairs each part with the
            // entry at the same index; for example a 200-character GSM-7 text splits into two
            // parts and this list holds two entries.
            for (int i = 0; i < mSMSMessage.size(); i++) {
                sentPendingIntents.add(i, piSent);
            }
            smsManager.sendMultipartTextMessage(phNumber, null, mSMSMessage, sentPendingIntents, null);
        } catch (Exception e) {
            // On an exception progress is cancelled and the error logged, but the listener is not
            // told.
            Utilities.cancelProgress();
            Utilities.logError(e, mThisActivity);
        }
    }

    /**
     * Maps the sent result to the listener: RESULT_OK means success, the four listed SmsManager
     * errors mean failure, and any other code is ignored.
     */
    BroadcastReceiver smsSentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (getResultCode()) {
                case Activity.RESULT_OK: {
                    subscriptionListener.onListItemButtonClick(SubscriptionsEnum.SMS_SENT_SUCCESSFUL, "");
                    break;
                }
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                case SmsManager.RESULT_ERROR_NO_SERVICE:
                case SmsManager.RESULT_ERROR_NULL_PDU:
                case SmsManager.RESULT_ERROR_RADIO_OFF: {
                    subscriptionListener.onListItemButtonClick(SubscriptionsEnum.SMS_SENT_UNSUCCESSFUL, "");
                    break;
                }
            }
        }
    };

    /**
     * Only PERMISSIONS_REQUEST_CODE is handled; results for the code 3 request from
     * getSMSPermissions pass through without action here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean permissionGranted = true;
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            permissionResp(permissionGranted, grantResults);
        }
    }

    /**
     * Any denied entry shows a toast and stops; otherwise sending resumes with the stored phNumber
     * and smsMsg. An empty grantResults array, which Android delivers when the request is
     * interrupted, leaves the flag true and sending resumes.
     */
    private void permissionResp(boolean permissionGranted, int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                permissionGranted = false;
            }
        }
        if (permissionGranted) {
            if (Utilities.checkVersion(Build.VERSION_CODES.LOLLIPOP_MR1)) {
                sendSMSApi22();
            } else {
                sendSMSWithSmsManager(SmsManager.getDefault());
            }
        } else {
            Toast.makeText(mThisActivity, R.string.permission_denied_text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for AppConstants.PERMISSIONS_SMS under request code 3 only when
     * Utilities.needSMSReadPermission says so.
     */
    protected void getSMSPermissions() {
        if (Utilities.needSMSReadPermission(mThisActivity)) {
            ActivityCompat.requestPermissions((Activity) mThisActivity, AppConstants.PERMISSIONS_SMS,
                    3);
        }
    }

    /**
     * Tag 89 with an empty second argument; the result goes to the caller's callback.
     */
    protected void deleteComment(ApiResponseCallBack mApiResponseCallBack, String fanClubId, String contentId,
                                 int contentType, int commentId, String isFanclubPost) {
        ApiClient.getRetrofitClient(false, false).postDeleteComment(89, "", AppPreference
                .getInstance(mThisActivity).getString("appKey"), AppPreference.getInstance(mThisActivity)
                .getString("userId"), AppPreference
                .getInstance(mThisActivity).getString("sessionId"), AppPreference.getInstance
                        (mThisActivity).getString("langId", AppConstants.LANG_ID[0]),
                AppPreference.getInstance(mThisActivity).getString("userType")
                , fanClubId, contentId, contentType, commentId, isFanclubPost).enqueue(mApiResponseCallBack);
    }

    /**
     * Walks the TabLayout's child views: the first child holds one ViewGroup per tab, and every
     * TextView inside gets Roboto Regular. It must run after the tabs are added, and the casts
     * assume that child structure.
     */
    protected void setCustomFont(TabLayout mCustomFontTab) {
        ViewGroup vg = (ViewGroup) mCustomFontTab.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));
                }
            }
        }
    }

    /**
     * No effect without a tab host or when Utilities.checkVersion rejects Lollipop, the first
     * level with view elevation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void updateTabElevation(float elevation) {
        if (mTabHost != null) {
            if (Utilities.checkVersion(Build.VERSION_CODES.LOLLIPOP)) {
                mTabHost.setElevation(elevation);
            }
        }
    }

    /**
     * Forwards to Utilities.getCelebSubscription, filling one argument with an empty string and
     * another with "1", and passing the rest through unchanged.
     */
    protected void suspendedOrSubsctiption(String celebId, String celebImage, String celebDesc, String
            celebName, int callBackType, boolean isRenewal, String operation) {
        Utilities.getCelebSubscription(mThisActivity, isRenewal, celebId, celebName, celebImage, "", celebDesc,
                "1", operation, callBackType);
    }

}
