/*
 * Builds the query for the course-list and content-list endpoints and sends it through
 * BaseHttpApi.request. Both methods start from the common parameters and then add their own. Each
 * uses a CachedResponseHandler keyed by the URL plus the serialized parameters, so every distinct
 * grade, page or filter gets its own cache key. Each cacheResponse override keeps the superclass
 * behaviour and also hands the response straight to the caller's onDataReceived.
 */
package com.fennorix.manfen.business.pastcourse;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.callback.CachedResponseHandler;
import com.fennorix.manfen.utils.CommonUtils;
import com.fennorix.net.BaseHttpApi;

public class PastCourseRequest extends BaseHttpApi {

    private Gson gson = new Gson();

    public void loadCourseList(final RequestCallback<Response> callback, String gradeId,int currPage,int pageSize,String tbCourseType) {
         RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("gradeId", gradeId);
        params.put("currPage", currPage);
        params.put("pageSize", pageSize);
        params.put("tbCourseType", tbCourseType);
        final String url = ApiRequestHelper.getUrl("521605");
        request(url, params, new CachedResponseHandler(callback, url+"?"+params) {
            @Override
            public void cacheResponse(Response response) {
                super.cacheResponse(response);
                callback.onDataReceived(response);
            }
        });
    }

    public void loadContentList(final RequestCallback<Response> callback,String contentCode,String currentPage) {
        RequestParams params = ApiRequestHelper.createCommonParams();
        // The grade comes from CommonUtils rather than from an argument, and the page key here is
        // currentPage, unlike currPage in loadCourseList.
        params.put("gradeId", CommonUtils.getGradeCode());
        params.put("currentPage",currentPage);
        params.put("contentCode",contentCode);
        final String url = ApiRequestHelper.getUrl("521613");
        request(url, params, new CachedResponseHandler(callback, url+"?"+params) {
            @Override
            public void cacheResponse(Response response) {
                super.cacheResponse(response);
                callback.onDataReceived(response);
            }
        });
    }

}
