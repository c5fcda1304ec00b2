/*
 * Fetches one page of the lecture list through the past-course request and hands the parsed result
 * to the attached view. Page 1 replaces the shown list, and any later page is appended to it.
 * Loading is shown at request start and hidden at finish. Each view call is skipped while no view
 * is attached.
 */
package com.fennorix.manfen.business.lecture;

import android.content.Context;

import com.google.gson.Gson;
import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.bean.Response;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.bean.CourseItemBean;
import com.fennorix.manfen.business.pastcourse.PastCourseRequest;
import com.fennorix.manfen.utils.ResponseHandler;

/**
 *
 * 讲座列表时presenter
 */

public class CourseListPresenter extends BasePresenter<CourseListView> {
    private PastCourseRequest api;
    private Context context;
    private Gson gson;

    public CourseListPresenter(Context context) {
        api = new PastCourseRequest();
        this.context = context;
        gson = new Gson();
    }

    /**
     * Forwards to the view's append callback; only pages after the first come through here.
     */
    public void appendCourses(CourseItemBean data){
        if (getView() != null){
            getView().appendCourses(data);
        }
    }

    /**
     * The page number is sent as a string alongside the list code.
     */
    public void loadCourses(String code,final int page) {
        api.loadContentList(new RequestCallback<Response>() {
            @Override
            public void onRequestStart() {
                if (getView() != null) {
                    getView().showLoading("");
                }
            }

            @Override
            public void onDataReceived(Response response) {
                // A null or failed response is neither parsed nor shown, so neither showCourses
                // nor appendCourses runs for it.
                if (response != null && response.isSucceed()) {
                    CourseItemBean contentListBean = gson.fromJson(response.getJson(), CourseItemBean.class);
                    // For example, page 2 appends to the list, while page 1 (as sent on refresh)
                    // replaces it.
                    if (page > 1) {
                        appendCourses(contentListBean);
                    } else if (getView() != null) {
                        getView().showCourses(contentListBean);
                    }
                }
            }

            @Override
            public void onRequestFinish() {
                if (getView() != null) {
                    getView().hideLoading();
                }
            }


            @Override
            public void onFinishWithData(Response response) {
                ResponseHandler.handleResponse(context, response);
            }
        },code,page+"");
    }
}
