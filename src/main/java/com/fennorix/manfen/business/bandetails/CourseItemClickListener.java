package com.fennorix.manfen.business.bandetails;

import com.fennorix.manfen.bean.CourseItemBean;

public interface CourseItemClickListener {

    /**
     * 课程item点击回调
     * @param position 点击的位置
     * @param courseListBean 课程bean
     */
    void onItemClick(int position, CourseItemBean.CourseListBean courseListBean);
    /**
     * A tap on a card's status button (CourseListAdapter's "报名学习").
     */
    void onItemTap(int position, CourseItemBean.CourseListBean courseListBean);


}
