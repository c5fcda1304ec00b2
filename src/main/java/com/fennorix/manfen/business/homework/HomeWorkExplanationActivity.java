/*
 * Shows a homework's explanations as pages in a ViewPager. start and startWithoutPosition put the
 * class id, homework id, title and source into the Intent, and start also adds a page position;
 * readIntentExtras reads them back, with position defaulting to 0. loadData sets the title and
 * asks CourseExplanationPresenter for the explanation. onExplanationLoaded stores the returned
 * list through HomeworkHelper, reads the topics back and builds one page per topic.
 */
package com.fennorix.manfen.business.homework;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fennorix.android.base.mvpbase.MVPNewBaseActivity;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.CourseExplanationBean;
import com.fennorix.manfen.bean.PracticeTopicBean;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkExplanationActivity extends MVPNewBaseActivity implements ExplanationCallback {
    private ViewPager viewPager;
    private Toolbar toolbar;
    private TextView titleText;
    private String title;
    private int position;
    private String classId;
    private String homeWorkId;
    private List<Fragment> fragments;
    private String source;

    public static void start(Context context, String classId, String homeWorkId, String title, int position, String source) {
        Intent intent = new Intent(context, HomeWorkExplanationActivity.class);
        intent.putExtra("classId", classId);
        intent.putExtra("title", title);
        intent.putExtra("homeWorkId", homeWorkId);
        intent.putExtra("position", position);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    /**
     * Leaves out the position extra, so the pager opens on its first page.
     */
    public static void startWithoutPosition(Context context, String classId, String homeWorkId, String title, String source) {
        Intent intent = new Intent(context, HomeWorkExplanationActivity.class);
        intent.putExtra("classId", classId);
        intent.putExtra("title", title);
        intent.putExtra("homeWorkId", homeWorkId);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }


    /**
     * Each page gets its topic, the total topic count, a 1-based number and the source, so three
     * topics become pages 1, 2 and 3 of 3. Pages are appended to the list bindViews created.
     * setCurrentItem runs after the adapter is set, and ViewPager clamps a position past the last
     * page to the last one.
     */
    private void initVP(List<PracticeTopicBean> topicBeans,
                        List<PracticeTopicBean> topicSectionBeans) {
        for (int i = 0; i < topicSectionBeans.size(); i++) {
            HomeWorkExplanationItemFragment fragment = HomeWorkExplanationItemFragment.newInstance(topicSectionBeans.get(i), topicBeans.size(), i + 1, source);
            fragments.add(fragment);
        }
        PracticeSubjectVPAdapter adapter = new PracticeSubjectVPAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_work_explanation;
    }

    @Override
    protected com.fennorix.android.base.mvpbase.BasePresenter createPresenter() {
        return createExplanationPresenter();
    }

    @Override
    protected void bindViews() {
        // Created here so initVP has a list to append to.
        fragments = new ArrayList<>();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        viewPager = (ViewPager) findViewById(R.id.vp_content);
        titleText = (TextView) findViewById(R.id.tv_topTitle);
    }

    @Override
    public void readIntentExtras() {
        super.readIntentExtras();
        classId = getIntent().getStringExtra("classId");
        // From the report screen this is the value BanCourseReportActivity converted from its
        // report type before starting this screen.
        source = getIntent().getStringExtra("source");
        title = getIntent().getStringExtra("title");
        homeWorkId = getIntent().getStringExtra("homeWorkId");
        position = getIntent().getIntExtra("position", 0);
    }

    @Override
    public void loadData() {
        super.loadData();
        // The title is shown even when the ids are missing and no request is made.
        titleText.setText(TextUtils.isEmpty(title) ? "" : title);
        if (TextUtils.isEmpty(classId) || TextUtils.isEmpty(homeWorkId))
            return;
        ((CourseExplanationPresenter) presenter).requestExplanation(classId, source, homeWorkId);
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

    protected CourseExplanationPresenter createExplanationPresenter() {
        return new CourseExplanationPresenter(context);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onExplanationLoaded(CourseExplanationBean explanation) {
        if (explanation == null) return;
        CourseExplanationBean.DataBean data = explanation.getData();
        if (data == null) return;
        List<CourseExplanationBean.ListBean> listBeanList = data.getList();
        if (listBeanList == null || listBeanList.size() == 0) return;
        // The list is stored first and then read back by homework id and class id, so the pages
        // show the stored topics; the same list is passed as both arguments of initVP.
        HomeworkHelper.saveTopicsWithoutType(listBeanList, homeWorkId, classId, "2");
        List<PracticeTopicBean> topics = PracticeTopicBean.getTopicsByCheckListIdandSection(homeWorkId, classId);
        initVP(topics, topics);
    }
}
