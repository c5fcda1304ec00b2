/*
 * Hosts two homework tabs in a ViewPager, the unfinished and finished fragments, titled from
 * TAB_TITLES through BaseVPAdapter and linked to the TabLayout. The screen has no presenter of its
 * own; the fragments load their own data, and onRestart asks both to refresh when the activity
 * comes back into view.
 */
package com.fennorix.manfen.business.homework;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.fennorix.android.base.mvpbase.MVPNewBaseActivity;
import com.fennorix.manfen.R;
import com.fennorix.manfen.base.BaseVPAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkActivity extends MVPNewBaseActivity {
    /**
     * Order must match the order fragments are added in initVP: the first title labels the
     * unfinished fragment, the second the finished one.
     */
    private static final String[] TAB_TITLES = new String[]{"未完成", "已完成"};
    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private UnFinishHomeWorkFragment unFinishFragment;
    private FinishHomeWorkFragment finishFragment;

    private void initVP() {
        List<Fragment> fragments = new ArrayList<>();
        unFinishFragment = new UnFinishHomeWorkFragment();
        fragments.add(unFinishFragment);
        finishFragment = new FinishHomeWorkFragment();
        fragments.add(finishFragment);
        BaseVPAdapter vpAdapter = new BaseVPAdapter(getSupportFragmentManager(), fragments, TAB_TITLES);
        viewPager.setAdapter(vpAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Both fragment fields are assigned in initVP, which bindViews runs before the activity
        // can be stopped and restarted.
        finishFragment.refresh();
        unFinishFragment.refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_work;
    }

    @Override
    protected com.fennorix.android.base.mvpbase.BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_content);
        tabLayout = (TabLayout) findViewById(R.id.tab);
        // The toolbar is set up before the pager; bindListeners later attaches the back action to
        // it.
        initToolbar();
        initVP();
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }


}
