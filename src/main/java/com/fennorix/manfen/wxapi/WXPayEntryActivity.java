package com.fennorix.manfen.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调. WeChat opens this activity with the result of MemberCenterActivity's PayReq; the
 * result goes back as the local broadcast "success" with "date" = "wxpaysuccess" or
 * "wxpayfailure", and this activity closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    /**
     * An intent that is not WeChat's answer counts as an unpaid order.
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
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        Intent result = new Intent("success");
        // Only WeChat's OK for a payment is paid; cancel, error or anything else is unpaid.
        if (resp != null && resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX
                && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            result.putExtra("date", "wxpaysuccess");
            // The Me tab reloads its member state on this action.
            broadcastManager.sendBroadcast(new Intent("android.intent.action_PAY_SUCCESS"));
        } else {
            result.putExtra("date", "wxpayfailure");
        }
        broadcastManager.sendBroadcast(result);
        finish();
    }
}
