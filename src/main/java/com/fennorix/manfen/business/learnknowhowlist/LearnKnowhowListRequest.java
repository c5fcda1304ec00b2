/*
 * Sends the paged list request: the common params plus key, currPage and, when present, gradeId,
 * with opt placed in the URL built by ApiRequestHelper. The CachedResponseHandler is keyed by the
 * URL joined with the params text. A cached response first gets the base handling and is then also
 * passed to the callback's onDataReceived.
 */
package com.fennorix.manfen.business.learnknowhowlist;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.callback.CachedResponseHandler;
import com.fennorix.net.BaseHttpApi;

import java.util.HashMap;
import java.util.Map;

public class LearnKnowhowListRequest extends BaseHttpApi {

    public void fetchList(ListQuery listQuery, final RequestCallback callback) {
        RequestParams params = ApiRequestHelper.createCommonParams();

        params.put("key",listQuery.getKey());
        params.put("currPage",listQuery.getCurrPage());
        // An empty grade id is left out of the request instead of being sent blank.
        if (!TextUtils.isEmpty(listQuery.getGradeId())) {
            params.put("gradeId",listQuery.getGradeId());
        }
        Map<String, String> apiKeyParams = new HashMap<>();
        apiKeyParams.put("opt", listQuery.getOpt());
        String url = ApiRequestHelper.buildUrl("528017", apiKeyParams);
        // The cache key is the URL plus the params text, so each page, key and grade gets its own
        // entry.
        sendRequest(url,params,new CachedResponseHandler(callback,url+params){
            @Override
            public void cacheResponse(Response response) {
                   super.cacheResponse(response);
                   callback.onDataReceived(response);
            }
        });
    }


    public static class ListQuery{

        private String opt;
        private String key;
        private String currPage;
        private String gradeId;

        /**
         * Argument order is opt, key, currPage, gradeId, which differs from
         * LearnKnowhowPresenter.loadList's opt, key, gradeId, currPage.
         */
        public ListQuery(String opt,String key,String currPage,String gradeId) {
            this.opt = opt;
            this.key = key;
            this.currPage = currPage;
            this.gradeId = gradeId;
        }

        public String getOpt() {
            return opt;
        }

        public String getKey() {
            return key;
        }

        public String getCurrPage() {
            return currPage;
        }

        public String getGradeId() {
            return gradeId;
        }
    }

}
