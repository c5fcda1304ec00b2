/*
 * Pager adapter that serves a fixed list of fragments with matching tab titles. The page count
 * comes from titles, not from the fragment list, so both must be the same length; a shorter
 * fragment list makes getItem throw IndexOutOfBoundsException.
 */
package com.fennorix.manfen.business.couponFunction;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class WeeklyVPAdapter extends FragmentStatePagerAdapter {
	private List<Fragment> fragments;
	private String[] titles;

	public WeeklyVPAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
		super(fm);
		if (fragments != null) {
			this.fragments = fragments;
		} else {
			this.fragments = new ArrayList<>();
		}
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
