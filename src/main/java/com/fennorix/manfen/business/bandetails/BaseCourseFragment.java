/*
 * Abstract base for subject tab fragments that show a course list in a non-scrolling RecyclerView
 * and let a signed-in user enroll from it. Subclasses call setupAdapter from initView and pass
 * their subject string to loadCourseList. The BanCoursePresenter answers through the
 * CourseItemView callbacks: showCourseItem fills the adapter and the header, showLoading is used
 * as the enrollment success hook, and showError opens the failure dialog. clickedPosition links a
 * tap to the later success callback. Each dialog is rebuilt every time it is shown and is
 * cancelled in onDestroy.
 */
package com.fennorix.manfen.business.bandetails;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.base.mvpbase.MVPWithLazyBaseFragment;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.CourseItemBean;
import com.fennorix.manfen.business.login.LoginActivity;
import com.fennorix.manfen.business.vipcenter.MemberCenterActivity;
import com.fennorix.manfen.utils.AppLog;
import com.fennorix.manfen.utils.CommonUtils;

import java.util.List;

/**
 * 跟新多人报名相关课程
 */
public abstract class BaseCourseFragment extends MVPWithLazyBaseFragment  implements CourseItemClickListener,CourseItemView {


    /** Views */
    private RecyclerView recyclerView;
    /**
     * Header labels, filled by showCourseItem with the grade name and the semester range.
     */
    private TextView gradeText, timeText;

    /** Data */
    private CourseListAdapter adapter;
    /**
     * The same list object is handed to the adapter, so changing an element's status and then
     * calling notifyDataSetChanged updates the visible row.
     */
    private List<CourseItemBean.CourseListBean> courseList;
    /**
     * Written by onItemTap before enrolling and read by showLoading when success arrives; it stays
     * correct only if the list is not replaced in between.
     */
    private int clickedPosition;
    /** Widgets */
    private BanDetailsDialog signupDialog;
    /**
     * Each dialog field holds at most one live dialog; onDestroy cancels both.
     */
    private BanDetailsDialog successDialog;




