package com.belnetix;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow fakes addTab, so the tab widget stays empty and
 * MTabHostFragmentView cannot style its tabs; this shadow shadows nothing and lets the real
 * TabHost run (it extends ShadowViewGroup: View's constructor casts a view's shadow to ShadowView).
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

    /** Robolectric's TabSpec shadow fakes setIndicator too (then addTab throws); this lets the real one run. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpecShadow {
    }
}
