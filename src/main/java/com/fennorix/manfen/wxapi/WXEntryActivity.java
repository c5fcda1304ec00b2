package com.fennorix.manfen.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录回调. WeChat opens this activity with the result of LoginActivity's SendAuth request; the
 * result goes back to LoginActivity as the local broadcast "authorizationLogin" (loginStatus,
 * loginTicket) and this activity closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    /**
     * An intent that is not WeChat's answer counts as a refused authorisation.
     */
    private void handle(Intent intent) {
        if (!api.handleIntent(intent, this)) {
            onResp(null);
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent result = new Intent("authorizationLogin");
        // Only an accepted SendAuth answer carries the code the server logs in with.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            result.putExtra("loginStatus", "wxLoginSuccess");
            result.putExtra("loginTicket", ((SendAuth.Resp) resp).code);
        } else {
            result.putExtra("loginStatus", "wxLoginFailure");
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
        finish();
    }
}
