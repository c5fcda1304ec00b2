/*
 * Builds the ranking request from the common parameters plus rewardType, timeRange and
 * currentPage, and sends it to the URL looked up through ApiRequestHelper. Results reach the given
 * RequestCallback.
 */
package com.fennorix.manfen.business.reward;

import com.loopj.android.http.RequestParams;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.callback.CachedResponseHandler;
import com.fennorix.net.BaseHttpApi;

/**
 * 能量贝和积分网络请求类
 */
public class RewardRankRequest extends BaseHttpApi {

    /**
     * @param rewardType 能量贝和积分;(能量贝=3、积分=0)
     * @param timeRange  时间段（全部=0、本月=1、本周=2）
     */
    public void requestRankList(final RequestCallback requestCallback, String rewardType, String currentPage, String timeRange) {
        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("rewardType", rewardType);
        params.put("timeRange", timeRange);
        params.put("currentPage", currentPage);
        request(
                ApiRequestHelper.getUrl("529200"),
                params,
                new CachedResponseHandler(requestCallback, ApiRequestHelper.getUrl("529200") + params) {
                    @Override
                    public void cacheResponse(Response result) {
                        requestCallback.onDataReceived(result);
                    }
                }
        );
    }


}
