/*
 * Posts two plan-list requests through the shared HttpHelper instance and leaves response handling
 * to the caller's DialogResponseHandler.
 */
package com.fennorix.manfen.business.homepage;

import com.loopj.android.http.RequestParams;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.manfen.callback.DialogResponseHandler;
import com.fennorix.net.HttpHelper;

public class HomepagePlanRequest {


    public void loadPlanList(DialogResponseHandler callback){

        RequestParams params = ApiRequestHelper.createCommonParams();

        String url = ApiRequestHelper.getUrl("590043");
        HttpHelper.getInstance().post(url, params,callback);
    }



    public void loadClassPlanList(String classId,DialogResponseHandler callback){

        RequestParams params = ApiRequestHelper.createCommonParams();
        // Only this request adds a field beyond the common parameters: the class id.
        params.put("classId",classId);
        String url = ApiRequestHelper.getUrl("521615");
        HttpHelper.getInstance().post(url, params,callback);
    }



}
