/*
 * Holds WeChat's token and profile fields, each named as in WeChat's JSON; fields that a reply
 * lacks stay null.
 */
package com.melribex.app.wxapi;

/**
 * WeChat's own JSON (sns/oauth2/access_token and sns/userinfo), not the server envelope.
 */
public class WechatVO {

    private String access_token;
    /**
     * Kept as text. Its setter is the only one, so it is the one value callers can rewrite after
     * parsing.
     */
    private String expires_in;
    private String openid;
    private String nickname;
    private String headimgurl;

    public String getAccess_token() {
        return access_token;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
