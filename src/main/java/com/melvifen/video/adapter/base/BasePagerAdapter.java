/*
 * Pages through a fixed list of fragments. The page count comes from the fragment list, and each
 * title is looked up by the same index.
 */
package com.melvifen.video.adapter.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager over a fixed list of fragments, with one title per page.
 */
public class BasePagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private String[] titles;

    public BasePagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    public BasePagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        // toArray with an empty array returns a new array sized to the list and keeps its order.
        this(fm, fragments, titles.toArray(new String[0]));
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as fragments. A shorter array throws
        // ArrayIndexOutOfBoundsException for the last pages.
        return titles[position];
    }
}
