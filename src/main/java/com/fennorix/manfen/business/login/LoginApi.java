/*
 * Builds form requests on ApiRequestHelper's common parameters and posts them through the shared
 * HttpHelper: one checks a phone verification code and one registers an account. The caller's
 * DialogResponseHandler receives each reply.
 */
package com.fennorix.manfen.business.login;

import com.loopj.android.http.RequestParams;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.manfen.callback.DialogResponseHandler;
import com.fennorix.manfen.utils.Md5Util;
import com.fennorix.net.HttpHelper;

public class LoginApi {

    public void checkVerifyCode(String phoneNumber,String code, DialogResponseHandler responseHandler){
        RequestParams requestParams = ApiRequestHelper.createCommonParams();
        requestParams.put("account", phoneNumber);
        requestParams.put("code", code);
        HttpHelper.getInstance().post(ApiRequestHelper.getUrl("515001"),requestParams,responseHandler);
    }

    public void register(String phoneNumber, String password, String verifyCode, DialogResponseHandler responseHandler){
        RequestParams requestParams = ApiRequestHelper.createCommonParams();
        requestParams.put("account", phoneNumber);
        // The plain password is not sent; the result of Md5Util.md5, uppercased, goes in its
        // place.
        requestParams.put("password", Md5Util.md5(password).toUpperCase());
        requestParams.put("checkCode", verifyCode);
        HttpHelper.getInstance().post(ApiRequestHelper.getUrl("590047"), requestParams, responseHandler);
    }
}
