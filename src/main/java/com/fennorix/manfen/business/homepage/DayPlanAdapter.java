/*
 * Binds a list of day groups, each a task code with its tasks, into rows that show a title, a
 * state icon and a nested non-scrolling list of that group's tasks. The caller sets mode in the
 * constructor and type and the click listener through setters, then hands data to setDayList.
 * onCreateViewHolder and onBindViewHolder forward to createHolder and bindDayItem. Each bind
 * builds a fresh StudentPlanAdapter for the nested list, passes mode and type down, and registers
 * this adapter as its click listener so inner task clicks reach the OnTaskClickListener.
 */
package com.fennorix.manfen.business.homepage;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennorix.android.util.DateUtils;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.R;
import com.fennorix.manfen.base.BaseViewHolder;
import com.fennorix.manfen.bean.StudentPlanBean;

import java.util.List;

/**
 * Acts as the click listener of every nested StudentPlanAdapter it creates, so it can relay task
 * clicks outward.
 */
public class DayPlanAdapter extends RecyclerView.Adapter implements StudentPlanAdapter.StudentPlanItemClickListener{

    private Context context;

    private List<StudentPlanBean.DaysBean> dayList;

    private OnTaskClickListener taskClickListener;

    /**
     * Passed to each nested adapter; the value "1" also hides the divider under the last row.
     */
    private String mode;
    /**
     * Read only when a row binds, so setType has to come before the rows bind for nested adapters
     * to receive it.
     */
    private String type;

    public DayPlanAdapter(Context context,String mode) {
        this.context = context;
        this.mode = mode;

    }

