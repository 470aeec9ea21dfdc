package com.belnetix;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Robolectric's own TabHost shadow fakes addTab, so the tab widget stays empty and
 * MTabHostFragmentView cannot style its tabs; this shadow shadows nothing and lets the real
 * TabHost run.
 */
@Implements(TabHost.class)
public class RealTabHostShadow {
}
