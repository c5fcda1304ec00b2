/*
 * Pager adapter that serves a fixed list of fragments, with optional tab titles, to a ViewPager.
 */
package com.fennorix.manfen.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaseVPAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private String[] titles;

    public BaseVPAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        // A null list becomes an empty one, so getCount returns 0 and getItem is never asked for a
        // page.
        if (fragments != null) {
            this.fragments = fragments;
        } else {
            this.fragments = new ArrayList<>();
        }
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // When titles is given it needs at least as many entries as fragments. With 3 fragments
        // and 2 titles, position 2 throws ArrayIndexOutOfBoundsException.
        return titles == null ? super.getPageTitle(position) : titles[position];
    }
}
