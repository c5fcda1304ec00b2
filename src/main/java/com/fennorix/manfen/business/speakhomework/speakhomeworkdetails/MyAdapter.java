/*
 * Pager adapter that serves a caller-supplied list of fragments by position; the page count is the
 * list's size, and FragmentStatePagerAdapter may destroy off-screen pages while keeping their
 * saved state.
 */
package com.fennorix.manfen.business.speakhomework.speakhomeworkdetails;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class MyAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    protected MyAdapter() {
        super(null);
    }

    public MyAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }
}
