/*
 * Drives the class schedule screen: it loads classes in a time range, groups them by day for the
 * adapter, and fetches video tokens, playback info, homework questions and class-finish results.
 * Each request takes an anonymous RequestCallback. Its onRequestStart shows a loading indicator,
 * onDataReceived parses the Response and pushes results to the view, onRequestFinish dismisses the
 * indicator, and onFinishWithData hands the response to ResponseHandler. Every view call is
 * wrapped in a getView() null check, so results that arrive after the view is gone are dropped.
 * Failure codes 201 and 202 are shown through showMessage.
 */
package com.fennorix.manfen.business.classschedule;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.bean.Response;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.bean.CourseExplanationBean;
import com.fennorix.manfen.bean.DDScheduleBean;
import com.fennorix.manfen.bean.DDScheduleItemBean;
import com.fennorix.manfen.bean.TokenBean;
import com.fennorix.manfen.business.homepage.HomeApi;
import com.fennorix.manfen.business.homework.ClassHomeworkRequest;
import com.fennorix.manfen.business.homework.HomeworkHelper;
import com.fennorix.manfen.utils.ResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchedulePresenter extends BasePresenter<ScheduleView> {

    private Gson gson;
    /**
     * Serves fetchVideoToken and fetchPlayInfo; homeworkRequest serves finishClass, and request
     * serves loadSchedule and loadQuestions.
     */
    private HomeApi homepageRequest;
    private ClassHomeworkRequest homeworkRequest;
    private Context context;
    private ScheduleRequest request = new ScheduleRequest();

    public SchedulePresenter(Context context) {
        this.context = context;
        gson = new Gson();
        homepageRequest = new HomeApi();
        homeworkRequest = new ClassHomeworkRequest();
    }

    /**
     * 恢复界面
     */
    private void restoreLoadingState() {
        // Dismisses any current indicator before showing it again with an empty message; this is
        // the start step of every request except loadSchedule, which only shows it.
        hideLoading();
        if (getView() != null) {
            getView().showLoading("");
        }
    }

    /**
     * Prepares the items for ScheduleAdapter in place, then passes the same bean to the view; a
     * missing or empty class list sends null instead.
     */
    private void showSchedule(DDScheduleBean bean) {
        if (bean == null || bean.getData() == null || bean.getData().getDdclass() == null || bean.getData().getDdclass().size() < 1) {
            if (getView() != null) {
                getView().showSchedule(null);
            }
            return;
        }
        List<DDScheduleItemBean> classes = bean.getData().getDdclass();
        // The first item always opens a day group, even if its start time is empty.
        classes.get(0).setTotalPointDisplay(true);
        // This yyyyMMdd key must match the pattern ScheduleAdapter uses to recognise today's
        // items.
        SimpleDateFormat sfd = new SimpleDateFormat("yyyyMMdd");
        // Sets each item's date key and decides whether the next item starts a new day. Only
        // neighbours are compared, so same-day items form one group only when they are adjacent.
        // Example: three classes, two on one day and one on the next, get header flags true,
        // false, true.
        for (int index = 0; index < classes.size(); index++) {
            // An item without a start time gets no date key from this loop and leaves the next
            // item's header flag unchanged.
            if (TextUtils.isEmpty(classes.get(index).getStartTime())) {
                continue;
            }
            classes.get(index).setDataFomat(sfd.format(new Date(Long.parseLong(classes.get(index).getStartTime()))));
            // The last item has no neighbour to flag.
            if (index + 1 >= classes.size()) {
                break;
            }
            if (TextUtils.isEmpty(classes.get(index + 1).getStartTime())) {
                continue;
            }
            // DateFormat.format(Object) accepts a Number as milliseconds, so the Long is formatted
            // the same way as the Date above.
            if (classes.get(index).getDataFomat().equals(sfd.format(Long.parseLong(classes.get(index + 1).getStartTime())))) {
                classes.get(index + 1).setTotalPointDisplay(false);
            } else {
                classes.get(index + 1).setTotalPointDisplay(true);
            }
        }

        // Unlike the neighbour comparison, this map groups by date key across the whole list;
        // items with no key share the null key, which HashMap allows.
        Map<String, List<DDScheduleItemBean>> contents = new HashMap<String, List<DDScheduleItemBean>>();

        for (int index = 0; index < classes.size(); index++) {
            List<DDScheduleItemBean> itemList = contents.get(classes.get(index).getDataFomat());
            if (itemList == null) {
                List<DDScheduleItemBean> tempItems = new ArrayList<DDScheduleItemBean>();
                tempItems.add(classes.get(index));
                contents.put(classes.get(index).getDataFomat(), tempItems);
            } else {
                itemList.add(classes.get(index));
            }
        }

        // Only header items get a count, the size of their date's list; in the three-class example
        // the headers get "2" and "1".
        for (int i = 0; i < classes.size(); i++) {
            if (classes.get(i).isTotalPointDisplay()) {
                classes.get(i).setGroupCount("" + contents.get(classes.get(i).getDataFomat()).size());
            }
        }

        if (getView() != null) {
            getView().showSchedule(bean);
        }

    }


    /**
     * 隐藏加载动画
     */
    private void hideLoading() {
        if (getView() != null) {
            getView().dismissLoading();
        }
    }

    /**
     * Requests class info for classId and reports an access token. On success it calls
     * showVideoToken(token, null); on failure it calls showVideoToken(null, resCode) and then
     * shows the server message, through showMessage for codes 201 and 202 or a Toast for any other
     * code.
     */
    public void fetchVideoToken(String classId) {

        homepageRequest.fetchClassInfo(new RequestCallback<Response>() {
            @Override
            public void onRequestStart() {
                restoreLoadingState();
            }

            @Override
            public void onDataReceived(Response response) {
                if (response != null) {
                    if (response.isSucceed()) {
                        TokenBean bean = new Gson().fromJson(response.getJson(), TokenBean.class);
                        // The response JSON must contain every level of this chain, as none of
                        // them is null-checked.
                        String accessToken = bean.getData().getVideoSystemInfo().getTokenData().getAccess_token();
                        if (getView() != null) {
                            getView().showVideoToken(accessToken, null);
                        }
                    } else {
                        if (getView() != null) {
                            getView().showVideoToken(null, response.getResCode());
                            if (response.getData() != null && response.getData().get("code") != null) {
                                // The code is parsed from the string form of the map value, so it
                                // must read as a plain integer.
                                switch (Integer.parseInt("" + response.getData().get("code"))) {
                                    case 201:
                                    case 202:
                                        getView().showMessage("" + response.getData().get("message"));
                                        break;
                                    default:
                                        Toast.makeText(context, "" + response.getData().get("message"), Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onRequestFinish() {
                hideLoading();
            }

            @Override
            public void onFinishWithData(Response response) {
                ResponseHandler.handleResponse(context, response);
            }
        }, classId);
    }

    /**
     * Fetches classes between startTime and endTime, passed unchanged as request parameters. A
     * failed response clears the list through showSchedule(null); a response that parses to null
     * changes nothing.
     */
    public void loadSchedule(String startTime, String endTime) {
        request.loadSchedule(new RequestCallback<Response>() {
            @Override
            public void onRequestStart() {
                if (getView() != null) {
                    getView().showLoading("");
                }
            }

            @Override
            public void onDataReceived(Response response) {
                if (response != null) {
                    if (response.isSucceed()) {
                        DDScheduleBean schedule = gson.fromJson(response.getJson(), DDScheduleBean.class);
                        if (schedule != null) {
                            showSchedule(schedule);
                        }
                    } else {
                        if (getView() != null) {
                            getView().showSchedule(null);
                        }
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
                ResponseHandler.handleResponse(context, response);
            }
        },startTime,endTime);
    }

    /**
     * Asks for the class's play data and passes access_token and videoId to showPlayInfo; a
     * failure sends two nulls, and only codes 201 and 202 produce a message.
     */
    public void fetchPlayInfo(String classId) {
        homepageRequest.fetchClassStudents(new RequestCallback<Response>() {
            @Override
            public void onRequestStart() {
                restoreLoadingState();
            }

            @Override
            public void onDataReceived(Response response) {
                if (response != null) {
                    if (response.isSucceed()) {
                        // Both conversions turn a missing key into the string "null", not a null
                        // reference, so on success the view always gets two non-null strings.
                        String access_token = "" + response.getData().get("access_token");
                        String videoId = String.valueOf(response.getData().get("videoId"));
                        if (getView() != null) {
                            getView().showPlayInfo(access_token, videoId);
                        }
                    } else {
                        if (getView() != null) {
                            getView().showPlayInfo(null, null);
                            if (response.getData() != null && response.getData().get("code") != null) {
                                switch (Integer.parseInt("" + response.getData().get("code"))) {
                                    case 201:
                                    case 202:
                                        getView().showMessage("" + response.getData().get("message"));
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onRequestFinish() {
                hideLoading();
            }

            @Override
            public void onFinishWithData(Response response) {
                ResponseHandler.handleResponse(context, response);
            }
        }, classId);
    }

    /**
     * Downloads homework questions for classId and homeworkId. A non-empty list is stored through
     * HomeworkHelper under this pair with the type argument "2", and showSubmitResult gets 1. An
     * empty list or a failed request gets -1 and a toast.
     */
    public void loadQuestions(final String classId, final String homeworkId) {
        request.loadClassHomework(new RequestCallback<Response>() {
            @Override
            public void onRequestStart() {
                restoreLoadingState();
            }

            @Override
            public void onDataReceived(Response response) {
                if (response != null) {
                    if (response.isSucceed()) {
                        // Saving happens only while the view is attached, so a result that arrives
                        // after detach is neither stored nor shown.
                        if (getView() != null) {
                            Gson gson = new Gson();
                            CourseExplanationBean result = gson.fromJson(response.getJson(), CourseExplanationBean.class);
                            if (result != null && result.getData() != null && result.getData().getList() != null && result.getData().getList().size() > 0) {
                                HomeworkHelper.saveTopicsWithoutType(result.getData().getList(), homeworkId, classId, "2");
                                getView().showSubmitResult(1);
                            } else {
                                getView().showSubmitResult(-1);
                                getView().showToast("未获取到题目信息！");
                            }
                        }

                    } else {
                        if (getView() != null) {
                            getView().showSubmitResult(-1);
                            getView().showToast(response.getResMsg());
                        }

                    }
                }
            }

            @Override
            public void onRequestFinish() {
                hideLoading();
            }

            @Override
            public void onFinishWithData(Response response) {
                ResponseHandler.handleResponse(context, response);

            }
        }, classId, homeworkId);
    }

    /**
     * Sends classId through requestHomeworkByClass and calls onClassFinished on success; failures
     * show a message only for codes 201 and 202.
     */
    public void finishClass(String classId) {
        homeworkRequest.requestHomeworkByClass(new RequestCallback<Response>() {
            @Override
            public void onRequestStart() {
                restoreLoadingState();
            }

            @Override
            public void onDataReceived(Response response) {
                if (response.isSucceed()) {
                    if (getView() != null) {
                        getView().onClassFinished();
                    }
                } else {
                    if (response.getData() != null && response.getData().get("code") != null) {

                        switch (Integer.parseInt("" + response.getData().get("code"))) {
                            case 201:
                            case 202:
                                if (getView() != null) {
                                    getView().showMessage("" + response.getData().get("message"));
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            @Override
            public void onRequestFinish() {
                hideLoading();
            }

            @Override
            public void onFinishWithData(Response response) {

                ResponseHandler.handleResponse(context, response);
            }
        }, classId);
    }


}
