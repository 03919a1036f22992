// Stand-in for the legacy WeChat SDK com.tencent.mm.sdk.modelmsg.SendAuth (sign-in request and answer).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    public static class Req extends BaseReq {
    }

    public static class Resp extends BaseResp {
        public String code;
    }
}
