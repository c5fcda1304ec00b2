/*
 * All course loading goes through loadPage, which records the page number and asks the presenter
 * for that grade, subject filter and page. The presenter answers through showFirstPage or
 * showNextPage. Tapping a class course first requests an access token; showAccessToken then opens
 * the live page for the remembered course. Tapping a signup course sends the user to login if not
 * signed in, and otherwise signs up and reloads from page 1.
 */
package com.fennorix.manfen.business.speakhomework.speakhomeworklist;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.fennorix.android.adapter.ViewHolder;
import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.base.mvpbase.MVPBaseActivity;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.SpeakHomeworkBeanNew;
import com.fennorix.manfen.business.login.LoginActivity;
import com.fennorix.manfen.business.video.activity.LiveNativeActivity;
import com.fennorix.manfen.utils.CommonUtils;
import com.fennorix.manfen.utils.CourseTypeUtils;
import com.fennorix.manfen.widget.customlistview.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * Speak-homework courses of one grade (extra directGuide, a grade code), filtered by subject and
 * paged (521405): the user's own classes with "上课" (521403), the others with "报名" (521401).
 */
public class SpeakHomeworkActivity extends MVPBaseActivity implements SpeakHomeworkListView,
        ClassCourseAdapter.OnClassClickListener, SignupCourseAdapter.OnSignupClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private SpeakHomeworkListPresenter presenter;
    private ClassCourseAdapter classAdapter;
    private SignupCourseAdapter signupAdapter;
    private SelectableGridAdapter subjectAdapter;
    /**
     * Parallel to the grid labels by index. Entry 0 is "" for all subjects, and each later entry
     * is the code part of a "code:label" string.
     */
    private List<String> subjectCodes = new ArrayList<>();
    private View classLayout;
    private View emptyView;

    private String grade;
    private String subject = "";
    /**
     * Footer refresh advances this before any data arrives, and showNextPage steps it back when
     * the page comes back empty.
     */
    private int currPage = 1;
    /**
     * Set to "1" only for the very first request; loadPage changes it to "0" after sending one.
     */
    private String isFirst = "1";
    /**
     * Remembers the tapped course between the token request and showAccessToken, which needs its
     * id and title.
     */
    private SpeakHomeworkBeanNew classItem;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_speak_homework);
    }

    @Override
    public BasePresenter createPresenter() {
        presenter = new SpeakHomeworkListPresenter(this);
        return presenter;
    }

    @Override
    public void initViews() {
        grade = getIntent().getStringExtra("directGuide");
        ((android.widget.TextView) findViewById(R.id.tv_title)).setText(R.string.speak_homework);
        findViewById(R.id.iv_back).setOnClickListener(this);
        classLayout = findViewById(R.id.layout_class);
        emptyView = findViewById(R.id.empty);

        List<String> labels = new ArrayList<>();
        labels.add(getString(R.string.speak_all_subjects));
        subjectCodes.add("");
        for (String s : CourseTypeUtils.subjectNames) {
            // Each entry is split at ':', with the part before it taken as the code and the part
            // after as the label.
            subjectCodes.add(s.split(":")[0]);
            labels.add(s.split(":")[1]);
        }
        GridView subjectGrid = (GridView) findViewById(R.id.gv_subject);
        // The grid has one column per label, so every subject fits on a single row.
        subjectGrid.setNumColumns(labels.size());
        subjectAdapter = new SelectableGridAdapter(this, labels, R.layout.item_speak_subject);
        // Position 0 is selected to match the initial subject value of "", which means all
        // subjects.
        subjectAdapter.setSelectedPosition(0);
        subjectGrid.setAdapter(subjectAdapter);
        subjectGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                subjectAdapter.setSelectedPosition(position);
                subjectAdapter.notifyDataSetChanged();
                subject = subjectCodes.get(position);
                // Changing the subject always restarts from page 1.
                loadPage(1);
            }
        });

        classAdapter = new ClassCourseAdapter(this, new ArrayList<SpeakHomeworkBeanNew>(), R.layout.item_speak_homework);
        classAdapter.setListener(this);
        ((ListView) findViewById(R.id.lv_class)).setAdapter(classAdapter);
        signupAdapter = new SignupCourseAdapter(this, new ArrayList<SpeakHomeworkBeanNew>(), R.layout.item_speak_homework);
        signupAdapter.setListener(this);
        ((ListView) findViewById(R.id.lv_signup)).setAdapter(signupAdapter);

        PullToRefreshView refreshView = (PullToRefreshView) findViewById(R.id.pulltorefreshview);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);

        loadPage(1);
    }

    private void loadPage(int page) {
        currPage = page;
        presenter.loadHomeworkPage("", grade, subject, "", "", String.valueOf(page), isFirst);
        isFirst = "0";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadPage(1);
        // The header refresh completes as soon as the request is sent, not when its result
        // arrives.
        view.onHeaderRefreshComplete();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // If currPage is 2, page 3 is requested. An empty result then returns currPage to 2, so
        // the next pull asks for page 3 again.
        loadPage(currPage + 1);
        view.onFooterRefreshComplete();
    }

    @Override
    public void showFirstPage(List<SpeakHomeworkBeanNew> classCourses, List<SpeakHomeworkBeanNew> otherCourses, List<SpeakHomeworkBeanNew> allCourses) {
        classAdapter.setItems(classCourses);
        signupAdapter.setItems(otherCourses);
        // The class section is hidden when there are no class courses. The empty view appears only
        // when both lists are empty.
        classLayout.setVisibility(classCourses.isEmpty() ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(classCourses.isEmpty() && otherCourses.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showNextPage(List<SpeakHomeworkBeanNew> otherCourses, List<SpeakHomeworkBeanNew> allCourses) {
        if (otherCourses.isEmpty()) {
            currPage--;
            showToast(getString(R.string.no_more_data));
        } else {
            // Later pages only add to the signup list; the class list is set once, from the first
            // page.
            signupAdapter.addItems(otherCourses);
        }
    }

    @Override
    public void onClassClick(int position, ViewHolder holder, SpeakHomeworkBeanNew item) {
        classItem = item;
        // The token result arrives asynchronously in showAccessToken.
        presenter.loadAccessToken(item.getCourseId(), UserSession.getNickname());
    }

    @Override
    public void showAccessToken(String accessToken) {
        // An empty token, or a callback with no remembered course, opens nothing.
        if (TextUtils.isEmpty(accessToken) || classItem == null) {
            return;
        }
        Intent intent = new Intent(this, LiveNativeActivity.class);
        intent.putExtra("token", accessToken);
        intent.putExtra("classId", classItem.getCourseId());
        intent.putExtra("error_title_des", classItem.getCourseTitle());
        intent.putExtra("plan_coursmode", "7");
        intent.putExtra("courseMode", "21");
        startActivity(intent);
    }

    @Override
    public void onSignupClick(int position, ViewHolder holder, SpeakHomeworkBeanNew item, int viewID) {
        if (CommonUtils.isNotSignedIn()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("FROM", "dangdanghome");
            startActivity(intent);
        } else {
            presenter.signUp(item);
        }
    }

    @Override
    public void onSignUpSuccess(SpeakHomeworkBeanNew bean) {
        showToast(getString(R.string.speak_signup_success));
        // Reloading page 1 replaces both lists and drops any further pages that had been loaded.
        loadPage(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.dismissDialog();
    }
}
