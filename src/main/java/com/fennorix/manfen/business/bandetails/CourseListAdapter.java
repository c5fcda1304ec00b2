/*
 * Shows a list of courses, each with a title, a schedule, a lesson count, up to three feature tags
 * and a sign-up state. The subject code given at construction picks the row layout and the sign-up
 * button colour, so every row follows one subject. setCourseList stores the list and refreshes it.
 * bindItem refills a recycled row from scratch and compares each course's sign-up deadline with
 * the session's service time. Taps on the row and on the status label go to the listener set
 * through setListener.
 */
package com.fennorix.manfen.business.bandetails;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennorix.android.util.DateUtils;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.R;
import com.fennorix.manfen.base.BaseViewHolder;
import com.fennorix.manfen.bean.CourseItemBean;
import com.fennorix.manfen.utils.AppLog;
import com.fennorix.manfen.widget.FlowLayout;

import java.util.List;

public class CourseListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<CourseItemBean.CourseListBean> courseList;
    /**
     * Subject codes 0, 1, 3 and 4 each have their own layout and button background. Any other
     * value, including 2, falls back to item_source_china and the china background.
     */
    private int subjectType;
    private CourseItemClickListener listener;

    CourseListAdapter(int subject, Context context) {
        this.subjectType = subject;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    /**
     * Each of these layouts must contain every view that bindItem looks up, because those lookups
     * are used without null checks.
     */
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;

        if (subjectType == 0) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_source_math, parent, false);
            holder = new BaseViewHolder(itemView);
        } else if (1 == subjectType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_source_english, parent, false);
            holder = new BaseViewHolder(itemView);
        } else if (3 == subjectType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_source_chemistry, parent, false);
            holder = new BaseViewHolder(itemView);
        } else if (4 == subjectType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_source_physics, parent, false);
            holder = new BaseViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_source_china, parent, false);
            holder = new BaseViewHolder(itemView);
        }

        return holder;
    }

    public void bindItem(final BaseViewHolder holder, int position) {
        // courseList is set only by a non-empty setCourseList. Until then getItemCount returns 0,
        // so no bind happens.
        final CourseItemBean.CourseListBean course = courseList.get(position);
        ((TextView) holder.findView(R.id.tv_topTitle)).setText(course.getCourseTitle());
        ((TextView) holder.findView(R.id.tv_des)).setText(course.getTimeArrange());
        // For example, a course with 12 lessons gets the label 共12节课.
        String courseNum = "共" + course.getNumber() + "节课";
        ((TextView) holder.findView(R.id.tv_count)).setText(courseNum);
        String tabString = course.getCourseFeatures();
        FlowLayout flLayout = (FlowLayout) holder.findView(R.id.fl_tab);
        // Recycled holders still hold the previous course's tags, so these are removed first, also
        // for a course without features.
        flLayout.removeAllViews();

        if (!TextUtils.isEmpty(tabString)) {
            // Tags are split on commas with no trimming, so a space after a comma stays in the tag
            // text.
            String[] tabArray = tabString.split(",");

            // Show at most three feature tags
            if (tabArray.length > 3) {
                // For example, "a,b,c,d,e" keeps a, b and c. Lists of one to three tags pass
                // through unchanged.
                String[] shortTab = new String[3];
                for (int i = 0; i < shortTab.length; i++) {
                    shortTab[i] = tabArray[i];
                }
                tabArray = shortTab;
            }

            for (int i = 0; i < tabArray.length; i++) {
                TextView textView = new TextView(context);
                textView.setText(tabArray[i]);
                textView.setBackgroundResource(R.drawable.ic_course_math_tab_bg);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.DIMEN_24PX));
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.parseColor("#fc7c22"));
                // hai is the padding on every side and the right margin between tags. shu is the
                // top margin that separates wrapped rows of tags.
                int hai = (int) context.getResources().getDimension(R.dimen.DIMEN_10PX);
                int shu = (int) context.getResources().getDimension(R.dimen.DIMEN_25PX);
                textView.setPadding(hai, hai, hai, hai);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, shu, hai, 0);
                textView.setLayoutParams(lp);
                flLayout.addView(textView);
            }
        }

        TextView tv_status = (TextView) holder.findView(R.id.tv_status);
        ImageView iv_finish = (ImageView) holder.findView(R.id.iv_finish);
        TextView tv_finishTime = (TextView) holder.findView(R.id.tv_finishTime);
        // Both indicators start hidden on every bind so that a recycled row never keeps the
        // previous course's state. Each branch below shows at most one of them.
        tv_status.setVisibility(View.GONE);
        iv_finish.setVisibility(View.GONE);
        // The deadline and the service time are both parsed with Long.valueOf, so each must be a
        // decimal number string or binding throws NumberFormatException.
        String effectiveTime = course.getSignupDeadline();

        // Signed up (status "1"): before the deadline the signed-up label shows on the unselected
        // background, and after it the finish image shows. The deadline date shows in both cases.
        // For example, a deadline of 2000 against a service time of 1500 takes the first path.
        if ("1".equals(course.getSignupStatus())) {
            if (Long.valueOf(effectiveTime) > Long.valueOf(UserSession.getServiceTime())) {
                tv_status.setBackgroundResource(R.drawable.ic_course_math_unselect_bg);
                tv_status.setVisibility(View.VISIBLE);
                tv_status.setText("已报名");
            } else {
                holder.findView(R.id.iv_finish).setVisibility(View.VISIBLE);
            }
            tv_finishTime.setText(DateUtils.formatDateForFileName(Long.valueOf(effectiveTime), "yyyy.MM.dd"));
        } else {
            // Not signed up: before the deadline, a sign-up button coloured by subject shows along
            // with the deadline date. After the deadline only the ended text shows, and the status
            // label stays hidden.
            if (Long.valueOf(effectiveTime) > Long.valueOf(UserSession.getServiceTime())) {
                if (subjectType == 0) {
                    tv_status.setBackgroundResource(R.drawable.ic_course_math_select_bg);
                } else if (1 == subjectType) {
                    tv_status.setBackgroundResource(R.drawable.ic_course_english_select_bg);
                } else if (3 == subjectType) {
                    tv_status.setBackgroundResource(R.drawable.ic_course_chemistry_select_bg);
                } else if (4 == subjectType) {
                    tv_status.setBackgroundResource(R.drawable.ic_course_physics_select_bg);
                } else {
                    tv_status.setBackgroundResource(R.drawable.ic_course_china_select_bg);
                }
                tv_status.setVisibility(View.VISIBLE);
                tv_status.setText("报名学习");
                tv_finishTime.setText(DateUtils.formatDateForFileName(Long.valueOf(effectiveTime), "yyyy.MM.dd"));
            } else {
                tv_finishTime.setText("已结课");
            }
        }

        // course is captured at bind time, but the position is read at click time, so it reflects
        // later moves. It can be NO_POSITION while the list is being updated.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition(), course);
                }
            }
        });

        // A tap on the status label reports onItemTap, which is separate from onItemClick on the
        // whole row.
        holder.findView(R.id.tv_status).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemTap(holder.getAdapterPosition(), course);
                }
            }
        });
    }

    void setListener(CourseItemClickListener cb) {
        this.listener = cb;
    }

    public void setCourseList(List<CourseItemBean.CourseListBean> list) {
        // A null or empty list logs an error and keeps the current list, so this method never
        // clears the rows.
        if (list == null || list.size() == 0) {
            AppLog.error("同步课程请求失败");
            return;
        }
        this.courseList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return courseList != null ? courseList.size() : 0;
    }
}
