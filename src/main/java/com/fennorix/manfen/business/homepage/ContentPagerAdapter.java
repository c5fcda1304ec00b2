/*
 * Serves a fixed list of fragments to a view pager, held by reference as passed in: the page count
 * is the list size, and each position returns the fragment at that same index.
 */
package com.fennorix.manfen.business.homepage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ContentPagerAdapter extends FragmentPagerAdapter{

    private List<Fragment> fragments;
    public ContentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
