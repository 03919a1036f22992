/*
 * Runs the WeChat OAuth login as two chained HTTP requests. getWechatUserInfo(code) stores the
 * listener and asks for an access token for the code. When the reply arrives tagged
 * REQUEST_GET_WECHAT_OPENID, it is parsed and its token and openid are used to request the user
 * info. The reply tagged REQUEST_GET_WECHAT_USERINFO gets the saved expires_in and goes to the
 * listener. Both requests run through the BaseActivity held by the shared instance, and
 * onCallbackFromThread(String, int) dispatches replies by request code.
 */
package com.melribex.app.wxapi;

import com.google.gson.reflect.TypeToken;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.net.ThreadCallBack;
import com.melribex.app.net.utils.RequestParameter;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.simple.BaseJson;

/**
 * @Description:微信登录工具类
 */
public class WeixinUtil implements ThreadCallBack {

    /** 获取微信的openid**/
    private static final int REQUEST_GET_WECHAT_OPENID = 10002;

    /** 获取微信用户信息**/
    private static final int REQUEST_GET_WECHAT_USERINFO = 10003;

    private static WeixinUtil mWeixinUtil;
    private BaseActivity context;
    /**
     * This is overwritten on each call, so if a second login starts before the first finishes,
     * only the newer listener is notified.
     */
    private OnGetWechatUserInfoListener onGetWechatUserInfoListener;
    /**
     * Filled in from the token reply and copied onto the user-info result, because the user-info
     * reply is parsed into a new WechatVO.
     */
    private String expires_in;

    private WeixinUtil(BaseActivity context) {
        this.context = context;
    }

    /**
     * One instance; it runs its requests on the activity of the latest caller.
     */
    public synchronized static WeixinUtil getInstance(BaseActivity context){
        if (mWeixinUtil == null) {
            mWeixinUtil = new WeixinUtil(context);
        }
        mWeixinUtil.context = context;
        return mWeixinUtil;
    }

    public void getWechatUserInfo(String code,final OnGetWechatUserInfoListener onGetWechatUserInfoListener){
        this.onGetWechatUserInfoListener = onGetWechatUserInfoListener;
        getWechatOpenId(code);
    }

    /**
     * Description:  获取微信的openid
     */
    private void getWechatOpenId(String code) {
        ArrayList<RequestParameter> requestParameters = new ArrayList<>();
        requestParameters.add(new RequestParameter("appid", "YOUR_WECHAT_APP_ID"));
        requestParameters.add(new RequestParameter("secret", "YOUR_WECHAT_APP_SECRET"));
        requestParameters.add(new RequestParameter("code", code));
        requestParameters.add(new RequestParameter("grant_type", "authorization_code"));
        // The request code tags this call so that its reply takes the first branch of
        // onCallbackFromThread.
        context.startHttpRequest("GET", "https://api.weixin.qq.com/sns/oauth2/access_token", requestParameters,
                true, "获取微信OpenId", REQUEST_GET_WECHAT_OPENID);
    }


    /**
     * This is the second step of the chain, and it runs only after the token reply parsed to a
     * non-null WechatVO.
     */
    private void getWechatUserInfo(WechatVO vo){
        expires_in = vo.getExpires_in();
        ArrayList<RequestParameter> requestParameters = new ArrayList<>();
        requestParameters.add(new RequestParameter("access_token", vo.getAccess_token()));
        requestParameters.add(new RequestParameter("openid", vo.getOpenid()));
        context.startHttpRequest("GET", "https://api.weixin.qq.com/sns/userinfo", requestParameters,
                true, "获取微信用户信息", REQUEST_GET_WECHAT_USERINFO);
    }

    @Override
    public void onCallbackFromThread(String resultJson) {

    }

    @Override
    public void onCallbackFromThread(InputStream is, int resultCode) {

    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        switch (resultCode){
            case REQUEST_GET_WECHAT_OPENID://获取微信的openid
                WechatVO vo = (WechatVO) BaseJson.parser(new TypeToken<WechatVO>(){},resultJson);
                // If the token response fails to parse, the chain stops here and the listener gets null.
                if (vo != null) {
                    getWechatUserInfo(vo);
                } else if (onGetWechatUserInfoListener != null) {
                    onGetWechatUserInfoListener.getUserInfo(null);
                }
                break;
            case REQUEST_GET_WECHAT_USERINFO://获取微信用户信息

                WechatVO vo1 = (WechatVO) BaseJson.parser(new TypeToken<WechatVO>(){},resultJson);
                if (vo1 != null) {
                    // This sets the value unconditionally, replacing whatever the user-info JSON
                    // parsed into that field.
                    vo1.setExpires_in(expires_in);
                }
                if (onGetWechatUserInfoListener != null) {
                    onGetWechatUserInfoListener.getUserInfo(vo1);
                }
                break;
        }

    }

    /**
     * Receives the final user info, or null when either reply fails to parse.
     */
    public interface OnGetWechatUserInfoListener {
        void getUserInfo(WechatVO userInfo);
    }
}
