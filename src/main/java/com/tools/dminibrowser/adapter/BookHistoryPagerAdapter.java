/*
 * Pages through a caller-supplied list of fragments, one page per entry, in list order, returning
 * the list's own instances.
 */
package com.tools.dminibrowser.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 书签历史 Pager Adapter
 */

public class BookHistoryPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;

    public BookHistoryPagerAdapter(FragmentManager fm , List<Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so no page is requested from getItem.
        return mFragments != null ? mFragments.size() : 0;
    }
}
