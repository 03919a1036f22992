/*
 * Creates the WeChat API handle for the order's app id when constructed. sendPayReq then copies
 * the order's seven payment fields unchanged into a PayReq and hands it to WeChat.
 */
package com.melribex.app.weixinpay;

import android.content.Context;

import com.melribex.app.vo.OrderVO;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付: sends the server's prepay order to WeChat; the result comes back through WXPayEntryActivity's broadcast.
 */
public class WeiXinPayManager {

    private IWXAPI api;
    private OrderVO orderVO;

    public WeiXinPayManager(Context context, OrderVO orderVO) {
        this.orderVO = orderVO;
        api = WXAPIFactory.createWXAPI(context, null);
        // Registered once here, so sendPayReq needs no further setup and can run right after
        // construction.
        api.registerApp(orderVO.getAppid());
    }

    public void sendPayReq() {
        PayReq req = new PayReq();
        req.appId = orderVO.getAppid();
        req.partnerId = orderVO.getPartnerid();
        req.prepayId = orderVO.getPrepayid();
        req.packageValue = orderVO.getPackageValue();
        req.nonceStr = orderVO.getNoncestr();
        req.timeStamp = orderVO.getTimestamp();
        req.sign = orderVO.getSign();
        api.sendReq(req);
    }
}
