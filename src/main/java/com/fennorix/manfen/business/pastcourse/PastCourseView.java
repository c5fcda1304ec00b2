/*
 * Past-course view callbacks: an error, course and type lists, filtered lists with a total page
 * count, the page total, or an empty result.
 */
package com.fennorix.manfen.business.pastcourse;

import com.fennorix.android.base.BaseView;
import com.fennorix.manfen.bean.DirectBean;

import java.util.List;

public interface PastCourseView<T> extends BaseView {

    void showError(T data);
    void showLists(T data, T data1);

    void showFilteredLists(List<DirectBean.DataEntity.ListEntity> list,List<DirectBean.DataEntity.TypeListEntity> list1, String totalpage);

    void showTotalPage(String totalPage);

    void showEmpty();
}
