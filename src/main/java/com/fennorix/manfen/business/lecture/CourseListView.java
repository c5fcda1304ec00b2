/*
 * Contract for views that show a first page of courses and then append later ones.
 */
package com.fennorix.manfen.business.lecture;

import com.fennorix.android.base.BaseView;

public interface CourseListView<T> extends BaseView{
    public void showCourses(T t);
    public void appendCourses(T t);
}
