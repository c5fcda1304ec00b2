/*
 * Renders one row per course on a homework screen: the cover image, title, feature tags, a
 * highlighted homework count and a nested list of the course's classes. The status given at
 * construction decides, for every row, whether the nested list uses the completed-homework adapter
 * or the unfinished one, and only the unfinished adapter receives the click listener. Courses
 * flagged to show more start collapsed to their first three classes with a More link. Tapping that
 * link clears the flag and rebinds the row in full.
 */
package com.fennorix.manfen.business.homework;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.imagelib.ImageManager;
import com.fennorix.imagelib.UniversalImageEngine;
import com.fennorix.manfen.R;
import com.fennorix.manfen.base.BaseViewHolder;
import com.fennorix.manfen.bean.BanCourseDetailsBean;
import com.fennorix.manfen.widget.FlowLayout;
import com.fennorix.manfen.widget.SelectableRoundedImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeworkCourseAdapter extends RecyclerView.Adapter {
    private List<BanCourseDetailsBean.DdcourseBean> courses;
    private HomeworkClickListener clickListener;
    private Context context ;
    private String status;//"finish" 时显示已完成的作业，否则显示待完成的作业

    HomeworkCourseAdapter(Context context , String status){
        this.context = context ;
        this.status = status;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public BaseViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_un_homework,parent,false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    public void bindViewHolder(final BaseViewHolder holder, int position) {
        final BanCourseDetailsBean.DdcourseBean course = courses.get(position);

        SelectableRoundedImageView ivIcon = (SelectableRoundedImageView)holder.findView(R.id.iv_icon);
        Map<String,String> map = new HashMap<>();
        map.put("imgId",course.gethCourseCoverResId());
        // The cover URL is built from the course's cover resource id as the imgId query value.
        String url = ApiRequestHelper.buildUrl("528005",map);

        // These options are applied just before display, so this row's image loads with the
        // vertical course options.
        ImageManager.getInstance().setOptions(UniversalImageEngine.verticalCourseOptions);
        ImageManager.getInstance().display(ivIcon,url);

        // 置入课题
        TextView tvCourseTitle = (TextView) holder.findView(R.id.tv_topTitle);
        tvCourseTitle.setText(course.getCourseTitle());

        //置入课程特点标签
        FlowLayout flowLayout = (FlowLayout) holder.findView(R.id.fl_tab);

        // A recycled holder still carries the tags of an earlier course, so clearing first keeps
        // tags from piling up.
        flowLayout.removeAllViews();

        String coursesStr = course.getCourseFeatures();
        if (!TextUtils.isEmpty(coursesStr)) {
            // Features arrive as one comma-separated string, and each piece becomes its own tag;
            // for example, "a,b" gives two tags with DIMEN_10PX as their right and bottom margin.
            String []courseStrs = coursesStr.split(",");
            for (String str :courseStrs) {
                TextView textView = new TextView(context);
                textView.setText(str);
                textView.setBackgroundResource(R.drawable.ic_plan_course_tab_bg);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.DIMEN_24PX));//设置文字大小
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.parseColor("#ffffff"));

                int marginRight = (int) context.getResources().getDimension(R.dimen.DIMEN_10PX);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0,0,marginRight,marginRight);
                textView.setLayoutParams(layoutParams);

                flowLayout.addView(textView);
            }
        }


        //更多
        TextView tvMore = (TextView) holder.findView(R.id.tv_more);

        //完成作业的大个数
        TextView tvFinishNums = (TextView) holder.findView(R.id.tv_finishNUm);

        final List<BanCourseDetailsBean.DdclassBean> ddclass  = course.getDdclass();
        // With no classes the count text is cleared, since a recycled holder may still show an
        // earlier count.
        if (ddclass !=null && ddclass.size()!= 0) {

            if ("finish".equals(status)) {
                String homeWorks = "完成作业\t" + ddclass.size() + "\t次";
                SpannableString spannableString = new SpannableString(homeWorks);

                // The span starts after the four-character label and the tab. For 12 classes the
                // digits sit at indices 5 and 6, so the color and the larger size cover 5 to 7,
                // end exclusive.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fcb314")), 5, 5 + String.valueOf(ddclass.size()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.DIMEN_30PX), false), 5, 5 + String.valueOf(ddclass.size()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvFinishNums.setText(spannableString);
            } else {
                String homeWorks = "待完成作业\t" + ddclass.size() + "\t次";

                SpannableString spannableString = new SpannableString(homeWorks);

                // This label has five characters, so the digits start at index 6; for 3 classes
                // the span is 6 to 7.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fcb314")), 6, 6 + String.valueOf(ddclass.size()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.DIMEN_30PX), false), 6, 6 + String.valueOf(ddclass.size()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvFinishNums.setText(spannableString);
            }

        } else {
            tvFinishNums.setText("");
        }

        RecyclerView rvList = (RecyclerView) holder.findView(R.id.rv_item);
        // Vertical scrolling is turned off so the nested list does not scroll on its own inside
        // the outer list.
        rvList.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Detaching first means a row with no classes shows an empty nested list rather than the
        // adapter left from a previously bound course.
        rvList.setAdapter(null);

        if ("finish".equals(status)) {
            //显示完成的作业
            if (ddclass != null && ddclass.size() != 0) {
                CompletedHomeworkAdapter adapter = new CompletedHomeworkAdapter(context);
                rvList.setAdapter(adapter);

                if (course.isShowMore()) {
                    // A collapsed row passes a subList view of the first three classes of the
                    // course's own list.
                    adapter.setItems(ddclass.subList(0,3));

                }else{
                    adapter.setItems(ddclass);
                }
            }

        }else {
            if (ddclass !=null  && ddclass.size()!= 0) {
                UnfinishedHomeworkAdapter adapter= new UnfinishedHomeworkAdapter();
                if(null != clickListener){
                    adapter.setClickListener(clickListener);
                }
                rvList.setAdapter(adapter);

                if (course.isShowMore()) {
                    adapter.setItems(ddclass.subList(0,3));

                }else{
                    adapter.setItems(ddclass);
                }
            }

        }


        //显示更多的作业
        if (course.isShowMore()) {
            tvMore.setVisibility(View.VISIBLE);
        }else{
            tvMore.setVisibility(View.GONE);
        }

        // The click captures this bind's course. Clearing its flag and notifying the holder's
        // current position rebinds the row with the full list and the More link hidden.
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                course.setShowMore(false);
                notifyItemChanged(holder.getAdapterPosition());
            }
        });

        View line = holder.findView(R.id.line);

        // The divider is hidden only under the last course.
        if (position == courses.size() - 1) {
            line.setVisibility(View.GONE);
        }else {
            line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set this before rows are bound, because the listener is handed to the nested adapters only
     * during binding.
     */
    public void setClickListener(HomeworkClickListener clickListener){
        this.clickListener = clickListener;
    }

    /**
     * A null list is ignored; an empty one clears the rows.
     */
    public void setCourses(List<BanCourseDetailsBean.DdcourseBean>courses){
        if (courses != null) {
            // The caller's list itself is stored, so later changes to it appear on the next
            // notify.
            this.courses = courses;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // The count is zero until setCourses has supplied a list.
        return courses != null ? courses.size() :0;
    }
}
