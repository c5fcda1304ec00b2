/*
 * Sends the order-creation request for the member center. submitOrder starts from the common
 * request parameters, adds the type and count from PayOrderParams, and sends them to the API
 * address. When the handler's cacheResponse runs, it first stores the response through the
 * superclass and then passes it to the caller's onDataReceived. PayOrderParams is a plain holder,
 * and only its type and num go into the request.
 */
package com.fennorix.manfen.business.vipcenter;

import com.loopj.android.http.RequestParams;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.callback.CachedResponseHandler;
import com.fennorix.net.BaseHttpApi;

public class MemberCenterModel extends BaseHttpApi {

    /**
     * 提交下单
     */
    public void submitOrder(PayOrderParams orderParams, final RequestCallback callback) {
        RequestParams params = ApiRequestHelper.createCommonParams();
        String url = ApiRequestHelper.getUrl("528022");
        params.put("type", orderParams.getType());
        params.put("num", orderParams.getNum());
        // The cache key is the URL followed by the params' string form, so requests with different
        // type or num values are cached separately.
        sendRequest(url, params, new CachedResponseHandler(callback, url + params) {
            @Override
            public void cacheResponse(Response response) {
                super.cacheResponse(response);
                callback.onDataReceived(response);
            }
        });
    }

    public static class PayOrderParams {
        private String source;
        private String type;
        private String num;

        public PayOrderParams() {

        }

        public PayOrderParams(String source, String type, String num) {
            this.source = source;
            this.type = type;
            this.num = num;
        }

        public String getType() {
            return type;
        }

        public String getNum() {
            return num;
        }
    }
}
