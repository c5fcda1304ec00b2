/*
 * Loads a course or homework explanation from the server and hands the parsed result to the
 * attached ExplanationCallback view. requestExplanation posts sourceId, source and homeworkId on
 * top of the common parameters. A DialogResponseHandler bound to the stored context receives the
 * reply.
 */
package com.fennorix.manfen.business.homework;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.manfen.bean.CourseExplanationBean;
import com.fennorix.manfen.callback.DialogResponseHandler;
import com.fennorix.net.HttpHelper;

public class CourseExplanationPresenter extends BasePresenter<ExplanationCallback> {

    private Context context;
    public CourseExplanationPresenter(Context context) {
        this.context = context;
    }

    /**
     * id is sent as sourceId and lessonId as homeworkId.
     */
    public void requestExplanation(String id,String source,String lessonId){

        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("sourceId",id);
        params.put("source",source);
        params.put("homeworkId",lessonId);
        HttpHelper.getInstance().post(ApiRequestHelper.getUrl("521622"), params, new DialogResponseHandler(context) {
            @Override
            public void onSuccessResponse(Response data) {
                Log.e("done", "onResultSuccess: " + data.getJson());
                // An empty body produces no callback, so the view is not told about it.
                if (!TextUtils.isEmpty(data.getJson())) {
                    CourseExplanationBean explanationBean = new Gson().fromJson(data.getJson(), CourseExplanationBean.class);
                    // The view may have detached while the request ran, so it is checked before
                    // delivery.
                    if (getView() != null){
                        getView().onExplanationLoaded(explanationBean);
                    }
                }
            }

            @Override
            public void onErrorMessage(String message) {
                // Server errors appear only as a short toast; the view receives nothing.
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
