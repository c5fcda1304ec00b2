/*
 * Fetches the products of one product type as a cached GET request made of the common parameters
 * plus productType. Each response that the cache handler delivers is first passed to the
 * superclass, then forwarded to the caller's onDataReceived.
 */
package com.fennorix.manfen.business.homepage;

import com.loopj.android.http.RequestParams;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.callback.CachedResponseHandler;
import com.fennorix.net.BaseHttpApi;

public class ProductRequest extends BaseHttpApi {
    private RequestParams params;

    private String url;

    public void fetchProducts(final RequestCallback requestCallback, String productType) {
        params = ApiRequestHelper.createCommonParams();
        params.put("productType", productType);
        url = ApiRequestHelper.getUrl("528040");
        get(url, params, new CachedResponseHandler(requestCallback, url + params) {
            @Override
            public void cacheResponse(Response response) {
                super.cacheResponse(response);
                requestCallback.onDataReceived(response);

            }
        });
    }
}
