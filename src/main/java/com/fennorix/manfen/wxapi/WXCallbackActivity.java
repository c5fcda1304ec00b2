package com.fennorix.manfen.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * A screen WeChat opens with its answer, which goes to onResp. An intent that is not WeChat's
 * answer goes to onResp as null (a refused authorisation, an unpaid order); a request from WeChat
 * closes the screen.
 */
abstract class WXCallbackActivity extends Activity implements IWXAPIEventHandler {
    private final String appId;
    private IWXAPI api;

    WXCallbackActivity(String appId) {
        this.appId = appId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, appId);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if (!api.handleIntent(intent, this)) {
            onResp(null);
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }
}
