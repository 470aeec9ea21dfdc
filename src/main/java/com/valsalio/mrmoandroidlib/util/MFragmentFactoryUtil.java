/*
 * Creates a Fragment by reflection from a class or its fully qualified name, through its
 * no-argument constructor.
 */
package com.valsalio.mrmoandroidlib.util;

import android.support.v4.app.Fragment;

public class MFragmentFactoryUtil {

    public static Fragment getFragment(Class fragmentClass) {
        // A null class becomes a null name, which returns null.
        return getFragment(fragmentClass == null ? null : fragmentClass.getName());
    }
    public static Fragment getFragment(String fragmentName) {
        Fragment fragment = null;
        try {
            if(! MStringUtil.isEmpty(fragmentName)) {
                Class<?> clazz = Class.forName(fragmentName);
                fragment = (Fragment) clazz.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the name is empty or lookup, construction or cast fails.
        return fragment;
    }
}
