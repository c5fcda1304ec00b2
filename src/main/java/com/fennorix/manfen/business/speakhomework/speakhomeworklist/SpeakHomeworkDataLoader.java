/*
 * Loads data for the spoken homework list screen through HTTP GET requests and reports each
 * response to a RequestCallback. The list call first checks a cached copy and its saved timestamp.
 * Within five minutes, a cached copy is delivered without any request. With an older or missing
 * timestamp, any cached copy is delivered and then fresh data is requested, so the callback can
 * receive two responses. loadHomeworkList sets callback1 before the list path runs, because
 * sendRequest and handlerResponse read the shared callback1 and url1 fields.
 */
package com.fennorix.manfen.business.speakhomework.speakhomeworklist;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.util.PreferenceUtils;
import com.fennorix.manfen.app.GlobalApplication;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.bean.SpeakHomeworkBeanNew;
import com.fennorix.manfen.callback.CachedResponseHandler;
import com.fennorix.manfen.utils.CommonUtils;
import com.fennorix.manfen.utils.DiskCache;
import com.fennorix.net.BaseHttpApi;

/**
 * 口语作业列表页数据加载器
 */
public class SpeakHomeworkDataLoader extends BaseHttpApi {

    /**
     * Shared by the list path. It is set by loadHomeworkList and read again when a response
     * arrives, so a later list call also receives the replies of an earlier one still in flight.
     */
    private RequestCallback callback1;
    private String url1;

    public SpeakHomeworkDataLoader() {
    }

    private void sendRequest(RequestParams params) {
        get(url1, params, new CachedResponseHandler(callback1, url1 + params) {
            @Override
            public void cacheResponse(Response response) {
                super.cacheResponse(response);
                handlerResponse(response);
            }
        });
    }

    private void handlerResponse(Response response) {
        callback1.onDataReceived(response);
    }

    private void handlerSchoolCaseByPullUp(String courseType, String grade,String subject,String day, String time,int currPage,String isFirst) {
        url1 = ApiRequestHelper.getUrl("521405");
        // CachedResponseHandler's key: one for the timestamp preference and the disk cache.
        String keyTemple = CommonUtils.stripUserParams(url1 + buildListParams(courseType, grade, subject, day, time, currPage, isFirst));
        // A missing timestamp becomes 0, which makes the age large enough to take the refresh
        // branch.
        String updateTime = PreferenceUtils.loadString(GlobalApplication.getAppContext2(), keyTemple, "");
        long updateTimeValue = 0;
        if(!TextUtils.isEmpty(updateTime)){
            updateTimeValue = Long.parseLong(updateTime);
        }

        String cacheContent = DiskCache.getInstance(GlobalApplication.getAppContext2()).getAsString(keyTemple);
        try {
            // 5分钟内优先使用缓存，否则先显示缓存再请求
            if ((System.currentTimeMillis() - updateTimeValue) < (5 * 60 * 1000)) {
                if (!TextUtils.isEmpty(cacheContent)) {
                    Response response = Response.createResponse(cacheContent);
                    handlerResponse(response);
                } else {
                    sendRequest(buildListParams(courseType,grade,subject,day,time, currPage, isFirst));
                }
            } else {
                if (!TextUtils.isEmpty(cacheContent)) {
                    Response response = Response.createResponse(cacheContent);
                    handlerResponse(response);
                }
                sendRequest(buildListParams(courseType,grade,subject,day,time, currPage,isFirst));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * currPage is sent as a number and isFirst goes under the key isFirstLoading, added to the
     * common parameters.
     */
    private RequestParams buildListParams(String courseType, String grade,String subject,String day, String time,int currPage,String isFirst) {
        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("courseType", courseType);
        params.put("gradeId", grade);
        params.put("subjectId", subject);
        params.put("day", day);
        params.put("time", time);
        params.put("currPage", currPage);
        params.put("isFirstLoading", isFirst);
        return params;
    }
    public void requestCourseDetail(RequestCallback callback,  SpeakHomeworkBeanNew item){
        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("classIds", item.getCourseId());
        params.put("version", "1.9.1");
        String url = ApiRequestHelper.getUrl("521401");
        // Each response is passed to the given callback after the base cacheResponse step.
        this.get(url,params,new CachedResponseHandler(callback, url + params){
            @Override
            public void cacheResponse(Response response) {
                super.cacheResponse(response);
                callback.onDataReceived(response);
            }
        });
    }
    public void requestJoinClass(RequestCallback callback, String classId,String nickName){
        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("classId", classId);
        params.put("nickName", nickName);
        String url = ApiRequestHelper.getUrl("521403");
        this.get(url,params,new CachedResponseHandler(callback, url + params){
            @Override
            public void cacheResponse(Response response) {
                super.cacheResponse(response);
                callback.onDataReceived(response);
            }
        });
    }
    public void loadHomeworkList(RequestCallback callback, String courseType, String grade,String subject,String day,String time,int currPage,String isFirst) {
        callback1 = callback;
        handlerSchoolCaseByPullUp(courseType,grade,subject, day, time, currPage,isFirst);
    }

}
