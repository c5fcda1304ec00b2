/*
 * Handles the network side of the unfinished-homework screen: three requests, each reporting to
 * the attached HomeworkView. requestHomeWork posts the isFinished flag and passes the parsed
 * BanHomeWorkBean to showHomeWork. requestExplanation posts the class and homework ids and passes
 * the parsed CourseExplanationBean to showExplanation. submitCheck runs ClassHomeworkRequest for a
 * class, then calls onRequestFinished on success or showError for codes 201 and 202. Each call to
 * the view is skipped when no view is attached.
 */
package com.fennorix.manfen.business.homework;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.fennorix.android.bean.Response;
import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.bean.BanHomeWorkBean;
import com.fennorix.manfen.bean.CourseExplanationBean;
import com.fennorix.manfen.callback.DialogResponseHandler;
import com.fennorix.manfen.utils.ResponseHandler;
import com.fennorix.net.HttpHelper;

public class UnFinishHomeWorkPresenter extends BasePresenter<HomeworkView> {

    /**练习请求*/
    private ClassHomeworkRequest practiceModel;
    private Context context;

    /**
     * 构造器
     * @param context 上下文对象
     */
      UnFinishHomeWorkPresenter(Context context){
        this.context = context;
        // One request object is created per presenter and reused for every submitCheck call.
        practiceModel = new ClassHomeworkRequest();
    }

    /**
     * 请求数据
     */
    public void requestHomeWork(String finish) {
        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("isFinished", finish);
        HttpHelper.getInstance().post(ApiRequestHelper.getUrl("521617"), params, new DialogResponseHandler(context) {
            @Override
            public void onSuccessResponse(Response response) {
                Log.e("done","onResultSuccess: "+response.getJson());
                // An empty body is dropped with no view callback, so the list keeps what it
                // already showed.
                if (!TextUtils.isEmpty(response.getJson())){
                    BanHomeWorkBean result = new Gson().fromJson(response.getJson(), BanHomeWorkBean.class);
                    if (getView() != null)
                       getView().showHomeWork(result);
                }
            }
            @Override
            public void onErrorMessage(String errorMessage) {
                // Errors only show a toast; the view is not told, so it keeps its earlier state.
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void requestExplanation(String classId,String checklistId) {
        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("classId", classId);
        params.put("homeworkId", checklistId);
        HttpHelper.getInstance().post(ApiRequestHelper.getUrl("521619"), params, new DialogResponseHandler(context) {
            @Override
            public void onSuccessResponse(Response response) {
                Log.e("done","onResultSuccess: "+response.getJson());
                // The explanation is parsed only for a non-empty body; otherwise showExplanation
                // is never called and practice does not open.
                if (!TextUtils.isEmpty(response.getJson())){
                    CourseExplanationBean result = new Gson().fromJson(response.getJson(), CourseExplanationBean.class);
                    if (getView() != null)
                        getView().showExplanation(result);
                }
            }
            @Override
            public void onErrorMessage(String errorMessage) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void submitCheck(String classId) {
        practiceModel.requestHomeworkByClass(new RequestCallback<Response>() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onDataReceived(Response result) {
                if (result.isSucceed()) {
                    if (getView() != null)
                        getView().onRequestFinished();
                } else {
                    if (result.getData() != null && result.getData().get("code") != null) {
                        // The code is turned into text before parsing, so an Integer or a String
                        // value both work: 201 becomes "201" and then 201. Codes other than 201
                        // and 202, or a missing code, produce no view callback.
                        switch (Integer.parseInt(result.getData().get("code") + "")) {
                            case 201:
                            case 202:
                                if (getView() != null)
                                    getView().showError(result.getData().get("message") + "");
                                break;
                        }
                    }
                }
            }

            @Override
            public void onRequestFinish() {

            }

            @Override
            public void onFinishWithData(Response ddboxResponse) {
                ResponseHandler.handleResponse(context, ddboxResponse);
            }
        },classId);
    }



}
