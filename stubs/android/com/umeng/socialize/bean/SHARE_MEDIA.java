// Stand-in for Umeng Social 6.x com.umeng.socialize.bean.SHARE_MEDIA (the platforms the app names).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, SINA
}
