/*
 * Builds and sends the study-plan HTTP requests. Each method starts from ApiRequestHelper's common
 * parameters and adds its own fields. It then posts through the shared HttpHelper to the URL that
 * ApiRequestHelper gives for a fixed code. The caller's DialogResponseHandler receives the result.
 * Nothing is parsed here, and every method returns void.
 */
package com.fennorix.manfen.business.homepage;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.manfen.callback.DialogResponseHandler;
import com.fennorix.net.HttpHelper;

public class StudyPlanApi {

    public void loadStudyPlan(DialogResponseHandler handler){
        // Only the common parameters are sent.
        RequestParams requestParams= ApiRequestHelper.createCommonParams();
        HttpHelper.getInstance()
                .post(ApiRequestHelper.getUrl("599201"),requestParams,handler);
    }

    public void loadPlanByGrade(DialogResponseHandler handler,String gradeId){
        RequestParams requestParams= ApiRequestHelper.createCommonParams();
        // An empty or null gradeId is left out, but the request is still sent, unlike in
        // loadGradePlans.
        if(!TextUtils.isEmpty(gradeId))
            requestParams.put("gradeId", gradeId);
        HttpHelper.getInstance()
                .post(ApiRequestHelper.getUrl("599204"),requestParams,handler);
    }

    /** Sends the request only when a grade id is given. */
    public void loadGradePlans(String gradeId,DialogResponseHandler handler)
    {
        RequestParams requestParams = ApiRequestHelper.createCommonParams();
        // With an empty gradeId nothing is posted, so the handler gets neither a success nor an
        // error callback.
        if (!TextUtils.isEmpty(gradeId)) {
            requestParams.put("gradeId", gradeId);
            HttpHelper.getInstance()
                    .post(ApiRequestHelper.getUrl("599205"), requestParams, handler);
        }
    }

    public void loadWeekPlan(String studyPlanId,String cycleNumber ,DialogResponseHandler handler)
    {
        RequestParams requestParams = ApiRequestHelper.createCommonParams();
        // Both values are put as given, with no empty check here.
        requestParams.put("studyPlanId",studyPlanId);
        requestParams.put("cycleNumber",cycleNumber);
        HttpHelper.getInstance()
                .post(ApiRequestHelper.getUrl("599203"), requestParams, handler);
    }

    public void reportTaskComplete(String taskId,String sourceId,String sourceCode,DialogResponseHandler handler){
        RequestParams requestParams = ApiRequestHelper.createCommonParams();
        // Sends the task id together with its source id and source code. HomePresenter reads the
        // reply as a course explanation.
        requestParams.put("taskId",taskId);
        requestParams.put("sourceId",sourceId);
        requestParams.put("sourceCode",sourceCode);
        HttpHelper.getInstance()
                .post(ApiRequestHelper.getUrl("599206"),requestParams,handler);
    }

    public void loadPlanStatus(DialogResponseHandler handler)
    {
        RequestParams requestParams = ApiRequestHelper.createCommonParams();
        HttpHelper.getInstance()
                .post(ApiRequestHelper.getUrl("599202"),requestParams,handler);
    }

    public void loadVideoInfo(String videoId,DialogResponseHandler handler){
        RequestParams requestParams = ApiRequestHelper.createCommonParams();
        // Only videoId is added. HomePresenter reads access_token and videoId from the reply's
        // data map.
        requestParams.put("videoId",videoId);
        HttpHelper.getInstance()
                .post(ApiRequestHelper.getUrl("528010"),requestParams,handler);
    }
}
