/*
 * Sends the logout call as a GET carrying only the common parameters. As in FeedbackRequest, the
 * caller's RequestCallback is wrapped in a CachedResponseHandler keyed by URL plus parameter text.
 * Its cacheResponse passes the response to onDataReceived, which is where MinePresenter resets the
 * session.
 */
package com.fennorix.manfen.business.userme;

import com.loopj.android.http.RequestParams;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.callback.CachedResponseHandler;
import com.fennorix.net.BaseHttpApi;

public class LogoutRequest extends BaseHttpApi {

    /**
     * 退出登录
     * @param callback
     */
    public void logout(final RequestCallback callback) {
        RequestParams requestParams = ApiRequestHelper.createCommonParams();
        get(ApiRequestHelper.getUrl("590000"), requestParams,
                new CachedResponseHandler(callback,
                        ApiRequestHelper.getUrl("590000") + requestParams) {
                    @Override
                    public void cacheResponse(Response response) {
                        callback.onDataReceived(response);
                    }
                });
    }
}
