/*
 * Requests the home data from the endpoint built by ApiRequestHelper, sending only the common
 * parameters. The response reaches the caller through the cacheResponse hook of a
 * CachedResponseHandler.
 */
package com.fennorix.manfen.business.homepage;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.fennorix.android.base.BaseRequest;
import com.fennorix.android.base.LoadListener;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.callback.CachedResponseHandler;

public class HomeDataRequest extends BaseRequest {
    private Context context;
    private HomeContract presenter;

    HomeDataRequest(Context context, LoadListener loadListener) {
        super(context, loadListener);
        this.context = context;
        // The load listener must also implement HomeContract; any other listener makes this cast
        // throw ClassCastException.
        presenter = (HomeContract) loadListener;
    }

    public void loadHomeData(final RequestCallback<Response> callback) {
        RequestParams params = ApiRequestHelper.createCommonParams();
        String url = ApiRequestHelper.getUrl("523017");
        // With no extra parameters, the cache key is the URL plus the common parameters' string
        // form.
        request(url, params, new CachedResponseHandler(callback, url + params) {
            @Override
            public void cacheResponse(Response response) {
                callback.onDataReceived(response);
            }
        });
    }
}
