/*
 * Feeds a ViewPager one ImageFragment for each URL in the list, creating each fragment when its
 * page is requested.
 */
package com.tools.dminibrowser.ui.views.imagezoom;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class ImageViewPagerAdapter extends FragmentStatePagerAdapter {

    List<String> images;
    public ImageViewPagerAdapter(FragmentManager fm, List images) {
        super(fm);
        this.images = images;
    }

    @Override
    public Fragment getItem(int position) {
        // Each position becomes a new fragment built from its URL.
        return ImageFragment.newInstance(images.get(position));
    }

    @Override
    public int getCount() {
        return images.size();
    }
}
