// Stand-in for the legacy WeChat SDK com.tencent.mm.sdk.modelbase.BaseResp (0 = OK, -2 = user cancelled).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String openId;
}
