/*
 * Serves fragments from a list to a ViewPager through FragmentPagerAdapter, treating a null list
 * as empty.
 */
package com.fennorix.manfen.business.practice.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class PracticeSubjectVPAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * The fragment list starts unset, so getCount returns zero.
     */
    protected PracticeSubjectVPAdapter() {
        super(null);
    }
}
