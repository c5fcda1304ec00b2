/*
 * Loads a page of past courses through PastCourseRequest, parses the JSON into a DirectBean and
 * forwards the course and type lists to the attached view. loadCourses starts the request, and its
 * callback shows and dismisses the loading state. On data it calls handleCourseList with state "1"
 * and then pushes the total page count. handleCourseList flags each course by whether its start
 * date matches the previous course's date, then picks showLists or showFilteredLists from the
 * state string. Every view call checks that getView() is non-null, so a callback that arrives
 * after the view is gone does nothing.
 */
package com.fennorix.manfen.business.pastcourse;

import android.content.Context;

import com.google.gson.Gson;
import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.bean.Response;
import com.fennorix.android.util.DataUtils;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.bean.DirectBean;
import com.fennorix.manfen.utils.ResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PastCoursePresenter extends BasePresenter<PastCourseView >{
    private PastCourseRequest request;
    private Context context;
    private Gson gson;
    /**
     * Scratch reference used while comparing neighbours in handleCourseList; after a non-empty
     * list it holds the last item.
     */
    private DirectBean.DataEntity.ListEntity currentItem;


    public  PastCoursePresenter(Context context){
        this.request = new PastCourseRequest();
        this.context = context;
    }


    private boolean hasData(DirectBean bean) {
        return bean.getData() != null;
    }

    /**
     * A null bean or one with null data goes to showError. State "0" routes to showLists and "1"
     * to showFilteredLists. Any other value still sets the flags but shows nothing.
     */
    public void handleCourseList(DirectBean bean,String state,String totalPage) {
        if (bean != null && hasData(bean)) {
            if (getView() != null) {
                SimpleDateFormat format=new SimpleDateFormat("yyyy年MM月dd日");
                List<DirectBean.DataEntity.ListEntity> list = bean.getData().getList();
                //判断两项是否在同一天
                if (list != null && list.size() > 0) {
                    // The first course has no predecessor, so it always gets "0". Each later item
                    // gets "1" when its start date, formatted as year-month-day in the default
                    // time zone, equals the previous item's date. For example, starts at 09:00 and
                    // 15:00 on the same day give the second item "1", and a start on the next day
                    // gives "0".
                    list.get(0).setIsToday("0");
                    for (int i = 0; i < list.size(); i++) {
                        currentItem = list.get(i);
                            if (i + 1 < list.size() ) {
                                // Start times are epoch milliseconds held as strings; a
                                // non-numeric value throws NumberFormatException out of this
                                // method.
                                if (format.format(new Date(Long.parseLong(list.get(i + 1).getClassStartTime()))).equals
                                        (format.format(new Date(Long.parseLong(currentItem.getClassStartTime()))))) {
                                    list.get(i + 1).setIsToday("1");
                                } else {
                                    list.get(i + 1).setIsToday("0");
                                }
                            }
                        else {
                        // The last item has no successor to flag, so the loop stops here.
                        break;
                            }
                    }
                }
                if ("0".equals(state)) {
                    getView().showLists(list, bean.getData().getTypeList());
                } else if ("1".equals(state)) {
                    getView().showFilteredLists(list,bean.getData().getTypeList(), totalPage);
                }
            }
        } else {
            if (getView() != null) {
                getView().showError(bean);
            }
        }
    }

    public void updateTotalPage(String totalPage) {
        if (getView() != null) {
            getView().showTotalPage(totalPage);
        }
    }

    public void loadCourses(String gradeId, int currPage, int pageSize,String tbCourseType) {
        // A new Gson is created per call and reached by the callback through the field.
        gson = new Gson();
        this.request.loadCourseList(new RequestCallback<Response>() {
            @Override
            public void onRequestStart() {
                if (getView() != null) {
                    getView().showLoading("");
                }
            }

            @Override
            public void onDataReceived(Response response) {
                if (getView() != null) {
                    if (!DataUtils.isMapEmpty(response.getData())) {
                        // The whole raw JSON is parsed into the bean, while totalPage comes from
                        // the data map and must be a String, or the cast throws
                        // ClassCastException.
                        DirectBean bean = gson.fromJson(response.getJson(), DirectBean.class);
                        handleCourseList(bean, "1", (String) response.getData().get("totalPage"));
                        updateTotalPage((String) response.getData().get("totalPage"));
                    } else {
                        getView().showEmpty();
                    }
                }
            }

            @Override
            public void onRequestFinish() {
                if (getView() != null) {
                    getView().dismissLoading();
                }
            }

            @Override
            public void onFinishWithData(Response response) {
                // Final handling of the response is delegated to ResponseHandler with the context
                // given at construction.
                ResponseHandler.handleResponse(context, response);
            }
        }, gradeId, currPage, pageSize,tbCourseType);
    }

}
