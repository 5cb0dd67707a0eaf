package com.elteren.celeclubs;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** The TabHost.TabSpec half of {@link RealTabHostShadow}. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpecShadow {
}
