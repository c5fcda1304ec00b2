/*
 * Builds the feedback request from the common parameters plus the user id, the three form values,
 * device model, network type name and OS type, and sends it as a GET through BaseHttpApi. The
 * reply goes to a CachedResponseHandler keyed by the URL joined with the parameters' text. Its
 * cacheResponse forwards straight to the caller's onDataReceived.
 */
package com.fennorix.manfen.business.userme;

import com.loopj.android.http.RequestParams;
import com.fennorix.android.app.EduApplication;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.util.DeviceInfo;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.callback.CachedResponseHandler;
import com.fennorix.net.BaseHttpApi;

public class FeedbackRequest extends BaseHttpApi {

    /**
     * 提交意見反饋
     * @param callback
     * @param adviceClass   建议类型
     * @param contacts  联系方式
     * @param adviceContent 建议内容
     */
    public void submitAdvice(final RequestCallback callback, String adviceClass,
                             String contacts, String adviceContent) {
        RequestParams requestParams = ApiRequestHelper.createCommonParams();
        // DeviceInfo is built from the application context, so the caller does not have to pass a
        // Context in; it is used only for the network type name.
        DeviceInfo deviceInfo = new DeviceInfo(EduApplication.getAppContext());
        requestParams.put("userID", UserSession.getUserId());
        requestParams.put("adviceClass", adviceClass);
        requestParams.put("contacts", contacts);
        requestParams.put("adviceContent", adviceContent);
        requestParams.put("phoneModel", UserSession.getDeviceModel());
        requestParams.put("networkType", deviceInfo.getNetworkTypeName());
        requestParams.put("OSType", UserSession.getOs());
        get(ApiRequestHelper.getUrl("590027"), requestParams,
                new CachedResponseHandler(callback,
                        ApiRequestHelper.getUrl("590027") + requestParams) {
            // The key is the URL plus the parameters' string form, so two submissions with
            // identical values share one key.
            @Override
            public void cacheResponse(Response response) {
                callback.onDataReceived(response);
            }
        });
    }
}
