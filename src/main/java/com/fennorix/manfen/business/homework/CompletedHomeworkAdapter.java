/*
 * Shows a list of finished class exercises; each row gives the finishing rank, the class title, a
 * ring filled to the correct rate out of 100, and two buttons. setItems supplies the list, and
 * rows are inflated from item_finish_item and filled in bindItemHolder. Both buttons send
 * signed-out users to LoginActivity for a result. Signed-in users go to BanCourseReportActivity or
 * HomeWorkExplanationActivity, with the row's class id and its id as the courseware id. The
 * constructor's context is cast to Activity on the login path, so it must be an Activity.
 */
package com.fennorix.manfen.business.homework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.R;
import com.fennorix.manfen.base.BaseViewHolder;
import com.fennorix.manfen.bean.BanCourseDetailsBean;
import com.fennorix.manfen.business.login.LoginActivity;
import com.fennorix.manfen.utils.CommonUtils;
import com.fennorix.manfen.widget.CircularAnimationProgress;

import java.util.List;

/**
 * 已完成的练习功能
 */
public class CompletedHomeworkAdapter extends RecyclerView.Adapter {
    /**
     * Stays null until setItems receives a non-empty list, and getItemCount reports zero until
     * then.
     */
    private List<BanCourseDetailsBean.DdclassBean> items;
    private Context context;

    public CompletedHomeworkAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Returns a plain BaseViewHolder; bindItemHolder later looks up the row's views through
     * findView.
     */
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_finish_item, parent, false);
        BaseViewHolder holder = new BaseViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 设置数据
        bindItemHolder((BaseViewHolder) holder, position);
    }

    public void bindItemHolder(BaseViewHolder holder, int position) {
        final BanCourseDetailsBean.DdclassBean item = items.get(position);
        TextView tv_des = (TextView) holder.findView(R.id.tv_des);
        // Builds the rank sentence, so ranking 3 gives 第3名完成作业，.
        tv_des.setText("第" + item.getRanking() + "名完成作业，");
        TextView tv_topTitle = (TextView) holder.findView(R.id.tv_topTitle);
        tv_topTitle.setText(item.getClassTitle());
        CircularAnimationProgress cap = (CircularAnimationProgress) holder.findView(R.id.cap);
        // The total is fixed at 100, so the correct rate reads as a percentage: "85" fills 85 of
        // 100.
        cap.setTotalProgress(100);
        // Integer.valueOf needs correctRate to be a plain decimal integer string; "85.5" or null
        // throws NumberFormatException.
        cap.setCurrentProgress(Integer.valueOf(item.getCorrectRate()));
        //点击看题
        holder.findView(R.id.tv_lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //没有登录，跳转登录界面
                if (CommonUtils.isNotSignedIn()){
                    // Sign-in is checked when the button is clicked, not when the row is bound, so
                    // a login after binding takes effect without rebinding.
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("loginFrom", 101);
                    ((Activity) context).startActivityForResult(intent, 1);
                }else{
                    // The row's own id is passed on as the courseware id.
                    String classId = item.getClassId();
                    String coursewareId = item.getId();
                    //跳转逻辑
                    BanCourseReportActivity.start(context,classId,coursewareId,"4");
                }
            }
        });
        //立即复习
        holder.findView(R.id.tv_gotoHomeWork).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button tests sign-in by the session identity being "-1" rather than through
                // CommonUtils. It still opens the same login screen with the same extra and
                // request code.
                if ("-1".equals(UserSession.getUserIdentity())){
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("loginFrom", 101);
                    ((Activity) context).startActivityForResult(intent, 1);
                }else{
                    String classId = item.getClassId();
                    String coursewareId = item.getId();
                    String title = item.getClassTitle();
                    HomeWorkExplanationActivity.startWithoutPosition(context,classId,coursewareId,title,"0");
                }

            }
        });
    }

    public void setItems(List<BanCourseDetailsBean.DdclassBean> items) {
        // A null or empty list is ignored and the current items stay. Nothing is notified here, so
        // the caller must refresh the adapter after setting items.
        if (items == null || items.size() == 0) {
            return;
        }
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }
}
