/*
 * Shows a list of weeks. Position 0 is styled as the current week, and each normal week nests a
 * non-scrolling list of its day plans. A week flagged last, such as the summary mergeLastWeek
 * appends, gets its own view type and layout showing the merged date range, and only those rows
 * report clicks to OnItemClickListener. getItemViewType and bindViewHolder both choose by getLast,
 * so each holder is bound with the layout it was created for.
 */
package com.fennorix.manfen.business.homepage;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennorix.android.util.DateUtils;
import com.fennorix.manfen.R;
import com.fennorix.manfen.base.BaseViewHolder;
import com.fennorix.manfen.bean.StudentPlanBean;
import com.fennorix.manfen.utils.SpanBuilder;

import java.util.List;

public class WeekPlanAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<StudentPlanBean.WeekPlansBean> weekPlans;

    private OnItemClickListener itemClickListener;

    WeekPlanAdapter(Context context) {
        this.context = context;
    }

    /**
     * The left text shows the week index and its date range. The right part appears only when the
     * end-week fields are set, which mergeLastWeek does only when two or more weeks were merged.
     */
    private void bindLastWeekItem(final BaseViewHolder holder, final StudentPlanBean.WeekPlansBean item) {
        TextView tv_left = (TextView) holder.findView(R.id.tv_left);
        TextView tv_right = (TextView) holder.findView(R.id.tv_right);
        ImageView iv_raw = (ImageView) holder.findView(R.id.iv_raw);

        //设置日期
        String t1 = "第" + item.getCycleIndex() + "周\t";
        // Start and end times are numeric strings parsed with Long.valueOf and shown as "MM/dd".
        String t2 = "("+DateUtils.formatDateForFileName(Long.valueOf(item.getStartTime()), "MM/dd")+"-"+DateUtils.formatDateForFileName(Long.valueOf(item.getEndTime()), "MM/dd")+")";

        tv_left.setText(SpanBuilder.from(t1,context)
                .setForegroundColor(Color.parseColor("#999999"))
                .setProportion(1.2f)
                .append(t2,context)
                .setForegroundColor(Color.parseColor("#222222"))
                .create());

        // Visibility is set in both branches because holders are recycled and the previous row may
        // have shown the right part.
        if (!TextUtils.isEmpty(item.getEndWeekCycleNumber())){
            iv_raw.setVisibility(View.VISIBLE);
            tv_right.setVisibility(View.VISIBLE);
            //设置日期
            String t3 = "第" + item.getEndWeekCycleIndex() + "周";
            String t4 = "("+DateUtils.formatDateForFileName(Long.valueOf(item.getEndWeekStartTime()), "MM/dd")+"-"+DateUtils.formatDateForFileName(Long.valueOf(item.getEndWeekEndTime()), "MM/dd")+")";

            tv_right.setText(SpanBuilder.from(t3,context)
                    .setForegroundColor(Color.parseColor("#999999"))
                    .setProportion(1.2f)
                    .append(t4,context)
                    .setForegroundColor(Color.parseColor("#222222"))
                    .create());

        }else {
            iv_raw.setVisibility(View.GONE);
            tv_right.setVisibility(View.GONE);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // The position is read at click time with getAdapterPosition, so it follows
                    // later inserts or moves rather than the position at bind time.
                    itemClickListener.onItemClick(holder.getAdapterPosition(), item);
                }
            }
        });

    }

    /**
     * Binds a normal week: header styling by position, the week's date range, then a nested list
     * of its day plans.
     */
    private void bindWeekItem(BaseViewHolder holder, final StudentPlanBean.WeekPlansBean item, int position) {

        RecyclerView rv = (RecyclerView) holder.findView(R.id.rv_week);
        ImageView iv_icon = (ImageView) holder.findView(R.id.iv_icon);
        TextView tv_week = (TextView) holder.findView(R.id.tv_week);


        //设置当前周与其他周的图标及背景
        String hintText = "第" + item.getCycleIndex() + "周";
        tv_week.setText(hintText);
        // Only position 0 gets the current-week text colour and icon; the week's dates play no
        // part in that choice.
        if (position == 0) {
            tv_week.setTextColor(Color.parseColor("#222222"));
            rv.setBackgroundResource(R.drawable.ic_student_plan_item_uncurrent_bg);
            iv_icon.setImageResource(R.drawable.ic_student_plan_current_week_icon);

        } else {
            tv_week.setTextColor(Color.parseColor("#999999"));
            rv.setBackgroundResource(R.drawable.ic_student_plan_item_current_bg);
            iv_icon.setImageResource(R.drawable.ic_student_plan_uncurrent_week_icon);

        }

        //设置周期
        TextView tv_weekTime = (TextView) holder.findView(R.id.tv_weekTime);
        String weekTime = "(" + DateUtils.formatDate(Long.valueOf(item.getStartTime()), "MM/dd") + "-" + DateUtils.formatDate(Long.valueOf(item.getEndTime()), "MM/dd") + ")";
        tv_weekTime.setText(weekTime);


        //dayPlan列表
        List<StudentPlanBean.DayPlansBean> dayPlans = item.getDayPlans();
        if (dayPlans == null || dayPlans.size() <= 0) {
            //数据为空: a recycled row drops the day list of the week it showed before
            rv.setAdapter(null);
            return;
        }

        //禁止内部列表纵向滚动
        rv.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        StudentPlanWeekAdapter adapter;
        // The mode passed down is "1" for the first row and "0" for all others.
        if (position == 0) {
            adapter = new StudentPlanWeekAdapter(context,"1");
        } else {
            adapter = new StudentPlanWeekAdapter(context,"0");
        }

        rv.setAdapter(adapter);
        // markFinishedPlans edits the week's own dayPlans list each time the row binds, dropping
        // empty plans and setting finish flags.
        adapter.setDayPlans(StudentPlanHelper.markFinishedPlans(dayPlans));

    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        //设置填充的布局
        if (viewType == 0) {
            return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_student_plan_content, parent, false));
        } else {
            return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_student_plan_last, parent, false));
        }

    }

    public void bindViewHolder(BaseViewHolder holder, int position) {
        StudentPlanBean.WeekPlansBean item = weekPlans.get(position);
        if (item.getLast()) {
            bindLastWeekItem(holder, item);
        } else {
            bindWeekItem(holder, item, position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public void setWeekPlans(List<StudentPlanBean.WeekPlansBean> weekPlans) {
        this.weekPlans = weekPlans;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list, before setWeekPlans is called, shows no rows.
        return weekPlans == null ? 0 : weekPlans.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Relies on weekPlans being set. It is only called for positions below getItemCount, which
        // is zero while the list is null.
        return weekPlans.get(position).getLast() ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    interface OnItemClickListener {
        void onItemClick(int position, StudentPlanBean.WeekPlansBean weekPlansBean);
    }
}
