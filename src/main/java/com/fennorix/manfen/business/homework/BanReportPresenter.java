/*
 * Posts a homework report request and hands the parsed BanReportBean to the attached
 * ReportCallback view. requestReport builds the common parameters and adds the source id, a
 * remapped source code and the homework id. On success, a non-empty JSON body is parsed with Gson
 * and passed to onReport. A request error only shows a toast.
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
import com.fennorix.manfen.bean.BanReportBean;
import com.fennorix.manfen.callback.DialogResponseHandler;
import com.fennorix.net.HttpHelper;

public class BanReportPresenter extends BasePresenter<ReportCallback> {
    private Context context;

    BanReportPresenter(Context context) {
        this.context = context;
    }

    public void requestReport(String sourceId, String homeworkId, String s) {
        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("sourceId", sourceId);
        // The source codes 4, 5 and 6 are sent as 0, 2 and 1. Any other value, including null, is
        // sent unchanged.
        if("4".equals(s)) {
            s = "0";
        }else if("5".equals(s)) {
            s = "2";
        }else if("6".equals(s)) {
            s = "1";
        }
        params.put("source",s);
        params.put("homeworkId", homeworkId);
        HttpHelper.getInstance().post(ApiRequestHelper.getUrl("599128"), params, new DialogResponseHandler(context) {
            @Override
            public void onSuccessResponse(Response response) {
                Log.e("done", "onResultSuccess: " + response.getJson());
                // An empty body produces no callback at all, so the view gets neither data nor an
                // error.
                if (!TextUtils.isEmpty(response.getJson())) {
                    BanReportBean result = new Gson().fromJson(response.getJson(), BanReportBean.class);
                    // The view may have been detached by the time the response arrives; in that
                    // case the parsed result is dropped.
                    if (getView() != null)
                        getView().onReport(result);
                }
            }

            @Override
            public void onErrorMessage(String errorMessage) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
