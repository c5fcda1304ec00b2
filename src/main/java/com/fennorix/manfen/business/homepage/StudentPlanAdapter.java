/*
 * Renders one day's study-plan tasks as list rows. setDayTasks supplies the list, and
 * bindStudentPlanItem styles each row. The styling depends on the display mode, the task's execute
 * status and whether its date matches the server's current date; for PAL0008 tasks it also depends
 * on whether the scheduled end time has passed. A tap calls the item listener when source is
 * "isHome", and otherwise sends a local broadcast carrying the task. The server time from
 * UserSession is the clock for both styling and tap handling.
 */
package com.fennorix.manfen.business.homepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.LocalBroadcastManager;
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
import com.fennorix.manfen.utils.SpanBuilder;

import java.util.List;

public class StudentPlanAdapter extends RecyclerView.Adapter {
    /**
     * Used only when source is "isHome". It may be null, in which case home taps do nothing.
     */
    private StudentPlanItemClickListener itemClickListener;
    private List<StudentPlanBean.DayTasksBean> dayTasks;
    /**
     * "1" turns on the full status-based styling. Any other value shows every row as a grey
     * summary without buttons.
     */
    private String displayMode;
    private Context context;
    /**
     * Compared with "isHome" on each tap to choose between the listener and the broadcast.
     */
    private String source;

    public StudentPlanAdapter(Context context, String mode, String source) {
        this.context = context;
        this.displayMode = mode;
        this.source = source;
    }

    /**
     * Maps the five listed subject codes to display names. Any other code gives an empty name,
     * leaving just the empty brackets as the prefix. A null code throws, since a String switch
     * calls hashCode on its argument.
     */
    private String getSubjectName(String subject) {
        String name = "";
        switch (subject) {
            case "10010":
                name = "语文";
                break;
            case "10011":
                name = "数学";
                break;
            case "10012":
                name = "英语";
                break;
            case "10014":
                name = "物理";
                break;
            case "10015":
                name = "化学";
                break;
        }
        return name;
    }


