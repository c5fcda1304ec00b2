/*
 * Hosts a list of fragments in a ViewPager. Each fragment is added to the FragmentManager without
 * a container, and its root view is then attached to the pager by hand. The constructor registers
 * this object as both the pager's adapter and its page-change listener. On each page change it
 * calls onPause on the previous fragment and onResume on the new one, records the current index
 * and forwards events to pageListener when one is present.
 */
package com.fennorix.manfen.business.practice.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PracticeFragmentPager extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private FragmentManager fragmentManager;
    private List<Fragment> fragments;
    private PageChangeListener pageListener;

    /**
     * A listener whose methods all do nothing, so a subclass overrides only the events it needs.
     */
    static class PageChangeListener {
        public void onPageSelected(int position) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    }

    public PracticeFragmentPager(FragmentManager fragmentManager, ViewPager viewPager, List<Fragment> fragments) {
        this.fragments = fragments;
        this.fragmentManager = fragmentManager;
        viewPager.setAdapter(this);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is detached. The fragment stays added to the FragmentManager, so
        // instantiateItem can attach the view again without a new transaction.
        container.removeView(fragments.get(position).getView());
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);

        if (!fragment.isAdded()) { // 如果fragment还没有added

            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Added with no container and tagged by its simple class name, so two fragments of the
            // same class get the same tag.
            ft.add(fragment, fragment.getClass().getSimpleName());
            ft.commitAllowingStateLoss();

            /**
             * 在用FragmentTransaction.commit()方法提交FragmentTransaction对象后
             * 会在进程的主线程中，用异步的方式来执行。  如果想要立即执行这个等待中的操作，就要调用这个方法（只能在主线程中调用）。
             * 要注意的是，所有的回调和相关的行为都会在这个调用中被执行完成，因此要仔细确认这个方法的调用位置。
             */
            fragmentManager.executePendingTransactions();
        }

        // Adds the view only when it has no parent, since a view cannot be added to two parents.
        // Relies on the fragment having created its view once the pending transactions ran.
        if (fragment.getView().getParent() == null) {
            container.addView(fragment.getView());
        }

        // The view itself is the page key, and isViewFromObject compares it by identity.
        return fragment.getView();

    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }


     /**
      * Index of the fragment that last received onResume; it starts at the first page.
      */
     private int currentPosition = 0;


    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }


    @Override
    public void onPageSelected(int position) {

        // The previous page is paused before the new one is resumed; for example, going from page
        // 0 to page 2 pauses fragment 0 and then resumes fragment 2.
        fragments.get(currentPosition).onPause(); // 调用切换前Fargment的onPause()

        // Only a fragment that has been added is resumed, so a page whose fragment is not added
        // yet gets no onResume.
        if (fragments.get(position).isAdded()) {
            fragments.get(position).onResume();// 调用切换后Fargment的onResume()
        }

        currentPosition = position;

        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }
}
