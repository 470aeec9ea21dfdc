package com.belnetix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fragments for a ViewPager; page i shows list.get(i) under titles[i]. The titles may be
 * shorter than the list (DiscussionActivity passes none), a page without one gets "".
 */
public class GViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * The list and titles arrays are kept as passed and read on every call, not copied.
     */
    private List<Fragment> list;
    private String[] titles;

    public GViewPagerAdapter(FragmentManager fm, List<Fragment> list, String[] titles) {
        super(fm);
        this.list = list;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        // A null list means no pages, so the pager never asks getItem for one.
        return list == null ? 0 : list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A negative or past-the-end position also gets "" instead of an exception.
        if (titles == null || position < 0 || position >= titles.length) {
            return "";
        }
        return titles[position];
    }
}
