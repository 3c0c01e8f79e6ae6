/*
 * Supplies the pager with the fragments and tab titles that the activity built, reading both by
 * position from the lists it was given. getCount uses the title list, so the fragment list must be
 * at least as long and in the same order, or getItem throws or pairs a page with the wrong title.
 */
package com.tools.dminibrowser.videonews.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tools.dminibrowser.videonews.ui.fragment.VideoNewsFragment;

import java.util.List;

public class VideoNewsAdapter extends FragmentPagerAdapter {

    private List<VideoNewsFragment> mFragments;
    private List<String> titles;

    public VideoNewsAdapter(FragmentManager fm, List<VideoNewsFragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int pos) {
        return mFragments.get(pos);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
