/*
 * Gives a ViewPager its pages from a fragment list supplied by the caller, by position. The list
 * is kept as given. A null list yields zero pages, and getItem expects a position inside the list.
 */
package com.fennorix.manfen.business.homework;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 练习详情列表适配器
 */
public class PracticeSubjectVPAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;


    public PracticeSubjectVPAdapter(FragmentManager fm,List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        if (fragments != null){
            return fragments.size();
        }
        return 0;
    }



}
