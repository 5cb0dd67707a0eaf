package com.elteren.celeclubs;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the platform's own TabHost code run under Robolectric: its built-in TabHost shadow looks the
 * tab bar up through the activity, which BaseActivity attaches only after setting the tabs up.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {
}
