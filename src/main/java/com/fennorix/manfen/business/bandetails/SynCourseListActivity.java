/*
 * Tabbed screen that shows one course fragment per subject for the stored grade code. getTabTitles
 * and setupFragments each switch on the same grade code: "1001" gets two tabs, "1008" to "1010"
 * get five, and any other code gets three. The title array and fragment list must stay in the same
 * order because BaseVPAdapter pairs them by index. The fragment fields record which tabs exist so
 * that onRestart can refresh the visible one by index. The activity has no presenter of its own.
 */
package com.fennorix.manfen.business.bandetails;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.base.mvpbase.MVPNewBaseActivity;
import com.fennorix.manfen.R;
import com.fennorix.manfen.base.BaseVPAdapter;
import com.fennorix.manfen.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 多人课列表
 */
public class SynCourseListActivity extends MVPNewBaseActivity{

    /** Widgets */
    private ImageView backButton;
    // 分别对应可能出现的科目课
    private MathCourseFragment mathFragment;
    /**
     * These stay null when the grade has no tab for them, which onRestart relies on in its null
     * checks.
     */
    private EnglishCourseFragment englishFragment;
    private ChinaCourseFragment chinaFragment;
    private ChemistryCourseFragment chemistryFragment;
    private PhysicsCourseFragment   physicsFragment;

    /** Data */
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Add the subject fragments for the current grade to the tab layout and fill it with the tab names.
     */
    private void setupFragments() {
        String[] tabTitles = getTabTitles();
        List<Fragment> fragmentList = new ArrayList<>();
        // The grade code is read again here and in getTabTitles, so the two switches must list the
        // same cases in the same order.
        String which = CommonUtils.getGradeCode();
            switch (which) {
                case "1001":
                    mathFragment=new MathCourseFragment();
                    fragmentList.add(mathFragment);
                    chinaFragment=new ChinaCourseFragment();
                    fragmentList.add(chinaFragment);
                    break;
                case  "1008" :
                case  "1009" :
                case  "1010" :
                    mathFragment = new MathCourseFragment();
                    fragmentList.add(mathFragment);
                    englishFragment = new EnglishCourseFragment();
                    fragmentList.add(englishFragment);
                    chinaFragment=new ChinaCourseFragment();
                    fragmentList.add(chinaFragment);
                    physicsFragment=new PhysicsCourseFragment();
                    fragmentList.add(physicsFragment);
                    chemistryFragment=new ChemistryCourseFragment();
                    fragmentList.add(chemistryFragment);
                    break;
                default:
                    mathFragment = new MathCourseFragment();
                    fragmentList.add(mathFragment);
                    englishFragment = new EnglishCourseFragment();
                    fragmentList.add(englishFragment);
                    chinaFragment=new ChinaCourseFragment();
                    fragmentList.add(chinaFragment);
                    break;
            }
        // Fragments and titles are paired by index, so both arrays must have equal length and
        // order.
        BaseVPAdapter viewPagerAdapter = new BaseVPAdapter(
                getSupportFragmentManager(),
                fragmentList,
                tabTitles);
        viewPager.setAdapter(viewPagerAdapter);
        // The tabs take their labels from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    private String[] getTabTitles() {
        String[] tabTitles;
        String which = CommonUtils.getGradeCode();
        switch (which) {

            case "1001":
                tabTitles = new String[]{"数学", "语文"};
                break;
            case  "1008" :
            case  "1009" :
            case  "1010" :
                tabTitles = new String[]{"数学", "英语", "语文","物理","化学"};
                break;
            default:
                tabTitles = new String[]{"数学", "英语", "语文"};
             break;

        }
        return tabTitles;
    }

    @Override
    protected int getLayoutId() {

        return R.layout.activity_syn_course_list;
    }

    @Override
    protected BasePresenter initPresenter() {
        // With a null presenter the activity makes no requests; each fragment creates its own
        // presenter.
        return null;
    }


    @Override
    protected void initView() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        viewPager = (ViewPager) findViewById(R.id.rv_tab);
        tabLayout = (TabLayout) findViewById(R.id.tb_tab);
        setupFragments();

    }

    @Override
    public void initListener() {
        super.initListener();
        // The back button routes to this activity's onClick, which finishes on iv_back.
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Reload the course list of the current tab when returning to this page.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // The tab index maps to a fragment that depends on the grade. Example: for "1001", index 1
        // is the Chinese tab because englishFragment is null; for the default grades, index 1 is
        // English and index 2 is Chinese. Indices 3 and 4 exist only for "1008" to "1010".
        if (viewPager.getCurrentItem()==0){
            mathFragment.refreshCourses();
        }else if (viewPager.getCurrentItem()==1){
            // the second tab is English, or Chinese when there is no English tab
            if (englishFragment != null) {
                englishFragment.refreshCourses();
            } else {
                chinaFragment.refreshCourses();
            }
        }else if(viewPager.getCurrentItem()==2){
            chinaFragment.refreshCourses();
        }else if(viewPager.getCurrentItem()==3){
            if (physicsFragment != null) {
                physicsFragment.refreshCourses();
            }
        }else if (viewPager.getCurrentItem()==4){
            if (chemistryFragment != null) {
                chemistryFragment.refreshCourses();

            }
        }

    }
}
