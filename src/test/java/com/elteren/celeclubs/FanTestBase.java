package com.elteren.celeclubs;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elteren.celeclubs.activities.CelebDashboardActivity;
import com.elteren.celeclubs.activities.UserDashboardActivity;
import com.elteren.celeclubs.backend.BackendState;

import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertNotNull;

/** What the fan tests share: a fresh fan 100 signed in, a tall screen, ways to reach and tap views. */
@Config(qualifiers = "w360dp-h1600dp")
public abstract class FanTestBase extends AppTestBase {

    protected static final String FAN = "100";

    @Before
    public void freshFan() {
        BackendState state = sBackend.state();
        state.follows.remove(FAN);
        state.subscriptions.remove(FAN);
        state.users.get(FAN).celebListShown = true;
        signIn(FAN);
        // the device plays any address it is given
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** The fan home, then the celebrity's page as the celebrity list opens it. */
    protected CelebDashboardActivity celebPage(String celebId) throws Exception {
        final UserDashboardActivity home = start(UserDashboardActivity.class);
        waitUntil("the home", () -> texts(home).contains("Trending"));
        Intent intent = new Intent(mApp, CelebDashboardActivity.class);
        intent.putExtra("celebId", celebId);
        final CelebDashboardActivity page = start(CelebDashboardActivity.class, intent);
        waitUntil("the celebrity's tabs", () -> texts(page).contains("Exclusive"));
        settle(300);
        return page;
    }

    protected void selectTab(Activity activity, String title) throws Exception {
        TabLayout tabs = activity.findViewById(R.id.indicator);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
                settle(300);
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    protected View bottomTab(Activity activity, int index) throws Exception {
        FragmentTabHost host = activity.findViewById(android.R.id.tabhost);
        host.setCurrentTab(index);
        settle(300);
        return host.findViewById(android.R.id.tabcontent);
    }

    /** The texts of the activity's fragment of the type, "" if it shows none. */
    protected static String page(FragmentActivity activity, Class<?> type) {
        View view = pageView(activity, type);
        return view == null ? "" : texts(view);
    }

    /** The view of the activity's fragment of the type, null if it shows none. */
    protected static View pageView(FragmentActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.getView() != null) return f.getView();
        return null;
    }

    /** The list row that shows the text. */
    protected static View row(View list, String text) {
        View v = viewWithText(list, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** The first visible text view under root showing exactly the text. */
    protected static View viewWithText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first visible view with the id under root. */
    protected static View findById(View root, int id) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root.getId() == id) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findById(((ViewGroup) root).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first view of the class under root. */
    protected static View ofClass(View root, Class<?> type) {
        if (type.isInstance(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = ofClass(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view, or the nearest ancestor that takes clicks. */
    protected static void tap(View view) {
        assertNotNull(view);
        View v = view;
        while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        assertNotNull("nothing clickable", v);
        v.performClick();
    }
}
