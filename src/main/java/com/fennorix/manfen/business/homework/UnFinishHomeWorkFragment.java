/*
 * Lists the user's unfinished homework and, when one is tapped, opens the practice screen for it.
 * loadHomeWork asks UnFinishHomeWorkPresenter for homework with isFinished "0", and showHomeWork
 * hands the courses to HomeworkCourseAdapter. A tap checks sign-in, records classId and
 * checklistId, then calls submitCheck. On success, onRequestFinished opens practice at once if
 * topics for that pair are already stored; otherwise it fetches the explanation, and
 * showExplanation saves the topics and then opens practice. Error codes from the check show a
 * no-permission dialog that leads to the member center.
 */
package com.fennorix.manfen.business.homework;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.base.mvpbase.MVPWithLazyBaseFragment;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.BanCourseDetailsBean;
import com.fennorix.manfen.bean.BanHomeWorkBean;
import com.fennorix.manfen.bean.CourseExplanationBean;
import com.fennorix.manfen.bean.PracticeTopicBean;
import com.fennorix.manfen.business.bandetails.BanDetailsDialog;
import com.fennorix.manfen.business.login.LoginActivity;
import com.fennorix.manfen.business.practice.PracticeSubjectActivity;
import com.fennorix.manfen.business.vipcenter.MemberCenterActivity;
import com.fennorix.manfen.utils.CommonUtils;
import com.fennorix.manfen.widget.EmptyRecycleView;

import java.util.ArrayList;
import java.util.List;

public class UnFinishHomeWorkFragment extends MVPWithLazyBaseFragment implements HomeworkClickListener, HomeworkView {

    private EmptyRecycleView recyclerView;
    private HomeworkCourseAdapter adapter;
    private LinearLayout emptyView;
    /**
     * Set on each signed-in tap and read by the asynchronous callbacks that follow, so a second
     * tap before the first finishes replaces these values.
     */
    private String classId;
    private String checklistId;
    /**
     * Only one dialog is kept: showNoPermissionDialog cancels any earlier one before building a
     * new one.
     */
    private BanDetailsDialog loadingDialog;

