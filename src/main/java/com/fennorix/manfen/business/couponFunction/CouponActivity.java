/*
 * Shows the coupon screen as two swipeable tab pages: unused coupons and the usage record.
 * initView finds the views, makes the toolbar's navigation button finish the activity, and then
 * builds the pages. setupTabs creates one CouponFragment per mode and keeps the unused-mode one in
 * currentFragment. When the activity comes back to the foreground, onRestart calls loadData on
 * that fragment.
 */
package com.fennorix.manfen.business.couponFunction;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.base.mvpbase.MVPNewBaseActivity;
import com.fennorix.manfen.R;

import java.util.ArrayList;
import java.util.List;

public class CouponActivity extends MVPNewBaseActivity{
    public static String TYPE_UNUSED = "unUsed";
    public static String TYPE_USED = "used";

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Toolbar toolbar;
    private CouponFragment currentFragment;

    /**
     * The order must match the fragments added in setupTabs, because WeeklyVPAdapter takes its
     * page count and tab text from this array.
     */
    private static String[] tabTitles = new String[]{"未使用", "使用记录"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon;
    }

    @Override
    protected BasePresenter initPresenter() {
        // The activity issues no requests of its own, so it has no presenter.
        return null;
    }

    @Override
    protected void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tb_tab);
        viewPager = (ViewPager) findViewById(R.id.vp_content);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar();
        setupTabs(tabLayout);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only the unused-coupon page reloads here; the usage-record page keeps its data.
        if (currentFragment != null) {
            currentFragment.loadData();
        }
    }

    /**
     * 设置标题栏
     */
    private void setupToolbar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 设置tab
     */
    private void setupTabs(TabLayout tab) {
        List<Fragment> fragments = new ArrayList<>();
        currentFragment = CouponFragment.newInstance(TYPE_UNUSED);
        fragments.add(currentFragment);
        fragments.add(CouponFragment.newInstance(TYPE_USED));
        WeeklyVPAdapter adapter = new WeeklyVPAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(adapter);
        // A limit of 2 keeps pages up to two positions away alive, so with two pages both
        // fragments stay created while swiping.
        viewPager.setOffscreenPageLimit(2);
        TabLayout.Tab tabAt = tab.getTabAt(0);
        if (tabAt != null) {
            tabAt.select();
        }
        // The tabs are built from the adapter's page titles, so each tab shows the matching entry
        // of tabTitles.
        tabLayout.setupWithViewPager(viewPager);
    }
}