    /**
     * Picks the icon for a group. A finished group ("1") or one dated on another day gets the
     * unselected drawable of its code's pair; only an unfinished group dated today gets the
     * selected one. For example, finishStatus "0" with today and uploadTime both "03/14" shows the
     * selected icon, while "1" shows the unselected one whatever the dates. Codes outside the four
     * listed use the same pair as PAL0008.
     */
    private void setTabIcon(ImageView iv_icon, String taskCode, String isFinish, String today, String uploadTime) {
        switch (taskCode) {
            case "PAL0007"://单元
                if ("1".equals(isFinish)){
                    iv_icon.setImageResource(R.drawable.ic_student_plan_tab_danyuan_unselect);
                }else {
                    if (today.equals(uploadTime)){
                        iv_icon.setImageResource(R.drawable.ic_student_plan_tab_danyuan_select);
                    }else {
                        iv_icon.setImageResource(R.drawable.ic_student_plan_tab_danyuan_unselect);
                    }
                }
                break;

            case "PAL0008"://学案
                if ("1".equals(isFinish)){
                    iv_icon.setImageResource(R.drawable.ic_student_plan_tab_study_unselect);
                }else {
                    if (today.equals(uploadTime)){
                        iv_icon.setImageResource(R.drawable.ic_student_plan_tab_study_select);
                    }else {
                        iv_icon.setImageResource(R.drawable.ic_student_plan_tab_study_unselect);
                    }
                }
                break;
            case "PAL0010"://单元周练
                if ("1".equals(isFinish)){
                    iv_icon.setImageResource(R.drawable.ic_student_plan_tab_week_unselect);
                }else {
                    if (today.equals(uploadTime)){
                        iv_icon.setImageResource(R.drawable.ic_student_plan_tab_week_select);
                    }else {
                        iv_icon.setImageResource(R.drawable.ic_student_plan_tab_week_unselect);
                    }
                }
                break;
            case "PAL0009"://专项练习
                if ("1".equals(isFinish)){
                    iv_icon.setImageResource(R.drawable.ic_student_plan_tab_lian_unselect);
                }else {
                    if (today.equals(uploadTime)){
                        iv_icon.setImageResource(R.drawable.ic_student_plan_tab_lian_select);
                    }else {
                        iv_icon.setImageResource(R.drawable.ic_student_plan_tab_lian_unselect);
                    }
                }
                break;


            default: //默认学案
                if ("1".equals(isFinish)){
                    iv_icon.setImageResource(R.drawable.ic_student_plan_tab_study_unselect);
                }else {
                    if (today.equals(uploadTime)){
                        iv_icon.setImageResource(R.drawable.ic_student_plan_tab_study_select);
                    }else {
                        iv_icon.setImageResource(R.drawable.ic_student_plan_tab_study_unselect);
                    }
                }
                break;
        }

    }


    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        //设置填充的布局
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_student_plan_day, parent, false));

    }

    /**
     * Binds one group. The title colour and icon depend on whether the group's first task falls on
     * the server's current day; then the nested list is filled and the divider is set.
     */
    public void bindDayItem(BaseViewHolder holder, int position) {

        StudentPlanBean.DaysBean daysBean = dayList.get(position);

        TextView tv_title = (TextView) holder.findView(R.id.tv_title);
        // Server time and the first task's dataTime are parsed with Long.valueOf and formatted as
        // "MM/dd", so only month and day are compared. A non-numeric time string throws
        // NumberFormatException.
        String today = DateUtils.formatDateForFileName(Long.valueOf(UserSession.getServiceTime()),"MM/dd");
        String uploadTime = DateUtils.formatDateForFileName(Long.valueOf(daysBean.getDayTasksBeans().get(0).getDataTime()),"MM/dd");

        // Today's group gets the dark title colour; every other day gets grey.
        if (today.equals(uploadTime)){
            tv_title.setTextColor(Color.parseColor("#222222"));
        }else {
            tv_title.setTextColor(Color.parseColor("#999999"));
        }
        tv_title.setText(daysBean.getTaskTitle());

        ImageView iv_icon = (ImageView) holder.findView(R.id.iv_icon);
        setTabIcon(iv_icon,daysBean.getTaskCode(), daysBean.getFinishStatus(),today,uploadTime);

        //设置填充下面列表
        List<StudentPlanBean.DayTasksBean> dayTasksBeans = daysBean.getDayTasksBeans();
        // With no tasks the nested list is left untouched; otherwise it is rebuilt on every bind.
        if (dayTasksBeans != null && dayTasksBeans.size() > 0) {
            //填充list
            RecyclerView rv_item = (RecyclerView) holder.findView(R.id.rv_item);
            // Turning off vertical scrolling makes the inner list lay out all its rows inside the
            // outer scrolling list instead of scrolling on its own.
            rv_item.setLayoutManager(new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });

            StudentPlanAdapter adapter = new StudentPlanAdapter(context,mode,type);
            rv_item.setAdapter(adapter);

            // The tasks are stamped in place with the group's dataTime before the nested adapter
            // receives them.
            adapter.setDayTasks(StudentPlanHelper.setTaskDataTime(dayTasksBeans,daysBean.getDataTime()));

            adapter.setOnItemClickListener(this);
        }

        //处理最后一条数据的下划线
        if ("1".equals(mode) && position == dayList.size()-1){
            // The divider is hidden only for the last row in mode "1". Every other row sets it
            // visible again, which matters because holders are recycled.
            holder.findView(R.id.line).setVisibility(View.GONE);
        }else {
            holder.findView(R.id.line).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onStudentPlanItemClick(StudentPlanBean.DayTasksBean dayTasksBean) {
        // With no listener set, inner task clicks are dropped.
        if (taskClickListener != null){
            taskClickListener.onTaskClick(dayTasksBean);
        }
    }

    interface OnTaskClickListener {
        void onTaskClick(StudentPlanBean.DayTasksBean item);
    }

    public void setTaskClickListener(OnTaskClickListener taskClickListener) {
        this.taskClickListener = taskClickListener;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Keeps the caller's list itself rather than a copy, and the full refresh rebinds every row.
     */
    public void setDayList(List<StudentPlanBean.DaysBean> dayList) {
        this.dayList = dayList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list, before setDayList is called, shows no rows.
        return dayList == null ? 0 : dayList.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDayItem((BaseViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }
}