    /***
     * 显示充值会员提示弹窗
     * @param message 提示 dialog
     */
    private void showNoPermissionDialog(String message) {
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
        loadingDialog = new BanDetailsDialog.Builder().create(context, R.layout.dd_sign_fail_dialog);
        TextView tv_de = (TextView) loadingDialog.getContentView().findViewById(R.id.tv_de);//文案一
        TextView tv_fail_title = (TextView) loadingDialog.getContentView().findViewById(R.id.tv_fail_title);//标题
        tv_fail_title.setText("没有权限！");
        tv_de.setText(message + "");

        loadingDialog.setCancelCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {//点击购买会员
                Intent intent = new Intent(getActivity(), MemberCenterActivity.class);
                startActivity(intent);
            }
        });
        loadingDialog.show();
    }

    @Override
    protected void initViews(View container) {
        recyclerView = (EmptyRecycleView) container.findViewById(R.id.rv_tab);
        emptyView = (LinearLayout) container.findViewById(R.id.emptyView);
        /***空布局设置图标*/
        ImageView emptyImage = (ImageView) container.findViewById(R.id.imageView);
        emptyImage.setImageResource(R.drawable.ic_reward_detail_empty);
        TextView emptyMsg = (TextView) container.findViewById(R.id.empty_data);
        emptyMsg.setText("暂无作业~");
        //初始化RecyclerView
        initRecyclerView();
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        recyclerView.setEmptyView(emptyView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // "unFinish" tells the shared course adapter which homework list it is serving.
        adapter = new HomeworkCourseAdapter(context, "unFinish");
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onHomeworkClick(int position, BanCourseDetailsBean.DdclassBean data) {
        if (null != data) {
            // Signed-out users are sent to login with loginFrom 101 and request code 1. The result
            // is started from the host activity, so context must be an Activity here.
            if (CommonUtils.isNotSignedIn()) {//判断登录问题
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("loginFrom", 101);
                ((Activity) context).startActivityForResult(intent, 1);
            } else {
                classId = data.getClassId();//班级 ID
                checklistId = data.getId();//作业 ID
                ((UnFinishHomeWorkPresenter) presenter).submitCheck(classId);
            }
        }
    }

    @Override
    public void showHomeWork(BanHomeWorkBean result) {
        if (result != null) {
            BanHomeWorkBean.DataBean data = result.getData();
            if (data != null) {
                List<BanCourseDetailsBean.DdcourseBean> courses = data.getDdcourse();
                // A null or empty course list clears the adapter so the empty view shows.
                if (courses == null || courses.size() == 0) {
                    adapter.setCourses(new ArrayList<BanCourseDetailsBean.DdcourseBean>());
                    return;
                }
                courses = HomeworkHelper.markShowMore(courses);
                adapter.setCourses(courses);
            }
        }
    }

    @Override
    public void showExplanation(CourseExplanationBean result) {
        if (result != null) {
            CourseExplanationBean.DataBean data = result.getData();
            if (data != null) {
                List<CourseExplanationBean.ListBean> topics = data.getList();
                if (topics == null || topics.size() == 0) {
                    Toast.makeText(context, "暂无作业", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // The topics are saved under the same checklistId and classId that
                    // onRequestFinished passes to its local lookup. Practice then opens straight
                    // away.
                    HomeworkHelper.saveTopicsWithoutType(topics, checklistId, classId, "2");
                    openPractice(classId);//加载完毕 跳转到练习界面
                }
            }
        }
    }

    @Override
    public void loadHomeWork() {
        super.loadHomeWork();
        ((UnFinishHomeWorkPresenter) presenter).requestHomeWork("0");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_un_finish_home_work;
    }

    @Override
    public BasePresenter createPresenter() {
        return buildPresenter();
    }

    public UnFinishHomeWorkPresenter buildPresenter() {
        return new UnFinishHomeWorkPresenter(context);
    }

    @Override
    public void onRequestFinished() {
        // Runs when at least one of the two ids has been set by a tap; openPractice still requires
        // both.
        if (!TextUtils.isEmpty(classId) || !TextUtils.isEmpty(checklistId)) {
            List<PracticeTopicBean> topics = PracticeTopicBean.getTopicsByCheckListIdandSection(checklistId, classId);
            // Stored topics for this pair mean practice was started before, so it reopens without
            // fetching the explanation again.
            boolean isProgressing = topics != null && topics.size() > 0;
            if (!isProgressing) {
                ((UnFinishHomeWorkPresenter) presenter).requestExplanation(classId, checklistId);
            } else {
                openPractice(classId);//跳转到练习界面
            }
        }
    }

    @Override
    public void showError(String message) {
        // Reached for codes 201 and 202 from submitCheck; the message is shown in the
        // no-permission dialog.
        showNoPermissionDialog(message);//显示没有权限弹窗
    }

    /**
     * 跳转到练习界面
     */
    private void openPractice(String classId) {
        // Both ids are required, because they identify the stored topics and the section track for
        // the practice screen.
        if (TextUtils.isEmpty(classId) || TextUtils.isEmpty(checklistId)) {
            return;
        }
        Intent intent = new Intent(context, PracticeSubjectActivity.class);
        // The start time is recorded as the current milliseconds before launch. classId is sent as
        // both the sectionId and the classId extra, and the session practice type is set to "4"
        // before the activity starts.
        CommonUtils.saveOrUpdateSectionTrack(checklistId, "" + System.currentTimeMillis(), null, null, classId);
        intent.putExtra("mChecklistId", checklistId);
        intent.putExtra("sectionId", classId);
        intent.putExtra("classId", classId);
        UserSession.setPracticeType("4");
        startActivity(intent);
    }

}
