/*
 * Shows the lecture list screen: a list with load-more, fed by CourseListPresenter through the
 * CourseListView callbacks. The page field tracks the last page loaded. Refresh resets it to 1 and
 * reloads, load-more asks for the next page, and appendCourses advances the field only when that
 * page arrives. showCourses swaps in a new list for both the field and the adapter.
 */
package com.fennorix.manfen.business.lecture;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.base.mvpbase.MVPBaseActivity;
import com.fennorix.android.util.TitleBarHelper;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.CourseItemBean;
import com.fennorix.manfen.business.bandetails.BanCourseDetailsActivity;
import com.fennorix.manfen.widget.customlistview.ListRefreshListener;
import com.fennorix.manfen.widget.customlistview.RefreshListView;

import java.util.List;

/**
 * 向日葵讲座列表
 */

public class DDJzCourseListActivity extends MVPBaseActivity implements CourseListView {

    private RefreshListView listView;
    private CourseListAdapter adapter;
    private List<CourseItemBean.CourseListBean> courseList;
    /**
     * Last page loaded; starts at 1 for the first request made at the end of initView.
     */
    private int page = 1;

    @Override
    protected BasePresenter onCreatePresenter() {
        return createPresenter();
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_dd_jz_list_layout);
    }

    @Override
    protected void initView() {
        TitleBarHelper.attachToActivity(this).setAvatarTitle("向日葵讲座");
        listView = (RefreshListView) findViewById(R.id.lv_taskdetaillist);
        // courseList is still null at this point, and the adapter's count treats that as empty
        // until showCourses supplies data.
        adapter = new CourseListAdapter(this, courseList,R.layout.item_dd_jz_list);
        listView.setAdapter(adapter);
        listView.setPullEnabled(false, true);
        listView.setOnRefreshListener(new ListRefreshListener() {
            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }

            @Override
            public void onRefresh() {
                // Resetting page before loading makes the request ask for page 1, so the presenter
                // replaces the list rather than appending to it.
                page = 1;
                loadCourses();
                listView.onRefreshComplete();
            }

            @Override
            public void onLoadMore() {
                // The next page is asked for, so the presenter appends the result; appendCourses
                // advances the page when it arrives.
                ((CourseListPresenter) presenter).loadCourses("741200", page + 1);
                listView.onRefreshComplete();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // List view positions run one ahead of courseList indices, so position 1 maps to
                // the first course.
                BanCourseDetailsActivity.start(context,courseList.get(i-1).getCourseId());
            }
        });
        loadCourses();
    }

    protected CourseListPresenter createPresenter() {
        return new CourseListPresenter(this);
    }

    private void loadCourses() {
        ((CourseListPresenter) presenter).loadCourses("741200", page);
    }

    @Override
    public void showCourses(Object data) {
        if (data != null) {
            CourseItemBean courseItemBean = (CourseItemBean) data;
            // The field is replaced, not merged, so item clicks index into this fresh first page.
            courseList = courseItemBean.getData().getCourseList();
            adapter.setItems(courseList);
        }
    }

    @Override
    public void appendCourses(Object data) {
        if (data != null) {
            CourseItemBean courseItemBean = (CourseItemBean) data;
            // The page is incremented only after data arrives, so a failed load-more leaves page
            // unchanged and the same page is asked for next time.
            page++;
            adapter.addItems(courseItemBean.getData().getCourseList());
        }
    }

    @Override
    public void onClick(View view) {

    }
}