    public BaseViewHolder createPlanHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_student_plan_item, parent, false);
        return new BaseViewHolder(view);
    }

    /**
     * Every branch below sets visibility, single-line mode, strike-through and text for these
     * views, because a recycled holder keeps whatever the previous row set.
     */
    public void bindStudentPlanItem(BaseViewHolder holder, int position) {
        final StudentPlanBean.DayTasksBean dayTask = dayTasks.get(position);
        TextView tv_title = ((TextView) holder.findView(R.id.tv_title));
        ImageView iv_right = ((ImageView) holder.findView(R.id.iv_right));
        TextView tv_gotoHomeWork = ((TextView) holder.findView(R.id.tv_gotoHomeWork));
        String executeStatus = dayTask.getExecuteStatus();
        // Both dates are formatted as month/day only, so the same-day check below ignores the
        // year. The service time and the data time must be numeric strings, or Long.valueOf
        // throws.
        String current = DateUtils.formatDateForFileName(Long.valueOf(UserSession.getServiceTime()), "MM/dd");
        String time = DateUtils.formatDateForFileName(Long.valueOf(dayTask.getDataTime()), "MM/dd");
        final Long startTime = Long.valueOf(dayTask.getTaskContentTime());//开始时间
        // The end time is the start plus the duration in minutes converted to milliseconds. For
        // example, a 45-minute task starting at 1,000,000 ends at 45 × 60,000 + 1,000,000 =
        // 3,700,000.
        final Long agoTime = Integer.valueOf(dayTask.getTaskContentDuration()) * 1000 * 60 + startTime;//结束时间
        tv_title.getPaint().setAntiAlias(true);
        CharSequence span;
        // The subject prefix in corner brackets appears only in the PAL0008 titles.
        String subject = "【" + getSubjectName(dayTask.getTaskContentSubject()) + "】";
        if ("1".equals(displayMode)) {
            if (current.equals(time)) {
                // Status "1" is treated as done: the action button is hidden and the title is
                // greyed and struck through.
                if ("1".equals(executeStatus)) {
                    tv_gotoHomeWork.setVisibility(View.GONE);
                    if ("PAL0008".equals(dayTask.getTaskCode())) {
                        span = SpanBuilder.getBuilder(subject, context).setForegroundColor(Color.parseColor("#999999")).setProportion(1.0f)
                                .append(dayTask.getTaskContentTitle(), context).setProportion(1.0f).setForegroundColor(Color.parseColor("#999999"))
                                .append("\n", context).append("上课时间:" + DateUtils.formatDate(startTime, "HH:mm") + "-" + DateUtils.formatDate(agoTime, "HH:mm") + "约" + dayTask.getTaskContentDuration() + "分钟", context).setForegroundColor(Color.parseColor("#999999")).create();
                        tv_title.setText(span);
                        // setFlags replaces the whole flag set, which also clears anti-aliasing.
                        // Anti-aliasing is turned back on near the end of the method.
                        tv_title.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                        iv_right.setVisibility(View.GONE);
                        tv_title.setSingleLine(false);
                    } else {
                        tv_title.setSingleLine(true);
                        iv_right.setVisibility(View.VISIBLE);
                        tv_title.setText(dayTask.getTaskContentTitle());
                        tv_title.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                        tv_title.setTextColor(Color.parseColor("#999999"));
                    }


                } else {
                    // Not done: the arrow is hidden and an action button is shown, with a listen
                    // label for PAL0008 and a practice label otherwise.
                    iv_right.setVisibility(View.GONE);
                    tv_gotoHomeWork.setVisibility(View.VISIBLE);
                    if ("PAL0008".equals(dayTask.getTaskCode())) {
                        // Once the server time passes the end time, the row shows the missed-live
                        // notice with no button. Otherwise it shows the class time range and the
                        // button. With an end time of 3,700,000, a server time of 3,700,001 takes
                        // the first branch, while exactly 3,700,000 does not.
                        if (Long.valueOf(UserSession.getServiceTime()) > agoTime) {
                            span = SpanBuilder.getBuilder(subject, context).setForegroundColor(Color.parseColor("#999999")).setProportion(1.0f)
                                    .append(dayTask.getTaskContentTitle(), context).setProportion(1.0f).setForegroundColor(Color.parseColor("#999999"))
                                    .append("\n", context).append("未按时听直播", context).setProportion(0.9f).setForegroundColor(Color.parseColor("#999999")).create();
                            tv_title.setText(span);
                            tv_gotoHomeWork.setVisibility(View.GONE);
                        } else {
                            span = SpanBuilder.getBuilder(subject, context).setForegroundColor(Color.parseColor("#222222")).setProportion(1.0f)
                                    .append(dayTask.getTaskContentTitle(), context).setProportion(1.0f).setForegroundColor(Color.parseColor("#222222"))
                                    .append("\n", context).append("上课时间:" + DateUtils.formatDate(startTime, "HH:mm") + "-" + DateUtils.formatDate(agoTime, "HH:mm") + "约" + dayTask.getTaskContentDuration() + "分钟", context).setForegroundColor(Color.parseColor("#999999")).create();
                            tv_title.setText(span);
                            tv_gotoHomeWork.setVisibility(View.VISIBLE);
                        }

                        tv_title.setSingleLine(false);
                        // Clears only the strike-through bit and keeps the other paint flags, so a
                        // recycled struck-through row is restored.
                        tv_title.setPaintFlags(tv_title.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        tv_gotoHomeWork.setText("去听课");
                    } else {
                        tv_title.setText(dayTask.getTaskContentTitle());
                        tv_gotoHomeWork.setVisibility(View.VISIBLE);
                        tv_title.setPaintFlags(tv_title.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        tv_title.setTextColor(Color.parseColor("#222222"));
                        tv_gotoHomeWork.setText("去练习");
                        tv_title.setSingleLine(true);
                    }

                }
            } else {
                // Tasks dated on another day follow the same rules, except that their unfinished
                // titles and upcoming PAL0008 titles stay grey.
                if ("1".equals(executeStatus)) {
                    tv_gotoHomeWork.setVisibility(View.GONE);
                    if ("PAL0008".equals(dayTask.getTaskCode())) {
                        span = SpanBuilder.getBuilder(subject, context).setForegroundColor(Color.parseColor("#999999")).setProportion(1.0f)
                                .append(dayTask.getTaskContentTitle(), context).setProportion(1.0f).setForegroundColor(Color.parseColor("#999999"))
                                .append("\n", context).append("上课时间:" + DateUtils.formatDate(startTime, "HH:mm") + "-" + DateUtils.formatDate(agoTime, "HH:mm") + "约" + dayTask.getTaskContentDuration() + "分钟", context).setForegroundColor(Color.parseColor("#999999")).create();
                        tv_title.setText(span);
                        tv_title.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                        iv_right.setVisibility(View.GONE);
                        tv_title.setSingleLine(false);
                    } else {
                        iv_right.setVisibility(View.VISIBLE);
                        tv_title.setText(dayTask.getTaskContentTitle());
                        tv_title.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                        tv_title.setTextColor(Color.parseColor("#999999"));
                        tv_title.setSingleLine(true);
                    }
                } else {
                    iv_right.setVisibility(View.GONE);
                    if ("PAL0008".equals(dayTask.getTaskCode())) {
                        // Same end-time rule as for today's rows.
                        if (Long.valueOf(UserSession.getServiceTime()) > agoTime) {
                            span = SpanBuilder.getBuilder(subject, context).setForegroundColor(Color.parseColor("#999999")).setProportion(1.0f)
                                    .append(dayTask.getTaskContentTitle(), context).setProportion(1.0f).setForegroundColor(Color.parseColor("#999999"))
                                    .append("\n", context).append("未按时听直播", context).setProportion(0.9f).setForegroundColor(Color.parseColor("#999999")).create();
                            tv_title.setText(span);
                            tv_gotoHomeWork.setVisibility(View.GONE);
                        } else {
                            span = SpanBuilder.getBuilder(subject, context).setForegroundColor(Color.parseColor("#999999")).setProportion(1.0f)
                                    .append(dayTask.getTaskContentTitle(), context).setProportion(1.0f).setForegroundColor(Color.parseColor("#999999"))
                                    .append("\n", context).append("上课时间:" + DateUtils.formatDate(startTime, "HH:mm") + "-" + DateUtils.formatDate(agoTime, "HH:mm") + "约" + dayTask.getTaskContentDuration() + "分钟", context).setForegroundColor(Color.parseColor("#999999")).create();
                            tv_title.setText(span);
                            tv_gotoHomeWork.setVisibility(View.VISIBLE);
                        }

                        tv_title.setSingleLine(false);
                        tv_title.setPaintFlags(tv_title.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        tv_gotoHomeWork.setText("去听课");
                    } else {
                        tv_title.setText(dayTask.getTaskContentTitle());
                        tv_title.setPaintFlags(tv_title.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        tv_title.setTextColor(Color.parseColor("#999999"));
                        tv_gotoHomeWork.setText("去练习");
                        tv_gotoHomeWork.setVisibility(View.VISIBLE);
                        tv_title.setSingleLine(true);
                    }

                }
            }

        } else {
            // For any mode other than "1", the title is set as a plain string, which drops span
            // colours left by an earlier row.
            tv_title.setTextColor(Color.parseColor("#999999"));
            tv_gotoHomeWork.setVisibility(View.GONE);
            iv_right.setVisibility(View.GONE);
            String span2;
            if ("PAL0008".equals(dayTask.getTaskCode())) {
                span2 = subject + dayTask.getTaskContentTitle()
                        + "\n" + "上课时间:" + DateUtils.formatDate(startTime, "HH:mm") + "-" + DateUtils.formatDate(agoTime, "HH:mm") + "约" + dayTask.getTaskContentDuration() + "分钟";
                tv_title.setSingleLine(false);
            } else {
                span2 = dayTask.getTaskContentTitle();
                tv_title.setSingleLine(true);
            }
            tv_title.setText(span2);
        }
        View line = holder.findView(R.id.line);
        // The divider is hidden under the last row only.
        if (position == dayTasks.size() - 1) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        // Restores the anti-aliasing that setFlags may have cleared above.
        tv_title.getPaint().setAntiAlias(true);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home rows hand off to the listener. Elsewhere a PAL0008 row ignores taps once
                // the server time, read at tap time, is past its end time; other tasks are always
                // broadcast.
                if ("isHome".equals(source)) {
                    if (itemClickListener != null) {
                        itemClickListener.onStudentPlanItemClick(dayTask);
                    }
                } else {
                        if(!"PAL0008".equals(dayTask.getTaskCode())||Long.valueOf(UserSession.getServiceTime()) <= agoTime) {
                            // The action and the extra key are both "studentItemClick". Receivers
                            // registered with LocalBroadcastManager for that action get the task
                            // as the extra.
                            Intent intent = new Intent("studentItemClick");
                            intent.putExtra("studentItemClick", dayTask);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                }

            }
        });

    }


    public void setOnItemClickListener(StudentPlanItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Keeps the caller's list without copying. Null is accepted and shows as an empty list.
     */
    public void setDayTasks(List<StudentPlanBean.DayTasksBean> dayTasks) {
        this.dayTasks = dayTasks;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return dayTasks == null ? 0 : dayTasks.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStudentPlanItem((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPlanHolder(parent, viewType);
    }


    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface StudentPlanItemClickListener {
        void onStudentPlanItemClick(StudentPlanBean.DayTasksBean dayTask);
    }
}
