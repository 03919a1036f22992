/*
 * Receives WeChat's reply in onCreate and passes it to the SDK. In onResp it rebroadcasts the
 * error code and closes.
 */
package com.melribex.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat Pay answers here; the result goes out as a broadcast to the paying screen's WeChatPayReceiver.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent reads WeChat's data from the launching intent and calls onReq or onResp on
        // this activity.
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // The action must match the receiver's filter exactly; errCode travels as an int extra.
        sendBroadcast(new Intent("MicroMsg.SDKSample.WXPayEntryActivity").putExtra("errCode", resp.errCode));
        finish();
    }
}
