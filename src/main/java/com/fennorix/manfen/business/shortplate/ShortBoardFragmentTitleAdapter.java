/*
 * Serves a ViewPager from a caller-supplied list of fragments: the page count is the list size,
 * and each position returns the stored fragment as is, so the list order is the page order.
 */
package com.fennorix.manfen.business.shortplate;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ShortBoardFragmentTitleAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public ShortBoardFragmentTitleAdapter(FragmentManager fm, List<Fragment> fragments) {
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
