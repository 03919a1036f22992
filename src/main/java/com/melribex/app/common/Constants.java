/*
 * Holds shared mutable flags for login and payment, fixed payment type codes, the zodiac names and
 * the API endpoint URLs.
 */
package com.melribex.app.common;

public class Constants {

    /** 微信授权登录返回的 code（WXEntryActivity 写入，LoginActivity 读取后清空） */
    public static String WEICHAT_CODE = "";

    /** 当前支付的类型，支付结果按它分流 */
    public static int PAYMENT_TYPE;
    public static final int PAYMENT_TYPE_ACTIVITIES = 1;
    public static final int PAYMENT_TYPE_SERVICE = 2;
    public static final int PAYMENT_TYPE_BAOGAO = 3;

    /**
     * Twelve names in order from 白羊座 to 双鱼座; an index into this array picks one sign.
     */
    public static final String[] CONSTELLATION = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};

    /**
     * Every endpoint is this prefix plus a path; HttpRequestThread.target may swap the host while
     * keeping the path.
     */
    private static final String API = "http://www.app-host.example/zxz/api/";
    public static final String URL_GET_TUTOR_DETAIL = API + "teacher/view_teacher.do";
    public static final String URL_LIST_MY_FRIEND = API + "im/list_myfriend.do";
    public static final String URL_LIST_ALL_FRIEND = API + "im/list_user.do";
    public static final String URL_LIST_SECRET_REPORT = API + "secret_report/list.do";
    public static final String URL_GET_FRIEND_CIRCLE_DETAIL = API + "feed/view.do";
    public static final String URL_ADD_FRIEND_CIRCLE_COMMENT = API + "feed/comment.do";
}
