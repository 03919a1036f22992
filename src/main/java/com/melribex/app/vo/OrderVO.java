/*
 * Holds a paid-order reply with an Alipay content string and the WeChat prepay fields, all Strings
 * read through getters.
 */
package com.melribex.app.vo;

import com.google.gson.annotations.SerializedName;

/**
 * Paid order reply: alipay_content for AlixManager, the WeChat prepay fields for WeiXinPayManager.
 */
public class OrderVO extends BaseVO {

    private String alipay_content;
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * package is a Java keyword, so the field is named packageValue and Gson maps the JSON key
     * "package" onto it.
     */
    @SerializedName("package")
    private String packageValue;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAlipay_content() {
        return alipay_content;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
