/*
 * Requests the mine-screen data using the common parameters and the URL built for id 528039. The
 * handler is given that URL joined with the params' text, and every response it receives through
 * cacheResponse is forwarded to the caller's onDataReceived.
 */
package com.fennorix.manfen.business.userme;

import com.loopj.android.http.RequestParams;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.callback.CachedResponseHandler;
import com.fennorix.net.BaseHttpApi;

public class MineInfoLoader extends BaseHttpApi {
    private RequestParams params;
    private String url;

    public void fetchMineInfo(final RequestCallback requestCallback) {
        params = ApiRequestHelper.createCommonParams();
        url = ApiRequestHelper.getUrl("528039");
        request(url, params, new CachedResponseHandler(requestCallback, url + params) {
            @Override
            public void cacheResponse(Response response) {
                // The base handler processes the response first; only then is it handed to the
                // caller.
                super.cacheResponse(response);
                requestCallback.onDataReceived(response);
            }
        });
    }
}
