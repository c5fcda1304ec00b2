/*
 * Sends a homepage filter request made of the common parameters plus each filter value the caller
 * supplied. It goes through the inherited sendRequest with a caching response handler.
 */
package com.fennorix.manfen.business.homepage;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.callback.CachedResponseHandler;
import com.fennorix.net.BaseHttpApi;

public class HomepageFilterRequest extends BaseHttpApi {


    public  void requestHomepageFilter(String gradeId,String areaCode,String areaName,String subjectsScore,String focusSubjects,String isCustomed,
                                       final RequestCallback<Response> callback){

        // Each optional field is added only when non-empty, so null or "" leaves the key out of
        // the request instead of sending it blank.
        RequestParams params = ApiRequestHelper.createCommonParams();

        //"年级编号"
        if (!TextUtils.isEmpty(gradeId)) {
            params.put("gradeId", gradeId);
        }

        //"城市编码"
        if (!TextUtils.isEmpty(areaCode)) {
            params.put("areaCode", areaCode);
        }

        //"城市"
        if (!TextUtils.isEmpty(areaName)) {
            params.put("areaName", areaName);
        }

        //"得分率"
        if (!TextUtils.isEmpty(subjectsScore)) {
            params.put("subjectsScore", subjectsScore);
        }

        //"重点科目"
        if (!TextUtils.isEmpty(focusSubjects)) {
            params.put("focusSubjects", focusSubjects);
        }

        if (!TextUtils.isEmpty(isCustomed)) {
            params.put("isCustomed", isCustomed);
        }

        String url = ApiRequestHelper.getUrl("599111");

        // The cache key is the URL joined with the parameters' string form. A cached response for
        // that key is passed straight to callback.onDataReceived.
        sendRequest(url, params, new CachedResponseHandler(callback,url+params) {
            @Override
            public void cacheResponse(Response response) {
                callback.onDataReceived(response);
            }
        });

    }


}
