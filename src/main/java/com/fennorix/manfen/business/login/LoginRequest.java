/*
 * Builds request parameters for four login-related server calls and sends each one through
 * BaseHttpApi.sendRequest. Every call starts from ApiRequestHelper.createCommonParams, adds its
 * own fields, and wraps the caller's RequestCallback in a CachedResponseHandler keyed by a URL
 * plus the serialized parameters. Each handler's cacheResponse forwards the parsed Response
 * straight to callback.onDataReceived, and onFailure defers to the base handler, so error handling
 * lives in CachedResponseHandler. Login and register send the password as its uppercased MD5 hex
 * digest rather than as typed.
 */
package com.fennorix.manfen.business.login;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.callback.CachedResponseHandler;
import com.fennorix.manfen.utils.Md5Util;
import com.fennorix.net.BaseHttpApi;

import cz.msebera.android.httpclient.Header;

public class LoginRequest extends BaseHttpApi {
    /**
     * Sends only the common parameters plus the typed picture code; no user id is added here.
     */
    public void verifyPictureCode(final String code, final RequestCallback callback) {
        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("code", code);
        String u = ApiRequestHelper.getUrl("590046");
        // The second argument joins a URL and params with "?", relying on RequestParams.toString
        // to render the parameters as a query string.
        sendRequest(u, params, new CachedResponseHandler(callback, ApiRequestHelper.getUrl("590044") + "?" + params) {

            @Override
            public void cacheResponse(Response response) {
                callback.onDataReceived(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
            }

        });
    }

    public void login(final String account, String password, final RequestCallback callback) {
        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("account", account);
        // Hashing happens here, so callers must pass the raw password; a value that was already
        // hashed would be hashed a second time.
        params.put("password", Md5Util.md5(password).toUpperCase());
        // userIdentity is fixed to "2" for both login and register.
        params.put("userIdentity", "2");
        String u = ApiRequestHelper.getUrl("590001");
        sendRequest(u, params, new CachedResponseHandler(callback, ApiRequestHelper.getUrl("590001") + "?" + params) {

            @Override
            public void cacheResponse(Response response) {
                callback.onDataReceived(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
            }

        });
    }

    public void register(final String account, String pwd, final String checkCode, final RequestCallback callback) {
        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("account", account);
        params.put("password", Md5Util.md5(pwd).toUpperCase());
        params.put("checkCode", checkCode);
        params.put("userIdentity", "2");
        String u = ApiRequestHelper.getUrl("590003");
        sendRequest(u, params, new CachedResponseHandler(callback, ApiRequestHelper.getUrl("590003") + "?" + params) {

            @Override
            public void cacheResponse(Response response) {
                callback.onDataReceived(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
            }

        });
    }

    /**
     * Unlike the other calls, this one adds a userId chosen the same way the dialogs choose it:
     * the session user id, or the fallback id when that is empty or null.
     */
    public void verifyAccountCode(final String account, final String code, final RequestCallback callback) {
        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("account", account);
        params.put("code", code);
        if (TextUtils.isEmpty(UserSession.getUserId())) {
            params.put("userId", UserSession.getFallbackUserId());
        } else {
            params.put("userId", UserSession.getUserId());
        }
        String u = ApiRequestHelper.getUrl("515001");
        sendRequest(u, params, new CachedResponseHandler(callback, ApiRequestHelper.getUrl("527006") + "?" + params) {

            @Override
            public void cacheResponse(Response response) {
                callback.onDataReceived(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
            }

        });
    }
}
