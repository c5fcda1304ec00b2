/*
 * Sends the recent-error-title request by posting the common parameters, plus the subject id and
 * the page, to the URL resolved for one API code. Responses go through a CachedResponseHandler
 * keyed by the URL followed by the parameters. Each response it hands to cacheResponse is
 * forwarded to the caller's onDataReceived.
 */
package com.fennorix.manfen.business.shortplate;

import com.loopj.android.http.RequestParams;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.callback.CachedResponseHandler;
import com.fennorix.net.BaseHttpApi;

public class RecentlyErrorTitleRequest extends BaseHttpApi {

    public void requestTitles(Params titleParams, final RequestCallback callback){
        //请求体封装
        //Params
        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("subjectId", titleParams.getSubjectId());
        params.put("currentPage",titleParams.getCurrentPage());

        //ApiCode
        String url = ApiRequestHelper.getUrl("521912");
        // The cache key joins the URL and the parameter string, so each pair of subject and page
        // gets its own key.
        post(url, params, new CachedResponseHandler(callback,url+params) {
            @Override
            public void cacheResponse(Response arg0) {
                // The parent handler's work runs before the result is forwarded to the caller.
                super.cacheResponse(arg0);
                //回调结果
                callback.onDataReceived(arg0);
            }
        });

    }

    public static class Params{
        //科目ID
        private String subjectId;
        //当前页
        private String currentPage;

        /**
         * The second argument is stored as the current page.
         */
        public Params(String subjectId, String codeNumber) {
            this.subjectId = subjectId;
            this.currentPage = codeNumber;
        }

        public String getSubjectId() {
            return subjectId;
        }

        public String getCurrentPage() {
            return currentPage;
        }
    }

}
