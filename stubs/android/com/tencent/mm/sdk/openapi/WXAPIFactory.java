// Stand-in for the legacy WeChat SDK com.tencent.mm.sdk.openapi.WXAPIFactory and the WeChat app behind it.
// No network: sendReq starts the app's <package>.wxapi.WXEntryActivity (sign-in, auth code made from the
// platform name) or .wxapi.WXPayEntryActivity (pay), as WeChat does; handleIntent there gives the answer.
// Pay always answers cancelled (errCode -2), unless test code has set testPaid; nothing in the intent can.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    /** Only test code sets this: true makes WeChat Pay answer paid (errCode 0). */
    public static boolean testPaid;

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                boolean pay = req instanceof PayReq;
                Intent intent = new Intent().setClassName(context, context.getPackageName()
                        + (pay ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"));
                if (!pay) {
                    intent.putExtra("_wxapi_sendauth_resp_token", "WEIXIN-test-code");
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                BaseResp resp;
                String code = intent.getStringExtra("_wxapi_sendauth_resp_token");
                if (code != null) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = code;
                    resp = auth;
                } else {
                    resp = new PayResp();
                    resp.errCode = testPaid ? 0 : -2;
                }
                handler.onResp(resp);
                return true;
            }
        };
    }
}
