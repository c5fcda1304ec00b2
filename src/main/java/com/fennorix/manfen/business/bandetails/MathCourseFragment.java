/*
 * Course tab fragment that loads its list with subject "10011" in refreshCourses and, after the
 * base views are found, builds its adapter with subject type 0.
 */
package com.fennorix.manfen.business.bandetails;

import android.view.View;

import com.fennorix.manfen.R;

/**
 * 数学报名详情课
 */
public class MathCourseFragment extends BaseCourseFragment {

    @Override
    public void refreshCourses() {
        loadCourseList("10011");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_math_course;
    }


    @Override
    protected void initView(View view) {
        super.initView(view);
        setupAdapter(0);
    }


}
