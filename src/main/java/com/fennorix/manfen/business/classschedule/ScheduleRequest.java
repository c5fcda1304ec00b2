/*
 * Builds and sends the two API calls of the schedule screen. Each starts from ApiRequestHelper's
 * common parameters, adds its own fields, resolves its URL from an id through getUrl and sends
 * through BaseHttpApi.sendRequest. The CachedResponseHandler subclass calls the superclass
 * cacheResponse and then passes the same response to callback.onDataReceived.
 */
package com.fennorix.manfen.business.classschedule;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.callback.CachedResponseHandler;
import com.fennorix.net.BaseHttpApi;

public class ScheduleRequest extends BaseHttpApi {

    private Gson gson;

    public ScheduleRequest() {
        gson = new Gson();
    }

    /**
     * 课程安排
     */
    public void loadSchedule(final RequestCallback callback, String startTime, String endTime) {
        //初始化
        RequestParams params = ApiRequestHelper.createCommonParams();
        // The time range also goes into the cache key, which is the URL plus the parameters'
        // string form, so each range is cached under its own key.
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        //请求URL
        String schedule = ApiRequestHelper.getUrl("524022");
        //发送请求
        CachedResponseHandler handler = new CachedResponseHandler(callback, schedule + "?" + params) {
            @Override
            public void cacheResponse(Response response) {
                super.cacheResponse(response);
                callback.onDataReceived(response);
            }
        };
        sendRequest(schedule, params, handler);
    }

    /**
     * 班级作业详细信息
     */
    public void loadClassHomework(final RequestCallback callback, String classId, String homeworkId) {
        //初始化
        RequestParams params = ApiRequestHelper.createCommonParams();
        // Both ids also go into the cache key, so each classId and homeworkId pair has its own
        // entry.
        params.put("classId", classId);
        params.put("homeworkId", homeworkId);
        //请求URL
        String classHomework = ApiRequestHelper.getUrl("521619");
        //发送请求
        CachedResponseHandler handler = new CachedResponseHandler(callback, classHomework + "?" + params) {
            @Override
            public void cacheResponse(Response response) {
                super.cacheResponse(response);
                callback.onDataReceived(response);
            }
        };
        sendRequest(classHomework, params, handler);
    }

}
