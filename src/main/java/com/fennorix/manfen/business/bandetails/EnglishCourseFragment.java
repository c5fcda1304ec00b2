/*
 * Course tab fragment that loads its list with subject "10012" in refreshCourses and, after the
 * base views are found, builds its adapter with subject type 1.
 */
package com.fennorix.manfen.business.bandetails;

import android.view.View;

import com.fennorix.manfen.R;

/**
 * 英语报名详情课
 */
public class EnglishCourseFragment extends BaseCourseFragment {


    @Override
    public void refreshCourses() {
        loadCourseList("10012");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_english_course;
    }



    @Override
    protected void initView(View view) {
            super.initView(view);
            setupAdapter(1);
    }


}
