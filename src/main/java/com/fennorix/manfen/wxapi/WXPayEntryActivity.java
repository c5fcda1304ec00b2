package com.fennorix.manfen.wxapi;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 微信支付回调. WeChat opens this activity with the result of MemberCenterActivity's PayReq; the
 * result goes back as the local broadcast "success" with "date" = "wxpaysuccess" or
 * "wxpayfailure", and this activity closes.
 */
public class WXPayEntryActivity extends WXCallbackActivity {

    public WXPayEntryActivity() {
        super("YOUR_WX_APP_ID");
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
