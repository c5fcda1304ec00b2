/*
 * Course tab fragment that loads its list with subject "10010" in refreshCourses and, after the
 * base views are found, builds its adapter with subject type 2.
 */
package com.fennorix.manfen.business.bandetails;

import android.view.View;

import com.fennorix.manfen.R;

/**
 * 语文报名详情课
 */
public class ChinaCourseFragment extends BaseCourseFragment {




    @Override
    public void refreshCourses() {
        loadCourseList("10010");
    }



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_china_course;
    }


    @Override
    protected void initView(View view) {
        super.initView(view);
        setupAdapter(2);
    }

}
