package com.fennorix.manfen.wxapi;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * 微信登录回调. WeChat opens this activity with the result of LoginActivity's SendAuth request; the
 * result goes back to LoginActivity as the local broadcast "authorizationLogin" (loginStatus,
 * loginTicket) and this activity closes.
 */
public class WXEntryActivity extends WXCallbackActivity {

    public WXEntryActivity() {
        super("YOUR_WECHAT_APP_ID");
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
