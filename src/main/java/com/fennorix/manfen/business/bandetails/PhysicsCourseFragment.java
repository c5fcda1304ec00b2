/*
 * Course tab fragment that loads its list with subject "10014" in refreshCourses and, after the
 * base views are found, builds its adapter with subject type 4.
 */
package com.fennorix.manfen.business.bandetails;

import android.view.View;

import com.fennorix.manfen.R;

/**
 * 物理课列表
 */
public class PhysicsCourseFragment extends BaseCourseFragment {

    @Override
    public void refreshCourses() {
        loadCourseList("10014");
    }





    @Override
    protected int getLayoutId() {
        return R.layout.fragment_physics_course;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        setupAdapter(4);
    }


}
