/*
 * Builds the reward-detail request on top of the common params, with the reward type as "type" and
 * the page as "currPage", and sends it to the 599006 URL. A cached response is passed straight to
 * callback.onDataReceived.
 */
package com.fennorix.manfen.business.task;

import com.loopj.android.http.RequestParams;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.net.BaseHttpApi;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.callback.CachedResponseHandler;

public class RewardDetailModel extends BaseHttpApi {

    public void loadRewardDetails(final RequestCallback callback,String rewardType,String page) {
        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("type", rewardType);
        params.put("currPage", page);
        request(ApiRequestHelper.getUrl("599006"),
                params,
                new CachedResponseHandler(callback, ApiRequestHelper.getUrl("599006") + params) {

                    @Override
                    public void cacheResponse(Response response) {
                        callback.onDataReceived(response);
                    }
                });
    }

}
