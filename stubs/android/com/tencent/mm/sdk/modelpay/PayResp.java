// Stand-in for the legacy WeChat SDK com.tencent.mm.sdk.modelpay.PayResp (WeChat Pay answer).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
}
