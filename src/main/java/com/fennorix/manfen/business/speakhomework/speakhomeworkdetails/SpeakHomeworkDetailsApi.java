/*
 * Wraps three server calls: homework detail, class signup and video info. Each call builds the
 * common parameters plus one id and sends them to a URL looked up by endpoint code. Each passes a
 * CachedResponseHandler keyed by URL plus parameters, whose cacheResponse hands the Response to
 * the caller's RequestCallback.onDataReceived.
 */
package com.fennorix.manfen.business.speakhomework.speakhomeworkdetails;

import com.loopj.android.http.RequestParams;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.callback.CachedResponseHandler;
import com.fennorix.net.BaseHttpApi;

/**
 * 讲作业联网获取数据的类，包含三个联网获取数据的方法
 */
public class SpeakHomeworkDetailsApi extends BaseHttpApi {
    /**
     * @param callback    回调对象
     * @param ptId        传入的ptId参数
     * 请求讲作业详情，结果返回到调用层
     */
    public void queryHomework(RequestCallback callback, String ptId) {
        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("ptId", ptId);
        // The cache key is the URL followed by the parameters' string form, so each ptId gets its
        // own key. Calling super first runs the parent's handling before the presenter sees the
        // data.
        request(ApiRequestHelper.getUrl("525010"), params, new CachedResponseHandler(callback, ApiRequestHelper.getUrl("525010") + params) {
            @Override
            public void cacheResponse(Response response) {
                super.cacheResponse(response);
                callback.onDataReceived(response);
            }
        });
    }

    /**
     * @param callback  回调对象
     * @param classIds 传入的classIds
     * 报名课程
     */
    public void signUpClass(RequestCallback callback, String classIds) {
        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("classIds", classIds);
        request(ApiRequestHelper.getUrl("521401"), params, new CachedResponseHandler(callback, ApiRequestHelper.getUrl("521401") + params) {
            @Override
            public void cacheResponse(Response response) {
                // Unlike queryHomework, this does not call super.cacheResponse; the response goes
                // straight to the callback.
                callback.onDataReceived(response);
            }
        });
    }

    /**
     * @param callback 回调对象
     * @param classId 传入的classId
     * 获取课件信息
     */
    public void getVideoInfo(RequestCallback callback, String classId) {
        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("classId", classId);
        request(ApiRequestHelper.getUrl("521403"), params, new CachedResponseHandler(callback, ApiRequestHelper.getUrl("521403") + params) {
            @Override
            public void cacheResponse(Response response) {
                // Like signUpClass, this delivers the response without calling
                // super.cacheResponse.
                callback.onDataReceived(response);
            }
        });
    }
}
