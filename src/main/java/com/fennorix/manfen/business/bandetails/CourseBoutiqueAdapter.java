/*
 * Binds course summaries into cards. Each card shows a cover image, title, teacher names, duration
 * and lesson count, signup count, price, a subject tag and a divider line. setCourseList replaces
 * the data and appendCourseList extends it, each followed by a full rebind. Taps on a card go to a
 * CourseItemClickListener with the current position, and the showAllLines flag decides whether the
 * last card's divider is hidden.
 */
package com.fennorix.manfen.business.bandetails;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.imagelib.ImageManager;
import com.fennorix.imagelib.UniversalImageEngine;
import com.fennorix.manfen.R;
import com.fennorix.manfen.base.BaseViewHolder;
import com.fennorix.manfen.bean.CourseItemBean;
import com.fennorix.manfen.utils.CommonUtils;
import com.fennorix.manfen.utils.FenToYuanConverter;
import com.fennorix.manfen.widget.SelectableRoundedImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseBoutiqueAdapter extends RecyclerView.Adapter {
    private List<CourseItemBean.CourseListBean> courseList;
    private CourseItemClickListener clickListener;
    /**
     * True shows the divider under every card; false hides it under the last one. The field is
     * public, so it can also change after construction, but changing it triggers no rebind.
     */
    public boolean showAllLines = true;


    public CourseBoutiqueAdapter(boolean showAllLines) {
        this.showAllLines = showAllLines;
    }

    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_boutique, parent, false);
        return new BaseViewHolder(itemView);
    }

    public void bindItem(final BaseViewHolder holder, int position) {
        final CourseItemBean.CourseListBean course = courseList.get(position);
        SelectableRoundedImageView ivPhoto = (SelectableRoundedImageView) holder.findView(R.id.iv_photo);
        //加入封面Id
        Map<String, String> param = new HashMap<>();
        // The cover resource id becomes the imgId parameter of the image URL.
        param.put("imgId", course.getvCourseCoverResId());
        String url = ApiRequestHelper.buildUrl("528005", param);
        // 图片加载配置
        ImageManager.getInstance().setOptions(UniversalImageEngine.horizontalCourseOptions);
        ImageManager.getInstance().display(ivPhoto, url);

        //课程标题
        TextView tvtitle = (TextView) holder.findView(R.id.tv_topTitle);
        tvtitle.setText(course.getCourseTitle());
        //老师
        List<CourseItemBean.TeachersBean> teachers = course.getTeachers();
        TextView tvdec = (TextView) holder.findView(R.id.tv_des);
        // A null or empty teacher list clears the text, so a recycled card does not keep old
        // names.
        if (teachers != null && teachers.size() != 0) {
            String str = BanCourseUtils.joinTeacherNames(teachers);
            tvdec.setText(str);
        } else {
            tvdec.setText("");
        }
        //时间
        TextView tvTime = (TextView) holder.findView(R.id.tv_time);
        String week = CommonUtils.formatDuration(course.getDuration());
        String timestr;
        // An empty duration hides the time line. Otherwise it reads duration/lessons, and a lesson
        // count of "0" leaves the part after the slash empty, e.g. W/12节课 or W/.
        if (TextUtils.isEmpty(week)) {
            timestr = "";
        } else {
            String number = "0".equals(course.getNumber()) ? "" : course.getNumber() + "节课";
            timestr = week + "/" + number;
        }
        if (TextUtils.isEmpty(timestr)) {
            // INVISIBLE keeps the line's space in the layout, unlike the GONE used for the tag.
            tvTime.setVisibility(View.INVISIBLE);
        } else {
            tvTime.setText(timestr);
            tvTime.setVisibility(View.VISIBLE);
        }

        //报名人数
        TextView tvCount = (TextView) holder.findView(R.id.tv_count);
        String sign = course.getSignupNumber() + "人已报名";
        tvCount.setVisibility(View.VISIBLE);
        tvCount.setText(sign);

        //金钱
        TextView tvMoney = (TextView) holder.findView(R.id.tv_money);
        String priceStr = "";
        try {
            // Any conversion failure leaves priceStr empty, so the label is cleared rather than
            // keeping a recycled value.
            String price = FenToYuanConverter.convertFenToYuan(course.getCoursePrice());
            priceStr = "¥" + price;
        } catch (Exception e) {
            // 价格无法转换时不显示价格
        }
        tvMoney.setText(priceStr);


        //标签
        TextView tvTab = (TextView) holder.findView(R.id.tv_tab);
        String subject = course.getSubject();
        // An empty subject removes the tag from the layout; otherwise the code is mapped to its
        // display label.
        if (TextUtils.isEmpty(subject)) {
            tvTab.setVisibility(View.GONE);
        } else {
            tvTab.setVisibility(View.VISIBLE);
            tvTab.setText(CommonUtils.findLabelByCode(subject));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The position is read at tap time so it matches the current list; course is
                    // the object bound to this card.
                    clickListener.onItemClick(holder.getAdapterPosition(), course);
                }
            }
        });
        View line = holder.findView(R.id.line);
        // The divider is set to a definite state on every bind because cards are recycled.
        if (showAllLines) {
            line.setVisibility(View.VISIBLE);
        } else {
            if (position == courseList.size() - 1) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置点击回调
     *
     * @param clickListener
     */
    public void setClickListener(CourseItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 设置数据
     *
     * @param courseList
     */
    public void setCourseList(List<CourseItemBean.CourseListBean> courseList) {
        // Null or empty input is ignored, so this cannot clear the list. A non-empty list is
        // stored by reference.
        if (courseList == null || courseList.size() == 0) {
            return;
        }
        this.courseList = courseList;
        notifyDataSetChanged();
    }

    public void appendCourseList(List<CourseItemBean.CourseListBean> courseList) {
        if (courseList == null || courseList.size() == 0) {
            return;
        }
        // Adds into the list object stored by setCourseList, so that call must have happened first
        // and its list must support addAll. The caller's original list grows as well.
        this.courseList.addAll(courseList);
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return courseList != null ? courseList.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder itemHolder = (BaseViewHolder) holder;
        bindItem(itemHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

}