    /**
     * Show the sign-up failure dialog.
     * @param title the message to display
     */
    private void showSignupFailDialog(String title) {
        // Cancelling the previous dialog first keeps repeated failures from stacking several
        // dialogs on screen.
        if(null != signupDialog) {
            signupDialog.cancel();
            signupDialog = null;
        }
        signupDialog = new BanDetailsDialog
                .Builder()
                .create(context, R.layout.dd_sign_fail_dialog);

        // Both dialogs inflate the same dd_sign_fail_dialog layout, and their texts are found by
        // id on its content view.
        TextView tv_de = (TextView) signupDialog.getContentView().findViewById(R.id.tv_de);
        TextView tv_fail_title = (TextView) signupDialog.getContentView().findViewById(R.id.tv_fail_title);

        tv_fail_title.setText("报名失败");
        // Concatenating with an empty string means a null message is shown as the text "null"
        // rather than passing null to setText.
        tv_de.setText(title+"");

        // The dialog's cancel callback is used as its action here and opens MemberCenterActivity.
        signupDialog.setCancelCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {

                Intent intent = new Intent(getActivity(),MemberCenterActivity.class);
                startActivity(intent);

            }
        });
        signupDialog.show();
    }


    /**
     * Show the sign-up success dialog.
     *
     */
    private void showSignupSuccessDialog() {
        if(null != successDialog) {
           successDialog.cancel();
            successDialog = null;
        }
        // Reuses the failure layout; the title, message, button label and icon are overwritten
        // below to turn it into a success dialog.
        successDialog = new BanDetailsDialog
                .Builder()
                .create(context, R.layout.dd_sign_fail_dialog);

        ImageView iv_icon = (ImageView) successDialog.getContentView().findViewById(R.id.iv_icon);
        TextView tv_de = (TextView) successDialog.getContentView().findViewById(R.id.tv_de);
        TextView tv_fail_title = (TextView) successDialog.getContentView().findViewById(R.id.tv_fail_title);
        Button btn_native_cancel = (Button) successDialog.getContentView().findViewById(R.id.btn_native_cancel);

        tv_fail_title.setText("报名成功！");
        tv_de.setText("请关注\"示例学堂\"微信公众号，获取上课提醒！");
        btn_native_cancel.setText("关注");
        iv_icon.setImageResource( R.drawable.ic_dd_head_icon);

        successDialog.setCancelCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {

                // The launch happens only when BanCourseUtils reports the app as installed,
                // because getLaunchIntentForPackage returns null for a missing package. Otherwise
                // a toast is shown.
                if (BanCourseUtils.isWeChatInstalled(context)){

                    Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                    startActivity(intent);

                }else{

                    Toast.makeText(context,"请安装微信", Toast.LENGTH_SHORT).show();
                }
            }
        });
    successDialog.show();

    }


    /**
     * Set up the recycler view with an adapter for the given subject.
     * @param subjectType subject
     */
    public void setupAdapter(int subjectType) {
        // Vertical scrolling is switched off in the layout manager, so the RecyclerView never
        // scrolls on its own.
        recyclerView.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        adapter = new CourseListAdapter(subjectType, context);
        adapter.setListener(BaseCourseFragment.this);
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusable(false);

    }

    /**
     * Click event defined in adapter to enroll a course.
     * @param position click position
     * @param course clicked course
     */
    @Override
    public void onItemTap(int position, CourseItemBean.CourseListBean course) {

        // A user who is not signed in goes to the login screen and nothing is enrolled. A
        // signed-in user enrolls only if the status is not "1", the value showLoading writes after
        // success, so tapping an already enrolled row does nothing.
        if (CommonUtils.isNotSignedIn()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }else
            if (!"1".equals(course.getSignupStatus())) {
                clickedPosition = position;
                ((BanCoursePresenter)presenter).enrollCourse(course.getCourseId());
            }
    }

    /**
     * Click an item to open its details.
     * @param position click position
     * @param course clicked course
     */
    @Override
    public void onItemClick(int position, CourseItemBean.CourseListBean course) {
            BanCourseDetailsActivity.start(context, course.getCourseId());
    }






    @Override
    protected void initView(View view) {
        // setupAdapter uses recyclerView, so subclasses must call super.initView before
        // setupAdapter.
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_tab);
        gradeText = (TextView) view.findViewById(R.id.tv_grade);
        timeText = (TextView) view.findViewById(R.id.tv_time);
    }

    /**
     * Load the course list of a subject.
     * @param subject subject code
     */
    protected void loadCourseList(String subject) {
        ((BanCoursePresenter)presenter).loadCourseList(subject, "741100", "0");
    }

    @Override
    protected abstract int getLayoutId();

    @Override
    public void showCourseItem(CourseItemBean courseItemBean) {
        // On a null response the failure is only logged; the adapter keeps the rows it already
        // had.
        if (courseItemBean == null) {
            AppLog.error("列表请求数据失败");
        } else {
            // The list is kept in a field so that showLoading can mark the tapped item later.
            courseList = courseItemBean.getData().getCourseList();
            adapter.setCourseList(courseList);
            // 设置顶部的信息
            gradeText.setText(CommonUtils.findNameByCodeAlt(CommonUtils.getGradeCode()));
            timeText.setText(BanCourseUtils.getSemesterRange());
        }
    }

    /**
     * Show the sign-up failure dialog with the given message.
     * @param msg error message
     */
    @Override
    public void showError(String msg) {
        showSignupFailDialog(msg);
    }




    @Override
    public BasePresenter createPresenter() {
        return createCoursePresenter();
    }

    /**
     * createPresenter delegates to this factory, so a subclass can override it to supply a
     * different BanCoursePresenter.
     */
    public BanCoursePresenter createCoursePresenter() {
        return new BanCoursePresenter(context);
    }





    /**
     * 报名成功回调
     */
    @Override
    public void showLoading() {
        // The guard skips the status update when no list has loaded yet. Otherwise the row at
        // clickedPosition gets status "1" and a later tap on it will not enroll again.
        showSignupSuccessDialog();
        if (courseList != null && courseList.size() != 0) {
            courseList.get(clickedPosition).setSignupStatus("1");
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onDestroy() {
        // Cancelling both dialogs here stops either one from outliving the fragment.
        super.onDestroy();
        if(null != successDialog){
            successDialog.cancel();
            successDialog = null;

        }
        if(null != signupDialog){
            signupDialog.cancel();
            signupDialog = null;
        }
    }
}
