/*
 * Shows a week of day plans as rows in a RecyclerView, each with a weekday label, the study date,
 * a status icon and a nested list of that day's tasks. The status icon and text colour depend on
 * whether the day is today by the server's time and whether the day is finished. Each day's tasks
 * are grouped by StudentPlanHelper and handed to a new DayPlanAdapter for the nested list.
 * setDayPlans replaces the list and redraws every row.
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

public class StudentPlanWeekAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<StudentPlanBean.DayPlansBean> dayPlans;
    /**
     * Kept only to pass on to each nested DayPlanAdapter.
     */
    private String planId;

    public StudentPlanWeekAdapter(Context context, String planId) {
        this.context = context;
        this.planId = planId;
    }

    /**
     * Maps "1" to "7" onto the weekday characters, with "7" giving the one for Sunday; any other
     * value gives an empty string, so the label becomes the prefix alone.
     */
    private String toChineseWeekday(String weekday) {
        String res = "";
        switch (weekday) {
            case "1":
                res = "一";
                break;
            case "2":
                res = "二";
                break;
            case "3":
                res = "三";
                break;
            case "4":
                res = "四";
                break;
            case "5":
                res = "五";
                break;
            case "6":
                res = "六";
                break;
            case "7":
                res = "日";
                break;
        }
        return res;
    }

    public BaseViewHolder createWeekViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_student_plan_week, parent, false));
    }

    public void bindWeekViewHolder(BaseViewHolder holder, int position) {
        StudentPlanBean.DayPlansBean dayPlan = this.dayPlans.get(position);
        ImageView iv_icon = (ImageView) holder.findView(R.id.iv_icon);
        TextView tv_week = (TextView) holder.findView(R.id.tv_week);
        tv_week.setText("周" + toChineseWeekday(dayPlan.getWeekNumber()) + ":\t" + DateUtils.formatDateForFileName(Long.valueOf(dayPlan.getStudyDateTime()).longValue(), "MM/dd"));
        View view_line = holder.findView(R.id.line);
        // The divider under the last row is hidden, and reset to visible on other rows because
        // holders are recycled.
        if (position == dayPlans.size() - 1)
            view_line.setVisibility(View.GONE);
        else
            view_line.setVisibility(View.VISIBLE);

        // Today is taken from the server time in UserSession, not the device clock.
        String currentDate = DateUtils.formatDate(Long.valueOf(UserSession.getServiceTime()), "MM/dd");
        String loadDate = DateUtils.formatDate(Long.valueOf(dayPlan.getStudyDateTime()), "MM/dd");

        // Only month and day are compared, so a study date on the same month and day in another
        // year also counts as today; for example, both formatting to "03/14" take the current-day
        // branch.
        if (currentDate.equals(loadDate)) {
            if (dayPlan.isFinish()) {
                iv_icon.setImageResource(R.drawable.ic_student_plan_week_finish);
            } else {
                iv_icon.setImageResource(R.drawable.ic_student_plan_week_current);
            }
            tv_week.setTextColor(Color.parseColor("#222222"));
        } else {
            if (dayPlan.isFinish()) {
                iv_icon.setImageResource(R.drawable.ic_student_plan_enuncurrent_week_icon);
            } else {
                iv_icon.setImageResource(R.drawable.ic_student_plan_uncurrent_week_icon);
            }
            tv_week.setTextColor(Color.parseColor("#999999"));
        }

        List<StudentPlanBean.DayTasksBean> dayTasksList = dayPlan.getDayTasks();
        // The nested list is set up only when the day has tasks; a null or empty task list leaves
        // it as it was.
        if (dayTasksList != null && dayTasksList.size() > 0) {
            RecyclerView rv_day = (RecyclerView) holder.findView(R.id.rv_day);

            // Vertical scrolling is turned off so the nested list doesn't scroll inside the outer
            // list's rows.
            rv_day.setLayoutManager(new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });

            // A new adapter is made on every bind, so a recycled row never shows the tasks of its
            // previous day.
            DayPlanAdapter dayPlanAdapter = new DayPlanAdapter(context, planId);
            rv_day.setAdapter(dayPlanAdapter);
            dayPlanAdapter.setDayList(StudentPlanHelper.groupByTaskCode(dayTasksList, dayPlan.getStudyDateTime()));
        }

    }

    public void setDayPlans(List<StudentPlanBean.DayPlansBean> dayPlans) {
        this.dayPlans = dayPlans;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dayPlans == null ? 0 : dayPlans.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindWeekViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createWeekViewHolder(parent, viewType);
    }
}
