/*
 * Handles WeChat SDK responses. A successful auth response stores its code in
 * Constants.WEICHAT_CODE, and any other successful response shows a toast. The activity then
 * closes.
 */
package com.melribex.app.wxapi;

import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.melribex.app.common.Constants;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // An errCode of 0 is the only handled case, so errors and cancellations fall through to
        // default and are ignored.
        switch (resp.errCode) {
        case 0: // success
            if (resp instanceof SendAuth.Resp) {
                String code = ((SendAuth.Resp) resp).code;
                Log.e("denglu", "onResp: "+((SendAuth.Resp) resp).openId);
                Constants.WEICHAT_CODE = code;
            } else {
                Toast.makeText(this, "分享成功啦", Toast.LENGTH_SHORT).show();
            }
            break;
        default:
            break;
        }

        // This runs on every path, success or not.
        finish();
    }
}
