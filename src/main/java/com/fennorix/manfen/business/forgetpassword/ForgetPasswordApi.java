/*
 * Sends the auth-code and reset-password requests, adding fields to the common params and posting
 * to URLs looked up by codes "590002" and "590004". Each handler gets url plus "?" plus params as
 * its cache key, and a cached response goes to the callback's onDataReceived just like a live one.
 */
package com.fennorix.manfen.business.forgetpassword;

import com.loopj.android.http.RequestParams;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.callback.CachedResponseHandler;
import com.fennorix.manfen.utils.Md5Util;
import com.fennorix.net.BaseHttpApi;

public class ForgetPasswordApi extends BaseHttpApi {

    public void requestAuthCode(String phone, final RequestCallback requestCallback) {
        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("account", phone);
        String url = ApiRequestHelper.getUrl("590002");
        request(url, params, new CachedResponseHandler(requestCallback, url + "?" + params) {
            @Override
            public void cacheResponse(Response response) {
                requestCallback.onDataReceived(response);
            }
        });
    }

    public void resetPassword(String account, String authCode, String password, final RequestCallback requestCallback) {
        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("account", account);
        params.put("checkCode", authCode);
        // Only the uppercased result of Md5Util.md5 is sent; the plain password never goes into
        // the params.
        params.put("newPassword", Md5Util.md5(password).toUpperCase());
        request(ApiRequestHelper.getUrl("590004"), params, new CachedResponseHandler(requestCallback, ApiRequestHelper.getUrl("590004") + "?" + params) {
            @Override
            public void cacheResponse(Response response) {
                requestCallback.onDataReceived(response);
            }
        });
    }

}
