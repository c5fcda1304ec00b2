/*
 * Course tab fragment that loads its list with subject "10015" in refreshCourses and, after the
 * base views are found, builds its adapter with subject type 3.
 */
package com.fennorix.manfen.business.bandetails;

import android.view.View;

import com.fennorix.manfen.R;

/**
 * 化学课列表详情
 */
public class ChemistryCourseFragment extends BaseCourseFragment {


    @Override
    public void refreshCourses() {
       loadCourseList("10015");
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chemistry_course;
    }


    @Override
    protected void initView(View view) {
        super.initView(view);
        setupAdapter(3);
    }

}
