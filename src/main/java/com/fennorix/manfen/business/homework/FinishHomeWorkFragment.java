/*
 * Lists finished homework courses in one tab: loadData asks an UnFinishHomeWorkPresenter for
 * homework with the argument "1", and showHomeWork passes the courses through
 * HomeworkHelper.markShowMore into an adapter created in "finish" mode. The EmptyRecycleView shows
 * the empty-state layout when the list has no items, while the error, request-finished and
 * explanation callbacks do nothing.
 */
package com.fennorix.manfen.business.homework;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.base.mvpbase.MVPWithLazyBaseFragment;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.BanCourseDetailsBean;
import com.fennorix.manfen.bean.BanHomeWorkBean;
import com.fennorix.manfen.bean.CourseExplanationBean;
import com.fennorix.manfen.widget.EmptyRecycleView;

import java.util.List;

public class FinishHomeWorkFragment extends MVPWithLazyBaseFragment implements HomeworkView {
    private EmptyRecycleView emptyRecycler;
    private LinearLayout emptyView;
    private List<BanCourseDetailsBean.DdcourseBean> filteredList;
    private HomeworkCourseAdapter finishAdapter;
    private List<BanCourseDetailsBean.DdcourseBean> ddcourseList;

    private void init() {
        // Needs emptyView already found, which is why bindViews calls init last.
        emptyRecycler.setEmptyView(emptyView);
        emptyRecycler.setLayoutManager(new LinearLayoutManager(context));
        finishAdapter = new HomeworkCourseAdapter(context, "finish");
        emptyRecycler.setAdapter(finishAdapter);
    }

    @Override
    protected void bindViews(View view) {
        emptyRecycler = (EmptyRecycleView) view.findViewById(R.id.rv_tab);
        emptyView = (LinearLayout) view.findViewById(R.id.emptyView);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        // Fills the shared empty layout with this tab's image and message.
        imageView.setImageResource(R.drawable.ic_reward_detail_empty);
        TextView empty_text = (TextView) view.findViewById(R.id.empty_data);
        empty_text.setText("暂无作业~");
        init();
    }

    @Override
    public void showHomeWork(BanHomeWorkBean bean) {
        if (bean == null) return;
        BanHomeWorkBean.DataBean data = bean.getData();
        if (data == null) return;
        ddcourseList = data.getDdcourse();
        // A missing or empty result returns before the adapter is updated, so a refresh that comes
        // back empty leaves the earlier courses showing.
        if (ddcourseList == null || ddcourseList.size() == 0) return;
        filteredList = HomeworkHelper.markShowMore(ddcourseList);
        finishAdapter.setCourses(filteredList);
    }

    @Override
    public void showExplanation(CourseExplanationBean bean) {

    }

    @Override
    public void loadData() {
        // Requests with "1" through the UnFinishHomeWorkPresenter built by createFinishPresenter,
        // which is the type presenter is cast to here.
        super.loadData();
        ((UnFinishHomeWorkPresenter) presenter).requestHomeWork("1");
    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void onRequestFinished() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_finish_home_work;
    }

    @Override
    public BasePresenter createPresenter() {
        return createFinishPresenter();
    }

    public UnFinishHomeWorkPresenter createFinishPresenter() {
        return new UnFinishHomeWorkPresenter(context);
    }
}
