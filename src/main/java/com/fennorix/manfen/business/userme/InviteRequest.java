/*
 * Thin wrapper that posts to two endpoints through the shared HttpHelper instance. Each call
 * starts from the common parameters, and the share call also adds the invitation id. The caller
 * supplies the DialogResponseHandler that receives the result.
 */
package com.fennorix.manfen.business.userme;

import com.loopj.android.http.RequestParams;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.manfen.callback.DialogResponseHandler;
import com.fennorix.net.HttpHelper;

public class InviteRequest {
    public void getInviteInfo(DialogResponseHandler responseHandler) {
        RequestParams params = ApiRequestHelper.createCommonParams();
        HttpHelper.getInstance().post(ApiRequestHelper.getUrl("526018"), params, responseHandler);
    }

    public void shareInvitation(String invitationId, DialogResponseHandler responseHandler) {
        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("invitationId", invitationId);
        HttpHelper.getInstance().post(ApiRequestHelper.getUrl("526019"),
                params, responseHandler);
    }

}
